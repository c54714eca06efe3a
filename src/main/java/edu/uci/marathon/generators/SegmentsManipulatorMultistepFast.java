package edu.uci.marathon.generators;

import edu.uci.marathon.BestFit;
import edu.uci.marathon.FittingData;
import edu.uci.marathon.Initializer;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.Optimizer;
import edu.uci.marathon.OptimizerException;

/**
 * This class incapsulates the particularities 
 * of the reverse generator which uses multi-step fast
 * method, e.g. method in which one moves 
 * from the best configuration on N 
 * vertexes back to the best on N-1. 
 */
public class SegmentsManipulatorMultistepFast extends SegmentsManipulator
{
  
  SegmentsManipulatorMultistepFast(FittingData data, MultiscaleSpectrum spectrum, int minSegments, int maxSegments )
  {
    super(data, spectrum, minSegments,maxSegments);
  }
  
  protected void doAddSegmentNormal() throws OptimizerException
  {
//    estimate the best place and corresponding probability, if it
//    is lower then previous one, then downhill optimization 
//    will constraint the solution to the previous one.
    BestFit.addBestSegmentFast(fd);
  }

  protected void doRemoveSegmentNormal() throws OptimizerException
  {
    // Normal removal uses the high multistep threshold, so one call may drop several vertexes.
    BestFit.removeSegmentsThreshold(fd,MULTISTEP_HIGH_THRESHOLD);
  }

  protected void doAddSegmentSlow() throws OptimizerException
  {
    BestFit.addBestSegment(fd);
  }
  
  protected void doBacktrackForward() throws OptimizerException
  {
    // Holds the current segment count, nVertexes - 1.
    int currentNSegments = fd.nVertexes-1;
    // Looks up a stored point with more segments than the current configuration.
    MultiscaleSpectrum.MSPoint msPointHigher = spectrum.getPointMore(currentNSegments+1);
    if (msPointHigher == null)
    {// no known point with more segments: use the FAST method
      BestFit.addBestSegmentFast(fd);
    } 
    else
    {
      int targetSegments = msPointHigher.nSegments;
      // Rebuilds fd toward that stored segment count through initMaxDist, then reoptimizes all
      // vertexes.
      Initializer.initMaxDist(fd,true, targetSegments);
      Optimizer.minimizeDistance(fd, fd.options.LT_tolerance,fd.options.LT_d, fd.options.LT_step, fd.options.LT_accuracy,  0,  fd.nVertexes);
    }
  }

  protected void doRemoveSegmentSlow() throws OptimizerException
  {
    // The slow retry uses the mid threshold rather than the high one used for normal removal.
    BestFit.removeSegmentsThreshold(fd, MULTISTEP_MID_THRESHOLD);
  }
}

package edu.uci.marathon.generators;

import edu.uci.marathon.BestFit;
import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.OptimizerException;

/**
 * This class incapsulates the particularities 
 * of the reverse generator which uses the fast method 
 * of adding and removing segments.
 */
public class SegmentsManipulatorFast extends SegmentsManipulator
{
  
  SegmentsManipulatorFast(FittingData data, MultiscaleSpectrum spectrum, int minSegments, int maxSegments )
  {
    super(data, spectrum, minSegments, maxSegments);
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
    BestFit.removeWorstSegmentFast(fd);
  }

  protected void doAddSegmentSlow() throws OptimizerException
  {
    BestFit.addBestSegment(fd);
  }
  
  /**
   * Backtracking forward reuses the fast insertion, so it adds one segment.
   */
  protected void doBacktrackForward() throws OptimizerException
  {
    BestFit.addBestSegmentFast(fd);
  }

  protected void doRemoveSegmentSlow() throws OptimizerException
  {
    // A return of -1 means nothing was removed.
    double prbRe = BestFit.removeWorstSegmentOpt (fd,MID_THRESHOLD,true);
    if (prbRe  == -1)
    { // nothing to remove, e.g could not reach the necessary nVertexes-1
      // Falls back to the stored point with one segment fewer than now. The assert requires it to
      // be present.
      MultiscaleSpectrum.MSPoint msPoint = spectrum.getPoint(fd.nVertexes - 2);
      assert msPoint != null: "msPoint is null in SegmentsManipulatorSlow.doRemoveSegmentsSlow";
      fd.setSegments(msPoint.segments);
   	}
  }
    
}

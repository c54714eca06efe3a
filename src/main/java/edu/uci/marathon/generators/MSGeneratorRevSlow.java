package edu.uci.marathon.generators;

import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;

/**
 * Reverse generator tagged REVERSE_OPTIMAL_SLOW. Removal uses SegmentsManipulatorSlow, and the
 * descent loop is inherited from MSGeneratorRev.
 */
public class MSGeneratorRevSlow extends MSGeneratorRev
{
  /**
   * Constructs a generator that follows the reverse
   * optimal slow method. 
   * @param ts            the series to which generator should be linked.
   * @param autoStart     if true, the thread will start automatically.
   * @param computeSigma  if true, the parameter sigma will be computed and stored. 
   *                      This can be VERY time-consuming. 
   * @param pl1Fd         a Plot object that will display the distribution of points 
   *                      and segments during the computation. 
   * @param pl2Spectrum   a Plot object that will display the results of computation
   *                      (e.g, multiscale spectrum). 
   */
  MSGeneratorRevSlow(TrackingSeries ts, boolean autoStart, boolean computeSigma, Plot pl1Fd, Plot pl2Spectrum)
  {
    super(ts, computeSigma,pl1Fd, pl2Spectrum);
    // Set before start() so the running thread already sees this type. The other constructors
    // repeat the same order.
    spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW;
    // With autoStart false, nothing runs until start() is called explicitly.
    if (autoStart) start();
  }



  /**
   * Constructs a generator that follows the reverse
   * optimal slow method. 
   * @param ts            the series to which generator should be linked.
   * @param autoStart     if true, the thread will start automatically.
   */
  MSGeneratorRevSlow(TrackingSeries ts, boolean autoStart)
  {
    super(ts);
    spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW;
    if (autoStart) start();
  }



  /**
   * Constructs a generator that follows the reverse
   * optimal slow method. 
   * @param ts            the series to which generator should be linked.
   * @param autoStart     if true, the thread will start automatically.
   * @param computeSigma  if true, the parameter sigma will be computed and stored. 
   *                      This can be VERY time-consuming. 
   */
  MSGeneratorRevSlow(TrackingSeries ts, boolean autoStart, boolean computeSigma)
  {
    super(ts, computeSigma);
    spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW;
    if (autoStart) start();
  }
  
  
  
  
/**
 * Supplies a segments manipulator that performs removal and addition of points
 * and corresponding optimization. 
 * @param fd           the point configuration that the manipulator should use
 * @param spectrum     the spectrum that the manipulator should fill
 * @param minSegments  minimum number of segments in the point configuration 
 * @param maxSegments  maximum number of segments in the point configuration
 * @returns            manipulator 
 */
  protected SegmentsManipulator getSegmentsManipulator(FittingData fd, MultiscaleSpectrum spectrum, int minSegments, int maxSegments)
  {
    // Created once per generateSpectrum run, so no state carries over between runs. Its thresholds
    // come from the vertex count at creation.
    return new SegmentsManipulatorSlow (fd, spectrum, minSegments, maxSegments);
  }

    
}

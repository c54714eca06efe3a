package edu.uci.marathon.generators;

import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;

/**
 * Reverse generator tagged REVERSE_MULTISTEP_SLOW. The descent loop is inherited from
 * MSGeneratorRev; only the manipulator differs.
 */
public class MSGeneratorMultSlow extends MSGeneratorRev {

	/**
	 * Constructs a generator that follows the reverse
	 * multistep slow method. 
	 * @param ts            the series to which generator should be linked.
	 * @param autoStart     if true, the thread will start automatically.
	 * @param computeSigma  if true, the parameter sigma will be computed and stored. 
	 *                      This can be VERY time-consuming. 
	 * @param pl1Fd         a Plot object that will display the distribution of points 
	 *                      and segments during the computation. 
	 * @param pl2Spectrum   a Plot object that will display the results of computation
	 *                      (e.g, multiscale spectrum). 
	 */
	MSGeneratorMultSlow(TrackingSeries ts, boolean autoStart, boolean computeSigma, Plot pl1Fd, Plot pl2Spectrum)
	{
		super(ts, computeSigma,pl1Fd, pl2Spectrum);
		// The type is set before start(), so a thread started on the next line already sees it.
		// Every constructor repeats this pair of steps.
		spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_SLOW;
		// With autoStart false, nothing runs until the caller calls start().
		if (autoStart) start();
	}



	/**
	 * Constructs a generator that follows the reverse
	 * multistep slow method. 
	 * @param ts            the series to which generator should be linked.
	 * @param autoStart     if true, the thread will start automatically.
	 */
	MSGeneratorMultSlow(TrackingSeries ts, boolean autoStart)
	{
		super(ts);
		spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_SLOW;
		if (autoStart) start();
	}



	/**
	 * Constructs a generator that follows the reverse
	 * multistep slow method. 
	 * @param ts            the series to which generator should be linked.
	 * @param autoStart     if true, the thread will start automatically.
	 * @param computeSigma  if true, the parameter sigma will be computed and stored. 
	 *                      This can be VERY time-consuming. 
	 */
	MSGeneratorMultSlow(TrackingSeries ts, boolean autoStart, boolean computeSigma)
	{
		super(ts, computeSigma);
		spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_SLOW;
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
 		// MSGeneratorRev asks for this once per generateSpectrum run. Each run therefore gets a
 		// new manipulator, with thresholds taken from the current vertex count and running
 		// averages reset.
 		return new SegmentsManipulatorMultistepSlow (fd, spectrum, minSegments, maxSegments);
 	}

}

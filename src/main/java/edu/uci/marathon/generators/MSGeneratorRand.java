package edu.uci.marathon.generators;

import edu.uci.marathon.BestFit;
import edu.uci.marathon.Debug;
import edu.uci.marathon.Distance;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.Point;
import edu.uci.marathon.Probability;
import edu.uci.marathon.Segments;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;

/**
 * A <code>MultiscaleSpectrum</code> generator which uses
 * random configurations. For every number of segments,
 * random sets of points are generated, and the probabilities
 * and distances of these configurations are averaged. 
 */

public class MSGeneratorRand extends MSGenerator
{
	/**
	 * Constructs a generator that produces
	 * random configurations, with a requested number
	 * of unit segments. 
	 * @param ts            the series to which generator should be linked.
	 * @param autoStart     if true, the thread will start automatically.
	 * @param computeSigma  if true, the parameter sigma will be computed and stored. 
	 *                      This can be VERY time-consuming. 
	 * @param pl1Fd         a Plot object that will display the distribution of points 
	 *                      and segments during the computation.  
	 * @param pl2Spectrum   a Plot object that will display the results of computation
	 *                      (e.g, multiscale spectrum). 
	 */
	MSGeneratorRand(TrackingSeries ts, boolean autoStart, boolean computeSigma, Plot pl1Fd, Plot pl2Spectrum)
	{
		super(ts, computeSigma, pl1Fd, pl2Spectrum);
		spectrum.type = MultiscaleSpectrum.SpectrumType.RANDOM;
		if (autoStart) start();
	}
	
	
		/**
	 * Constructs a generator that produces
	 * random configurations, with a requested number
	 * of unit segments. 
	 * @param ts            the series to which generator should be linked.
	 * @param autoStart     if true, the thread will start automatically.
	 */
	
	MSGeneratorRand(TrackingSeries ts, boolean autoStart)
	{
		super(ts);
		spectrum.type = MultiscaleSpectrum.SpectrumType.RANDOM;
		if (autoStart) start();
	}
	
	
	
	/**
	 * Constructs a generator that produces
	 * random configurations,  
	 * @param ts            the series to which generator should be linked.
	 * @param autoStart     if true, the thread will start automatically.
	 * @param computeSigma  if true, the parameter sigma will be computed and stored. 
	 *                      This can be VERY time-consuming. 
	 */
	
	MSGeneratorRand(TrackingSeries ts, boolean autoStart, boolean computeSigma)
	{
		super(ts, computeSigma);
		spectrum.type = MultiscaleSpectrum.SpectrumType.RANDOM;
		if (autoStart) start();
	}
	
	
	
	/**
	 * The main method of the generator which creates spectrum. 
	 */
	
	public void generateSpectrum()
	{
		// If either lookup fails, the run ends quietly and nothing is added to the spectrum.
		if (!getTrackingData(ts)) return;
		
		fd = createFD(ts);
		if (fd == null) return;
		// Every point added below passes null segments, so this spectrum type keeps no
		// configurations.
		spectrum.clearSegmentInfo();
		checkForTrace();
		
		double prb = 0, prbNoPrior = 0, rms = 0, sigma = 0;
		int i = 0;
		
		// The descent starts at maxSegments. dur_step is the mean segment duration: a duration of
		// 100 with 20 segments gives 5.
		int nSegments = maxSegments; // starting from max segments 
		double dur_step = ts.duration/nSegments;
		              
		double variance = 0;
		
		while (nSegments >= minSegments) 
		{
			i = 0;
			variance = 0;
			
			// At least 100 iterations are made; after that we stop as soon as
			// the squared average sigma is no lower than the estimated variance.
			int npoints = fd.dataPoints.length;
	 		Point [] segPoints = new Point[nSegments+1];
			// sigma is read here before the first sample. At i = 0 the running averages below
			// discard any value left over from the previous segment count.
			for (; i < 100 || sigma*sigma < variance; i++) 
			{
					// random inner points (indexes 1 to npoints-2) become the vertexes between the end points
					int [] idx = BestFit.getRandomIndexes(npoints-2, nSegments-1);  
			 		segPoints[0] = fd.dataPoints[0];
			 		for (int k = 0; k < nSegments-1; k++)
			 		{
			 			segPoints[k+1] = fd.dataPoints[idx[k]];
			 		}
			 		segPoints[nSegments] = fd.dataPoints[npoints-1];
			 		// scale() must follow setSegments so the probability is computed on scaled
			 		// data. restore() follows it, so the RMS distance is taken in the original
			 		// units.
			 		fd.setSegments(new Segments(segPoints, fd.isScaled(), 1/fd.scale_x(1), 1/fd.scale_y(1)));
			 		
					fd.scale();
					Probability.totalProbability(fd);	// This computes total probability 
					fd.restore();			
					// Incremental means: after i samples the new mean is (mean*i + x)/(i+1). For
					// example, a mean of 2.0 over 3 samples plus a new value of 6.0 gives 3.0.
					prb = (prb*i + fd.logProbability)/(i+1);
					prbNoPrior = (prbNoPrior*i + fd.logLikelihoodProbability)/(i+1);
					rms = (rms*i + Distance.RMSDistance(fd))/(i+1);
					sigma = (sigma*i + computeSigma(fd))/(i+1);
					// This sample's likelihood deviation from the running mean, per data point.
					// Its mean square is the variance the loop condition uses.
					double deviation = (prbNoPrior - fd.logLikelihoodProbability)/npoints;
					variance = (variance*i + deviation*deviation)/(i+1);
			}
			
			Debug.println("n_segments: " + nSegments + ", -ln(p) = " + prb + ", computed in " + i + " iterations");

			// Stop is only honoured after a whole segment count has been sampled. The point being
			// computed is then dropped.
			if (stopFlag) return;
			
			if (computeSigma) 
			{
				// Adds the sampling spread to the mean sigma: a sigma of 3 with a variance of 16
				// gives 5.
				sigma = Math.sqrt(sigma*sigma + variance); // simple-minded estimation
			}
			else
				sigma = 0;
			spectrum.addPoint(nSegments, rms, prb, prbNoPrior, sigma, null);
			plotPoint(nSegments, rms, prb, prbNoPrior);
			// The next count comes from lengthening the mean duration by time_step. With duration
			// 100, dur_step 5 and time_step 1, this gives 100/6 = 16, so counts 19 to 17 are
			// skipped. A result below 1 or not below nSegments falls back to a step of one.
			int newSegments = (int)(ts.duration/(dur_step + ts.getMyOptions().time_step));
			// if the new step is really bigger than the requested, then
			// we skip the in-between number of segments
			if (newSegments < 1 || newSegments >= nSegments)
				nSegments--; // we just decrease by one
			else
				nSegments = newSegments; 
			
			// Recomputed from the count actually chosen, so the next step lengthens the real mean
			// duration.
			dur_step = ts.duration/nSegments;
		}
		
	} // generateSpectrum
	

} // MSGeneratorRand

package edu.uci.marathon.generators;

import edu.uci.marathon.Debug;
import edu.uci.marathon.Distance;
import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.Optimizer;
import edu.uci.marathon.OptimizerException;
import edu.uci.marathon.Options;
import edu.uci.marathon.Probability;

/**
 * This class incapsulates the particularities 
 * of the various reverse generators: 
 * the way points are added, or removed, and the procedure for minimizing
 * distances, either fast or slow. 
 */

public abstract class SegmentsManipulator
{
	/**
	 * The multistep constants are the thresholds SegmentsManipulatorMultistepFast passes to
	 * removeSegmentsThreshold: HIGH for normal removal and MID for the slow retry.
	 */
	public static final double MULTISTEP_LOW_THRESHOLD = 0.05;
	public static final double MULTISTEP_MID_THRESHOLD = 0.1;
	public static final double MULTISTEP_HIGH_THRESHOLD = 0.2;
	public static final double LOW_THRESHOLD = 0.05;
	public static final double MID_THRESHOLD = 0.1;
	public static final double HIGH_THRESHOLD = 0.2;
	
	/**
	 * Vertex counts at which every vertex is reoptimized. They start at a quarter and at twice the
	 * initial count.
	 */
	protected int upperThreshold;
	protected int lowerThreshold;
	
	protected final FittingData fd;
	protected final Options options;
	protected final MultiscaleSpectrum spectrum;

	double prevPrbFull = 0;
	double prbFull = 0;
	double prbNoPrior = 0;
	double prbNoPriorSigma = 0;
	double rms = 0;
	double averageIncrease = 0.;
    int nAveraged = 0;

	int minSegments = 1;
	int maxSegments = 1;
	
	protected boolean useExtensiveChecks = false; //default setting
	
	
	public SegmentsManipulator(FittingData data, MultiscaleSpectrum spectrum, int minSegments, int maxSegments)
	{
		this.fd = data;
		this.spectrum = spectrum;
		options = fd.ts.getMyOptions();
		this.minSegments=minSegments;
		this.maxSegments=maxSegments;
		
		// For example, 41 vertexes give a lower threshold of 10 and an upper threshold of 82.
		lowerThreshold = fd.nVertexes/4;
		upperThreshold = fd.nVertexes*2;
		prevPrbFull = Probability.totalProbability(data);
		prbFull = prevPrbFull;
		// extensive checks only when neither fluctuation compensation nor duration restriction is used
		useExtensiveChecks = (!options.compensate_fluctuations && !options.restrict_duration);
	}
	
	/**
	 * Adds at least one vertex and records the resulting point. It recurses until the count
	 * reaches one more than on entry. fd is restored only if it came in unscaled.
	 */
	public void addSegment(boolean computeSigma) throws OptimizerException
	{
		int targetNumberOfVertexes=fd.nVertexes+1;
		boolean mustRestore = !fd.isScaled();
	    if (mustRestore)
	        fd.scale();
	    prevPrbFull = Probability.totalProbability(fd);
	    doAddSegmentNormal();
		checkUpperThreshold();
		prbFull = fd.logProbability;

		// If the spectrum already holds a configuration for this count with a lower full -ln(p),
		// that configuration replaces the fresh one.
		MultiscaleSpectrum.MSPoint msPoint = spectrum.getPoint(fd.nVertexes - 1);
		if (msPoint != null && msPoint.prbFull < prbFull)
		{
			fd.setSegments(msPoint.segments);
			prbFull = Probability.totalProbability(fd);
		}
		// A negative increase means adding a segment raised the full -ln(p). The retry then starts
		// from the stored point with one segment fewer.
		double increase = prevPrbFull - prbFull;
		if (useExtensiveChecks && increase < 0.)
		{
			// getPoint(nVertexes-2) is the point with one segment fewer than the current
			// configuration. It must be present, or the next line throws.
			MultiscaleSpectrum.MSPoint msPointBack = spectrum.getPoint(fd.nVertexes-2);
			fd.setSegments(msPointBack.segments);
			doAddSegmentSlow();
			prbFull = Probability.totalProbability(fd);
			double increase1 = prevPrbFull - prbFull;
		}
		// Values are re-read from fd because setSegments may have swapped in another
		// configuration.
		rms = Distance.RMSDistance(fd)/fd.scale_y(1);
		prbNoPrior = fd.logLikelihoodProbability;
		prbFull = fd.logProbability;

		prbNoPriorSigma = (computeSigma) ? MSGenerator.computeSigma(fd) : 0;	
	     	
		spectrum.addPoint(fd.nVertexes-1, rms, prbFull, prbNoPrior, prbNoPriorSigma, fd.getSegments());
		while(fd.nVertexes<targetNumberOfVertexes)
		{
			addSegment(computeSigma);
		} 

		if (mustRestore)
		{
			fd.restore();
		}
	}
	
	/**
	 * Removes at least one vertex and records the point. It may retry, backtrack forward, or
	 * recurse until the count falls to one below its value on entry.
	 */
	public void removeSegment(boolean computeSigma) throws OptimizerException
	{
		int targetNumberOfVertexes = fd.nVertexes-1;
		boolean mustRestore = !fd.isScaled();
	    if (mustRestore)
	        fd.scale();
	    prevPrbFull = Probability.totalProbability(fd);
	    int prevNVertexes = fd.nVertexes;
		doRemoveSegmentNormal();
		// Multistep removal can drop several vertexes, so later increases are measured per removed
		// vertex.
		int removedVertexes = prevNVertexes - fd.nVertexes;
		checkLowerThreshold();
        prbFull = fd.logProbability;		
		MultiscaleSpectrum.MSPoint msPoint = spectrum.getPoint(fd.nVertexes - 1);
		if (msPoint != null && msPoint.prbFull < prbFull)
		{
			fd.setSegments(msPoint.segments);
			prbFull = Probability.totalProbability(fd);
		}
		rms = Distance.RMSDistance(fd)/fd.scale_y(1);
		prbNoPrior = fd.logLikelihoodProbability;
		prbFull = fd.logProbability;
		prbNoPriorSigma = (computeSigma) ? MSGenerator.computeSigma(fd) : 0;	
		
		spectrum.addPoint(fd.nVertexes-1, rms, prbFull, prbNoPrior, prbNoPriorSigma, fd.getSegments());
			
		// Per-vertex change in full -ln(p): going from 120 to 126 with 2 vertexes removed gives 3.
		double increase = (prbFull - prevPrbFull)/removedVertexes;
		// sometimes we get an outlier in -ln(p) increase due to optimization artifacts, so we try to
		// do local optimization once more:
		if (useExtensiveChecks && nAveraged > 3 && increase > (3*averageIncrease))
        {
            // Triggered only after more than 3 averaged steps. With an average of 2, an increase
            // above 6 triggers it.
            Debug.println("The increase in -ln(p) is too large. Checking once more...");
            // The point for prevNVertexes - 1 segments is the configuration this call started
            // from, stored on an earlier step.
            MultiscaleSpectrum.MSPoint msPointBack = spectrum.getPoint(prevNVertexes-1);
            assert msPointBack != null: "\n Can not find the previous spectrum point in backtracking in  SegmentsManipulator.removeSegment " +
              "\n prevNVertexes = " + prevNVertexes + " fd.nVertices = " + fd.nVertexes;
            fd.setSegments(msPointBack.segments);
            doRemoveSegmentSlow();
            removedVertexes = prevNVertexes - fd.nVertexes;

			prbFull = Probability.totalProbability(fd);
			rms = Distance.RMSDistance(fd)/fd.scale_y(1);
			prbNoPrior = fd.logLikelihoodProbability;
            prbNoPriorSigma = (computeSigma) ? MSGenerator.computeSigma(fd) : 0;	
			increase = (prbFull - prevPrbFull)/removedVertexes;
		}
		// backtracking: check if we decreased too much, and if so, 
		// backtrack to the previous minimum.
		while (useExtensiveChecks && increase < 0.)
		{
			Debug.println("Increase in -ln(p) is less than zero. Backtracking ");
			
			// The current result is stored before stepping forward, so it stays on the spectrum
			// even if backtracking fails.
			spectrum.addPoint(fd.nVertexes-1, rms, prbFull, prbNoPrior, prbNoPriorSigma, fd.getSegments());			
			doBacktrackForward();
			Debug.println("nSegments after Backtracking:" + (fd.nVertexes-1));
			
			rms = Distance.RMSDistance(fd)/fd.scale_y(1);
			prbFull = Probability.totalProbability(fd);
			prbNoPrior = fd.logLikelihoodProbability;
			prbNoPriorSigma = (computeSigma) ? MSGenerator.computeSigma(fd) : 0;	
				
			// now we check if we already have a point on MS that has lower prbFull than the new one:
			msPoint = spectrum.getPoint(fd.nVertexes-1);
			if (msPoint != null && msPoint.prbFull < prbFull) 
			{
				Debug.println("Backtracking failed: \n"
						+ " Existing prbFull = " + msPoint.prbFull + " new prbFull = " + prbFull
						+ "\n Restoring prev. result.");
				// then we restore the previous result by going
				// one segment less
				prevPrbFull = msPoint.prbFull;
				// Falls back to a stored configuration. Setting nAveraged to 0 restarts the
				// average from the next increase.
				MultiscaleSpectrum.MSPoint msPointLess = spectrum.getPointLess(fd.nVertexes - 2);
				fd.setSegments(msPointLess.segments);

				rms = msPointLess.rmsDistance;
				prbFull = msPointLess.prbFull;
				prbNoPrior = msPointLess.prbNoPrior;
				prbNoPriorSigma = msPointLess.prbNoPriorSigma;
				nAveraged = 0;
				increase = averageIncrease;
				
			    break;
			}
			// Backtracking cannot go beyond maxSegments, so it ends here with a zero increase.
			if (fd.nVertexes == maxSegments+1)
			{
				increase = 0.;
				nAveraged = 0;
				break;
			}
			MultiscaleSpectrum.MSPoint msPointLess = spectrum.getPointLess(fd.nVertexes);

			prevPrbFull = msPointLess.prbFull;

			int nAddedSegments = (msPointLess.nSegments+1) - fd.nVertexes;
			
			increase=(prbFull - prevPrbFull)/nAddedSegments;
			nAveraged = 0;
		}
	    // Running average of per-vertex increases. Whenever nAveraged has been reset to 0, it
	    // restarts from the current increase.
	    if (nAveraged == 0)
	      averageIncrease = increase;
	    else if (nAveraged == 1)
	    {
	      averageIncrease *= 0.5;
	      averageIncrease += 0.5*increase;
	    }
	    else
	    {
	      averageIncrease *= (1.*(nAveraged-1))/nAveraged;
	      averageIncrease += increase/nAveraged;
	    }
	    nAveraged++;
										
		// Stored again so the state left by any retry or backtracking is the one on the spectrum.
		spectrum.addPoint(fd.nVertexes-1, rms, prbFull, prbNoPrior, prbNoPriorSigma, fd.getSegments());
	
		// Recursion continues until the count is at or below the target set on entry.
		while(fd.nVertexes>targetNumberOfVertexes)
		{
			removeSegment(computeSigma);
		} 
		
		if (mustRestore)
		{
			fd.restore();
		}
	}
	
	
	//-------------------------------------------------------------------
	// these methods perform the local optimizations after addition or removal of 
	// segments. There are two variants for each operation: normal and slow, 
	// plus the forward step used during backtracking.
	//-------------------------------------------------------------------
	
	protected abstract void doAddSegmentNormal() throws OptimizerException;
	protected abstract void doRemoveSegmentNormal() throws OptimizerException;
	protected abstract void doAddSegmentSlow() throws OptimizerException;
	protected abstract void doRemoveSegmentSlow() throws OptimizerException;
	protected abstract void doBacktrackForward() throws OptimizerException;
	//-------------------------------------------------------------------
	
	
  /**
   * If the number of vertexes has grown above upperThreshold, 
   * doubles the threshold and reoptimizes all vertexes. 
   * @throws OptimizerException 
   */
  protected void checkUpperThreshold() throws OptimizerException
  { 
    // For example, passing 82 with 83 vertexes raises the threshold to 166. All vertexes, from 0
    // to nVertexes, are then reoptimized.
    if (fd.nVertexes > upperThreshold)
    {
      upperThreshold = fd.nVertexes * 2;
      // reoptimize all vertexes, -- positions must be corrected. 
      Optimizer.minimizeDistance(fd, options.LT_tolerance, options.LT_d, options.LT_step, options.LT_accuracy, 0, fd.nVertexes);
    }
  }
  
  /**
   * If the number of vertexes has dropped below lowerThreshold, 
   * lowers the threshold and reoptimizes all vertexes. 
   * @throws OptimizerException 
   */
  protected void checkLowerThreshold() throws OptimizerException
  { 
    // For example, dropping below 10 to 9 vertexes lowers the threshold to 2. All vertexes are
    // then reoptimized.
    if (fd.nVertexes < lowerThreshold)
    {
      lowerThreshold = fd.nVertexes/4;
      // reoptimize all vertexes, -- positions must be corrected. 
      Optimizer.minimizeDistance(fd, options.LT_tolerance, options.LT_d, options.LT_step, options.LT_accuracy, 0, fd.nVertexes);
    }
  }
  
	
} // SegmentsManipulator

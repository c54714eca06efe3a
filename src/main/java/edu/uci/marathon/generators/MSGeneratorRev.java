package edu.uci.marathon.generators;

import edu.uci.marathon.Distance;
import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.OptimizerException;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;

/**
 * An abstract class that serves as a base for all
 * reverse spectrum generators.
 */

public abstract class MSGeneratorRev extends MSGenerator
{

	/**
	 * Constructs a generator that calculates multiscale spectra via dropping
	 * the worst segments. This approach minimizes the distances between the
	 * data points in a TrackingSeries and linear segments, then descends the
	 * model path on a cost function landscape to construct MultiscaleSpectrum
	 * for a TrackingSeries.
	 * 
	 * @param ts           the series to which generator should be linked.
	 * @param computeSigma if true, the parameter sigma will be computed and stored. This can be
	 *                     VERY time-consuming. 
	 * @param pl1Fd        a Plot object that will display the distribution of points 
	 *                     and segments during the computation.
	 * @param pl2Spectrum  a Plot object that will display the results of computation (e.g, multiscale spectrum).
	 */

	MSGeneratorRev(TrackingSeries ts, boolean computeSigma, Plot pl1Fd, Plot pl2Spectrum)
	{
		super(ts, computeSigma, pl1Fd, pl2Spectrum);
	}

	/**
	 * Constructs a generator that calculates multiscale spectra via dropping
	 * the worst segments. This approach minimizes the distances between the
	 * data points in a TrackingSeries and linear segments, then descends the
	 * model path on a cost function landscape to construct MultiscaleSpectrum
	 * for a TrackingSeries.
	 * 
	 * @param ts the series to which generator should be linked.
	 */

	MSGeneratorRev(TrackingSeries ts)
	{
		super(ts);

	}

	/**
	 * Constructs a generator that calculates multiscale spectra via dropping
	 * the worst segments. This approach minimizes the distances between the
	 * data points in a TrackingSeries and linear segments, then descends the
	 * model path on a cost function landscape to construct MultiscaleSpectrum
	 * for a TrackingSeries.
	 * 
	 * @param ts           the series to which generator should be linked.
	 * @param computeSigma if true, the parameter sigma will be computed and stored. This can be
	 *                     VERY time-consuming. 
	 */
    MSGeneratorRev(TrackingSeries ts, boolean computeSigma)
    {
        super(ts, computeSigma);
    }

    /** 
     * Generates a spectrum by iteratively removing 
     * segments from the state with maximum number  
     * of segments. Configurations with lower number
     * of segments are computed using a specific procedure
     * defined by subclass, and corresponding points on the
     * MultiscaleSpectrum are computed. 
     */
    
    public void generateSpectrum() throws OptimizerException
    {
        if (!getTrackingData(ts))
            return;

        fd = createFD(ts);
        if (fd == null)
            return;
        
        // The whole descent runs on scaled data, and restore() at the end undoes it. RMS values
        // are divided by scale_y(1) to report them in data units.
        fd.scale();
        checkForTrace();

        // Starts from the richest configuration. Later points have decreasing segment counts,
        // always nVertexes - 1.
        setNSegments(maxSegments);

        double rms = Distance.RMSDistance(fd) / fd.scale_y(1);
        double prbNoPrior = fd.logLikelihoodProbability;
        double prbFull = fd.logProbability;

        double sigma = 0.0; // sigma is 0 if computeSigma is set to false. 
 	    
        if (computeSigma)
        {
            // Sigma for the starting point only. Later points get theirs inside
            // removeSegment(computeSigma).
            sigma = computeSigma(fd);
        }
        // The starting configuration is stored with its segments. The manipulator restores stored
        // segments from the spectrum when it retries or backtracks.
        spectrum.addPoint(maxSegments, rms, prbFull, prbNoPrior, sigma, fd.getSegments());
        plotPoint(maxSegments, rms, prbFull, prbNoPrior);

        // The manipulator adds spectrum points itself, so this loop only plots.
        SegmentsManipulator sgmMan = getSegmentsManipulator(fd, spectrum, minSegments, maxSegments);
    
        // The condition re-reads the actual vertex count, because one removeSegment call may drop
        // several vertexes or backtrack forward.
        while (fd.nVertexes - 1 > minSegments)
        {
           		sgmMan.removeSegment(computeSigma);
          
           // After a stop, the spectrum is still replotted and fd restored.
           if (stopFlag)
                break;
            rms = Distance.RMSDistance(fd) / fd.scale_y(1);
            prbNoPrior = fd.logLikelihoodProbability;
            prbFull = fd.logProbability;
            plotPoint(fd.nVertexes - 1, rms, prbFull, prbNoPrior);
         } // while
            
        replotSpectrum(spectrum);
        convertCurrentSegments();
        
        fd.restore();
        
        // Segments were needed during the descent for retries and backtracking. They are kept only
        // when the options or saveSegmentsOverride ask for them.
        if (!options.store_segments && !saveSegmentsOverride)
            spectrum.clearSegmentInfo();
    } // generateSpectrum

    
    /**
	 * Supplies a segments manipulator that performs removal and addition of points
	 * and corresponding optimization. 
     * @param fd           the point configuration that the manipulator should use
     * @param spectrum     the spectrum that the manipulator should fill
     * @param minSegments  minimum number of segments in the point configuration 
     * @param maxSegments  maximum number of segments in the point configuration
     * @returns            manipulator 
     */
    protected abstract SegmentsManipulator getSegmentsManipulator(FittingData fd, MultiscaleSpectrum spectrum, int minSegments, int maxSegments);

} // MSGeneratorRev

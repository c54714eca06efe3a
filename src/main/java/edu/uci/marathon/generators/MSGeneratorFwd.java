package edu.uci.marathon.generators;

import edu.uci.marathon.Distance;
import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.OptimizerException;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;

/**
 * Implements a common method for multiscale spectrum computation called
 * "Forward Build Optimal".
 * <p>
 * Forward Build Optimal begins by choosing the minimum number of desired
 * segments (<code>minSegments</code>) in the spectrum and
 * builds the spectrum by adding one segment at a time until reaching the
 * maxSegments limit. Segments are added by a method from the
 * SegmentsManipulator hierarchy.
 * 
 */
public abstract class MSGeneratorFwd
    extends MSGenerator
{

    MSGeneratorFwd(TrackingSeries t, boolean compSigma, Plot rms, Plot prb)
    {

        super(t, compSigma, rms, prb);
    }

    MSGeneratorFwd(TrackingSeries t)
    {
        super(t);
    }

    MSGeneratorFwd(TrackingSeries t, boolean compSigma)
    {

        super(t, compSigma);
    }

    @Override
    public void generateSpectrum() throws OptimizerException
    {
        // getTrackingData has already marked a bad file BAD_FILE; the spectrum stays empty.
        if (!getTrackingData(ts)) return; // we been notified by getTrackingData
                                          // that we have a bad file

        fd = createFD(ts);
        if (fd == null) return;

        // fd stays scaled for the whole build, so setNSegments does not restore it. It is restored
        // only at the end.
        fd.scale();

        checkForTrace();
        setNSegments(minSegments);

        // fd is scaled at this point, so the RMS is divided by fd.scale_y(1).
        double rms = Distance.RMSDistance(fd) / fd.scale_y(1);
        double prbNoPrior = fd.logLikelihoodProbability;
        double prbFull = fd.logProbability;
        double sgm = 0;
        if (computeSigma)
        {
            sgm = computeSigma(fd);
        }
        spectrum.addPoint(minSegments, rms, prbFull, prbNoPrior, sgm, fd
            .getSegments());
        plotPoint(minSegments, rms, prbFull, prbNoPrior);

        SegmentsManipulator sgmMan = getSegmentsManipulator(fd, spectrum,
            minSegments, maxSegments);

        // Adds one segment per pass. If minSegments is at least maxSegments, the loop does not
        // run.
        for (int m = minSegments + 1; m <= maxSegments; m++)
        {

            sgmMan.addSegment(computeSigma);

            rms = Distance.RMSDistance(fd) / fd.scale_y(1);
            prbNoPrior = fd.logLikelihoodProbability;
            prbFull = fd.logProbability;
            sgm = 0;

            if (computeSigma)
            {
                sgm = computeSigma(fd);
            }

            // Returning here skips restore and the segment-info clearing. run then does not attach
            // the spectrum.
            if (stopFlag)
            {
                // we save what we can and cut short
                return;
            }

            plotPoint(m, rms, prbFull, prbNoPrior);

        }
        replotSpectrum(spectrum);

        convertCurrentSegments();
        fd.restore();
        // if user wishes, segments from the spectrum are kept
        // unless user canceled and interrupted the generator
        // thread.
        if (!options.store_segments && !saveSegmentsOverride)
            spectrum.clearSegmentInfo();
    }

    protected abstract SegmentsManipulator getSegmentsManipulator(
        FittingData fd, MultiscaleSpectrum ms, int minSegments, int maxSegments);

}

package edu.uci.marathon.generators;

import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;

/**
 * Entry point for the forward build optimal algorithm, which uses
 * SegmentsManipulatorSlow to add segments
 * onto the time series
 * @see MSGeneratorFwd
 */
public class MSGeneratorFwdSlow
    extends MSGeneratorFwd
{

    // Fwd - no fitting data supplied

    MSGeneratorFwdSlow(TrackingSeries t, boolean launch, boolean compSigma, Plot
        rms, Plot prb)
    {
        super(t, compSigma, rms, prb);
        // The type is set before start, so the running thread always sees it. Without launch the
        // caller must invoke run itself.
        spectrum.type = MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW;
        if (launch) this.start();
    }

    MSGeneratorFwdSlow(TrackingSeries t, boolean launch)
    {
        super(t);
        spectrum.type = MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW;
        if (launch) this.start();
    }

    MSGeneratorFwdSlow(TrackingSeries t, boolean launch, boolean compSigma)
    {
        super(t, compSigma);
        spectrum.type = MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW;
        if (launch) this.start();
    }

    @Override
    protected SegmentsManipulator getSegmentsManipulator(FittingData fd,
        MultiscaleSpectrum ms, int minSegments, int maxSegments)
    {
        // Choosing the manipulator is the only difference from MSGeneratorFwdFast.
        return new SegmentsManipulatorSlow(fd,ms,minSegments,maxSegments);
    }


    
}

package edu.uci.marathon.generators;

import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;

/**
 * Entry for the multi-step fast reverse build method,
 * which uses SegmentsManipulatorMultistepFast
 *
 */

public class MSGeneratorMultFast
    extends MSGeneratorRev
{

    MSGeneratorMultFast(TrackingSeries t, boolean launch, boolean compSigma, Plot rms, Plot prb)
    {

        super(t, compSigma, rms, prb);

        // The type is set before start, so the running thread always sees it. Without launch the
        // caller must invoke run itself.
        spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_FAST;
        if (launch) this.start();
    }

    MSGeneratorMultFast(TrackingSeries t, boolean launch)
    {
        super(t);

        spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_FAST;
        if (launch) this.start();
    }

    MSGeneratorMultFast(TrackingSeries t, boolean launch, boolean compSigma)
    {
        super(t, compSigma);

        spectrum.type = MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_FAST;
        if (launch) this.start();
    }

    @Override
    protected SegmentsManipulator getSegmentsManipulator(FittingData fd,
        MultiscaleSpectrum ms, int minSegments, int maxSegments)
    {
        // The build itself comes from MSGeneratorRev; this class supplies only the manipulator.
        return new SegmentsManipulatorMultistepFast(fd, ms, minSegments, maxSegments);
    }



}

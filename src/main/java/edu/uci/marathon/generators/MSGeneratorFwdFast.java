package edu.uci.marathon.generators;

import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;

/**
 * Creates a Multiscale Spectrum using the Forward Build Fast method, which is
 * the "Forward Build Optimal" method using SegmentsManipulatorFast.
 * 
 */
public class MSGeneratorFwdFast
    extends MSGeneratorFwd
{

    // Fwd - no fitting data supplied

    MSGeneratorFwdFast(TrackingSeries t, boolean launch, boolean compSigma, Plot rms, Plot prb)
    {
        super(t, compSigma, rms, prb);
        // The type is set before start, so the running thread always sees it. Without launch the
        // caller must invoke run itself, as CalibrationGenerator does.
        spectrum.type = MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST;
        if (launch) this.start();
       
    }

    MSGeneratorFwdFast(TrackingSeries t, boolean launch)
    {
        super(t);
        spectrum.type = MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST;
        if (launch) this.start();
        
    }

    MSGeneratorFwdFast(TrackingSeries t, boolean launch, boolean compSigma)
    {
        super(t, compSigma);
        spectrum.type = MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST;
        if (launch) this.start();
        
    }

    @Override
    protected SegmentsManipulator getSegmentsManipulator(FittingData fd,
        MultiscaleSpectrum ms, int minSegments, int maxSegments)
    {
        // Choosing the manipulator is the only difference from MSGeneratorFwdSlow.
        return new SegmentsManipulatorFast(fd,ms,minSegments,maxSegments);
    }


    

}

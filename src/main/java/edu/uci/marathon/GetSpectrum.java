/*
 * Swing action, one per spectrum type, that runs the multiscale spectrum worker over all files for
 * the single type it was built with.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GetSpectrum extends AbstractAction {
    private MultiscaleSpectrum.SpectrumType spectrumType = MultiscaleSpectrum.SpectrumType.UNKNOWN;

    /**
     * The label comes from spectrumType.toString(), and the stored type replaces the UNKNOWN field
     * default before any trigger passes it on.
     */
    GetSpectrum(MultiscaleSpectrum.SpectrumType spectrumType) {
        super(spectrumType.toString());
        this.spectrumType = spectrumType;
    }

    public void actionPerformed(ActionEvent event) {
        // Runs over all files with saveState and the fixed arguments Worker.WORKER_MULTISCALE_SPECTRUM, 0 and 0.0.
        Marathon.processAllFiles(Marathon.saveState, Worker.WORKER_MULTISCALE_SPECTRUM, 0, 0.0,spectrumType);
    }
}

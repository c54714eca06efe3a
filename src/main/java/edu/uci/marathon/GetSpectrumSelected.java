/*
 * Swing action, labelled by spectrumType.toString(), that hands its spectrum type to
 * Marathon.processSelectedFiles with saveState, the multiscale spectrum worker, 0 and 0.0.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GetSpectrumSelected extends AbstractAction {

    private MultiscaleSpectrum.SpectrumType spectrumType = MultiscaleSpectrum.SpectrumType.UNKNOWN;

    GetSpectrumSelected(MultiscaleSpectrum.SpectrumType spectrumType) {
        super(spectrumType.toString());
        this.spectrumType = spectrumType;
    }

    public void actionPerformed(ActionEvent event) {
        Marathon.processSelectedFiles(Marathon.saveState, Worker.WORKER_MULTISCALE_SPECTRUM, 0, 0.0, spectrumType);
    }

}

/*
 * Swing action labelled "Fluctuations"; each actionPerformed call constructs a fresh
 * FluctuationAnalyzer and keeps no reference to it or any other state.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FluctuationAnalyzer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FluctuationAnalysisAction extends AbstractAction {

    FluctuationAnalysisAction() {
        super(new String("Fluctuations"));
    }

    public void actionPerformed(ActionEvent event) {
        new FluctuationAnalyzer();
    }

}

/*
 * Swing action labelled "Flop Analysis"; each trigger constructs a new FlopAnalyzer and keeps no
 * reference or other state.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FlopAnalyzer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FlopAnalysisAction extends AbstractAction {

    FlopAnalysisAction() {
        super(new String("Flop Analysis"));
    }

    public void actionPerformed(ActionEvent event) {
        new FlopAnalyzer();
    }

}

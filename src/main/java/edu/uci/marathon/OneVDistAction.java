/*
 * Swing action labelled "1 Var Dist" that opens a new OneVDistributionGUI each time it fires.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.OneVDistributionGUI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OneVDistAction extends AbstractAction {
    OneVDistAction() {
        super(new String("1 Var Dist"));
    }

    public void actionPerformed(ActionEvent e) {
        new OneVDistributionGUI();
    }
}

/*
 * Menu action labelled Reinitialize that calls Marathon.reinitialize each time it is triggered.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReinitializeAction extends AbstractAction {
    ReinitializeAction() {
		super(new String("Reinitialize"));
    }
	public void actionPerformed(ActionEvent ae) {
	    Marathon.reinitialize();
    }
}

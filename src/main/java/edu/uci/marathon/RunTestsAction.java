/*
 * Menu action labelled Run Tests; each trigger constructs a new Test and keeps no reference.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunTestsAction extends AbstractAction {
    RunTestsAction() {
		super(new String("Run Tests"));
    }
	public void actionPerformed(ActionEvent ae) {
		    new Test ();
    }
}

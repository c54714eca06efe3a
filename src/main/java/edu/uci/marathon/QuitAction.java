/*
 * Menu action labelled Quit that calls Marathon.exit whenever it fires.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class QuitAction extends AbstractAction {

	QuitAction() {
		super(new String("Quit"));
	}

	public void actionPerformed(ActionEvent ae) {
		Marathon.exit();
	}
}

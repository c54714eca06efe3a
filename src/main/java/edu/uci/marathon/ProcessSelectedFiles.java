package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * "Process Selected" action. Delegates to Marathon.processSelectedFiles with Worker.WORKER_FULL.
 */
class ProcessSelectedFiles extends AbstractAction {
	ProcessSelectedFiles() {
		super(new String("Process Selected"));
	}

	public void actionPerformed(ActionEvent ae) {
		Marathon.processSelectedFiles(Worker.WORKER_FULL);
	}
}

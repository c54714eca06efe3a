package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * "Process All" action. Delegates to Marathon.processAllFiles with Worker.WORKER_FULL.
 */
class ProcessAllFiles extends AbstractAction {
	ProcessAllFiles() {
		super(new String("Process All"));
	}

	public void actionPerformed(ActionEvent ae) {
		Marathon.processAllFiles(Worker.WORKER_FULL);
	}
}

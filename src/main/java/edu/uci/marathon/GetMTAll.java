package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action labelled "Get MT" that passes Worker.WORKER_MT to Marathon.processAllFiles.
 */
class GetMTAll extends AbstractAction {

    GetMTAll() {
        super(new String("Get MT"));
    }

    public void actionPerformed(ActionEvent event) {
        Marathon.processAllFiles(Worker.WORKER_MT);
    }
}

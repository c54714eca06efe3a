package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Like GetMTAll, but passes Worker.WORKER_MT to Marathon.processSelectedFiles instead.
 */
class GetMTSelected extends AbstractAction {

    GetMTSelected() {
        super(new String("Get MT Selected"));
    }

    public void actionPerformed(ActionEvent event) {
        Marathon.processSelectedFiles(Worker.WORKER_MT);
    }

}

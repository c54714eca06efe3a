/*
 * Swing action labelled Options; each trigger calls Marathon.showOptionsGui, ignoring the event
 * details.
 */
package edu.uci.marathon;

class OptionsAction extends javax.swing.AbstractAction {
    OptionsAction() {
        super(new String("Options"));
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        Marathon.showOptionsGui();
    }
}

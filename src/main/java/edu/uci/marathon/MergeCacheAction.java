/*
 * Action that asks the user for one existing file and passes it to Marathon.mergeCache. The same
 * listener serves the GUI trigger and the chooser's own events, which are told apart by the event
 * source; the chooser is built on first use and reused afterwards.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FileChooserWidget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/* Merge Cache */
class MergeCacheAction extends AbstractAction {

    FileChooserWidget open_widget;
    Object source;
    String command;

    MergeCacheAction() {
        super( new String("Merge Cache") );
    }
    
    public void actionPerformed(ActionEvent e) {
        
        source = e.getSource();

        // Any event not coming from the chooser counts as a request to open it.
        if (open_widget == null || source != open_widget.file_chooser) {

            if (open_widget == null) {
                open_widget = new FileChooserWidget( Marathon.options.getCWD() );
                open_widget.setTitle("Choose a Cache File");
                open_widget.file_chooser.setDialogType(JFileChooser.OPEN_DIALOG);
                open_widget.file_chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                open_widget.file_chooser.setMultiSelectionEnabled(false);
                open_widget.file_chooser.addActionListener(this);
            }
            
            open_widget.setVisible(true);
            // Rescanning shows files that appeared in the directory since the chooser was last
            // open.
            open_widget.file_chooser.rescanCurrentDirectory();
        } 
        else {
            // user has made an action (cancel or open) in the file chooser
            command = e.getActionCommand();

            // Chooser commands other than cancel and approve are ignored and leave the dialog as
            // it is.
            if (command == JFileChooser.CANCEL_SELECTION) {
                // user hit cancel
                open_widget.setVisible(false);
            } 
            else if (command == JFileChooser.APPROVE_SELECTION) {
                // user hit open
                open_widget.setVisible(false);

                Marathon.mergeCache(((JFileChooser) source).getSelectedFile());
            }
        }
    }
};

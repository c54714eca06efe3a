/*
 * Lets the user pick a file to hold the current options and passes it to Marathon.saveOptions. The
 * save dialog is built on the first trigger and reused after that. A trigger from anywhere but the
 * dialog's chooser shows it. The chooser's approve or cancel events return to this same method and
 * hide it.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FileChooserWidget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveOptionsAction extends AbstractAction {

	FileChooserWidget save_widget;
	Object source;
	String command;
	
	SaveOptionsAction() {
		super(new String("Save Options to a File"));
	}
	
	public void actionPerformed(ActionEvent evt) {
		source = evt.getSource();
		if ((save_widget == null) || (source != save_widget.file_chooser)) {
			if (save_widget == null) {
				save_widget = new FileChooserWidget(Marathon.options.getCWD());
				save_widget.setTitle ("Save Current Optinons to a File");
				save_widget.file_chooser.setDialogType (JFileChooser.SAVE_DIALOG);
				// Only files can be selected, so a directory can never be approved as the options
				// target.
				save_widget.file_chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				save_widget.file_chooser.setMultiSelectionEnabled(false);
				save_widget.file_chooser.addActionListener(this);
			}
			save_widget.setVisible (true);
			save_widget.file_chooser.rescanCurrentDirectory();
		}
		else {
			command = evt.getActionCommand();
			if (command == JFileChooser.CANCEL_SELECTION)
				save_widget.setVisible (false);
			else if (command == JFileChooser.APPROVE_SELECTION) {
				save_widget.setVisible (false);
				Marathon.saveOptions(((JFileChooser)source).getSelectedFile());
			}
		}
	}

}

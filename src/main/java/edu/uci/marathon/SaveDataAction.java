/*
 * Lets the user pick an output file for data and passes it to Marathon.addSaveFile. The save
 * dialog is built on the first trigger and reused after that. A trigger from anywhere but the
 * dialog's chooser shows the dialog. The chooser's own approve or cancel events come back here,
 * hide it, and on approval register the file.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FileChooserWidget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveDataAction extends AbstractAction {

	FileChooserWidget save_widget;
	Object source;
	String command;
	
	SaveDataAction() {
		super(new String("Save Data"));
	}
	
	public void actionPerformed(ActionEvent evt) {
		source = evt.getSource();
		if ((save_widget == null) || (source != save_widget.file_chooser)) {
			if (save_widget == null) {
				save_widget = new FileChooserWidget(Marathon.options.getCWD());
				save_widget.setTitle ("Choose Output File");
				save_widget.file_chooser.setDialogType (JFileChooser.SAVE_DIALOG);
				save_widget.file_chooser.setMultiSelectionEnabled (false);
				save_widget.file_chooser.addActionListener (this);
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
				// This step only passes on the chosen file; nothing is written to it here.
				Marathon.addSaveFile(((JFileChooser)source).getSelectedFile());
			}
		}
	}

}

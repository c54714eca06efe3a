/*
 * Lets the user choose a single options file and hands it to Marathon.readOptions. A menu click
 * shows the chooser, and the chooser's approve or cancel events come back to this same listener,
 * which hides the dialog and, on approve, reads the file.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FileChooserWidget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ReadOptionsAction extends AbstractAction {
	FileChooserWidget open_widget;
	Object source;
	String command;
	ReadOptionsAction() {
		super(new String("Read Options"));
	}
	public void actionPerformed(ActionEvent ae) {
		source = ae.getSource();
		if (open_widget != null && source == open_widget.file_chooser) {
			command = ae.getActionCommand();
			if (command == JFileChooser.CANCEL_SELECTION) {
				open_widget.setVisible(false);
			} else if (command == JFileChooser.APPROVE_SELECTION) {
				open_widget.setVisible(false);
				Marathon.readOptions(((JFileChooser)source).getSelectedFile());
			}
		} else {
			// Built once, starting in the options' working directory, so later clicks reuse the
			// dialog and its one registered listener.
			if (open_widget == null) {
				open_widget = new FileChooserWidget(Marathon.options.getCWD());
				open_widget.setTitle("Open Marathon options File");
				open_widget.file_chooser.setDialogType(JFileChooser.OPEN_DIALOG);
				open_widget.file_chooser
						.setFileSelectionMode(JFileChooser.FILES_ONLY);
				open_widget.file_chooser.setMultiSelectionEnabled(false);
				open_widget.file_chooser.addActionListener(this);
			}
			open_widget.setVisible(true);
			open_widget.file_chooser.rescanCurrentDirectory();
		}
	}
}

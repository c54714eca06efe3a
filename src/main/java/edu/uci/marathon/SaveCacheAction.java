/*
 * Lets the user choose a file and writes the cache to it through Marathon.saveCache. As in the
 * other file actions, this object listens to its own chooser, so the event source decides whether
 * to open the dialog or handle the user's choice.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FileChooserWidget;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SaveCacheAction extends AbstractAction {
	FileChooserWidget save_widget;
	Object source;
	String command;

	SaveCacheAction() {
		super(new String("Save Cache to a File"));
	}

	public void actionPerformed(ActionEvent ae) {
		source = ae.getSource();
		if (save_widget != null && source == save_widget.file_chooser) {
			command = ae.getActionCommand();
			if (command == JFileChooser.CANCEL_SELECTION) {
				save_widget.setVisible(false);
			} else if (command == JFileChooser.APPROVE_SELECTION) {
				save_widget.setVisible(false);
				boolean save = true;
				File f = ((JFileChooser) source).getSelectedFile();
				// An existing file is written only if the user answers Yes to the overwrite
				// prompt. Any other answer, including closing the prompt, skips the save.
				if (f.exists()) {
					int r = JOptionPane.showConfirmDialog(Marathon.window,
							"A file with such name already exists. Overwrite?",
							"Overwriting file", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
					if (r == JOptionPane.YES_OPTION) {
						save = true;
					} else {
						save = false;
					}
				}
				if (save) {
					Marathon.saveCache(((JFileChooser) source)
							.getSelectedFile());
				}
			}
		} else {
			// Created once in save mode on the first click and reused on later clicks.
			if (save_widget == null) {
				save_widget = new FileChooserWidget(Marathon.options.getCWD());
				save_widget.setTitle("Choose a Cache File");
				save_widget.file_chooser.setDialogType(JFileChooser.SAVE_DIALOG);
				save_widget.file_chooser
						.setFileSelectionMode(JFileChooser.FILES_ONLY);
				save_widget.file_chooser.setMultiSelectionEnabled(false);
				save_widget.file_chooser.addActionListener(this);
			}
			save_widget.setVisible(true);
			save_widget.file_chooser.rescanCurrentDirectory();
		}
	}
}

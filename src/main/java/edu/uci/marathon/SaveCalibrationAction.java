/*
 * Lets the user save the calibration curve to a single chosen file. One actionPerformed handles
 * two kinds of event, told apart by their source. A trigger from anywhere but the dialog's chooser
 * builds the dialog on first use and shows it. The chooser's own approve or cancel events come
 * back to this action and hide the dialog. An approval also writes the curve.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FileChooserWidget;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SaveCalibrationAction extends AbstractAction {

	FileChooserWidget save_widget;
	Object source;
	String command;
	
	SaveCalibrationAction() {
		super(new String("Save to File"));
	}
	
	public void actionPerformed(ActionEvent evt) {

		source = evt.getSource();
		// The null test comes first, so save_widget.file_chooser is only read once the widget
		// exists.
		if ((save_widget == null) || (source != save_widget.file_chooser)) {
			if (save_widget == null) {
				save_widget = new FileChooserWidget(Marathon.options.getCWD());
				save_widget.setTitle ("Choose Output File");
				save_widget.file_chooser.setDialogType (JFileChooser.SAVE_DIALOG);
				save_widget.file_chooser.setMultiSelectionEnabled (false);
				// Registering this action routes the chooser's approve and cancel events into the
				// else branch below.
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
				try {
					// If no curve exists yet, one is built from the current options, so a save
					// always has a curve to write.
					if (Marathon.calibrationCurve == null)
						Marathon.calibrationCurve = new CalibrationCurve(Marathon.options);
					Marathon.calibrationCurve.saveToFile(((JFileChooser)source).getSelectedFile());
				}
				catch (IOException e) {
					// I/O failures are shown to the user in a dialog instead of escaping the event
					// handler.
					MessageEngine.newMessage("IO Problem.\n " + e.getMessage(), 
									JOptionPane.ERROR_MESSAGE, "Error");
				}
			}
		}
	}
	
}

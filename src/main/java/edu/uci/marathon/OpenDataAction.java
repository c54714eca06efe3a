/*
 * Swing action that builds a multi-select file chooser the first time it is used and then listens
 * to that chooser. The same actionPerformed handles the menu trigger and the chooser's approve and
 * cancel events, and passes the chosen files to Marathon.addDataFiles.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FileChooserWidget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenDataAction extends AbstractAction {

    FileChooserWidget	open_widget;
    String command;
    Object source;

    OpenDataAction( ) {
        super( "Open Data" );
    }

    public void actionPerformed(ActionEvent ev) {
        source = ev.getSource();

        // Events are told apart by their source; any event not from the chooser opens the dialog.
        if (open_widget != null && source == open_widget.file_chooser ) {

			command = ev.getActionCommand();
            // The commands are compared by identity, which matches because JFileChooser fires its
            // own constant strings.
            if (command == JFileChooser.CANCEL_SELECTION ) {
                open_widget.setVisible( false );
            }
            else if (command == JFileChooser.APPROVE_SELECTION) {
                open_widget.setVisible( false );

				Marathon.addDataFiles( ((JFileChooser)source).getSelectedFiles() );
            }
        }
        else {
			// Built once and reused, so the listener is registered only once.
			if( open_widget == null ) {
				open_widget = new FileChooserWidget( Marathon.options.data_dir );
				open_widget.setTitle( "Open data files" );
				open_widget.file_chooser.setDialogType( JFileChooser.OPEN_DIALOG );
				open_widget.file_chooser.setMultiSelectionEnabled( true );
				open_widget.file_chooser.addActionListener( this );
			}
			open_widget.setVisible( true );
			// The rescan shows files added since the dialog was last open.
			open_widget.file_chooser.rescanCurrentDirectory();
        }
    }
}

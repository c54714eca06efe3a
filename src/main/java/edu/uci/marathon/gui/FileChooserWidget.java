package edu.uci.marathon.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * A window holding a file chooser. The caller sets up the chooser and adds itself as the
 * chooser's ActionListener, so the Approve and Cancel buttons reach the caller.
 */
public class FileChooserWidget extends JFrame {
    public JFileChooser file_chooser;

    /**
     * @param dir the directory the chooser starts in
     */
    public FileChooserWidget(File dir) {
        file_chooser = new JFileChooser(dir);
        getContentPane().add(file_chooser);
        pack();
    }
}

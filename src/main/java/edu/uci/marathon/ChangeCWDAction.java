package edu.uci.marathon;

import edu.uci.marathon.gui.FileChooserWidget;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Change current working directory */
class ChangeCWDAction extends AbstractAction
{

    /**
     * This action is both the menu action and the listener of its own chooser. The event source
     * tells the two roles apart.
     */
    FileChooserWidget save_widget;
    Object source;
    String command;

    /** Constructor */
    ChangeCWDAction() {
       super(new String("Change Directory"));
    }
    
    /** Change the current working directory
     * 
     * @param e action event */
    public void actionPerformed(ActionEvent e){
        source = e.getSource();
        // Events from the chooser are answered here. Anything else opens the chooser.
        if(save_widget != null  && source == save_widget.file_chooser)
        {
        	command = e.getActionCommand();
  		
        	//if canceled, just close the window
		  	
		  	if( command == JFileChooser.CANCEL_SELECTION )
		  	{
		  		save_widget.setVisible(false);
		  	}
		  	//if approved, save and close
		  	else if(command == JFileChooser.APPROVE_SELECTION)
		  	{
		  		//make sure widget is hidden
		  		save_widget.setVisible(false);
		  		
                //get the file
		  		File new_cwd = ((JFileChooser)source).getSelectedFile();
                
                //create the directory if it doesn't yet exist
                if(!new_cwd.exists())
                    new_cwd.mkdirs();
                
                // A directory that mkdirs could not create also fails this check, so the working
                // directory is left unchanged.
                if(!new_cwd.canWrite())
                	MessageEngine.newMessage("You have no write access to this directory", 
                							 JOptionPane.ERROR_MESSAGE, 
                							 "Critical Error");
                else  
                	//update cwd 
		  			Marathon.changeCWD(new_cwd);
                
		  	}
        }
        else
        {
	  		// The widget is built once and then reused. Later clicks only show it again.
	  		if(save_widget == null)  //create a new Save Widget
	  		{
	  			save_widget = new FileChooserWidget(Marathon.options.getCWD());
                
                save_widget.setTitle("Set Working Directory");
                
                //specify options on a file chooser
	  			save_widget.file_chooser.setApproveButtonText("Change");
	  			// The custom dialog type lets the approve button read "Change" instead of Open or
	  			// Save.
	  			save_widget.file_chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
                
                //only match directories
                save_widget.file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                
		  		//load file chooser
		  		save_widget.file_chooser.addActionListener(this);
	  		}
	  		save_widget.setVisible(true);
        }
    }  //end of actionPerformed method
}  //end of ChangeCWDAction

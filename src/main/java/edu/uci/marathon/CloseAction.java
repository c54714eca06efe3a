package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Close all open tracking series. */
class CloseAction extends AbstractAction
{
	
    /** Constructor */
    CloseAction() { super(new String("Close")); }
    
    /** Remove all tracking series from memory
     * 
     * @param e Event that triggered closing */
    public void actionPerformed(ActionEvent e){
        // All closing work is done by Marathon.closeFiles. This action only forwards the click.
        Marathon.closeFiles();
    }  //end of actionPerformed method
}  //end of CloseAction

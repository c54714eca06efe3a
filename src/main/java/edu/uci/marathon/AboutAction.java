package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Show information about Marathon */
class AboutAction extends AbstractAction
{	
	
    /** Constructor */
    AboutAction() { super(new String("About")); }
    
    /** Perform action: display information about authors */
    public void actionPerformed(ActionEvent e){
    	String msg = new String();
    	
    	msg += "Program Marathon, Version " + Options.version;
    	msg += "\n Written by Alex Sample, asample@mail.example";
    	msg += "\n This program uses plotting library jFreeChart";
        	
        MessageEngine.newMessage(msg, JOptionPane.PLAIN_MESSAGE, "About");
    }  //end of actionPerformed method
}  //end of AboutAction

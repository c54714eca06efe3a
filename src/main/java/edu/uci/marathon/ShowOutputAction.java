/*
 * Swing action labelled "Show Output" that opens a terminal window when triggered.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.TerminalWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowOutputAction extends AbstractAction 
{
    ShowOutputAction()
    {super(new String("Show Output"));}

    /**
     * Each trigger creates a fresh TerminalWindow and immediately calls its redirectOutput.
     */
    public void actionPerformed( ActionEvent ae ) 
    {(new TerminalWindow()).redirectOutput();}    
}

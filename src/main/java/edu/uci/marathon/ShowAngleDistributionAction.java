/*
 * Swing action labelled "Distribution of Angles" that opens an AngleDistributionWindow when
 * triggered.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.AngleDistributionWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowAngleDistributionAction extends AbstractAction 
{		
    ShowAngleDistributionAction()
    {super(new String("Distribution of Angles"));}

    /**
     * Each trigger builds a new window from whatever Marathon.data holds at that moment.
     */
    public void actionPerformed(ActionEvent e)
    {new AngleDistributionWindow (Marathon.data);}
}

/*
 * Swing action labelled "Multiscale Spectrum" that opens a FluctuationSpectrumWindow when
 * triggered.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FluctuationSpectrumWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowFluctuationSpectrumAction extends AbstractAction 
{		
    ShowFluctuationSpectrumAction()
    {super(new String("Multiscale Spectrum"));}

    /**
     * Each trigger builds a new window from whatever Marathon.data holds at that moment.
     */
    public void actionPerformed(ActionEvent e)
    {new FluctuationSpectrumWindow (Marathon.data);}
}

/*
 * Swing action labelled for a two-sigma fit filter; triggering it calls Marathon.filterFitQuality
 * with 2.0.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FilterFitQ2SigmaAction extends AbstractAction
{
    FilterFitQ2SigmaAction()
    {
        super(new String("Fit: 2 Sigma Deviation"));
    }

    public void actionPerformed(ActionEvent e)
    {
        Marathon.filterFitQuality(2.0);
    }
}

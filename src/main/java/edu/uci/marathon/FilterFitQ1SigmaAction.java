/*
 * Swing action labelled for a one-sigma fit filter; triggering it calls Marathon.filterFitQuality
 * with 1.0.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FilterFitQ1SigmaAction extends AbstractAction
{
    FilterFitQ1SigmaAction()
    {
        super(new String("Fit: 1 Sigma Deviation"));
    }

    public void actionPerformed(ActionEvent e)
    {
        Marathon.filterFitQuality(1.0);
    }
}

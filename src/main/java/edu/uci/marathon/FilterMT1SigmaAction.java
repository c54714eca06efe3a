/*
 * Swing action labelled for a one-sigma MT filter; triggering it calls
 * Marathon.filterMtDistanceRelative with 1.0.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FilterMT1SigmaAction extends AbstractAction
{
    FilterMT1SigmaAction()
    {
        super(new String("MT: 1 Sigma Deviation"));
    }

    public void actionPerformed(ActionEvent e)
    {
        Marathon.filterMtDistanceRelative(1.0);
    }
}

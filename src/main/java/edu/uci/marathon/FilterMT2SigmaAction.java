/*
 * Swing action labelled for a two-sigma MT filter; triggering it calls
 * Marathon.filterMtDistanceRelative with 2.0.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FilterMT2SigmaAction extends AbstractAction
{
    FilterMT2SigmaAction()
    {
        super(new String("MT: 2 Sigma Deviation"));
    }

    public void actionPerformed(ActionEvent e)
    {
        Marathon.filterMtDistanceRelative(2.0);
    }
}

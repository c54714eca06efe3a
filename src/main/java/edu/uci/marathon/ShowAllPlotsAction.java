/*
 * Swing action labelled "Show All Plots" that calls Marathon.showPlots when triggered.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowAllPlotsAction extends AbstractAction 
{		
    ShowAllPlotsAction()
    {super(new String("Show All Plots"));}

    /**
     * Passes a literal 0 instead of a PlotWindow constant.
     */
    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(0);}
}

/*
 * Swing action labelled "Show H-T Plot" that shows plots of kind PlotWindow.PLOT_TYPE_HT.
 */
package edu.uci.marathon;

import edu.uci.marathon.plots.PlotWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowHTPlotAction extends AbstractAction 
{		
    ShowHTPlotAction()
    {super(new String("Show H-T Plot"));}

    /**
     * Hands the plot kind to Marathon.showPlots.
     */
    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(PlotWindow.PLOT_TYPE_HT);}
}

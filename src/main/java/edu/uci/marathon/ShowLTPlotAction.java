/*
 * Swing action labelled "Show L-T Plot" that shows plots of kind PlotWindow.PLOT_TYPE_LT.
 */
package edu.uci.marathon;

import edu.uci.marathon.plots.PlotWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowLTPlotAction extends AbstractAction 
{		
    ShowLTPlotAction()
    {super(new String("Show L-T Plot"));}

    /**
     * Hands the plot kind to Marathon.showPlots.
     */
    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(PlotWindow.PLOT_TYPE_LT);}
}

/*
 * Swing action labelled "Show X-Y Plot" that shows plots of kind PlotWindow.PLOT_TYPE_XY.
 */
package edu.uci.marathon;

import edu.uci.marathon.plots.PlotWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowXYPlotAction extends AbstractAction 
{		
    ShowXYPlotAction()
    {super(new String("Show X-Y Plot"));}

    /**
     * Hands the plot kind to Marathon.showPlots.
     */
    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(PlotWindow.PLOT_TYPE_XY);}
}

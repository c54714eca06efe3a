/*
 * Swing action labelled "Plot Fluctuations" that shows plots of kind PlotWindow.PLOT_TYPE_DT.
 */
package edu.uci.marathon;

import edu.uci.marathon.plots.PlotWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowDTPlotAction extends AbstractAction 
{		
    ShowDTPlotAction()
    {super(new String("Plot Fluctuations"));}

    /**
     * Hands the plot kind to Marathon.showPlots.
     */
    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(PlotWindow.PLOT_TYPE_DT);}
}

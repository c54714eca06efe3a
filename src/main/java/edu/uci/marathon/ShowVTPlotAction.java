/*
 * Swing action labelled "Show V-T Plot" that shows plots of kind PlotWindow.PLOT_TYPE_VT.
 */
package edu.uci.marathon;

import edu.uci.marathon.plots.PlotWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowVTPlotAction extends AbstractAction 
{		
    ShowVTPlotAction()
    {super(new String("Show V-T Plot"));}

    /**
     * Hands the plot kind to Marathon.showPlots.
     */
    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(PlotWindow.PLOT_TYPE_VT);}
}

package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowDTPlotAction extends AbstractAction 
{		
    ShowDTPlotAction()
    {super(new String("Plot Fluctuations"));}

    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(5);}
}

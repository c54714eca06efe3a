package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowXYPlotAction extends AbstractAction 
{		
    ShowXYPlotAction()
    {super(new String("Show X-Y Plot"));}

    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(1);}
}

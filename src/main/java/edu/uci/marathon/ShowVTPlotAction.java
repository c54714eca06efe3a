package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowVTPlotAction extends AbstractAction 
{		
    ShowVTPlotAction()
    {super(new String("Show V-T Plot"));}

    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(3);}
}

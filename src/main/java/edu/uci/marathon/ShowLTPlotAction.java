package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowLTPlotAction extends AbstractAction 
{		
    ShowLTPlotAction()
    {super(new String("Show L-T Plot"));}

    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(2);}
}

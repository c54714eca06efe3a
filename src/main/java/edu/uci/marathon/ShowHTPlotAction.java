package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowHTPlotAction extends AbstractAction 
{		
    ShowHTPlotAction()
    {super(new String("Show H-T Plot"));}

    public void actionPerformed(ActionEvent e)
    {Marathon.showPlots(4);}
}

package edu.uci.marathon;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ShowReferenceListener implements ItemListener // implemented for the control window checkbox and the menu item
{
    public void itemStateChanged(ItemEvent ie)
    {
        if (ie.getStateChange() == ItemEvent.DESELECTED )
            Marathon.showReference = false;
        else
            Marathon.showReference = true;   
    }
}

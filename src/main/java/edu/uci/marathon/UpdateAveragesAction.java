/*
 * Swing action labelled "Update Averages"; each time it fires, it calls the static Marathon.update
 * with no arguments.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *
 * Recomputes averaged values.
 * 
 */



class UpdateAveragesAction extends AbstractAction
{

    UpdateAveragesAction()
    {
        super(new String("Update Averages"));
    }

    public void actionPerformed(ActionEvent event) 
    {
        Marathon.update();
    }
}

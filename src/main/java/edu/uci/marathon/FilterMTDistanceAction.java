/*
 * Swing action that asks for a maximum distance in meters, stores it in
 * Marathon.options.max_mt_distance, then runs Marathon.filterMtDistanceAbsolute.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class FilterMTDistanceAction extends AbstractAction
{
    FilterMTDistanceAction()
    {
        super(new String("MT: Absolute Distance"));
    }

    public void actionPerformed(ActionEvent e)
    {
        String entry;
        // The current option value is the dialog's preset text.
        entry = Double.toString(Marathon.options.max_mt_distance);
        entry = (String)(JOptionPane.showInputDialog
           (new JOptionPane(),
            "Please enter the maximum distance in meters",
            "Distance to Microtubule",
            JOptionPane.QUESTION_MESSAGE, null, null,
            entry));
        // Null means the dialog was cancelled, so the option stays unchanged.
        if(entry==null)
        {
            return;
        }
        
        try
        {
            // Parsing comes before assignment, so bad input leaves the option unchanged and the
            // filter does not run.
            Marathon.options.max_mt_distance = Double.parseDouble(entry);
            Marathon.filterMtDistanceAbsolute();
        }
        catch(Exception ep)
        {
            // Report the unreadable input.
            MessageEngine.newMessage
             ("Can not decypher your input. Try again.",
              JOptionPane.ERROR_MESSAGE, "Error");
        }
    }
}

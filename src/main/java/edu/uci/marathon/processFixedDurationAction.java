/*
 * Swing action, labelled "Fix Avg. Duration", that asks for an average segment duration and passes
 * it as a double to Marathon.processFixedDuration.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
class processFixedDurationAction extends AbstractAction {
	processFixedDurationAction()
	{
		super(new String("Fix Avg. Duration"));
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object o =JOptionPane.showInputDialog(new JOptionPane(),
				 "Please enter the average segment duration",
				 "Fit by segments with a given segment duration.",
				 JOptionPane.QUESTION_MESSAGE,
				 null, 
				 null, 
				 null);
		// Cancelling the dialog gives null and ends silently.
		if (o==null)
			return;
		try
		{
			double d = (Double.parseDouble((String)o));
			Marathon.processFixedDuration(d);
		}
		catch (Exception ex)
		{
			// Any exception, from parsing or from processFixedDuration itself, shows this message.
			MessageEngine.newMessage ("Can not decypher your input. Try again.", JOptionPane.ERROR_MESSAGE, "Error");
		}
	}

}

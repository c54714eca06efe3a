/*
 * Swing action, labelled "Set N. Segments", that asks for a segment count and passes it as an int
 * to Marathon.processFixedNSegments.
 */
package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
class processFixedNSegmentsAction extends AbstractAction {
	processFixedNSegmentsAction()
	{
		super(new String("Set N. Segments"));
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object o =JOptionPane.showInputDialog(new JOptionPane(),
				 "Please enter the number of segments",
				 "Fit by a fixed number of segments.",
				 JOptionPane.QUESTION_MESSAGE,
				 null, 
				 null, 
				 null);
		// Cancelling gives null and does nothing.
		if (o == null) return;
		try
		{
			int c = Integer.parseInt((String)o);
			Marathon.processFixedNSegments(c);
		}
		catch (Exception ex)
		{
			// Input such as "3.5" fails Integer.parseInt and lands here, as does any exception
			// from processFixedNSegments.
			MessageEngine.newMessage ("Can not decypher your input. Try again.", JOptionPane.ERROR_MESSAGE, "Error");
		}
	}
}

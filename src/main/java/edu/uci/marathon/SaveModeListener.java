/*
 * Turns the save-result mode off when the item is deselected and on for any other state change.
 */
package edu.uci.marathon;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SaveModeListener implements ItemListener {
	
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.DESELECTED)
			Marathon.changeSaveResultMode(false);
		else
			Marathon.changeSaveResultMode(true);
	}

}

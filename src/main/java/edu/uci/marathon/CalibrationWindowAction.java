package edu.uci.marathon;

import edu.uci.marathon.gui.CalibrationWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Show a frame with current calibration curve if any */
class CalibrationWindowAction extends AbstractAction
{
    /** Constructor */
    CalibrationWindowAction() { super(new String("Calibration Plot")); }
    
    /** Show a frame with current calibration curve if any
     * 
     * @param e action event that triggered this action */
    public void actionPerformed(ActionEvent e){
    	
    	//create calibration curve if none exists yet
    	if(Marathon.calibrationCurve == null)
    		Marathon.calibrationCurve = new CalibrationCurve(Marathon.options);
    	
        // A new window opens on every call, even when one already shows this curve.
        new CalibrationWindow(Marathon.calibrationCurve);
    }  //end of actionPerformed method
}  //end of CalibrationWindowAction

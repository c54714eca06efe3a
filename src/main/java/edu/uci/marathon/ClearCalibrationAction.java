package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Clears an existing calibration curve */
class ClearCalibrationAction extends AbstractAction
{
	
    /** Constructor */
    ClearCalibrationAction() { super(new String("Clear Calibration")); }
    /** Clears an existing calibration curve
     * 
     * @param e Event that triggered action */
    public void actionPerformed(ActionEvent e){
    	//get reference to a calibration curve
        CalibrationCurve calib_curve = Marathon.calibrationCurve;
        
        //if it is not empty
        if(calib_curve != null)
        {
        	//kill generator if it exists
        	synchronized(calib_curve)
        	{
        		// The same lock as addData, so no generator is started or extended while the curve
        		// is being dropped.
        		if(calib_curve.generator != null)
        		{
        			calib_curve.generator.stopThread();
        			calib_curve.generator = null;
        		}
        		// The next Calibrate creates a new curve from the options current at that time.
        		Marathon.calibrationCurve = null;
        	}
        }
    }  //end of actionPerformed method
}  //end of ClearCalibrationAction

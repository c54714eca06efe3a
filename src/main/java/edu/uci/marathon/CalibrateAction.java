package edu.uci.marathon;

import edu.uci.marathon.gui.CalibrationWindow;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import java.awt.event.ActionEvent;

/** Calibrates the selected tracking series */
class CalibrateAction extends AbstractAction
{    		
    /** Constructor */
    CalibrateAction() { super(new String("Calibrate")); }
    
    /** Run calibration algorithm
     * 
     *  @param e Event that triggered action */
    public void actionPerformed(ActionEvent e){	
    	
    	//create calibration curve
        if(Marathon.calibrationCurve == null){
                // The curve copies the global options when it is created. Every series added later
                // must match that copy, or addData throws.
                Marathon.calibrationCurve = new CalibrationCurve(Marathon.options);
                // A window opens only when a new curve is created. Later calls only add data to
                // the existing curve.
                new CalibrationWindow(Marathon.calibrationCurve);
        }
        
        for(Object series : Marathon.getSelected()){
        	try
            {
        		//add selected series to the calibration curve
                Marathon.calibrationCurve.addData((TrackingSeries)series, true);
            }
        	//catch options exception
            catch (OptionsException exception)
    		{
    			// A mismatched series is reported and skipped. The loop carries on with the
    			// remaining selected series.
    			MessageEngine.newMessage(
    				"Options Mismatch. Can not use a tracking series for calibration.", 
    				JOptionPane.ERROR_MESSAGE, 
    				"Error");
    		}
        }
        
    }  //end of actionPerformed method
}  //end of CalibrateAction

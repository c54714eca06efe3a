/*
 * Checked exception that carries a message about missing calibration.
 */
package edu.uci.marathon;

public class NoCalibrationException extends Exception {
	NoCalibrationException( String md ) {
		super(md);
	}
}

/*
 * Checked exception carrying only a message, thrown when segment optimization fails to converge.
 */
package edu.uci.marathon;

public class OptimizerException extends Exception {
	public OptimizerException(String s) {
		super(s);
	}
}

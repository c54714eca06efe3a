/*
 * Checked exception, carrying only a message, for a data file whose contents are not accepted.
 */
package edu.uci.marathon;

@SuppressWarnings("serial")
public class WrongFileFormat extends Exception {
	public WrongFileFormat(String message)
	{
		super(message);
	}

}

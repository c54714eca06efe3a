/*
 * Checked exception that carries a message, created with a text description.
 */
package edu.uci.marathon;

public class NoDataException extends Exception {

    public NoDataException(String message) {
        super(message);
    }

}

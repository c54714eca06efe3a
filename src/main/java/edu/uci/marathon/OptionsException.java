package edu.uci.marathon;

/** This class is thrown whenever there is something wrong with options
 *
 */
public class OptionsException extends Exception {
    /**
     * Package-private constructor, so only classes in this package can create it.
     */
    OptionsException(String message) {
        super(message);
    }
}

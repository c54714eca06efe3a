/*
 * Checked exception whose only content is the message passed to Exception's constructor.
 */
package edu.uci.marathon;

public class InternalOptimizerException extends Exception {
  public InternalOptimizerException(String msg) {
    super(msg);
  }
}

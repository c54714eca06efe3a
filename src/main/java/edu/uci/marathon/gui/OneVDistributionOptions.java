/*
 * Holds one distribution request: its type code, bin count and velocity-change threshold.
 */
package edu.uci.marathon.gui;

class OneVDistributionOptions {
  int type;
  int n_bins;
  double min_difference;

  public static final int VELOCITY_DISTRIBUTION = 1;
  public static final int TIME_DISTRIBUTION = 2;
  public static final int LENGTH_DISTRIBUTION = 3;

}

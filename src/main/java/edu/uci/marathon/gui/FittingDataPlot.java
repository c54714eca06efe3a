package edu.uci.marathon.gui;

/**
 * A plot of fitting data. Only declared as a field type by Trace and MSGenerator; nothing calls it.
 */
public class FittingDataPlot {
}

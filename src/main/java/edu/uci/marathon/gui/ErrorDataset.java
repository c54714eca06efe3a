package edu.uci.marathon.gui;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.jfree.data.xy.YIntervalSeries;

/**
 * Error bars: series of y intervals, drawn with a YIntervalRenderer. Unlike
 * YIntervalSeriesCollection, all series can be removed.
 */
public class ErrorDataset extends AbstractIntervalXYDataset {
    private List<YIntervalSeries> series = new ArrayList<YIntervalSeries>();

    public void removeAllSeries() {
        series.clear();
        fireDatasetChanged();
    }

    public void addSeries(String name) {
        series.add(new YIntervalSeries(name, false, true));
        fireDatasetChanged();
    }

    /**
     * Adds an error bar from yLow to yHigh at x to the given series.
     */
    public void add(int s, double x, double yLow, double yHigh) {
        series.get(s).add(x, (yLow + yHigh) / 2, yLow, yHigh);
        fireDatasetChanged();
    }

    public int getSeriesCount() { return series.size(); }

    public Comparable getSeriesKey(int s) { return series.get(s).getKey(); }

    public int getItemCount(int s) { return series.get(s).getItemCount(); }

    public Number getX(int s, int item) { return series.get(s).getX(item); }

    public Number getY(int s, int item) { return series.get(s).getYValue(item); }

    public Number getStartX(int s, int item) { return getX(s, item); }

    public Number getEndX(int s, int item) { return getX(s, item); }

    public Number getStartY(int s, int item) { return series.get(s).getYLowValue(item); }

    public Number getEndY(int s, int item) { return series.get(s).getYHighValue(item); }
}

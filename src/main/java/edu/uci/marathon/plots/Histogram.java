/*
 * Shows one or more data sets as overlaid histograms in a Swing panel built on JFreeChart. Each
 * HistogramData keeps its values as (x, count) items sorted by x, along with the value range and
 * the bin count derived from it. setUpHistogram rebuilds every JFreeChart dataset and bin from
 * these items, in renderingOrder. Changing data sets, styles, order or bin width triggers that
 * full rebuild, while addPoint with a value inside the current range only raises the matching bin
 * and tells the plot. plottingData holds the caller's indices and renderingOrder decides the
 * dataset slots; barStyles and histogramBins hang off them, so all of these must change together.
 */
package edu.uci.marathon.plots;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.statistics.SimpleHistogramBin;
import org.jfree.data.statistics.SimpleHistogramDataset;
import org.jfree.data.xy.XYSeriesCollection;

public class Histogram extends JPanel {

    /**
     * Data sets in the order they were added; a caller's dataSetNum indexes this list.
     */
    private List<HistogramData> plottingData = new LinkedList<HistogramData>();
    /** Datasets used for plotting. At any given time this should be consistent
        with plottingData but this changes less often. */
    private List<SimpleHistogramDataset> dataSets = new LinkedList<SimpleHistogramDataset>();
    /**
     * Data sets in the order they are laid out as JFreeChart datasets; position k here matches
     * entry k of dataSets, which addPoint relies on to find a data set's bins.
     */
    private List<HistogramData> renderingOrder = new LinkedList<HistogramData>();
    /**
     * Bar style for each data set; HistogramData equality is by serial number, so each instance is
     * its own key even when names repeat.
     */
    private Map<HistogramData, PlotDataStyle> barStyles = new HashMap<HistogramData, PlotDataStyle>();
    /**
     * Bin objects of each built dataset, kept so addPoint can raise one bin's count in place
     * without a rebuild; emptied and refilled by setUpHistogram, and empty data sets get no entry.
     */
    private Map<SimpleHistogramDataset, List<SimpleHistogramBin>> histogramBins = new HashMap<SimpleHistogramDataset, List<SimpleHistogramBin>>();

    /**
     * Starts with an empty collection; the real datasets are registered later by index in
     * setUpHistogram. Legend on, tooltips and URLs off.
     */
    private JFreeChart chart =
        ChartFactory.createHistogram(
                "No Title",
                "value",
                "count",
                new XYSeriesCollection(),
                PlotOrientation.VERTICAL,
                true,
                false,
                false);

    private XYPlot plot = (XYPlot) chart.getPlot();         // jfreechart.XYPlot
    private ChartPanel chartPanel = new ChartPanel(chart);  // jfreechart.ChartPanel
    private NumberAxis xAxis = (NumberAxis) plot.getDomainAxis(); // jfreechart.NumberAxis for the x-axis
    private NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();  // jfreechart.NumberAxis for the y-axis
    /**
     * One width shared by all data sets; setBinWidth pushes it into each HistogramData so their
     * bin counts stay in step with it.
     */
    private double binWidth = 1.0;

    /**
     * The y range always includes zero so bars rise from the base, while the x range fits the data
     * without being pulled to zero.
     */
    private void initializeHistogram() {
        xAxis.setAutoRange(true);
        xAxis.setAutoRangeIncludesZero(false);
        xAxis.setAutoRangeStickyZero(false);
        yAxis.setAutoRange(true);
        yAxis.setAutoRangeIncludesZero(true);
        yAxis.setAutoRangeStickyZero(false);

        setLayout(new BorderLayout());
        add(chartPanel);
    }

    public Histogram() {
        super();
        initializeHistogram();
    }

    public void setTitle(String title) {
        chart.setTitle(title);
    }

    public void setXLabel(String xLabel) {
        xAxis.setLabel(xLabel);
    }

    public void setYLabel(String yLabel) {
        yAxis.setLabel(yLabel);
    }

    public void setXRange(double lower, double upper) {
        xAxis.setRange(lower, upper);
    }

    public void setYRange(double lower, double upper) {
        yAxis.setRange(lower, upper);
    }

    public void setXAutoRange(boolean autoscaleX) {
        xAxis.setAutoRange(autoscaleX);
    }

    public void setYAutoRange(boolean autoscaleY) {
        yAxis.setAutoRange(autoscaleY);
    }

    public void setAutoRange(boolean autorange) {
        xAxis.setAutoRange(autorange);
        yAxis.setAutoRange(autorange);
    }

    public double getBinWidth() {
        return binWidth;
    }

    /**
     * A new width changes every data set's bin count and bin edges, so the whole chart is rebuilt.
     */
    public void setBinWidth(double binWidth) {
        this.binWidth = binWidth;
        for (HistogramData data: plottingData) {
            data.setBinWidth(binWidth);
        }
        setUpHistogram();
    }

    public void addPoint(int dataSetNum, double x) {
        addPoint(dataSetNum, x, 1);
    }

    /**
     * A value inside the current range leaves the bin layout as it is, so only the bin covering x
     * gets count added and the plot is notified. The first value, a new minimum or a new maximum
     * moves the bins and forces a full rebuild. Example: with bins [-0.5, 0.5) and [0.5, 1.5),
     * adding x = 1.0 with count 2 raises the second bin by 2.
     */
    public void addPoint(int dataSetNum, double x, int count) {
        // Only the upper bound is checked here; a negative index fails in LinkedList.get with
        // IndexOutOfBoundsException.
        if (dataSetNum>=plottingData.size()) {
            throw new IllegalArgumentException("Trying to add a point to nonexisting data series in Histogram.addPoint");
        }
        HistogramData data = plottingData.get(dataSetNum);
        data.add(x, count);
        if (data.changed) {
            setUpHistogram();
        } else {
            // The position in renderingOrder equals the position in dataSets, because
            // setUpHistogram adds one entry to dataSets per data set in that order, whether the
            // set is empty or not.
            int position = renderingOrder.indexOf(data);
            for (SimpleHistogramBin bin: histogramBins.get(dataSets.get(position))) {
                // Bins include their lower edge and exclude their upper edge, as they were built,
                // so an x on a shared edge counts only in the upper bin.
                if (bin.getLowerBound()<=x && bin.getUpperBound()>x) {
                    bin.setItemCount(bin.getItemCount() + count);
                }
            }
            // setItemCount tells no one, so the plot is told here to rescale and repaint.
            plot.datasetChanged(new DatasetChangeEvent(this, dataSets.get(position)));
        }
    }

    /**
     * An index past the end is ignored rather than reported.
     */
    public void clear(final int dataSetNum) {
        if (dataSetNum>=plottingData.size()) {
            return;
        }
        HistogramData data = plottingData.get(dataSetNum);
        data.clear();
        setUpHistogram();
    }

    /**
     * Empties every data set; the rebuild then leaves them all without bins.
     */
    public void clear() {
        for (HistogramData data : plottingData) {
            data.clear();
        }
        setUpHistogram();
    }

    public int addDataSet(String name) {
        return addDataSet (name, new PlotDataStyle());
    }

    /**
     * The new set takes the current bin width before any points arrive, so its bin count uses the
     * same width as the others.
     */
    public int addDataSet(String name, PlotDataStyle style) {
        // Set up a data object holding the values of the new dataset
        HistogramData data = new HistogramData(name);
        data.setBinWidth(binWidth);
        plottingData.add(data);

        // We will render this last.  This is the back of the z-axis.  Objects that were adding
        // later will be on top of this one.
        renderingOrder.add(data);

        // Set up the drawing style
        barStyles.put(data, style);
        setUpHistogram();

        // Return the index of the added data set
        return plottingData.size()-1;
    }

    /**
     * Only the colour of the style is used when bars are drawn.
     */
    public void setLineStyle(final int num, PlotDataStyle style) {
        HistogramData data = plottingData.get(num);
        barStyles.put(data, style);
        setUpHistogram();
    }

    /**
     * Data sets after the removed one move down by one index, so indices a caller holds for them
     * change.
     */
    public void removeDataSet(final int num) {
        if (num>=plottingData.size()) {
            throw new IndexOutOfBoundsException("Index is out of range in Histogram.removeDataSet");
        }
        HistogramData data = plottingData.get(num);
        plottingData.remove(num);
        renderingOrder.remove(data);
        barStyles.remove(data);
        setUpHistogram();
    }

    /**
     * position indexes renderingOrder after the set has been taken out, so it must lie between 0
     * and the number of data sets minus one.
     */
    public void setRenderingOrder(final int dataSetIndex, final int position) {
        HistogramData data = plottingData.get(dataSetIndex);
        renderingOrder.remove(data);
        renderingOrder.add(position, data);
        setUpHistogram();
    }

    /**
     * Rebuilds every JFreeChart dataset from scratch. The old slots are cleared first; then each
     * data set in renderingOrder gets a new SimpleHistogramDataset, filled by one pass over its
     * sorted items, and a bar renderer in its colour.
     */
    @SuppressWarnings("unchecked")
    private void setUpHistogram() {
        // Deregister any datasets which may exist
        for (int i=0, size=dataSets.size(); i<size; ++i) {
            // Loops to the old size of dataSets, which covers every slot the last build
            // registered.
            plot.setDataset(i, null);
        }
        dataSets.clear();
        histogramBins.clear();

        int maxY = 0;
        int i = 0;
        for (HistogramData data : renderingOrder) {
            SimpleHistogramDataset histogram = new SimpleHistogramDataset(data.name);
            // With adjustment off, a bar's height is the raw count rather than the count divided
            // by the bin width.
            histogram.setAdjustForBinSize(false);
            Iterator<HistogramData.DataItem> di = data.data.iterator();
            // An empty data set still adds a placeholder to dataSets so positions stay aligned
            // with renderingOrder, but it gets no plot slot, renderer or bin list.
            if (!di.hasNext()) { // do not create bins if there is no data in this data set
                dataSets.add(histogram);
                continue;
            }
            List<SimpleHistogramBin> binList = new ArrayList<SimpleHistogramBin>();
            HistogramData.DataItem dataItem = di.next();
            for (int bin=0; bin<data.nBins; ++bin) {
                assert binWidth == data.getBinWidth() : "Inconsistent bin widths";
                // Checks nBins against the range: minValue plus (nBins - 1.5) widths may reach at
                // most maxValue, and the extra 0.01 of a width allows for rounding.
                assert (data.minValue + (((double)data.nBins)-1.51)*binWidth <data.maxValue) : "Inconsistent bin width and number of bins. \n"+
                "binWidth = "+binWidth+"\n"+
                "nBins = "+data.nBins+"\n"+
                "minValue = "+data.minValue+"\n"+
                "maxValue = "+data.maxValue+"\n";
                // Bin k is centred on minValue + k widths, so minValue sits in the middle of the
                // first bin. With minValue 2.0 and width 0.5, bin 1 spans [2.25, 2.75).
                double x1 = data.minValue + ((double)bin-0.5)*binWidth;
                double x2 = data.minValue + ((double)bin+0.5)*binWidth;
                int itemCount = 0;
                // The items are sorted by x, so each bin takes the run of remaining items below
                // its upper edge, and dataItem carries the first item of the next bin into the
                // next pass. No item can lie below x1, since the first bin starts half a width
                // under minValue.
                while (dataItem.xValue<x2) {
                    itemCount += dataItem.count;
                    if (!di.hasNext()) {
                        break;
                    }
                    dataItem = di.next();
                }
                SimpleHistogramBin histBin = new SimpleHistogramBin(x1, x2, true, false);
                histBin.setItemCount(itemCount);
                assert (itemCount==histBin.getItemCount());
                if (maxY<=itemCount) {
                    maxY = itemCount;
                }
                histogram.addBin(histBin);
                binList.add(histBin);
            }
            histogramBins.put(histogram, binList);
            dataSets.add(histogram);
            // Slot i counts only non-empty data sets, so it can differ from the data set's
            // position in dataSets.
            plot.setDataset(i, histogram);

            PlotDataStyle style = barStyles.get(data);
            assert(style != null) : "Can not find a data style in Plot.setUpHistogram";
            Color color = style.getColor();

            XYBarRenderer renderer = new XYBarRenderer();
            renderer.setPaint(color);
            // The renderer index matches the dataset slot just set; i advances only here.
            plot.setRenderer(i++, renderer);
        }
    }

    /**
     * Holds one data set's values as x/count items sorted by x, with the range and bin count
     * derived from them; Histogram reads its package-private fields directly when it builds bins.
     */
    public static class HistogramData implements Comparable<HistogramData> {
        List<DataItem> data = new LinkedList<DataItem>();
        double minValue, maxValue;
        private double binWidth = 1.0;
        int nBins;
        String name;
        
        private static int counter = 0;
        /**
         * Serial numbers come from a counter shared by all instances and give each instance its
         * identity in compareTo, equals and hashCode.
         */
        private int serial = counter++;
        
        /**
         * True when the last add moved the range or was the first point, which means the bin edges
         * shifted; it starts true. Histogram.addPoint reads it to choose between a rebuild and an
         * in-place bin update.
         */
        boolean changed = true;

        HistogramData(String name) {
            this.name = name;
        }

        public void setBinWidth(double binWidth) {
            this.binWidth = binWidth;
            // Bins needed to span the range with bins centred on min. For example, min 0.0, max
            // 3.7 and width 1.0 give (int)4.2 + 1 = 5, the last bin being [3.5, 4.5).
            this.nBins = (int)((maxValue-minValue)/binWidth + 0.5) + 1;
        }

        public void add(double x) {
            add(x, 1);
        }

        /**
         * Equal x values merge into one item, so the list stays sorted and holds each x at most
         * once. Example: adding 3.0 with count 1 and then with count 2 leaves the single item
         * (3.0, 3).
         */
        public void add(double x, int count) {
            // Add a data point to the current data set, updating any internal values.
            changed = false;
            DataItem item = new DataItem(x, count);
            int index = Collections.binarySearch(data, item);
            if (index>=0) {
                DataItem oldItem = data.get(index);
                // DataItem fields are final, so the merged item replaces the old one instead of
                // being changed in place.
                data.set(index, new DataItem(oldItem.xValue, oldItem.count+count));
            } else {
                // binarySearch returns -(insertion point) - 1 when x is absent, so this inserts at
                // the spot that keeps the order.
                data.add(-index-1, item);
            }

            // Set up the range
            if (data.size()==1) {
                // A single item, whether the first ever or the first after clear, sets both ends
                // of the range.
                maxValue = x;
                minValue = x;
                changed = true;
            } else if (x<minValue) {
                minValue = x;
                changed = true;
            } else if (x>maxValue) {
                maxValue = x;
                changed = true;
            }
            if (changed) {
                // Same formula as setBinWidth, recomputed only when the range changed.
                this.nBins = (int)((maxValue-minValue)/binWidth + 0.5) + 1;
            }
        }

        /**
         * Leaves changed and binWidth as they are; the next add starts the range again from its
         * own value.
         */
        public void clear() {
            data.clear();
            minValue = maxValue = 0.0;
            nBins = 0;
        }

        /**
         * Orders data sets by creation.
         */
        public int compareTo(HistogramData o) {
            return serial-o.serial;
        }
        
        @Override
        public int hashCode() {
            return serial;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof HistogramData)) { return false;}
            HistogramData hist = (HistogramData)o;
            return (serial == hist.serial);
        }

        public double getBinWidth() {
            return binWidth;
        }

        /**
         * Immutable pair of a value and how many times it was added; ordered and compared by
         * xValue alone, so two items at the same x are equal whatever their counts.
         */
        static class DataItem implements Comparable<DataItem> {
            final double xValue;
            final int count;

            DataItem(double x, int count) {
                this.xValue = x;
                this.count = count;
            }

            DataItem(double x) {
                this.xValue = x;
                this.count = 1;
            }

            public int compareTo(DataItem o) {
                // Math.signum yields -1, 0 or 1, so the cast cannot truncate a small difference to
                // zero or overflow on a large one.
                return (int)Math.signum(xValue-o.xValue);
            }

            public boolean equals(Object o) {
                if (!(o instanceof DataItem)) {
                    return false;
                }
                DataItem item = (DataItem)o;
                return (xValue==item.xValue);
            }

            public int hashCode() {
                // Folds the high and low halves of the double's bits together, as Double.hashCode
                // does, so equal xValues hash alike.
                long bit = Double.doubleToLongBits(xValue);
                int result = 17;
                result = 37*result + (int)(bit^(bit>>>32));
                return result;
            }
        }
    }
}

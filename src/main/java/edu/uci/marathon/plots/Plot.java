/*
 * Shows line and marker plots of several data sets in a Swing panel built on JFreeChart, and
 * defines shared colour constants. Each data set is an XYSeries that keeps its points in the order
 * added and allows repeated x values. plottingData holds the callers' indices, and renderingOrder
 * decides each series' dataset slot. setUpPlot runs after every change to the set list, order or
 * styles. It puts each series alone in its own XYSeriesCollection at slot i, gives it a
 * line-and-shape renderer, and installs a drawing supplier whose strokes, paints and shapes follow
 * the same order. Adding or clearing points needs no rebuild, because XYSeries notifies the chart
 * itself.
 */
package edu.uci.marathon.plots;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DrawingSupplier;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Plot class providing a 2D plotting window for Marathon.  Based on JFreeChart.
 * 
 */
public class Plot extends JPanel {

    /**
     * Public colour constants; PRB_SPECTRUM_COLOR1 and HISTOGRAM_COLOR are the same objects as
     * RMS_SPECTRUM_COLOR and SEGMENT_COLOR.
     */
    public static final Color DATA_COLOR = new Color(211, 82, 56);
    public static final Color ANIMATED_COLOR = new Color(66, 62, 197);
    public static final Color REFERENCE_COLOR = new Color(79, 152, 92);
    public static final Color MT_COLOR = Color.BLACK;
    public static final Color SEGMENT_COLOR = new Color(44, 88, 219);
    public static final Color PREV_COLOR = new Color(119, 151, 192);
    public static final Color HIGHLIGHT_COLOR = new Color(206, 29, 109);
    public static final Color RMS_SPECTRUM_COLOR = new Color(0x47, 0x8c, 0xa1);
    public static final Color PRB_SPECTRUM_COLOR1 = RMS_SPECTRUM_COLOR;
    public static final Color PRB_SPECTRUM_COLOR2 = new Color(0x43, 0xa1, 0x44);
    public static final Color HISTOGRAM_COLOR = SEGMENT_COLOR;

    /**
     * Series in the order they were added; callers' data set numbers index this list.
     */
    private List<XYSeries> plottingData = new LinkedList<XYSeries>();
    /** Datasets used for plotting. At any given time this should be consistent
        with plottingData but this changes less often. */
    private List<XYSeriesCollection> dataSets = new LinkedList<XYSeriesCollection>();
    /**
     * Series in slot order: entry k is registered as dataset k with renderer k.
     */
    private List<XYSeries> renderingOrder = new LinkedList<XYSeries>();
    /**
     * Styles keyed by the series key, which is the name passed to addDataSet, so two data sets
     * with the same name share one entry, whichever was set last.
     */
    private Map<Comparable, PlotDataStyle> lineStyles = new HashMap<Comparable, PlotDataStyle>();

    /**
     * Starts with an empty collection; the per-series datasets are registered later by index in
     * setUpPlot. Legend on, tooltips and URLs off.
     */
    private JFreeChart chart =
        ChartFactory.createXYLineChart(
                "No Title",
                "x",
                "y",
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
     * Both axes fit the data rather than always including zero, but with sticky zero a range that
     * reaches zero stops there instead of adding a margin past it.
     */
    private void initializePlot() {
        xAxis.setAutoRange(true);
        xAxis.setAutoRangeIncludesZero(false);
        xAxis.setAutoRangeStickyZero(true);
        yAxis.setAutoRange(true);
        yAxis.setAutoRangeIncludesZero(false);
        yAxis.setAutoRangeStickyZero(true);

        setLayout(new BorderLayout());
        add(chartPanel);
    }

    public Plot() {
        super();
        initializePlot();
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

    /**
     * Builds a new axis of the wanted kind, carries over only the label and the auto-range flag,
     * then swaps it in. xAxis is reassigned so later setters act on the new axis. The include-zero
     * and sticky-zero settings made in initializePlot are not carried over.
     */
    public void setXLog(boolean logarithmic) {
        String label = xAxis.getLabel();
        boolean autorange = xAxis.isAutoRange();

        if (logarithmic) {
            xAxis = new LogarithmicAxis(label);
        } else {
            xAxis = new NumberAxis(label);
        }
        xAxis.setAutoRange(autorange);
        plot.setDomainAxis(xAxis);
    }

    /**
     * Same steps as setXLog, for the y axis.
     */
    public void setYLog(boolean logarithmic) {
        String label = yAxis.getLabel();
        boolean autorange = yAxis.isAutoRange();

        if (logarithmic) {
            yAxis = new LogarithmicAxis(label);
        } else {
            yAxis = new NumberAxis(label);
        }
        yAxis.setAutoRange(autorange);
        plot.setRangeAxis(yAxis);
    }

    /**
     * XYSeries.add notifies its listeners, so the chart redraws without setUpPlot; the point is
     * appended, since the series does not sort.
     */
    public void addPoint(int dataSetNum, double x, double y) {
        if (dataSetNum>=plottingData.size()) {
            throw new IllegalArgumentException("Trying to add a point to nonexisting data series in Plot.addPoint");
        }
        XYSeries series = plottingData.get(dataSetNum);
        series.add(x, y);        
    }

    /**
     * An index past the end is ignored rather than reported.
     */
    public void clear(final int dataSetNum) {
        if (dataSetNum>=plottingData.size()) {
            return;
        }
        XYSeries series = plottingData.get(dataSetNum);
        series.clear();
    }

    public void clear() {
        for (XYSeries series : plottingData) {
            series.clear();
        }
    }

    /**
     * The new series gets the default style: black, width 1 and circle markers.
     */
    public int addDataSet(String name) {
        // With autoSort off, points stay in insertion order so lines join them as they were added;
        // duplicate x values are allowed.
        XYSeries series = new XYSeries(name, false, true);
        plottingData.add(series);

        // We will render this last.  This is the back of the z-axis.  Objects that were adding
        // later will be on top of this one.
        renderingOrder.add(series);

        // Set up the drawing style
        lineStyles.put(series.getKey(), new PlotDataStyle());
        setUpPlot();

        // Return the index of the added data set
        return plottingData.size()-1;
    }

    /**
     * Same steps as the one-argument form, but with the caller's style.
     */
    public int addDataSet(String name, PlotDataStyle style) {
        XYSeries series = new XYSeries(name, false, true);
        plottingData.add(series);

        // We will render this last.  This is the back of the z-axis.  Objects that were adding
        // later will be on top of this one.
        renderingOrder.add(series);

        // Set up the drawing style
        lineStyles.put(series.getKey(), style);
        setUpPlot();

        // Return the index of the added data set
        return plottingData.size()-1;
    }

    /**
     * Replaces the style stored under the series name and rebuilds the renderers and the drawing
     * supplier.
     */
    public void setLineStyle(final int num, PlotDataStyle style) {
        XYSeries series = plottingData.get(num);
        lineStyles.put(series.getKey(), style);
        setUpPlot();
    }

    /**
     * Data sets after the removed one move down by one index, so indices a caller holds for them
     * change.
     */
    public void removeDataSet(final int num) {
        if (num>=plottingData.size()) {
            throw new IndexOutOfBoundsException("Index is out of range in Plot.removeDataSet");
        }
        XYSeries series = plottingData.get(num);
        plottingData.remove(num);
        renderingOrder.remove(series);
        lineStyles.remove(series);
        setUpPlot();
    }

    /**
     * position indexes renderingOrder after the series has been taken out, so it must lie between
     * 0 and the number of series minus one.
     */
    public void setRenderingOrder(final int dataSetIndex, final int position) {
        XYSeries series = plottingData.get(dataSetIndex);
        renderingOrder.remove(series);
        renderingOrder.add(position, series);
        setUpPlot();
    }

    /**
     * Re-registers every series at its slot, reusing collections from earlier builds. dataSets
     * only grows, so after a removal the surplus collections stay in the list unregistered.
     */
    @SuppressWarnings("unchecked")
    private void setUpPlot() {
        // Deregister any datasets which may exist
        for (int i=0, size=dataSets.size(); i<size; ++i) {
            // Clears every slot the last build may have used, going by the old size of dataSets.
            plot.setDataset(i, null);
        }
        // Tops up the list so there is one collection per series; the loop below takes them in
        // step with renderingOrder.
        while (dataSets.size()<renderingOrder.size()) {
            dataSets.add(new XYSeriesCollection());
        }

        List<Stroke> strokeList = new LinkedList<Stroke>();
        List<Stroke> outlineStrokeList = new LinkedList<Stroke>();
        List<Paint> paintList = new LinkedList<Paint>();
        List<Paint> outlinePaintList = new LinkedList<Paint>();
        List<Shape> shapeList = new LinkedList<Shape>();
        
        Iterator<XYSeries> si = renderingOrder.iterator();
        Iterator<XYSeriesCollection> di = dataSets.iterator();
        int i=0;
        while (si.hasNext()) {
            XYSeries series = si.next();
            XYSeriesCollection dataSet = di.next();
            // Each collection holds exactly one series, so each series has its own slot and
            // renderer.
            dataSet.removeAllSeries();
            dataSet.addSeries(series);
            plot.setDataset(i, dataSet);

            PlotDataStyle style = lineStyles.get(series.getKey());
            assert(style != null) : "Can not find a data style in Plot.setUpPlot.  Series: "+series.toString();
            float lineWidth = style.getLineWidth();
            Shape marker = style.getMarker();
            Stroke stroke = new BasicStroke(lineWidth);
            Color color = style.getColor();

            // Lines are drawn only for a positive width and markers only for a non-null marker; a
            // style with width 0 and a marker gives a scatter plot.
            plot.setRenderer(i++, new XYLineAndShapeRenderer(lineWidth>0.0, marker!=null));

            // Filled in slot order with one entry per series; the outline stroke and paint reuse
            // the series' stroke and colour.
            strokeList.add(stroke);
            outlineStrokeList.add(stroke);
            paintList.add(color);
            outlinePaintList.add(color);
            shapeList.add(marker);
        }
        // A fresh supplier is installed on every rebuild, so its sequences start again from the
        // first series.
        plot.setDrawingSupplier(new MyDrawingSupplier(
                strokeList,
                outlineStrokeList,
                paintList,
                outlinePaintList,
                shapeList));
    }

    /**
     * Hands out strokes, paints and shapes from fixed lists, in list order, and starts again at
     * the head when a list runs out.
     */
    static class MyDrawingSupplier implements DrawingSupplier {
        
        /** The stroke sequence. */
        protected List<Stroke> strokeList;

        /** An iterator that cycles through the stroke sequence. */
        protected Iterator<Stroke> strokeIt;

        /** The list of outline stroke objects */
        protected List<Stroke> outlineStrokeList;

        /** An iterator that cycles through the outline stroke sequence. */
        protected Iterator<Stroke> outlineStrokeIt;

        /** The paint sequence. */
        protected List<Paint> paintList;

        /** An iterator that cycles through the paint sequence. */
        protected Iterator<Paint> paintIt;

        /** The outline paint sequence. */
        protected List<Paint> outlinePaintList;

        /** An iterator that cycles through the outline paint sequence. */
        protected Iterator<Paint> outlinePaintIt;

        /** The shape sequence. */
        protected List<Shape> shapeList;

        /** An iterator that cycles through the shape sequence. */
        protected Iterator<Shape> shapeIt;

        MyDrawingSupplier() {
            this.paintIt = (new ArrayList<Paint>()).iterator();
            this.outlinePaintIt = (new ArrayList<Paint>()).iterator();
            this.strokeIt = (new ArrayList<Stroke>()).iterator();
            this.outlineStrokeIt = (new ArrayList<Stroke>()).iterator();
            this.shapeIt = (new ArrayList<Shape>()).iterator();
        }

        /**
         * Keeps the given lists without copying and starts each iterator at its head. The lists
         * must not change afterwards, or the live iterators throw ConcurrentModificationException.
         */
        MyDrawingSupplier(
                final List<Stroke> strokeList,
                final List<Stroke> outlineStrokeList,
                final List<Paint> paintList,
                final List<Paint> outlinePaintList,
                final List<Shape> shapeList) {
            this.strokeList = strokeList;
            this.outlineStrokeList = outlineStrokeList;
            this.paintList = paintList;
            this.outlinePaintList = outlinePaintList;
            this.shapeList = shapeList;
            this.paintIt = paintList.iterator();
            this.outlinePaintIt = outlinePaintList.iterator();
            this.strokeIt = strokeList.iterator();
            this.outlineStrokeIt = outlineStrokeList.iterator();
            this.shapeIt = shapeList.iterator();
        }

        /**
         * Wraps round: with three series, the fourth call returns the first paint again. With an
         * empty list the fresh iterator is also empty, so next() throws NoSuchElementException.
         */
        public Paint getNextPaint() {
            if (!paintIt.hasNext()) {
                paintIt = paintList.iterator();
            }
            return paintIt.next();
        }

        public Paint getNextOutlinePaint() {
            if (!outlinePaintIt.hasNext()) {
                outlinePaintIt = outlinePaintList.iterator();
            }
            return outlinePaintIt.next();
        }

        public Stroke getNextStroke() {
            if (!strokeIt.hasNext()) {
                strokeIt = strokeList.iterator();
            }
            return strokeIt.next();
        }

        public Stroke getNextOutlineStroke() {
            if (!outlineStrokeIt.hasNext()) {
                outlineStrokeIt = outlineStrokeList.iterator();
            }
            return outlineStrokeIt.next();
        }

        public Shape getNextShape() {
            if (!shapeIt.hasNext()) {
                shapeIt = shapeList.iterator();
            }
            return shapeIt.next();
        }
    }    
}

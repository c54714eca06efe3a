/*
 * Shows one tracking series in a JFreeChart window as one of five plots: x-y positions, length
 * against time, velocity against time, perpendicular flop against time, or residue from the fitted
 * segments. The replot methods clear and refill a fixed set of XYSeries fields. initializePlot
 * decides which of those series go into which numbered dataset, with which renderer and drawing
 * supplier, so it must run before replot whenever the plot type changes. Buttons and the file
 * field switch among data.trackingData; each switch stops the animation, resets prev_point, loads
 * the data, replots and restarts. A Swing timer moves a highlighted marker through the x-y track,
 * and the drawing suppliers hand out paint, stroke and shape in list order.
 */
package edu.uci.marathon.plots;

import edu.uci.marathon.DataPoint;
import edu.uci.marathon.Debug;
import edu.uci.marathon.EndPoint;
import edu.uci.marathon.MainData;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.MicroTubule;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.Utils;
import edu.uci.marathon.WrongFileFormat;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DrawingSupplier;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Receives button clicks, timer ticks and outside notifications through actionPerformed, and check
 * box changes through itemStateChanged. It registers with Marathon in initialize and unregisters
 * in close.
 */
public class PlotWindow extends PlotWindowTemplate implements ActionListener, ItemListener
{
    /**
     * Type codes used by the three-argument constructor, clickButton, replot and initializePlot;
     * DT selects the residue plot.
     */
    public static final int PLOT_TYPE_XY = 1;
    public static final int PLOT_TYPE_LT = 2;
    public static final int PLOT_TYPE_VT = 3;
    public static final int PLOT_TYPE_HT = 4;
    public static final int PLOT_TYPE_DT = 5;

    /**
     * Zero after the one-argument constructor, which matches no type code until a plot button sets
     * it.
     */
    private int plot_type;
    /**
     * Null when no series is selected; replot then does nothing and checkButtons disables
     * navigation.
     */
    private TrackingSeries ts;
    private MainData data;
    private Timer timer;
    /**
     * Index of the point last drawn by xyAnimation; -1 makes the next tick draw index 0.
     */
    private int prev_point;

    /**
     * Created once and reused: replot methods clear and refill them, and initializePlot or
     * startAnimation place them into fresh collections, so content changes redraw the chart.
     */
    private XYSeries track = new XYSeries("Tracking Data");
    private XYSeries reference = new XYSeries("Reference Data");
    private XYSeries segments = new XYSeries("Segments");
    private XYSeries zero = new XYSeries("Zero Line");
    private XYSeries microtubule = new XYSeries("Microtubule");
    private XYSeries animated = new XYSeries("Animated");
    /**
     * Only the chart's starting dataset; initializePlot replaces dataset 0.
     */
    private XYSeriesCollection dataSet = new XYSeriesCollection();
    /**
     * Arguments turn the legend on and tooltips and URLs off; the legend becomes subtitle 0, which
     * the replot methods count on.
     */
    private JFreeChart chart = ChartFactory.createXYLineChart("No Title", "x", "y", dataSet, PlotOrientation.VERTICAL, true,
            false, false);
    private XYPlot plot = (XYPlot) chart.getPlot();
    private ChartPanel chartPanel = new ChartPanel(chart);
    /**
     * createXYLineChart builds number axes for both domain and range, so these casts hold.
     */
    private NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
    private NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();

    /**
     * Create a PlotWindow object without tracking series data.
     */
    public PlotWindow(MainData data)
    {
        initialize(data);
    }

    /**
     * Construct a new PlotWindow object on the given plot type with the given tracking series data.
     */
    public PlotWindow(MainData data, int plot_type, TrackingSeries ts)
    {
        initialize(data);

        // Stored before the null check, so the type is kept even when the window opens without a
        // series.
        this.plot_type = plot_type;

        // Without a series the window opens with an empty chart, and the controls stay as
        // initialize left them.
        if (ts == null)
            return;

        this.ts = ts;
        fileNameText.setText(this.ts.getDataFile().getName());
        // Data is loaded before the click, because the click runs actionPerformed, which plots
        // from ts.
        getData();
        // doClick runs actionPerformed with that button's command, so setup follows the same path
        // as a user click.
        clickButton(plot_type);
    }

    /**
     * Initializes the components and adds listeners
     */
    private void initialize(MainData data)
    {
        // set auto ranging
        xAxis.setAutoRange(true);
        // Without forced zero the axes fit tightly around data far from the origin, for example
        // positions between 5000 and 5200 nm.
        xAxis.setAutoRangeIncludesZero(false);
        xAxis.setAutoRangeStickyZero(false);
        yAxis.setAutoRange(true);
        yAxis.setAutoRangeIncludesZero(false);
        yAxis.setAutoRangeStickyZero(false);

        // Paired with unregisterListener in close.
        Marathon.registerListener(this);
        this.data = data;
        timer = null;
        // -1 so the first animation tick shows point 0.
        prev_point = -1;

        setTitle("Data Plot");

        // set the layout for the plot panel
        plotPanel.setLayout(new BorderLayout());
        plotPanel.add(chartPanel);
        // pack sizes the frame around the chart panel before it is shown.
        pack();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setVisible(true);

        // ActionCommands
        xyPlotButton.setActionCommand("XY Plot");
        // These strings are compared in actionPerformed, so renaming one means changing its
        // matching branch there.
        ltPlotButton.setActionCommand("LT Plot");
        vtPlotButton.setActionCommand("VT Plot");
        htPlotButton.setActionCommand("HT Plot");
        residuesPlotButton.setActionCommand("Residues Plot");
        prevButton.setActionCommand("Previous File");
        nextButton.setActionCommand("Next File");
        fileNameText.setActionCommand("File");

        // Listeners
        xyPlotButton.addActionListener(this);
        ltPlotButton.addActionListener(this);
        vtPlotButton.addActionListener(this);
        htPlotButton.addActionListener(this);
        residuesPlotButton.addActionListener(this);
        prevButton.addActionListener(this);
        nextButton.addActionListener(this);
        fileNameText.addActionListener(this);
        // Both check boxes start disabled; checkButtons and the XY branch enable them later.
        animatePlotCheckBox.addItemListener(this);
        animatePlotCheckBox.setEnabled(false);
        showReferenceCheckBox.addItemListener(this);
        // Reference visibility is a shared static flag, so every window follows the last toggle
        // the next time it replots.
        showReferenceCheckBox.setSelected(Marathon.showReference);
        showReferenceCheckBox.setEnabled(false);

        // Closing through the title bar also goes through close, so the timer stops and the
        // listener is removed.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                closePlot(we);
            }
        });

        // ts is still null here, so this disables navigation and both check boxes; the
        // three-argument constructor enables them later through clickButton.
        checkButtons();
    }

    /**
     * Handle window closing events
     */
    private void closePlot(WindowEvent we)
    {
        close();
    }

    // Closes the plot window
    private void close()
    {
        setVisible(false);
        // The timer is stopped before dispose so no later tick calls xyAnimation on a closed
        // window.
        if (timer != null)
            timer.stop();
        Marathon.unregisterListener(this);
        dispose();
    }

    /**
     * Handles all of the user-based events
     */
    public void actionPerformed(ActionEvent ae)
    {
        // Dispatches on the action command; every branch falls through to checkButtons, which
        // updates enabled controls after the series may have changed.
        int i;
        String ac = ae.getActionCommand();
        Object source = ae.getSource();

        // Timer ticks are recognised by their source and handled before any command comparison.
        if (source == timer)
        {
            xyAnimation();
            return;
        }

        // Compares with == against the same literals given to setActionCommand; equal Java string
        // literals are one shared object, so those commands match.
        if (ac == "Next File")
        {
            // Stops one short of the end so get(i + 1) stays in range, and a last series leaves
            // nothing to do; series are matched by serial. With three series and ts at index 1, ts
            // becomes index 2.
            for (i = 0; i < data.trackingData.size() - 1; i++)
            {
                if (data.trackingData.get(i).getSerial() == ts.getSerial())
                {
                    // Stop the timer and reset the index before switching series, so a tick never
                    // indexes the new series with the old position. startAnimation only restarts
                    // the timer on the XY plot with the check box selected.
                    stopAnimation();
                    prev_point = -1;
                    ts = data.trackingData.get(i + 1);
                    fileNameText.setText(ts.getDataFile().getName());

                    getData();
                    replot();
                    startAnimation();
                    break;
                }
            }
        }
        else if (ac == "Previous File")
        {
            // Starts at 1 so get(i - 1) stays in range; the first series has no predecessor.
            for (i = 1; i < data.trackingData.size(); i++)
            {
                if (data.trackingData.get(i).getSerial() == ts.getSerial())
                {
                    stopAnimation();
                    prev_point = -1;
                    ts = data.trackingData.get(i - 1);
                    fileNameText.setText(ts.getDataFile().getName());

                    getData();
                    replot();
                    startAnimation();
                    break;
                }
            }
        }
        else if (ac == "File")
        {
            // The typed name is matched against each series' data file name. The first match wins,
            // and unmatched text leaves the current series in place with the text as typed.
            String filename = fileNameText.getText();

            for (i = 0; i < data.trackingData.size(); i++)
            {
                TrackingSeries series = data.trackingData.get(i);
                if (filename.equals(series.getDataFile().getName()))
                {
                    stopAnimation();
                    prev_point = -1;
                    ts = series;

                    fileNameText.setText(ts.getDataFile().getName());

                    getData();
                    replot();
                    startAnimation();
                    break;
                }
            }
        }
        else if (ac == "XY Plot")
        {
            // initializePlot runs before startAnimation because startAnimation replaces the XY
            // layout with its animated one; replot fills the series last. Only this branch enables
            // the animation check box.
            plot_type = PLOT_TYPE_XY;
            initializePlot();
            animatePlotCheckBox.setEnabled(true);
            startAnimation();
            replot();
        }
        else if (ac == "LT Plot")
        {
            // Non-XY types disable the check box and stop a running timer; the initializePlot
            // inside stopAnimation then already sees the new plot_type.
            plot_type = PLOT_TYPE_LT;
            initializePlot();
            animatePlotCheckBox.setEnabled(false);
            stopAnimation();
            replot();
        }
        else if (ac == "VT Plot")
        {
            plot_type = PLOT_TYPE_VT;
            initializePlot();
            animatePlotCheckBox.setEnabled(false);
            stopAnimation();
            replot();
        }
        else if (ac == "HT Plot")
        {
            plot_type = PLOT_TYPE_HT;
            initializePlot();
            animatePlotCheckBox.setEnabled(false);
            stopAnimation();
            replot();
        }
        else if (ac == "Residues Plot")
        {
            plot_type = PLOT_TYPE_DT;
            initializePlot();
            animatePlotCheckBox.setEnabled(false);
            stopAnimation();
            replot();
        }
        else if (ac == "Updated")
        {
            // Only a notification from the shown series is acted on. The timer is stopped before
            // replotting and restarted from index 0 afterwards.
            if (source == ts)
            {
                stopAnimation();
                replot();
                prev_point = -1;
                startAnimation();
            }
        }
        else if (ac == "Closed")
        {
            // Closes this window when its own series reports being closed.
            if (source == ts)
                close();
        }
        else if (ac == "Data Changed")
        {
            // When the shown series has left the list, the window drops it; checkButtons then
            // disables the controls, and the chart keeps its last drawn points.
            if (data.trackingData.indexOf(ts) == -1)
            {
                stopAnimation();
                prev_point = -1;
                ts = null;
                fileNameText.setText("No file selected");
            }
        }

        // Runs after every command; with an empty list it also sets ts to null.
        checkButtons();
    }

    /**
     * Handles item events from the check boxes.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        ItemSelectable is = ie.getItemSelectable();
        int state = ie.getStateChange();

        // Deselecting stops the timer; selecting starts it only if the XY plot is shown.
        if (is == animatePlotCheckBox)
        {
            if (state == ItemEvent.DESELECTED)
                stopAnimation();

            else if (state == ItemEvent.SELECTED)
                startAnimation();
        }
        else if (is == showReferenceCheckBox)
        {
            // Writes the shared flag but redraws only this window.
            Marathon.showReference = state == ItemEvent.SELECTED;
            replot();
        }
    }

    /**
     * Replots the graph path in response to any changes made
     */
    private void replot()
    {
        // Fills the series for the current type; which datasets and renderers show them was set
        // earlier by initializePlot.
        if (ts == null)
            return;

        if (plot_type == PLOT_TYPE_XY)
            replotXY();

        else if (plot_type == PLOT_TYPE_LT)
            replotLT();

        else if (plot_type == PLOT_TYPE_VT)
            replotVT();

        else if (plot_type == PLOT_TYPE_HT)
            replotHT();

        else if (plot_type == PLOT_TYPE_DT)
            replotDL();

    }

    /**
     * Sets up the graph path and axis
     */
    private void initializePlot()
    {
        // clears the datasets
        plot.setDataset(0, null);
        plot.setDataset(1, null);
        plot.setDataset(2, null);
        plot.setDataset(3, null);
        plot.setDataset(4, null);

        // need to change some of the properies depending on the type of plot
        // XYPlot
        if (plot_type == PLOT_TYPE_XY)
        {
            chart.setTitle("X-Y Data Plot");
            xAxis.setLabel("x [nm]");
            yAxis.setLabel("y [nm]");

            XYSeriesCollection c_track = new XYSeriesCollection();
            XYSeriesCollection c_mt = new XYSeriesCollection();

            c_track.addSeries(track);
            c_track.addSeries(reference);
            c_mt.addSeries(microtubule);

            // Its lists hold data, reference and microtubule entries, one for each of the three
            // series placed below.
            plot.setDrawingSupplier(new XYDrawingSupplier());

            plot.setDataset(0, c_track);
            plot.setDataset(1, c_mt);

            // Shapes without lines draw tracking points as dots; lines without shapes draw the
            // microtubule as a line between its two end points.
            plot.setRenderer(0, new XYLineAndShapeRenderer(false, true));
            plot.setRenderer(1, new XYLineAndShapeRenderer(true, false));
        }
        // LTPlot
        else if (plot_type == PLOT_TYPE_LT)
        {
            chart.setTitle("L-T Data Plot");
            xAxis.setLabel("time [s]");
            yAxis.setLabel("length [nm]");

            XYSeriesCollection c_seg = new XYSeriesCollection();
            XYSeriesCollection c_track = new XYSeriesCollection();

            c_seg.addSeries(segments);
            c_track.addSeries(track);
            c_track.addSeries(reference);

            plot.setDataset(0, c_seg);
            plot.setDataset(1, c_track);

            plot.setDrawingSupplier(new LTDrawingSupplier());

            // Segment end points are joined by lines with markers; track and reference are points
            // only.
            plot.setRenderer(0, new XYLineAndShapeRenderer(true, true));
            plot.setRenderer(1, new XYLineAndShapeRenderer(false, true));
        }
        // HT Plot
        else if (plot_type == PLOT_TYPE_HT)
        {
            chart.setTitle("Perpendicular Flop");
            xAxis.setLabel("time [s]");
            yAxis.setLabel("flop [nm]");

            XYSeriesCollection c_track = new XYSeriesCollection();

            c_track.addSeries(track);

            plot.setDataset(0, c_track);

            // A single-entry supplier, so the one series uses small dots in the data colour.
            plot.setDrawingSupplier(new ResidueDrawingSupplier());

            plot.setRenderer(0, new XYLineAndShapeRenderer(false, true));
        }
        // Residue plot
        else if (plot_type == PLOT_TYPE_DT)
        {
            chart.setTitle("Residue");
            xAxis.setLabel("time [s]");
            yAxis.setLabel("residue [nm]");

            XYSeriesCollection c_track = new XYSeriesCollection();

            c_track.addSeries(track);

            plot.setDataset(0, c_track);

            plot.setDrawingSupplier(new ResidueDrawingSupplier());

            plot.setRenderer(0, new XYLineAndShapeRenderer(false, true));
        }
        // VTPlot
        else
        {
            chart.setTitle("Frame to Frame Velocity");
            xAxis.setLabel("time [s]");
            yAxis.setLabel("velocity [nm/s]");

            // Empties the chart's starting collection; the collections built below replace it at
            // the plot.
            dataSet.removeAllSeries();
            XYSeriesCollection c_seg = new XYSeriesCollection();
            XYSeriesCollection c_track = new XYSeriesCollection();
            XYSeriesCollection c_zero = new XYSeriesCollection();

            c_seg.addSeries(segments);
            c_track.addSeries(track);
            c_track.addSeries(reference);
            c_zero.addSeries(zero);

            plot.setDataset(0, c_seg);
            plot.setDataset(1, c_track);
            plot.setDataset(2, c_zero);

            plot.setDrawingSupplier(new VTDrawingSupplier());

            // The step renderer draws segment velocities as flat steps; the zero line is drawn as
            // a plain line.
            plot.setRenderer(0, new XYStepRenderer());
            plot.setRenderer(1, new XYLineAndShapeRenderer(false, true));
            plot.setRenderer(2, new XYLineAndShapeRenderer(true, false));
        }
    }

    /**
     * Add the data for the x-y plot.
     */
    private void replotXY()
    {
        // Subtitle 0 is the legend; a second one is the rms or no-data text added by the flop or
        // residue plots.
        if (chart.getSubtitleCount() > 1)
            chart.removeSubtitle(chart.getSubtitle(1));

        // Extremes stay 0 when there is no data, which gives the zero-length ranges handled at the
        // end.
        double mx = 0.0;
        double Mx = 0.0;
        double my = 0.0;
        double My = 0.0;

        clear();

        if (ts.haveData())
        {
            Iterator<DataPoint> it = ts.getTrackingData().iterator();
            // The first point seeds the four extremes, so no sentinel values are needed.
            DataPoint dp = it.next();
            // Scaled by the series resolution; multiplying by 1e9 then gives the nanometres of the
            // axis labels.
            double x = dp.xCoordinate * ts.getMyOptions().x_resolution;
            double y = dp.yCoordinate * ts.getMyOptions().y_resolution;

            track.add(x * 1e9, y * 1e9);
            mx = x;
            Mx = x;
            my = y;
            My = y;

            while (it.hasNext())
            {
                dp = it.next();
                x = dp.xCoordinate * ts.getMyOptions().x_resolution;
                y = dp.yCoordinate * ts.getMyOptions().y_resolution;

                track.add(x * 1e9, y * 1e9);
                if (x < mx)
                    mx = x;
                if (x > Mx)
                    Mx = x;
                if (y < my)
                    my = y;
                if (y > My)
                    My = y;
            }
        }

        reference.clear();
        if (Marathon.showReference)
        {
            // Reference data is read only if it has not been checked yet.
            if (!ts.isReferenceChecked())
                ts.readReferenceData();
            if (ts.haveReference())
            {
                Iterator<DataPoint> it = ts.getReferenceData().iterator();
                while (it.hasNext())
                {
                    DataPoint dp = it.next();
                    // Reference points are scaled by 1e9 only, without the series resolution used
                    // for the track.
                    reference.add(dp.xCoordinate * 1e9, dp.yCoordinate * 1e9);
                }
            }
        }

        microtubule.clear();
        if (ts.haveMT())
        {
            MicroTubule mt = ts.getMT();
            // The microtubule's begin and end points give one line segment.
            microtubule.add(mt.x_b * 1e9, mt.y_b * 1e9);
            microtubule.add(mt.x_e * 1e9, mt.y_e * 1e9);
        }

        // keeps the x and y plots on a square scale
        double dx = (Mx - mx) / 2.0;
        double dy = (My - my) / 2.0;
        double tmx = 0.0;
        double tmy = 0.0;
        double tMx = 0.0;
        double tMy = 0.0;

        if (dx > dy) // x > y so change values for y plot
        {
            tmy = my + dy - (dx * 1.1);
            tMy = my + dy + (dx * 1.1);
            tmx = mx - (dx * 0.1);
            tMx = Mx + (dx * 0.1);
        }
        else
        // y > x so change values for x plot
        {
            tmx = mx + dx - (dy * 1.1);
            tMx = mx + dx + (dy * 1.1);
            tmy = my - (dy * 0.1);
            tMy = My + (dy * 0.1);
        }

        // setRange switches auto ranging off on these axes; the other plot types switch it back
        // on.
        xAxis.setRange(tmx * 1e9, tMx * 1e9);
        yAxis.setRange(tmy * 1e9, tMy * 1e9);
        // With no data, or all points in one place, these ranges have zero length and nothing is
        // drawn, so the axes scale automatically instead.
        if (dx == 0.0 && dy == 0.0)
        {
            xAxis.setAutoRange(true);
            yAxis.setAutoRange(true);
        }
    }

    /**
     * Add the data for the L-T plot.
     */
    private void replotLT()
    {
        // scales the axes to fit all of the data points on the plot
        xAxis.setAutoRange(true);
        yAxis.setAutoRange(true);

        // removes the extra sub title if a previous plot had one
        if (chart.getSubtitleCount() > 1)
            chart.removeSubtitle(chart.getSubtitle(1));

        clear();

        // if there is microtubule data plots it
        if (ts.haveMT())
        {
            // Tracking points are drawn only when the series has a microtubule. Time is step times
            // time_step, for example step 40 at 0.05 s gives 2 s.
            double time_step = ts.getMyOptions().time_step;

            for (DataPoint dp : ts.getTrackingData())
            {
                double t = dp.step * time_step;

                track.add(t, dp.lCoordinate * 1e9);
            }
        }

        segments.clear();
        // plots the segments
        if (ts.haveSegments())
            for (EndPoint ep : ts.getSegments().endPoints)
                segments.add(ep.time, ep.lCoordinate * 1e9);

        reference.clear();
        // if it is selectable plots the reference data
        if (Marathon.showReference)
        {
            if (!ts.isReferenceChecked())
                ts.readReferenceData();
            if (ts.haveReference())
            {
                for (DataPoint dp : ts.getReferenceData())
                    reference.add(dp.time, dp.lCoordinate * 1e9);
            }
        }
    }

    /**
     * Add the data for the V-T plot.
     */
    private void replotVT()
    {
        // sets the axes to scale automatically
        xAxis.setAutoRange(true);
        yAxis.setAutoRange(true);

        // if there is a subtitle the remove it
        if (chart.getSubtitleCount() > 1)
            chart.removeSubtitle(chart.getSubtitle(1));

        clear();

        // if there is microtubule data plot it
        if (ts.haveMT())
        {
            double time_step = ts.getMyOptions().time_step;

            for (DataPoint dp : ts.getTrackingData())
            {
                double t = dp.step * time_step;

                track.add(t, dp.velocity * 1e9);
            }
        }

        segments.clear();
        zero.clear();
        // adds the segment information to plot
        if (ts.haveSegments())
        {
            // Each pair of consecutive end points gives a flat piece at the first point's
            // velocity. Points at 0 s (10 nm/s) and 5 s give (0, 10) and (5, 10), and the last end
            // point's velocity is never drawn. The zero line runs from the first to the last end
            // point time.
            Iterator<EndPoint> it = ts.getSegments().endPoints.iterator();
            EndPoint ep1 = it.next();
            EndPoint ep2 = ep1;

            zero.add(ep1.time, 0.0);

            while (it.hasNext())
            {
                ep2 = it.next();

                segments.add(ep1.time, ep1.velocity * 1e9);
                segments.add(ep2.time, ep1.velocity * 1e9);

                ep1 = ep2;
            }
            zero.add(ep2.time, 0.0);
        }

        reference.clear();
        // plots the reference data if it is selectable
        if (Marathon.showReference)
        {
            if (!ts.isReferenceChecked())
                ts.readReferenceData();

            if (ts.haveReference())
            {
                // Reference velocity is a finite difference placed at the later time. Length going
                // from 100 to 130 nm over 0.5 s gives (30e-9 / 0.5) · 1e9 = 60 nm/s.
                Iterator<DataPoint> it = ts.getReferenceData().iterator();
                DataPoint dpo = it.next();

                while (it.hasNext())
                {
                    DataPoint dpn = it.next();
                    reference.add(dpn.time, (dpn.lCoordinate - dpo.lCoordinate) / (dpn.time - dpo.time) * 1e9);
                    dpo = dpn;
                }
            }
        }
    }

    /**
     * Add the data for the H-T plot.
     */
    private void replotHT()
    {
        // sets the axes to automatically scale
        xAxis.setAutoRange(true);
        yAxis.setAutoRange(true);

        // if there is a previously created subtitle removes it
        if (chart.getSubtitleCount() > 1)
            chart.removeSubtitle(chart.getSubtitle(1));

        clear();

        // Root mean square of the flop in nm. Values of 3 and -4 nm give sqrt((9 + 16) / 2) ≈
        // 3.54.
        double rms = 0;

        // if there is microtubule data plots it
        if (ts.haveMT())
        {
            double time_step = ts.getMyOptions().time_step;

            for (DataPoint dp : ts.getTrackingData())
            {
                double t = dp.step * time_step;
                double h = dp.hCoordinate * 1e9;

                track.add(t, h);

                rms += h * h;
            }

            rms = Math.sqrt(rms / ts.getTrackingData().size());
            // Becomes subtitle 1, which the check at the start of each replot removes next time.
            chart.addSubtitle(new TextTitle("rms = " + Utils.formatDouble(rms, 2) + " nm"));
        }
        else
            chart.addSubtitle(new TextTitle("No Microtubule"));
    }

    /**
     * Add the data for the d(t) plot
     */
    private void replotDL()
    {
        // sets the axis to automatically scale
        xAxis.setAutoRange(true);
        yAxis.setAutoRange(true);

        // if there is a previously created subtitle removes it
        if (chart.getSubtitleCount() > 1)
            chart.removeSubtitle(chart.getSubtitle(1));

        double rms = 0.0;
        clear();

        // if there are segments plots the segments information
        if (ts.haveSegments())
        {
            // Walks points and end points together. Each point up to the next end point's time
            // gets its distance from the line through ep0 with ep0's velocity. keep = 1 marks a
            // point already read but not used, either the first one or the one that passed the
            // previous end point, so the next pass uses it before advancing. With t0 = 0, l0 = 100
            // nm and v0 = 10 nm/s, a point at 2 s with l = 125 nm has a residue of 125 - 100 - 20
            // = 5 nm.
            DataPoint dp = null;
            EndPoint ep = null;
            int keep = 1;

            Iterator<DataPoint> dpIt = ts.getTrackingData().iterator();
            Iterator<EndPoint> epIt = ts.getSegments().endPoints.iterator();

            ep = epIt.next();
            dp = dpIt.next();

            while (epIt.hasNext())
            {
                EndPoint ep0 = ep;
                ep = epIt.next();

                while (dpIt.hasNext())
                {
                    if (keep == 0)
                        dp = dpIt.next();
                    else
                        keep = 0;

                    double t = dp.step * ts.getMyOptions().time_step;

                    // A point exactly at ep.time still belongs to the earlier segment; points
                    // after the last end point are never drawn.
                    if (t > ep.time)
                    {
                        keep = 1;
                        break;
                    }
                    else
                    {
                        double distance = dp.lCoordinate - ep0.lCoordinate - ep0.velocity * (t - ep0.time);
                        track.add(t, distance * 1.0e9);
                        // distance is in metres; 1e18 makes the squares nm², so rms comes out in
                        // nm.
                        rms += distance * distance * 1.0e18;
                    }
                }
            }

            // The mean is taken over all tracking points, including any left out after the last
            // end point.
            rms = Math.sqrt(rms / ts.getTrackingData().size());
            chart.addSubtitle(new TextTitle("rms = " + Utils.formatDouble(rms, 2) + " nm"));
        }
        else
            chart.addSubtitle(new TextTitle("No Segment Data"));
    }

    /**
     * Clear all of the series.
     */
    private void clear()
    {
        // segments is not cleared here; the L-T and V-T methods clear it themselves.
        track.clear();
        reference.clear();
        zero.clear();
        microtubule.clear();
        animated.clear();
    }

    /**
     * Draws the animated data points
     */
    private void xyAnimation()
    {
        // Shows one point per tick, wrapping to 0 after the last, so three points give indices 0,
        // 1, 2, 0, …; the same scaling as replotXY keeps the marker on the track.
        animated.clear();

        prev_point++;
        if (prev_point >= ts.getTrackingData().size())
            prev_point = 0;

        DataPoint dp = ts.getTrackingData().get(prev_point);

        double x = dp.xCoordinate * ts.getMyOptions().x_resolution;
        double y = dp.yCoordinate * ts.getMyOptions().y_resolution;
        animated.add(x * 1e9, y * 1e9);

    }

    /**
     * Checks what buttons need to be enabled/ disabled for the given situation
     */
    private void checkButtons()
    {
        // With no series or an empty list every optional control is disabled and ts is cleared.
        if (ts == null || data.trackingData.size() == 0)
        {
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            animatePlotCheckBox.setEnabled(false);
            showReferenceCheckBox.setEnabled(false);
            ts = null;
            return;
        }
        // Reading the reference here lets the check box show whether reference data exists before
        // it is ever plotted.
        if (!ts.isReferenceChecked())
            ts.readReferenceData();
        if (ts.haveReference())
        {
            showReferenceCheckBox.setEnabled(true);
            showReferenceCheckBox.setToolTipText("Show/Hide reference data");
        }
        else
        {
            showReferenceCheckBox.setEnabled(false);
            showReferenceCheckBox.setToolTipText("Reference data not available");
        }

        // A last series disables Next and a first one disables Previous; if ts is not found, index
        // is -1, which enables Next and disables Previous.
        int index = data.trackingData.indexOf(ts);

        // Next
        if (index < data.trackingData.size() - 1)
            nextButton.setEnabled(true);
        else
            nextButton.setEnabled(false);

        // Previous
        if (index > 0)
            prevButton.setEnabled(true);
        else
            prevButton.setEnabled(false);
    }

    /**
     * Sets the graph type to the given type.
     */
    private void clickButton(int type)
    {
        // Unknown types are only logged, leaving the plot without a layout.
        switch (type)
        {
            case PLOT_TYPE_XY: // 1
                xyPlotButton.doClick();
                break;
            case PLOT_TYPE_LT: // 2
                ltPlotButton.doClick();
                break;
            case PLOT_TYPE_VT: // 3
                vtPlotButton.doClick();
                break;
            case PLOT_TYPE_HT: // 4
                htPlotButton.doClick();
                break;
            case PLOT_TYPE_DT: // 5
                residuesPlotButton.doClick();
                break;
            default:
                Debug.println("Unknown plot type in PlotWindow");
                break;
        }
    }

    /**
     * Gets the data for the tracking series
     */
    private void getData()
    {
        // Checked only when assertions are enabled.
        assert (ts != null) : "ts is null in PlotWindow.getData!";

        // Reads only when no data is loaded and the state is neither BAD_FILE nor UNKNOWN; a
        // failed read marks BAD_FILE, so later calls do not retry.
        if (!ts.haveData() && ts.getState() != TrackingSeries.State.BAD_FILE && ts.getState() != TrackingSeries.State.UNKNOWN)
            try
            {
                Marathon.dataIOEngine.readDataFile(ts);
            }
            catch (IOException e)
            {
                ts.setState(TrackingSeries.State.BAD_FILE);
                // IOException is printed to standard output, while a WrongFileFormat only sets the
                // state.
                System.out.println(e);
            }
            catch (WrongFileFormat e)
            {
                ts.setState(TrackingSeries.State.BAD_FILE);
            }
    }

    /**
     * starts the animation sequence
     */
    private void startAnimation()
    {
        // The check box keeps its state while other plot types are shown, so the plot type is
        // checked too.
        if (plot_type == PLOT_TYPE_XY && animatePlotCheckBox.isSelected())
        {
            // Created once with this window as listener, so its ticks reach actionPerformed.
            // time_step in seconds becomes milliseconds: 0.05 s gives 50 ms, and the cast
            // truncates.
            if (timer == null)
                timer = new Timer((int) (ts.getMyOptions().time_step * 1000.0), this);

            // set the animation time to differ based on the time step of the taken data
            timer.setDelay((int) (ts.getMyOptions().time_step * 1000.0));
            timer.start();

            // Puts the animated marker in dataset 0 ahead of track and microtubule, in the same
            // order as the entries of XYAnimatedDrawingSupplier.
            XYSeriesCollection c_animated = new XYSeriesCollection();
            XYSeriesCollection c_track = new XYSeriesCollection();
            XYSeriesCollection c_mt = new XYSeriesCollection();

            c_animated.addSeries(animated);
            c_track.addSeries(track);
            c_track.addSeries(reference);
            c_mt.addSeries(microtubule);

            plot.setDrawingSupplier(new XYAnimatedDrawingSupplier());

            plot.setDataset(0, c_animated);
            plot.setDataset(1, c_track);
            plot.setDataset(2, c_mt);

            plot.setRenderer(0, new XYLineAndShapeRenderer(false, true));
            plot.setRenderer(1, new XYLineAndShapeRenderer(false, true));
            plot.setRenderer(2, new XYLineAndShapeRenderer(true, false));
        }
    }

    /**
     * stops the animation sequence
     */
    private void stopAnimation()
    {
        // Returns unless the timer is running, so the layout is rebuilt only on an actual stop.
        if (timer == null || !timer.isRunning())
            return;

        timer.stop();
        // removes the animated plot info from the graph
        initializePlot();
    }

    // animated plot drawing supplier
    static class AnimatedDrawingSupplier extends AbstractDrawingSupplier
    {
        /**
         * One entry per list, so every series gets the same 10-pixel circle in the data colour.
         */
        private static Stroke[] myStrokes = { new BasicStroke(1.0f) };
        private static Stroke[] myOutlineStrokes = { new BasicStroke(1.0f) };
        private static Paint[] myPaint = { DATA_COLOR };
        private static Shape[] myShapes = { new Ellipse2D.Float(-5.0f, -5.0f, 10.0f, 10.0f) };

        AnimatedDrawingSupplier()
        {
            strokeList = Arrays.asList(myStrokes);
            outlineStrokeList = Arrays.asList(myOutlineStrokes);
            paintList = Arrays.asList(myPaint);
            outlinePaintList = Arrays.asList(myPaint);
            shapeList = Arrays.asList(myShapes);
        }
    }

    // Residue plot drawing supplier
    static class ResidueDrawingSupplier extends AbstractDrawingSupplier
    {
        /**
         * One entry per list: every series gets 4-pixel dots in the data colour.
         */
        private static Stroke[] myStrokes = { new BasicStroke(1.0f) };
        private static Stroke[] myOutlineStrokes = { new BasicStroke(1.0f) };
        private static Paint[] myPaint = { DATA_COLOR };
        private static Shape[] myShapes = { new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f) };

        ResidueDrawingSupplier()
        {
            strokeList = Arrays.asList(myStrokes);
            outlineStrokeList = Arrays.asList(myOutlineStrokes);
            paintList = Arrays.asList(myPaint);
            outlinePaintList = Arrays.asList(myPaint);
            shapeList = Arrays.asList(myShapes);
        }
    }

    // Velocity plot drawing supplier
    static class VTDrawingSupplier extends AbstractDrawingSupplier
    {
        /**
         * Four entries for segments, data, reference and the zero line; the segment stroke is
         * wider, and the last shape has zero size so no marker shows on the zero line.
         */
        private static Stroke[] myStrokes = { new BasicStroke(2.0f), new BasicStroke(1.0f), new BasicStroke(1.0f),
                new BasicStroke(1.0f) };
        private static Stroke[] myOutlineStrokes = { new BasicStroke(2.0f), new BasicStroke(1.0f), new BasicStroke(1.0f),
                new BasicStroke(1.0f) };
        private static Paint[] myPaint = { SEGMENT_COLOR, DATA_COLOR, REFERENCE_COLOR, Color.BLACK };
        private static Shape[] myShapes = { new Ellipse2D.Float(-1.0f, -1.0f, 2.0f, 2.0f),
                new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f), new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f),
                new Ellipse2D.Float(-2.0f, -2.0f, 0.0f, 0.0f) };

        VTDrawingSupplier()
        {
            strokeList = Arrays.asList(myStrokes);
            outlineStrokeList = Arrays.asList(myOutlineStrokes);
            paintList = Arrays.asList(myPaint);
            outlinePaintList = Arrays.asList(myPaint);
            shapeList = Arrays.asList(myShapes);
        }
    }

    // Creates the drawing supplier for the L-T plot
    static class LTDrawingSupplier extends AbstractDrawingSupplier
    {
        /**
         * Three entries for segments, data and reference, matching the order of the L-T datasets.
         */
        private static Stroke[] myStrokes = { new BasicStroke(2.0f), new BasicStroke(1.0f), new BasicStroke(1.0f) };
        private static Stroke[] myOutlineStrokes = { new BasicStroke(2.0f), new BasicStroke(1.0f), new BasicStroke(1.0f) };
        private static Paint[] myPaint = { SEGMENT_COLOR, DATA_COLOR, REFERENCE_COLOR };
        private static Shape[] myShapes = { new Ellipse2D.Float(-1.5f, -1.5f, 3.0f, 3.0f),
                new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f), new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f) };

        LTDrawingSupplier()
        {
            strokeList = Arrays.asList(myStrokes);
            outlineStrokeList = Arrays.asList(myOutlineStrokes);
            paintList = Arrays.asList(myPaint);
            outlinePaintList = Arrays.asList(myPaint);
            shapeList = Arrays.asList(myShapes);
        }
    }

    // Creates the drawing supplier for the animated XY plot
    static class XYAnimatedDrawingSupplier extends AbstractDrawingSupplier
    {
        /**
         * The first entry is a 15-pixel circle in the animated colour for the marker; the last
         * entry has a 3-wide stroke and an empty shape, so the microtubule shows as a thick line.
         */
        private static Stroke[] myStrokes = { new BasicStroke(0.0f), new BasicStroke(0.0f), new BasicStroke(0.0f),
                new BasicStroke(3.0f) };
        private static Stroke[] myOutlineStrokes = { new BasicStroke(1.0f), new BasicStroke(1.0f), new BasicStroke(1.0f),
                new BasicStroke(1.0f) };
        private static Paint[] myPaint = { ANIMATED_COLOR, DATA_COLOR, REFERENCE_COLOR, MT_COLOR };
        private static Shape[] myShapes = { new Ellipse2D.Float(-7.5f, -7.5f, 15.0f, 15.0f),
                new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f), new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f),
                new Ellipse2D.Float() };

        XYAnimatedDrawingSupplier()
        {
            strokeList = Arrays.asList(myStrokes);
            outlineStrokeList = Arrays.asList(myOutlineStrokes);
            paintList = Arrays.asList(myPaint);
            outlinePaintList = Arrays.asList(myPaint);
            shapeList = Arrays.asList(myShapes);
        }
    }

    // Creates the drawing supplier for the x-y series
    static class XYDrawingSupplier extends AbstractDrawingSupplier
    {
        /**
         * Zero-width strokes give the thinnest lines; the microtubule entry uses a 3-wide stroke
         * with an empty shape.
         */
        private static Stroke[] myStrokes = { new BasicStroke(0.0f), new BasicStroke(0.0f), new BasicStroke(3.0f) };
        private static Stroke[] myOutlineStrokes = { new BasicStroke(1.0f), new BasicStroke(1.0f), new BasicStroke(1.0f) };
        private static Paint[] myPaint = { DATA_COLOR, REFERENCE_COLOR, MT_COLOR };
        private static Shape[] myShapes = { new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f),
                new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f), new Ellipse2D.Float() };

        XYDrawingSupplier()
        {
            strokeList = Arrays.asList(myStrokes);
            outlineStrokeList = Arrays.asList(myOutlineStrokes);
            paintList = Arrays.asList(myPaint);
            outlinePaintList = Arrays.asList(myPaint);
            shapeList = Arrays.asList(myShapes);
        }
    }

    // Abstract drawing supplier class
    static abstract class AbstractDrawingSupplier implements DrawingSupplier
    {
        /**
         * Each getNext method walks its list and starts again from the front when it runs out, so
         * with a two-entry list calls return A, B, A, B. The iterators start empty, so the first
         * call takes the first entry. Subclass constructors must set all five lists, and they run
         * after this constructor.
         */
        protected List<Stroke> strokeList;
        protected Iterator<Stroke> strokeIt;
        protected List<Stroke> outlineStrokeList;
        protected Iterator<Stroke> outlineStrokeIt;
        protected List<Paint> paintList;
        protected Iterator<Paint> paintIt = new ArrayList<Paint>().iterator();
        protected List<Paint> outlinePaintList;
        protected Iterator<Paint> outlinePaintIt = new ArrayList<Paint>().iterator();
        protected List<Shape> shapeList;
        protected Iterator<Shape> shapeIt;

        /**
         * Copies of the Plot colours, taken when the class is initialised.
         */
        protected static Color DATA_COLOR = Plot.DATA_COLOR;
        protected static Color ANIMATED_COLOR = Plot.ANIMATED_COLOR;
        protected static Color REFERENCE_COLOR = Plot.REFERENCE_COLOR;
        protected static Color MT_COLOR = Plot.MT_COLOR;
        protected static Color SEGMENT_COLOR = Plot.SEGMENT_COLOR;

        AbstractDrawingSupplier()
        {
            strokeIt = new ArrayList<Stroke>().iterator();
            outlineStrokeIt = new ArrayList<Stroke>().iterator();
            shapeIt = new ArrayList<Shape>().iterator();
        }

        public Paint getNextPaint()
        {
            if (!paintIt.hasNext())
                paintIt = paintList.iterator();
            return paintIt.next();
        }

        public Paint getNextOutlinePaint()
        {
            if (!outlinePaintIt.hasNext())
                outlinePaintIt = outlinePaintList.iterator();
            return outlinePaintIt.next();
        }

        public Stroke getNextStroke()
        {
            if (!strokeIt.hasNext())
                strokeIt = strokeList.iterator();
            return strokeIt.next();
        }

        public Stroke getNextOutlineStroke()
        {
            if (!outlineStrokeIt.hasNext())
                outlineStrokeIt = outlineStrokeList.iterator();
            return outlineStrokeIt.next();
        }

        public Shape getNextShape()
        {
            if (!shapeIt.hasNext())
                shapeIt = shapeList.iterator();
            return shapeIt.next();
        }
    }
}

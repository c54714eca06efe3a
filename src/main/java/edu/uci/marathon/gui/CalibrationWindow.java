/*
 * Plots a calibration curve's raw, averaged and fitted points, each with optional error bars, in a
 * Swing window. Over them it draws the spectra of one chosen tracking series, with highlighted
 * points and a shaded confidence band. The constructor binds eleven datasets to fixed plot indices
 * with matching renderers, registers the window as listener on the curve, Marathon and its own
 * controls, then shows itself and draws. Most events end in the update methods, which clear and
 * rebuild their datasets from cCurve and the current ts; the show_ flags decide what each rebuild
 * includes. Closing must go through closeWindow so the listener registrations are undone.
 */
package edu.uci.marathon.gui;

import edu.uci.marathon.CalibrationCurve;
import edu.uci.marathon.CalibrationPoint;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.MessageEngine;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.MultiscaleSpectrum.MSPoint;
import edu.uci.marathon.MultiscaleSpectrum.SpectrumType;
import edu.uci.marathon.NoCalibrationException;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.PlotDataStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.YIntervalRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Reacts to action events from the curve, the displayed series, the text fields and buttons, and
 * to item events from the check boxes and error-bar combo box.
 */
public class CalibrationWindow
    extends CalibrationWindowTemplate
    implements ActionListener, ItemListener
{
    /**
     * Tracking series currently overlaid; null means no track spectra and no confidence band are
     * drawn. It is set from fileNameText or by stepping through Marathon.data with the next and
     * previous buttons.
     */
    private TrackingSeries ts = null;

    /**
     * A regular expression for recognizing a file name/serial number string.
     */
    private static final Pattern fileIDPattern =
            Pattern.compile("\\s*(.*):(\\d+)\\s*");

    // Series colors:
    public static final Color RAW_DATA_COLOR = new Color(59, 154, 100);
    public static final Color AVERAGE_COLOR = new Color(56, 118, 154);
    public static final Color CALIBR_COLOR = new Color(40, 172, 33);
    public static final Color RANDOM_COLOR = new Color(223, 110, 18);
    public static final Color REV_FAST_COLOR = new Color(71, 124, 223);
    public static final Color REV_SLOW_COLOR = new Color(139, 71, 223);
    public static final Color FWD_FAST_COLOR = new Color(45, 191, 69);
    public static final Color FWD_SLOW_COLOR = new Color(48, 191, 139);
    public static final Color MULT_FAST_COLOR = new Color(123, 57, 80);
    public static final Color MULT_SLOW_COLOR = new Color(181, 99, 82);
    public static final Color HIGHLIGHT_COLOR_RED = new Color(191, 22, 0);
    public static final Color HIGHLIGHT_COLOR_YELLOW = new Color(211, 103, 28);
    /**
     * Alpha 64 of 255 makes the confidence band translucent.
     */
    public static final Color RANGE_COLOR = new Color(82, 211, 159, 64);

    // Data point shapes:
    public static final Shape RAW_DATA_SHAPE =    PlotDataStyle.SMALL_CIRCLE;
    public static final Shape AVERAGE_SHAPE =     PlotDataStyle.SMALL_CIRCLE;
    public static final Shape CALIBR_SHAPE =      PlotDataStyle.CIRCLE;
    /**
     * A 4 by 1 pixel bar centred horizontally, so the interval renderers cap each end of an error
     * line with a short horizontal tick.
     */
    public static final Shape ERROR_SHAPE =       new Rectangle2D.Float(-2, -1, 4, 1);
    public static final Shape RANDOM_SHAPE =      PlotDataStyle.CIRCLE;
    public static final Shape REV_FAST_SHAPE =    PlotDataStyle.CIRCLE;
    public static final Shape REV_SLOW_SHAPE =    PlotDataStyle.CIRCLE;
    public static final Shape FWD_FAST_SHAPE =    PlotDataStyle.CIRCLE;
    public static final Shape FWD_SLOW_SHAPE =    PlotDataStyle.CIRCLE;
    public static final Shape MULT_FAST_SHAPE =   PlotDataStyle.CIRCLE;
    public static final Shape MULT_SLOW_SHAPE =   PlotDataStyle.CIRCLE;
    public static final Shape HIGHLIGHT_SHAPE =   PlotDataStyle.CIRCLE;


    /**
     * Source of the raw, averaged and fitted points and of the highlight thresholds; the window
     * listens to it and redraws on its events.
     */
    private CalibrationCurve cCurve;
    /**
     * Visibility flags read by the update methods on every rebuild.
     */
    private boolean show_raw_data = true;
    /**
     * The four error flags are only changed together, from the errorBarsComboBox index in
     * itemStateChanged.
     */
    private boolean show_raw_error = false;
    private boolean show_average = false;
    private boolean show_average_error = false;
    private boolean show_calibration = true;
    private boolean show_calibration_error = false;
    private boolean show_track = true;
    private boolean show_track_error = false;
    /**
     * Each collection is emptied and refilled from scratch by its update method rather than edited
     * in place.
     */
    private XYSeriesCollection rawData = new XYSeriesCollection();
    private ErrorDataset rawDataError = new ErrorDataset();
    private XYSeriesCollection averageData = new XYSeriesCollection();
    private ErrorDataset averageDataError = new ErrorDataset();
    private XYSeriesCollection calibrationData = new XYSeriesCollection();
    private ErrorDataset calibrationDataError = new ErrorDataset();
    private XYSeriesCollection tsData = new XYSeriesCollection();
    private ErrorDataset tsDataError = new ErrorDataset();
    /**
     * Each highlight collection holds exactly one series, recreated by updateTsData, so its
     * renderer's series 0 paint applies to all of its points.
     */
    private XYSeriesCollection tsDataHighlight1 = new XYSeriesCollection();
    private XYSeriesCollection tsDataHighlight2 = new XYSeriesCollection();
    /**
     * Holds a lower and an upper series; the difference renderer at index 10 fills the area
     * between them.
     */
    private XYSeriesCollection confidenceRegion = new XYSeriesCollection();
    /**
     * Kept as fields because updateTsData must reassign per-series paint and shape whenever the
     * set of spectra changes.
     */
    private XYLineAndShapeRenderer tsRenderer =
        new XYLineAndShapeRenderer(true, true);
    private YIntervalRenderer tsErrorRenderer = new YIntervalRenderer();
    /**
     * Legend on, tooltips and URLs off; rawData is dataset 0 only until the constructor replaces
     * it.
     */
    private JFreeChart chart =
	ChartFactory.createXYLineChart("Calibration",
				       "Average Segment Duration [s]",
				       "Average value of -ln(p) (per data point)",
				       rawData,
				       PlotOrientation.VERTICAL,
				       true, false, false);
    private XYPlot plot = (XYPlot) chart.getPlot();

    /**
     * cCurve must be non-null since it is dereferenced at once. The listener registrations made
     * here are removed only in closeWindow.
     */
    public CalibrationWindow(CalibrationCurve cCurve) {
	this.cCurve = cCurve;
	cCurve.addActionListener(this);
        Marathon.registerListener(this);

        // Data and error datasets come in adjacent pairs, each paired with the renderer of the
        // same index. Under JFreeChart's default reverse rendering order, lower indices paint over
        // higher ones, so highlights sit on top and the confidence band beneath.
        plot.setDataset(0, tsDataHighlight1);
        plot.setDataset(1, tsDataHighlight2);

        plot.setDataset(2, tsData);
        plot.setDataset(3, tsDataError);

        plot.setDataset(4, calibrationData);
        plot.setDataset(5, calibrationDataError);

        plot.setDataset(6, averageData);
        plot.setDataset(7, averageDataError);

        plot.setDataset(8, rawData);
        plot.setDataset(9, rawDataError);

        plot.setDataset(10, confidenceRegion);


        // Only the track, calibration, average and raw renderers supply legend items; highlights,
        // error bars and the band get no legend entry.
        LegendItemSource[] legendSources = new LegendItemSource[4];

        XYLineAndShapeRenderer r;
        YIntervalRenderer ir;

        // tsDataHighlight1 series, red
        r = new XYLineAndShapeRenderer(false, true);
        // Shapes only, no lines, so highlighted points appear as separate red markers over the
        // track line.
        r.setPaint(HIGHLIGHT_COLOR_RED);
        r.setShape(HIGHLIGHT_SHAPE);
        plot.setRenderer(0, r);

        // tsDataHighlight2 series, yellow
        r = new XYLineAndShapeRenderer(false, true);
        r.setPaint(HIGHLIGHT_COLOR_YELLOW);
        r.setShape(HIGHLIGHT_SHAPE);
        plot.setRenderer(1, r);

        // tsData
        plot.setRenderer(2, tsRenderer);
        // The track renderer draws lines and shapes; its per-series colours are assigned later in
        // updateTsData.
        legendSources[0] = tsRenderer;

        // tsDataError
        tsErrorRenderer.setShape(ERROR_SHAPE);
        // No paint is set here because updateTsData colours each error series to match its
        // spectrum.
        plot.setRenderer(3, tsErrorRenderer);

        // calibrationData
        r = new XYLineAndShapeRenderer(true, true);
        r.setPaint(CALIBR_COLOR);
        r.setShape(CALIBR_SHAPE);
        plot.setRenderer(4, r);
        // Fitted curve drawn as connected points in the calibration colour.
        legendSources[1] = r;

        // calibrationDataError
        ir = new YIntervalRenderer();
        ir.setPaint(CALIBR_COLOR);
        ir.setShape(ERROR_SHAPE);
        plot.setRenderer(5, ir);

	// averageData
	r = new XYLineAndShapeRenderer(true, true);
        r.setPaint(AVERAGE_COLOR);
	r.setShape(AVERAGE_SHAPE);
	plot.setRenderer(6, r);
        // Averaged points joined by lines, in list order, because their series is not auto-sorted.
        legendSources[2] = r;

	// averageDataError
	ir = new YIntervalRenderer();
        ir.setPaint(AVERAGE_COLOR);
        ir.setShape(ERROR_SHAPE);
	plot.setRenderer(7, ir);

	// rawData
	r = new XYLineAndShapeRenderer(false, true);
        r.setPaint(RAW_DATA_COLOR);
	r.setShape(RAW_DATA_SHAPE);
	plot.setRenderer(8, r);
        // Raw points are drawn as markers only, so their order in the series has no visual effect.
        legendSources[3] = r;

	// rawDataError
	ir = new YIntervalRenderer();
	ir.setPaint(RAW_DATA_COLOR);
        ir.setShape(ERROR_SHAPE);
	plot.setRenderer(9, ir);

        // confidence region
        XYDifferenceRenderer confidenceRenderer = new XYDifferenceRenderer();
        // Positive and negative paints are equal, so the band looks the same whichever bound
        // happens to be higher at a point; series outlines use the same colour and no markers are
        // drawn.
        confidenceRenderer.setNegativePaint(RANGE_COLOR);
        confidenceRenderer.setPositivePaint(RANGE_COLOR);
        confidenceRenderer.setSeriesPaint(0, RANGE_COLOR);
        confidenceRenderer.setSeriesPaint(1, RANGE_COLOR);
        confidenceRenderer.setShapesVisible(false);
        plot.setRenderer(10, confidenceRenderer);

        // Replaces the default legend sources so only the four renderers collected above
        // contribute.
        chart.getLegend().setSources(legendSources);

        // BorderLayout lets the chart panel fill graphPanel.
        graphPanel.setLayout(new BorderLayout());
        graphPanel.add(new ChartPanel(chart));

	// Text fields are prefilled with the curve's current step and cutoff, and pressing Enter in
	// them is handled in actionPerformed.
	calibrationStepTextField.setActionCommand("Calibration Step");
	calibrationStepTextField.addActionListener(this);
	calibrationStepTextField.setText(Double.toString(cCurve.getStep()));

	durationCutoffTextField.setActionCommand("Duration Cutoff");
	durationCutoffTextField.addActionListener(this);
	durationCutoffTextField.setText(Double.toString(cCurve.getCutoff()));

	showDataCheckBox.setSelected(show_raw_data);
	showAverageCheckBox.setSelected(show_average);
	showCalibrationCheckBox.setSelected(show_calibration);

	// Chooses the combo index matching the starting flags: 0 all, 1 none, 2 raw, 3 average, 4
	// calibration, 5 track. With the defaults, all false, this selects 1. Item listeners are added
	// only afterwards, so these initial selections trigger no rebuild.
	if (show_raw_error) {
	    if (show_average_error && show_calibration_error) {
		// All three error regions are visible
		errorBarsComboBox.setSelectedIndex(0);
	    } else {
		// Only Raw available
		errorBarsComboBox.setSelectedIndex(2);
	    }
	} else if (show_average_error) {
	    // Only Average available
	    errorBarsComboBox.setSelectedIndex(3);
	} else if (show_calibration_error) {
	    // Only Calibration available
	    errorBarsComboBox.setSelectedIndex(4);
	} else {
	    // All error regions are invisible
	    errorBarsComboBox.setSelectedIndex(1);
	}

	showDataCheckBox.addItemListener(this);
	showAverageCheckBox.addItemListener(this);
	showCalibrationCheckBox.addItemListener(this);
	errorBarsComboBox.addItemListener(this);

	fileNameText.addActionListener(this);

        nextButton.addActionListener(this);
        previousButton.addActionListener(this);
        updateButton.addActionListener(this);

        // Closing is routed to closeWindow, which unregisters listeners before disposing.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) { closeWindow(e); }
            });

	setTitle("Calibration");
	// Sizes and shows the frame before the first draw.
	pack();
	setVisible(true);

	// We need to handle the close window event ourselves.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // First population of every dataset; until now they are all empty.
        updatePlot();
    }

    /**
     * (Re)calculate raw score data and associated errors to display.
     */
    private void updateRawData() {
	// Clear the current series
	rawData.removeAllSeries();
	// Both the points and the error bars are cleared even when hidden, so turning a flag off
	// removes stale data.
	rawDataError.removeAllSeries();

        if (show_raw_data) {	// Show raw score data
	    // Not auto-sorted and duplicates allowed, so many points sharing one duration are all kept
	    // in the curve's own order.
	    XYSeries ser = new XYSeries("Raw Data", false, true);

            if (show_raw_error) {
                // The error series is always series 0 of rawDataError, matching the index passed
                // to add below.
                rawDataError.addSeries("Raw Error");
            }

            // getRawData yields a list of lists; both levels are flattened into one series.
            Iterator i = cCurve.getRawData().iterator();
            while (i.hasNext()) {
                Iterator j = ((List)i.next()).iterator();
                while (j.hasNext()) {
                    CalibrationPoint p = (CalibrationPoint)j.next();
                    ser.add(p.d, p.prb);
                    if (show_raw_error) {
                        // Each bar runs from prb minus sigma to prb plus sigma, e.g. prb 2.0 with
                        // sigma 0.5 gives 1.5 to 2.5.
                        rawDataError.add(0, p.d,
                                         p.prb - p.sigma, p.prb + p.sigma);
                    }
                }
            }

	    rawData.addSeries(ser);
        }
    }

    /**
     * (Re)calculate averaged score data and associated errors to display.
     */
    private void updateAverageData() {
	// Clear the current series
	averageData.removeAllSeries();
	averageDataError.removeAllSeries();

        if (show_average) {	// Show averaged score data
	    // Unsorted series, so the connecting line follows the order getAverageData returns.
	    XYSeries ser = new XYSeries("Averaged Data", false, true);

            if (show_average_error) {
                averageDataError.addSeries("Average Error");
            }

            Iterator i = cCurve.getAverageData().iterator();
            while (i.hasNext()) {
                CalibrationPoint p = (CalibrationPoint)i.next();
                ser.add(p.d, p.prb);
                if (show_average_error) {
                    averageDataError.add(0, p.d,
                                         p.prb - p.sigma, p.prb + p.sigma);
                }
            }

	    // Added only when shown; with show_average false the collection stays empty.
	    averageData.addSeries(ser);
        }
    }

    /**
     * (Re)calculate calibration curve and associated errors to display.
     */
    private void updateCalibrationData() {
	// Clear the current series
	calibrationData.removeAllSeries();
	calibrationDataError.removeAllSeries();

        if (show_calibration) {	// Show calibration curve
	    // Unsorted with duplicates allowed, so the curve line follows the order of getCalibrData.
	    XYSeries ser = new XYSeries("Calibration Curve", false, true);

            if (show_calibration_error) {
                calibrationDataError.addSeries("Calibration Error");
            }

            // Same points the confidence band in updateTsData is built from.
            Iterator i = cCurve.getCalibrData().iterator();
            while (i.hasNext()) {
                CalibrationPoint p = (CalibrationPoint)i.next();
                ser.add(p.d, p.prb);
                if (show_calibration_error) {
                    calibrationDataError.add(0, p.d,
                                             p.prb - p.sigma, p.prb + p.sigma);
                }
            }

	    calibrationData.addSeries(ser);
        }
    }

    /**
     * (Re)calculate tracking spectrum data and associated errors to display.
     */
    private void updateTsData() {
	// Clear the current series
	tsData.removeAllSeries();
	tsDataError.removeAllSeries();
        // Highlights and the band are cleared together with the track data because all derive from
        // the same ts.
        tsDataHighlight1.removeAllSeries();
        tsDataHighlight2.removeAllSeries();
        confidenceRegion.removeAllSeries();

        // Add empty series into tsDataHighlight1 and tsDataHighlight2 datasets.
        // Each dataset houses a single data series which contains points that are
        // different color then the regular tracking spectrum data.
        // This is what we add to the dataset first so it defaults to series 0.
        XYSeries redData = new XYSeries("Highlighted", true, true);
        // The two empty highlight series are added before the null check, so each highlight
        // dataset still has a series 0 when no track is shown.
        tsDataHighlight1.addSeries(redData);
        XYSeries yellowData = new XYSeries("Highlighted", true, true);
        tsDataHighlight2.addSeries(yellowData);

        // Returning here leaves the confidence band empty as well as the track.
        if (ts == null) {
            return;
        }

        // One threshold feeds both the highlight cutoffs and the width of the confidence band.
        double error_threshold = ts.getMyOptions().error_threshold;
        // Counts only spectra present in ts, so renderer series indices line up with the order
        // series are added to tsData and tsDataError.
        int seriesNumber = 0;

        // Add a series for each of the different types of spectra
        for (SpectrumType spectrumType : SpectrumType.allTypes) {
            MultiscaleSpectrum spectrum = ts.getSpectrum(spectrumType);
            if (spectrum != null) {
		// Set this series' paint and shape in the track renderers
                tsRenderer.setSeriesPaint(seriesNumber, getSpectrumColor(spectrumType));
                // Paint and shape are set per index on every rebuild because an index can belong
                // to a different spectrum type next time.
                tsRenderer.setSeriesShape(seriesNumber, getSpectrumShape(spectrumType));
                tsErrorRenderer.setSeriesPaint(seriesNumber, getSpectrumColor(spectrumType));

                // Auto-sorted, so each spectrum's line runs in increasing duration.
                XYSeries ser = new XYSeries("TS:"+spectrumType, true, true);

	            // One error series per spectrum, added only when track errors are on, keeps error
	            // series indices equal to seriesNumber.
	            if (show_track_error) {
		            tsDataError.addSeries("Ts Error");
	            }

                Iterator i = spectrum.spectrum().iterator();

                while(i.hasNext()) {
                    MSPoint msPoint = (MSPoint)i.next();
		        CalibrationPoint p =
		            CalibrationCurve.convertPoint (ts, msPoint);

                    ser.add (p.d, p.prb);

		    // Points with sigma of zero or below get no bar but are still plotted.
		    if (show_track_error && p.sigma > 0) {
			tsDataError.add (seriesNumber,
					 p.d,
					 p.prb - p.sigma, p.prb + p.sigma);
            }

                    /* Highlight points for this tracking series if they are
                     * above the noted thresholds */
                    /* Without a calibration the thresholds stay negative
                     * and the point is not highlighted */
                    double point_threshold = -1;
                    double duration_threshold = -1;
                    // If the curve has no calibration, any threshold not yet assigned stays at -1,
                    // and the positive checks below then leave the point unhighlighted.
                    try {
                        point_threshold =
                            cCurve.getCalibrationThreshold(p.d,error_threshold);
                        duration_threshold =
                            cCurve.getCalibrationThreshold(ts.duration,error_threshold);

                    } catch (NoCalibrationException n) {}

                    // We give priority to the red (duration) threshold
                    if ((duration_threshold > 0) && (p.prb > duration_threshold)) {
                        // A point is put in at most one highlight series, with red checked first.
                        // With a duration threshold of 3.0 and point threshold of 2.0, prb 3.5
                        // goes red, prb 2.5 goes yellow and prb 1.5 stays plain.
                        redData.add(p.d, p.prb);
                    }
                    else if ((point_threshold > 0) && (p.prb > point_threshold)) {
                        yellowData.add(p.d, p.prb);
                    }
                }

		        // The series is added only after all its points are in, and seriesNumber advances
		        // only for spectra that exist.
		        tsData.addSeries(ser);
                seriesNumber++;
            }
        }

        // Add the confidence region
        plot.setDataset(10, null);
        // Band bounds are auto-sorted by duration so the filled region runs left to right.
        XYSeries belowData = new XYSeries("low", true, true);
        XYSeries aboveData = new XYSeries("high", true, true);
        confidenceRegion.addSeries(belowData);
        confidenceRegion.addSeries(aboveData);
        
        Iterator i = cCurve.getCalibrData().iterator();
        CalibrationPoint p;
        while (i.hasNext()) {
            p = (CalibrationPoint)i.next();
            // Bounds are prb minus and plus sigma times error_threshold, e.g. prb 2.0, sigma 0.5,
            // threshold 3 gives 0.5 to 3.5.
            belowData.add(p.d, p.prb  - (p.sigma * error_threshold));
            aboveData.add(p.d, p.prb  + (p.sigma * error_threshold));
        }
        // Dataset 10 was detached while both series were filled and is attached again here, so the
        // plot picks up the complete band in one change.
        plot.setDataset(10, confidenceRegion);
	}

    /**
     * Rebuilds every dataset; updateTsData comes last and reads cCurve for its thresholds and
     * band.
     */
    final void updatePlot() {
	updateRawData();
	updateAverageData();
        updateCalibrationData();
        updateTsData();
    }

    /**
     * This method handles events corresponding to the user closing the
     * calibration window.  When this occurs, we stop listening to the
     * calibration curve, unregister ourselves from Marathon and dispose
     * of the window.
     */
    public void closeWindow(WindowEvent e) {
	// Undoes both registrations from the constructor so neither source keeps notifying a disposed
	// window.
	cCurve.removeActionListener(this);
        Marathon.unregisterListener(this);
	dispose();
    }

    /**
     * Dispatches on the event source. A NumberFormatException from either text field shows an
     * error message and leaves the curve unchanged, since parsing happens before the setter call.
     */
    public void actionPerformed(ActionEvent e) {
	String actionCommand = e.getActionCommand();
	Object source = e.getSource();

	try {
	    // An event from the displayed series redraws and refreshes the navigation buttons.
	    if (ts != null && source == ts) {
		updatePlot();
		checkButtons();
	    } else if (source == cCurve) {
    		// After a curve change the text fields are rewritten with its current step and cutoff.
    		updatePlot();
	    	calibrationStepTextField.setText(Double.toString(cCurve.getStep()));
		    durationCutoffTextField.setText(Double.toString(cCurve.getCutoff()));
	    } else if (source == fileNameText){
            // Gets the name of the datafile from the fileNameText box and sets ts accordingly
            String name = fileNameText.getText();
            // "none" in any letter case clears the selection.
            if (name.equalsIgnoreCase("none")) {
                ts = null;
            }
            else {
                // A "name:serial" entry, e.g. "run.dat:12", looks up serial 12 and keeps it only
                // if its data file is named run.dat. A name of "*" accepts any file, and since the
                // name group is greedy, "a:b:7" gives name "a:b".
                Matcher m = fileIDPattern.matcher(name);
                    if (m.matches()) {
                        ts = null; // defensive programming: to make sure that it's not left over from a previous invalid try
                        try {
                        name = m.group(1);
                        // A digit string too large for an int throws here; the catch leaves ts
                        // null.
                        int serial = Integer.parseInt(m.group(2));
                        ts = Marathon.data.getBySerial(serial);
                        if ((ts != null) && !name.equals("*") && !name.equals(ts.getDataFile().getName())) {
                            ts = null;
                        }
                        }
                        catch(NumberFormatException e2) {

                        }
                    }
                    else {
                        // Text without a trailing ":digits" is looked up as a plain name.
                        ts = Marathon.data.getByName(name);
                    }
            }
            // Draws the file + updates the next/previous buttons
            updatePlot();
	        checkButtons();
	    } else if (source == nextButton) {
            // With nothing selected, next starts at the first series; stepping past the end yields
            // null and shows "None".
            if (ts == null) {
                ts = Marathon.data.getFirst();
            }
            else {
                ts = Marathon.data.getNext(ts);
            }

            if (ts == null) {
                fileNameText.setText("None");
            }
            else {
                // Written in the same name:serial form the parser accepts, so pressing Enter on it
                // reselects the same series.
                fileNameText.setText(ts.getDataFile().getName()+":"+
                Integer.toString(ts.getSerial()));
            }
            updatePlot();
            checkButtons();
        } else if (source == previousButton) {
            // With nothing selected, previous starts at the last series.
            if (ts == null) {
                ts = Marathon.data.getLast();
            }
            else {
                ts = Marathon.data.getPrevious(ts);
            }

            if (ts == null) {
                fileNameText.setText("None");
            }
            else {
                fileNameText.setText(ts.getDataFile().getName()+":"+
                Integer.toString(ts.getSerial()));
            }
            updatePlot();
            checkButtons();
        } else if (source == calibrationStepTextField) {
		double new_dt =
		    Double.parseDouble(calibrationStepTextField.getText());
		// Only the curve is changed here; any redraw depends on the curve's own events.
		cCurve.setStep(new_dt);
	    } else if (source == durationCutoffTextField) {
		double new_cutoff =
		    Double.parseDouble(durationCutoffTextField.getText());
		cCurve.setCutoff(new_cutoff);
	    } else if (actionCommand.equals("Update")) {
		cCurve.recalibrate();
	    }
	} catch (NumberFormatException err) {
	    // Shared error for any unparsable number in the text fields.
	    MessageEngine.newMessage("Bad input. Very Bad!",
				     JOptionPane.ERROR_MESSAGE,
				     "Error");
	}
    }

    /**
     * Updates one flag group from the control that fired, then rebuilds every dataset. JComboBox
     * fires an event for the deselected and for the selected item, so one combo change rebuilds
     * twice.
     */
    public void itemStateChanged(ItemEvent e) {
        ItemSelectable source = e.getItemSelectable();

        if (source == showDataCheckBox) {
            show_raw_data = showDataCheckBox.isSelected();
        } else if (source == showAverageCheckBox) {
            show_average = showAverageCheckBox.isSelected();
        } else if (source == showCalibrationCheckBox) {
            show_calibration = showCalibrationCheckBox.isSelected();
        } else if (source == errorBarsComboBox) {
            // Index mapping matches the constructor: 0 all, 1 none, 2 raw, 3 average, 4
            // calibration, 5 track; any other index leaves the flags unchanged.
            switch (errorBarsComboBox.getSelectedIndex()) {
            case 0:
                show_raw_error = true;
                show_average_error = true;
                show_calibration_error = true;
                show_track_error = true;
                break;
            case 1:
                show_raw_error = false;
                show_average_error = false;
                show_calibration_error = false;
                show_track_error = false;
                break;
            case 2:
                show_raw_error = true;
                show_average_error = false;
                show_calibration_error = false;
                show_track_error = false;
                break;
            case 3:
                show_raw_error = false;
                show_average_error = true;
                show_calibration_error = false;
                show_track_error = false;
                break;
            case 4:
                show_raw_error = false;
                show_average_error = false;
                show_calibration_error = true;
                show_track_error = false;
                break;
            case 5:
                show_raw_error = false;
                show_average_error = false;
                show_calibration_error = false;
                show_track_error = true;
                break;
            }
        }

	// Same sequence as updatePlot, so the track and band are rebuilt too.
	updateRawData();
	updateAverageData();
        updateCalibrationData();
        updateTsData();
    }

    /**
     * With no selection and non-empty data, both buttons are on, because next and previous then
     * jump to the first and last series.
     */
    private void checkButtons() {
        if (ts == null && Marathon.data.getFirst() != null) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
        }
        else {
            nextButton.setEnabled(Marathon.data.getNext(ts) != null);
            previousButton.setEnabled(Marathon.data.getPrevious(ts) != null);
        }
    }

    /**
     * Maps each known spectrum type to its colour; any other type is drawn red.
     */
    private Color getSpectrumColor(SpectrumType spectrumType) {
        if (spectrumType == SpectrumType.RANDOM) {
            return RANDOM_COLOR;
        }
        else if (spectrumType == SpectrumType.FORWARD_OPTIMAL_FAST) {
            return FWD_FAST_COLOR;
        }
        else if (spectrumType == SpectrumType.FORWARD_OPTIMAL_SLOW) {
            return FWD_SLOW_COLOR;
        }
        else if (spectrumType == SpectrumType.REVERSE_OPTIMAL_FAST) {
            return REV_FAST_COLOR;
        }
        else if (spectrumType == SpectrumType.REVERSE_OPTIMAL_SLOW) {
            return REV_SLOW_COLOR;
        }
        else if (spectrumType == SpectrumType.REVERSE_MULTISTEP_FAST) {
            return MULT_FAST_COLOR;
        }
        else if (spectrumType == SpectrumType.REVERSE_MULTISTEP_SLOW) {
            return MULT_SLOW_COLOR;
        }
        else {
            return Color.RED;
        }

    }

    /**
     * Maps each known spectrum type to its marker shape; any other type gets RANDOM_SHAPE.
     */
    private Shape getSpectrumShape(SpectrumType spectrumType) {
        if (spectrumType == SpectrumType.RANDOM) {
            return RANDOM_SHAPE;
        }
        else if (spectrumType == SpectrumType.FORWARD_OPTIMAL_FAST) {
            return FWD_FAST_SHAPE;
        }
        else if (spectrumType == SpectrumType.FORWARD_OPTIMAL_SLOW) {
            return FWD_SLOW_SHAPE;
        }
        else if (spectrumType == SpectrumType.REVERSE_OPTIMAL_FAST) {
            return REV_FAST_SHAPE;
        }
        else if (spectrumType == SpectrumType.REVERSE_OPTIMAL_SLOW) {
            return REV_SLOW_SHAPE;
        }
        else if (spectrumType == SpectrumType.REVERSE_MULTISTEP_FAST) {
            return MULT_FAST_SHAPE;
        }
        else if (spectrumType == SpectrumType.REVERSE_MULTISTEP_SLOW) {
            return MULT_SLOW_SHAPE;
        }
        else {
            return RANDOM_SHAPE;
        }
    }
}

/*
 * GUI tests for the calibration window. They drive the application through inherited menu, click
 * and window helpers, then read the window's JFreeChart XYPlot, whose datasets are addressed by
 * fixed indexes: 2 and 3 for the chosen track and its error bars, 4 and 5 for the calibration
 * curve, 6 and 7 for averages, 8 and 9 for raw points. The first test builds a curve, checks the
 * plot and parses the saved file. The second browses tracks, switches error bars and recalibrates.
 * Each test closes its window in a finally block.
 */
package edu.uci.marathon.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.Test;

import edu.uci.marathon.CalibrationCurve;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.MarathonTestCase;
import edu.uci.marathon.TrackingSeries;

public class CalibrationJobsTest extends MarathonTestCase {

    static XYPlot plot(Window w) {
        // The predicate accepts any panel, so this returns the plot of the first ChartPanel found
        // in the window.
        return find(w, ChartPanel.class, p -> true).getChart().getXYPlot();
    }

    static int items(XYPlot plot, int dataset) {
        // Counts series 0 only, so it suits datasets that hold a single series.
        return plot.getDataset(dataset).getItemCount(0);
    }

    /** All points of the chosen track's spectra (one series each). */
    static int track(XYPlot plot) {
        // Dataset 2 holds one series per spectrum, so all series are summed; spectra of 3 and 4
        // points give 7.
        int n = 0;
        for (int s = 0; s < series(plot, 2); s++) n += plot.getDataset(2).getItemCount(s);
        return n;
    }

    static int series(XYPlot plot, int dataset) {
        return plot.getDataset(dataset).getSeriesCount();
    }

    static void close(Window w) throws Exception {
        // Sends WINDOW_CLOSING on the EDT so the window's own close handling runs, as a user's
        // click would.
        onEdt(() -> { w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); return null; });
    }

    static void type(JTextField field, String text) throws Exception {
        // postActionEvent fires the field's action listeners as Enter would; setText alone
        // triggers nothing.
        onEdt(() -> { field.setText(text); field.postActionEvent(); return null; });
    }

    @Test
    public void calibrateShowsTheCurveAndSaveWritesIt() throws Exception {
        // Removes any leftover curve so calibrate() builds a fresh one.
        click(menu("Calibration", "Clear Calibration"));
        calibrate();
        CalibrationWindow w = window(CalibrationWindow.class);
        try {
            CalibrationCurve c = curve();
            var raw = c.getRawData();
            assertEquals(2, raw.size());
            // The raw data holds two lists, and dataset 8 must plot the points of both.
            int rawPoints = raw.get(0).size() + raw.get(1).size();
            XYPlot plot = plot(w);
            assertEquals(rawPoints, items(plot, 8));
            assertTrue(c.getCalibrData().size() > 2);
            assertEquals(c.getCalibrData().size(), items(plot, 4));
            assertEquals(0, series(plot, 2)); // no track chosen yet
            double d0 = c.getAverageData().get(0).d, step = c.getStep();
            // The second bin is centred at d0 + step; with d0 = 1.0 and step 0.5 the averages in
            // [1.25, 1.75) must average to its d.
            assertEquals(c.getAverageData().stream().mapToDouble(p -> p.d) // the second bin's average points
                    .filter(d -> d >= d0 + step / 2.0 && d < d0 + step + step / 2.0).average().getAsDouble(),
                    c.getCalibrData().get(1).d, 1e-12);
            assertEquals("0.5", w.calibrationStepTextField.getText());
            assertEquals("-1.0", w.durationCutoffTextField.getText());

            click(menu("Calibration", "Save to File"));
            File out = new File("calibration-saved.txt").getAbsoluteFile();
            // Deleting first ensures the lines read back come from this save.
            out.delete();
            approve(window(FileChooserWidget.class).file_chooser, out);
            List<String> lines = Files.readAllLines(out.toPath());
            // Three lines precede the first raw point, so the closing tag's index minus 3 is the
            // point count.
            assertEquals(rawPoints, lines.indexOf("</raw data>") - 3);
            int start = lines.indexOf("<calibration curve>") + 3;
            assertEquals(c.getCalibrData().size(), lines.indexOf("</calibration curve>") - start);
            // Each curve row holds d then prb, split on whitespace and compared within 1e-6 to
            // allow for printed rounding.
            String[] first = lines.get(start).trim().split("\\s+");
            assertEquals(c.getCalibrData().get(0).d, Double.parseDouble(first[0]), 1e-6);
            assertEquals(c.getCalibrData().get(0).prb, Double.parseDouble(first[1]), 1e-6);
        } finally {
            close(w);
        }
    }

    @Test
    public void calibrationPlotControlsBrowseAndRecalibrate() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        TrackingSeries t1 = series(0), t3 = series(1);
        CalibrationCurve c = curve();
        click(menu("Calibration", "Calibration Plot"));
        CalibrationWindow w = window(CalibrationWindow.class);
        XYPlot plot = plot(w);
        try {
            int n1 = t1.getSpectrumList().stream().mapToInt(m -> m.spectrum().size()).sum();
            int n3 = t3.getSpectrumList().stream().mapToInt(m -> m.spectrum().size()).sum();
            // Different totals let each browse step be told apart by the plotted point count.
            assertTrue(n1 > 0 && n3 != n1);
            // The first Next selects the first track; Previous is disabled there and Next is
            // disabled on the last track.
            click(w.nextButton);
            assertEquals("track1.txt:" + t1.getSerial(), w.fileNameText.getText());
            assertEquals(n1, track(plot));
            assertFalse(w.previousButton.isEnabled());
            click(w.nextButton);
            assertEquals("track3.txt:" + t3.getSerial(), w.fileNameText.getText());
            assertEquals(n3, track(plot));
            assertFalse(w.nextButton.isEnabled());
            click(w.previousButton);
            assertEquals(n1, track(plot));
            // "none" clears the selection, emptying dataset 2; a name:serial entry selects that
            // track again.
            type(w.fileNameText, "none");
            assertEquals(0, series(plot, 2));
            type(w.fileNameText, "track3.txt:" + t3.getSerial());
            assertEquals(n3, track(plot));

            click(w.showAverageCheckBox);
            assertEquals(c.getAverageData().size(), items(plot, 6));
            for (int i : new int[] { 0, 1, 2, 3, 4, 5 }) { // all, none, raw, average, calibration, track
                onEdt(() -> { w.errorBarsComboBox.setSelectedIndex(i); return null; });
                // Raw, average and calibration error bars each form one series when their mode or
                // "all" is chosen; track errors may span several series, so only presence is
                // checked.
                assertEquals("raw errors " + i, i == 0 || i == 2 ? 1 : 0, series(plot, 9));
                assertEquals("average errors " + i, i == 0 || i == 3 ? 1 : 0, series(plot, 7));
                assertEquals("calibration errors " + i, i == 0 || i == 4 ? 1 : 0, series(plot, 5));
                assertEquals("track errors " + i, i == 0 || i == 5, series(plot, 3) > 0);
                if (i == 2) assertEquals(items(plot, 8), items(plot, 9)); // a bar per raw point
            }

            int bins = c.getCalibrData().size();
            // Halving the step from 0.5 to 0.25 must produce more bins.
            type(w.calibrationStepTextField, "0.25");
            assertEquals(0.25, c.getStep(), 0);
            assertTrue(c.getCalibrData().size() > bins);
            assertEquals(c.getCalibrData().size(), items(plot, 4));
            type(w.durationCutoffTextField, "2");
            assertEquals(2.0, c.getCutoff(), 0);
            int cut = c.getCalibrData().size();
            // With a cutoff of 2 and a step of 0.25, the last bin centre may lie at most one step
            // past the cutoff.
            assertTrue(c.getCalibrData().get(cut - 1).d <= 2.25);
            assertEquals(cut, items(plot, 4));
            // Emptying the list directly shows that Update rebuilds the bins from the current step
            // and cutoff.
            c.getCalibrData().clear();
            click(w.updateButton);
            assertEquals(cut, c.getCalibrData().size());
            assertEquals(cut, items(plot, 4));

            click(menu("Calibration", "Clear Calibration")); // the curve's step and cutoff were changed
            assertNull(curve());
        } finally {
            close(w);
            // Clears the curve only if the test stopped before its own clear.
            if (curve() != null) click(menu("Calibration", "Clear Calibration"));
        }
    }
}

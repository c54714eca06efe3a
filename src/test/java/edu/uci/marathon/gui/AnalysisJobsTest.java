/*
 * Tests the Analysis menu tools on processed track1 and track3. It covers run detection and its
 * listener notices, the velocity histogram, the fluctuation and flop analyzers that save values to
 * a file and plot their distribution, the angle distribution window, and the multiscale spectrum
 * with its segments window. Windows are tracked in two sets: before holds those open when the test
 * starts, and seen also holds those already returned by opened. Each opened call therefore waits
 * for a window not handed out earlier. closeWindows closes every window not in before and restores
 * Marathon.properties from the copy, so property changes made by the tools do not reach later
 * tests.
 */
package edu.uci.marathon.gui;

import static org.junit.Assert.*;

import edu.uci.marathon.*;
import edu.uci.marathon.MultiscaleSpectrum.SpectrumType;
import edu.uci.marathon.plots.Histogram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import javax.swing.*;
import javax.swing.table.AbstractTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnalysisJobsTest extends MarathonTestCase {

    /**
     * JUnit creates a new instance for each test, so each test gets a copy of the properties as
     * they were before it ran.
     */
    private final Properties props = (Properties) Marathon.properties.clone();
    private final Set<Window> before = new HashSet<>(), seen = new HashSet<>();

    @Before
    public void rememberWindows() {
        before.addAll(Arrays.asList(Window.getWindows()));
        seen.addAll(before);
    }

    @After
    public void closeWindows() throws Exception {
        onEdt(() -> {
            // A window that is no longer displayable is only disposed, without a closing event.
            for (Window w : Window.getWindows()) if (!before.contains(w)) {
                if (w.isDisplayable()) w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                w.dispose();
            }
            return null;
        });
        Marathon.properties.clear();
        Marathon.properties.putAll(props);
    }

    /** Waits for a newly shown window that is, or holds, a component of the given class. */
    private Window opened(Class<? extends Component> part) throws Exception {
        Window[] w = new Window[1];
        waitFor("window with " + part.getSimpleName(), () -> {
            for (Window x : Window.getWindows())
                if (x.isShowing() && !seen.contains(x) && (part.isInstance(x) || find(x, part, c -> true) != null)) w[0] = x;
            return w[0] != null;
        });
        // Recording the window keeps later calls from returning it again.
        seen.add(w[0]);
        return w[0];
    }

    private static XYPlot chart(Container root) {
        return find(root, ChartPanel.class, c -> true).getChart().getXYPlot();
    }

    private static double count(IntervalXYDataset d) {
        double n = 0;
        // Sums the bar heights of the first series, which is how many values the histogram
        // counted.
        for (int i = 0; i < d.getItemCount(0); i++) n += d.getYValue(0, i);
        return n;
    }

    private static int segmentsCell(int row) {
        AbstractTableModel m = (AbstractTableModel) table().getModel();
        // The column is looked up by name in the model, so the result does not depend on view
        // order.
        return Integer.parseInt((String) m.getValueAt(row, m.findColumn("# Segments")));
    }

    @Test
    public void detectRunsMergesSegmentsAndTellsListeners() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        List<Object> updated = Collections.synchronizedList(new ArrayList<>());
        // The list is synchronized because listener calls fill it while the test thread reads it.
        ActionListener listener = e -> { if ("Updated".equals(e.getActionCommand())) updated.add(e.getSource()); };
        Marathon.registerListener(listener);
        try {
            select(0, 1);
            // invokeLater is used because the item opens a modal input dialog.
            SwingUtilities.invokeLater(() -> menu("Analysis", "Detect Runs").doClick(0));
            JDialog d = (JDialog) opened(JOptionPane.class);
            assertEquals("Detect Runs", d.getTitle());
            // Cleared just before OK, so only notices from this run are counted.
            onEdt(() -> { updated.clear(); find(d, JTextField.class, f -> true).setText("1"); button(d, "OK").doClick(0); return null; });
            waitFor("runs", () -> !d.isShowing());
            // a 1 m/s pause threshold makes every segment a pause, so each series merges into one segment
            assertEquals(1, segmentsCell(0));
            assertEquals(1, segmentsCell(1));
            // Both series must have been reported, and no other source.
            assertEquals(new HashSet<>(Arrays.asList(series(0), series(1))), new HashSet<>(updated));
        } finally {
            Marathon.unregisterListener(listener);
        }
    }

    private static String title(Container root) {
        return find(root, ChartPanel.class, c -> true).getChart().getTitle().getText();
    }

    /** The chart's dataset showing the series of the given name, or null when the chart does not show it. */
    private static XYDataset data(Container root, String key) {
        XYPlot p = chart(root);
        for (int i = 0; i < p.getDatasetCount(); i++) {
            XYDataset d = p.getDataset(i);
            // Datasets are matched by the key of their first series; null and empty datasets are
            // skipped.
            if (d != null && d.getSeriesCount() > 0 && key.equals(d.getSeriesKey(0))) return d;
        }
        return null;
    }

    /** Saves through the analyzer's Process button and file chooser and returns the file's values. */
    private List<Double> save(JCheckBox filter, JRadioButton task, JButton process, String name) throws Exception {
        // A relative name resolves against the working directory. The file is deleted first so a
        // stale copy cannot pass.
        File out = new File(name).getAbsoluteFile();
        out.delete();
        // Turns the filter off if it is on, picks the task and presses Process, which is expected
        // to open the file chooser.
        onEdt(() -> { if (filter.isSelected()) filter.doClick(0); task.doClick(0); process.doClick(0); return null; });
        approve(((FileChooserWidget) opened(FileChooserWidget.class)).file_chooser, out);
        // Each line of the saved file is parsed as one number.
        return Files.readAllLines(out.toPath()).stream().map(Double::valueOf).collect(Collectors.toList());
    }

    /** Plots the distribution through the analyzer's Process button; checks it counts every value and titles their RMS. */
    private void checkDistribution(JRadioButton task, JTextField bin, String size, JButton process, List<Double> v, String title)
            throws Exception {
        onEdt(() -> { task.doClick(0); bin.setText(size); process.doClick(0); return null; });
        Window f = opened(Histogram.class);
        // The bar heights must add up to exactly the number of values, so no value falls outside
        // the bins.
        assertEquals(v.size(), count((IntervalXYDataset) chart(f).getDataset(0)), 0);
        // For example, the values 3 and -4 give sqrt((9 + 16) / 2), about 3.54, in the title.
        double rms = Math.sqrt(v.stream().mapToDouble(x -> x * x).sum() / v.size());
        assertEquals(title + Utils.formatDouble(rms, 2) + " nm", title(f));
    }

    @Test
    public void oneVarDistHistogramsSegmentVelocities() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        select(0, 1);
        click(menu("Analysis", "1 Var Dist"));
        OneVDistributionGUI g = (OneVDistributionGUI) opened(OneVDistributionGUI.class);
        // Chooses velocity with a change of 0 and 4 bins, then shows the histogram.
        onEdt(() -> { g.velocityRadioButton.doClick(0); g.velocity_change_text.setText("0"); g.number_bins_text.setText("4");
            g.showButton.doClick(0); return null; });
        IntervalXYDataset d = (IntervalXYDataset) chart(opened(Histogram.class)).getDataset(0);
        // The expected bars are recomputed from both series' end points, leaving out each series'
        // last end point. Velocities are scaled by 1e9 to match the bin edges, and each bin counts
        // from its start up to but not including its end.
        double[] want = new double[d.getItemCount(0)];
        for (int r = 0; r < 2; r++) {
            List<EndPoint> e = series(r).getSegments().endPoints;
            for (EndPoint p : e.subList(0, e.size() - 1))
                for (int i = 0; i < want.length; i++)
                    if (d.getStartXValue(0, i) <= p.velocity * 1e9 && p.velocity * 1e9 < d.getEndXValue(0, i)) want[i]++;
        }
        // track1's 4 end points and track3's 5 give 3 + 4 = 7 velocities.
        assertEquals(7, Arrays.stream(want).sum(), 0);
        for (int i = 0; i < want.length; i++) assertEquals(want[i], d.getYValue(0, i), 0);
    }

    @Test
    public void fluctuationsSavesAndPlotsDistancesToSegments() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        select(0, 1);
        click(menu("Analysis", "Fluctuations"));
        FluctuationAnalyzer a = (FluctuationAnalyzer) opened(FluctuationAnalyzer.class);
        List<Double> v = save(a.filterCheckBox, a.saveTimeseriesRadioButton, a.processButton, "analysis_fluctuations.dat");
        // 150 points from track1 plus 130 from track3 give 280 values.
        assertEquals(280, v.size());
        // The mean fluctuation must lie within 0.5 of zero.
        assertEquals(0, v.stream().mapToDouble(x -> x).average().getAsDouble(), 0.5);
        checkDistribution(a.plotDistributionRadioButton, a.bin_size_text, "2", a.processButton, v, "RMS of fluctuations = ");
    }

    @Test
    public void flopAnalysisSavesAndPlotsDistancesToTheMicrotubule() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        select(0, 1);
        click(menu("Analysis", "Flop Analysis"));
        FlopAnalyzer a = (FlopAnalyzer) opened(FlopAnalyzer.class);
        List<Double> v = save(a.filterCheckBox, a.saveTimeseriesRadioButton, a.processButton, "analysis_flop.dat");
        List<Double> h = new ArrayList<>();
        for (int r = 0; r < 2; r++) for (DataPoint p : series(r).getTrackingData()) h.add(p.hCoordinate * 1e9);
        // The saved flop values must equal every point's h times 1e9, row by row in point order.
        assertEquals(h, v);
        // with bin size 2 the largest value lies in the upper half of the last bin, which must still count it
        checkDistribution(a.plotDistributionRadioButton, a.bin_size_text, "2", a.processButton, v, "RMS of flop = ");
    }

    @Test
    public void angleDistributionShowsDirectionsOfEachFile() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        click(menu("Analysis", "Distribution of Angles"));
        AngleDistributionWindow w = (AngleDistributionWindow) opened(AngleDistributionWindow.class);
        assertEquals("track1.txt", w.fileNameText.getText());
        click(w.nextButton);
        assertEquals("track3.txt", w.fileNameText.getText());
        assertTrue(w.prevButton.isEnabled() && !w.nextButton.isEnabled());
        // postActionEvent fires the field's action listeners as if Enter had been pressed.
        onEdt(() -> { w.binSizeText.setText("0.2"); w.binSizeText.postActionEvent(); return null; });
        IntervalXYDataset d = (IntervalXYDataset) data(w, "Tracking Data"), mt = (IntervalXYDataset) data(w, "Microtubule Direction");
        assertEquals(16, d.getItemCount(0));
        // Each of the 16 bins must be 0.2 wide.
        assertEquals(0.2, d.getEndXValue(0, 0) - d.getStartXValue(0, 0), 1e-9);
        TrackingSeries ts = series(1);
        double path = 0;
        List<DataPoint> p = ts.getTrackingData();
        // The path length sums each step's pixel offsets times the resolutions, scaled by 1e9. The
        // histogram's total weight must match it to within 16.
        for (int i = 1; i < p.size(); i++)
            path += Math.hypot((p.get(i).xCoordinate - p.get(i - 1).xCoordinate) * ts.getMyOptions().x_resolution,
                    (p.get(i).yCoordinate - p.get(i - 1).yCoordinate) * ts.getMyOptions().y_resolution) * 1e9;
        assertEquals(path, count(d), 16);
        // The microtubule's angle is the arctangent of its slope a, and it must fall in the first
        // bin of the direction dataset.
        double angle = Math.atan(ts.getMT().a);
        assertTrue(mt.getStartXValue(0, 0) <= angle && angle < mt.getEndXValue(0, 0));
        // track3 runs steeply, so its steps fold to both ends of the range; they must not cancel out
        assertEquals(angle, data(w, "Average Direction").getXValue(0, 0), 0.2);
    }

    @Test
    public void multiscaleSpectrumAndItsSegmentsWindow() throws Exception {
        boolean store = Marathon.options.store_segments;
        Marathon.options.store_segments = true;
        try {
            openProcessed("track1.txt", "track3.txt");
            click(menu("Analysis", "Multiscale Spectrum"));
            FluctuationSpectrumWindow w = (FluctuationSpectrumWindow) opened(FluctuationSpectrumWindow.class);
            onEdt(() -> { w.spectrumTypeComboBox.setSelectedItem("Forward Fast"); return null; });
            for (int r = 0; r < 2; r++) {
                int row = r;
                if (r > 0) click(w.nextButton);
                click(w.generateSpectrumButton);
                // Waits for each row's spectrum before moving on to the next file.
                waitFor("spectrum", () -> series(row).getSpectrum(SpectrumType.FORWARD_OPTIMAL_FAST) != null);
            }
            click(w.prevButton);
            MultiscaleSpectrum ms = series(0).getSpectrum(SpectrumType.FORWARD_OPTIMAL_FAST);
            XYDataset rms = data(w.rmsPlot, "RMS of distances");
            // One RMS item per segment count from minN to maxN inclusive; for example, minN 1 and
            // maxN 20 give 20 items.
            assertEquals(ms.maxN - ms.minN + 1, rms.getItemCount(0));
            // The RMS at the most segments must be below the RMS at the fewest.
            assertTrue(rms.getYValue(0, rms.getItemCount(0) - 1) < rms.getYValue(0, 0));
            click(w.showSegmentsButton);
            SegmentsWindow s = (SegmentsWindow) opened(SegmentsWindow.class);
            for (String k : new String[] {"Segments", "RMS of distances", "Current Segments"}) assertNotNull(k, data(w.rmsPlot, k));
            for (String k : new String[] {"Segments", "Total probability", "Likelihood function", "Current Segments"})
                assertNotNull(k, data(w.prbPlot, k));
            onEdt(() -> { s.nSegmentsText.setText("5"); s.nSegmentsText.postActionEvent(); return null; });
            // Typing 5 and pressing Enter previews 5 segments: 6 current end points and a marker
            // at x 5, before anything is chosen.
            assertEquals(6, data(s, "Current segments").getItemCount(0));
            assertEquals(5, data(w.rmsPlot, "Current Segments").getXValue(0, 0), 0);
            click(s.chooseButton);
            // Choose applies the preview to the series, giving 6 end points and 5 in the table.
            assertEquals(6, series(0).getSegments().endPoints.size());
            assertEquals(5, segmentsCell(0));
            assertEquals(5, data(w.rmsPlot, "Segments").getXValue(0, 0), 0);
            click(w.nextButton);
            // Moving the spectrum window to the next file also moves the segments window to
            // track3's 130 points.
            assertEquals(130, data(s, "Tracking data").getItemCount(0));
            ms = series(1).getSpectrum(SpectrumType.FORWARD_OPTIMAL_FAST);
            assertEquals(ms.maxN - ms.minN + 1, data(w.rmsPlot, "RMS of distances").getItemCount(0));
            // the multistep spectrum skips some segment counts
            onEdt(() -> { w.spectrumTypeComboBox.setSelectedItem("Multistep Fast"); return null; });
            click(w.generateSpectrumButton);
            waitFor("multistep spectrum", () -> series(1).getSpectrum(SpectrumType.REVERSE_MULTISTEP_FAST) != null);
            MultiscaleSpectrum mf = series(1).getSpectrum(SpectrumType.REVERSE_MULTISTEP_FAST);
            // Scans up from minN for the first count without a spectrum point, which must lie
            // below maxN.
            int missing = mf.minN;
            while (mf.getPoint(missing) != null) missing++;
            assertTrue(missing < mf.maxN);
            click(w.showSegmentsButton);
            SegmentsWindow m = (SegmentsWindow) opened(SegmentsWindow.class);
            double marker = data(w.rmsPlot, "Current Segments").getXValue(0, 0);
            int endPoints = series(1).getSegments().endPoints.size();
            String typed = Integer.toString(missing);
            onEdt(() -> { m.nSegmentsText.setText(typed); m.nSegmentsText.postActionEvent(); return null; });
            // Typing a count that has no spectrum point leaves the marker in place, and Choose
            // keeps the series' end points.
            assertEquals(marker, data(w.rmsPlot, "Current Segments").getXValue(0, 0), 0);
            click(m.chooseButton);
            assertEquals(endPoints, series(1).getSegments().endPoints.size());
            // closing the shown file, then changing the type, closes the segments window
            select(1, 1);
            click(menu("File", "Close"));
            onEdt(() -> { w.spectrumTypeComboBox.setSelectedItem("Forward Fast"); return null; });
            // After the shown file is closed, changing the spectrum type must close the segments
            // window.
            assertFalse(m.isShowing());
        } finally {
            Marathon.options.store_segments = store;
        }
    }
}

/*
 * Tests the View and Help menus. Each plot window must show the first selected series with the
 * expected title and item counts. Further tests cover the X-Y plot's file buttons and animation,
 * the axis ranges for a track that does not move, the Show Reference setting with a reference
 * file, and the About dialog text. Plot windows are found with window(PlotWindow.class) and closed
 * in finally blocks through close, so a failed assertion leaves no window open. chart and count
 * read the JFreeChart and dataset sizes from a found window.
 */
package edu.uci.marathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.junit.Test;

import edu.uci.marathon.plots.PlotWindow;

public class ViewJobsTest extends MarathonTestCase {

    static void close(Window w) throws Exception {
        // Sends only WINDOW_CLOSING and leaves the rest to the window's own close handling.
        onEdt(() -> { w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); return null; });
    }

    static JFreeChart chart(Window w) {
        return find(w, ChartPanel.class, p -> true).getChart();
    }

    static int count(XYPlot plot, int dataset) {
        // Counts the items of the first series of the dataset only.
        return plot.getDataset(dataset).getItemCount(0);
    }

    @Test
    public void plotsShowTheFirstSelectedSeries() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        // Rows 0 and 1 are selected, but every plot is expected to show row 0 alone.
        select(0, 1);
        List<DataPoint> points = series(0).getTrackingData();
        List<EndPoint> ends = series(0).getSegments().endPoints;
        double last = ends.get(ends.size() - 1).time;
        // The expected residue count is the number of points whose time, step times time_step, is
        // at or before the last end point's time, with 1e-9 slack for rounding.
        long residues = points.stream().filter(p -> p.step * series(0).getMyOptions().time_step <= last + 1e-9).count();
        // Each pair maps a View menu item to the chart title of the window it must open.
        String[][] cases = { { "Show X-Y Plot", "X-Y Data Plot" }, { "Show L-T Plot", "L-T Data Plot" },
                { "Show V-T Plot", "Frame to Frame Velocity" }, { "Show H-T Plot", "Perpendicular Flop" },
                { "Plot Fluctuations", "Residue" } };
        for (String[] c : cases) {
            click(menu("View", c[0]));
            PlotWindow w = window(PlotWindow.class);
            try {
                XYPlot plot = chart(w).getXYPlot();
                assertEquals(c[1], chart(w).getTitle().getText());
                switch (c[1]) {
                case "X-Y Data Plot":
                    // track1 has 150 tracked points.
                    assertEquals(150, count(plot, 0));
                    assertEquals(2, count(plot, 1)); // the microtubule's two ends
                    assertEquals(5004.31, plot.getDataset(0).getXValue(0, 0), 1e-6); // track1's first (and leftmost) x, nm
                    click(button(w, ">>")); // the next/previous file buttons
                    assertEquals("track3.txt", find(w, JTextField.class, f -> true).getText());
                    // >> switches the same window to track3 with 130 points, and << goes back.
                    assertEquals(130, count(plot, 0));
                    click(button(w, "<<"));
                    assertEquals("track1.txt", find(w, JTextField.class, f -> true).getText());
                    assertEquals(150, count(plot, 0));
                    break;
                case "L-T Data Plot":
                    // Dataset 0 holds one item per end point and dataset 1 one per point. The last
                    // point's l coordinate appears multiplied by 1e9.
                    assertEquals(ends.size(), count(plot, 0));
                    assertEquals(150, count(plot, 1));
                    assertEquals(points.get(149).lCoordinate * 1e9, plot.getDataset(1).getYValue(0, 149), 1e-6);
                    break;
                case "Frame to Frame Velocity":
                    // The velocity steps have two items per segment; for example, 4 end points
                    // mean 3 segments and 6 items.
                    assertEquals(2 * (ends.size() - 1), count(plot, 0));
                    assertEquals(150, count(plot, 1));
                    break;
                case "Perpendicular Flop":
                    assertEquals(150, count(plot, 0));
                    // h is scaled by 1e9, so its square carries a factor of 1e18. The subtitle at
                    // index 1 must show the RMS rounded through formatDouble to two places.
                    double rms = Math.sqrt(points.stream().mapToDouble(p -> p.hCoordinate * p.hCoordinate * 1e18).sum() / 150);
                    assertEquals("rms = " + Utils.formatDouble(rms, 2) + " nm", ((TextTitle) chart(w).getSubtitle(1)).getText());
                    break;
                default:
                    // The Residue plot.
                    assertEquals(residues, count(plot, 0));
                }
            } finally {
                close(w);
            }
        }
    }

    @Test
    public void animationStaysOnTheXYPlot() throws Exception {
        open("track1.txt", "track3.txt");
        select(0, 0);
        click(menu("View", "Show X-Y Plot"));
        PlotWindow w = window(PlotWindow.class);
        try {
            click(button(w, "Animate Plot"));
            click(button(w, "LT Plot"));
            click(button(w, ">>"));
            // After starting the animation, switching to the LT plot and moving to the next file,
            // the first dataset must still be keyed Segments.
            assertEquals("Segments", chart(w).getXYPlot().getDataset(0).getSeriesKey(0));
        } finally {
            close(w);
        }
    }

    @Test
    public void xyPlotOfAStillTrackHasRoomForIt() throws Exception {
        open("view_still.txt"); // two points at the same place
        select(0, 0);
        click(menu("View", "Show X-Y Plot"));
        PlotWindow w = window(PlotWindow.class);
        try {
            XYPlot plot = chart(w).getXYPlot();
            // Both axes must have a range longer than zero even though the points coincide.
            assertTrue(plot.getDomainAxis().getRange().getLength() > 0 && plot.getRangeAxis().getRange().getLength() > 0);
        } finally {
            close(w);
        }
    }

    @Test
    public void showReferenceTogglesTheSetting() throws Exception {
        boolean before = Marathon.showReference;
        JMenuItem item = menu("View", "Show Reference");
        File ref = new File(track("track1.txt") + ".ref");
        try {
            // The menu's check mark must match Marathon.showReference before any click.
            assertEquals(before, item.isSelected());
            click(item);
            assertEquals(!before, Marathon.showReference);
            click(item);
            assertEquals(before, Marathon.showReference);
            // step, time, x, y, h, l, v: 100 nm in 0.5 s is drawn as 200 nm/s, like the track
            Files.writeString(ref.toPath(), "0 0.0 0 0 0 0.0 0\n1 0.5 0 0 0 1e-7 0\n");
            // The reference file sits next to the track as its name plus .ref and is written
            // before open, so this opening can pick it up.
            open("track1.txt");
            select(0, 0);
            // The reference must be shown for the V-T plot to include it.
            if (!Marathon.showReference) click(item);
            click(menu("View", "Show V-T Plot"));
            PlotWindow w = window(PlotWindow.class);
            try {
                // The first item of series 1 in dataset 1 must be the reference velocity of 200.
                assertEquals(200, chart(w).getXYPlot().getDataset(1).getYValue(1, 0), 1e-6);
            } finally {
                close(w);
            }
        } finally {
            // Restores the starting setting and removes the reference file even if an assertion
            // failed.
            if (Marathon.showReference != before) click(item);
            ref.delete();
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        click(menu("Help", "About"));
        JDialog[] found = new JDialog[1];
        waitFor("About dialog", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "About".equals(((JDialog) w).getTitle())) found[0] = (JDialog) w;
            return found[0] != null;
        });
        JDialog dialog = found[0];
        try {
            String text = (String) find(dialog, JOptionPane.class, p -> true).getMessage();
            assertTrue(text, text.startsWith("Program Marathon, Version 1.8.6"));
        } finally {
            // Disposed inside onEdt, since the dialog's state belongs to the Swing thread.
            onEdt(() -> { dialog.dispose(); return null; });
        }
    }
}

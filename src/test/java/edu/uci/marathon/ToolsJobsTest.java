/*
 * Exercises the Tools menu, the table popup and other entry points end to end against opened track
 * files. It covers segment fitting, fixed segment counts and durations, spectra and the saved
 * segments file, microtubule lines and averages, the options dialog, the tests terminal, and
 * repeated runs with plot windows open. Each test starts a job with a click and then polls through
 * waitFor until the series reaches COMPLETED and has the expected result, rather than asserting
 * right after the click. Settings in Marathon.options and Marathon.saveState that a test changes
 * are put back in finally blocks, so later tests see the original values.
 */
package edu.uci.marathon;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.*;

import org.junit.Test;

import edu.uci.marathon.gui.OptionsGui;
import edu.uci.marathon.plots.PlotWindow;

public class ToolsJobsTest extends MarathonTestCase {

    /** Clicks an item that asks for a value in a modal input dialog, types it, presses OK and lets the job run. */
    public static void answer(JMenuItem item, String title, String text) throws Exception {
        // invokeLater is used because a modal dialog's setVisible does not return until the dialog
        // closes. Clicking from here keeps this thread free to find the dialog and answer it.
        SwingUtilities.invokeLater(() -> item.doClick(0));
        JDialog[] d = new JDialog[1];
        waitFor(title, () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) d[0] = (JDialog) w;
            return d[0] != null;
        });
        // The first text field in the dialog gets the value, then OK is pressed in the same EDT
        // task.
        onEdt(() -> { find(d[0], JTextField.class, f -> true).setText(text); button(d[0], "OK").doClick(0); return null; });
        onEdt(() -> null);
    }

    static boolean done(int row) {
        // A row counts as done only in the COMPLETED state; callers pair this with a check on the
        // result itself.
        return series(row).getState() == TrackingSeries.State.COMPLETED;
    }

    /** Closes a window like its close box does (without waiting for the EDT). */
    static void dispose(Window w) {
        // A null window is ignored, so finally blocks can pass a window that was never found.
        // WINDOW_CLOSING goes first so the window's closing listeners run before dispose.
        if (w != null) SwingUtilities.invokeLater(() -> {
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            w.dispose();
        });
    }

    @Test
    public void processAllFitsTheRuns() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        // There is one more end point than segments, so 4 end points mean three segments for
        // track1 and 5 mean four for track3.
        assertEquals(4, series(0).getSegments().endPoints.size());
        assertEquals(5, series(1).getSegments().endPoints.size());
    }

    @Test
    public void processSelectedFromMenuPopupAndDoubleClick() throws Exception {
        // Calibration runs only when no calibration curve is set yet.
        if (Marathon.calibrationCurve == null) calibrate();
        open("track1.txt", "track2.txt", "track3.txt");
        JTable t = table();
        // One entry point per row: the Tools menu item, the table popup item, and a release with
        // click count 2 inside row 2 at x 20.
        Runnable[] ways = { menu("Tools", "Process Selected")::doClick,
                button(Marathon.window.popupMenu, "Process Selected")::doClick,
                () -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, 0, 20, t.getCellRect(2, 1, true).y + 5, 2, false)) };
        for (int r = 0; r < 3; r++) {
            int row = r;
            select(row, row);
            onEdt(() -> { ways[row].run(); return null; });
            waitFor("processing", () -> done(row) && series(row).haveSegments());
            // After round r, rows 0 to r have segments and later rows have none, so each way
            // processes only the selected row. For example, after round 1 rows 0 and 1 have
            // segments and row 2 does not.
            for (int k = 0; k < 3; k++) assertEquals(k <= row, series(k).haveSegments());
        }
    }

    @Test
    public void fixedSegmentCountAndDuration() throws Exception {
        open("track1.txt");
        select(0, 0);
        // The dialog title must match exactly, or answer never finds the dialog.
        answer(menu("Tools", "Set N. Segments"), "Fit by a fixed number of segments.", "5");
        // A fit with 5 segments has 6 end points.
        waitFor("5 segments", () -> done(0) && series(0).getSegments().endPoints.size() == 6);
        // 5.0 s of track at 2.5 s per segment
        answer(menu("Tools", "Fix Avg. Duration"), "Fit by segments with a given segment duration.", "2.5");
        // 5.0 s divided by 2.5 s gives 2 segments, which means 3 end points.
        waitFor("2 segments", () -> done(0) && series(0).getSegments().endPoints.size() == 3);
    }

    @Test
    public void spectraThenSaveResultsWriteTheSegmentsFile() throws Exception {
        if (Marathon.calibrationCurve == null) calibrate();
        open("track1.txt", "track2.txt");
        // Deleting the file first means the wait below can only pass on a file written during this
        // test.
        File out = new File(Marathon.options.getCWD(), "track1.segments");
        out.delete();
        // Save Results toggles Marathon.saveState, so the starting state is kept to restore it in
        // finally.
        boolean saving = Marathon.saveState;
        try {
            select(0, 0);
            click(menu("Tools", "Spectrum Slected", "Multistep Fast"));
            waitFor("spectrum", () -> done(0) && series(0).getSpectrumList().size() == 1);
            // Spectrum Slected must touch only the selected row.
            assertTrue(series(1).getSpectrumList().isEmpty());
            // Spectrum All adds a second spectrum to row 0 and the first one to row 1, so the
            // lists grow to 2 and 1.
            click(menu("Tools", "Spectrum All", "Multistep Slow"));
            waitFor("spectra", () -> done(0) && done(1) && series(0).getSpectrumList().size() == 2
                    && series(1).getSpectrumList().size() == 1);
            // Saving is switched on if it was off; Process All is then expected to write the
            // segments file.
            if (!saving) click(menu("Tools", "Save Results"));
            click(button(Marathon.window, "Process All"));
            waitFor("saved file", () -> {
                // A missing or half-written file throws or lacks the closing spectra tag, and
                // either case counts as not yet ready.
                try { return Files.readString(out.toPath()).contains("</spectra>"); } catch (Exception e) { return false; }
            });
            String text = Files.readString(out.toPath());
            // Each spectrum type must appear as its own type line.
            assertTrue(text.contains("<type = REVERSE_MULTISTEP_FAST />\n"));
            assertTrue(text.contains("<type = REVERSE_MULTISTEP_SLOW />\n"));
            assertTrue(text.contains("<segments>"));
        } finally {
            // The extra click happens only when saveState differs from the start.
            if (Marathon.saveState != saving) click(menu("Tools", "Save Results"));
        }
    }

    @Test
    public void getMtSelectedThenUpdateAverages() throws Exception {
        open("track1.txt", "track2.txt", "track3.txt");
        select(1, 2);
        click(menu("Tools", "Get MT Selected"));
        waitFor("MT", () -> done(1) && done(2) && series(2).haveMT());
        // Row 0 was not selected, so it must still lack a line.
        assertFalse(series(0).haveMT());
        select(0, 0);
        click(menu("Tools", "Get MT Selected"));
        waitFor("MT", () -> done(0) && series(0).haveMT());
        Thread.sleep(600); // let the program's own 300 ms refresh pass first
        // Clearing the flag means the wait below passes only after Update Averages sets it again.
        Marathon.data.averageSetMT = false;
        click(menu("Tools", "Update Averages"));
        waitFor("averages", () -> Marathon.data.averageSetMT);
        double sum = 0;
        for (int r = 0; r < 3; r++) sum += series(r).getMT().distance;
        // The average distance must equal the plain mean of all three rows' distances.
        assertEquals(sum / 3, Marathon.data.averageMtDistance, 1e-20);
    }

    @Test
    public void getMtFittingVelocitiesFindsTheSameLine() throws Exception {
        open("track2.txt");
        select(0, 0);
        click(menu("Tools", "Get MT Selected"));
        waitFor("MT", () -> done(0) && series(0).haveMT());
        MicroTubule lt = series(0).getMT();
        Options o = Marathon.options;
        // The fitting flags are changed only while track2 is opened again, and are restored in
        // finally even if open fails.
        boolean fitLT = o.fit_LT, fitVT = o.fit_VT;
        try {
            o.fit_LT = false;
            o.fit_VT = true;
            open("track2.txt");
        } finally {
            o.fit_LT = fitLT;
            o.fit_VT = fitVT;
        }
        select(0, 0);
        click(menu("Tools", "Get MT Selected"));
        waitFor("MT", () -> done(0) && series(0).haveMT());
        // Fitting by L-T the first time and by V-T the second must give the same distance, to
        // within a relative 1e-9.
        assertEquals(lt.distance, series(0).getMT().distance, lt.distance * 1e-9);
    }

    @Test
    public void randomSpectrumDownFromOnePointPerSegment() throws Exception {
        // The value is restored right after open, so only this opening uses one initial point per
        // segment.
        int points = Marathon.options.initial_points_segment;
        try {
            Marathon.options.initial_points_segment = 1;
            open("tools_short.txt");
        } finally {
            Marathon.options.initial_points_segment = points;
        }
        select(0, 0);
        click(menu("Tools", "Spectrum Slected", "Random"));
        waitFor("spectrum", () -> done(0) && series(0).getSpectrumList().size() == 1);
        // The Random spectrum must include a point with 19 segments.
        assertTrue(series(0).getSpectrumList().get(0).spectrum().stream().anyMatch(p -> p.nSegments == 19));
    }

    @Test
    public void optionsOkThenReinitializeUsesTheNewTimeStep() throws Exception {
        double old = Marathon.options.time_step;
        OptionsGui gui = null;
        try {
            open("track1.txt");
            click(menu("Tools", "Options"));
            gui = window(OptionsGui.class);
            // Fields are found by their tooltip text.
            JTextField field = find(gui, JTextField.class, f -> "Enter time step".equals(f.getToolTipText()));
            onEdt(() -> { field.setText("0.1"); return null; });
            click(button(gui, "OK"));
            // OK must store the value in Marathon.options and close the dialog.
            assertEquals(0.1, Marathon.options.time_step, 0);
            assertFalse(gui.isShowing());
            select(0, 0);
            click(menu("Tools", "Reinitialize"));
            // Reinitialize copies the new step into the selected series. track1's 150 points at
            // 0.1 s give a duration of 15.0 in model column 4.
            assertEquals(0.1, series(0).getMyOptions().time_step, 0);
            assertEquals("15.0", table().getModel().getValueAt(0, 4));
        } finally {
            Marathon.options.time_step = old;
            dispose(gui);
        }
    }

    @Test
    public void optionsCancelAfterARejectedOkKeepsTheSavedOptions() throws Exception {
        int segments = Marathon.options.initial_number_segments;
        OptionsGui gui = null;
        try {
            click(menu("Tools", "Options"));
            OptionsGui g = gui = window(OptionsGui.class);
            onEdt(() -> {
                find(g, JTextField.class, f -> "Minimum number of segments".equals(f.getToolTipText())).setText("" + (segments + 1));
                // A time step of -1 makes OK fail, so the dialog stays open. Cancel must then
                // discard the segment count typed with it.
                find(g, JTextField.class, f -> "Enter time step".equals(f.getToolTipText())).setText("-1");
                button(g, "OK").doClick(0);
                button(g, "Cancel").doClick(0);
                return null;
            });
            assertEquals(segments, Marathon.options.initial_number_segments);
        } finally {
            // Reset anyway, so a failed assertion does not leak the edited value into later tests.
            Marathon.options.initial_number_segments = segments;
            dispose(gui);
        }
    }

    @Test
    public void runTestsShowsChecksOfTheSelectedSeries() throws Exception {
        open("tools_short.txt", "track3.txt");
        select(0, 0);
        click(menu("Tools", "Run Tests"));
        JFrame[] term = new JFrame[1];
        waitFor("terminal", () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w.getClass().getName().endsWith("TerminalFrame")) term[0] = (JFrame) w;
            return term[0] != null;
        });
        try {
            JTextArea area = find(term[0], JTextArea.class, a -> true);
            // Waits for the 16-segment initialization line and four occurrences of the phrase,
            // since split into five parts means four separators.
            waitFor("test output", () -> area.getText().contains("Initializing 16 segments")
                    && area.getText().split("gives the best result").length == 5);
            assertTrue(area.getText().contains("Running initialization tests on file tools_short.txt"));
            // Only the selected series is tested, so the second file never appears.
            assertFalse(area.getText().contains("track3.txt"));
        } finally {
            dispose(term[0]);
        }
    }

    @Test
    public void getMtAllFinishesWithPlotWindowsOpen() throws Exception {
        open("track1.txt", "track2.txt");
        List<Window> plots = new ArrayList<>(), before = Arrays.asList(Window.getWindows());
        try {
            for (int r = 0; r < 4; r++) {
                // Four X-Y plots, two per file, alternating between rows 0 and 1.
                select(r % 2, r % 2);
                click(menu("View", "Show X-Y Plot"));
            }
            // Only plot windows that were not open before the test are counted, and only those are
            // later closed.
            for (Window w : Window.getWindows()) if (w instanceof PlotWindow && w.isShowing() && !before.contains(w)) plots.add(w);
            assertEquals(4, plots.size());
            // The fifteen rounds run on a daemon thread behind a FutureTask. A hang then ends as a
            // timeout in get instead of blocking this thread, and the daemon flag keeps a stuck
            // thread from holding the JVM open.
            FutureTask<Object> rounds = new FutureTask<>(() -> {
                for (int i = 0; i < 15; i++) {
                    click(menu("Tools", "Get MT"));
                    waitFor("MT", () -> done(0) && done(1) && series(0).haveMT() && series(1).haveMT());
                }
                return null;
            });
            Thread t = new Thread(rounds);
            t.setDaemon(true);
            t.start();
            rounds.get(40, TimeUnit.SECONDS); // a TimeoutException here means the rounds hung (deadlock)
        } finally {
            plots.forEach(ToolsJobsTest::dispose);
        }
    }

    @Test
    public void newFormatFlipKeepsTheFittedLine() throws Exception {
        Options.Constant format = Marathon.options.file_format;
        try {
            // Only these two files are read in the new format; the format is restored right after
            // open.
            Marathon.options.file_format = Options.Constant.FILE_FORMAT_NEW;
            open("tools_new1.txt", "tools_new2.txt");
        } finally {
            Marathon.options.file_format = format;
        }
        click(menu("Tools", "Get MT"));
        waitFor("MT", () -> done(0) && done(1) && series(0).haveMT() && series(1).haveMT());
        MicroTubule up = series(0).getMT(), down = series(1).getMT();
        // The two files must give the same line in opposite directions. dx changes sign, while a,
        // b and the distance agree to a relative 1e-9.
        assertEquals(-up.dx, down.dx, 1e-12);
        assertEquals(up.a, down.a, Math.abs(up.a) * 1e-9);
        assertEquals(up.b, down.b, Math.abs(up.b) * 1e-9);
        assertEquals(up.distance, down.distance, up.distance * 1e-9);
    }
}

/*
 * Drives the running program through its File menu and checks the effects on the data table, the
 * tracking series, the options and files on disk. Each test clicks a menu item on the event
 * thread, answers the file chooser held by that item's action, then polls with waitFor until the
 * background work shows up. All tests share one program instance and its static state, such as
 * Marathon.options, the calibration curve and the save mode. Tests that change that state put it
 * back in finally blocks so later tests start from the same point. quitWritesOptions instead runs
 * the program in a child JVM through QuitDriver, because quitting ends the process.
 */
package edu.uci.marathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

import org.junit.Test;

import edu.uci.marathon.gui.MergerGui;

public class FileJobsTest extends MarathonTestCase {

    /**
     * Reads with the platform default charset. A missing or unreadable file yields "" instead of
     * an exception, so waitFor conditions can poll a file that has not been written yet.
     */
    static String text(File f) {
        try { return new String(Files.readAllBytes(f.toPath())); } catch (IOException e) { return ""; }
    }

    @Test
    public void openDataAddsRowsAndCloseRemovesSelected() throws Exception {
        open("track1.txt", "track2.txt");
        assertEquals(2, table().getRowCount());
        assertEquals(TrackingSeries.State.INITIALIZED, series(0).getState());
        assertEquals("150", table().getModel().getValueAt(0, 3));
        assertEquals("3.99", table().getModel().getValueAt(1, 4));
        // The click goes to the main window's "Open Data" button, but the chooser answered next
        // belongs to the menu item's action. The step therefore relies on both opening that same
        // chooser.
        click(button(Marathon.window, "Open Data"));
        approve(((OpenDataAction) menu("File", "Open Data").getAction()).open_widget.file_chooser, track("track3.txt"));
        // A third row, rather than a replaced list, shows that opening adds to the series already
        // loaded.
        waitFor("track3", () -> Marathon.data.trackingData.size() == 3 && series(2).haveInfo);
        assertEquals("130", table().getModel().getValueAt(2, 3));
        // With rows 0 and 1 selected, Close removes track1 and track2, and track3 moves up to row
        // 0.
        select(0, 1);
        click(menu("File", "Close"));
        assertEquals(1, table().getRowCount());
        assertEquals("track3.txt", series(0).getDataFile().getName());
    }

    @Test
    public void saveDataSetsTheFileThatProcessingWrites() throws Exception {
        // The curve is static and survives between tests, so calibration runs at most once per
        // JVM. RulesTest shows that processing without a curve fails.
        if (Marathon.calibrationCurve == null) calibrate();
        open("track1.txt");
        File out = new File("file_out.segments").getAbsoluteFile();
        // Deleting first means the later content checks can only pass on output written by this
        // run.
        out.delete();
        // Save Data acts on the selected row, so row 0 must be selected before the chooser is
        // answered.
        select(0, 0);
        JMenuItem save = menu("File", "Save Data");
        click(save);
        approve(((SaveDataAction) save.getAction()).save_widget.file_chooser, out);
        assertEquals(out, series(0).getOutputFile());
        assertEquals("file_out.segments", table().getModel().getValueAt(0, 8));
        try {
            click(menu("Tools", "Save Results"));
            assertTrue(Marathon.saveState);
            click(menu("Tools", "Process All"));
            // The wait is for the closing tag, so the file is complete before its contents are
            // checked.
            waitFor("results file", () -> text(out).contains("</spectra>"));
            AbstractTableModel m = (AbstractTableModel) table().getModel();
            // The column is looked up by its header name rather than its index. The file's
            // segment-count line must match the table exactly, including the trailing newline.
            assertTrue(text(out).contains("% number of segments: " + m.getValueAt(0, m.findColumn("# Segments")) + "\n"));
        } finally {
            // Runs even when an assertion fails, so later tests do not keep writing results files.
            onEdt(() -> { Marathon.changeSaveResultMode(false); return null; });
        }
    }

    /** Answers a cache chooser and waits for the Serializer thread, which rewrites the directory field last. */
    static void cacheJob(JFileChooser chooser, File cache, Callable<Object> gui) throws Exception {
        // Clearing the field first means the wait below only ends when this job has rewritten it.
        // The gui callback runs between the two steps, so a dialog opened by the action can be
        // answered before the wait starts.
        onEdt(() -> { Marathon.window.cwd_text.setText(""); return null; });
        approve(chooser, cache);
        if (gui != null) gui.call();
        waitFor("cache thread", () -> !Marathon.window.cwd_text.getText().isEmpty());
    }

    @Test
    public void cacheSaveMergeAndRead() throws Exception {
        // Keeps the current Options object so the test can later check that merging swapped in a
        // new instance, and can restore the original.
        Options before = Marathon.options;
        double max = before.max_mt_distance;
        CalibrationCurve curve = Marathon.calibrationCurve;
        File cache = new File("file_cache.zip").getAbsoluteFile();
        cache.delete();
        try {
            open("track1.txt", "track2.txt");
            // Set before saving so the cache carries 1.5e-6. The value is put back at 406, so
            // after the merge it can only have come from the cache.
            before.max_mt_distance = 1.5e-6;
            JMenuItem save = menu("File", "Save Cache to a File");
            click(save);
            approve(((SaveCacheAction) save.getAction()).save_widget.file_chooser, cache);
            waitFor("cache file", () -> {
                // ZipFile throws while the archive is missing or incomplete. That counts as not
                // ready until the "MainData" entry can be read.
                try (ZipFile z = new ZipFile(cache)) { return z.getEntry("MainData") != null; }
                catch (IOException e) { return false; }
            });
            before.max_mt_distance = max;
            JMenuItem merge = menu("File", "Merge Cache");
            click(merge);
            cacheJob(((MergeCacheAction) merge.getAction()).open_widget.file_chooser, cache, () -> {
                MergerGui gui = window(MergerGui.class);
                click(button(gui, "Replace"));
                click(find(gui, AbstractButton.class, b -> "Ignore the calibration data".equals(b.getToolTipText())));
                click(find(gui, JButton.class, b -> "Merge".equals(b.getText())));
                return null;
            });
            // The merge installs a different Options object carrying the cached 1.5e-6. The rows
            // grow from 2 to 4 with the cached pair, and the curve stays the same object because
            // the dialog was told to ignore calibration data.
            assertNotSame(before, Marathon.options);
            assertEquals(1.5e-6, Marathon.options.max_mt_distance, 0);
            assertEquals(4, table().getRowCount());
            assertSame(curve, Marathon.calibrationCurve);

            // The original options go back before reading, so the check at 428 proves Read Cache
            // itself restores the cached value.
            Marathon.options = before;
            // One open row before Read Cache, and two after it, shows that reading replaces the
            // open series instead of adding to them.
            open("track3.txt");
            JMenuItem read = menu("File", "Read Cache");
            click(read);
            cacheJob(((ReadCacheAction) read.getAction()).open_widget.file_chooser, cache, null);
            assertEquals(2, table().getRowCount());
            assertEquals("track2.txt", table().getModel().getValueAt(1, 1));
            assertEquals(1.5e-6, Marathon.options.max_mt_distance, 0);
        } finally {
            // Restores the options object, its distance and the curve even on failure. Reopening
            // track1 leaves one known row for the next test.
            Marathon.options = before;
            before.max_mt_distance = max;
            Marathon.calibrationCurve = curve;
            open("track1.txt");
        }
    }

    @Test
    public void saveAndReadOptionsKeepMaxMtDistance() throws Exception {
        double max = Marathon.options.max_mt_distance;
        File old = Marathon.options.getCWD();
        File file = new File("file_options.txt").getAbsoluteFile();
        try {
            Marathon.options.max_mt_distance = 1.25e-6;
            JMenuItem save = menu("File", "Save Options to a File");
            click(save);
            approve(((SaveOptionsAction) save.getAction()).save_widget.file_chooser, file);
            // Options are stored as prefixed keys, with the value written in Double.toString form,
            // so 1.25e-6 appears as 1.25E-6.
            assertTrue(text(file).contains("Marathon_Options_max_mt_distance=1.25E-6"));
            Marathon.options.max_mt_distance = max;
            // The directory is moved elsewhere first, so the check at 454 shows that reading the
            // options file restores the directory that was current when it was saved.
            onEdt(() -> { Marathon.changeCWD(new File(old, "file_elsewhere")); return null; });
            JMenuItem read = menu("File", "Read Options");
            click(read);
            approve(((ReadOptionsAction) read.getAction()).open_widget.file_chooser, file);
            assertEquals(1.25e-6, Marathon.options.max_mt_distance, 0);
            assertEquals(old.toString(), Marathon.window.cwd_text.getText());
        } finally {
            Marathon.options.max_mt_distance = max;
            onEdt(() -> { Marathon.changeCWD(old); return null; });
        }
    }

    @Test
    public void changeDirectoryCreatesAndShowsIt() throws Exception {
        File old = Marathon.options.getCWD();
        File dir = new File("file_cwd").getAbsoluteFile();
        // Removes an empty leftover directory, so the test only passes if Change Directory creates
        // it.
        dir.delete();
        try {
            JMenuItem change = menu("File", "Change Directory");
            click(change);
            approve(((ChangeCWDAction) change.getAction()).save_widget.file_chooser, dir);
            assertTrue(dir.isDirectory());
            assertEquals(dir, Marathon.options.getCWD());
            assertEquals(dir.toString(), Marathon.window.cwd_text.getText());
        } finally {
            onEdt(() -> { Marathon.changeCWD(old); return null; });
            dir.delete();
        }
    }

    @Test
    public void showOutputShowsDebugOutputUntilClosed() throws Exception {
        // Kept so the test can check that closing the terminal puts the original System.out back.
        PrintStream out = System.out;
        click(menu("File", "Show Output"));
        // One-element arrays let the polling lambda hand back the window and text area it finds.
        Window[] terminal = new Window[1];
        JTextArea[] area = new JTextArea[1];
        waitFor("terminal", () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && (area[0] = find(w, JTextArea.class,
                        t -> t.getText().contains("The output is now redirected"))) != null) terminal[0] = w;
            return terminal[0] != null;
        });
        try {
            // The nanoTime suffix makes the line unique, so text printed by an earlier run cannot
            // satisfy the wait.
            String line = "file test line " + System.nanoTime();
            Debug.println(line);
            waitFor("debug line", () -> area[0].getText().contains(line));
        } finally {
            // Sends a WINDOW_CLOSING event, as the title-bar close button would, on the event
            // thread. The window must then be disposed and System.out restored.
            onEdt(() -> { terminal[0].dispatchEvent(new WindowEvent(terminal[0], WindowEvent.WINDOW_CLOSING)); return null; });
        }
        assertSame(out, System.out);
        assertFalse(terminal[0].isDisplayable());
    }

    /** Run in a child JVM by quitWritesOptions: starts the program, changes options and quits. */
    public static class QuitDriver {
        public static void main(String[] args) throws Exception {
            // Starts the full program inside the child JVM. The parent only sees the outcome
            // through the exit code and the options file written in the working directory.
            Marathon.main(args);
            waitFor("main window", () -> Marathon.window != null);
            Marathon.options.max_mt_distance = 2.5e-6;
            click(menu("Tools", "Save Results"));
            click(menu("File", "Quit"));
        }
    }

    @Test
    public void quitWritesOptions() throws Exception {
        // The scratch directory sits one level above the working directory and becomes the child's
        // working directory, so the child reads and writes its own marathon.options.
        File dir = new File("../file_quit").getCanonicalFile();
        dir.mkdirs();
        File options = new File(dir, "marathon.options");
        options.delete();
        // Uses the same java executable and class path as the test JVM. The user preferences root
        // points into the scratch directory so the child's stored preferences stay apart, and all
        // output goes to out.txt there.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.util.prefs.userRoot=" + new File(dir, "prefs"), QuitDriver.class.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        // The child gets at most 90 seconds. If it hangs it is killed and the test fails, rather
        // than blocking the suite.
        boolean done = p.waitFor(90, TimeUnit.SECONDS);
        if (!done) p.destroyForcibly();
        assertTrue("child JVM did not quit", done);
        assertEquals(0, p.exitValue());
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(options)) { saved.load(in); }
        // The saved file must carry both the option changed before quitting and the save mode that
        // Save Results switched on.
        assertEquals("2.5E-6", saved.getProperty("Marathon_Options_max_mt_distance"));
        assertEquals("true", saved.getProperty("Marathon_Global_save_state"));
    }
}

/*
 * Each test drives the running program into an edge case and checks the resulting series state,
 * table contents or log text. The cases are unreadable or reference files on open, processing
 * without a curve, a one-point track, calibrating with mismatched options, a changed column
 * setting, and the options dialog's field verifiers. Log checks record the log's length first and
 * search only the text appended after it, so messages from earlier tests cannot match. Tests that
 * change the curve or options restore them in finally blocks.
 */
package edu.uci.marathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.InputVerifier;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

import edu.uci.marathon.gui.OptionsGui;

/** Rules and error paths the jobs rest on. */
public class RulesTest extends MarathonTestCase {

    static String log() throws Exception {
        File log = new File("Marathon.log");
        // A missing log counts as empty, so taking its length before any message is written yields
        // 0.
        return log.exists() ? Files.readString(log.toPath()) : "";
    }

    @Test
    public void openingSkipsReferencesNumbersOutputsAndMarksBadFiles() throws Exception {
        open("track1.txt");
        JMenuItem openItem = menu("File", "Open Data");
        click(openItem);
        approve(((OpenDataAction) openItem.getAction()).open_widget.file_chooser,
                track("track1.txt"), track("rules_bad.txt"), track("rules_track.ref"));
        waitFor("bad file", () -> Marathon.data.trackingData.size() == 3
                && series(1).getState() == TrackingSeries.State.BAD_FILE && series(2).haveInfo);
        assertEquals("rules_bad.txt", series(1).getDataFile().getName());
        assertEquals("track1.segments", series(0).getOutputFile().getName());
        // Output names are numbered: the third row gets a ".1" name while row 0 keeps the plain
        // "track1.segments".
        assertEquals("track1.1.segments", series(2).getOutputFile().getName());
    }

    @Test
    public void processingWithoutCalibrationFails() throws Exception {
        CalibrationCurve curve = curve();
        // Later log text is searched from this offset only.
        int logged = log().length();
        try {
            click(menu("Calibration", "Clear Calibration"));
            open("track1.txt");
            select(0, 0);
            click(menu("Tools", "Process Selected"));
            waitFor("failure", () -> series(0).getState() == TrackingSeries.State.FAILED);
            assertFalse(series(0).haveSegments());
            assertTrue(log().substring(logged).contains("Can not find the calibration curve"));
        } finally {
            // Clear Calibration removed the curve, so the saved one is put back directly.
            Marathon.calibrationCurve = curve;
        }
    }

    @Test
    public void readingATrackOfOnePointMarksABadFile() throws Exception {
        open("rules_one.txt");
        select(0, 0);
        click(menu("Tools", "Get MT Selected"));
        waitFor("bad file", () -> series(0).getState() == TrackingSeries.State.BAD_FILE);
    }

    @Test
    public void calibrateSkipsSeriesWithOtherOptions() throws Exception {
        if (curve() == null) calibrate();
        // time_step is changed only while the track is opened, so the series records 0.05 while
        // the global option returns to its old value. Calibrate then sees the mismatch.
        double step = Marathon.options.time_step;
        try {
            Marathon.options.time_step = 0.05;
            open("track1.txt");
        } finally {
            Marathon.options.time_step = step;
        }
        int raw = curve().getRawData().size();
        int logged = log().length();
        select(0, 0);
        click(menu("Calibration", "Calibrate"));
        waitFor("message", () -> {
            // log() can throw, which the lambda must catch, so a failed read just counts as not
            // yet.
            try { return log().substring(logged).contains("Options Mismatch"); } catch (Exception e) { return false; }
        });
        // The curve's raw data count is unchanged and the series stays INITIALIZED, so a
        // mismatched series adds nothing to the curve.
        assertEquals(raw, curve().getRawData().size());
        assertEquals(TrackingSeries.State.INITIALIZED, series(0).getState());
    }

    @Test
    public void openingTakesTheChangedTimeStepColumn() throws Exception {
        open("track1.txt");
        open("track2.txt"); // options are now cached with the data directory that the first open set
        try {
            Marathon.options.time_step_column = 1;
            open("rules_swapped.txt"); // ten points of track1 with the first two columns swapped: t, then frame#
        } finally {
            // Reset to 0 even if the open fails, so later opens read the time step from the first
            // column.
            Marathon.options.time_step_column = 0;
        }
        assertEquals("10", table().getModel().getValueAt(0, 3));
    }

    @Test
    public void optionsFieldsTakeOnlyPositiveNumbers() throws Exception {
        click(menu("Tools", "Options"));
        OptionsGui gui = window(OptionsGui.class);
        try {
            // The fields are found by their tool tips, which stay put even if the layout changes.
            JTextField time = find(gui, JTextField.class, f -> "Enter time step".equals(f.getToolTipText()));
            JTextField count = find(gui, JTextField.class, f -> "Minimum number of segments".equals(f.getToolTipText()));
            // Each row gives a time-step input and whether it passes, then a count input and
            // whether it passes. Time accepts 0.2 but not 0, a negative or a non-number. Count
            // accepts 3 but not 0, 2.5 or an empty string.
            for (String[] c : new String[][] { { "0.2", "true", "3", "true" }, { "0", "false", "0", "false" },
                    { "-1e-3", "false", "2.5", "false" }, { "x", "false", "", "false" } }) {
                // The input text serves as the assertion message, so a failure names the case.
                assertEquals(c[0], Boolean.parseBoolean(c[1]), verify(time, c[0]));
                assertEquals(c[2], Boolean.parseBoolean(c[3]), verify(count, c[2]));
            }
        } finally {
            // Disposed in finally, so a failed check does not leave the dialog open for other
            // tests.
            onEdt(() -> { gui.dispose(); return null; });
        }
    }

    /**
     * Sets the text and calls the field's installed verifier directly on the event thread, without
     * moving focus, and returns its verdict.
     */
    static boolean verify(JTextField field, String text) throws Exception {
        return onEdt(() -> {
            field.setText(text);
            InputVerifier v = field.getInputVerifier();
            return v.verify(field);
        });
    }
}

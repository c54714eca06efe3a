package edu.uci.marathon;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

/**
 * Starts the real program once per test JVM and drives it through its menus and windows.
 */
public abstract class MarathonTestCase {

    @BeforeClass
    public static void startProgram() throws Exception {
        if (Marathon.window == null) {
            Marathon.main(new String[0]);
            onEdt(() -> null);
        }
        Marathon.options.setCWD(new File(".").getCanonicalFile());
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { result[0] = task.call(); } catch (Exception e) { error[0] = e; }
        });
        if (error[0] != null) throw error[0];
        return (T) result[0];
    }

    /** Waits up to a minute for the condition, then lets the event queue drain. */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean();) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        onEdt(() -> null);
    }

    /** A main window menu item by its labels, e.g. menu("Tools", "Spectrum All", "Random"). */
    public static JMenuItem menu(String... path) {
        Component[] items = Marathon.window.getJMenuBar().getComponents();
        JMenuItem found = null;
        for (String label : path) {
            found = null;
            for (Component c : items)
                if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) found = (JMenuItem) c;
            if (found == null) throw new AssertionError("no menu item " + label);
            if (found instanceof JMenu) items = ((JMenu) found).getMenuComponents();
        }
        return found;
    }

    public static void click(AbstractButton button) throws Exception {
        onEdt(() -> { button.doClick(0); return null; });
    }

    /** Answers a chooser the way its Approve button does. */
    public static void approve(JFileChooser chooser, File... files) throws Exception {
        onEdt(() -> {
            if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(files);
            else chooser.setSelectedFile(files[0]);
            chooser.approveSelection();
            return null;
        });
    }

    public static File track(String name) throws Exception {
        return new File(MarathonTestCase.class.getResource("/" + name).toURI());
    }

    public static JTable table() {
        return Marathon.window.dataFilesTable;
    }

    /** Closes every open series, then opens the given tracks through File > Open Data. */
    public static void open(String... names) throws Exception {
        select(0, Marathon.data.trackingData.size() - 1);
        onEdt(() -> { Marathon.closeFiles(); return null; });
        JMenuItem openItem = menu("File", "Open Data");
        click(openItem);
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) files[i] = track(names[i]);
        approve(((OpenDataAction) openItem.getAction()).open_widget.file_chooser, files);
        waitFor("file info", () -> Marathon.data.trackingData.size() == names.length
                && Marathon.data.trackingData.stream().allMatch(ts -> ts.haveInfo));
    }

    /** Builds a calibration curve from the single-run tracks through Calibration > Calibrate. */
    public static void calibrate() throws Exception {
        open("calib1.txt", "calib2.txt");
        select(0, 1);
        click(menu("Calibration", "Calibrate"));
        waitFor("calibration", () -> Marathon.data.trackingData.stream()
                .allMatch(ts -> ts.getState() == TrackingSeries.State.CALIBRATED));
    }

    /** Opens the tracks and processes them (Tools > Process All) against the calibration curve. */
    public static void openProcessed(String... names) throws Exception {
        if (Marathon.calibrationCurve == null) calibrate();
        open(names);
        click(menu("Tools", "Process All"));
        waitFor("processing", () -> Marathon.data.trackingData.stream()
                .allMatch(ts -> ts.getState() == TrackingSeries.State.COMPLETED && ts.haveSegments()));
    }

    public static void select(int first, int last) throws Exception {
        onEdt(() -> {
            if (last >= first) table().setRowSelectionInterval(first, last);
            return null;
        });
    }

    public static CalibrationCurve curve() {
        return Marathon.calibrationCurve;
    }

    public static TrackingSeries series(int row) {
        return Marathon.data.trackingData.get(row);
    }

    /** Waits for a showing window of the given class and returns the newest. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return true;
            return false;
        });
        T found = null;
        for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) found = type.cast(w);
        return found;
    }

    /** The first component of the given class under root that passes the test. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The button or menu item under root with the given text. */
    public static AbstractButton button(Container root, String text) {
        AbstractButton found = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        if (found == null) throw new AssertionError("no button " + text);
        return found;
    }
}

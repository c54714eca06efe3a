package edu.uci.marathon;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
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

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean();) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        onEdt(() -> null);
    }

    public static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
        throw new AssertionError("no menu item " + text);
    }

    public static void click(JMenuItem item) throws Exception {
        onEdt(() -> { item.doClick(0); return null; });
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

    /** Closes every open series, then opens the given tracks through File > Open Data. */
    public static void open(String... names) throws Exception {
        select(0, Marathon.data.trackingData.size() - 1);
        onEdt(() -> { Marathon.closeFiles(); return null; });
        JMenuItem openItem = item(Marathon.window.file_menu, "Open Data");
        click(openItem);
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) files[i] = track(names[i]);
        approve(((OpenDataAction) openItem.getAction()).open_widget.file_chooser, files);
        waitFor("file info", () -> Marathon.data.trackingData.stream().allMatch(ts -> ts.haveInfo));
    }

    public static void select(int first, int last) throws Exception {
        onEdt(() -> {
            if (last >= first) Marathon.window.dataFilesTable.setRowSelectionInterval(first, last);
            return null;
        });
    }

    public static TrackingSeries series(int row) {
        return Marathon.data.trackingData.get(row);
    }

    /** The newest showing window of the given class. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return true;
            return false;
        });
        T found = null;
        for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) found = type.cast(w);
        return found;
    }
}

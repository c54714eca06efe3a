/*
 * Tests the main window's jobs table through simulated header clicks, header popup choices and
 * typed keys. It covers sorting by a column, adding, removing and changing columns, opening a file
 * with only two columns left, and font resizing. header builds mouse events aimed at the middle of
 * a view column's header rectangle. popup then looks for the showing JPopupMenu and clicks a named
 * item in it. defaultColumns runs before and after every test, so each test starts and ends with
 * the nine DEFAULTS columns. Tests read view values through column() and model column types
 * through columns().
 */
package edu.uci.marathon;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TableJobsTest extends MarathonTestCase {

    /**
     * The nine columns, in model order, that defaultColumns restores and that the popup test
     * expects back after removing its added column.
     */
    static final TColumn[] DEFAULTS = {TColumn.ID, TColumn.DATA_FILE, TColumn.STATE, TColumn.NUMBER_POINTS,
        TColumn.DURATION, TColumn.MT_DISTANCE, TColumn.NUMBER_SEGMENTS, TColumn.FIT_QUALITY, TColumn.OUTPUT_FILE};

    static MainWindow.TableDataModel model() {
        return Marathon.window.tableModel;
    }

    /** Clicks (button 1) or presses with the popup trigger on the header of a view column. */
    static void header(int view, boolean popup) throws Exception {
        onEdt(() -> {
            JTableHeader h = table().getTableHeader();
            Rectangle r = h.getHeaderRect(view);
            // A popup request is a button-3 press carrying the popup-trigger flag, followed by a
            // release. A plain click is a single button-1 MOUSE_CLICKED event.
            h.dispatchEvent(new MouseEvent(h, popup ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED, 0, 0,
                    r.x + r.width / 2, r.height / 2, 1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
            if (popup) h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, 0, 0,
                    r.x + r.width / 2, r.height / 2, 1, false, MouseEvent.BUTTON3));
            return null;
        });
    }

    /** Chooses an item of the header popup shown on a view column. */
    static void popup(int view, String item) throws Exception {
        header(view, true);
        JPopupMenu menu = null;
        // The first showing JPopupMenu found across all windows is used; once one is found, later
        // windows are not searched.
        for (Window w : Window.getWindows())
            if (menu == null) menu = find(w, JPopupMenu.class, Component::isShowing);
        click(button(menu, item));
        JPopupMenu shown = menu;
        // The menu is hidden after the click so that the next popup lookup, which matches on
        // isShowing, cannot find this stale menu.
        onEdt(() -> { shown.setVisible(false); return null; });
    }

    static List<TColumn> columns() {
        List<TColumn> list = new ArrayList<>();
        // Reads model order through getTColumn, so column moves made in the view do not affect the
        // result.
        for (int i = 0; i < model().getColumnCount(); i++) list.add(model().getTColumn(i));
        return list;
    }

    static List<Object> column(int view) {
        List<Object> list = new ArrayList<>();
        // Goes through the table with a view index, so the values follow sorting and column moves.
        for (int i = 0; i < table().getRowCount(); i++) list.add(table().getValueAt(i, view));
        return list;
    }

    /** Brings back the default column layout (kept in the preferences) through the header popup. */
    @Before
    @After
    public void defaultColumns() throws Exception {
        // Rebuilding view columns from the model undoes any column moves first. Then columns are
        // removed just past the ninth until nine remain, or added at view 0 until nine exist.
        onEdt(() -> { table().createDefaultColumnsFromModel(); return null; });
        while (table().getColumnCount() > DEFAULTS.length) popup(DEFAULTS.length, "Remove Column");
        while (table().getColumnCount() < DEFAULTS.length) popup(0, "Add Column");
        // Once the count matches, each position holding the wrong type is switched by choosing the
        // wanted column's name in that column's popup.
        for (int i = 0; i < DEFAULTS.length; i++)
            if (model().getTColumn(i) != DEFAULTS[i]) popup(i, DEFAULTS[i].getName());
    }

    @Test
    public void headerClicksSortAscendingThenDescending() throws Exception {
        open("track1.txt", "track2.txt", "track3.txt");
        // One click on view column 3 sorts it ascending. Column 1 shows that whole rows moved with
        // the sort: the 120-point file, track2, comes first.
        header(3, false);
        assertEquals(Arrays.asList("120", "130", "150"), column(3));
        assertEquals(Arrays.asList("track2.txt", "track3.txt", "track1.txt"), column(1));
        // A second click on the same header reverses the order.
        header(3, false);
        assertEquals(Arrays.asList("150", "130", "120"), column(3));
    }

    @Test
    public void headerPopupAddsRemovesAndChangesColumns() throws Exception {
        open("track1.txt");
        popup(0, "Add Column");
        // Add Column appends a tenth column at view 9, here Segment Duration, which reads Unknown
        // for the opened file.
        assertEquals(10, table().getColumnCount());
        assertEquals("Segment Duration", table().getColumnName(9));
        assertEquals("Unknown", table().getValueAt(0, 9));
        popup(9, "Remove Column");
        assertEquals(Arrays.asList(DEFAULTS), columns());
        assertEquals(9, table().getColumnCount());
        // Data File (model 1) dragged to view position 4, then changed there.
        onEdt(() -> { table().getColumnModel().moveColumn(1, 4); return null; });
        popup(4, "# Segments");
        // Changing the moved column replaces model column 1, which it still shows, so model column
        // 4 keeps Duration.
        assertEquals("# Segments", model().getTColumn(1).getName());
        assertEquals("Duration", model().getTColumn(4).getName());
        assertEquals("Unknown", table().getModel().getValueAt(0, 1));
    }

    @Test
    public void openingWithTwoColumnsLeftReadsTheFiles() throws Exception {
        Marathon.window.size_set = false; // as at a start, before the first rows are inserted
        while (table().getColumnCount() > 2) popup(0, "Remove Column");
        open("track1.txt");
        // Removing view 0 seven times leaves the last two DEFAULTS, Fit Quality and Output File.
        // View column 1 therefore holds the output name derived from the track name.
        assertEquals("track1.segments", table().getValueAt(0, 1));
    }

    @Test
    public void typingEqualsAndMinusResizesTheFont() throws Exception {
        // '=' grows the font by one and '-' shrinks it back, and the row height stays two above
        // the font size. For example, size 12 gives rows of 15 after '=' and 14 after '-'.
        int size = table().getFont().getSize();
        type('=');
        assertEquals(size + 1, table().getFont().getSize());
        assertEquals(size + 3, table().getRowHeight());
        type('-');
        assertEquals(size, table().getFont().getSize());
        assertEquals(size + 2, table().getRowHeight());
    }

    static void type(char c) throws Exception {
        onEdt(() -> {
            // AWT requires KEY_TYPED events to carry VK_UNDEFINED as the key code, with the
            // character given separately.
            table().dispatchEvent(new KeyEvent(table(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            return null;
        });
    }
}

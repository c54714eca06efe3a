/*
 * Builds the main Swing window around a table of Marathon.data.trackingData, with a menu bar, a
 * popup for the table body and a column menu for the table header, all driven by Action objects.
 * TableDataModel keeps no copy of the data: each getValueAt reads the shared tracking list and the
 * dataset averages in Marathon.data, so other code changes that list and then fires table events.
 * Clicking a header sorts that shared list in place. The chosen columns are saved in a per-user
 * Preferences node and restored at startup. Typing on the table zooms its font, and
 * double-clicking a row processes the selected files.
 */
package edu.uci.marathon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The main application window.
 *
 */
public class MainWindow extends MainWindowTemplate implements KeyListener
{
  /**
   * Cell backgrounds for MT distance and fit quality: green within one sigma above the dataset
   * average, yellow within two sigmas, red beyond that; getValueAt chooses among the three.
   */
  public static final Color GREEN_COLOR  = new Color(130, 255, 119);
  public static final Color YELLOW_COLOR = new Color(249, 255, 128);
  public static final Color RED_COLOR    = new Color(255, 135, 111);

  /**
   * Each action object is shared by the menu bar items, popup items and buttons built from it, so
   * enabling or disabling an action changes every control that uses it.
   */
  private OpenDataAction            openAction;
  private SaveDataAction            saveAction;
  private ReadCacheAction           readCacheAction;
  private MergeCacheAction          mergeCacheAction;
  private SaveCacheAction           saveCacheAction;
  private ReadOptionsAction         readOptionsAction;
  private SaveOptionsAction         saveOptionsAction;
  private ChangeCWDAction           changeCWDAction;
  private CloseAction               closeAction;
  private ShowOutputAction          showOutputAction;
  private QuitAction                quitAction;
  private OptionsAction             optionsAction;
  private ProcessSelectedFiles      processSelectedAction;
  private ProcessAllFiles           processAllAction;
  private processFixedNSegmentsAction
                                    fixedNSegmentsAction;
  private processFixedDurationAction 
                                    fixedDurationAction;
  private GetMTSelected             getMTSelectedAction;
  private GetMTAll                  getMTAllAction;
  private ShowXYPlotAction          showXYAction;
  private ShowLTPlotAction          showLTAction;
  private GetSpectrumSelected       getSpectrumSelectedAction;
  private GetSpectrum               getSpectrumAction;
  private ShowVTPlotAction          showVTAction;
  private ShowHTPlotAction          showHTAction;
  private ShowDTPlotAction          showDTAction;
  private ReinitializeAction        reinitializeAction;
  private AboutAction               aboutAction;
  private OneVDistAction            oneVDistAction;
  private FluctuationAnalysisAction fluctuationAnalysisAction;
  private FlopAnalysisAction        flopAnalysisAction;
  private DetectRunsAction          detectRunsAction;
  private ShowAngleDistributionAction angleDistributionAction;
  private ShowFluctuationSpectrumAction fluctuationSpectrumAction;
  private UpdateAveragesAction      updateAveragesAction;
  private FilterMTDistanceAction    filterMTDistanceAction;
  private FilterMT1SigmaAction      filterMT1SigmaAction;
  private FilterMT2SigmaAction      filterMT2SigmaAction;
  private FilterFitQ1SigmaAction    filterFitQ1SigmaAction;
  private FilterFitQ2SigmaAction    filterFitQ2SigmaAction;
  private RunTestsAction            runTestsAction;
  private CalibrateAction           calibrateAction;
  private CalibrationWindowAction   calibrationWindowAction;
  private ClearCalibrationAction    clearCalibrationAction;
  private SaveCalibrationAction     saveCalibrationAction;

  /**
   * Tools menu checkbox that is not backed by an Action; SaveModeListener receives its state
   * changes.
   */
  JCheckBoxMenuItem save_results;
  JPopupMenu popupMenu;

  JTable            dataFilesTable;
  TableDataModel    tableModel;
  /**
   * Becomes true once setColumnSizes has run, so the default widths are applied only once, on the
   * first row insertion.
   */
  boolean           size_set;

  /**
   * pack and setVisible run last, so the window is sized and shown only after every menu, button
   * and panel has been filled.
   */
  MainWindow()
  {
    size_set   = false;
    tableModel = new TableDataModel();
    dataFilesTable = new JTable(tableModel);

    // ColorString cells go through ColoredCellRenderer. getColumnClass reports the class of row
    // 0's value, so the MT distance and fit quality columns, which always return ColorString, use
    // this renderer.
    dataFilesTable.setDefaultRenderer(
        ColorString.class, new ColoredCellRenderer());
    dataFilesTable.setFont(new Font("Serif", Font.PLAIN, 16));
    // Row height is the font size plus two pixels (16 + 2); keyTyped keeps the same relation when
    // zooming.
    dataFilesTable.setRowHeight(18);
    dataFilesTable.addKeyListener(this);

    JScrollPane pane = new JScrollPane(dataFilesTable);
    tablePanel.add(pane);
    // Header clicks are handled apart from body clicks: MouseHandler sorts and shows the column
    // menu, while PopupListener on the table body shows the processing popup.
    dataFilesTable.getTableHeader().addMouseListener(new MouseHandler());

    openAction       = new OpenDataAction();
    saveAction       = new SaveDataAction();
    readCacheAction  = new ReadCacheAction();
    mergeCacheAction = new MergeCacheAction();
    saveCacheAction  = new SaveCacheAction();
    readOptionsAction = new ReadOptionsAction();
    saveOptionsAction = new SaveOptionsAction();
    showOutputAction = new ShowOutputAction();
    quitAction       = new QuitAction();
    processSelectedAction = new ProcessSelectedFiles();
    processAllAction      = new ProcessAllFiles();
    fixedNSegmentsAction  = new processFixedNSegmentsAction();
    fixedDurationAction   = new processFixedDurationAction();
    getMTSelectedAction   = new GetMTSelected();
    getMTAllAction        = new GetMTAll();
    optionsAction         = new OptionsAction();
    showXYAction          = new ShowXYPlotAction();
    showLTAction          = new ShowLTPlotAction();
    showVTAction          = new ShowVTPlotAction();
    showHTAction          = new ShowHTPlotAction();
    showDTAction          = new ShowDTPlotAction();
    changeCWDAction       = new ChangeCWDAction();
    reinitializeAction    = new ReinitializeAction();
    aboutAction           = new AboutAction();
    closeAction           = new CloseAction();
    oneVDistAction        = new OneVDistAction();
    fluctuationAnalysisAction = new FluctuationAnalysisAction();
    flopAnalysisAction    = new FlopAnalysisAction();
    detectRunsAction      = new DetectRunsAction();
    angleDistributionAction = new ShowAngleDistributionAction();
    fluctuationSpectrumAction = new ShowFluctuationSpectrumAction();
    updateAveragesAction  = new UpdateAveragesAction();
    filterMTDistanceAction = new FilterMTDistanceAction();
    filterMT1SigmaAction  = new FilterMT1SigmaAction();
    filterMT2SigmaAction  = new FilterMT2SigmaAction();
    filterFitQ1SigmaAction = new FilterFitQ1SigmaAction();
    filterFitQ2SigmaAction = new FilterFitQ2SigmaAction();
    calibrateAction       = new CalibrateAction();
    calibrationWindowAction = new CalibrationWindowAction();
    clearCalibrationAction = new ClearCalibrationAction();
    saveCalibrationAction = new SaveCalibrationAction();
    runTestsAction        = new RunTestsAction();

    JMenuItem open       = new JMenuItem(openAction);
    JMenuItem save       = new JMenuItem(saveAction);
    JMenuItem readCache  = new JMenuItem(readCacheAction);
    JMenuItem mergeCache = new JMenuItem(mergeCacheAction);
    JMenuItem saveCache  = new JMenuItem(saveCacheAction);
    JMenuItem readOptions = new JMenuItem(readOptionsAction);
    JMenuItem saveOptions = new JMenuItem(saveOptionsAction);
    JMenuItem changeCWD  = new JMenuItem(changeCWDAction);
    JMenuItem close      = new JMenuItem(closeAction);
    JMenuItem showOutput = new JMenuItem(showOutputAction);
    JMenuItem quit       = new JMenuItem(quitAction);
    JMenuItem options    = new JMenuItem(optionsAction);
    JMenuItem processSelected = new JMenuItem(processSelectedAction);
    JMenuItem processAll = new JMenuItem(processAllAction);
    JMenuItem processFixedNSegments = new JMenuItem(fixedNSegmentsAction);
    JMenuItem processFixedDuration = new JMenuItem(fixedDurationAction);
    JMenuItem getMTSelected     = new JMenuItem(getMTSelectedAction);
    JMenuItem getMTAll          = new JMenuItem(getMTAllAction);
    JMenuItem getSpectrumSelected = new JMenuItem(getSpectrumSelectedAction);
    JMenuItem getSpectrumAll    = new JMenuItem(getSpectrumAction);
    save_results =
        new JCheckBoxMenuItem("Save Results");
    save_results.addItemListener(new SaveModeListener());
    JMenuItem reinitialize = new JMenuItem(reinitializeAction);
    JMenuItem updateAverages = new JMenuItem(updateAveragesAction);
    JMenuItem runTests = new JMenuItem(runTestsAction);
    JMenuItem calibrate = new JMenuItem(calibrateAction);
    calibrate.setToolTipText("Use selected data for calibration");
    JMenuItem calibrationWindow = new JMenuItem(calibrationWindowAction);
    JMenuItem clearCalibration = new JMenuItem(clearCalibrationAction);
    JMenuItem saveCalibration = new JMenuItem(saveCalibrationAction);
    JMenuItem oneVDist   = new JMenuItem(oneVDistAction);
    JMenuItem detectRuns = new JMenuItem(detectRunsAction);
    JMenuItem fluctuationAnalysis = new JMenuItem(fluctuationAnalysisAction);
    JMenuItem flopAnalysis = new JMenuItem(flopAnalysisAction);
    JMenuItem angleDistribution = new JMenuItem(angleDistributionAction);
    JMenuItem fluctuationSpectrum = new JMenuItem(fluctuationSpectrumAction);
    JMenuItem showXY    = new JMenuItem(showXYAction);
    JMenuItem showLT    = new JMenuItem(showLTAction);
    JMenuItem showVT    = new JMenuItem(showVTAction);
    JMenuItem showHT    = new JMenuItem(showHTAction);
    JMenuItem showDT    = new JMenuItem(showDTAction);
    // Starts checked or unchecked from Marathon.showReference at construction time;
    // ShowReferenceListener receives later toggles.
    JCheckBoxMenuItem showReference =
        new JCheckBoxMenuItem("Show Reference", Marathon.showReference);
    showReference.addItemListener(new ShowReferenceListener());
    JMenuItem filterMTDistance = new JMenuItem(filterMTDistanceAction);
    JMenuItem filterMT1Sigma = new JMenuItem(filterMT1SigmaAction);
    JMenuItem filterMT2Sigma = new JMenuItem(filterMT2SigmaAction);
    JMenuItem filterFitQ1Sigma = new JMenuItem(filterFitQ1SigmaAction);
    JMenuItem filterFitQ2Sigma = new JMenuItem(filterFitQ2SigmaAction);
    JMenuItem about      = new JMenuItem(aboutAction);
    // The buttons reuse the same action instances as the File and Tools menu items.
    JButton changeCWDButton = new JButton(changeCWDAction);
    JButton openButton   = new JButton(openAction);
    JButton processAllButton = new JButton(processAllAction);

    // Construct the right-button popup linked to the table.

    popupMenu = new JPopupMenu();

    // Submenu for the table popup. Each entry runs a GetSpectrumSelected action for one spectrum
    // type, so it offers the same choices as spectrumSelectedMenu in the Tools menu.
    JMenu spectrumMenu = new JMenu("Spectrum");

    spectrumMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(MultiscaleSpectrum.SpectrumType.RANDOM)));
    spectrumMenu.addSeparator();
    spectrumMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_FAST)));
    spectrumMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW)));
    spectrumMenu.addSeparator();
    spectrumMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST)));
    spectrumMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW)));
    spectrumMenu.addSeparator();
    spectrumMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_FAST)));
    spectrumMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_SLOW)));

    // A separate copy of the popup's spectrum submenu for the Tools menu, because a Swing
    // component can have only one parent at a time.
    JMenu spectrumSelectedMenu = new JMenu("Spectrum Slected");

    spectrumSelectedMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(MultiscaleSpectrum.SpectrumType.RANDOM)));
    spectrumSelectedMenu.addSeparator();
    spectrumSelectedMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_FAST)));
    spectrumSelectedMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW)));
    spectrumSelectedMenu.addSeparator();
    spectrumSelectedMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST)));
    spectrumSelectedMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW)));
    spectrumSelectedMenu.addSeparator();
    spectrumSelectedMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_FAST)));
    spectrumSelectedMenu.add(
      new JMenuItem(
        new GetSpectrumSelected(
          MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_SLOW)));

    // Lists the same spectrum types, but each entry uses GetSpectrum instead of
    // GetSpectrumSelected.
    JMenu spectrumAllMenu = new JMenu("Spectrum All");

    spectrumAllMenu.add(
      new JMenuItem(
        new GetSpectrum(MultiscaleSpectrum.SpectrumType.RANDOM)));
    spectrumAllMenu.addSeparator();
    spectrumAllMenu.add(
      new JMenuItem(
        new GetSpectrum(
          MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_FAST)));
    spectrumAllMenu.add(
      new JMenuItem(
        new GetSpectrum(
          MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW)));
    spectrumAllMenu.addSeparator();
    spectrumAllMenu.add(
      new JMenuItem(
        new GetSpectrum(
          MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST)));
    spectrumAllMenu.add(
      new JMenuItem(
        new GetSpectrum(
          MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW)));
    spectrumAllMenu.addSeparator();
    spectrumAllMenu.add(
      new JMenuItem(
        new GetSpectrum(
          MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_FAST)));
    spectrumAllMenu.add(
      new JMenuItem(
        new GetSpectrum(
          MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_SLOW)));

    // Construct the menu bar.

    file_menu.add(open);
    // file_menu and the other menus are not declared here and come from MainWindowTemplate; this
    // constructor only adds items to them.
    file_menu.add(save);
    file_menu.addSeparator();
    file_menu.add(readCache);
    file_menu.add(mergeCache);
    file_menu.add(saveCache);
    file_menu.addSeparator();
    file_menu.add(readOptions);
    file_menu.add(saveOptions);
    file_menu.addSeparator();
    file_menu.add(changeCWD);
    file_menu.add(showOutput);
    file_menu.addSeparator();
    file_menu.add(close);
    file_menu.addSeparator();
    file_menu.add(quit);

    view_menu.add(showXY);
    view_menu.add(showLT);
    view_menu.add(showVT);
    view_menu.add(showHT);
    view_menu.addSeparator();
    view_menu.add(showDT);
    view_menu.addSeparator();
    view_menu.add(showReference);

    tools_menu.add(processSelected);
    tools_menu.add(processAll);
    tools_menu.addSeparator();
    tools_menu.add(processFixedNSegments);
    tools_menu.add(processFixedDuration);
    tools_menu.addSeparator();
    tools_menu.add(save_results);
    tools_menu.addSeparator();
    tools_menu.add(getMTAll);
    tools_menu.add(getMTSelected);
    tools_menu.addSeparator();
    tools_menu.add(spectrumSelectedMenu);
    tools_menu.add(spectrumAllMenu);
    tools_menu.addSeparator();
    tools_menu.add(reinitialize);
    tools_menu.add(updateAverages);
    tools_menu.add(runTests);
    tools_menu.addSeparator();
    tools_menu.add(options);

    calibration_menu.add(calibrate);
    calibration_menu.addSeparator();
    calibration_menu.add(calibrationWindow);
    calibration_menu.addSeparator();
    calibration_menu.add(clearCalibration);
    calibration_menu.add(saveCalibration);

    analysis_menu.add(detectRuns);
    analysis_menu.add(oneVDist);
    analysis_menu.add(fluctuationAnalysis);
    analysis_menu.add(flopAnalysis);
    analysis_menu.add(angleDistribution);
    analysis_menu.add(fluctuationSpectrum);

    filter_menu.add(filterMTDistance);
    filter_menu.addSeparator();
    filter_menu.add(filterMT1Sigma);
    filter_menu.add(filterMT2Sigma);
    filter_menu.add(filterFitQ1Sigma);
    filter_menu.add(filterFitQ2Sigma);

    help_menu.add(about);

    // The table popup repeats the selected-file commands with the same action instances as the
    // menu bar, so enabled state is shared.
    popupMenu.add(new JMenuItem(processSelectedAction));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(fixedNSegmentsAction));
    popupMenu.add(new JMenuItem(fixedDurationAction));
    popupMenu.add(new JMenuItem(getMTSelectedAction));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(calibrateAction));
    popupMenu.add(spectrumMenu);
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(reinitializeAction));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(closeAction));

    // Listens on the table body only: it shows popupMenu and turns a double-click into processing
    // of the selected files.
    PopupListener listener = new PopupListener();
    dataFilesTable.addMouseListener(listener);

    close.setToolTipText("Close selected files");
    quit.setToolTipText("Exit the program");
    processAll.setToolTipText("Detect segments for all files");
    processSelected.setToolTipText("Detect segments for selected files");
    processFixedNSegments.setToolTipText(
        "Fit the data by specified number of segments");

    // Modify buttons.

    changeCWDButton.setPreferredSize(new Dimension(150, 25));
    // Both buttons get the same 150x25 size, while processAllButton keeps its own preferred size.
    openButton.setPreferredSize(new Dimension(150, 25));

    // Add buttons

    JLabel dummy = new JLabel();
    // The wide empty label is placed between the open and change-directory buttons to push them
    // apart in buttonsPanel.
    dummy.setPreferredSize(new Dimension(1000, 10));

    buttonsPanel.add(openButton);
    buttonsPanel.add(dummy);
    buttonsPanel.add(changeCWDButton);
    buttonsPanel.doLayout();

    // Add the Process Files button.

    BorderLayout layout1 = (BorderLayout) actionsPanel.getLayout();

    // The cast above assumes actionsPanel uses a BorderLayout and throws ClassCastException
    // otherwise. Process All goes on the EAST side with a 10-pixel horizontal gap.
    layout1.setHgap(10);
    layout1.setVgap(0);
    actionsPanel.add(processAllButton, BorderLayout.EAST);

    // pack sizes the window from its children's preferred sizes, including the 1000-pixel spacer,
    // before the window is shown.
    pack();
    this.setVisible(true);
  }

  /**
   * Called from fireTableRowsInserted the first time rows appear. After that, size_set blocks
   * further calls, so column changes from the header menu do not reapply these widths.
   */
  void setColumnSizes()
  {
    // Widths are set by view position: position 0 gets 20 pixels and position 2 gets 50, whatever
    // column types currently sit there. Positions the user has removed are skipped.
    if (dataFilesTable.getColumnCount() > 0)
      dataFilesTable.getColumnModel().getColumn(0).setPreferredWidth(20);
    if (dataFilesTable.getColumnCount() > 2)
      dataFilesTable.getColumnModel().getColumn(2).setPreferredWidth(50);

    size_set = true;
  }

  /**
   * Only keyTyped does anything; KeyListener requires pressed and released, which are left empty.
   */
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}

  /**
   * Reads the typed character rather than a key code, so '=' and '-' zoom wherever the keyboard
   * layout produces those characters; any other character is ignored.
   */
  public void keyTyped(KeyEvent e)
  {
    char ch = e.getKeyChar();

    // Zooming.

    if (ch == '=')
    {
      Font font = dataFilesTable.getFont();
      // Grows the font by one point and sets the row height to the new size plus two, e.g. 16
      // becomes 17 with 19-pixel rows, so the text fits its rows.
      Font newFont = font.deriveFont((float)(font.getSize()+ 1.0));

      dataFilesTable.setFont(newFont);
      dataFilesTable.setRowHeight(newFont.getSize() + 2);
    }
    else if (ch == '-')
    {
      Font font = dataFilesTable.getFont();
      // Same step downwards: 16 becomes 15 with 17-pixel rows.
      Font newFont = font.deriveFont((float)(font.getSize()- 1.0));

      dataFilesTable.setFont(newFont);
      dataFilesTable.setRowHeight(newFont.getSize() + 2);
    }
  }

  /**
   * A mouse handler for data table headers.
   */
  private class MouseHandler extends MouseAdapter
  {
    /**
     * A utility method that returns the view index for the column at which
     * an event has occurred.
     * @param e the mouse event
     * @return the column view index
     */
    private int getColumnViewIndex(MouseEvent e)
    {
      // The source is a JTableHeader because this handler is registered only on dataFilesTable's
      // header.
      JTableHeader th = (JTableHeader)e.getSource();
      TableColumnModel cm = th.getColumnModel();

      // Returns the view position under the pointer, or -1 when x falls outside every column;
      // dragging columns changes view positions but not model indexes.
      return cm.getColumnIndexAtX(e.getX());
    }

    /**
     * A utility method that returns the model index for the column at which
     * an event has occurred.
     * @param e the mouse event
     * @return the column model index
     */
    private int getColumnModelIndex(MouseEvent e)
    {
      JTableHeader th = (JTableHeader)e.getSource();
      TableColumnModel cm = th.getColumnModel();
      int i = cm.getColumnIndexAtX(e.getX());
      // The view-to-model step matters because TableDataModel's columns and sorted lists are
      // indexed by model index.
      TableColumn tc = cm.getColumn(i);

      return tc.getModelIndex();
    }

    /**
     * This method is called when the mouse is clicked.
     * @param event a mouse event
     */
    public void mouseClicked(MouseEvent event)
    {
      // Only left clicks sort; the popup check below runs for any button.
      if (event.getButton() == MouseEvent.BUTTON1)
      {
        int column = getColumnModelIndex(event);

        if (column != -1)
        {
          // The comparator depends on the TColumn type shown in that model column, so sorting
          // follows the quantity on display.
          Comparator c = TrackingSeries.getComparator(tableModel.getTColumn(column));

          // Toggles the direction. A column sorted ascending (1) is sorted descending; any other
          // state, descending (-1) or unsorted (0), sorts ascending. Three clicks give ascending,
          // descending, ascending.
          if (tableModel.isSorted(column) == 1)
          {
            // Sorting reorders Marathon.data.trackingData itself, so any code that holds row
            // positions into that list sees the new order.
            Collections.sort(
                Marathon.data.trackingData, Collections.reverseOrder(c) );
            tableModel.setSorted(column, -1);
          }
          else
          {
            Collections.sort(Marathon.data.trackingData, c);
            tableModel.setSorted(column, 1);
          }

          // A full data-change event makes the table reread every row through getValueAt.
          tableModel.fireTableDataChanged();
        }
      }

      maybeShowPopup(event);
    }

    public void mousePressed(MouseEvent event)
    {
      maybeShowPopup(event);
    }

    public void mouseReleased(MouseEvent event)
    {
      maybeShowPopup(event);
    }

    /**
     * isPopupTrigger is checked on press, release and click because platforms differ on which
     * event carries the trigger.
     */
    private void maybeShowPopup(MouseEvent event)
    {
      if (event.isPopupTrigger())
      {
        // This stores the view index of the header under the mouse. RemoveColumnAction and
        // ChangeColumnAction convert it to a model index.
        tableModel.selectedColumn = getColumnViewIndex(event);
        // The column menu's actions read selectedColumn when an item is chosen, so it is set
        // before the menu is shown.
        tableModel.columnMenu.show( event.getComponent(),
            event.getX(), event.getY() );
      }
    }
  }

  /**
   * A table model for data files.
   */
  class TableDataModel extends AbstractTableModel
  {
    /**
     * Number of shown columns. Every add and remove keeps it equal to columns.size() and
     * sorted.size().
     */
    private int             nColumns;
    /**
     * View index of the header last right-clicked. MouseHandler writes it and the column actions
     * read it.
     */
    private int             selectedColumn;
    /**
     * The TColumn shown in each model column, in model order; getValueAt and getColumnName index
     * it directly.
     */
    private List<TColumn>  columns;
    /**
     * Sort state per model column: 1 ascending, -1 descending, 0 unsorted. setSorted keeps at most
     * one entry nonzero.
     */
    private List<Integer>   sorted;
    /**
     * Per-user store for the column layout, under the keys "nColumns" and "Column i".
     */
    private Preferences     prefs;
    /**
     * Header menu: one ChangeColumnAction per listed TColumn type, then the remove and add
     * actions.
     */
    private JPopupMenu      columnMenu;

    TableDataModel()
    {
      columns    = new ArrayList<TColumn>(10);
      sorted     = new ArrayList<Integer>(10);
      prefs      = Preferences.userNodeForPackage(TableDataModel.class);
      columnMenu = new JPopupMenu();

      // Each entry replaces the clicked column with that type; SEGMENT_DURATION is offered here
      // although defaultColumns does not show it.
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.ID)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.DATA_FILE)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.OUTPUT_FILE)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.STATE)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.NUMBER_POINTS)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.DURATION)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.MT_DISTANCE)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.FIT_QUALITY)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.NUMBER_SEGMENTS)));
      columnMenu.add(new JMenuItem(new ChangeColumnAction(TColumn.SEGMENT_DURATION)));
      columnMenu.addSeparator();
      columnMenu.add(new JMenuItem(new RemoveColumnAction()));
      columnMenu.add(new JMenuItem(new AddColumnAction()));

      // A missing or non-positive saved count falls back to the nine default columns, which are
      // then written back to preferences.
      nColumns = prefs.getInt("nColumns", 0);

      if (nColumns <= 0)
      {
        defaultColumns();
      }
      else
      {
        for (int i = 0; i < nColumns; i++)
        {
          // The stored integers are TColumn.getIndex values written by updatePreferences. A
          // missing key yields 0, which is passed to TColumn.getInstance like any other index.
          int index      = prefs.getInt("Column " + i, 0);
          TColumn tColumn = TColumn.getInstance(index);
          columns.add(tColumn);
        }
      }

      // Every column starts unsorted, whether it was loaded or defaulted.
      for (int i = 0; i < nColumns; i++)
        sorted.add(new Integer(0));
    }

    private void defaultColumns()
    {
      // The count is set explicitly to match the nine adds below.
      nColumns = 9;
      columns.add(TColumn.ID);
      columns.add(TColumn.DATA_FILE);
      columns.add(TColumn.STATE);
      columns.add(TColumn.NUMBER_POINTS);
      columns.add(TColumn.DURATION);
      columns.add(TColumn.MT_DISTANCE);
      columns.add(TColumn.NUMBER_SEGMENTS);
      columns.add(TColumn.FIT_QUALITY);
      columns.add(TColumn.OUTPUT_FILE);
      updatePreferences();
    }

    /**
     * Rewrites the count and one entry per current column. Keys beyond the new count, left from a
     * longer earlier layout, stay stored but are never read, because the constructor reads only
     * nColumns entries.
     */
    private void updatePreferences()
    {
      prefs.putInt("nColumns", nColumns);

      for (int i = 0; i < nColumns; i++)
        prefs.putInt("Column " + i, columns.get(i).getIndex());
    }

    public int getColumnCount()
    {
      return nColumns;
    }

    public String getColumnName(int col)
    {
      return columns.get(col).getName();
    }
  
    /**
     * The header sort and AddColumnAction use this to learn which type sits at a model index.
     */
    public TColumn getTColumn(int col)
    {
      return columns.get(col);
    }

    /**
     * Returns 1, -1 or 0 as stored by setSorted; col is a model index.
     */
    public int isSorted(int col)
    {
      return sorted.get(col).intValue();
    }
  
    public void setSorted(int col, int mode)
    {
      // Clears every column's mark first, so only the column sorted last shows a direction.
      Collections.fill(sorted, new Integer(0));
      sorted.set(col, new Integer(mode));
    }

    public int getRowCount()
    {
      // Rows are the shared tracking list itself, so its size is read fresh on every call.
      return Marathon.data.trackingData.size();
    }

    /**
     * Recomputed on each call from the series and the dataset-wide averages; nothing is cached.
     */
    public Object getValueAt(int row, int col)
    {
      TrackingSeries series = Marathon.data.trackingData.get(row);
      // Averages and sigmas come from Marathon.data. Colors are assigned only when averageSetMT or
      // averageSetFit is true.
      double     mtAver   = Marathon.data.averageMtDistance;
      double     mtSigma  = Marathon.data.mtDistanceSigma;
      double     fitAver  = Marathon.data.averageFitQuality;
      double     fitSigma = Marathon.data.fitQualitySigma;
      boolean    mtSet    = Marathon.data.averageSetMT;
      boolean    fitSet   = Marathon.data.averageSetFit;
      TColumn    column   = columns.get(col);

      if (column == TColumn.ID)
      {
        return new Integer(series.getSerial());
      }
      else if (column == TColumn.DATA_FILE)
      {
        return series.getDataFile().getName();
      }
      else if (column == TColumn.STATE)
      {
        return series.getState().toColorString();
      }
      else if (column == TColumn.NUMBER_POINTS)
      {
        // The point count and duration show "Unknown" until haveInfo is true.
        if (series.haveInfo)
          return Integer.toString(series.nPoints);
        else
          return new String("Unknown");
      }
      else if (column == TColumn.DURATION)
      {
        if (series.haveInfo)
          return Utils.formatDouble(series.duration, 2);
        else
          return new String("Unknown");
      }
      else if (column == TColumn.MT_DISTANCE)
      {
        // MT cells return a ColorString in both branches, so the column class stays ColorString
        // whether or not row 0 has MT data.
        if (series.haveMT())
        {
          Color color = null;
          String str = Utils.formatDouble(series.getMT().distance, 2);

          if (mtSet)
          {
            double delta = series.getMT().distance - mtAver;

            // Only the excess over the average is graded. With average 10 and sigma 2, 11 is
            // green, 13 is yellow and 15 is red, and any value below the average, such as 5, is
            // green. Without averages the color is null.
            if (delta <= mtSigma)
              color = GREEN_COLOR;
            else if (delta <= 2.0 * mtSigma)
              color = YELLOW_COLOR;
            else
              color = RED_COLOR;
          }

          return new ColorString(str, color); 
        }
        else
          return new ColorString(new String("Unknown"), null);
      }
      else if (column == TColumn.NUMBER_SEGMENTS)
      {
        // End points bound the segments, so n end points give n-1 segments; 4 end points show 3.
        if (series.haveSegments())
          return Integer.toString(series.getSegments().endPoints.size() - 1);
        else
          return new String("Unknown");
      }
      else if (column == TColumn.FIT_QUALITY)
      {
        if (series.haveSegments())
        {
          Color color = null;
          String str = Utils.formatDouble(series.getSegments().fitQuality, 2);

          if (fitSet)
          {
            double delta = series.getSegments().fitQuality - fitAver;

            // Fit quality uses the same banding as MT distance: with average 0.5 and sigma 0.1, a
            // value of 0.65 gives delta 0.15, which is yellow.
            if (delta <= fitSigma)
              color = GREEN_COLOR;
            else if (delta <= 2.0 * fitSigma)
              color = YELLOW_COLOR;
            else
              color = RED_COLOR;
          }

          return new ColorString(str, color); 
        }
        else
          return new ColorString(new String("Unknown"), null);
      }
      else if (column == TColumn.OUTPUT_FILE)
      {
        // Without an output file, the name is derived from the data file: run1.txt shows
        // run1.txt.segments.
        if (series.getOutputFile() != null)
          return series.getOutputFile().getName();
        else
          return new String(series.getDataFile().getName() + ".segments");
      }
      else if (column == TColumn.SEGMENT_DURATION)
      {
        if (series.haveSegments())
        {
          // Mean segment length is the total duration divided by the segment count: duration 12.0
          // with 4 end points gives 12.0 / 3 = 4.00.
          return Utils.formatDouble(
              series.duration / (series.getSegments().endPoints.size() - 1), 2);
        }
        else
          return new String("Unknown");
      }
      else
        return new String("Error");
    }
    
    /**
     * Overridden so the default widths are applied on the first insertion of rows, once the table
     * has columns to size.
     */
    public void fireTableRowsInserted(int firstRow, int lastRow)
    {
      super.fireTableRowsInserted(firstRow, lastRow);

      if (!size_set)
        setColumnSizes();
    }

    /**
     * The class is taken from row 0's current value, so the renderer choice follows whatever type
     * the first row's cell has.
     */
    public Class getColumnClass(int col)
    {
      return this.getValueAt(0, col).getClass();
    }

    private class AddColumnAction extends AbstractAction
    {
      AddColumnAction()
      {
        super("Add Column");
      }

      public void actionPerformed(ActionEvent e)
      {
        // ID is the fallback when every type is already shown, so adding a column to a full table
        // adds a second ID column.
        TColumn column = TColumn.ID;

        // Pick the first column type not yet shown in the table.
        for (int i = 0; i < TColumn.allColumns.length; i++)
        {
          TColumn candidate = TColumn.allColumns[i];
          boolean present = false;

          for (int j = 0; j < tableModel.nColumns; j++)
          {
            if (candidate == tableModel.getTColumn(j))
            {
              present = true;
              break;
            }
          }

          if (!present)
          {
            column = candidate;
            break;
          }
        }

        nColumns++;
        sorted.add(new Integer(0));
        columns.add(column);
        // A HEADER_ROW event signals a structure change, so the JTable rebuilds its view columns
        // from the model; earlier drag-reordering and manual widths are not kept.
        fireTableChanged(new TableModelEvent(tableModel, TableModelEvent.HEADER_ROW));
        // Saved after the event, so the stored layout matches what the table now shows.
        updatePreferences();
      }
    }

    private class RemoveColumnAction extends AbstractAction
    {
      RemoveColumnAction()
      {
        super("Remove Column");
      }

      public void actionPerformed(ActionEvent e)
      {
        // selectedColumn is a view index. It is mapped to a model index so that the right entries
        // in columns and sorted are removed even after the user has dragged columns.
        int column =
          dataFilesTable.getColumnModel().getColumn(selectedColumn).getModelIndex();

        // All three parallel structures shrink together, which keeps nColumns equal to both list
        // sizes.
        nColumns--;
        columns.remove(column);
        sorted.remove(column);
        fireTableChanged(new TableModelEvent(tableModel, TableModelEvent.HEADER_ROW));
        updatePreferences();
      }
    }

    private class ChangeColumnAction extends AbstractAction
    {
      private final TColumn tColumn;

      ChangeColumnAction(TColumn tColumn)
      {
        super(tColumn.getName());
        this.tColumn = tColumn;
      }

      public void actionPerformed(ActionEvent e)
      {
        // Uses the same view-to-model mapping as RemoveColumnAction; this column's sort mark is
        // left as it was.
        int column =
          dataFilesTable.getColumnModel().getColumn(selectedColumn).getModelIndex();

        // Only the type changes; the column count and the sorted list stay the same.
        columns.set(column, tColumn);

        // The header text is set on the view column and the header is repainted. The structure and
        // data events that follow rebuild the columns and refresh every cell with the new type's
        // values.
        dataFilesTable.getColumnModel().getColumn(selectedColumn).
          setHeaderValue(tableModel.getColumnName(column));
        dataFilesTable.getTableHeader().resizeAndRepaint();
        fireTableChanged(new TableModelEvent(tableModel, TableModelEvent.HEADER_ROW));
        fireTableDataChanged();
        updatePreferences();
      }
    }
  }
 
  /**
   * A handler for popup menu.
   */
  class PopupListener extends MouseAdapter
  {
    /**
     * The popup check runs on both press and release because platforms report the trigger on
     * different events.
     */
    public void mousePressed(MouseEvent e)
    {
      maybeShowPopup(e);
    }
 
    public void mouseReleased(MouseEvent e)
    {
      maybeShowPopup(e);
      // A release with a click count above one runs the same action as Process Selected, on
      // whatever rows are selected at that moment.
      checkForDoubleclick(e);
    }
 
    private void maybeShowPopup(MouseEvent e)
    {
      if (e.isPopupTrigger())
      {
        popupMenu.show( e.getComponent(),
            e.getX(), e.getY() );
      }
    }

    private void checkForDoubleclick(MouseEvent e)
    {
      int clickCount = e.getClickCount();

      if (clickCount > 1)
      {
        // A synthetic ActionEvent with the command "process" invokes the action directly, as if
        // its menu item had been chosen.
        processSelectedAction.actionPerformed(
            new ActionEvent(this, 0, "process"));
      }
    }
  }
}

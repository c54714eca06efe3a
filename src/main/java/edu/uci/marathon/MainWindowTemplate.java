/*
 * Builds the main Swing frame: a menu bar of seven titled menus and a content area made of a 20 px
 * top band, a centre row holding tablePanel between two 20 px side spacers, and a fixed-height
 * bottom bar. The bottom bar stacks the current-directory label and field over buttonsPanel, and
 * places actionsPanel to their right. tablePanel, groupPanel, buttonsPanel, actionsPanel and the
 * menus are created empty and left protected, so items and controls are added from outside this
 * class. All sizing relies on BoxLayout and BorderLayout honouring the minimum, preferred and
 * maximum sizes set on each panel. pack() runs last, so the frame opens at the combined preferred
 * size.
 */
package edu.uci.marathon;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The main application window UI form.
 */
class MainWindowTemplate extends JFrame
  {
  // window elements

  private JMenuBar menu_bar;
  /**
   * Each menu gets only its title here; no menu items are added in this class.
   */
  protected JMenu file_menu;
  protected JMenu view_menu;
  protected JMenu tools_menu;
  protected JMenu calibration_menu;
  protected JMenu filter_menu;
  protected JMenu analysis_menu;
  protected JMenu help_menu;


  private JPanel listPanel;
  /**
   * Starts empty with a BorderLayout; a single component added to its centre fills the whole
   * stretchable middle of the window.
   */
  protected JPanel tablePanel;
  private JPanel infoPanel;
  private JPanel filePanel;
  protected JPanel groupPanel;
  private JLabel cwdLabel;
  /**
   * Package-private and not editable by the user; the directory it shows depends on code outside
   * this class setting its text.
   */
  JTextField cwd_text;
  protected JPanel buttonsPanel;
  protected JPanel actionsPanel;
  private JPanel emptyPanel;
  private JPanel emptyPanel1;
  private JPanel emptyPanel2;
  private JPanel emptyPanel3;
  private JPanel emptyPanel4;
  private JPanel emptyPanel5;
  private JPanel emptyPanel6;
  private JPanel emptyPanel7;
  private JPanel emptyPanel8;
  private JPanel emptyPanel9;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;

  /** Creates new form */
  public MainWindowTemplate()
    {
    initComponents();
    }


  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
    {
    // Every component is constructed before any layout or add call, so the wiring below can
    // reference them in any order.
    jPanel1 = new JPanel();
    emptyPanel = new JPanel();
    listPanel = new JPanel();
    emptyPanel1 = new JPanel();
    tablePanel = new JPanel();
    emptyPanel2 = new JPanel();
    jPanel2 = new JPanel();
    jPanel3 = new JPanel();
    emptyPanel3 = new JPanel();
    filePanel = new JPanel();
    infoPanel = new JPanel();
    cwdLabel = new JLabel();
    cwd_text = new JTextField();
    groupPanel = new JPanel();
    emptyPanel7 = new JPanel();
    buttonsPanel = new JPanel();
    emptyPanel6 = new JPanel();
    actionsPanel = new JPanel();
    emptyPanel8 = new JPanel();
    emptyPanel9 = new JPanel();
    emptyPanel4 = new JPanel();
    emptyPanel5 = new JPanel();
    menu_bar = new JMenuBar();
    file_menu = new JMenu();
    view_menu = new JMenu();
    tools_menu = new JMenu();
    calibration_menu = new JMenu();
    filter_menu = new JMenu();
    analysis_menu = new JMenu();
    help_menu = new JMenu();

    // Style 0 is Font.PLAIN.
    setFont(new java.awt.Font("Lucida Sans", 0, 14));
    // The closing event is forwarded to exitForm; what the window then does still follows the
    // frame's default close operation.
    addWindowListener(new java.awt.event.WindowAdapter()
      {
      public void windowClosing(java.awt.event.WindowEvent evt)
        {
        exitForm(evt);
        }
      });

    jPanel1.setLayout(new java.awt.BorderLayout());

    // These sizes on the root panel are what pack() uses to size the window, giving an 800x600
    // content area at start.
    jPanel1.setMinimumSize(new java.awt.Dimension(600, 400));
    jPanel1.setPreferredSize(new java.awt.Dimension(800, 600));
    // Spacer pattern used throughout: a Short.MAX_VALUE maximum lets one axis stretch, while the
    // other axis stays at its fixed size. This one is a 20 px band across the top.
    emptyPanel.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 20));
    emptyPanel.setPreferredSize(new java.awt.Dimension(10, 20));
    jPanel1.add(emptyPanel, java.awt.BorderLayout.NORTH);

    // Along X_AXIS, BoxLayout keeps the two side spacers at 20 px because of their maximum widths,
    // so extra width goes to tablePanel.
    listPanel.setLayout(new javax.swing.BoxLayout(listPanel, javax.swing.BoxLayout.X_AXIS));

    // Caps the centre area at 2000x2000, so on larger windows the BorderLayout centre leaves the
    // remaining space unused.
    listPanel.setMaximumSize(new java.awt.Dimension(2000, 2000));
    emptyPanel1.setMaximumSize(new java.awt.Dimension(20, Short.MAX_VALUE));
    emptyPanel1.setPreferredSize(new java.awt.Dimension(20, 10));
    listPanel.add(emptyPanel1);

    tablePanel.setLayout(new java.awt.BorderLayout());

    listPanel.add(tablePanel);

    emptyPanel2.setMaximumSize(new java.awt.Dimension(20, Short.MAX_VALUE));
    emptyPanel2.setPreferredSize(new java.awt.Dimension(20, 10));
    listPanel.add(emptyPanel2);

    jPanel1.add(listPanel, java.awt.BorderLayout.CENTER);

    // Bottom section: the fixed-height bar goes in NORTH and a 20 px spacer goes in SOUTH.
    jPanel2.setLayout(new java.awt.BorderLayout());

    jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.X_AXIS));

    // Minimum, preferred and maximum heights are all 65, so the bottom bar never grows vertically.
    // Integer.MAX_VALUE leaves the width unbounded. 65 equals infoPanel's 40 plus groupPanel's 25,
    // stacked in filePanel.
    jPanel3.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 65));
    jPanel3.setMinimumSize(new java.awt.Dimension(254, 65));
    jPanel3.setPreferredSize(new java.awt.Dimension(560, 65));
    emptyPanel3.setMaximumSize(new java.awt.Dimension(20, Short.MAX_VALUE));
    emptyPanel3.setPreferredSize(new java.awt.Dimension(20, 10));
    jPanel3.add(emptyPanel3);

    // Y_AXIS stacks infoPanel (40 px) above groupPanel (25 px), which makes up the bar's 65 px
    // height.
    filePanel.setLayout(new javax.swing.BoxLayout(filePanel, javax.swing.BoxLayout.Y_AXIS));

    infoPanel.setLayout(new javax.swing.BoxLayout(infoPanel, javax.swing.BoxLayout.X_AXIS));

    infoPanel.setMaximumSize(new java.awt.Dimension(2000, 40));
    infoPanel.setMinimumSize(new java.awt.Dimension(129, 40));
    infoPanel.setPreferredSize(new java.awt.Dimension(550, 40));
    cwdLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    cwdLabel.setText("Current Directory:  ");
    infoPanel.add(cwdLabel);

    // Not editable, so the user can read and copy the text but cannot type in it.
    cwd_text.setEditable(false);
    cwd_text.setFont(new java.awt.Font("Default", 0, 14));
    cwd_text.setHorizontalAlignment(javax.swing.JTextField.LEFT);
    cwd_text.setText("cwd");
    // The 21 px height in all three sizes keeps the text field from stretching vertically inside
    // the 40 px infoPanel.
    cwd_text.setMaximumSize(new java.awt.Dimension(2000, 21));
    cwd_text.setMinimumSize(new java.awt.Dimension(400, 21));
    cwd_text.setPreferredSize(new java.awt.Dimension(400, 21));
    infoPanel.add(cwd_text);

    filePanel.add(infoPanel);

    groupPanel.setLayout(new javax.swing.BoxLayout(groupPanel, javax.swing.BoxLayout.X_AXIS));

    groupPanel.setMaximumSize(new java.awt.Dimension(1000, 25));
    groupPanel.setMinimumSize(new java.awt.Dimension(100, 25));
    groupPanel.setPreferredSize(new java.awt.Dimension(550, 25));
    // Indents buttonsPanel from the left edge by about 50 px; its 5 px minimum lets the indent
    // shrink on narrow windows.
    emptyPanel7.setMinimumSize(new java.awt.Dimension(5, 10));
    emptyPanel7.setPreferredSize(new java.awt.Dimension(50, 10));
    groupPanel.add(emptyPanel7);

    buttonsPanel.setLayout(new javax.swing.BoxLayout(buttonsPanel, javax.swing.BoxLayout.X_AXIS));

    // Unbounded width lets buttons added later spread across groupPanel; the 20 px height leaves a
    // small gap inside groupPanel's 25 px.
    buttonsPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
    buttonsPanel.setMinimumSize(new java.awt.Dimension(100, 20));
    buttonsPanel.setPreferredSize(new java.awt.Dimension(500, 20));
    groupPanel.add(buttonsPanel);

    filePanel.add(groupPanel);

    jPanel3.add(filePanel);

    emptyPanel6.setMaximumSize(new java.awt.Dimension(20, Short.MAX_VALUE));
    emptyPanel6.setMinimumSize(new java.awt.Dimension(5, 10));
    emptyPanel6.setPreferredSize(new java.awt.Dimension(20, 10));
    jPanel3.add(emptyPanel6);

    // The 15 px spacers in NORTH and SOUTH use 30 of the 60 px height, leaving 30 px in the centre
    // for whatever is added later.
    actionsPanel.setLayout(new java.awt.BorderLayout());

    actionsPanel.setMaximumSize(new java.awt.Dimension(1000, 60));
    actionsPanel.setMinimumSize(new java.awt.Dimension(100, 60));
    actionsPanel.setPreferredSize(new java.awt.Dimension(200, 60));
    emptyPanel8.setMinimumSize(new java.awt.Dimension(5, 15));
    emptyPanel8.setPreferredSize(new java.awt.Dimension(10, 15));
    actionsPanel.add(emptyPanel8, java.awt.BorderLayout.NORTH);

    emptyPanel9.setMinimumSize(new java.awt.Dimension(5, 15));
    emptyPanel9.setPreferredSize(new java.awt.Dimension(10, 15));
    actionsPanel.add(emptyPanel9, java.awt.BorderLayout.SOUTH);

    jPanel3.add(actionsPanel);

    emptyPanel4.setMaximumSize(new java.awt.Dimension(20, Short.MAX_VALUE));
    emptyPanel4.setPreferredSize(new java.awt.Dimension(20, 10));
    // A right margin matching the 20 px left spacer at the start of the bar.
    jPanel3.add(emptyPanel4);

    jPanel2.add(jPanel3, java.awt.BorderLayout.NORTH);

    emptyPanel5.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 20));
    emptyPanel5.setPreferredSize(new java.awt.Dimension(10, 20));
    jPanel2.add(emptyPanel5, java.awt.BorderLayout.SOUTH);

    jPanel1.add(jPanel2, java.awt.BorderLayout.SOUTH);

    getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

    // Menus appear in the bar in the order they are added: File, View, Tools, Calibration, Filter,
    // Analysis, Help.
    file_menu.setText("File");
    menu_bar.add(file_menu);

    view_menu.setText("View");
    menu_bar.add(view_menu);

    tools_menu.setText("Tools");
    menu_bar.add(tools_menu);

    calibration_menu.setText("Calibration");
    menu_bar.add(calibration_menu);

    filter_menu.setText("Filter");
    menu_bar.add(filter_menu);

    analysis_menu.setText("Analysis");
    menu_bar.add(analysis_menu);

    help_menu.setText("Help");
    menu_bar.add(help_menu);

    // The menu bar is set before pack() so its height is included in the packed frame size.
    setJMenuBar(menu_bar);

    // Must stay the last step; components added after this call are not included in the initial
    // window size.
    pack();
  }


  /**
   * Its body is empty, so any extra work on window close has to be added here or attached by
   * another listener.
   */
  private void exitForm(java.awt.event.WindowEvent evt)
    {
    }

}

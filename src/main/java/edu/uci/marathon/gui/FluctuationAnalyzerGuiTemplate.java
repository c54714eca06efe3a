/*
 * Builds a Swing frame where the user picks one of five fluctuation actions, enters a bin size,
 * optionally enables a velocity filter with minimum and maximum bounds, and then presses Close or
 * Process. The constructor only calls initComponents, which creates every widget, sets its font
 * and size, and nests the panels. The action panel (radio buttons above a bin-size row) sits in
 * the center of mainPanel and the filter panel on its east side, and mainPanel is stacked above a
 * button panel. Input widgets are protected so a subclass can read them and attach listeners; here
 * the buttons get only the action commands "close" and "process". Window closing goes to exitForm,
 * whose body is empty.
 */
package edu.uci.marathon.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * A frame whose whole widget tree is built and packed in the constructor, so a subclass
 * constructor can use the protected fields as soon as super() returns.
 */
public class FluctuationAnalyzerGuiTemplate extends JFrame {

    public FluctuationAnalyzerGuiTemplate() {
        initComponents();
    }

    /**
     * Every field is assigned first because the layout code below refers to them by name. The
     * order of the later getContentPane().add calls sets the top-to-bottom order of the frame.
     */
    private void initComponents() {
        actionsButtonGroup = new ButtonGroup();
        mainPanel = new JPanel();
        actionPanel = new JPanel();
        jPanel3 = new JPanel();
        saveTimeseriesRadioButton = new JRadioButton();
        plotDistributionRadioButton = new JRadioButton();
        getRMSRadioButton = new JRadioButton();
        rmsDistributionRadioButton = new JRadioButton();
        rmsPlotRadioButton = new JRadioButton();
        jPanel2 = new JPanel();
        binSizeLabel = new JLabel();
        bin_size_text = new JTextField();
        jLabel1 = new JLabel();
        filterPanel = new JPanel();
        filterCheckBox = new JCheckBox();
        velocityFilterLabel = new JLabel();
        jPanel1 = new JPanel();
        minimumVelocityLabel = new JLabel();
        minimum_velocity_text = new JTextField();
        maximumVelocityLabel = new JLabel();
        maximum_velocity_text = new JTextField();
        buttonPanel = new JPanel();
        closeButton = new JButton();
        jLabel2 = new JLabel();
        processButton = new JButton();

        // With a Y_AXIS BoxLayout the content pane stacks its children in add order: mainPanel
        // first, then buttonPanel.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // Closing the window only calls exitForm. Since that method does nothing, what happens on
        // close is left to the JFrame default close operation, which is HIDE_ON_CLOSE unless it is
        // changed.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitForm(e);
            }
        });

        mainPanel.setLayout(new BorderLayout());

        // pack() works from preferred sizes. A vertical BoxLayout asks for the widest child and
        // the sum of the heights, so these two calls and the button panel's 100x50 give a content
        // pane of 100 by 10 + 50 = 60, before the nested panels' own preferred sizes are counted.
        mainPanel.setMinimumSize(new Dimension(100, 10));
        mainPanel.setPreferredSize(new Dimension(100, 10));
        actionPanel.setLayout(new BorderLayout());

        // Passing a null border to createTitledBorder makes it use the look and feel's default
        // border, with the title drawn in bold 14 pt Dialog.
        actionPanel.setBorder(BorderFactory.createTitledBorder(null, "Action", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.BOLD, 14)));
        actionPanel.setMaximumSize(new Dimension(500, 400));

        // Each radio button joins actionsButtonGroup, so selecting one clears the others. None is
        // selected at start, so the group's getSelection() stays null until the user clicks a
        // button.
        actionsButtonGroup.add(saveTimeseriesRadioButton);
        saveTimeseriesRadioButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        saveTimeseriesRadioButton.setText("Save timeseries to a file");
        saveTimeseriesRadioButton.setToolTipText("Saves a timeseries of fluctuations to a file");
        actionsButtonGroup.add(plotDistributionRadioButton);
        plotDistributionRadioButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        plotDistributionRadioButton.setText("Plot distribution of fluctuations");
        actionsButtonGroup.add(getRMSRadioButton);
        getRMSRadioButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        getRMSRadioButton.setText("Compute RMS of fluctuations");
        getRMSRadioButton.setToolTipText("Get the RMS value of fluctuations for all selected files");
        actionsButtonGroup.add(rmsDistributionRadioButton);
        rmsDistributionRadioButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        rmsDistributionRadioButton.setText("Distribution of RMS values");
        rmsDistributionRadioButton.setToolTipText("Distribution of RMS fluctuations for differend data sets");
        actionsButtonGroup.add(rmsPlotRadioButton);
        rmsPlotRadioButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        rmsPlotRadioButton.setText("Plot RMS of fluctuations");
        rmsPlotRadioButton.setToolTipText("A plot of RMS of fluctuations for different datasets");
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);

        // Horizontal layout: after a container gap, the five buttons share one non-resizable
        // parallel group aligned on their leading edges. The three buttons with a Short.MAX_VALUE
        // maximum stretch to the group's width, and the trailing gap (preferred 9) absorbs any
        // extra width.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup().addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(rmsPlotRadioButton)
                    .add(plotDistributionRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(saveTimeseriesRadioButton)
                    .add(getRMSRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(rmsDistributionRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(9, Short.MAX_VALUE))
        );
        // Vertical layout: the buttons are stacked in reading order with related gaps. The
        // growable trailing gap puts any extra height below the last button.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(saveTimeseriesRadioButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(plotDistributionRadioButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(getRMSRadioButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rmsDistributionRadioButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rmsPlotRadioButton)
                .addContainerGap(9, Short.MAX_VALUE))
        );
        // Inside actionPanel's BorderLayout the radio buttons take the center, and the bin-size
        // row is pinned to the south.
        actionPanel.add(jPanel3, BorderLayout.CENTER);

        // A width of 0 lets BorderLayout's south slot set the width, while the row asks for 50 px
        // of height.
        jPanel2.setMinimumSize(new Dimension(0, 50));
        jPanel2.setPreferredSize(new Dimension(0, 50));
        binSizeLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        binSizeLabel.setText("Bin size:");
        bin_size_text.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        bin_size_text.setMaximumSize(new Dimension(60, 21));
        bin_size_text.setMinimumSize(new Dimension(60, 21));
        bin_size_text.setPreferredSize(new Dimension(60, 21));
        jLabel1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        jLabel1.setText("nm.");
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);

        // Row layout: 10 px, label, 4 px, text field, 4 px, the "nm." unit label, then a growable
        // gap. The add call fixes the field at 100 px wide, overriding the 60 px preferred width
        // set above. For example, the field starts at 10 + label width + 4.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(binSizeLabel)
                .add(4, 4, 4)
                .add(bin_size_text, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(jLabel1)
                .addContainerGap(55, Short.MAX_VALUE))
        );
        // The label and the field with its unit label each start 20 px down. Only the field and
        // unit label are baseline-aligned, in their own group, while the label sits in a separate
        // sequential group. The field height is fixed at 20 px.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(binSizeLabel))
            .add(jPanel2Layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(bin_size_text, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)))
        );
        actionPanel.add(jPanel2, BorderLayout.SOUTH);

        mainPanel.add(actionPanel, BorderLayout.CENTER);

        // The filter panel stacks three things top to bottom: the enable checkbox, the "Velocity
        // filter" caption, and jPanel1 with the two bound fields.
        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.Y_AXIS));

        filterPanel.setBorder(BorderFactory.createTitledBorder(null, "Filter", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.BOLD, 14)));
        filterPanel.setMaximumSize(new Dimension(400, 400));
        filterCheckBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        filterCheckBox.setText("Enable filter");
        // BoxLayout honours maximum sizes, so the checkbox never grows beyond 150x30 however large
        // the panel gets.
        filterCheckBox.setMaximumSize(new Dimension(150, 30));
        filterCheckBox.setMinimumSize(new Dimension(94, 30));
        filterCheckBox.setPreferredSize(new Dimension(94, 30));
        filterPanel.add(filterCheckBox);

        velocityFilterLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 13));
        velocityFilterLabel.setText(" Velocity filter:");
        velocityFilterLabel.setMaximumSize(new Dimension(93, 25));
        velocityFilterLabel.setMinimumSize(new Dimension(93, 25));
        velocityFilterLabel.setPreferredSize(new Dimension(93, 25));
        filterPanel.add(velocityFilterLabel);

        // AbsoluteLayout places each child at fixed x,y coordinates. A width or height of -1 in
        // AbsoluteConstraints means the child's preferred size is used.
        jPanel1.setLayout(new AbsoluteLayout());

        // The 220x60 size fits the children exactly. The fields at x=150 with a 60 px preferred
        // width end at 210, and the second row at y=40 with a height of 20 ends at 60.
        jPanel1.setMinimumSize(new Dimension(220, 60));
        jPanel1.setPreferredSize(new Dimension(220, 60));
        minimumVelocityLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        minimumVelocityLabel.setText("Minimum Velocity:");
        jPanel1.add(minimumVelocityLabel, new AbsoluteConstraints(10, 10, -1, -1));

        minimum_velocity_text.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        minimum_velocity_text.setToolTipText("in nm/s");
        minimum_velocity_text.setMaximumSize(new Dimension(60, 21));
        minimum_velocity_text.setMinimumSize(new Dimension(60, 21));
        minimum_velocity_text.setPreferredSize(new Dimension(60, 21));
        // Both bound fields sit at x=150 with a forced height of 20. The two rows are 30 px apart
        // (y=10 and y=40).
        jPanel1.add(minimum_velocity_text, new AbsoluteConstraints(150, 10, -1, 20));

        maximumVelocityLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        maximumVelocityLabel.setText("Maximum Velocity:");
        jPanel1.add(maximumVelocityLabel, new AbsoluteConstraints(10, 40, -1, -1));

        maximum_velocity_text.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        maximum_velocity_text.setToolTipText("in nm/s");
        maximum_velocity_text.setMaximumSize(new Dimension(60, 21));
        maximum_velocity_text.setMinimumSize(new Dimension(60, 21));
        maximum_velocity_text.setPreferredSize(new Dimension(60, 21));
        jPanel1.add(maximum_velocity_text, new AbsoluteConstraints(150, 40, -1, 20));

        filterPanel.add(jPanel1);

        // In BorderLayout the east slot gets the filter panel's preferred width, and the action
        // panel in the center takes whatever width remains.
        mainPanel.add(filterPanel, BorderLayout.EAST);

        getContentPane().add(mainPanel);

        // Inside the vertical BoxLayout this panel may stretch to any width but never grows beyond
        // 50 px high.
        buttonPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 50));
        // Together with the maximum above, the panel's height is held at 50 px.
        buttonPanel.setMinimumSize(new Dimension(100, 50));
        buttonPanel.setPreferredSize(new Dimension(100, 50));
        closeButton.setText("Close");
        // The distinct action commands let a single ActionListener tell the two buttons apart
        // through getActionCommand().
        closeButton.setActionCommand("close");
        // jLabel2 has no text and serves as a spacer between the buttons, preferring a width of 50
        // px.
        jLabel2.setMaximumSize(new Dimension(1000, 10));
        jLabel2.setMinimumSize(new Dimension(50, 0));
        jLabel2.setPreferredSize(new Dimension(50, 0));
        processButton.setText("Process");
        processButton.setActionCommand("process");
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);

        // Horizontal layout: gap, Close, 143 px, spacer (50), 102 px, Process, 41 px. This leaves
        // 143 + 50 + 102 = 295 px between Close's right edge and Process's left edge.
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(closeButton)
                .add(143, 143, 143)
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(102, 102, 102)
                .add(processButton)
                .add(41, 41, 41))
        );
        // The spacer sits 17 px down. The buttons share a baseline in a bottom-anchored group
        // whose leading gap (preferred 13) can grow, so extra height goes above them.
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(17, 17, 17)
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(13, Short.MAX_VALUE)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(closeButton)
                    .add(processButton))
                .addContainerGap())
        );
        // Added after mainPanel, so the vertical BoxLayout places the buttons below the analysis
        // controls.
        getContentPane().add(buttonPanel);

        // pack() must come after every add so the frame is sized from the finished tree.
        pack();
    }

    /**
     * The window listener calls this on close. With an empty body, closing does only what the
     * frame's default close operation does.
     */
    private void exitForm(WindowEvent e) {
    }

    // Variables declaration
    private JPanel actionPanel;
    /**
     * Kept private. Callers check a choice through each protected radio button's isSelected().
     */
    private ButtonGroup actionsButtonGroup;
    /**
     * The protected fields are the widgets a subclass reads or wires up. The private ones are
     * layout containers, the button group, the unit label and the spacer.
     */
    protected JLabel binSizeLabel;
    /**
     * Holds the bin size as raw text; the adjacent label gives its unit as nm.
     */
    protected JTextField bin_size_text;
    private JPanel buttonPanel;
    protected JButton closeButton;
    protected JCheckBox filterCheckBox;
    private JPanel filterPanel;
    protected JRadioButton getRMSRadioButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel mainPanel;
    protected JLabel maximumVelocityLabel;
    /**
     * Raw text for the upper velocity bound; its tooltip gives the unit as nm/s.
     */
    protected JTextField maximum_velocity_text;
    protected JLabel minimumVelocityLabel;
    /**
     * Raw text for the lower velocity bound; its tooltip gives the unit as nm/s.
     */
    protected JTextField minimum_velocity_text;
    protected JRadioButton plotDistributionRadioButton;
    protected JButton processButton;
    protected JRadioButton rmsDistributionRadioButton;
    protected JRadioButton rmsPlotRadioButton;
    protected JRadioButton saveTimeseriesRadioButton;
    protected JLabel velocityFilterLabel;
    // End of variables declaration
}

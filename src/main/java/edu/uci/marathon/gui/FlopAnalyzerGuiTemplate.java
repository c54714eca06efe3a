/*
 * Builds a Swing frame that gathers settings for processing flop data: one of five mutually
 * exclusive actions, a bin size, an optional velocity filter with minimum and maximum bounds, and
 * a row with Close and Process buttons. The constructor calls initComponents, which creates every
 * component, sets fonts, text and size hints, adds each to its panel, and finally packs the frame.
 * The content pane stacks two rows vertically: the action and filter panels side by side, then the
 * button row. The inputs and buttons are protected fields, so subclasses can read their values and
 * attach listeners; no action listener is registered on either button here.
 */
package edu.uci.marathon.gui;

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
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Layout and widgets only; what Close or Process do must be supplied from outside this class, for
 * instance by a subclass using the protected fields.
 */
public class FlopAnalyzerGuiTemplate extends JFrame {
    /**
     * Keeps at most one of the five action radio buttons selected; none calls setSelected, so the
     * frame opens with no action chosen.
     */
    private ButtonGroup actionButtonGroup;
    private JPanel actionPanel, buttonPanel, filterPanel, jPanel1, jPanel2, mainPanel;
    protected JButton closeButton, processButton;
    private JLabel jLabel1, jLabel2;
    /**
     * Holds raw text only; its tooltip says the value is meant in nm/s.
     */
    protected JTextField maximum_velocity_text;
    protected JRadioButton plotDistributionRadioButton, rmsPlotRadioButton;
    protected JRadioButton saveTimeseriesRadioButton, getRMSRadioButton;
    protected JRadioButton rmsDistributionRadioButton;
    protected JCheckBox filterCheckBox;
    protected JTextField bin_size_text, minimum_velocity_text;
    
    /**
     * Builds and packs the frame but does not call setVisible, so the caller must show it.
     */
    public FlopAnalyzerGuiTemplate() {
        initComponents();
    }

    /**
     * Every field is instantiated first because the configuration steps below add components to
     * panels that must already exist.
     */
    private void initComponents() {
        actionButtonGroup = new ButtonGroup();
        mainPanel = new JPanel();
        actionPanel = new JPanel();
        saveTimeseriesRadioButton = new JRadioButton();
        plotDistributionRadioButton = new JRadioButton();
        getRMSRadioButton = new JRadioButton();
        rmsDistributionRadioButton = new JRadioButton();
        rmsPlotRadioButton = new JRadioButton();
        jPanel2 = new JPanel();
        binSizeLabel =  new JLabel();
        bin_size_text = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        filterPanel = new javax.swing.JPanel();
        filterCheckBox = new javax.swing.JCheckBox();
        velocityFilterLabel = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        minimumVelocityLabel = new javax.swing.JLabel();
        minimum_velocity_text = new javax.swing.JTextField();
        maximumVelocityLabel = new javax.swing.JLabel();
        maximum_velocity_text = new javax.swing.JTextField();
        buttonPanel = new javax.swing.JPanel();
        
        closeButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        processButton = new javax.swing.JButton();

        getContentPane().setLayout(new BoxLayout(getContentPane(),
                BoxLayout.Y_AXIS));

        // Routes the window-closing event to exitForm; the frame's default close operation is not
        // changed here, so the JFrame default still applies.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitForm(e);
            }
        });

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

        mainPanel.setMinimumSize(new Dimension(100, 10));
        mainPanel.setPreferredSize(new Dimension(100, 10));
        // Stacks the radio buttons and the bin-size row vertically inside the titled Action box.
        actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.Y_AXIS));

        actionPanel.setBorder(BorderFactory.createTitledBorder(null, "Action",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                new Font("Dialog", Font.BOLD, 14)));
        // Caps how far the Action box can stretch inside the horizontal main panel.
        actionPanel.setMaximumSize(new Dimension(500, 400));
        // Each radio button joins the group before it is added to the panel; group membership, not
        // panel placement, gives the one-at-a-time selection.
        actionButtonGroup.add(saveTimeseriesRadioButton);
        saveTimeseriesRadioButton.setFont(new Font("Dialog", Font.PLAIN, 14));
        saveTimeseriesRadioButton.setText("Save timeseries to a file");
        saveTimeseriesRadioButton.setToolTipText("Saves a timeseries of fluctuations to a file");
        actionPanel.add(saveTimeseriesRadioButton);

        actionButtonGroup.add(plotDistributionRadioButton);
        plotDistributionRadioButton.setFont(new Font("Dialog", Font.PLAIN, 14));
        plotDistributionRadioButton.setText("Plot distribution of flop values");
        actionPanel.add(plotDistributionRadioButton);

        actionButtonGroup.add(getRMSRadioButton);
        getRMSRadioButton.setFont(new Font("Dialog", Font.PLAIN, 14));
        getRMSRadioButton.setText("Compute RMS of flop values");
        getRMSRadioButton.setToolTipText("Get the RMS value of flop values for all selected files");
        actionPanel.add(getRMSRadioButton);

        actionButtonGroup.add(rmsDistributionRadioButton);
        rmsDistributionRadioButton.setFont(new Font("Dialog", Font.PLAIN, 14));
        rmsDistributionRadioButton.setText("Distribution of RMS values");
        rmsDistributionRadioButton.setToolTipText("Distribution of RMS of flop for differend data sets");
        actionPanel.add(rmsDistributionRadioButton);

        actionButtonGroup.add(rmsPlotRadioButton);
        rmsPlotRadioButton.setFont(new Font("Dialog", Font.PLAIN, 14));
        rmsPlotRadioButton.setText("Plot RMS of flop values");
        rmsPlotRadioButton.setToolTipText("A plot of RMS of flop for different datasets");
        actionPanel.add(rmsPlotRadioButton);

        // AbsoluteLayout places children at fixed pixel positions; in AbsoluteConstraints(x, y, w,
        // h) a -1 means the component's preferred width or height.
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        binSizeLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
        binSizeLabel.setText("Bin size:");
        jPanel2.add(binSizeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        bin_size_text.setFont(new Font("Dialog", Font.PLAIN, 14));
        bin_size_text.setMaximumSize(new Dimension(60, 21));
        bin_size_text.setMinimumSize(new Dimension(60, 21));
        bin_size_text.setPreferredSize(new Dimension(60, 21));
        // The constraint fixes this field at 100 by 20 pixels starting at x=70, so it ends at
        // x=170 and the "nm." label at x=180 sits 10 pixels to its right; the 60 by 21 size hints
        // above do not decide its placement here.
        jPanel2.add(bin_size_text, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 20, 100, 20));

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 14));
        jLabel1.setText("nm.");
        jPanel2.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 20, -1, -1));

        actionPanel.add(jPanel2);

        mainPanel.add(actionPanel);

        // The checkbox, the velocity label and the min/max block are stacked vertically in the
        // titled Filter box.
        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.Y_AXIS));

        filterPanel.setBorder(BorderFactory.createTitledBorder(null, "Filter",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                new Font("Dialog", Font.BOLD, 14)));
        filterPanel.setMaximumSize(new Dimension(400, 400));
        filterCheckBox.setFont(new Font("Dialog", Font.PLAIN, 14));
        filterCheckBox.setText("Enable filter");
        // Preferred and minimum width 94 with maximum 150 lets the checkbox widen slightly in the
        // box layout while its height stays 30.
        filterCheckBox.setMaximumSize(new Dimension(150, 30));
        filterCheckBox.setMinimumSize(new Dimension(94, 30));
        filterCheckBox.setPreferredSize(new Dimension(94, 30));
        filterPanel.add(filterCheckBox);

        velocityFilterLabel.setFont(new Font("Dialog", Font.PLAIN, 13));
        velocityFilterLabel.setText(" Velocity filter:");
        velocityFilterLabel.setMaximumSize(new Dimension(93, 25));
        velocityFilterLabel.setMinimumSize(new Dimension(93, 25));
        velocityFilterLabel.setPreferredSize(new Dimension(93, 25));
        filterPanel.add(velocityFilterLabel);

        // Both labels start at x=10 and both fields at x=150, on rows at y=10 and y=40, 30 pixels
        // apart; the fields use their preferred width of 60 and a fixed height of 20.
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        minimumVelocityLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
        minimumVelocityLabel.setText("Minimum Velocity:");
        jPanel1.add(minimumVelocityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        minimum_velocity_text.setFont(new Font("Dialog", Font.PLAIN, 14));
        minimum_velocity_text.setToolTipText("in nm/s");
        minimum_velocity_text.setMaximumSize(new Dimension(60, 21));
        minimum_velocity_text.setMinimumSize(new Dimension(60, 21));
        minimum_velocity_text.setPreferredSize(new Dimension(60, 21));
        jPanel1.add(minimum_velocity_text, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 10, -1, 20));

        maximumVelocityLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
        maximumVelocityLabel.setText("Maximum Velocity:");
        jPanel1.add(maximumVelocityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        maximum_velocity_text.setFont(new Font("Dialog", Font.PLAIN, 14));
        maximum_velocity_text.setToolTipText("in nm/s");
        maximum_velocity_text.setMaximumSize(new Dimension(60, 21));
        maximum_velocity_text.setMinimumSize(new Dimension(60, 21));
        maximum_velocity_text.setPreferredSize(new Dimension(60, 21));
        jPanel1.add(maximum_velocity_text, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 40, -1, 20));

        filterPanel.add(jPanel1);

        mainPanel.add(filterPanel);

        getContentPane().add(mainPanel);


        
        // The button row can widen with the frame while its height stays fixed at 50.
        buttonPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 50));
        buttonPanel.setMinimumSize(new Dimension(100, 50));
        buttonPanel.setPreferredSize(new Dimension(100, 50));

        closeButton.setText("Close");
        // Distinct action commands let one listener tell Close from Process through the event's
        // getActionCommand.
        closeButton.setActionCommand("close");


        // Has no text; it acts only as a spacer between the two buttons, with a preferred width of
        // 50.
        jLabel2.setMaximumSize(new Dimension(1000, 10));
        jLabel2.setMinimumSize(new Dimension(50, 0));
        jLabel2.setPreferredSize(new Dimension(50, 0));
        processButton.setText("Process");
        processButton.setActionCommand("process");


        
        GroupLayout layout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(layout);
        // Horizontally: container gap, Close, a fixed 132-pixel gap, the spacer at its preferred
        // width, another 132-pixel gap, Process, container gap, so at preferred sizes the two
        // buttons are 132 + 50 + 132 = 314 pixels apart.
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.LEADING) .add(layout.createSequentialGroup()
                .addContainerGap().add(closeButton).add(132, 132, 132)
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).add(132, 132, 132)
                .add(processButton).addContainerGap()));
        // Vertically the spacer sits 17 pixels down, in parallel with the two buttons, which
        // follow a container gap and share a baseline; the closing gap is at least 13 and may grow
        // up to Short.MAX_VALUE, taking up any extra height inside the 50-pixel row.
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.LEADING) .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup().add(17, 17, 17)
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)) .add(layout.createSequentialGroup()
                .addContainerGap().add(layout.createParallelGroup(
                        GroupLayout.BASELINE) .add(processButton).add(closeButton)))).addContainerGap(13,
                Short.MAX_VALUE)));
        getContentPane().add(buttonPanel);

        // pack sizes the frame from its children's preferred sizes, so it must run after every
        // component has been added and sized.
        pack();
    }

    /**
     * Receives the window-closing event from the listener registered in initComponents.
     */
    private void exitForm(WindowEvent evt) {
    }
    
    /**
     * These labels are protected like the inputs, so subclasses can reach and change them.
     */
    protected JLabel binSizeLabel;
    protected javax.swing.JLabel maximumVelocityLabel;

    protected javax.swing.JLabel minimumVelocityLabel;
    protected javax.swing.JLabel velocityFilterLabel;
}

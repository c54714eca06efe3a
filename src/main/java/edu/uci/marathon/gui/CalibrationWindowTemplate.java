/*
 * Lays out a frame whose content pane stacks a graph panel above a fixed-height control bar built
 * on a GridBagLayout with three rows. The constructor does all of the work through initComponents,
 * so every protected control exists once construction ends. Every control is created before any is
 * placed, and each add uses a fresh set of constraints. Nothing here attaches a listener or puts
 * content in the graph panel. The frame ends up sized from the preferred sizes given here.
 */
package edu.uci.marathon.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Builds the bare frame layout of the calibration window. The subclass fills graphPanel and
 * wires the controls.
 */
class CalibrationWindowTemplate extends JFrame {
    protected JLabel calibrationStepLabel;
    protected JTextField calibrationStepTextField;
    /**
     * Private, unlike the controls it holds, so a subclass reaches only the individual controls
     * and not the bar that lays them out.
     */
    private JPanel controlPanel;
    protected JLabel durationCutoffLabel;
    protected JTextField durationCutoffTextField;
    protected JLabel errorBarsLabel;
    protected JComboBox errorBarsComboBox;
    protected JLabel fileNameLabel;
    protected JTextField fileNameText;
    /**
     * Left empty here with a BorderLayout, so a single chart placed in it fills the panel.
     */
    protected JPanel graphPanel;
    protected JButton nextButton;
    protected JButton previousButton;
    protected JCheckBox showAverageCheckBox;
    protected JCheckBox showCalibrationCheckBox;
    protected JCheckBox showDataCheckBox;
    protected JButton updateButton;
    
    public CalibrationWindowTemplate() {
        initComponents();
    }
    
    private void initComponents() {
        graphPanel = new JPanel();
        controlPanel = new JPanel();
        previousButton = new JButton();
        fileNameLabel = new JLabel();
        fileNameText = new JTextField();
        nextButton = new JButton();
        calibrationStepLabel = new JLabel();
        calibrationStepTextField = new JTextField();
        durationCutoffLabel = new JLabel();
        durationCutoffTextField = new JTextField();
        updateButton = new JButton();
        showDataCheckBox = new JCheckBox();
        showAverageCheckBox = new JCheckBox();
        showCalibrationCheckBox = new JCheckBox();
        errorBarsLabel = new JLabel();
        errorBarsComboBox = new JComboBox();
        // Reassigned to a new GridBagConstraints before each add, so any field not set for a
        // control falls back to the defaults: relative position, one cell wide, no insets, no
        // fill.
        GridBagConstraints gridBagConstraints;
        
        // Stacks the graph above the control bar.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        
        graphPanel.setLayout(new BorderLayout());
        // The minimum of 300 by 300 keeps the graph from collapsing. Because the control bar's
        // height is capped below, BoxLayout gives any extra height to this panel.
        graphPanel.setMinimumSize(new Dimension(300, 300));
        graphPanel.setPreferredSize(new Dimension(700, 500));
        getContentPane().add(graphPanel);
        
        // Three rows: file navigation, calibration settings, display choices.
        controlPanel.setLayout(new GridBagLayout());
        // Caps the bar at 105 pixels high and leaves its width unbounded, so resizing the frame
        // stretches the bar sideways but never makes it taller.
        controlPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 105));
        previousButton.setText("<<");
        previousButton.setToolTipText("previous file");
        // No grid position is set, so the layout places this at column 0 of row 0. Each following
        // row-0 control goes to the next free column: label in column 1, file field in columns 2
        // to 4, ">>" in column 5.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        controlPanel.add(previousButton, gridBagConstraints);
        
        fileNameLabel.setText("File:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        controlPanel.add(fileNameLabel, gridBagConstraints);
        
        fileNameText.setText("None");
        fileNameText.setPreferredSize(new Dimension(200, 19));
        gridBagConstraints = new GridBagConstraints();
        // Spanning three columns puts the field above the step field, the cutoff label and the
        // cutoff field of row 1. That keeps ">>" in column 5, directly above "Update".
        gridBagConstraints.gridwidth = 3;
        // Without the horizontal fill, the field would keep its 200-pixel preferred width and sit
        // centred inside the wider span.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        controlPanel.add(fileNameText, gridBagConstraints);
        
        nextButton.setText(">>");
        nextButton.setToolTipText("next file");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        controlPanel.add(nextButton, gridBagConstraints);
        
        calibrationStepLabel.setText("Calibration Step:");
        gridBagConstraints = new GridBagConstraints();
        // Setting gridx to 0 starts row 1 at the left edge. The two-column span covers the space
        // under "<<" and "File:", so the step field lands in column 2.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        // Anchoring east pushes the label text against the field on its right.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        controlPanel.add(calibrationStepLabel, gridBagConstraints);
        
        calibrationStepTextField.setPreferredSize(new Dimension(80, 19));
        gridBagConstraints = new GridBagConstraints();
        // Only gridy is set, so the layout puts this right after the last control in row 1, in
        // column 2. The cutoff label, cutoff field and Update button follow in columns 3, 4 and 5.
        gridBagConstraints.gridy = 1;
        controlPanel.add(calibrationStepTextField, gridBagConstraints);
        
        durationCutoffLabel.setText("Duration Cutoff:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        // The 20-pixel left inset separates the cutoff pair from the step pair.
        gridBagConstraints.insets = new Insets(0, 20, 0, 5);
        controlPanel.add(durationCutoffLabel, gridBagConstraints);
        
        durationCutoffTextField.setPreferredSize(new Dimension(80, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        controlPanel.add(durationCutoffTextField, gridBagConstraints);
        
        // CalibrationWindow recalibrates on the "Update" action command.
        updateButton.setText("Update");
        // Setting the command explicitly keeps it "Update" even if the button text is changed
        // later.
        updateButton.setActionCommand("Update");
        updateButton.setToolTipText("recalibrate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        controlPanel.add(updateButton, gridBagConstraints);
        
        showDataCheckBox.setText("Data");
        gridBagConstraints = new GridBagConstraints();
        // As in row 1, an explicit gridx of 0 starts the row. The checkboxes take columns 0 to 2
        // and the error-bar label takes column 3.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        controlPanel.add(showDataCheckBox, gridBagConstraints);
        
        showAverageCheckBox.setText("Average");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        controlPanel.add(showAverageCheckBox, gridBagConstraints);
        
        showCalibrationCheckBox.setText("Calibration");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        controlPanel.add(showCalibrationCheckBox, gridBagConstraints);
        
        errorBarsLabel.setText("Error Bars:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 20, 0, 5);
        controlPanel.add(errorBarsLabel, gridBagConstraints);
        
        // The subclass reads the entries by index: 0 all, 1 none, 2 raw, 3 average,
        // 4 calibration, 5 track.
        errorBarsComboBox.setModel(new DefaultComboBoxModel(new String[] { "All", "None", "Raw Data", "Average", "Calibration", "Track" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        // Spans columns 4 and 5, so the row ends in line with the right edge of the two rows
        // above.
        gridBagConstraints.gridwidth = 2;
        controlPanel.add(errorBarsComboBox, gridBagConstraints);
        
        // Added after graphPanel, so under the Y-axis BoxLayout the bar sits below the graph.
        getContentPane().add(controlPanel);
        
        // Size comes from the preferred sizes. The subclass packs again after adding its chart.
        pack();
    }
}

/*
 * Builds the Swing layout that FluctuationSpectrumWindow extends: a graph panel stacked above a
 * control row. The control row holds the previous button, the RMS/probability radio buttons, the
 * spectrum-type combo box, the file-name field with the Segments and Generate buttons, and the
 * next button. initComponents runs from the constructor, so every component exists before a
 * subclass constructor body adds listeners or plots. The protected fields are the ones the
 * subclass wires up; the private panels only hold layout. The handlers attached here have empty
 * bodies, so all behaviour comes from listeners the subclass adds.
 */
package edu.uci.marathon.gui;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Layout of the controls for the {@code FluctuationSpectrumWindow} class.
 */
class FluctuationSpectrumWindowTemplate extends JFrame {
    private JPanel buttonsPanel;
    private JPanel comboPanel;
    private JPanel controlPanel;
    protected JLabel fileNameLabel;
    protected javax.swing.JTextField fileNameText;
    private JPanel filePanel;
    protected JButton generateSpectrumButton;
    protected JPanel graphPanel;
    private JPanel graphSelectorPanel;
    protected JButton nextButton;
    protected javax.swing.JButton prevButton;
    /**
     * Makes the two radio buttons mutually exclusive, which is what lets the subclass react only
     * to the SELECTED event.
     */
    private javax.swing.ButtonGroup plotTypeButtonGroup;
    protected javax.swing.JRadioButton rmsPlotButton;
    protected javax.swing.JRadioButton probabilityPlotButton;
    protected javax.swing.JButton showSegmentsButton;
    protected javax.swing.JComboBox<String> spectrumTypeComboBox;
    private javax.swing.JPanel spectrumTypePanel;

    
    /** Creates new form FluctuationSpectrumWindowTemplate */
    public FluctuationSpectrumWindowTemplate() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // A fresh GridBagConstraints is created for each component that needs custom settings, so
        // values such as weightx or anchor do not carry over to the next component.
        java.awt.GridBagConstraints gridBagConstraints;

        plotTypeButtonGroup = new javax.swing.ButtonGroup();
        graphPanel = new javax.swing.JPanel();
        controlPanel = new javax.swing.JPanel();
        prevButton = new javax.swing.JButton();
        graphSelectorPanel = new javax.swing.JPanel();
        rmsPlotButton = new javax.swing.JRadioButton();
        probabilityPlotButton = new javax.swing.JRadioButton();
        spectrumTypePanel = new javax.swing.JPanel();
        spectrumTypeComboBox = new javax.swing.JComboBox<>();
        comboPanel = new javax.swing.JPanel();
        filePanel = new javax.swing.JPanel();
        fileNameLabel = new javax.swing.JLabel();
        fileNameText = new javax.swing.JTextField();
        buttonsPanel = new javax.swing.JPanel();
        showSegmentsButton = new javax.swing.JButton();
        generateSpectrumButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();

        // The vertical BoxLayout stacks graphPanel above controlPanel. The control panel's capped
        // maximum height leaves spare height to the graph.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                // exitForm has an empty body; closing is handled by the subclass's own window
                // listener together with DO_NOTHING_ON_CLOSE.
                exitForm(evt);
            }
        });

        // BorderLayout puts a component added without a constraint in the center. The subclass's
        // add(plot) therefore fills the panel, and removing one plot before adding the other keeps
        // a single plot visible.
        graphPanel.setLayout(new java.awt.BorderLayout());

        graphPanel.setBorder(new javax.swing.border.EtchedBorder());
        graphPanel.setMinimumSize(new java.awt.Dimension(600, 400));
        graphPanel.setPreferredSize(new java.awt.Dimension(800, 600));
        getContentPane().add(graphPanel);

        controlPanel.setLayout(new java.awt.GridBagLayout());

        // A maximum height of 80 keeps BoxLayout from growing the control row when the frame is
        // enlarged.
        controlPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 80));
        controlPanel.setMinimumSize(new java.awt.Dimension(436, 80));
        controlPanel.setPreferredSize(new java.awt.Dimension(536, 80));
        prevButton.setText("<<");
        prevButton.setToolTipText("previous file");
        prevButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // The called handler is empty; navigation comes from the listener the subclass
                // adds to prevButton.
                prevButtonActionPerformed(evt);
            }
        });

        // Prev and next each get weightx 1.0 and the graph selector gets 3.0, so spare width is
        // split 1:3:1 among them; the combo and comboPanel cells have weight 0 and get none. The
        // WEST and EAST anchors pin the arrow buttons to the outer edges.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        controlPanel.add(prevButton, gridBagConstraints);

        graphSelectorPanel.setLayout(new javax.swing.BoxLayout(graphSelectorPanel, javax.swing.BoxLayout.Y_AXIS));

        graphSelectorPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        graphSelectorPanel.setMaximumSize(new java.awt.Dimension(150, 55));
        graphSelectorPanel.setMinimumSize(new java.awt.Dimension(150, 55));
        graphSelectorPanel.setPreferredSize(new java.awt.Dimension(150, 55));
        // rmsPlotButton starts selected to match the subclass, which initially adds only rmsPlot
        // to graphPanel.
        plotTypeButtonGroup.add(rmsPlotButton);
        rmsPlotButton.setFont(new java.awt.Font("Dialog", 0, 13));
        rmsPlotButton.setSelected(true);
        rmsPlotButton.setText("RMS plot");
        graphSelectorPanel.add(rmsPlotButton);

        plotTypeButtonGroup.add(probabilityPlotButton);
        probabilityPlotButton.setFont(new java.awt.Font("Dialog", 0, 13));
        probabilityPlotButton.setText("Probablitiy plot");
        graphSelectorPanel.add(probabilityPlotButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 3.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        controlPanel.add(graphSelectorPanel, gridBagConstraints);

        spectrumTypePanel.setLayout(new java.awt.GridBagLayout());

        spectrumTypePanel.setBorder(new javax.swing.border.TitledBorder(null, "Spectrum Type", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        spectrumTypePanel.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 55));
        spectrumTypePanel.setMinimumSize(new java.awt.Dimension(150, 55));
        spectrumTypePanel.setPreferredSize(new java.awt.Dimension(200, 55));
        spectrumTypeComboBox.setFont(new java.awt.Font("Dialog", 0, 14));
        // The item order fixes the indices that the subclass maps to SpectrumType in both
        // directions (0 Forward Slow through 6 Random). Reordering the items requires changing
        // both mappings.
        spectrumTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Forward Slow", "Forward Fast", "Reverse Slow", "Reverse Fast", "Multistep Slow", "Multistep Fast", "Random" }));
        spectrumTypeComboBox.setToolTipText("Select the method of generating the spectrum");
        spectrumTypeComboBox.setMinimumSize(new java.awt.Dimension(120, 19));
        spectrumTypeComboBox.setPreferredSize(new java.awt.Dimension(170, 19));
        // Default constraints center the combo in its titled panel without stretching it.
        spectrumTypePanel.add(spectrumTypeComboBox, new java.awt.GridBagConstraints());

        controlPanel.add(spectrumTypePanel, new java.awt.GridBagConstraints());

        // comboPanel keeps JPanel's default FlowLayout. At a width of 280, the file row (label
        // plus a 220-wide field) and the 250-wide buttons panel cannot share one line, so they
        // wrap into two rows: about 19 plus 35 plus gaps, which fits the 70 height.
        comboPanel.setMinimumSize(new java.awt.Dimension(280, 70));
        comboPanel.setPreferredSize(new java.awt.Dimension(280, 70));
        filePanel.setLayout(new javax.swing.BoxLayout(filePanel, javax.swing.BoxLayout.X_AXIS));

        fileNameLabel.setText("File: ");
        filePanel.add(fileNameLabel);

        fileNameText.setMinimumSize(new java.awt.Dimension(100, 19));
        fileNameText.setPreferredSize(new java.awt.Dimension(220, 19));
        filePanel.add(fileNameText);

        comboPanel.add(filePanel);

        // The right-aligned flow keeps Segments and Generate together at the right of their
        // 250-wide row.
        buttonsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        buttonsPanel.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 35));
        buttonsPanel.setMinimumSize(new java.awt.Dimension(250, 35));
        buttonsPanel.setPreferredSize(new java.awt.Dimension(250, 35));
        showSegmentsButton.setFont(new java.awt.Font("Dialog", 0, 15));
        showSegmentsButton.setText("Segments");
        showSegmentsButton.setMaximumSize(new java.awt.Dimension(104, 25));
        showSegmentsButton.setMinimumSize(new java.awt.Dimension(104, 25));
        showSegmentsButton.setPreferredSize(new java.awt.Dimension(104, 25));
        // The called handler is empty; the subclass adds its own listener for the "show segments"
        // command.
        showSegmentsButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                showSegmentsButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(showSegmentsButton);

        generateSpectrumButton.setFont(new java.awt.Font("Dialog", 0, 15));
        generateSpectrumButton.setText("Generate");
        generateSpectrumButton.setToolTipText("Generate Spectrum");
        generateSpectrumButton.setMaximumSize(new java.awt.Dimension(98, 25));
        generateSpectrumButton.setMinimumSize(new java.awt.Dimension(98, 25));
        generateSpectrumButton.setPreferredSize(new java.awt.Dimension(98, 25));
        buttonsPanel.add(generateSpectrumButton);

        comboPanel.add(buttonsPanel);

        controlPanel.add(comboPanel, new java.awt.GridBagConstraints());

        nextButton.setText(">>");
        nextButton.setToolTipText("next file");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
        controlPanel.add(nextButton, gridBagConstraints);

        getContentPane().add(controlPanel);

        // pack sizes the frame from the preferred sizes set above; the subclass calls pack again
        // after setting its title.
        pack();
    }


    /**
     * These handlers have no body, so the listeners added in initComponents that call them have no
     * effect.
     */
    private void showSegmentsButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
    }

    private void prevButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
    }

    private void exitForm(java.awt.event.WindowEvent evt)
    {
    }
}

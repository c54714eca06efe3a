/*
 * Builds a tabbed Swing options window that gathers settings in text fields, check boxes, radio
 * buttons, combo boxes and a slider, with Reset, Cancel and OK buttons beneath. The constructor
 * runs initComponents once. That method creates every component, configures each titled section,
 * arranges it with the swing-layout GroupLayout and places the sections on five tabs: Data,
 * Search, Likelihood, Prior & Model Selection and Misc. Radio buttons that exclude each other
 * share a ButtonGroup. Nothing in this class reads or fills the inputs; they and the buttons are
 * protected fields, reachable from subclasses and this package. A final pack sizes the frame.
 */
package edu.uci.marathon.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Options GUI
 */
public class OptionsGuiTemplate extends javax.swing.JFrame {
    /**
     * Each component field stays null until initComponents assigns it. Fields that only shape the
     * layout are private: section panels, many labels and the ButtonGroups. The inputs, the
     * buttons and some labels are protected, so subclasses and classes in this package can reach
     * them.
     */
    private ButtonGroup fileFormatButtonGroup;
    private JPanel fileFormatButtonsPanel;
    protected JLabel LTLabel;
    protected JTextField LT_weight_text;
    protected JLabel LTweightLabel;
    protected JLabel VTLabel;
    private JPanel buttonPanel;
    private ButtonGroup calibrationButtonGroup;
    protected JLabel calibrationMethodLabel;
    /**
     * initComponents registers no ActionListener on cancelButton, okButton or resetButton, so any
     * response to a press has to be attached through these protected fields.
     */
    protected JButton cancelButton;
    protected JRadioButton compensateForFluctuationsRadioButton;
    private JLabel coordinateErrorLabel;
    protected JTextField coordinate_error_text;
    private JLabel d_mtLabel;
    private JPanel dataErrorPanel;
    private JPanel dataPanel;
    private JPanel distanceTypePanel;
    private ButtonGroup distanceTypeButtonGroup;
    protected JLabel errorThresholdLabel;
    protected JTextField error_threshold_text;
    protected JCheckBox exclusiveMessagesCheckBox;
    protected JRadioButton fastProbabilityRadioButton;
    private JPanel fileFormatPanel;
    protected JRadioButton fitLTRadioButton;
    protected JRadioButton fitLTVTRadioButton;
    private ButtonGroup fitProcedureButtonGroup;
    protected JRadioButton fitVTRadioButton;
    private JPanel fittingProcedurePanel;
    protected JLabel fluctuationProbabilityLabel;
    protected JTextField fluctuation_probability_text;
    protected JRadioButton forwardSearchRadioButton;
    protected JRadioButton fullMinimizationRadioButton;
    protected JRadioButton fullProbabilityRadioButton;
    private JLabel initialCapacityLabel;
    protected JTextField initial_capacity_text;
    protected JTextField initial_number_segments_text;
    private JPanel innerPanel;
    private JPanel innerPanel3;
    private JLabel jLabel1;
    private JPanel jPanel3;
    /**
     * Protected, so a subclass can select or inspect tabs. Tab indexes follow the order of the
     * addTab calls in initComponents, 0 for Data through 4 for Misc.
     */
    protected JTabbedPane jTabbedPane1;
    protected JLabel lPositionColumnLabel;
    protected JTextField l_position_column_text;
    private JPanel likelihoodPanel;
    protected JRadioButton limitedRangeMinimizationRadioButton;
    protected JCheckBox logMessagesCheckBox;
    protected JLabel maximumSegmentVelocityLabel;
    protected JTextField maximum_segment_velocity_text;
    protected JPanel messageSettingsPanel;
    protected JLabel messageTimeoutLabel;
    protected JTextField message_timeout_text;
    protected JLabel minimizationRangeLabel;
    private ButtonGroup minimizationTypeButtonGroup;
    private JPanel minimizationTypePanel;
    protected JTextField minimization_range_text;
    /**
     * The only public field in the class. Any class holding a reference to the frame can change
     * this label, unlike its protected neighbours such as minimum_segment_duration_text.
     */
    public JLabel minimumSegmentDurationLabel;
    protected JTextField minimum_segment_duration_text;
    private JPanel miscPanel;
    private ButtonGroup modelSelectionButtonGroup;
    private ButtonGroup modelSelectionButtonGroup2;
    private JPanel modelSelectionPanel;
    private ButtonGroup mtAngleButtonGroup;
    protected JCheckBox mtAngleCheckBox;
    protected JRadioButton mtAverageAngleRadioButton;
    protected JRadioButton mtFixedAngleRadioButton;
    private JPanel mtOptionsPanel;
    private JLabel mt_accuracyLabel;
    protected JTextField mt_accuracy_text;
    protected JTextField mt_angle_step_text;
    protected JTextField mt_d_text;
    protected JTextField mt_fixed_angle_text;
    private JLabel mt_stepLabel;
    protected JTextField mt_step_text;
    private JLabel mt_toleranceLabel;
    protected JTextField mt_tolerance_text;
    private JPanel multiscaleSpectrumPanel;
    protected JLabel negativeTimePenaltyLabel;
    protected JTextField negative_time_penalty_text;
    protected JRadioButton newFormatRadioButton;
    private JLabel numberColumnsLabel;
    protected JLabel numberPointsLabel;
    protected JLabel numberSegmentsLabel;
    protected JTextField number_columns_text;
    protected JButton okButton;
    protected JRadioButton oldFormatRadioButton;
    protected JRadioButton optimalCalibrationRadioButton;
    protected JComboBox optimalFittingComboBox;
    private JPanel placeholderPanel1;
    private JPanel placeholderPanel3;
    protected JTextField points_segment_text;
    private JPanel postProcessingPanel;
    private JPanel priorDistributionPanel;
    private JPanel programSettingsPanel;
    protected JRadioButton randomCalibrationRadioButton;
    protected JLabel relativeWeightLabel;
    protected JCheckBox rememberSegmentsCheckBox;
    protected JButton resetButton;
    private JPanel resolutionsPanel;
    protected JRadioButton reverseSearchRadioButton;
    private JPanel runOptionsPanel;
    protected JComboBox searchMethodComboBox;
    private JPanel searchPanel;
    private ButtonGroup searchTypeButtonGroup;
    private JPanel searchTypePanel;
    protected JCheckBox segmentDurationCheckBox;
    protected JCheckBox segmentVelocityCheckBox;
    private JLabel segments_accuracyLabel;
    protected JTextField segments_accuracy_text;
    private JLabel segments_dLabel1;
    protected JTextField segments_d_text;
    private JLabel segments_stepLabel;
    protected JTextField segments_step_text;
    private JLabel segments_toleranceLabel;
    protected JTextField segments_tolerance_text;
    protected JLabel significanceRangeLabel;
    protected JTextField significance_range_text;
    private JLabel timeStepColumnLabel;
    protected JTextField time_error_text;
    private JLabel time_stepLabel;
    protected JTextField time_step_column_text;
    protected JTextField time_step_text;
    protected JCheckBox timeoutMessagesCheckBox;
    protected JRadioButton useCalibrationRadioButton;
    protected JSlider weightSlider;
    private JPanel weightsPanel;
    private JLabel xPositionColumnLabel;

    /**
     * Constructor. Calls {@code initComponents} to
     * initialize the frame.
     */
    public OptionsGuiTemplate() {
        // Every component field is null until this call returns, so no other member may be used
        // before it. When it returns the frame is packed but still hidden: a new JFrame starts
        // invisible, and setVisible is not called in this class.
        initComponents();
    }

    /**
     * These fields are declared after the constructor, but Java sets up all instance fields before
     * the constructor body runs, so their position makes no difference. With no initializer they
     * hold null until initComponents assigns them.
     */
    protected JTextField x_position_column_text;
    private JLabel x_resolutionLabel;
    protected JTextField x_resolution_text;
    private JLabel yPositionColumnLabel;
    protected JTextField y_position_column_text;
    private JLabel y_resolutionLabel;
    protected JTextField y_resolution_text;

    /**
     * Builds every tab and the button row, then packs the frame. Runs once, from the constructor.
     */
    private void initComponents() {
        // All components are instantiated in one block before any is configured, so later layout
        // code can refer to any of them whatever section it sits in. The ButtonGroups come first
        // because radio buttons are added to them as each is configured. Nothing here selects a
        // button, so each group starts with no choice made.
        searchTypeButtonGroup = new ButtonGroup();
        distanceTypeButtonGroup = new ButtonGroup();
        minimizationTypeButtonGroup = new ButtonGroup();
        modelSelectionButtonGroup = new ButtonGroup();
        fitProcedureButtonGroup = new ButtonGroup();
        mtAngleButtonGroup = new ButtonGroup();
        fileFormatButtonGroup = new ButtonGroup();
        modelSelectionButtonGroup2 = new ButtonGroup();
        calibrationButtonGroup = new ButtonGroup();
        jTabbedPane1 = new JTabbedPane();
        dataPanel = new JPanel();
        resolutionsPanel = new JPanel();
        x_resolutionLabel = new JLabel();
        time_step_text = new JTextField();
        y_resolutionLabel = new JLabel();
        x_resolution_text = new JTextField();
        time_stepLabel = new JLabel();
        y_resolution_text = new JTextField();
        dataErrorPanel = new JPanel();
        coordinateErrorLabel = new JLabel();
        coordinate_error_text = new JTextField();
        time_error_text = new JTextField();
        jLabel1 = new JLabel();
        fileFormatPanel = new JPanel();
        numberColumnsLabel = new JLabel();
        yPositionColumnLabel = new JLabel();
        xPositionColumnLabel = new JLabel();
        timeStepColumnLabel = new JLabel();
        number_columns_text = new JTextField();
        time_step_column_text = new JTextField();
        x_position_column_text = new JTextField();
        y_position_column_text = new JTextField();
        lPositionColumnLabel = new JLabel();
        l_position_column_text = new JTextField();
        fileFormatButtonsPanel = new JPanel();
        newFormatRadioButton = new JRadioButton();
        oldFormatRadioButton = new JRadioButton();
        placeholderPanel1 = new JPanel();
        searchPanel = new JPanel();
        mtOptionsPanel = new JPanel();
        d_mtLabel = new JLabel();
        mt_stepLabel = new JLabel();
        mt_toleranceLabel = new JLabel();
        mt_accuracyLabel = new JLabel();
        mt_d_text = new JTextField();
        mt_step_text = new JTextField();
        mt_accuracy_text = new JTextField();
        mt_tolerance_text = new JTextField();
        mtAngleCheckBox = new JCheckBox();
        mt_angle_step_text = new JTextField();
        mtAverageAngleRadioButton = new JRadioButton();
        mtFixedAngleRadioButton = new JRadioButton();
        mt_fixed_angle_text = new JTextField();
        runOptionsPanel = new JPanel();
        segments_dLabel1 = new JLabel();
        segments_stepLabel = new JLabel();
        segments_toleranceLabel = new JLabel();
        segments_accuracyLabel = new JLabel();
        segments_d_text = new JTextField();
        segments_step_text = new JTextField();
        segments_accuracy_text = new JTextField();
        segments_tolerance_text = new JTextField();
        searchTypePanel = new JPanel();
        forwardSearchRadioButton = new JRadioButton();
        reverseSearchRadioButton = new JRadioButton();
        numberSegmentsLabel = new JLabel();
        numberPointsLabel = new JLabel();
        initial_number_segments_text = new JTextField();
        points_segment_text = new JTextField();
        searchMethodComboBox = new JComboBox();
        placeholderPanel3 = new JPanel();
        likelihoodPanel = new JPanel();
        innerPanel = new JPanel();
        distanceTypePanel = new JPanel();
        fastProbabilityRadioButton = new JRadioButton();
        fullProbabilityRadioButton = new JRadioButton();
        fittingProcedurePanel = new JPanel();
        weightsPanel = new JPanel();
        weightSlider = new JSlider();
        relativeWeightLabel = new JLabel();
        LTweightLabel = new JLabel();
        LT_weight_text = new JTextField();
        LTLabel = new JLabel();
        VTLabel = new JLabel();
        innerPanel3 = new JPanel();
        fitLTRadioButton = new JRadioButton();
        fitVTRadioButton = new JRadioButton();
        fitLTVTRadioButton = new JRadioButton();
        postProcessingPanel = new JPanel();
        priorDistributionPanel = new JPanel();
        negativeTimePenaltyLabel = new JLabel();
        negative_time_penalty_text = new JTextField();
        segmentDurationCheckBox = new JCheckBox();
        minimumSegmentDurationLabel = new JLabel();
        minimum_segment_duration_text = new JTextField();
        segmentVelocityCheckBox = new JCheckBox();
        maximumSegmentVelocityLabel = new JLabel();
        maximum_segment_velocity_text = new JTextField();
        modelSelectionPanel = new JPanel();
        compensateForFluctuationsRadioButton = new JRadioButton();
        fluctuationProbabilityLabel = new JLabel();
        fluctuation_probability_text = new JTextField();
        useCalibrationRadioButton = new JRadioButton();
        errorThresholdLabel = new JLabel();
        error_threshold_text = new JTextField();
        calibrationMethodLabel = new JLabel();
        randomCalibrationRadioButton = new JRadioButton();
        optimalCalibrationRadioButton = new JRadioButton();
        optimalFittingComboBox = new JComboBox();
        miscPanel = new JPanel();
        jPanel3 = new JPanel();
        minimizationTypePanel = new JPanel();
        fullMinimizationRadioButton = new JRadioButton();
        limitedRangeMinimizationRadioButton = new JRadioButton();
        minimizationRangeLabel = new JLabel();
        minimization_range_text = new JTextField();
        significanceRangeLabel = new JLabel();
        significance_range_text = new JTextField();
        messageSettingsPanel = new JPanel();
        logMessagesCheckBox = new JCheckBox();
        exclusiveMessagesCheckBox = new JCheckBox();
        timeoutMessagesCheckBox = new JCheckBox();
        message_timeout_text = new JTextField();
        messageTimeoutLabel = new JLabel();
        multiscaleSpectrumPanel = new JPanel();
        rememberSegmentsCheckBox = new JCheckBox();
        programSettingsPanel = new JPanel();
        initialCapacityLabel = new JLabel();
        initial_capacity_text = new JTextField();
        buttonPanel = new JPanel();
        resetButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        // The anonymous WindowAdapter overrides only windowClosing, so every other window event is
        // ignored here. Each closing request is passed on to exitForm.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitForm(e);
            }
        });

        // The 18-point font applies to the tab titles. Minimum and preferred size are both 640 by
        // 420, so pack uses 640 by 420 for the tab area, whatever sizes the panels inside the tabs
        // would prefer.
        jTabbedPane1.setFont(new java.awt.Font("Lucida Bright", 0, 18));
        jTabbedPane1.setMinimumSize(new java.awt.Dimension(640, 420));
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(640, 420));
        // The sections stack top to bottom in the order added.
        dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));

        // Font style 1 is bold; elsewhere 0 is plain.
        resolutionsPanel.setBorder(BorderFactory.createTitledBorder(null, "Resolutions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        // A maximum width of Integer.MAX_VALUE lets the vertical BoxLayout stretch this section
        // across the whole tab, and the maximum height of 91 keeps it from taking spare height.
        // The preferred size of 480 by 94 set just below replaces the size the GroupLayout would
        // compute, because a JComponent reports a preferred size once one is set.
        resolutionsPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 91));
        resolutionsPanel.setMinimumSize(new java.awt.Dimension(480, 91));
        resolutionsPanel.setPreferredSize(new java.awt.Dimension(480, 94));
        // The sizes set on labels and fields here matter only where the layout passes DEFAULT_SIZE
        // or PREFERRED_SIZE. Horizontally the groups below pin most widths themselves, for example
        // 120 for this label. Vertically DEFAULT_SIZE picks up the preferred height of 24.
        x_resolutionLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        x_resolutionLabel.setText("X resolution:");
        x_resolutionLabel.setMaximumSize(new java.awt.Dimension(87, 19));
        x_resolutionLabel.setMinimumSize(new java.awt.Dimension(87, 19));
        x_resolutionLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        // time_step_text is the only element of the first row that the horizontal group lets grow,
        // since its maximum is Short.MAX_VALUE. Extra width given to that row therefore ends up in
        // this field, while the x and y fields stay at a fixed 70.
        time_step_text.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        time_step_text.setToolTipText("Enter time step");
        time_step_text.setMinimumSize(new java.awt.Dimension(70, 24));
        time_step_text.setPreferredSize(new java.awt.Dimension(100, 24));

        y_resolutionLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        y_resolutionLabel.setText("Y resolution:");
        y_resolutionLabel.setMaximumSize(new java.awt.Dimension(90, 19));
        y_resolutionLabel.setMinimumSize(new java.awt.Dimension(90, 19));
        y_resolutionLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        x_resolution_text.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        x_resolution_text.setToolTipText("Enter x resolution");
        x_resolution_text.setMinimumSize(new java.awt.Dimension(70, 24));
        x_resolution_text.setPreferredSize(new java.awt.Dimension(100, 24));
        time_stepLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        // In a left-to-right locale the label text sits against its right edge, next to the field
        // it names. The same value is used on the other right-aligned labels.
        time_stepLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        time_stepLabel.setText("Time step:");
        time_stepLabel.setMaximumSize(new java.awt.Dimension(75, 19));
        time_stepLabel.setMinimumSize(new java.awt.Dimension(75, 19));
        time_stepLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        y_resolution_text.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        y_resolution_text.setToolTipText("Enter y resolution");
        y_resolution_text.setMinimumSize(new java.awt.Dimension(70, 24));
        y_resolution_text.setPreferredSize(new java.awt.Dimension(100, 24));

        // A JTextField fires an ActionEvent when the user presses Enter in it, and this listener
        // passes that event on to y_resolution_textActionPerformed. Editing the text without
        // pressing Enter fires nothing here.
        y_resolution_text.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                y_resolution_textActionPerformed(evt);
            }
        });

        // A GroupLayout serves the one container it was built for, so it is both created with
        // resolutionsPanel and installed on it. No resolutionsPanel.add calls follow, because
        // GroupLayout adds each component named in its groups to that container itself. Each later
        // section repeats this pattern with its own layout object.
        GroupLayout layout = new GroupLayout(resolutionsPanel);
        resolutionsPanel.setLayout(layout);
        // A gap written as add(n, n, n) has equal minimum, preferred and maximum, so it never
        // stretches. The first row inside the parallel group is 120 + 10 + 70 + 40 + 120 + 10 + 70
        // = 440. The second row is 120 + 10 + 70 plus a 240 preferred gap, also 440, so both rows
        // end at one place. Adding the 35 lead and the fixed 371 tail gives a preferred width of
        // 846 before border insets.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(35, 35, 35).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(x_resolutionLabel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(x_resolution_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).add(40, 40, 40).add(time_stepLabel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(time_step_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(y_resolutionLabel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(y_resolution_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 240, Short.MAX_VALUE))).add(371, 371, 371))
        );

        // linkSize keeps the two resolution fields at one width, the largest of their preferred
        // widths. Both are 70 now, and the link keeps them equal if either entry in the group
        // changes.
        layout.linkSize(new java.awt.Component[]{x_resolution_text, y_resolution_text}, GroupLayout.HORIZONTAL);

        // Each component is held at its preferred height: PREFERRED_SIZE serves as minimum and
        // maximum and DEFAULT_SIZE as preferred, and that height is 24 for every label and field
        // here. The height works out as gap 8 + first row 24 + gap 6 + second row 24 = 62, plus
        // the titled border's insets. LEADING parallel groups align the tops of the components,
        // not their text baselines.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(8, 8, 8).add(layout.createParallelGroup(GroupLayout.LEADING).add(x_resolutionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(x_resolution_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(time_stepLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(time_step_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(6, 6, 6).add(layout.createParallelGroup(GroupLayout.LEADING).add(y_resolutionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(y_resolution_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        dataPanel.add(resolutionsPanel);

        dataErrorPanel.setBorder(BorderFactory.createTitledBorder(null, "Uncertanties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        // This section stretches the same way as the one above: full tab width, height capped at
        // 79. Its minimum and preferred heights are also 79, so BoxLayout keeps it exactly 79
        // pixels high.
        dataErrorPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 79));
        dataErrorPanel.setMinimumSize(new java.awt.Dimension(260, 79));
        dataErrorPanel.setPreferredSize(new java.awt.Dimension(260, 79));
        coordinateErrorLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        coordinateErrorLabel.setText("Coordinate:");
        coordinateErrorLabel.setToolTipText("Coordinate Uncertainty");
        coordinateErrorLabel.setMaximumSize(new java.awt.Dimension(80, 19));
        coordinateErrorLabel.setMinimumSize(new java.awt.Dimension(163, 19));
        coordinateErrorLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        coordinate_error_text.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        coordinate_error_text.setToolTipText("");
        coordinate_error_text.setMinimumSize(new java.awt.Dimension(70, 24));
        coordinate_error_text.setPreferredSize(new java.awt.Dimension(100, 24));
        time_error_text.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        time_error_text.setToolTipText("");
        time_error_text.setMinimumSize(new java.awt.Dimension(70, 24));
        time_error_text.setPreferredSize(new java.awt.Dimension(100, 24));
        // jLabel1 is the Time label for time_error_text. It sets no minimum or maximum size, and
        // the horizontal group below fixes its width at 130.
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel1.setText("Time:");
        jLabel1.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout1 = new GroupLayout(dataErrorPanel);
        dataErrorPanel.setLayout(layout1);
        // The group pins coordinateErrorLabel's width at 110 (PREFERRED_SIZE, 110,
        // PREFERRED_SIZE), so the label's own minimum and maximum widths take no part
        // horizontally. The row is 35 + 110 + 20 + 70 + 30 + 130 + 10 + 70 = 475. A trailing
        // container gap that prefers 206 and may grow brings it to 681.
        layout1.setHorizontalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING).add(layout1.createSequentialGroup().add(35, 35, 35).add(coordinateErrorLabel, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE).add(20, 20, 20).add(coordinate_error_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).add(30, 30, 30).add(jLabel1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(time_error_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addContainerGap(206, Short.MAX_VALUE))
        );

        // Both uncertainty fields share one width, the largest of their preferred widths, so they
        // stay aligned if either one changes.
        layout1.linkSize(new java.awt.Component[]{coordinate_error_text, time_error_text}, GroupLayout.HORIZONTAL);

        // There is only one row: an 18-pixel top gap, then the four components at their preferred
        // height of 24, giving 42 before border insets. No bottom gap is given.
        layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING).add(layout1.createSequentialGroup().add(18, 18, 18).add(layout1.createParallelGroup(GroupLayout.LEADING).add(coordinateErrorLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(coordinate_error_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(time_error_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        dataPanel.add(dataErrorPanel);

        fileFormatPanel.setBorder(BorderFactory.createTitledBorder(null, "Data File Format", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        fileFormatPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 150));
        fileFormatPanel.setMinimumSize(new java.awt.Dimension(480, 145));
        fileFormatPanel.setPreferredSize(new java.awt.Dimension(480, 155));
        numberColumnsLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        numberColumnsLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        numberColumnsLabel.setText("Number of columns:");
        numberColumnsLabel.setMaximumSize(new java.awt.Dimension(139, 19));
        numberColumnsLabel.setMinimumSize(new java.awt.Dimension(139, 19));
        numberColumnsLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        yPositionColumnLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        yPositionColumnLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        yPositionColumnLabel.setText("y position column:");
        yPositionColumnLabel.setMaximumSize(new java.awt.Dimension(126, 19));
        yPositionColumnLabel.setMinimumSize(new java.awt.Dimension(126, 19));
        yPositionColumnLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        xPositionColumnLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        xPositionColumnLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        xPositionColumnLabel.setText("x position column:");
        xPositionColumnLabel.setMaximumSize(new java.awt.Dimension(128, 19));
        xPositionColumnLabel.setMinimumSize(new java.awt.Dimension(128, 19));
        xPositionColumnLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        timeStepColumnLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        timeStepColumnLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        timeStepColumnLabel.setText("Time step column:");
        timeStepColumnLabel.setMaximumSize(new java.awt.Dimension(126, 19));
        timeStepColumnLabel.setMinimumSize(new java.awt.Dimension(126, 19));
        timeStepColumnLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        number_columns_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        number_columns_text.setToolTipText("");
        number_columns_text.setMinimumSize(new java.awt.Dimension(70, 24));
        number_columns_text.setPreferredSize(new java.awt.Dimension(100, 24));
        time_step_column_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        time_step_column_text.setToolTipText("");
        time_step_column_text.setMinimumSize(new java.awt.Dimension(70, 24));
        time_step_column_text.setPreferredSize(new java.awt.Dimension(100, 24));
        x_position_column_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        x_position_column_text.setToolTipText("");
        x_position_column_text.setMinimumSize(new java.awt.Dimension(70, 24));
        x_position_column_text.setPreferredSize(new java.awt.Dimension(100, 24));
        y_position_column_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        y_position_column_text.setToolTipText("");
        y_position_column_text.setMinimumSize(new java.awt.Dimension(70, 24));
        y_position_column_text.setPreferredSize(new java.awt.Dimension(100, 24));
        lPositionColumnLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        lPositionColumnLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        lPositionColumnLabel.setText("l position column:");
        lPositionColumnLabel.setMaximumSize(new java.awt.Dimension(123, 19));
        lPositionColumnLabel.setMinimumSize(new java.awt.Dimension(123, 19));
        lPositionColumnLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        l_position_column_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        l_position_column_text.setToolTipText("");
        l_position_column_text.setMinimumSize(new java.awt.Dimension(70, 24));
        l_position_column_text.setPreferredSize(new java.awt.Dimension(100, 24));
        // The two format buttons stack vertically inside the etched box.
        fileFormatButtonsPanel.setLayout(new BoxLayout(fileFormatButtonsPanel, BoxLayout.Y_AXIS));

        fileFormatButtonsPanel.setBorder(BorderFactory.createEtchedBorder());
        // Adding both format buttons to fileFormatButtonGroup makes them exclusive, so selecting
        // New clears Old and selecting Old clears New. Neither is selected here.
        fileFormatButtonGroup.add(newFormatRadioButton);
        newFormatRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        newFormatRadioButton.setText("New file format");
        newFormatRadioButton.setToolTipText("MT direction is set by two numbers");
        newFormatRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        fileFormatButtonsPanel.add(newFormatRadioButton);

        fileFormatButtonGroup.add(oldFormatRadioButton);
        oldFormatRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        oldFormatRadioButton.setText("Old file format");
        oldFormatRadioButton.setToolTipText("MT direction is set by one number");
        oldFormatRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        fileFormatButtonsPanel.add(oldFormatRadioButton);

        GroupLayout layout2 = new GroupLayout(fileFormatPanel);
        fileFormatPanel.setLayout(layout2);
        // There are three columns. The left column takes the larger of two paths: the radio box
        // path is 55 + 140 + 50 = 245 and the number-of-columns path is 5 + 150 + 10 + 105 + 10 =
        // 280, so it is 280. The label column is 150. The field column is 10 + 70 + 171 = 251 on
        // both of its paths. The preferred width is 280 + 150 + 251 = 681, the same as the
        // uncertainties section. number_columns_text is the only element that can grow.
        layout2.setHorizontalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().add(layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().add(55, 55, 55).add(fileFormatButtonsPanel, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).add(50, 50, 50)).add(GroupLayout.TRAILING, layout2.createSequentialGroup().add(5, 5, 5).add(numberColumnsLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(number_columns_text, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE).add(10, 10, 10))).add(layout2.createParallelGroup(GroupLayout.LEADING).add(timeStepColumnLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).add(xPositionColumnLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).add(yPositionColumnLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).add(lPositionColumnLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)).add(layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().add(10, 10, 10).add(layout2.createParallelGroup(GroupLayout.LEADING, false).add(time_step_column_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).add(x_position_column_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).add(y_position_column_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)).add(171, 171, 171)).add(GroupLayout.TRAILING, layout2.createSequentialGroup().add(10, 10, 10).add(l_position_column_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).add(171, 171, 171))))
        );

        // This call links the four column-number fields to one width, and the next call links the
        // four column labels to another. Each column then keeps a single width if any one entry in
        // the groups above changes.
        layout2.linkSize(new java.awt.Component[]{l_position_column_text, time_step_column_text, x_position_column_text, y_position_column_text}, GroupLayout.HORIZONTAL);

        layout2.linkSize(new java.awt.Component[]{lPositionColumnLabel, timeStepColumnLabel, xPositionColumnLabel, yPositionColumnLabel}, GroupLayout.HORIZONTAL);

        // Vertically, the l position label and field sit in the bottom row beside Number of
        // columns, though horizontally they belong to the columns under time step, x and y. After
        // the 8-pixel top gap come three stacks side by side. One holds a 10-pixel gap and the
        // radio box, about 52 for two 24-pixel buttons plus the etched border. The other two hold
        // three labels or three fields at 24 + 6 + 24 + 6 + 24 = 84. The tallest, 84, wins; then 6
        // + the 24-pixel bottom row give 122 in all.
        layout2.setVerticalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().add(8, 8, 8).add(layout2.createParallelGroup(GroupLayout.LEADING).add(layout2.createSequentialGroup().add(10, 10, 10).add(fileFormatButtonsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout2.createSequentialGroup().add(timeStepColumnLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(6, 6, 6).add(xPositionColumnLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(6, 6, 6).add(yPositionColumnLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout2.createSequentialGroup().add(time_step_column_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(6, 6, 6).add(x_position_column_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(6, 6, 6).add(y_position_column_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(6, 6, 6).add(layout2.createParallelGroup(GroupLayout.LEADING).add(numberColumnsLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(number_columns_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lPositionColumnLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(l_position_column_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        dataPanel.add(fileFormatPanel);

        // This empty panel is added last with a preferred height of 70. It has no maximum size
        // set, so BoxLayout can give it spare height that the capped sections above cannot take.
        placeholderPanel1.setPreferredSize(new java.awt.Dimension(10, 70));
        dataPanel.add(placeholderPanel1);

        // addTab takes a title, an icon (none here), the component and a tooltip. The tabs are
        // added in the order Data, Search, Likelihood, Prior & Model Selection, Misc, which gives
        // them indexes 0 to 4. Inserting a tab earlier shifts the indexes of all those after it.
        jTabbedPane1.addTab("Data ", null, dataPanel, "Data properties");

        // The Search tab follows the Data tab's pattern: a vertical BoxLayout of titled sections
        // at full width with fixed or capped heights, closed by an empty panel of preferred height
        // 50.
        searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.Y_AXIS));

        mtOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, "MT Search Parameters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        // Minimum, preferred and maximum height are all 180, so BoxLayout keeps this section
        // exactly 180 pixels tall while stretching it to the tab's width.
        mtOptionsPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 180));
        mtOptionsPanel.setMinimumSize(new java.awt.Dimension(520, 180));
        mtOptionsPanel.setPreferredSize(new java.awt.Dimension(520, 180));
        d_mtLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        d_mtLabel.setText("Differential step (d) :");
        d_mtLabel.setMaximumSize(new java.awt.Dimension(132, 19));
        d_mtLabel.setMinimumSize(new java.awt.Dimension(132, 19));
        d_mtLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_stepLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        mt_stepLabel.setText("Minimization step:");
        mt_stepLabel.setMaximumSize(new java.awt.Dimension(126, 19));
        mt_stepLabel.setMinimumSize(new java.awt.Dimension(126, 19));
        mt_stepLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_toleranceLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        mt_toleranceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        mt_toleranceLabel.setText("Tolerance:");
        mt_toleranceLabel.setMaximumSize(new java.awt.Dimension(72, 19));
        mt_toleranceLabel.setMinimumSize(new java.awt.Dimension(72, 19));
        mt_toleranceLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_accuracyLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        mt_accuracyLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        mt_accuracyLabel.setText("Accuracy:");
        mt_accuracyLabel.setMaximumSize(new java.awt.Dimension(65, 19));
        mt_accuracyLabel.setMinimumSize(new java.awt.Dimension(65, 19));
        mt_accuracyLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_d_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        mt_d_text.setToolTipText("");
        mt_d_text.setMinimumSize(new java.awt.Dimension(70, 24));
        mt_d_text.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_step_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        mt_step_text.setToolTipText("");
        mt_step_text.setMinimumSize(new java.awt.Dimension(70, 24));
        mt_step_text.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_accuracy_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        mt_accuracy_text.setToolTipText("");
        mt_accuracy_text.setMinimumSize(new java.awt.Dimension(70, 24));
        mt_accuracy_text.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_tolerance_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        mt_tolerance_text.setToolTipText("");
        mt_tolerance_text.setMinimumSize(new java.awt.Dimension(70, 24));
        mt_tolerance_text.setPreferredSize(new java.awt.Dimension(100, 24));
        mtAngleCheckBox.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        mtAngleCheckBox.setText("Fix MT angle");
        mtAngleCheckBox.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_angle_step_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        mt_angle_step_text.setToolTipText("");
        mt_angle_step_text.setMinimumSize(new java.awt.Dimension(70, 24));
        mt_angle_step_text.setPreferredSize(new java.awt.Dimension(100, 24));
        // Only the average-angle and fixed-angle radio buttons join mtAngleButtonGroup.
        // mtAngleCheckBox stays outside it and toggles on its own, independent of which radio
        // button is chosen.
        mtAngleButtonGroup.add(mtAverageAngleRadioButton);
        mtAverageAngleRadioButton.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        mtAverageAngleRadioButton.setText("Average angle. Number of points:");
        mtAverageAngleRadioButton.setMaximumSize(new java.awt.Dimension(255, 19));
        mtAverageAngleRadioButton.setMinimumSize(new java.awt.Dimension(255, 19));
        mtAverageAngleRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        mtAngleButtonGroup.add(mtFixedAngleRadioButton);
        mtFixedAngleRadioButton.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        mtFixedAngleRadioButton.setText("Fixed angle in radians:");
        mtFixedAngleRadioButton.setMaximumSize(new java.awt.Dimension(181, 19));
        mtFixedAngleRadioButton.setMinimumSize(new java.awt.Dimension(181, 19));
        mtFixedAngleRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        mt_fixed_angle_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        mt_fixed_angle_text.setToolTipText("");
        mt_fixed_angle_text.setMinimumSize(new java.awt.Dimension(70, 24));
        mt_fixed_angle_text.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout3 = new GroupLayout(mtOptionsPanel);
        mtOptionsPanel.setLayout(layout3);
        // Four rows share one parallel group, each with a preferred width of 515. Differential
        // step and tolerance: 5 + 160 + 10 + 70 + 60 + 130 + 10 + 70. Step and accuracy: 5 + 150 +
        // 20 + 70 + 60 + 130 + 10 + 70. Angle check box row: 5 + 140 + 290 + 10 + 70. Fixed angle
        // row: 145 + 290 + 10 + 70. The 145 lead equals 5 + 140, so the fixed-angle button starts
        // directly under the average-angle button. A fixed 331 tail makes the width 846.
        layout3.setHorizontalGroup(
                layout3.createParallelGroup(GroupLayout.LEADING).add(layout3.createSequentialGroup().add(layout3.createParallelGroup(GroupLayout.LEADING).add(layout3.createSequentialGroup().add(5, 5, 5).add(d_mtLabel, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(mt_d_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE).add(60, 60, 60).add(mt_toleranceLabel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(mt_tolerance_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)).add(layout3.createSequentialGroup().add(5, 5, 5).add(mt_stepLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).add(20, 20, 20).add(mt_step_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE).add(60, 60, 60).add(mt_accuracyLabel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(mt_accuracy_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)).add(layout3.createSequentialGroup().add(5, 5, 5).add(mtAngleCheckBox, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).add(mtAverageAngleRadioButton, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(mt_angle_step_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)).add(layout3.createSequentialGroup().add(145, 145, 145).add(mtFixedAngleRadioButton, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(mt_fixed_angle_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE))).add(331, 331, 331))
        );

        // The two parameter rows take 8 + 24 + 6 + 24. A wider 26-pixel gap then sets the angle
        // controls apart. These take 24 + 6 + 24, for 142 in all before border insets.
        layout3.setVerticalGroup(
                layout3.createParallelGroup(GroupLayout.LEADING).add(layout3.createSequentialGroup().add(8, 8, 8).add(layout3.createParallelGroup(GroupLayout.LEADING).add(d_mtLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mt_d_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mt_toleranceLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mt_tolerance_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(6, 6, 6).add(layout3.createParallelGroup(GroupLayout.LEADING).add(mt_stepLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mt_step_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mt_accuracyLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mt_accuracy_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(26, 26, 26).add(layout3.createParallelGroup(GroupLayout.LEADING).add(mtAngleCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mtAverageAngleRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mt_angle_step_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(6, 6, 6).add(layout3.createParallelGroup(GroupLayout.LEADING).add(mtFixedAngleRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mt_fixed_angle_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // The six MT fields are linked vertically, so all share the tallest preferred height among
        // them, 24 for each as set.
        layout3.linkSize(new java.awt.Component[]{mt_accuracy_text, mt_angle_step_text, mt_d_text, mt_fixed_angle_text, mt_step_text, mt_tolerance_text}, GroupLayout.VERTICAL);

        searchPanel.add(mtOptionsPanel);

        runOptionsPanel.setBorder(BorderFactory.createTitledBorder(null, "Segment Optimization Parameters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        // Minimum, preferred and maximum height are equal, so this section is fixed at 90 pixels
        // high while it stretches sideways.
        runOptionsPanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 90));
        runOptionsPanel.setMinimumSize(new java.awt.Dimension(460, 90));
        runOptionsPanel.setPreferredSize(new java.awt.Dimension(460, 90));
        segments_dLabel1.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        segments_dLabel1.setText("Differential step (d) :");
        segments_dLabel1.setMaximumSize(new java.awt.Dimension(132, 19));
        segments_dLabel1.setMinimumSize(new java.awt.Dimension(132, 19));
        segments_dLabel1.setPreferredSize(new java.awt.Dimension(100, 24));
        segments_stepLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        segments_stepLabel.setText("Minimization step:");
        segments_stepLabel.setMaximumSize(new java.awt.Dimension(126, 19));
        segments_stepLabel.setMinimumSize(new java.awt.Dimension(126, 19));
        segments_stepLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        segments_toleranceLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        segments_toleranceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        segments_toleranceLabel.setText("Tolerance:");
        segments_toleranceLabel.setMaximumSize(new java.awt.Dimension(72, 19));
        segments_toleranceLabel.setMinimumSize(new java.awt.Dimension(72, 19));
        segments_toleranceLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        segments_accuracyLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        segments_accuracyLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        segments_accuracyLabel.setText("Accuracy:");
        segments_accuracyLabel.setMaximumSize(new java.awt.Dimension(65, 19));
        segments_accuracyLabel.setMinimumSize(new java.awt.Dimension(65, 19));
        segments_accuracyLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        segments_d_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        segments_d_text.setToolTipText("");
        segments_d_text.setMinimumSize(new java.awt.Dimension(70, 24));
        segments_d_text.setPreferredSize(new java.awt.Dimension(100, 24));
        segments_step_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        segments_step_text.setToolTipText("");
        segments_step_text.setMinimumSize(new java.awt.Dimension(70, 24));
        segments_step_text.setPreferredSize(new java.awt.Dimension(100, 24));
        segments_accuracy_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        segments_accuracy_text.setToolTipText("");
        segments_accuracy_text.setMinimumSize(new java.awt.Dimension(70, 24));
        segments_accuracy_text.setPreferredSize(new java.awt.Dimension(100, 24));
        segments_tolerance_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        segments_tolerance_text.setToolTipText("");
        segments_tolerance_text.setMinimumSize(new java.awt.Dimension(70, 24));
        segments_tolerance_text.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout4 = new GroupLayout(runOptionsPanel);
        runOptionsPanel.setLayout(layout4);
        // Labels and fields form four columns. The left label column is as wide as its wider
        // entry, 160. The right label column is a non-resizable group sized by the tolerance
        // label's 118. Both labels there may grow to Short.MAX_VALUE, so both are stretched to
        // 118, and trailing alignment puts the Accuracy text flush against its field. The width is
        // 5 + 160 + gap + 70 + 68 + 118 + gap + 70 + 331: 822 plus two related gaps taken from the
        // look and feel.
        layout4.setHorizontalGroup(
                layout4.createParallelGroup(GroupLayout.LEADING).add(layout4.createSequentialGroup().add(5, 5, 5).add(layout4.createParallelGroup(GroupLayout.LEADING).add(segments_dLabel1, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE).add(segments_stepLabel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout4.createParallelGroup(GroupLayout.LEADING).add(segments_step_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE).add(segments_d_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)).add(68, 68, 68).add(layout4.createParallelGroup(GroupLayout.LEADING, false).add(segments_accuracyLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(segments_toleranceLabel, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(layout4.createParallelGroup(GroupLayout.LEADING).add(segments_accuracy_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE).add(segments_tolerance_text, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)).add(331, 331, 331))
        );

        // BASELINE groups align on the baseline, so label text and field text sit on one line
        // even if their heights differ.
        layout4.setVerticalGroup(
                layout4.createParallelGroup(GroupLayout.LEADING).add(layout4.createSequentialGroup().add(layout4.createParallelGroup(GroupLayout.LEADING).add(layout4.createParallelGroup(GroupLayout.BASELINE).add(segments_d_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(segments_dLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout4.createParallelGroup(GroupLayout.BASELINE).add(segments_tolerance_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(segments_toleranceLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.RELATED).add(layout4.createParallelGroup(GroupLayout.LEADING).add(layout4.createParallelGroup(GroupLayout.BASELINE).add(segments_stepLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(segments_step_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(segments_accuracyLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(segments_accuracy_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap())
        );

        // The four segment fields share the tallest of their preferred heights, 24 for each as
        // set.
        layout4.linkSize(new java.awt.Component[]{segments_accuracy_text, segments_d_text, segments_step_text, segments_tolerance_text}, GroupLayout.VERTICAL);

        searchPanel.add(runOptionsPanel);

        searchTypePanel.setBorder(BorderFactory.createTitledBorder(null, "Search Type", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        searchTypePanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 95));
        searchTypePanel.setMinimumSize(new java.awt.Dimension(570, 95));
        searchTypePanel.setPreferredSize(new java.awt.Dimension(570, 97));
        searchTypeButtonGroup.add(forwardSearchRadioButton);
        forwardSearchRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        forwardSearchRadioButton.setText("Forward Search");
        // Forward and reverse search are exclusive through searchTypeButtonGroup. Their action
        // commands let a single listener tell the two apart with ActionEvent.getActionCommand.
        // Without a command set, each event would carry the button's text instead.
        forwardSearchRadioButton.setActionCommand("setForwardSearch");
        forwardSearchRadioButton.setMaximumSize(new java.awt.Dimension(132, 19));
        forwardSearchRadioButton.setMinimumSize(new java.awt.Dimension(132, 19));
        forwardSearchRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        searchTypeButtonGroup.add(reverseSearchRadioButton);
        reverseSearchRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        reverseSearchRadioButton.setText("Reverse Search");
        reverseSearchRadioButton.setActionCommand("setReverseSearch");
        reverseSearchRadioButton.setMaximumSize(new java.awt.Dimension(128, 19));
        reverseSearchRadioButton.setMinimumSize(new java.awt.Dimension(128, 19));
        reverseSearchRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        numberSegmentsLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        numberSegmentsLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        numberSegmentsLabel.setText("Minimum number of segments:");
        numberSegmentsLabel.setMaximumSize(new java.awt.Dimension(188, 19));
        numberSegmentsLabel.setMinimumSize(new java.awt.Dimension(188, 19));
        numberSegmentsLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        numberPointsLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        numberPointsLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        numberPointsLabel.setText("Min. number of points per segment:");
        numberPointsLabel.setToolTipText("Minimum average number of data points per segment");
        numberPointsLabel.setMaximumSize(new java.awt.Dimension(255, 19));
        numberPointsLabel.setMinimumSize(new java.awt.Dimension(255, 19));
        numberPointsLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        initial_number_segments_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        initial_number_segments_text.setToolTipText("Minimum number of segments");
        initial_number_segments_text.setMinimumSize(new java.awt.Dimension(70, 24));
        initial_number_segments_text.setPreferredSize(new java.awt.Dimension(100, 24));
        points_segment_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        points_segment_text.setToolTipText("Minimum average number of data points per segment");
        points_segment_text.setMinimumSize(new java.awt.Dimension(70, 24));
        points_segment_text.setPreferredSize(new java.awt.Dimension(100, 24));
        searchMethodComboBox.setFont(new java.awt.Font("Dialog", 0, 14));
        // A DefaultComboBoxModel built from a non-empty array starts with its first item selected,
        // so Fast is shown until the choice changes. Item 0 is Fast and item 1 is Slow.
        searchMethodComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{"Fast", "Slow"}));
        searchMethodComboBox.setToolTipText("Select Fast or Slow (more precise) search method");
        searchMethodComboBox.setMinimumSize(new java.awt.Dimension(32, 19));
        searchMethodComboBox.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout5 = new GroupLayout(searchTypePanel);
        searchTypePanel.setLayout(layout5);
        // In the left column the combo box (68) and the forward button (153) share the first row.
        // The reverse button sits under the forward button, after a 75-pixel lead that is near 5 +
        // 68 plus a related gap. Next come the two labels, growable from 309 with right-aligned
        // text, then the two fields, growable from 112. Extra width is shared among the labels and
        // fields.
        layout5.setHorizontalGroup(
                layout5.createParallelGroup(GroupLayout.LEADING).add(layout5.createSequentialGroup().add(layout5.createParallelGroup(GroupLayout.LEADING).add(layout5.createSequentialGroup().add(75, 75, 75).add(reverseSearchRadioButton, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)).add(layout5.createSequentialGroup().add(5, 5, 5).add(searchMethodComboBox, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(forwardSearchRadioButton, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.RELATED).add(layout5.createParallelGroup(GroupLayout.LEADING).add(numberPointsLabel, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE).add(numberSegmentsLabel, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(layout5.createParallelGroup(GroupLayout.LEADING).add(initial_number_segments_text, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE).add(points_segment_text, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)).addContainerGap())
        );

        // The combo box stands alone in its own branch, top-aligned after the 8-pixel gap. The two
        // right-hand rows are baseline groups: the forward button with the segments label and
        // field, then the reverse button with the points label and field.
        layout5.setVerticalGroup(
                layout5.createParallelGroup(GroupLayout.LEADING).add(layout5.createSequentialGroup().add(8, 8, 8).add(layout5.createParallelGroup(GroupLayout.LEADING).add(searchMethodComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(layout5.createSequentialGroup().add(layout5.createParallelGroup(GroupLayout.BASELINE).add(forwardSearchRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(numberSegmentsLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(initial_number_segments_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout5.createParallelGroup(GroupLayout.BASELINE).add(reverseSearchRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(numberPointsLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(points_segment_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))).addContainerGap())
        );

        layout5.linkSize(new java.awt.Component[]{initial_number_segments_text, points_segment_text}, GroupLayout.VERTICAL);

        searchPanel.add(searchTypePanel);

        placeholderPanel3.setPreferredSize(new java.awt.Dimension(10, 50));
        searchPanel.add(placeholderPanel3);

        jTabbedPane1.addTab("Search", null, searchPanel, " Search engine configuration");

        // The sections go into innerPanel in BorderLayout's NORTH region, which gives it only its
        // preferred height. They stay at the top of the tab, and spare height below them stays
        // empty instead of stretching them.
        likelihoodPanel.setLayout(new BorderLayout());
        likelihoodPanel.setMinimumSize(new java.awt.Dimension(500, 400));
        likelihoodPanel.setPreferredSize(new java.awt.Dimension(600, 500));
        innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));

        distanceTypePanel.setBorder(BorderFactory.createTitledBorder(null, "Probability Computation Algorithm", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        // innerPanel is shown at its preferred height, so its BoxLayout gives each section its
        // preferred height too: 90 for this one, despite the 100 cap, and 140 for the fitting
        // section.
        distanceTypePanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 100));
        distanceTypePanel.setMinimumSize(new java.awt.Dimension(313, 90));
        distanceTypePanel.setPreferredSize(new java.awt.Dimension(313, 90));
        distanceTypeButtonGroup.add(fastProbabilityRadioButton);
        fastProbabilityRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        fastProbabilityRadioButton.setText("Fast Probability Computation");
        fastProbabilityRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        distanceTypeButtonGroup.add(fullProbabilityRadioButton);
        fullProbabilityRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        fullProbabilityRadioButton.setText("Full(Unoptimized) Probability Computation");
        fullProbabilityRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout6 = new GroupLayout(distanceTypePanel);
        distanceTypePanel.setLayout(layout6);
        // The parallel group is not resizable, so both buttons, whose maximum is Short.MAX_VALUE,
        // are stretched to the group's width. The full-computation button's preferred 536 sets
        // that width. The LEADING alignment given to each button keeps it at the left. With the
        // fixed 408 tail the preferred width is 944.
        layout6.setHorizontalGroup(
                layout6.createParallelGroup(GroupLayout.LEADING).add(layout6.createSequentialGroup().add(layout6.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, fastProbabilityRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, fullProbabilityRadioButton, GroupLayout.DEFAULT_SIZE, 536, Short.MAX_VALUE)).add(408, 408, 408))
        );

        // Each button is held at exactly 25 pixels high, so the height is 25 + related gap + 25 +
        // 13.
        layout6.setVerticalGroup(
                layout6.createParallelGroup(GroupLayout.LEADING).add(layout6.createSequentialGroup().add(fastProbabilityRadioButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(fullProbabilityRadioButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(13, 13, 13))
        );

        innerPanel.add(distanceTypePanel);

        fittingProcedurePanel.setBorder(BorderFactory.createTitledBorder(null, "Data Fitting Procedure", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        fittingProcedurePanel.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 130));
        fittingProcedurePanel.setMinimumSize(new java.awt.Dimension(450, 130));
        fittingProcedurePanel.setPreferredSize(new java.awt.Dimension(450, 140));
        weightsPanel.setBorder(BorderFactory.createEtchedBorder());
        // Apart from the ticks the slider keeps JSlider's defaults: horizontal, range 0 to 100,
        // starting value 50. With major and minor spacing both 10 there are 11 marks, at 0, 10 and
        // so on up to 100, and no minor marks between them. setPaintLabels is never called, so no
        // numbers are drawn. LTLabel and VTLabel, placed beneath the slider, mark its two ends.
        weightSlider.setMajorTickSpacing(10);
        weightSlider.setMinorTickSpacing(10);
        weightSlider.setPaintTicks(true);
        relativeWeightLabel.setFont(new java.awt.Font("Dialog", 0, 14));
        relativeWeightLabel.setText("Relative importance of LT and VT fitting");
        relativeWeightLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        LTweightLabel.setFont(new java.awt.Font("Dialog", 0, 14));
        LTweightLabel.setText("LT weight: ");
        LTweightLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        LT_weight_text.setMinimumSize(new java.awt.Dimension(40, 19));
        LT_weight_text.setPreferredSize(new java.awt.Dimension(100, 24));
        LTLabel.setText("LT");
        VTLabel.setText(" VT");
        GroupLayout layout7 = new GroupLayout(weightsPanel);
        weightsPanel.setLayout(layout7);
        // The relative-weight label runs across the top at a fixed 380. Below it, after a 48
        // indent, a TRAILING group aligns the right ends of two things. One is the slider,
        // growable from 410. The other is a row holding LTLabel, a 65 gap, the LT weight label and
        // field, a growable gap preferring 160, and VTLabel. Because that gap grows, VTLabel stays
        // under the slider's right end and LTLabel at its left as the panel widens. LT_weight_text
        // starts 80 pixels into the column it shares with LTweightLabel.
        layout7.setHorizontalGroup(
                layout7.createParallelGroup(GroupLayout.LEADING).add(layout7.createSequentialGroup().add(layout7.createParallelGroup(GroupLayout.LEADING).add(relativeWeightLabel, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE).add(GroupLayout.TRAILING, layout7.createSequentialGroup().add(48, 48, 48).add(layout7.createParallelGroup(GroupLayout.TRAILING).add(layout7.createSequentialGroup().add(LTLabel).add(65, 65, 65).add(layout7.createParallelGroup(GroupLayout.LEADING).add(layout7.createSequentialGroup().add(80, 80, 80).add(LT_weight_text, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)).add(LTweightLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 160, Short.MAX_VALUE).add(VTLabel)).add(weightSlider, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)))).addContainerGap())
        );

        // From top to bottom come the label, a 14-pixel gap, the slider, a related gap and then
        // the row. In that row LT_weight_text and VTLabel align on their baselines. LTLabel is
        // followed by a container gap inside a TRAILING group, so it sits that gap higher than the
        // bottom of the row.
        layout7.setVerticalGroup(
                layout7.createParallelGroup(GroupLayout.LEADING).add(layout7.createSequentialGroup().add(relativeWeightLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(14, 14, 14).add(weightSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout7.createParallelGroup(GroupLayout.TRAILING).add(layout7.createParallelGroup(GroupLayout.LEADING).add(layout7.createParallelGroup(GroupLayout.BASELINE).add(LT_weight_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(VTLabel)).add(LTweightLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout7.createSequentialGroup().add(LTLabel).addContainerGap())))
        );

        // innerPanel3 stacks the three fit radio buttons in the order added. Putting all three in
        // fitProcedureButtonGroup allows only one of LT, VT or both to be chosen at a time.
        innerPanel3.setLayout(new BoxLayout(innerPanel3, BoxLayout.Y_AXIS));
        fitProcedureButtonGroup.add(fitLTRadioButton);
        fitLTRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        fitLTRadioButton.setText("Fit LT Data");
        fitLTRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        innerPanel3.add(fitLTRadioButton);

        fitProcedureButtonGroup.add(fitVTRadioButton);
        fitVTRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        fitVTRadioButton.setText("Fit VT Data");
        fitVTRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        innerPanel3.add(fitVTRadioButton);

        fitProcedureButtonGroup.add(fitLTVTRadioButton);
        fitLTVTRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        fitLTVTRadioButton.setText("Fit LT and VT Data");
        fitLTVTRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        innerPanel3.add(fitLTVTRadioButton);

        GroupLayout layout8 = new GroupLayout(fittingProcedurePanel);
        fittingProcedurePanel.setLayout(layout8);
        // Horizontally the fit buttons take a fixed 160. After a fixed 23-pixel gap, the weights
        // box takes all the remaining width between the two container gaps.
        layout8.setHorizontalGroup(
                layout8.createParallelGroup(GroupLayout.LEADING).add(layout8.createSequentialGroup().addContainerGap().add(innerPanel3, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE).add(23, 23, 23).add(weightsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap())
        );

        // The button stack starts 22 pixels down; it prefers 80 pixels but may grow. The weights
        // box keeps its preferred height. The taller of the two sets the section's height, before
        // the bottom container gap.
        layout8.setVerticalGroup(
                layout8.createParallelGroup(GroupLayout.LEADING).add(layout8.createSequentialGroup().add(layout8.createParallelGroup(GroupLayout.LEADING).add(layout8.createSequentialGroup().add(22, 22, 22).add(innerPanel3, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)).add(weightsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap())
        );

        innerPanel.add(fittingProcedurePanel);

        likelihoodPanel.add(innerPanel, BorderLayout.NORTH);

        jTabbedPane1.addTab("Likelihood", null, likelihoodPanel, "Parameters for computing the likelihood function");

        postProcessingPanel.setToolTipText("");
        priorDistributionPanel.setBorder(BorderFactory.createTitledBorder(null, "Parameters for Computing the Prior Distribution", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        priorDistributionPanel.setMaximumSize(new java.awt.Dimension(10000, 130));
        priorDistributionPanel.setMinimumSize(new java.awt.Dimension(500, 130));
        priorDistributionPanel.setPreferredSize(new java.awt.Dimension(500, 130));
        // This asks Swing not to move focus to the panel when it is clicked. It is only a hint and
        // does not change keyboard focus traversal.
        priorDistributionPanel.setRequestFocusEnabled(false);
        negativeTimePenaltyLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        negativeTimePenaltyLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        negativeTimePenaltyLabel.setText("Negative time penalty:");
        negativeTimePenaltyLabel.setMaximumSize(new java.awt.Dimension(151, 19));
        negativeTimePenaltyLabel.setMinimumSize(new java.awt.Dimension(151, 19));
        negativeTimePenaltyLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        negative_time_penalty_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        negative_time_penalty_text.setToolTipText("");
        negative_time_penalty_text.setPreferredSize(new java.awt.Dimension(100, 24));
        segmentDurationCheckBox.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        segmentDurationCheckBox.setText("Restrict Segment Duration");
        segmentDurationCheckBox.setToolTipText("Restricts minimum segement duration");
        segmentDurationCheckBox.setMaximumSize(new java.awt.Dimension(204, 19));
        segmentDurationCheckBox.setMinimumSize(new java.awt.Dimension(204, 19));
        segmentDurationCheckBox.setPreferredSize(new java.awt.Dimension(100, 24));
        minimumSegmentDurationLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        minimumSegmentDurationLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        minimumSegmentDurationLabel.setText("Minimum segment duration:");
        minimumSegmentDurationLabel.setMaximumSize(new java.awt.Dimension(194, 19));
        minimumSegmentDurationLabel.setMinimumSize(new java.awt.Dimension(194, 19));
        minimumSegmentDurationLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        minimum_segment_duration_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        minimum_segment_duration_text.setToolTipText("");
        minimum_segment_duration_text.setPreferredSize(new java.awt.Dimension(100, 24));

        minimum_segment_duration_text.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                minimum_segment_duration_textActionPerformed(evt);
            }
        });

        segmentVelocityCheckBox.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        segmentVelocityCheckBox.setText("Restrict Segment Velocity");
        segmentVelocityCheckBox.setToolTipText("Restricts minimum segement duration");
        segmentVelocityCheckBox.setMaximumSize(new java.awt.Dimension(204, 19));
        segmentVelocityCheckBox.setMinimumSize(new java.awt.Dimension(204, 19));
        segmentVelocityCheckBox.setPreferredSize(new java.awt.Dimension(100, 24));
        maximumSegmentVelocityLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        maximumSegmentVelocityLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        maximumSegmentVelocityLabel.setText("Maximum segment velocity:");
        maximumSegmentVelocityLabel.setMaximumSize(new java.awt.Dimension(194, 19));
        maximumSegmentVelocityLabel.setMinimumSize(new java.awt.Dimension(194, 19));
        maximumSegmentVelocityLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        maximum_segment_velocity_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        maximum_segment_velocity_text.setToolTipText("");
        maximum_segment_velocity_text.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout9 = new GroupLayout(priorDistributionPanel);
        priorDistributionPanel.setLayout(layout9);
        // From left to right come the two restriction check boxes, a growable gap preferring 66,
        // the three labels and the three fields. The label and field columns are non-resizable
        // groups, so entries whose maximum is Short.MAX_VALUE are stretched to the widest. The
        // labels stretch to the duration label's 263, and the velocity field to the duration
        // field's 102. The penalty field keeps its own preferred width inside the group.
        layout9.setHorizontalGroup(
                layout9.createParallelGroup(GroupLayout.LEADING).add(layout9.createSequentialGroup().addContainerGap().add(layout9.createParallelGroup(GroupLayout.LEADING).add(segmentDurationCheckBox, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE).add(segmentVelocityCheckBox, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 66, Short.MAX_VALUE).add(layout9.createParallelGroup(GroupLayout.LEADING, false).add(minimumSegmentDurationLabel, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE).add(negativeTimePenaltyLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(maximumSegmentVelocityLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(layout9.createParallelGroup(GroupLayout.LEADING, false).add(minimum_segment_duration_text, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).add(maximum_segment_velocity_text, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(negative_time_penalty_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // This call links the two check boxes to one width, and the next call links the three
        // fields to one width. The VERTICAL links that follow do the same for the heights of the
        // check boxes, the fields and the labels.
        layout9.linkSize(new java.awt.Component[]{segmentDurationCheckBox, segmentVelocityCheckBox}, GroupLayout.HORIZONTAL);

        layout9.linkSize(new java.awt.Component[]{maximum_segment_velocity_text, minimum_segment_duration_text, negative_time_penalty_text}, GroupLayout.HORIZONTAL);

        // The label column stacks the penalty, duration and velocity labels with related gaps
        // between them. The penalty field starts at the top, while the duration and velocity
        // fields and the two check boxes start 30 pixels down. That fixed 30 is about the 24-pixel
        // penalty row plus a related gap, so each later field and check box lines up roughly with
        // its label. The penalty row has no check box.
        layout9.setVerticalGroup(
                layout9.createParallelGroup(GroupLayout.LEADING).add(layout9.createSequentialGroup().add(8, 8, 8).add(layout9.createParallelGroup(GroupLayout.LEADING).add(layout9.createSequentialGroup().add(negativeTimePenaltyLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(minimumSegmentDurationLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(maximumSegmentVelocityLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(negative_time_penalty_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(layout9.createSequentialGroup().add(30, 30, 30).add(minimum_segment_duration_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(maximum_segment_velocity_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(layout9.createSequentialGroup().add(30, 30, 30).add(segmentDurationCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(segmentVelocityCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap())
        );

        layout9.linkSize(new java.awt.Component[]{segmentDurationCheckBox, segmentVelocityCheckBox}, GroupLayout.VERTICAL);

        layout9.linkSize(new java.awt.Component[]{maximum_segment_velocity_text, minimum_segment_duration_text, negative_time_penalty_text}, GroupLayout.VERTICAL);

        layout9.linkSize(new java.awt.Component[]{maximumSegmentVelocityLabel, minimumSegmentDurationLabel, negativeTimePenaltyLabel}, GroupLayout.VERTICAL);

        modelSelectionPanel.setBorder(BorderFactory.createTitledBorder(null, "Model Selection", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        modelSelectionPanel.setAlignmentX(0.0F);
        modelSelectionPanel.setAlignmentY(0.0F);
        modelSelectionPanel.setMaximumSize(new java.awt.Dimension(10000, 145));
        modelSelectionPanel.setMinimumSize(new java.awt.Dimension(450, 145));
        modelSelectionPanel.setPreferredSize(new java.awt.Dimension(450, 150));
        // Compensate for Fluctuations and Use Calibration are the exclusive pair in
        // modelSelectionButtonGroup2. Random Sampling and Optimal Fitting form a second pair in
        // calibrationButtonGroup, chosen independently of the first pair.
        modelSelectionButtonGroup2.add(compensateForFluctuationsRadioButton);
        compensateForFluctuationsRadioButton.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        compensateForFluctuationsRadioButton.setText("Compensate for Fluctuations");
        compensateForFluctuationsRadioButton.setToolTipText("Choose ad hoc method of model selection");
        compensateForFluctuationsRadioButton.setMaximumSize(new java.awt.Dimension(223, 19));
        compensateForFluctuationsRadioButton.setMinimumSize(new java.awt.Dimension(223, 19));
        compensateForFluctuationsRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        fluctuationProbabilityLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        fluctuationProbabilityLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        fluctuationProbabilityLabel.setText("Per point fluctuation probability:");
        fluctuationProbabilityLabel.setMaximumSize(new java.awt.Dimension(222, 19));
        fluctuationProbabilityLabel.setMinimumSize(new java.awt.Dimension(222, 19));
        fluctuationProbabilityLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        fluctuation_probability_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        fluctuation_probability_text.setToolTipText("");
        fluctuation_probability_text.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 19));
        fluctuation_probability_text.setPreferredSize(new java.awt.Dimension(100, 24));
        modelSelectionButtonGroup2.add(useCalibrationRadioButton);
        useCalibrationRadioButton.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        useCalibrationRadioButton.setText("Use Calibration");
        useCalibrationRadioButton.setToolTipText("Use Calibration to determine the number of segments");
        useCalibrationRadioButton.setMaximumSize(new java.awt.Dimension(130, 19));
        useCalibrationRadioButton.setMinimumSize(new java.awt.Dimension(130, 19));
        useCalibrationRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        errorThresholdLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        errorThresholdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        errorThresholdLabel.setText("Error threshold: ");
        errorThresholdLabel.setMaximumSize(new java.awt.Dimension(113, 19));
        errorThresholdLabel.setMinimumSize(new java.awt.Dimension(113, 19));
        errorThresholdLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        error_threshold_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        error_threshold_text.setToolTipText("Maximum deviation of the probablity curve from the calibration curve in standard deviations");
        error_threshold_text.setPreferredSize(new java.awt.Dimension(100, 24));
        calibrationMethodLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        calibrationMethodLabel.setText("Calibration Method:");
        calibrationMethodLabel.setToolTipText("Method for obtaining calibration curve");
        calibrationMethodLabel.setMaximumSize(new java.awt.Dimension(140, 19));
        calibrationMethodLabel.setMinimumSize(new java.awt.Dimension(140, 19));
        calibrationMethodLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        calibrationButtonGroup.add(randomCalibrationRadioButton);
        randomCalibrationRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        randomCalibrationRadioButton.setText("Random Sampling");
        randomCalibrationRadioButton.setToolTipText("Use Calibration to determine the number of segments");
        randomCalibrationRadioButton.setMaximumSize(new java.awt.Dimension(150, 19));
        randomCalibrationRadioButton.setMinimumSize(new java.awt.Dimension(150, 19));
        randomCalibrationRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        calibrationButtonGroup.add(optimalCalibrationRadioButton);
        optimalCalibrationRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        optimalCalibrationRadioButton.setText("Optimal Fitting:");
        optimalCalibrationRadioButton.setToolTipText("Use Calibration to determine the number of segments");
        optimalCalibrationRadioButton.setMaximumSize(new java.awt.Dimension(130, 19));
        optimalCalibrationRadioButton.setMinimumSize(new java.awt.Dimension(130, 19));
        optimalCalibrationRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        optimalFittingComboBox.setFont(new java.awt.Font("Dialog", 0, 14));
        // The model is set up like searchMethodComboBox's: a new DefaultComboBoxModel with Fast
        // then Slow, Fast selected first. The two combo boxes hold separate models, so a choice in
        // one does not change the other.
        optimalFittingComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{"Fast", "Slow"}));
        optimalFittingComboBox.setToolTipText("Select Fast or Slow (more precise) approach");
        optimalFittingComboBox.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout10 = new GroupLayout(modelSelectionPanel);
        modelSelectionPanel.setLayout(layout10);
        // Two sequential rows share one parallel group. The first row holds the method controls,
        // with Use Calibration and the Calibration Method label right-aligned within 226.
        // Right-aligned labels follow, then a non-resizable field column in which
        // error_threshold_text, with minimum and preferred 0, is stretched to the fluctuation
        // field's 88. The second row places the calibration buttons after a fixed 239 lead. It
        // totals 239 + 246 (the wider of 142 + 30 + 74 and 163) + a fixed 636 = 1121. The panel's
        // own preferred width of 450 replaces this.
        layout10.setHorizontalGroup(
                layout10.createParallelGroup(GroupLayout.LEADING).add(layout10.createSequentialGroup().addContainerGap().add(layout10.createParallelGroup(GroupLayout.LEADING).add(compensateForFluctuationsRadioButton, GroupLayout.PREFERRED_SIZE, 271, GroupLayout.PREFERRED_SIZE).add(layout10.createParallelGroup(GroupLayout.TRAILING).add(useCalibrationRadioButton, GroupLayout.PREFERRED_SIZE, 226, GroupLayout.PREFERRED_SIZE).add(calibrationMethodLabel, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.RELATED).add(layout10.createParallelGroup(GroupLayout.TRAILING).add(errorThresholdLabel, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE).add(fluctuationProbabilityLabel, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout10.createParallelGroup(GroupLayout.LEADING, false).add(fluctuation_probability_text, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE).add(layout10.createSequentialGroup().add(error_threshold_text, 0, 0, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED))).addContainerGap()).add(layout10.createSequentialGroup().add(239, 239, 239).add(layout10.createParallelGroup(GroupLayout.LEADING).add(layout10.createSequentialGroup().add(optimalCalibrationRadioButton, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE).add(30, 30, 30).add(optimalFittingComboBox, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)).add(randomCalibrationRadioButton, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)).add(636, 636, 636))
        );

        layout10.linkSize(new java.awt.Component[]{error_threshold_text, fluctuation_probability_text}, GroupLayout.HORIZONTAL);

        // The left stack holds four rows: the fluctuation row on baselines, a fixed 6 gap, the
        // calibration row on baselines, the Calibration Method label with Random Sampling aligned
        // at their bottoms, then Optimal Fitting with its combo box on baselines.
        // error_threshold_text is not in the calibration row; it sits in its own branch 30 pixels
        // below the top gap, roughly level with that row. The bottom container gap can grow, so
        // spare height collects below the contents.
        layout10.setVerticalGroup(
                layout10.createParallelGroup(GroupLayout.LEADING).add(layout10.createSequentialGroup().addContainerGap().add(layout10.createParallelGroup(GroupLayout.LEADING).add(layout10.createSequentialGroup().add(layout10.createParallelGroup(GroupLayout.BASELINE).add(compensateForFluctuationsRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(fluctuationProbabilityLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(fluctuation_probability_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(6, 6, 6).add(layout10.createParallelGroup(GroupLayout.BASELINE).add(useCalibrationRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(errorThresholdLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout10.createParallelGroup(GroupLayout.TRAILING).add(calibrationMethodLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(randomCalibrationRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout10.createParallelGroup(GroupLayout.BASELINE).add(optimalCalibrationRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(optimalFittingComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(layout10.createSequentialGroup().add(30, 30, 30).add(error_threshold_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The labels and fields of the fluctuation and error rows share one height, and the next
        // call does the same for the two method radio buttons.
        layout10.linkSize(new java.awt.Component[]{errorThresholdLabel, error_threshold_text, fluctuationProbabilityLabel, fluctuation_probability_text}, GroupLayout.VERTICAL);

        layout10.linkSize(new java.awt.Component[]{compensateForFluctuationsRadioButton, useCalibrationRadioButton}, GroupLayout.VERTICAL);

        GroupLayout layout11 = new GroupLayout(postProcessingPanel);
        postProcessingPanel.setLayout(layout11);
        // Both sections span the full width: each prefers 691 and may grow, so the tab's width
        // decides how wide they are. The add(0, 0, 0) after the model section is a fixed gap of
        // zero width.
        layout11.setHorizontalGroup(
                layout11.createParallelGroup(GroupLayout.LEADING).add(priorDistributionPanel, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE).add(layout11.createSequentialGroup().add(modelSelectionPanel, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE).add(0, 0, 0))
        );

        // The prior section takes its preferred height of 130, then a related gap. The model
        // section is fixed at 156, above its own preferred 150. A growable bottom gap preferring
        // 113 follows, so the total is 399 plus the related gap, and extra tab height goes into
        // the bottom gap.
        layout11.setVerticalGroup(
                layout11.createParallelGroup(GroupLayout.LEADING).add(layout11.createSequentialGroup().add(priorDistributionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(modelSelectionPanel, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE).addContainerGap(113, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Prior & Model Selection", null, postProcessingPanel, "Prior Probability & Model Selection Parameters");

        miscPanel.setLayout(new java.awt.BorderLayout());
        // A 2 by 2 GridLayout gives its four children equal cells, each half the width and half
        // the height of jPanel3, whatever their own preferred sizes. Those sizes only shape
        // jPanel3's own preferred size, which is twice the largest in each direction. Adds fill
        // the rows left to right: minimization top left, messages top right, multiscale bottom
        // left, internal parameters bottom right.
        jPanel3.setLayout(new GridLayout(2, 2));
        minimizationTypePanel.setBorder(BorderFactory.createTitledBorder(null, "Minimization Type", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        // Full and limited-range minimization are exclusive through minimizationTypeButtonGroup.
        minimizationTypeButtonGroup.add(fullMinimizationRadioButton);
        fullMinimizationRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        fullMinimizationRadioButton.setText("Full Minimization");
        fullMinimizationRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        minimizationTypeButtonGroup.add(limitedRangeMinimizationRadioButton);
        limitedRangeMinimizationRadioButton.setFont(new java.awt.Font("Dialog", 0, 14));
        limitedRangeMinimizationRadioButton.setText("Limited Range Minimization");
        limitedRangeMinimizationRadioButton.setPreferredSize(new java.awt.Dimension(100, 24));
        minimizationRangeLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        minimizationRangeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        minimizationRangeLabel.setText("Minimization Range:");
        minimizationRangeLabel.setMaximumSize(new java.awt.Dimension(140, 19));
        minimizationRangeLabel.setMinimumSize(new java.awt.Dimension(140, 19));
        minimizationRangeLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        minimization_range_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        minimization_range_text.setToolTipText("");
        minimization_range_text.setPreferredSize(new java.awt.Dimension(100, 24));
        significanceRangeLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        significanceRangeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        significanceRangeLabel.setText("Range of significance:");
        significanceRangeLabel.setMaximumSize(new java.awt.Dimension(150, 19));
        significanceRangeLabel.setMinimumSize(new java.awt.Dimension(150, 19));
        significanceRangeLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        significance_range_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        significance_range_text.setToolTipText("");
        significance_range_text.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout12 = new GroupLayout(minimizationTypePanel);
        minimizationTypePanel.setLayout(layout12);
        // There are two rows. In the first, the minimization buttons follow a fixed 15 lead, each
        // growing from 249, with a growable tail gap preferring 71. In the second, the
        // right-aligned range labels (191 and 198, so the group is 198 wide) are followed by
        // fields that grow from 101.
        layout12.setHorizontalGroup(
                layout12.createParallelGroup(GroupLayout.LEADING).add(layout12.createSequentialGroup().add(15, 15, 15).add(layout12.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, fullMinimizationRadioButton, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE).add(GroupLayout.TRAILING, limitedRangeMinimizationRadioButton, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)).addContainerGap(71, Short.MAX_VALUE)).add(layout12.createSequentialGroup().addContainerGap().add(layout12.createParallelGroup(GroupLayout.TRAILING).add(minimizationRangeLabel, GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE).add(significanceRangeLabel, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout12.createParallelGroup(GroupLayout.LEADING).add(minimization_range_text, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE).add(significance_range_text, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)).addContainerGap())
        );

        // The height is 18 + 24 + 6 + 24 + 16 + 24 + 16 + 24 = 152: the two radio buttons first,
        // then the two range rows. The minimization-range row aligns tops (LEADING), while the
        // significance row aligns baselines.
        layout12.setVerticalGroup(
                layout12.createParallelGroup(GroupLayout.LEADING).add(layout12.createSequentialGroup().add(18, 18, 18).add(fullMinimizationRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(6, 6, 6).add(limitedRangeMinimizationRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(16, 16, 16).add(layout12.createParallelGroup(GroupLayout.LEADING).add(minimizationRangeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(minimization_range_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(16, 16, 16).add(layout12.createParallelGroup(GroupLayout.BASELINE).add(significanceRangeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(significance_range_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        jPanel3.add(minimizationTypePanel);

        messageSettingsPanel.setBorder(BorderFactory.createTitledBorder(null, "Messages", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        messageSettingsPanel.setMinimumSize(new java.awt.Dimension(300, 189));
        messageSettingsPanel.setPreferredSize(new java.awt.Dimension(300, 189));
        logMessagesCheckBox.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        logMessagesCheckBox.setText("Log Messages");
        logMessagesCheckBox.setToolTipText("All messages are saved to Marathon.log");
        logMessagesCheckBox.setMaximumSize(new java.awt.Dimension(204, 19));
        logMessagesCheckBox.setMinimumSize(new java.awt.Dimension(204, 19));
        logMessagesCheckBox.setPreferredSize(new java.awt.Dimension(100, 24));
        exclusiveMessagesCheckBox.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        exclusiveMessagesCheckBox.setText("Exclusive Messages");
        exclusiveMessagesCheckBox.setToolTipText("Only one message is allowed");
        exclusiveMessagesCheckBox.setMaximumSize(new java.awt.Dimension(204, 19));
        exclusiveMessagesCheckBox.setMinimumSize(new java.awt.Dimension(204, 19));
        exclusiveMessagesCheckBox.setPreferredSize(new java.awt.Dimension(100, 24));
        timeoutMessagesCheckBox.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        timeoutMessagesCheckBox.setText("Timeout Messages");
        timeoutMessagesCheckBox.setToolTipText("Messages disappear ater some time");
        timeoutMessagesCheckBox.setMaximumSize(new java.awt.Dimension(204, 19));
        timeoutMessagesCheckBox.setMinimumSize(new java.awt.Dimension(204, 19));
        timeoutMessagesCheckBox.setPreferredSize(new java.awt.Dimension(100, 24));
        message_timeout_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        message_timeout_text.setToolTipText("");
        message_timeout_text.setPreferredSize(new java.awt.Dimension(100, 24));

        message_timeout_text.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                message_timeout_textActionPerformed(evt);
            }
        });

        messageTimeoutLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        messageTimeoutLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        messageTimeoutLabel.setText("Message timeout:");
        messageTimeoutLabel.setToolTipText("Message timeout in seconds");
        messageTimeoutLabel.setMaximumSize(new java.awt.Dimension(135, 19));
        messageTimeoutLabel.setMinimumSize(new java.awt.Dimension(135, 19));
        messageTimeoutLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout13 = new GroupLayout(messageSettingsPanel);
        messageSettingsPanel.setLayout(layout13);
        // Every path across has nearly the same preferred width. Log is 295 + 32 = 327, exclusive
        // is 224 + 103 = 327, and the timeout check box is 204 + 103 + 20 = 327. The timeout label
        // row is 21 + 173 + related gap + 94 + 7 + 20, which is 315 plus the gap. The check boxes
        // and the timeout label may grow; the timeout field stays at 94.
        layout13.setHorizontalGroup(
                layout13.createParallelGroup(GroupLayout.LEADING).add(layout13.createSequentialGroup().addContainerGap().add(layout13.createParallelGroup(GroupLayout.LEADING).add(layout13.createSequentialGroup().add(logMessagesCheckBox, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE).add(32, 32, 32)).add(layout13.createSequentialGroup().add(exclusiveMessagesCheckBox, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE).add(103, 103, 103)).add(layout13.createSequentialGroup().add(layout13.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout13.createSequentialGroup().add(21, 21, 21).add(messageTimeoutLabel, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(message_timeout_text, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE).add(7, 7, 7)).add(layout13.createSequentialGroup().add(timeoutMessagesCheckBox, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE).add(103, 103, 103))).add(20, 20, 20))))
        );

        // After the top container gap come three 24-pixel check boxes and the 24-pixel timeout
        // row, with related gaps between them, then a fixed 28. That is 96 + 28 = 124, plus three
        // related gaps and the top container gap.
        layout13.setVerticalGroup(
                layout13.createParallelGroup(GroupLayout.LEADING).add(layout13.createSequentialGroup().addContainerGap().add(logMessagesCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(exclusiveMessagesCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(timeoutMessagesCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout13.createParallelGroup(GroupLayout.BASELINE).add(message_timeout_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(messageTimeoutLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(28, 28, 28))
        );

        jPanel3.add(messageSettingsPanel);

        multiscaleSpectrumPanel.setBorder(BorderFactory.createTitledBorder(null, "Multiscale Spectrum Parameters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        multiscaleSpectrumPanel.setMinimumSize(new java.awt.Dimension(250, 113));
        multiscaleSpectrumPanel.setPreferredSize(new java.awt.Dimension(250, 113));
        rememberSegmentsCheckBox.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        rememberSegmentsCheckBox.setText("Remember Segments");
        rememberSegmentsCheckBox.setToolTipText("Consecutive segments going in the same direction will be collapsed into one run");
        rememberSegmentsCheckBox.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout14 = new GroupLayout(multiscaleSpectrumPanel);
        multiscaleSpectrumPanel.setLayout(layout14);
        // The check box starts after a fixed 115 lead and may grow from 212. Vertically there are
        // 18 + 24 + a growable gap preferring 133, so 175 is preferred before border insets.
        layout14.setHorizontalGroup(
                layout14.createParallelGroup(GroupLayout.LEADING).add(layout14.createSequentialGroup().add(115, 115, 115).add(rememberSegmentsCheckBox, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE).addContainerGap())
        );

        layout14.setVerticalGroup(
                layout14.createParallelGroup(GroupLayout.LEADING).add(layout14.createSequentialGroup().add(18, 18, 18).add(rememberSegmentsCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(133, Short.MAX_VALUE))
        );

        jPanel3.add(multiscaleSpectrumPanel);

        programSettingsPanel.setBorder(BorderFactory.createTitledBorder(null, "Internal Parameters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 14)));
        programSettingsPanel.setMinimumSize(new java.awt.Dimension(270, 139));
        programSettingsPanel.setPreferredSize(new java.awt.Dimension(270, 139));
        programSettingsPanel.setRequestFocusEnabled(false);
        initialCapacityLabel.setFont(new java.awt.Font("Lucida Sans", 0, 14));
        initialCapacityLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        initialCapacityLabel.setText("Initial data capacity:");
        initialCapacityLabel.setMaximumSize(new java.awt.Dimension(135, 19));
        initialCapacityLabel.setMinimumSize(new java.awt.Dimension(135, 19));
        initialCapacityLabel.setPreferredSize(new java.awt.Dimension(100, 24));
        initial_capacity_text.setFont(new java.awt.Font("Lucida Sans", 0, 12));
        initial_capacity_text.setToolTipText("");
        initial_capacity_text.setPreferredSize(new java.awt.Dimension(100, 24));
        GroupLayout layout15 = new GroupLayout(programSettingsPanel);
        programSettingsPanel.setLayout(layout15);
        // The label is fixed at 192, and the field grows from 107. Vertically 18 + the 24-pixel
        // baseline row + a fixed 189 give 231 before insets. The panel still reports its own
        // preferred 270 by 139, and in the grid its cell decides its real size.
        layout15.setHorizontalGroup(
                layout15.createParallelGroup(GroupLayout.LEADING).add(layout15.createSequentialGroup().addContainerGap().add(initialCapacityLabel, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(initial_capacity_text, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE).addContainerGap())
        );

        layout15.setVerticalGroup(
                layout15.createParallelGroup(GroupLayout.LEADING).add(layout15.createSequentialGroup().add(18, 18, 18).add(layout15.createParallelGroup(GroupLayout.BASELINE).add(initial_capacity_text, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(initialCapacityLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(189, 189, 189))
        );

        jPanel3.add(programSettingsPanel);

        // jPanel3 is the only child of miscPanel's BorderLayout, so in CENTER it fills the whole
        // tab.
        miscPanel.add(jPanel3, BorderLayout.CENTER);

        jTabbedPane1.addTab("Misc", null, miscPanel, "Various System Parameters");

        // A JFrame's content pane uses BorderLayout by default. The tabbed pane in CENTER takes
        // whatever height the SOUTH button row leaves, and both span the full width.
        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

        buttonPanel.setLayout(new GridBagLayout());
        // The 5-pixel empty border on every side adds to the insets below. Reset's left edge
        // therefore sits 5 + 30 = 35 pixels in from the panel edge, and OK's right edge 30 + 5 =
        // 35 pixels in from the other edge.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.setMaximumSize(new java.awt.Dimension(7000, 42));
        buttonPanel.setMinimumSize(new java.awt.Dimension(600, 42));
        buttonPanel.setPreferredSize(new java.awt.Dimension(600, 42));
        resetButton.setFont(new java.awt.Font("Lucida Bright", 0, 18));
        resetButton.setText("Reset");
        resetButton.setToolTipText("Reset to default options");
        // The weights 1, 100 and 1 share out extra width in proportion. With 102 spare pixels,
        // Reset's cell gains 1, Cancel's 100 and OK's 1. Reset (WEST) and Cancel (WEST) hug
        // the left side of their cells, and OK (EAST) hugs the right. So Reset and Cancel
        // sit together on the left and OK sits at the right edge. Changing a weight moves the
        // buttons.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // Reset's right inset and Cancel's left inset are 10 each, so the pair sits about 20
        // pixels apart, plus Reset's small share of the spare width. gridx stays at RELATIVE, so
        // each add puts the next button in the cell to the right; reordering the add calls
        // reorders the buttons.
        gridBagConstraints.insets = new java.awt.Insets(0, 30, 0, 10);
        buttonPanel.add(resetButton, gridBagConstraints);

        cancelButton.setFont(new java.awt.Font("Lucida Bright", 0, 18));
        cancelButton.setText("Cancel");
        // ActionEvents from this button carry "options_cancel" as their command instead of the
        // default, which would be the button's text.
        cancelButton.setActionCommand("options_cancel");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 100.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 10);
        buttonPanel.add(cancelButton, gridBagConstraints1);

        okButton.setFont(new java.awt.Font("Lucida Bright", 0, 18));
        okButton.setText("OK");
        okButton.setActionCommand("options_cancel");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(0, 20, 0, 30);
        buttonPanel.add(okButton, gridBagConstraints2);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack gives the frame its content pane's preferred size plus window decorations. Under
        // BorderLayout the width is the wider of the tabbed pane's 640 and the button row's 600,
        // so 640. The height is the sum of theirs, 420 + 42 = 462.
        pack();
    }

    /**
     * Receives the ActionEvent fired when Enter is pressed in message_timeout_text, through the
     * listener registered in initComponents.
     */
    private void message_timeout_textActionPerformed(ActionEvent evt) {
    }

    /**
     * Receives the ActionEvent fired when Enter is pressed in minimum_segment_duration_text,
     * through the listener registered in initComponents.
     */
    private void minimum_segment_duration_textActionPerformed(ActionEvent evt) {
    }

    private void y_resolution_textActionPerformed(ActionEvent evt) {
    }

    /**
     * Receives every windowClosing event from the WindowAdapter registered in initComponents. It
     * runs before JFrame applies its default close operation, which is left unchanged here and
     * hides the frame.
     */
    private void exitForm(WindowEvent evt) {
    }
}

/*
 * Binds an options dialog's widgets to a shared Options object, copying values into the widgets
 * and, on OK, parsing them back out. The constructor attaches number verifiers, action commands
 * and listeners, then calls displayOptions. displayOptions fills the fields and uses doClick and
 * setSelected, so the same actionPerformed and itemStateChanged handlers that serve the user also
 * decide which dependent controls are enabled. The OK handler snapshots the options into a
 * Properties object, runs recordOptions, and restores the snapshot if a field fails to parse or is
 * negative. Cancel redisplays the stored options, and reset restores defaults but keeps the
 * working and data directories.
 */
package edu.uci.marathon.gui;

import edu.uci.marathon.Debug;
import edu.uci.marathon.MessageEngine;
import edu.uci.marathon.Options;
import edu.uci.marathon.Utils;

import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The class defines the action listeners for all the buttons and fields of the
 * OptionsGuiTemplate class.
 */
public class OptionsGui extends OptionsGuiTemplate 
                        implements ActionListener, ItemListener, ChangeListener {
    
    /**
     * The Options object this dialog edits in place. The constructor keeps the caller's reference,
     * so values written by recordOptions or reset are seen by every holder of that object.
     */
    private Options options;
    private Options options_bkp;
    
    public OptionsGui(Options options) {
        setTitle("Marathon Options");
        this.options = options;
        
        /**
         * NUMERIC FIELD VERIFIER: setting input boundaries
         */
        DoubleVerifier double_verifier = new DoubleVerifier(true); 
        // One double verifier and one integer verifier are shared by all the fields listed below.
        // fluctuation_probability_text and significance_range_text get no verifier here, so they
        // are only checked when OK parses them.
        IntegerVerifier integer_verifier = new IntegerVerifier(true);
        
        mt_tolerance_text.setInputVerifier(double_verifier);
        mt_d_text.setInputVerifier(double_verifier);
        mt_step_text.setInputVerifier(double_verifier);
        mt_accuracy_text.setInputVerifier(double_verifier);
        mt_angle_step_text.setInputVerifier(integer_verifier);
        mt_fixed_angle_text.setInputVerifier(double_verifier);
        segments_tolerance_text.setInputVerifier(double_verifier);
        segments_d_text.setInputVerifier(double_verifier);
        segments_step_text.setInputVerifier(double_verifier);
        segments_accuracy_text.setInputVerifier(double_verifier);
        LT_weight_text.setInputVerifier(double_verifier);
        error_threshold_text.setInputVerifier(double_verifier);
        negative_time_penalty_text.setInputVerifier(double_verifier);
        minimum_segment_duration_text.setInputVerifier(double_verifier);
        maximum_segment_velocity_text.setInputVerifier(double_verifier);
        initial_number_segments_text.setInputVerifier(integer_verifier);
        points_segment_text.setInputVerifier(integer_verifier);
        x_resolution_text.setInputVerifier(double_verifier);
        y_resolution_text.setInputVerifier(double_verifier);
        time_step_text.setInputVerifier(double_verifier);
        coordinate_error_text.setInputVerifier(double_verifier);
        time_error_text.setInputVerifier(double_verifier);
        time_step_column_text.setInputVerifier(integer_verifier);
        x_position_column_text.setInputVerifier(integer_verifier);
        y_position_column_text.setInputVerifier(integer_verifier);
        l_position_column_text.setInputVerifier(integer_verifier);
        number_columns_text.setInputVerifier(integer_verifier);
        minimization_range_text.setInputVerifier(integer_verifier);
        initial_capacity_text.setInputVerifier(integer_verifier);
        message_timeout_text.setInputVerifier(integer_verifier);
        
        /**
         * BUTTON ACTION: setting button and combo box commands
         */
        newFormatRadioButton.setActionCommand("new file format");
        oldFormatRadioButton.setActionCommand("old file format");
        mtAverageAngleRadioButton.setActionCommand("mt average angle");
        mtFixedAngleRadioButton.setActionCommand("mt fixed angle");
        forwardSearchRadioButton.setActionCommand("forward search");
        reverseSearchRadioButton.setActionCommand("reverse search");
        fullMinimizationRadioButton.setActionCommand("full minimization");
        limitedRangeMinimizationRadioButton.setActionCommand("limited range minimization");
        fitLTRadioButton.setActionCommand("Fit LT");
        fitVTRadioButton.setActionCommand("Fit VT");
        fitLTVTRadioButton.setActionCommand("Fit LT and VT");
        compensateForFluctuationsRadioButton.setActionCommand("Compensate for Fluctuations");
        useCalibrationRadioButton.setActionCommand("Use Calibration");
        randomCalibrationRadioButton.setActionCommand("Random Calibration");
        optimalCalibrationRadioButton.setActionCommand("Optimal Calibration");
        // The weight text field gets a command too, so pressing Enter in it fires "Change Weights"
        // and moves the slider to match the typed value.
        LT_weight_text.setActionCommand("Change Weights");
        cancelButton.setActionCommand("cancel");
        okButton.setActionCommand("ok");
        resetButton.setActionCommand("reset");
        
        /**
         * ADD LISTENERS
         */
        mtAngleCheckBox.addItemListener(this);
        // Only these four check boxes get an item listener. Their SELECTED and DESELECTED events
        // switch on and off the controls they govern in itemStateChanged.
        segmentDurationCheckBox.addItemListener(this);
        segmentVelocityCheckBox.addItemListener(this);
        timeoutMessagesCheckBox.addItemListener(this);
        
        // Moving the slider rewrites the LT weight text through stateChanged, the reverse of what
        // "Change Weights" does.
        weightSlider.addChangeListener(this);
        
        // Every radio button is routed through actionPerformed, and so are the doClick calls made
        // by displayOptions. This keeps each enable and disable rule in one handler.
        newFormatRadioButton.addActionListener(this);
        oldFormatRadioButton.addActionListener(this);
        mtAverageAngleRadioButton.addActionListener(this);
        mtFixedAngleRadioButton.addActionListener(this);
        forwardSearchRadioButton.addActionListener(this);
        reverseSearchRadioButton.addActionListener(this);
        fullMinimizationRadioButton.addActionListener(this);
        limitedRangeMinimizationRadioButton.addActionListener(this);
        fitLTRadioButton.addActionListener(this);
        fitVTRadioButton.addActionListener(this);
        fitLTVTRadioButton.addActionListener(this);
        compensateForFluctuationsRadioButton.addActionListener(this);
        useCalibrationRadioButton.addActionListener(this);
        optimalCalibrationRadioButton.addActionListener(this);
        randomCalibrationRadioButton.addActionListener(this);
        
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
        resetButton.addActionListener(this);
        LT_weight_text.addActionListener(this);
        
        /**
         * Display options from the Options class
         */
        displayOptions();
        
    }
    
    /**
     * Get options from options class and display them graphically 
     */
    private void displayOptions() {
        /* match to trajectory */
        mt_tolerance_text.setText(Double.toString(options.XY_tolerance));
        // Doubles are shown in Double.toString form, so 0.5 becomes "0.5" and 1e-7 becomes
        // "1.0E-7". The parseDouble call in recordOptions reads both forms back unchanged.
        mt_d_text.setText(Double.toString(options.XY_d));
        mt_step_text.setText(Double.toString(options.XY_step));
        mt_accuracy_text.setText(Double.toString(options.XY_accuracy));

        mt_angle_step_text.setText(Integer.toString(options.mt_angle_step));
        mt_fixed_angle_text.setText(Double.toString(options.mt_angle));

        /* match to segments */
        segments_tolerance_text.setText(Double.toString(options.LT_tolerance));
        segments_d_text.setText(Double.toString(options.LT_d));
        segments_step_text.setText(Double.toString(options.LT_step));
        segments_accuracy_text.setText(Double.toString(options.LT_accuracy));

        /* search options */
        negative_time_penalty_text.setText(Double.toString(options.negative_time_penalty));
        error_threshold_text.setText(Double.toString(options.error_threshold));
        minimum_segment_duration_text.setText(Double.toString(options.minimum_duration));
        maximum_segment_velocity_text.setText(Double.toString(options.maximum_velocity));
        fluctuation_probability_text.setText(Double.toString(options.fluctuation_probability));
        
        initial_number_segments_text.setText(Integer.toString(options.initial_number_segments));
        points_segment_text.setText(Integer.toString(options.initial_points_segment));

        /* error options */
        x_resolution_text.setText(Double.toString(options.x_resolution));
        y_resolution_text.setText(Double.toString(options.y_resolution));
        time_step_text.setText(Double.toString(options.time_step));
        coordinate_error_text.setText(Double.toString(options.coordinate_error));
        time_error_text.setText(Double.toString(options.time_error));

        /* file format options */
        time_step_column_text.setText(Integer.toString(options.time_step_column));
        x_position_column_text.setText(Integer.toString(options.x_position_column));
        y_position_column_text.setText(Integer.toString(options.y_position_column));
        l_position_column_text.setText(Integer.toString(options.l_position_column));
        number_columns_text.setText(Integer.toString(options.number_columns));

        /* model fitting options */
        minimization_range_text.setText(Integer.toString(options.minimization_range));
        significance_range_text.setText(Double.toString(options.significance_range));
        // initial_capacity is a static field of Options. It is shared by every Options instance,
        // not only the one this dialog holds.
        initial_capacity_text.setText(Integer.toString(Options.initial_capacity));
        LT_weight_text.setText(Double.toString(options.LT_weight));

        // Refresh weight sliderBar
        actionPerformed(new ActionEvent(this, 0, "Change Weights"));

        /* check radio buttons */
        if (options.file_format == Options.Constant.FILE_FORMAT_NEW)
            newFormatRadioButton.doClick();
        else
            oldFormatRadioButton.doClick();

        // Each doClick fires actionPerformed with the button's command, just as a user click
        // would. Dependent fields therefore get enabled or disabled here as well; the file format
        // click above works the same way.
        if (options.search_type == Options.Constant.FIND_SEGMENTS_REVERSE)
            reverseSearchRadioButton.doClick();
        else
            forwardSearchRadioButton.doClick();

        // Combo index 0 stands for the fast search method and any other index for the slow one.
        // recordOptions maps it back with the same rule.
        if (options.search_method == Options.Constant.SEARCH_METHOD_FAST)
            searchMethodComboBox.setSelectedIndex(0);
        else
            searchMethodComboBox.setSelectedIndex(1);

        // The probability buttons get no listener in the constructor, so these clicks only select
        // a button.
        if (options.probability_type == Options.Constant.PROBABILITY_TYPE_FAST)
            fastProbabilityRadioButton.doClick();
        else
            fullProbabilityRadioButton.doClick();

        if (options.minimization_type == Options.Constant.FULL_RANGE_MINIMIZATION)
            fullMinimizationRadioButton.doClick();
        else
            limitedRangeMinimizationRadioButton.doClick();


        // Three buttons encode two flags. Both true selects LT and VT, fit_LT alone selects LT,
        // and every other case, including both false, selects VT.
        if (options.fit_LT && options.fit_VT)
            fitLTVTRadioButton.doClick();
        else if (options.fit_LT)
            fitLTRadioButton.doClick();
        else
            fitVTRadioButton.doClick();

        // The box is first set to the opposite of the wanted state, so the doClick below toggles
        // it and fires itemStateChanged. For average or fixed it starts clear and the click
        // selects it, enabling the angle controls. For any other angle type it starts set and the
        // click clears it, disabling them.
        mtAngleCheckBox.setSelected(false);
        if (options.mt_angle_type == Options.Constant.MT_ANGLE_AVERAGE) {
            mtAverageAngleRadioButton.setSelected(true);
            mtFixedAngleRadioButton.setSelected(false);
        }
        else if (options.mt_angle_type == Options.Constant.MT_ANGLE_FIXED) {
            mtAverageAngleRadioButton.setSelected(false);
            mtFixedAngleRadioButton.setSelected(true);
        }
        else 
            mtAngleCheckBox.setSelected(true);
        // enable/disable probe angle options 
        mtAngleCheckBox.doClick();
            
        // Same opposite-then-click step. With restrict_duration true the box starts clear, the
        // click selects it, and itemStateChanged enables the minimum duration field.
        segmentDurationCheckBox.setSelected(!options.restrict_duration);
        segmentDurationCheckBox.doClick();
        
        // With restrict_velocity false the box starts selected, and the click clears it and
        // disables the maximum velocity field.
        segmentVelocityCheckBox.setSelected(!options.restrict_velocity);
        segmentVelocityCheckBox.doClick();

        // Calibration buttons are clicked before Use Calibration and Compensate for Fluctuations.
        // If the order is swapped, the optimal click would re-enable the combo box after
        // compensation has disabled it. They are enabled first, since doClick does nothing on a
        // button that compensation left disabled.
        randomCalibrationRadioButton.setEnabled(true);
        optimalCalibrationRadioButton.setEnabled(true);
        if (options.calibration_method == Options.Constant.CALIBRATION_RANDOM)
            randomCalibrationRadioButton.doClick();
        else {
            optimalCalibrationRadioButton.doClick();
            // Only the optimal branch sets this combo. Index 0 means the fast optimal fit and
            // index 1 the slow one.
            if (options.calibration_method == Options.Constant.CALIBRATION_OPTIMAL_FAST)
                optimalFittingComboBox.setSelectedIndex(0);
            else
                optimalFittingComboBox.setSelectedIndex(1);
        }
        
        // Only a true flag clicks its button. Compensation is clicked last, so when both flags are
        // true its disabling of the calibration controls is the state that remains.
        if (options.use_calibration)
            useCalibrationRadioButton.doClick();
        
        if (options.compensate_fluctuations)
            compensateForFluctuationsRadioButton.doClick();
        
        // rememberSegmentsCheckBox is not among the boxes given a listener in the constructor, so
        // this toggle only leaves it matching store_segments.
        rememberSegmentsCheckBox.setSelected(!options.store_segments);
        rememberSegmentsCheckBox.doClick();
        
        // The message settings are static Options fields, shared program-wide rather than held by
        // this options object.
        logMessagesCheckBox.setSelected(Options.log_messages);
        exclusiveMessagesCheckBox.setSelected(Options.exclusive_messages);
        // With the opposite-then-click step, the timeout field and its label end up enabled only
        // when timeout_messages is true.
        timeoutMessagesCheckBox.setSelected(!Options.timeout_messages);
        timeoutMessagesCheckBox.doClick();
        message_timeout_text.setText(Integer.toString(Options.message_timeout));
        
    }
        
    
    /**
     * Record options to options class
     */
    private boolean recordOptions() {

        /* match to trajectory */
        options.XY_tolerance = parseDouble(mt_tolerance_text.getText());
        // Fields are written to options one by one in this order. If a parse throws, the fields
        // before it keep their new values and the rest keep their old ones until the ok handler
        // puts the old ones back. This method returns true only when every parse succeeds.
        options.XY_d = parseDouble(mt_d_text.getText());
        options.XY_step = parseDouble(mt_step_text.getText());
        options.XY_accuracy = parseDouble(mt_accuracy_text.getText());
       
        // Integer fields go through parseInt, so "5.0" in the angle step field throws
        // NumberFormatException. Double fields accept "5".
        options.mt_angle_step = parseInt(mt_angle_step_text.getText());
        options.mt_angle = parseDouble(mt_fixed_angle_text.getText());
        
        /* match to segments */
        options.LT_tolerance = parseDouble(segments_tolerance_text.getText());
        options.LT_d = parseDouble(segments_d_text.getText());
        options.LT_step = parseDouble(segments_step_text.getText());
        options.LT_accuracy = parseDouble(segments_accuracy_text.getText());

        /* search options */
        options.negative_time_penalty = parseDouble(negative_time_penalty_text.getText());
        options.error_threshold = parseDouble(error_threshold_text.getText());
        options.minimum_duration = parseDouble(minimum_segment_duration_text.getText());
        options.maximum_velocity = parseDouble(maximum_segment_velocity_text.getText());
        options.fluctuation_probability = parseDouble(fluctuation_probability_text.getText());
        // A probability of 1.0 or more is replaced by 0.9 in both the option and the field, and
        // parsing carries on. Values below 1.0 pass unchanged, and negatives were already rejected
        // by parseDouble.
        if (options.fluctuation_probability >= 1.0) {
            options.fluctuation_probability = 0.9;
            fluctuation_probability_text.setText("0.9");
            MessageEngine.newMessage(this, "You have supplied value larger that 1.0 as the fluctuation probability. \n It was reset to 0.9.", 
                                     JOptionPane.WARNING_MESSAGE, "Warning");
        }    
        options.initial_number_segments = parseInt(initial_number_segments_text.getText());
        options.initial_points_segment = parseInt(points_segment_text.getText());

        /* error options */
        options.x_resolution = parseDouble(x_resolution_text.getText());
        options.y_resolution = parseDouble(y_resolution_text.getText());
        options.time_step = parseDouble(time_step_text.getText());
        options.coordinate_error = parseDouble(coordinate_error_text.getText());
        options.time_error = parseDouble(time_error_text.getText());

        /* file format options */
        options.time_step_column = parseInt(time_step_column_text.getText());
        options.x_position_column = parseInt(x_position_column_text.getText());
        options.y_position_column = parseInt(y_position_column_text.getText());
        options.l_position_column = parseInt(l_position_column_text.getText());
        options.number_columns = parseInt(number_columns_text.getText());

        /* model fitting options */
        options.minimization_range = parseInt(minimization_range_text.getText());
        options.significance_range = parseDouble(significance_range_text.getText());
        // Written to the static Options field, so the new capacity applies to every Options
        // instance.
        Options.initial_capacity = parseInt(initial_capacity_text.getText());
        options.LT_weight = parseDouble(LT_weight_text.getText());
        
        // An unchecked box means a free angle. A checked box takes average when that radio is
        // selected and fixed otherwise.
        if (mtAngleCheckBox.isSelected())
            if (mtAverageAngleRadioButton.isSelected())
                options.mt_angle_type = Options.Constant.MT_ANGLE_AVERAGE;
            else
                options.mt_angle_type = Options.Constant.MT_ANGLE_FIXED;
        else
            options.mt_angle_type = Options.Constant.MT_ANGLE_FREE;
                
        // These booleans are copied straight from the selection state that displayOptions and the
        // user's clicks left behind.
        options.use_calibration = useCalibrationRadioButton.isSelected();
        options.restrict_duration = segmentDurationCheckBox.isSelected();
        options.restrict_velocity = segmentVelocityCheckBox.isSelected();
        options.compensate_fluctuations = compensateForFluctuationsRadioButton.isSelected();
        options.store_segments = rememberSegmentsCheckBox.isSelected();
        
        if (newFormatRadioButton.isSelected())
            options.file_format = Options.Constant.FILE_FORMAT_NEW;
        else 
            options.file_format = Options.Constant.FILE_FORMAT_OLD;

        if (reverseSearchRadioButton.isSelected())
            options.search_type = Options.Constant.FIND_SEGMENTS_REVERSE;
        else 
            options.search_type = Options.Constant.FIND_SEGMENTS_FORWARD;

        if (searchMethodComboBox.getSelectedIndex() == 0)
            options.search_method = Options.Constant.SEARCH_METHOD_FAST;
        else 
            options.search_method = Options.Constant.SEARCH_METHOD_SLOW;

        // If neither probability button is selected, probability_type keeps its earlier value.
        if (fastProbabilityRadioButton.isSelected())
            options.probability_type = Options.Constant.PROBABILITY_TYPE_FAST;
        else if (fullProbabilityRadioButton.isSelected())
            options.probability_type = Options.Constant.PROBABILITY_TYPE_FULL;

        // The last branch covers the LT and VT button, and also the case where no fit button is
        // selected; both set both flags.
        if (fitLTRadioButton.isSelected()) {
            options.fit_LT = true;
            options.fit_VT = false;
        }
        else if (fitVTRadioButton.isSelected()) {
            options.fit_LT = false;
            options.fit_VT = true;
        }
        else {
            options.fit_LT = true;
            options.fit_VT = true;
        }
        
        if (fullMinimizationRadioButton.isSelected())
            options.minimization_type = Options.Constant.FULL_RANGE_MINIMIZATION;
        else 
            options.minimization_type = Options.Constant.LIMITED_RANGE_MINIMIZATION;

        // Random calibration wins whatever the combo shows. Otherwise combo index 0 gives the fast
        // optimal method and any other index the slow one.
        if (randomCalibrationRadioButton.isSelected())
            options.calibration_method = Options.Constant.CALIBRATION_RANDOM;
        else if (optimalFittingComboBox.getSelectedIndex() == 0)
            options.calibration_method = Options.Constant.CALIBRATION_OPTIMAL_FAST;
        else 
            options.calibration_method = Options.Constant.CALIBRATION_OPTIMAL_SLOW;
        
        // The message settings are written to static fields, so they take effect for the whole
        // program as soon as this runs.
        Options.log_messages = logMessagesCheckBox.isSelected();
        Options.exclusive_messages = exclusiveMessagesCheckBox.isSelected();
        Options.timeout_messages = timeoutMessagesCheckBox.isSelected();
        Options.message_timeout = parseInt(message_timeout_text.getText());
        
        // Reaching this line means every parse passed. A failure leaves the method as an
        // exception, which the ok handler catches, rather than as a false return.
        return true;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        
        // The calibration check below tests the event source, and the rest tests the command. Two
        // separate if-else chains follow, so one event can match at most one branch in each.
        String action = ae.getActionCommand();
        
        /* enable or disable optimal convergeance */
        Object source = ae.getSource(); 
        // This check runs before the command chains and apart from them. It also runs when
        // displayOptions clicks these buttons, so the combo's enabled state follows the chosen
        // method.
        if (source == randomCalibrationRadioButton)
            optimalFittingComboBox.setEnabled(false);
        else if (source == optimalCalibrationRadioButton)
            optimalFittingComboBox.setEnabled(true);

        // The L position column field and its label are enabled only while the old file format is
        // chosen.
        if (action == "new file format") {
            lPositionColumnLabel.setEnabled(false);
            l_position_column_text.setEnabled(false);
        }

        else if (action == "old file format") {
            lPositionColumnLabel.setEnabled(true);
            l_position_column_text.setEnabled(true);
        }
        
        else if (action == "Fit LT" || action == "Fit VT") {
            // Either single-fit choice disables the slider, its labels and the weight text. These
            // controls are enabled only while the LT and VT button is chosen.
            relativeWeightLabel.setEnabled(false);
            weightSlider.setEnabled(false);
            LTLabel.setEnabled(false);
            VTLabel.setEnabled(false);
            LTweightLabel.setEnabled(false);
            LT_weight_text.setEnabled(false);
        }
        
        else if (action == "Fit LT and VT") {
            relativeWeightLabel.setEnabled(true);
            weightSlider.setEnabled(true);
            LTLabel.setEnabled(true);
            VTLabel.setEnabled(true);
            LTweightLabel.setEnabled(true);
            LT_weight_text.setEnabled(true);
        }
        
        else if (action == "Change Weights") {
            double weight;
            try {
                // The text is read directly here, not through parseDouble, so a negative value is
                // clamped instead of raising an error.
                weight = Double.parseDouble(LT_weight_text.getText());
            }
            catch (NumberFormatException e) {
                // Text that is no number leaves the slider as it is; OK reports it.
                return;
            }
            // The weight is clamped to the range 0 to 1 before use, so 1.5 becomes 1.0 and -0.2
            // becomes 0.0.
            if (weight < 0)
                weight = 0;
            if (weight > 1)
                weight = 1;
            // The slider holds the VT share in percent. A weight of 0.3 gives (1 - 0.3) * 100 =
            // 70, and the int cast truncates, so 0.255 gives 74.
            weightSlider.setValue((int)((1 - weight) * 100));
            // setValue may fire stateChanged, which rewrites the text through Utils.formatDouble.
            // This line then writes back the clamped weight, so the field shows Double.toString of
            // it, as "1.0" for an input of 1.5.
            LT_weight_text.setText(Double.toString(weight));
        }
        
        // This second chain runs after the first, so an event that matched a branch above finds no
        // match here.
        if (action == "mt average angle") {
            mt_angle_step_text.setEnabled(true);
            mt_fixed_angle_text.setEnabled(false);
        }

        else if (action == "mt fixed angle") {
            mt_angle_step_text.setEnabled(false);
            mt_fixed_angle_text.setEnabled(true);
        }

        else if (action == "forward search" || action == "reverse search") {
        }

        else if (action == "full minimization") {
            // The range field is enabled only while limited range minimization is chosen.
            minimization_range_text.setEnabled(false);
        }

        else if (action == "limited range minimization") {
            minimization_range_text.setEnabled(true);
        }
        
        else if (action == "Compensate for Fluctuations") {
            // Compensation enables the fluctuation probability field and disables the error
            // threshold and all calibration method controls. Use Calibration reverses each of
            // these.
            fluctuationProbabilityLabel.setEnabled(true);
            fluctuation_probability_text.setEnabled(true);
            errorThresholdLabel.setEnabled(false);
            error_threshold_text.setEnabled(false);
            randomCalibrationRadioButton.setEnabled(false);
            optimalCalibrationRadioButton.setEnabled(false);
            optimalFittingComboBox.setEnabled(false);
        }
        
        else if (action == "Use Calibration") {
            fluctuationProbabilityLabel.setEnabled(false);
            fluctuation_probability_text.setEnabled(false);
            errorThresholdLabel.setEnabled(true);
            error_threshold_text.setEnabled(true);
            randomCalibrationRadioButton.setEnabled(true);
            optimalCalibrationRadioButton.setEnabled(true);
            // The combo comes back only if optimal is the selected method, the same rule the
            // source check above applies on a click.
            optimalFittingComboBox.setEnabled(optimalCalibrationRadioButton.isSelected());
        }
        
        else if (action == "cancel") {
            // Hiding the dialog and then redisplaying it throws away unsaved edits, because the
            // widgets are refilled from options, which only the ok handler writes.
            setVisible(false);
            displayOptions();
        }

        else if (action == "reset") {
            // The working directory and data directory are read before reset and put back after
            // it, so every other option returns to its default.
            File cwd = options.getCWD();
            File data_dir = options.data_dir;
            options.reset();
            options.setCWD(cwd);
            options.data_dir = data_dir;
            displayOptions();

        }

        else if (action == "ok") {
            // setVisible(false) comes after recordOptions, so a parse error leaves the dialog open
            // for correction, with the options as they were before.
            Properties kept = new Properties();
            // A snapshot of the current options, taken before any field is written, so a failed
            // parse can roll them back.
            options.saveOptions(kept);
            try {
                recordOptions();
                // Clearing the snapshot marks success, so the finally block restores only when
                // recordOptions threw.
                kept = null;
                setVisible(false);
                // The warning does not block saving. For example, 10 points times a 0.5 time step
                // gives 5.0, which is below an 8.0 minimum, so the warning shows after the dialog
                // has closed with the new values kept.
                if (options.restrict_duration && options.search_type == Options.Constant.FIND_SEGMENTS_REVERSE)
                    if (options.initial_points_segment * options.time_step < options.minimum_duration) {
                        String msg = "";
                        msg = msg + new String("You have chosen to limit minimum duration of a segment.\n");
                        msg = msg + new String("However, the initial duraiton of the segments is lower than this limit.\n");
                        msg = msg + new String("It has been demonstrated that this condition negatively affects " +
                                               "the accuracy of  the program.");
                        MessageEngine.newMessage(msg,
                                JOptionPane.WARNING_MESSAGE, "Warning");
                    }
            }
            
            catch (NullPointerException e) {
                // Double.parseDouble throws NullPointerException on null text, which is reported
                // as an empty field.
                MessageEngine.newMessage(this, "Empty Input Field", JOptionPane.ERROR_MESSAGE, "Critical Error");
            }
            
            catch (NumberFormatException e) {
                // This catches text that is not a number, a decimal in an integer field, or an
                // integer too large for int.
                MessageEngine.newMessage(this, "Wrong Number Format", JOptionPane.ERROR_MESSAGE, "Critical Error");
            }
            
            catch (IllegalStateException e) {
                // Within this handler, parseDouble and parseInt are the only sources of
                // IllegalStateException, thrown for values below zero.
                MessageEngine.newMessage(this, "Negative values are not allowed. \n (since they don't make any sense!)", 
                                         JOptionPane.ERROR_MESSAGE, "Error");
            }
            
            finally {
                // On any caught failure the snapshot is still set, and readOptions puts back the
                // values that recordOptions had partly overwritten.
                if (kept != null)
                    options.readOptions(kept);
            }
   
        }
        
        
    }

    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        // Each event carries the box that changed and its new state, so one handler serves all
        // four boxes.
        ItemSelectable selectable = e.getItemSelectable();
        int state = e.getStateChange();
        if (selectable == mtAngleCheckBox) {
            if (state == ItemEvent.DESELECTED) {
                mtAverageAngleRadioButton.setEnabled(false);
                mtFixedAngleRadioButton.setEnabled(false);
                mt_angle_step_text.setEnabled(false);
                mt_fixed_angle_text.setEnabled(false);
            }
            else if (state == ItemEvent.SELECTED) {
                mtAverageAngleRadioButton.setEnabled(true);
                mtFixedAngleRadioButton.setEnabled(true);
                // When average is selected, the step field is enabled; the fixed test then fails,
                // and the else branch clicks average again, whose action keeps the step field
                // enabled. When neither radio is selected, that click chooses average.
                if (mtAverageAngleRadioButton.isSelected()) {
                    mt_angle_step_text.setEnabled(true);
                    mt_fixed_angle_text.setEnabled(false);
                }
                if (mtFixedAngleRadioButton.isSelected()) {
                    mt_angle_step_text.setEnabled(false);
                    mt_fixed_angle_text.setEnabled(true);
                }
                else
                    mtAverageAngleRadioButton.doClick();
            }
        }
        else if (selectable == segmentDurationCheckBox) {
            // The minimum duration field and its label follow the box's state.
            if (state == ItemEvent.DESELECTED) {
                minimumSegmentDurationLabel.setEnabled(false);
                minimum_segment_duration_text.setEnabled(false);
            }
            else if (state == ItemEvent.SELECTED) {
                minimumSegmentDurationLabel.setEnabled(true);
                minimum_segment_duration_text.setEnabled(true);
            }
        }
        else if (selectable == segmentVelocityCheckBox) {
            // The maximum velocity field and its label follow the box's state.
            if (state == ItemEvent.DESELECTED) {
                maximumSegmentVelocityLabel.setEnabled(false);
                maximum_segment_velocity_text.setEnabled(false);
            }
            else if (state == ItemEvent.SELECTED) {
                maximumSegmentVelocityLabel.setEnabled(true);
                maximum_segment_velocity_text.setEnabled(true);
            }
        }
        else if (selectable == timeoutMessagesCheckBox) {
            // The timeout field is usable only while timed messages are on.
            if (state == ItemEvent.DESELECTED) {
                message_timeout_text.setEnabled(false);
                messageTimeoutLabel.setEnabled(false);
            }
            else if (state == ItemEvent.SELECTED) {
                message_timeout_text.setEnabled(true);
                messageTimeoutLabel.setEnabled(true);
            } 
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent ce) {
        Object source = ce.getSource();
    
        if (source == weightSlider) {
            JSlider weight = (JSlider)source;
            
            // This is the inverse of "Change Weights". A slider value of 70 gives d = 0.7, and 1 -
            // 0.7 = 0.3 is passed to Utils.formatDouble with argument 2 before it fills the LT
            // weight field.
            double d = (double)weight.getValue()/100;
            try {
                String val = Utils.formatDouble(1 - d, 2);
                LT_weight_text.setText(val);
            }
            catch (NumberFormatException e) {
                // A formatting failure is only logged, and the weight text keeps its last value.
                Debug.println("Bad number format");
            }
        }
        
    }


    private double parseDouble(String val) {
        // Text that is not a number raises NumberFormatException here, and null text raises
        // NullPointerException. The ok handler reports both.
        double value = Double.parseDouble(val);
        // Values below zero raise IllegalStateException, which the ok handler reports as a
        // negative value. Zero is accepted.
        if (value < 0)
            throw new IllegalStateException();
        return value; 
    }
    
    private int parseInt(String val) {
        // Text with a decimal point, or a value beyond the int range such as "3000000000", raises
        // NumberFormatException.
        int value = Integer.parseInt(val);
        // As with doubles, only values below zero are rejected, so 0 passes as a column index or a
        // count.
        if (value < 0)
            throw new IllegalStateException();
        return value; 
    }

    
}

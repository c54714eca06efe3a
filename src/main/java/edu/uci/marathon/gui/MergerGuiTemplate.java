/*
 * Builds the widget tree of the merge dialog as a JFrame with no behaviour of its own. The content
 * pane stacks four rows vertically: global options, calibration data, tracking data, and a control
 * row with Cancel and Merge. Each data row is split into equal halves. The status half shows
 * whether the data is present and matches. The action half holds radio buttons in one ButtonGroup
 * per row, so at most one choice per row is selected. Widgets a subclass must read, change or wire
 * are protected, and layout-only panels stay private.
 */
package edu.uci.marathon.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MergerGuiTemplate extends JFrame {
    private JLabel actionLabel;
    private JLabel calibrationActionLabel;
    private JLabel tsActionLabel;
    private JPanel actionPanel;
    private ButtonGroup calibrationButtonGroup;
    /**
     * Protected radio buttons, value labels and buttons are the ones MergerGui selects, enables,
     * relabels or attaches listeners to.
     */
    protected JRadioButton calibrationIgnoreRB;
    protected JRadioButton calibrationMergeRB;
    protected JLabel calibrationOptionsMatchText;
    private JPanel calibrationPanel;
    protected JLabel calibrationPresentText;
    protected JRadioButton calibrationReplaceRB;
    protected JButton cancelButton;
    private JPanel controlPanel;
    private JPanel innerActionPanel;
    private JPanel optionsMatchPanel;
    private JPanel calibrationMatchPanel;
    private JPanel calibrationStatusPanel;
    private JPanel calibrationActionPanel;
    private JPanel calibrationRadioPanel;
    private JPanel calibrationPresentPanel;
    private JPanel tsStatusPanel;
    private JPanel tsActionPanel;
    private JPanel tsRadioPanel;
    private JPanel optionsPresentPanel;
    protected JButton mergeButton;
    private ButtonGroup optionsButtonGroup;
    protected JRadioButton optionsIgnoreRB;
    protected JLabel optionsMatchText;
    private JPanel optionsPanel;
    protected JLabel optionsPresentText;
    protected JRadioButton optionsReplaceRB;
    private JPanel statusPanel;
    private ButtonGroup tsButtonGroup;
    protected JLabel tsDataPresentText;
    protected JRadioButton tsIgnoreRB;
    protected JRadioButton tsMergeRB;
    private JPanel tsPanel;
    protected JRadioButton tsReplaceRB;
    
    /**
     * All widgets exist once this constructor returns, so a subclass constructor may use them
     * right after super().
     */
    public MergerGuiTemplate() {
        initComponents();
    }

    /**
     * Creates every component first, then configures and nests them row by row. Captions that
     * never change after this method are kept as local variables rather than fields.
     */
    private void initComponents() {
        this.optionsButtonGroup = new ButtonGroup();
        this.calibrationButtonGroup = new ButtonGroup();
        this.tsButtonGroup = new ButtonGroup();
        this.optionsPanel = new JPanel();
        
        this.statusPanel = new JPanel();
        this.optionsPresentPanel = new JPanel();
        JLabel optionsPresentLabel = new JLabel();
        this.optionsPresentText = new JLabel();
        this.optionsMatchPanel = new JPanel();
        JLabel optionsMatchLabel = new JLabel();
        this.optionsMatchText = new JLabel();
        this.actionPanel = new JPanel();
        this.actionLabel = new JLabel();
        this.innerActionPanel = new JPanel();
        this.optionsReplaceRB = new JRadioButton();
        this.optionsIgnoreRB = new JRadioButton();
        this.calibrationPanel = new JPanel();
        
        this.calibrationStatusPanel = new JPanel();
        this.calibrationPresentPanel = new JPanel();
        JLabel calibrationPresentLabel = new JLabel();
        this.calibrationPresentText = new JLabel();
        this.calibrationMatchPanel = new JPanel();
        JLabel calibrationOptionsMatchLabel = new JLabel();
        this.calibrationOptionsMatchText = new JLabel();
        this.calibrationActionPanel = new JPanel();
        this.calibrationActionLabel = new JLabel();
        this.calibrationRadioPanel = new JPanel();
        this.calibrationMergeRB = new JRadioButton();
        this.calibrationReplaceRB = new JRadioButton();
        this.calibrationIgnoreRB = new JRadioButton();
        this.tsPanel = new JPanel();
        
        this.tsStatusPanel = new JPanel();
        JLabel tsDataPresentLabel = new JLabel();
        this.tsDataPresentText = new JLabel();
        this.tsActionPanel = new JPanel();
        this.tsActionLabel = new JLabel();
        this.tsRadioPanel = new JPanel();
        this.tsMergeRB = new JRadioButton();
        this.tsReplaceRB = new JRadioButton();
        this.tsIgnoreRB = new JRadioButton();
        this.controlPanel = new JPanel();
        this.cancelButton = new JButton();
        this.mergeButton = new JButton();
        // A Y-axis BoxLayout honours each row's maximum size. The three data panels set none, so
        // they take any extra height, while the control row is capped at 40 pixels.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // GridLayout(1,2) gives the status and action halves equal cells and ignores their minimum
        // and maximum sizes. Its preferred width is twice the wider child's, for example 2 × 230 =
        // 460 plus the titled border's insets.
        this.optionsPanel.setLayout(new GridLayout(1,2));
        
        this.optionsPanel.setBorder(
            BorderFactory.createTitledBorder("Global Options"));
        this.optionsPanel.setMinimumSize(new Dimension(100, 40));
        // Stacks the present and match lines. Each line is a JPanel with the default FlowLayout,
        // which centres the caption and its value side by side.
        this.statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
        this.statusPanel.setBorder(BorderFactory.createEtchedBorder());
        this.statusPanel.setToolTipText("");
        this.statusPanel.setMaximumSize(new Dimension(300, 100));
        this.statusPanel.setMinimumSize(new Dimension(230, 60));
        // Inside the GridLayout these sizes matter only through the preferred size, which feeds
        // the row's preferred width computed above.
        this.statusPanel.setPreferredSize(new Dimension(230, 60));
        // The row may stretch to any width, while the 30 cap keeps each status line from growing
        // tall in the Y-axis box.
        this.optionsPresentPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 30));
        this.optionsPresentPanel.setMinimumSize(new Dimension(155, 20));
        this.optionsPresentPanel.setPreferredSize(new Dimension(155, 20));
        // Style 0 is Font.PLAIN for captions; the value labels use style 1, Font.BOLD, so the
        // answer stands out from its caption.
        optionsPresentLabel.setFont(new Font("Dialog", 0, 14));
        optionsPresentLabel.setText("Options present:");
        this.optionsPresentPanel.add(optionsPresentLabel);
        
        this.optionsPresentText.setFont(new Font("Dialog", 1, 14));
        // MergerGui's constructor overwrites both the present and match values in each of its
        // branches.
        this.optionsPresentText.setText("Yes");
        this.optionsPresentPanel.add(this.optionsPresentText);
        
        this.statusPanel.add(this.optionsPresentPanel);
        
        this.optionsMatchPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 30));
        this.optionsMatchPanel.setMinimumSize(new Dimension(145, 20));
        this.optionsMatchPanel.setPreferredSize(new Dimension(145, 20));
        optionsMatchLabel.setFont(new Font("Dialog", 0, 14));
        optionsMatchLabel.setText("Options match:");
        optionsMatchLabel.setToolTipText("Do global options stored in the file match current options");
        this.optionsMatchPanel.add(optionsMatchLabel);
        
        this.optionsMatchText.setFont(new Font("Dialog", 1, 14));
        this.optionsMatchText.setText("Yes");
        this.optionsMatchPanel.add(this.optionsMatchText);
        
        this.statusPanel.add(this.optionsMatchPanel);
        
        this.optionsPanel.add(this.statusPanel);
        
        // GridBagLayout puts the caption and the radio column side by side. The caption's weight
        // of 0.1 against the radio panel's 1.0 splits spare space 1 to 10, so 110 spare pixels
        // give the caption cell 10 and the radio cell 100.
        this.actionPanel.setLayout(new GridBagLayout());
        
        this.actionPanel.setBorder(BorderFactory.createEtchedBorder());
        this.actionPanel.setMaximumSize(new Dimension(300, 100));
        this.actionPanel.setMinimumSize(new Dimension(200, 60));
        this.actionPanel.setPreferredSize(new Dimension(200, 60));
        this.actionLabel.setFont(new Font("Dialog", 0, 14));
        this.actionLabel.setText("Action:");
        GridBagConstraints gbc = new GridBagConstraints();
        // A NORTHWEST anchor with 5-pixel insets pins the caption to the top-left of its cell
        // instead of centring it.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.1D;
        gbc.weighty = 0.1D;
        gbc.insets = new Insets(5,5,5,5);
        this.actionPanel.add(this.actionLabel, gbc);
        // Two rows, one per button, because options offer only Replace or Ignore.
        this.innerActionPanel.setLayout(new GridLayout(2,1));
        
        // GridBagLayout sizes this panel from its preferred 100 by 45 and falls back to the 100 by
        // 35 minimum when space is short; it does not consult the maximum.
        this.innerActionPanel.setMaximumSize(new Dimension(500, 900));
        this.innerActionPanel.setMinimumSize(new Dimension(100, 35));
        this.innerActionPanel.setPreferredSize(new Dimension(100, 45));
        // The options group starts with nothing selected; MergerGui's constructor clicks Ignore.
        this.optionsButtonGroup.add(this.optionsReplaceRB);
        this.optionsReplaceRB.setFont(new Font("Dialog", 0, 14));
        this.optionsReplaceRB.setText("Replace");
        this.optionsReplaceRB.setToolTipText("Replace global options with the options from the file");
        // An empty border and zero margin remove the button's padding, so two 19-pixel rows fit
        // inside the inner panel's 45-pixel preferred height.
        this.optionsReplaceRB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.optionsReplaceRB.setMargin(new Insets(0, 0, 0, 0));
        this.optionsReplaceRB.setMaximumSize(new Dimension(80, 30));
        this.optionsReplaceRB.setMinimumSize(new Dimension(80, 17));
        this.optionsReplaceRB.setPreferredSize(new Dimension(80, 19));
        this.innerActionPanel.add(this.optionsReplaceRB);
        
        this.optionsButtonGroup.add(this.optionsIgnoreRB);
        this.optionsIgnoreRB.setFont(new Font("Dialog", 0, 14));
        this.optionsIgnoreRB.setText("Ignore");
        this.optionsIgnoreRB.setToolTipText("Ignore the options found in the cache file");
        this.optionsIgnoreRB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.optionsIgnoreRB.setMargin(new Insets(0, 0, 0, 0));
        this.optionsIgnoreRB.setMaximumSize(new Dimension(70, 30));
        this.optionsIgnoreRB.setMinimumSize(new Dimension(70, 17));
        this.optionsIgnoreRB.setPreferredSize(new Dimension(70, 19));
        this.innerActionPanel.add(this.optionsIgnoreRB);
        
        // A new constraints object resets the anchor and insets to their defaults, so the radio
        // column is centred in its larger share instead of inheriting the caption's corner
        // placement.
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        this.actionPanel.add(this.innerActionPanel, gbc);
        
        this.optionsPanel.add(this.actionPanel);
        
        // Rows are added to the content pane in display order, starting with options.
        getContentPane().add(this.optionsPanel);
        
        // The calibration row follows the options row's structure but offers three choices.
        this.calibrationPanel.setLayout(new GridLayout(1,2));
        
        this.calibrationPanel.setBorder(
            BorderFactory.createTitledBorder("Calibration Data"));
        this.calibrationPanel.setMinimumSize(new Dimension(100, 40));
        // Sets keyboard focus to move from this panel to the Cancel button.
        this.calibrationPanel.setNextFocusableComponent(this.cancelButton);
        this.calibrationStatusPanel.setLayout(
            new BoxLayout(this.calibrationStatusPanel, BoxLayout.Y_AXIS));
        
        this.calibrationStatusPanel.setBorder(BorderFactory.createEtchedBorder());
        this.calibrationStatusPanel.setMaximumSize(new Dimension(300, 100));
        this.calibrationStatusPanel.setMinimumSize(new Dimension(230, 60));
        this.calibrationStatusPanel.setPreferredSize(new Dimension(230, 60));
        // Same height cap as the options lines; the width may stretch with the status half.
        this.calibrationPresentPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 30));
        this.calibrationPresentPanel.setMinimumSize(new Dimension(155, 20));
        this.calibrationPresentPanel.setPreferredSize(new Dimension(218, 20));
        calibrationPresentLabel.setFont(new Font("Dialog", 0, 14));
        calibrationPresentLabel.setText("Calibration curve present:");
        this.calibrationPresentPanel.add(calibrationPresentLabel);
        
        this.calibrationPresentText.setFont(new Font("Dialog", 1, 14));
        this.calibrationPresentText.setText("Yes");
        this.calibrationPresentPanel.add(this.calibrationPresentText);
        
        this.calibrationStatusPanel.add(this.calibrationPresentPanel);
        
        this.calibrationMatchPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 30));
        this.calibrationMatchPanel.setMinimumSize(new Dimension(145, 20));
        this.calibrationMatchPanel.setPreferredSize(new Dimension(145, 20));
        calibrationOptionsMatchLabel.setFont(new Font("Dialog", 0, 14));
        calibrationOptionsMatchLabel.setText("Options match:");
        this.calibrationMatchPanel.add(calibrationOptionsMatchLabel);
        
        this.calibrationOptionsMatchText.setFont(new Font("Dialog", 1, 14));
        this.calibrationOptionsMatchText.setText("Yes");
        this.calibrationMatchPanel.add(this.calibrationOptionsMatchText);
        
        this.calibrationStatusPanel.add(this.calibrationMatchPanel);
        
        this.calibrationPanel.add(this.calibrationStatusPanel);
        
        this.calibrationActionPanel.setLayout(new GridBagLayout());
        
        this.calibrationActionPanel.setBorder(BorderFactory.createEtchedBorder());
        this.calibrationActionPanel.setMaximumSize(new Dimension(300, 100));
        this.calibrationActionPanel.setMinimumSize(new Dimension(200, 60));
        this.calibrationActionPanel.setPreferredSize(new Dimension(200, 60));
        this.calibrationActionLabel.setFont(new Font("Dialog", 0, 14));
        this.calibrationActionLabel.setText("Action:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.1D;
        gbc.weighty = 0.1D;
        gbc.insets = new Insets(5,5,5,5);
        this.calibrationActionPanel.add(this.calibrationActionLabel, gbc);
        // Three rows for Merge, Replace and Ignore. The group starts empty, and MergerGui's
        // constructor always clicks one of them.
        this.calibrationRadioPanel.setLayout(new GridLayout(3,1));
        
        this.calibrationButtonGroup.add(this.calibrationMergeRB);
        this.calibrationMergeRB.setFont(new Font("Dialog", 0, 14));
        this.calibrationMergeRB.setText("Merge");
        this.calibrationMergeRB.setToolTipText("Merge the calibration curves");
        this.calibrationMergeRB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.calibrationMergeRB.setMargin(new Insets(0, 0, 0, 0));
        this.calibrationMergeRB.setMaximumSize(new Dimension(80, 21));
        this.calibrationMergeRB.setMinimumSize(new Dimension(80, 17));
        this.calibrationMergeRB.setPreferredSize(new Dimension(80, 19));
        this.calibrationRadioPanel.add(this.calibrationMergeRB);
        
        this.calibrationButtonGroup.add(this.calibrationReplaceRB);
        this.calibrationReplaceRB.setFont(new Font("Dialog", 0, 14));
        this.calibrationReplaceRB.setText("Replace");
        this.calibrationReplaceRB.setToolTipText("Replace the calibration curve");
        this.calibrationReplaceRB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.calibrationReplaceRB.setMargin(new Insets(0, 0, 0, 0));
        this.calibrationReplaceRB.setMaximumSize(new Dimension(80, 21));
        this.calibrationReplaceRB.setMinimumSize(new Dimension(80, 17));
        this.calibrationReplaceRB.setPreferredSize(new Dimension(80, 19));
        this.calibrationRadioPanel.add(this.calibrationReplaceRB);
        
        this.calibrationButtonGroup.add(this.calibrationIgnoreRB);
        this.calibrationIgnoreRB.setFont(new Font("Dialog", 0, 14));
        this.calibrationIgnoreRB.setText("Ignore");
        this.calibrationIgnoreRB.setToolTipText("Ignore the calibration data");
        this.calibrationIgnoreRB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.calibrationIgnoreRB.setMargin(new Insets(0, 0, 0, 0));
        this.calibrationIgnoreRB.setMaximumSize(new Dimension(80, 21));
        this.calibrationIgnoreRB.setMinimumSize(new Dimension(80, 17));
        this.calibrationIgnoreRB.setPreferredSize(new Dimension(80, 19));
        this.calibrationRadioPanel.add(this.calibrationIgnoreRB);
        
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        this.calibrationActionPanel.add(this.calibrationRadioPanel, gbc);
        
        this.calibrationPanel.add(this.calibrationActionPanel);
        
        getContentPane().add(this.calibrationPanel);
        
        // Unlike the other two rows, the tracking status half has a single presence line and no
        // match line.
        this.tsPanel.setLayout(new GridLayout(1,2));
        
        this.tsPanel.setBorder(BorderFactory.createTitledBorder("Tracking Data"));
        // With default constraints, GridBagLayout places the caption and value left to right in
        // one row. Zero weights leave the pair clustered in the centre of the status half.
        this.tsStatusPanel.setLayout(new GridBagLayout());
        
        this.tsStatusPanel.setBorder(BorderFactory.createEtchedBorder());
        this.tsStatusPanel.setMaximumSize(new Dimension(300, 100));
        this.tsStatusPanel.setMinimumSize(new Dimension(230, 60));
        this.tsStatusPanel.setPreferredSize(new Dimension(230, 60));
        tsDataPresentLabel.setFont(new Font("Dialog", 0, 14));
        tsDataPresentLabel.setText("Tracking data present: ");
        gbc = new GridBagConstraints();
        this.tsStatusPanel.add(tsDataPresentLabel, gbc);
        
        this.tsDataPresentText.setFont(new Font("Dialog", 1, 14));
        this.tsDataPresentText.setText("Yes");
        gbc = new GridBagConstraints();
        this.tsStatusPanel.add(this.tsDataPresentText, gbc);
        
        this.tsPanel.add(this.tsStatusPanel);
        
        this.tsActionPanel.setLayout(new GridBagLayout());
        
        this.tsActionPanel.setBorder(BorderFactory.createEtchedBorder());
        this.tsActionPanel.setMaximumSize(new Dimension(300, 100));
        this.tsActionPanel.setMinimumSize(new Dimension(200, 60));
        this.tsActionPanel.setPreferredSize(new Dimension(200, 60));
        // A hint that this panel should not take focus when requested by mouse actions.
        this.tsActionPanel.setRequestFocusEnabled(false);
        this.tsActionLabel.setFont(new Font("Dialog", 0, 14));
        this.tsActionLabel.setText("Action:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.1D;
        gbc.weighty = 0.1D;
        gbc.insets = new Insets(5,5,5,5);
        this.tsActionPanel.add(this.tsActionLabel, gbc);
        this.tsRadioPanel.setLayout(new GridLayout(3,1));
        
        this.tsButtonGroup.add(this.tsMergeRB);
        this.tsMergeRB.setFont(new Font("Dialog", 0, 14));
        // The only radio button selected at build time. MergerGui's constructor still clicks Merge
        // or Ignore, depending on whether tracking data exists.
        this.tsMergeRB.setSelected(true);
        this.tsMergeRB.setText("Merge");
        this.tsMergeRB.setToolTipText("Merge the tracking data");
        this.tsMergeRB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.tsMergeRB.setMargin(new Insets(0, 0, 0, 0));
        this.tsMergeRB.setMaximumSize(new Dimension(80, 21));
        this.tsMergeRB.setMinimumSize(new Dimension(80, 17));
        this.tsMergeRB.setPreferredSize(new Dimension(80, 19));
        this.tsRadioPanel.add(this.tsMergeRB);
        
        this.tsButtonGroup.add(this.tsReplaceRB);
        this.tsReplaceRB.setFont(new Font("Dialog", 0, 14));
        this.tsReplaceRB.setText("Replace");
        this.tsReplaceRB.setToolTipText("Replace the tracking data");
        this.tsReplaceRB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.tsReplaceRB.setMargin(new Insets(0, 0, 0, 0));
        this.tsReplaceRB.setMaximumSize(new Dimension(80, 21));
        this.tsReplaceRB.setMinimumSize(new Dimension(80, 17));
        this.tsReplaceRB.setPreferredSize(new Dimension(80, 19));
        this.tsRadioPanel.add(this.tsReplaceRB);
        
        this.tsButtonGroup.add(this.tsIgnoreRB);
        this.tsIgnoreRB.setFont(new Font("Dialog", 0, 14));
        this.tsIgnoreRB.setText("Ignore");
        this.tsIgnoreRB.setToolTipText("Ignore the tracking data");
        this.tsIgnoreRB.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.tsIgnoreRB.setMargin(new Insets(0, 0, 0, 0));
        this.tsIgnoreRB.setMaximumSize(new Dimension(80, 21));
        this.tsIgnoreRB.setMinimumSize(new Dimension(80, 17));
        this.tsIgnoreRB.setPreferredSize(new Dimension(80, 19));
        this.tsRadioPanel.add(this.tsIgnoreRB);
        
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        this.tsActionPanel.add(this.tsRadioPanel, gbc);
        
        this.tsPanel.add(this.tsActionPanel);
        
        getContentPane().add(this.tsPanel);
        
        // The control row holds only the two buttons, placed by GridBagLayout in one row.
        this.controlPanel.setLayout(new GridBagLayout());
        
        // The width may grow, but the height is capped at 40, so the button row never takes extra
        // window height from the data rows.
        this.controlPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 40));
        this.controlPanel.setMinimumSize(new Dimension(100, 40));
        this.cancelButton.setFont(new Font("Dialog", 1, 14));
        this.cancelButton.setText("Cancel");
        // Keyboard focus moves from Cancel to Merge.
        this.cancelButton.setNextFocusableComponent(this.mergeButton);
        gbc = new GridBagConstraints();
        // WEST and EAST anchors with equal 0.1 weights split spare width evenly between the two
        // cells and push each button toward its outer edge. The insets leave 20 pixels on the
        // window side and 10 between the buttons.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.1D;
        gbc.insets = new Insets(5, 20, 5, 10);
        this.controlPanel.add(this.cancelButton, gbc);
        
        this.mergeButton.setFont(new Font("Dialog", 1, 14));
        this.mergeButton.setText("Merge");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0.1D;
        gbc.insets = new Insets(5, 10, 5, 20);
        this.controlPanel.add(this.mergeButton, gbc);
        
        // Added last, so the buttons sit below the three data rows.
        getContentPane().add(this.controlPanel);
    }
}

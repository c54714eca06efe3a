/*
 * Builds the form for choosing a one-variable distribution. A vertical box stacks spacer panels, a
 * row with a titled radio-button group (velocity, segment duration, segment length) beside a panel
 * of bin-count and velocity-change text fields, and a row with Close and Show Distribution
 * buttons. The constructor runs initComponents, which creates every component, lays them out and
 * packs the frame. Components a subclass must reach are protected, while layout-only panels and
 * labels stay private. Closing the window from its title bar hides it through exitForm.
 */
package edu.uci.marathon.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The class supplies only layout; a subclass adds the button listeners and fills the fields.
 */
public class OneVDistributionGUITemplate extends JFrame {

    private JLabel binsLabel;
    private JPanel buttonPanel;
    protected JButton closeButton;
    private JPanel dataPanel;
    private JPanel dataPanel1;
    /**
     * The group makes the three radio buttons mutually exclusive, so at most one reads as
     * selected.
     */
    private ButtonGroup distributionGroup;
    /**
     * The emptyPanel fields are spacers with capped sizes that pad the edges of the boxes and sit
     * between the buttons.
     */
    private JPanel emptyPanel1;
    private JPanel emptyPanel2;
    private JPanel emptyPanel3;
    private JPanel emptyPanel4;
    private JPanel emptyPanel5;
    private JPanel emptyPanel6;
    private JPanel emptyPanel7;
    protected JRadioButton lengthRadioButton;
    protected JTextField number_bins_text;
    private JPanel radioButtonPanel;
    protected JButton showButton;
    protected JRadioButton timeRadioButton;
    private JLabel velocityLabel;
    protected JRadioButton velocityRadioButton;
    protected JTextField velocity_change_text;

    public OneVDistributionGUITemplate() {
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        distributionGroup = new ButtonGroup();
        emptyPanel1 = new JPanel();
        dataPanel = new JPanel();
        emptyPanel3 = new JPanel();
        radioButtonPanel = new JPanel();
        velocityRadioButton = new JRadioButton();
        timeRadioButton = new JRadioButton();
        lengthRadioButton = new JRadioButton();
        dataPanel1 = new JPanel();
        binsLabel = new JLabel();
        number_bins_text = new JTextField();
        velocityLabel = new JLabel();
        velocity_change_text = new JTextField();
        emptyPanel4 = new JPanel();
        buttonPanel = new JPanel();
        emptyPanel5 = new JPanel();
        closeButton = new JButton();
        emptyPanel6 = new JPanel();
        showButton = new JButton();
        emptyPanel7 = new JPanel();
        emptyPanel2 = new JPanel();

        // Y_AXIS stacks the top spacer, the data row, the button row and the bottom spacer in the
        // order they are added.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // Title-bar closing is routed to exitForm, which hides the frame.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        emptyPanel1.setMaximumSize(new Dimension(10, 10));
        getContentPane().add(emptyPanel1);

        dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.X_AXIS));

        // The width may grow without limit, but the height is capped at 160, so this row does not
        // stretch taller when the window grows.
        dataPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 160));
        dataPanel.setMinimumSize(new Dimension(460, 138));
        dataPanel.setPreferredSize(new Dimension(460, 138));
        emptyPanel3.setMaximumSize(new Dimension(10, Short.MAX_VALUE));
        dataPanel.add(emptyPanel3);

        radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel, BoxLayout.Y_AXIS));

        // Font style 0 is plain; the titled border labels the radio group.
        radioButtonPanel.setBorder(new TitledBorder(null, "Type of Distribution to Plot", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 15)));
        radioButtonPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 123));
        radioButtonPanel.setMinimumSize(new Dimension(250, 113));
        radioButtonPanel.setPreferredSize(new Dimension(250, 113));
        distributionGroup.add(velocityRadioButton);
        velocityRadioButton.setFont(new Font("Dialog", 0, 14));
        velocityRadioButton.setText("Velocity Distribution");
        radioButtonPanel.add(velocityRadioButton);

        distributionGroup.add(timeRadioButton);
        timeRadioButton.setFont(new Font("Dialog", 0, 14));
        timeRadioButton.setText("Segment Duration Distribution");
        radioButtonPanel.add(timeRadioButton);

        distributionGroup.add(lengthRadioButton);
        lengthRadioButton.setFont(new Font("Dialog", 0, 14));
        lengthRadioButton.setText("Segment Length Distribution");
        radioButtonPanel.add(lengthRadioButton);

        dataPanel.add(radioButtonPanel);

        // The flow is left-aligned, with 5-pixel horizontal and 20-pixel vertical gaps between the
        // labels and fields.
        dataPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 20));

        dataPanel1.setBorder(new TitledBorder(""));
        dataPanel1.setMaximumSize(new Dimension(Integer.MAX_VALUE, 123));
        dataPanel1.setMinimumSize(new Dimension(180, 69));
        dataPanel1.setPreferredSize(new Dimension(180, 69));
        binsLabel.setFont(new Font("Dialog", 0, 14));
        binsLabel.setText("Number of Bins:");
        dataPanel1.add(binsLabel);

        // This is placeholder text; the subclass constructor replaces it with the restored bin
        // count.
        number_bins_text.setText("11");
        number_bins_text.setMinimumSize(new Dimension(50, 19));
        number_bins_text.setPreferredSize(new Dimension(50, 19));
        number_bins_text.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                number_bins_textActionPerformed(evt);
            }
        });

        dataPanel1.add(number_bins_text);

        velocityLabel.setFont(new Font("Dialog", 0, 14));
        velocityLabel.setText("Velocity Change:");
        dataPanel1.add(velocityLabel);

        // This is placeholder text, replaced by the restored threshold, which is in the same raw
        // units as segment velocities.
        velocity_change_text.setText("5.0e-8");
        velocity_change_text.setMinimumSize(new Dimension(50, 19));
        velocity_change_text.setPreferredSize(new Dimension(50, 19));
        dataPanel1.add(velocity_change_text);

        dataPanel.add(dataPanel1);

        emptyPanel4.setMaximumSize(new Dimension(10, Short.MAX_VALUE));
        dataPanel.add(emptyPanel4);

        getContentPane().add(dataPanel);

        buttonPanel.setLayout(new GridBagLayout());

        buttonPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 32));
        // The weights 3, 20 and 3 share extra width among the spacers, so 260 spare pixels give 30
        // on the left, 200 between the buttons and 30 on the right.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weightx = 3.0;
        buttonPanel.add(emptyPanel5, gridBagConstraints1);

        closeButton.setFont(new Font("Lucida Bright", 0, 18));
        // This text also serves as the action command the subclass compares against.
        closeButton.setText("Close");
        buttonPanel.add(closeButton, new GridBagConstraints());

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.weightx = 20.0;
        buttonPanel.add(emptyPanel6, gridBagConstraints2);

        showButton.setFont(new Font("Lucida Bright", 0, 18));
        // This text is matched exactly in the subclass's actionPerformed.
        showButton.setText("Show Distribution");
        buttonPanel.add(showButton, new GridBagConstraints());

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.weightx = 3.0;
        buttonPanel.add(emptyPanel7, gridBagConstraints4);

        getContentPane().add(buttonPanel);

        emptyPanel2.setMaximumSize(new Dimension(10, 10));
        getContentPane().add(emptyPanel2);

        // pack sizes the frame to the preferred sizes set above.
        pack();
    }//GEN-END:initComponents

private void number_bins_textActionPerformed(ActionEvent evt) {//GEN-FIRST:event_number_bins_textActionPerformed
}//GEN-LAST:event_number_bins_textActionPerformed

/** Hides the window. */
private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
    setVisible(false);
}//GEN-LAST:event_exitForm

}

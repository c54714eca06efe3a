/*
 * Builds a plot window: a large bordered plotting area sits above a strip of controls that stays
 * 90 pixels tall. The strip holds previous/next buttons, five radio buttons in one exclusive
 * group, a file name field and two check boxes. The constructor creates every widget, lays them
 * out with nested layouts and packs the frame. The XY radio button, the animate check box and
 * window closing each route to a private handler. Most widgets are protected fields, so subclasses
 * and classes in this package can reach them directly.
 */
package edu.uci.marathon.plots;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PlotWindowTemplate extends javax.swing.JFrame {

    /** Creates new form PlotWindowTemplate */
    public PlotWindowTemplate() {
        // The widget fields stay null until this call creates them, so nothing may touch them
        // before construction finishes.
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every component is created before any layout code runs, because the GroupLayout groups
        // below refer to them by field.
        plotTypeButtonGroup = new ButtonGroup();
        plotPanel = new JPanel();
        configPanel = new JPanel();
        prevButton = new JButton();
        switchPanel = new JPanel();
        xyPlotButton = new JRadioButton();
        ltPlotButton = new JRadioButton();
        vtPlotButton = new JRadioButton();
        htPlotButton = new JRadioButton();
        residuesPlotButton = new JRadioButton();
        innerPanel2 = new JPanel();
        animatePlotCheckBox = new JCheckBox();
        fileLabel = new JLabel();
        fileNameText = new JTextField();
        showReferenceCheckBox = new JCheckBox();
        nextButton = new JButton();

        // A vertical BoxLayout stacks children in the order they are added, so plotPanel ends up
        // above configPanel.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // With dispose-on-close, closing frees only this frame and leaves the JVM running. The
        // closing listener below is notified before the frame is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Data Plot");
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        plotPanel.setLayout(new BorderLayout());

        plotPanel.setBorder(BorderFactory.createEtchedBorder());
        // Setting both minimum and preferred to 800x600 makes pack() open the frame with a plot
        // area of that size.
        plotPanel.setMinimumSize(new Dimension(800, 600));
        plotPanel.setPreferredSize(new Dimension(800, 600));
        getContentPane().add(plotPanel);

        // A maximum height of 90 lets the strip widen but not grow
        // taller, so BoxLayout gives extra height to plotPanel.
        configPanel.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 90));
        // The 90-pixel height matches the maximum height, so the strip's height is fixed while its
        // width can still vary.
        configPanel.setMinimumSize(new Dimension(500, 90));
        configPanel.setPreferredSize(new Dimension(500, 90));
        configPanel.setRequestFocusEnabled(false);
        prevButton.setText("<<");
        prevButton.setToolTipText("Previous file");
        prevButton.setPreferredSize(new Dimension(60, 27));
        switchPanel.setBorder(BorderFactory.createEtchedBorder());
        switchPanel.setMinimumSize(new Dimension(260, 65));
        switchPanel.setPreferredSize(new Dimension(260, 65));
        // Joining the group makes the five radio buttons mutually exclusive; none is selected at
        // start, since no button is set selected.
        plotTypeButtonGroup.add(xyPlotButton);
        xyPlotButton.setText("XY Plot");
        xyPlotButton.setToolTipText("X vs. Y plot");
        xyPlotButton.setPreferredSize(new Dimension(75, 24));
        // Among the radio buttons only this one gets an action listener here, and it forwards to
        // xyPlotButtonActionPerformed.
        xyPlotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                xyPlotButtonActionPerformed(evt);
            }
        });

        // switchPanel keeps JPanel's default FlowLayout, which wraps rows. With the 260-pixel
        // width and 2-pixel etched border, XY, LT and VT fit on the first row, and a fourth
        // 75-pixel button would pass the limit. HT and Residues therefore wrap to a second row,
        // which the 65-pixel height leaves room for.
        switchPanel.add(xyPlotButton);

        plotTypeButtonGroup.add(ltPlotButton);
        ltPlotButton.setText("LT Plot");
        ltPlotButton.setToolTipText("Length vs. Time plot");
        ltPlotButton.setPreferredSize(new Dimension(75, 24));
        switchPanel.add(ltPlotButton);

        plotTypeButtonGroup.add(vtPlotButton);
        vtPlotButton.setText("VT Plot");
        vtPlotButton.setToolTipText("Velocity vs. Time Plot");
        vtPlotButton.setPreferredSize(new Dimension(75, 24));
        switchPanel.add(vtPlotButton);

        plotTypeButtonGroup.add(htPlotButton);
        htPlotButton.setText("HT Plot");
        htPlotButton.setToolTipText("Flop vs Time plot");
        htPlotButton.setPreferredSize(new Dimension(75, 24));
        switchPanel.add(htPlotButton);

        plotTypeButtonGroup.add(residuesPlotButton);
        residuesPlotButton.setText("Residues Plot");
        residuesPlotButton.setToolTipText("Distance from datapoints to segments");
        residuesPlotButton.setPreferredSize(new Dimension(130, 24));
        switchPanel.add(residuesPlotButton);

        animatePlotCheckBox.setFont(new Font("Dialog", Font.PLAIN, 14));
        animatePlotCheckBox.setText("Animate Plot");
        animatePlotCheckBox.setToolTipText("Enable/Disable animation for X-Y plot");
        animatePlotCheckBox.setPreferredSize(new Dimension(100, 25));
        // Clicking the check box forwards to animatePlotCheckBoxActionPerformed; reading
        // isSelected() there gives the new state.
        animatePlotCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                animatePlotCheckBoxActionPerformed(evt);
            }
        });

        fileLabel.setFont(new Font("Dialog", Font.PLAIN, 14));
        fileLabel.setText("File: ");
        fileNameText.setFont(new Font("Dialog", Font.PLAIN, 14));
        fileNameText.setToolTipText("current file");
        fileNameText.setMinimumSize(new Dimension(200, 24));
        fileNameText.setPreferredSize(new Dimension(200, 24));
        showReferenceCheckBox.setFont(new Font("Dialog", Font.PLAIN, 14));
        showReferenceCheckBox.setText("Show Reference");
        showReferenceCheckBox.setToolTipText("Show reference data");
        // The empty border and zero margin strip the check box's default padding so that it lines
        // up with the animate check box on the shared row.
        showReferenceCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showReferenceCheckBox.setMargin(new Insets(0, 0, 0, 0));
        showReferenceCheckBox.setPreferredSize(new Dimension(100, 25));
        // GroupLayout here comes from the swing-layout library (org.jdesktop.layout). The
        // horizontal group places the label and then a column holding the check box row above the
        // text field. The animate check box is pinned at 181 pixels, which overrides the 100 set
        // earlier. The show-reference box and the text field take any extra width.
        org.jdesktop.layout.GroupLayout innerPanel2Layout = new org.jdesktop.layout.GroupLayout(innerPanel2);
        innerPanel2.setLayout(innerPanel2Layout);
        innerPanel2Layout.setHorizontalGroup(
                innerPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(innerPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(fileLabel)
                .add(3, 3, 3)
                .add(innerPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(innerPanel2Layout.createSequentialGroup()
                .add(animatePlotCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 181, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(9, 9, 9)
                .add(showReferenceCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE))
                .add(fileNameText, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE))
                .addContainerGap())
                );
        // Vertically there are two baseline-aligned rows: the label with the field, then the two
        // check boxes. The gap between them is at least 6 pixels and absorbs any extra height.
        innerPanel2Layout.setVerticalGroup(
                innerPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(innerPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(innerPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(fileLabel)
                .add(fileNameText, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 6, Short.MAX_VALUE)
                .add(innerPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(animatePlotCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(showReferenceCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        nextButton.setText(">>");
        nextButton.setToolTipText("Next file");
        nextButton.setPreferredSize(new Dimension(60, 27));
        // Left to right the strip holds prev, the radio panel at its preferred width, innerPanel2
        // and next. Only innerPanel2 may stretch, so a wider window widens just the middle panel.
        org.jdesktop.layout.GroupLayout configPanelLayout = new org.jdesktop.layout.GroupLayout(configPanel);
        configPanel.setLayout(configPanelLayout);
        configPanelLayout.setHorizontalGroup(
                configPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(configPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(prevButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(switchPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(innerPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(nextButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        // The non-resizable parallel group (the false argument) gives innerPanel2 and switchPanel
        // the same height, both starting 7 pixels from the top. The prev and next buttons are
        // placed 31 and 33 pixels down so that they sit about level with the middle of that block.
        configPanelLayout.setVerticalGroup(
                configPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(configPanelLayout.createSequentialGroup()
                .add(configPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(configPanelLayout.createSequentialGroup()
                .add(7, 7, 7)
                .add(configPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(innerPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(switchPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .add(configPanelLayout.createSequentialGroup()
                .add(31, 31, 31)
                .add(prevButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(configPanelLayout.createSequentialGroup()
                .add(33, 33, 33)
                .add(nextButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        // Added second, so the strip sits below the plot area in the vertical box.
        getContentPane().add(configPanel);
        // pack() sizes the frame from its children's preferred sizes, so it must run after every
        // component and layout is in place.
        pack();
    }//GEN-END:initComponents

    /**
     * Called by the XY radio button's listener on each click, on the event dispatch thread.
     */
    private void xyPlotButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_xyPlotButtonActionPerformed
    }//GEN-LAST:event_xyPlotButtonActionPerformed

    /**
     * Called by the animate check box's listener whenever its state is toggled.
     */
    private void animatePlotCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_animatePlotCheckBoxActionPerformed
    }//GEN-LAST:event_animatePlotCheckBoxActionPerformed

    /**
     * Called from the windowClosing listener; after it returns the default close operation
     * disposes the frame.
     */
    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
    }//GEN-LAST:event_exitForm

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Swing components should be built and shown on the event dispatch thread, so the frame is
        // created inside invokeLater and not directly in main.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new PlotWindowTemplate().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JCheckBox animatePlotCheckBox;
    /**
     * Private, like the other layout containers; the rest of the code reaches only the protected
     * controls inside it.
     */
    private javax.swing.JPanel configPanel;
    private javax.swing.JLabel fileLabel;
    /**
     * Shows the current file name in an editable text field.
     */
    protected javax.swing.JTextField fileNameText;
    protected javax.swing.JRadioButton htPlotButton;
    private javax.swing.JPanel innerPanel2;
    protected javax.swing.JRadioButton ltPlotButton;
    protected javax.swing.JButton nextButton;
    /**
     * Has a BorderLayout, so one component added with the default constraint fills the whole
     * 800x600 area.
     */
    protected javax.swing.JPanel plotPanel;
    /**
     * Kept private; the selected plot type can be read through the protected radio buttons
     * themselves.
     */
    private javax.swing.ButtonGroup plotTypeButtonGroup;
    /**
     * Navigation buttons with no listener attached in this class; the protected fields are the
     * only hook for adding one.
     */
    protected javax.swing.JButton prevButton;
    protected javax.swing.JRadioButton residuesPlotButton;
    protected javax.swing.JCheckBox showReferenceCheckBox;
    private javax.swing.JPanel switchPanel;
    protected javax.swing.JRadioButton vtPlotButton;
    protected javax.swing.JRadioButton xyPlotButton;
    // End of variables declaration//GEN-END:variables
}

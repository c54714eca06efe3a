package edu.uci.marathon.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Builds the window layout that AngleDistributionWindow fills in: a graph panel above a control
 * strip holding the previous button, file name label and field, bin size label and field, and the
 * next button. The controls and graph panel are protected so the subclass can add the histogram
 * and attach listeners, while the control panel stays private.
 */
class AngleDistributionWindowTemplate extends JFrame {
    protected JLabel binSizeLabel;
    protected JTextField binSizeText;
    private JPanel controlPanel;
    protected JLabel fileNameLabel;
    protected JTextField fileNameText;
    protected JPanel graphPanel;
    protected JButton nextButton;
    protected JButton prevButton;
    
    public AngleDistributionWindowTemplate() {
        initComponents();
    }
    
    private void initComponents() {
        graphPanel = new JPanel();
        controlPanel = new JPanel();
        prevButton = new JButton();
        fileNameLabel = new JLabel();
        fileNameText = new JTextField();
        binSizeLabel = new JLabel();
        binSizeText = new JTextField();
        nextButton = new JButton();
        GridBagConstraints gridBagConstraints;
        
        // A vertical BoxLayout stacks the graph panel above the control strip.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        
        // exitForm is empty, so closing is left to the frame's default close operation, which the
        // subclass sets to DISPOSE_ON_CLOSE.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        graphPanel.setLayout(new BorderLayout());
        graphPanel.setMinimumSize(new Dimension(300, 300));
        graphPanel.setPreferredSize(new Dimension(600, 500));
        getContentPane().add(graphPanel);
        
        controlPanel.setLayout(new GridBagLayout());
        // Capping the strip's height at 35 lets extra window height go to the graph panel.
        controlPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
        prevButton.setText("<<");
        prevButton.setToolTipText("previous file");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Only the two buttons get weightx 1.0, so spare width is split between them and their
        // WEST and EAST anchors push them to the edges, keeping the middle fields together.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        controlPanel.add(prevButton, gridBagConstraints);
        
        fileNameLabel.setText("File:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        controlPanel.add(fileNameLabel, gridBagConstraints);
        
        // Minimum and preferred sizes keep the field readable when the strip is squeezed.
        fileNameText.setMinimumSize(new Dimension(100, 19));
        fileNameText.setPreferredSize(new Dimension(200, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        controlPanel.add(fileNameText, gridBagConstraints);
        
        binSizeLabel.setText("Bin Size:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        controlPanel.add(binSizeLabel, gridBagConstraints);
        
        binSizeText.setMinimumSize(new Dimension(30, 19));
        binSizeText.setPreferredSize(new Dimension(40, 19));
        gridBagConstraints = new GridBagConstraints();
        // The bin size field takes default constraints, with no insets, so it sits right after its
        // label.
        controlPanel.add(binSizeText, gridBagConstraints);
        
        nextButton.setText(">>");
        nextButton.setToolTipText("next file");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        controlPanel.add(nextButton, gridBagConstraints);
        
        getContentPane().add(controlPanel);
        
        // pack sizes the frame from preferred sizes, mainly the graph panel's 600 by 500.
        pack();
    }
    
    private void exitForm(WindowEvent evt) {
    }
}

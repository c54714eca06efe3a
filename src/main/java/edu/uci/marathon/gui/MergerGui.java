/*
 * Shows the merge dialog for a loaded cache and reports the user's choices through a list shared
 * with another thread. The constructor sets each radio group's default and enabled state from what
 * the serialized content holds and whether it matches. It then registers the listeners and shows
 * the window. Merge, Cancel and closing the window each refill the list under its lock with
 * exactly three actions, ordered options, calibration curve, tracking data. Each then calls
 * notifyAll, so a thread waiting on the list can read the result.
 */
package edu.uci.marathon.gui;

import edu.uci.marathon.MainWindow;
import edu.uci.marathon.Serializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.WindowConstants;

/** 
 * This is the action listener for the MergerGuiTemplate.
 * It add action listeners to buttons from the template and
 * modifies the state of the elements in the template depending
 * on the information stored in the serializedContent. The chosen
 * actions are written to the actionList.
 */
public class MergerGui extends MergerGuiTemplate
implements ActionListener {
    /**
     * Queried only in the constructor, to pick each group's default and which buttons stay
     * enabled.
     */
    private Serializer.SerializedContent serializedContent;
    /**
     * Owned by the caller and used both as the result and as the monitor; every write here happens
     * inside synchronized(actionList) and ends with notifyAll.
     */
    private List<Serializer.Action> actionList;

    /** Creates a new instance of MergerGui */
    public MergerGui(Serializer.SerializedContent serializedContent, List<Serializer.Action> actionList) {
        super();
        this.serializedContent = serializedContent;
        this.actionList = actionList;
        
        // Configure radio buttons
        this.optionsIgnoreRB.doClick();
        if (serializedContent.haveOptions()) {
            // Options present
            this.optionsPresentText.setText("Yes");
            
            // Options match
            if (serializedContent.optionsMatch()) {
                // Options match
                this.optionsMatchText.setBackground(MainWindow.GREEN_COLOR);
                this.optionsMatchText.setText("Yes");
            }
            else {
                // Options don't match
                this.optionsReplaceRB.doClick();
                this.optionsMatchText.setBackground(MainWindow.RED_COLOR);
                this.optionsMatchText.setText("No");
            }
            this.optionsIgnoreRB.setEnabled(true);
            this.optionsReplaceRB.setEnabled(true);
        }
        else {
            // Options not present
            this.optionsPresentText.setText("No");
            this.optionsMatchText.setText("No");
            this.optionsMatchText.setEnabled(false);
            this.optionsIgnoreRB.setEnabled(false);
            this.optionsReplaceRB.setEnabled(false);
        }
        // Calibration defaults: Merge when the curves match, Ignore when they differ or are
        // absent.
        if (serializedContent.haveCalibrationCurve()) {
            // Calibration curve present
            this.calibrationPresentText.setText("Yes");
            if (serializedContent.calibrationCurvesMatch()) {
                // Calibration curves match
                this.calibrationOptionsMatchText.setText("Yes");
                this.calibrationMergeRB.setEnabled(true);
                this.calibrationReplaceRB.setEnabled(true);
                this.calibrationIgnoreRB.setEnabled(true);
                // Merge stays enabled only on a match; on a mismatch it is disabled, leaving
                // Replace or Ignore.
                this.calibrationMergeRB.doClick();
            }
            else {
                // Calibration curves don't match
                this.calibrationOptionsMatchText.setText("No");
                this.calibrationMergeRB.setEnabled(false);
                this.calibrationReplaceRB.setEnabled(true);
                this.calibrationIgnoreRB.setEnabled(true);
                this.calibrationIgnoreRB.doClick();
            }
        }
        else  {
            // No calibration curve present
            this.calibrationPresentText.setText("No");
            this.calibrationOptionsMatchText.setText("No");
            this.calibrationOptionsMatchText.setEnabled(false);
            // Clicked before the three buttons are disabled, since doClick has no effect on a
            // disabled button; merge() therefore still finds Ignore selected and writes IGNORE.
            this.calibrationIgnoreRB.doClick();
            this.calibrationMergeRB.setEnabled(false);
            this.calibrationReplaceRB.setEnabled(false);
            this.calibrationIgnoreRB.setEnabled(false);
            
        }
        if (serializedContent.haveTS()) {
            // Tracking data present
            this.tsDataPresentText.setText("Yes");
            this.tsMergeRB.setEnabled(true);
            this.tsReplaceRB.setEnabled(true);
            this.tsIgnoreRB.setEnabled(true);
            this.tsMergeRB.doClick();
        }
        else {
            // Tracking data not present
            this.tsDataPresentText.setText("No");
            // Same order as the calibration case, and it also overrides the Merge selection the
            // template sets at build time.
            this.tsIgnoreRB.doClick();
            this.tsMergeRB.setEnabled(false);
            this.tsReplaceRB.setEnabled(false);
            this.tsIgnoreRB.setEnabled(false);
        }
        this.mergeButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        // Closing the window counts as Cancel; with DO_NOTHING_ON_CLOSE below, Swing does not hide
        // the frame itself, and only the list is written.
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    cancel();
                }
            });
        setDefaultCloseOperation(
            WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Merge Cache");
        // pack() right after resizes the frame to its layout's preferred size, replacing this 200
        // by 150.
        setSize(200, 150);
        pack();
        setVisible(true);
    }
    
    /**
     * Both buttons share this listener; the event source is compared by identity to choose the
     * handler.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == mergeButton) {
            merge();
        }
        else if (evt.getSource() == cancelButton) {
            cancel();
        }
    }
    
    /**
     * Writes three IGNOREs, so a reader finds the same three slots it gets after merge().
     */
    private void cancel() {
        synchronized (actionList) {
            actionList.clear();
            actionList.add(Serializer.Action.IGNORE);
            actionList.add(Serializer.Action.IGNORE);
            actionList.add(Serializer.Action.IGNORE);
            actionList.notifyAll();
        }
    }
    
    /**
     * Maps each group's selected button to an action, clearing the list first so repeated clicks
     * don't append. Options has no Merge button, so anything but Replace becomes IGNORE. Example:
     * options present but differing, calibration curves matching, tracking data present and
     * defaults untouched gives [REPLACE, MERGE, MERGE].
     */
    private void merge() {
        synchronized (actionList) {
            // performed actions
            actionList.clear();
            // Options
            if (this.optionsReplaceRB.isSelected()) {
                actionList.add(Serializer.Action.REPLACE);
            }
            else {
                actionList.add(Serializer.Action.IGNORE);
            }
            // Calibration curve
            if (calibrationMergeRB.isSelected()) {
                actionList.add(Serializer.Action.MERGE);
            }
            else if (calibrationReplaceRB.isSelected()) {
                actionList.add(Serializer.Action.REPLACE);
            }
            else {
                actionList.add(Serializer.Action.IGNORE);
            }
            // TS Data
            if (tsMergeRB.isSelected()) {
                actionList.add(Serializer.Action.MERGE);
            }
            else if (tsReplaceRB.isSelected()) {
                actionList.add(Serializer.Action.REPLACE);
            }
            else {
                actionList.add(Serializer.Action.IGNORE);
            }
            actionList.notifyAll();
        }
    }
}

/*
 * Wraps a Swing progress monitor so that setProgress only records a 0–100 value. A Swing timer
 * firing every 300 ms on the event thread copies that value to the dialog and reads back
 * cancellation. Once the value reaches 100 or the user cancels, the timer stops and the dialog
 * closes.
 */
package edu.uci.marathon.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ProgressMonitor implements ActionListener {
  private int currentValue;
  private boolean canceled;
  private final javax.swing.ProgressMonitor jProgressMonitor;
  private final Timer updateTimer;

  public ProgressMonitor(Component parent, String message) {
    super();
    currentValue = 0;
    canceled = false;

    jProgressMonitor = new javax.swing.ProgressMonitor(parent,message,null,0,100);
    jProgressMonitor.setProgress(0);
    jProgressMonitor.setMillisToPopup(500);
    jProgressMonitor.setMillisToDecideToPopup(500);
    updateTimer = new Timer(300,this);
    updateTimer.start();
  }

  /*
   * value can take on any value between 0 and 100 inclusive.
   */
  public void setProgress(int value) {
    if (value < 0 || value > 100) throw new IllegalArgumentException();
    currentValue = value;
  }

  public boolean isCancelled() {
    return canceled;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() != updateTimer) return;
    jProgressMonitor.setProgress(currentValue);
    canceled = jProgressMonitor.isCanceled();
    // After the timer stops, isCancelled no longer changes.
    if (currentValue == 100 || canceled) {
      updateTimer.stop();
      jProgressMonitor.close();
    }
  }

}

package edu.uci.marathon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

//This class is for adding the action DetectRuns to the action bar

class DetectRunsAction extends AbstractAction{
  DetectRunsAction(){
    super(new String("Detect Runs"));
  }
  public void actionPerformed(ActionEvent pevent){
    String result;
    String predefined;
    double threshold = 0;
    try {
      // If the property is missing, the dialog offers the configured threshold.
      predefined = Marathon.properties.getProperty("Marathon_Actions_pause_velocity_threshold",
          Double.toString(Marathon.options.pause_velocity_threshold));
    } catch (Exception e){
      predefined = Double.toString(Marathon.options.pause_velocity_threshold);
    }

    result =  (String) JOptionPane.showInputDialog(new JOptionPane(), "Please enter the pause velocity threshold in m/s",
						   "Detect Runs",JOptionPane.QUESTION_MESSAGE,null, null,  predefined);
    if(result == null) return;//the Cancel button pressed
    try {
      threshold = Double.parseDouble(result);
      //put property to properties file for the next time
      Marathon.properties.setProperty("Marathon_Actions_pause_velocity_threshold",result);
      Marathon.detectRuns(threshold);
    } catch(NumberFormatException e) {
      MessageEngine.newMessage("Can not decypher your input. Try again.", JOptionPane.ERROR_MESSAGE, "Error");
      return;
    } catch(Exception e) {
      MessageEngine.newMessage("Could not detect runs: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, "Error");
    }
  }//actionPerformed
}//DetectRunsAction

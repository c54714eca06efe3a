package edu.uci.marathon;

import java.io.Serializable;

/**

   Represents a data point

 */

public class DataPoint implements Serializable{
	private static final long serialVersionUID = 1L;
/**
 * Stays -1 after the no-argument constructor; the other fields start at 0.0.
 */
public int step;
  public double xCoordinate;
  public double yCoordinate;
  public double lCoordinate;
  public double hCoordinate;//value in the file with tags (h) or (p)
  public double time;//the measurement time in seconds
  public double velocity;//same as the velocity in the pointwise file.

  DataPoint(){
    step = -1;
  }

  DataPoint(int step, double xCoordinate, double yCoordinate){
    this.step = step;
    this.xCoordinate = xCoordinate;
    this.yCoordinate = yCoordinate;
  }
  
 

}//end DataPoint

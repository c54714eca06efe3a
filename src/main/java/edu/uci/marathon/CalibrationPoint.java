package edu.uci.marathon;

import java.io.Serializable;

/** A calibration point */

public class CalibrationPoint implements Serializable, Comparable
{
	/** Serial Version UID*/
	private static final long serialVersionUID = 1L;
	
	/** duration */
	public double d;
	
	/** probability or -ln(p) */
	public double prb;
	
	/** sigma of probability */
	public double sigma;
	
	/** Compare two points by duration
	 * 
	 *  @param o object to compare to
	 *  @return 1 if greater, -1 if lower, 0 - equal
	 */
	public int compareTo(Object o)
	{
		// Only duration is compared, so points with equal d compare equal whatever their prb and
		// sigma. Any other type throws ClassCastException.
		CalibrationPoint point = (CalibrationPoint)o;
		
		if(this.d < point.d)
			return -1;
		else if(this.d > point.d)
			return 1;
		else
			return 0;
	}
}

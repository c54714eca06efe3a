package edu.uci.marathon;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents all the information about a segment in the data file
 */
public class SegmentData implements Serializable {

	/** Generated serial version ID*/
	private static final long serialVersionUID = 1L;
	
	/** endpoints of this segment */
	public transient List<EndPoint> endPoints = new ArrayList<EndPoint>();
	
	/** Quality of the fit which created these data points */
	public double fitQuality;


	/**
	 * Removes an EndPoint from the segment. Adjusts the velocity of the
	 * preceding point to compensate for the removal.
	 * 
	 * @param i Index of the point to be removed
	 */
	void removeEndPoint(int i) {
		// Out-of-range indices are ignored without error.
		if ((i < 0) || (i >= endPoints.size())) return;
		endPoints.remove(i);
		// With no preceding point, or nothing left, there is no velocity to adjust.
		if ((i == 0) || (endPoints.size() == 0)) return;
		EndPoint left = endPoints.get(i - 1);
		// The removed point was last, so the left point is now the right boundary.
		if (i == endPoints.size()) { // right boundry point was removed
			left.velocity = 0;
			return;
		}
		EndPoint right = endPoints.get(i);
		// Velocity becomes the slope to the new right neighbour. For example, lCoordinate 2→5 over
		// time 1→3 gives 1.5. Equal times give an infinite or NaN value.
		left.velocity = (right.lCoordinate - left.lCoordinate);
		left.velocity /= (right.time - left.time);
	}

	/**
	 * Writes a serializable object to the output stream.
	 * 
	 * @param out output stream
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// endPoints is transient, so it is written by hand as a count followed by each point.
		// readObject must read them in the same order.
		out.defaultWriteObject();
		out.writeInt(endPoints.size());
		for (EndPoint ep : endPoints) {
			out.writeObject(ep);
		}
	}

	/**
	 * Reads a serializable object from the input stream.
	 * 
	 * @param in input stream
	 * @throws IOException thrown during de-serialization
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		// Field initializers do not run on deserialization, so the transient list is null here
		// until it is recreated.
		endPoints = new ArrayList<EndPoint>();
		int nPoints = in.readInt();
		for (int ii = 0; ii < nPoints; ++ii) {
			endPoints.add((EndPoint)in.readObject());
		}
	}
}

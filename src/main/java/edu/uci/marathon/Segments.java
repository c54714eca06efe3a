package edu.uci.marathon;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class stores the points that form segments of a fit.
 */
public class Segments implements Serializable {

	/** Generated serial version ID*/
	private static final long serialVersionUID = 1L;
	/**
	 * Holds its own copies of the fit points, so later changes to the caller's array do not affect
	 * it.
	 */
	private Point [] segments;
	private final boolean isScaled;
	private final double xScale, yScale;
	
	/**
	 * Constructor 
	 * 
	 * @param s the points of a fit
	 * @param numSegments
	 * @param scale
	 * @param xscale
	 * @param yscale
	 */
	public Segments(Point[] s, int numSegments, boolean scale,
						 					double xscale, double yscale) {
		isScaled = scale;
		xScale = xscale;
		yScale = yscale;
		// Only the first numSegments points are copied, so s must hold at least that many.
		segments = new Point[numSegments];
		for (int ii = 0; ii < numSegments; ++ii) {
			segments[ii] = new Point(s[ii]);
		}
	}
	
	/**
	 * Constructor using all the given points
	 * 
	 * @param s the points of a fit
	 * @param scale
	 * @param xscale
	 * @param yscale
	 */
	public Segments(Point[] s, boolean scale, double xscale, double yscale) {
		this(s, s.length, scale, xscale, yscale);		
	}
	
	public void getCopyUnscaled(Point[] dst) {
		// dst must be at least size() long. Slots beyond size() are left null.
		Arrays.fill(dst, null);
		for (int ii = 0; ii < segments.length; ++ii) {
			double x = segments[ii].x();
			double y = segments[ii].y();
			if (isScaled) {
				// Stored scaled points are multiplied back. For example, x 0.5 with xScale 200
				// gives 100.
				x *= xScale;
				y *= yScale;
			}
			dst[ii] = new Point(x, y);
		}
	}
	
	public Point[] getCopyUnscaled() {
		Point[] result = new Point[segments.length];
		getCopyUnscaled(result);
		return result;
	}

	public void getCopyScaled(Point[] dst) {
		Arrays.fill(dst, null);
		for (int ii = 0; ii < segments.length; ++ii) {
			double x = segments[ii].x();
			double y = segments[ii].y();
			if (isScaled == false) {
				// Unscaled points are divided by the scale. A zero scale gives infinite or NaN
				// coordinates.
				x /= xScale;
				y /= yScale;
			}
			// New Point objects are made, so callers may modify the result freely.
			dst[ii] = new Point(x, y);
		}
	}
	
	public Point[] getCopyScaled() {
		Point [] result = new Point[segments.length];
		getCopyScaled(result);
		return result;
	}
	
	public void getCopy(Point[] dst, boolean scaled) {
		if (scaled) getCopyScaled(dst);
		else	getCopyUnscaled(dst);
	}
	
	public Point[] getCopy(boolean scaled) {
		return scaled ? getCopyScaled() : getCopyUnscaled();
	}
	
	public int size() {
		return segments.length;
	}

}

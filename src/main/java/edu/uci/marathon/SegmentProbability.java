/*
 * Keeps, for the segment between breakpoints segment_idx and segment_idx+1 of a FittingData, a
 * window of data points it reaches and their log probabilities. initialize and update set the
 * window first_data_point..last_data_point. For LT data it covers points within xRange scaled
 * errors of the segment's x span; for other data it covers all points. The set methods store log
 * values at offsets into the window and add plain probabilities into the shared totals in fd.
 * assign must run before the other methods, since it supplies fd and both endpoints.
 */
package edu.uci.marathon;

import java.util.Arrays;

class SegmentProbability {
	/**
	 * Extra slots allocated past the window, so a window that grows slightly can reuse the array.
	 */
	static final int PADDING = 10;
	Point segment_start = null;
	Point segment_end = null;
	int first_data_point;
	int last_data_point;
	/**
	 * Indexed by data point index minus first_data_point; refilled with 1E300 each time the window
	 * is recomputed.
	 */
	private double[] log_VT_probabilities = new double[0];
	private double[] log_LT_probabilities = new double[0];
	private int data_length;
	private FittingData fd;
	
	SegmentProbability() { }
	
	SegmentProbability(FittingData fd, int segment_idx) {
		this();
		assign(fd, segment_idx);
	}
	
	void assign(FittingData fd, int segment_idx) {
		this.fd = fd;
		segment_start = fd.segments[segment_idx];
		// segment_idx+1 must be a valid index, so segment_idx can be at most segments.length-2.
		segment_end = fd.segments[segment_idx+1];
	}
	
	public boolean segmentChanged() {
		return (segment_start.isChanged() || segment_end.isChanged());
	}
	
	private int getLeftEdge() {
		double x0 = segment_start.x();
		double x1 = segment_end.x();
		double seg_left_edge = (x0 < x1) ? x0 : x1 ;
		double first_x = fd.dataPoints[0].x();
		double last_x = fd.dataPoints[fd.dataPoints.length-1].x();
		// Average spacing, used to guess an index before walking. For example, with x from 0 to
		// 100 over 50 points the spacing is 2, so a left edge at 31 first guesses index 15.
		double unit_width = (last_x - first_x)
		 			/fd.dataPoints.length;
		double left_edge = seg_left_edge - fd.xRange * fd.scale_x(fd.xError);
		if (left_edge <= first_x) return 0;
		// Returning the array length marks a window entirely to the right of the data; update
		// treats it as empty.
		if (left_edge > last_x) return fd.dataPoints.length;
		// The walks rely on ascending x. They end at the last point whose x is at most left_edge.
		int left_edge_index = Math.min((int)((left_edge-first_x)/unit_width),
				fd.dataPoints.length-1);
		while (fd.dataPoints[left_edge_index].x() < left_edge) left_edge_index++;
		while (fd.dataPoints[left_edge_index].x() > left_edge) left_edge_index--;
		return left_edge_index;
	}
	
	private int getRightEdge() {
		double x0 = segment_start.x();
		double x1 = segment_end.x();
		double seg_right_edge = (x0>x1) ? x0: x1 ;
		double first_x = fd.dataPoints[0].x();
		double last_x = fd.dataPoints[fd.dataPoints.length-1].x();
		double unit_width = (last_x-first_x)
								/fd.dataPoints.length;
		double right_edge = seg_right_edge + fd.xRange * fd.scale_x(fd.xError);
		if (right_edge < first_x) return -1;
		// Mirror of getLeftEdge: the walk ends at the first point whose x is at least right_edge,
		// and -1 marks a window left of all data.
		if (right_edge >= last_x) return fd.dataPoints.length-1;
		int right_edge_index =
			(int)((right_edge-first_x) / unit_width);
		while (fd.dataPoints[right_edge_index].x() > right_edge) right_edge_index--;
		while (fd.dataPoints[right_edge_index].x() < right_edge) right_edge_index++;
		return right_edge_index;
	}
	
	public void update(boolean not_nearest_left, boolean not_nearest_right) {
		// The window is recomputed only when a breakpoint of this segment has moved.
		if (!segmentChanged()) return;
		int dl, dr;
		// The window is narrowed only for LT data. Otherwise every data point is in reach.
		if (fd.dataType == FittingData.LT_DATA) {
			if (not_nearest_left) dl = 0;
			else dl = getLeftEdge();
			if (not_nearest_right) dr = fd.dataPoints.length-1;
			else dr = getRightEdge();
		}
		else {
			dl = 0;
			dr = fd.dataPoints.length-1;
		}
		// no data points within reach of this segment
		if ((dl==fd.dataPoints.length) || (dr==-1)) {
			// With -1 and -2, data_length becomes 0, giving an empty window.
			dl = -1;
			dr = -2;
		}
		// Before the window moves, every point in the old window is flagged in fd, so points this
		// segment stops covering are recomputed too. This loop must run before data_length and
		// first_data_point are overwritten.
		for (int x=0; x < data_length; x++)
			fd.updateFlags[first_data_point + x] = true;
		data_length = dr - dl + 1;
		first_data_point = dl;
		last_data_point = dr;
		// The LT buffer is needed when fitting LT and also for all XY data.
		if (fd.ts.getMyOptions().fit_LT || (fd.dataType == FittingData.XY_DATA)) {
			if (log_LT_probabilities.length < data_length)
				log_LT_probabilities = new double[data_length+PADDING];
			Arrays.fill(log_LT_probabilities, 1E300);
		}
		if (fd.ts.getMyOptions().fit_VT) {
			if (log_VT_probabilities.length < data_length)
				log_VT_probabilities = new double[data_length+PADDING];
			Arrays.fill(log_VT_probabilities, 1E300);
		}
	}
	
	/**
	 * Same window computation as update, but it always runs and does not flag the old window's
	 * points.
	 */
	public void initialize(boolean not_nearest_left, boolean not_nearest_right) {
		int dl, dr;
		if (fd.dataType == FittingData.LT_DATA) {
			if (not_nearest_left) dl = 0;
			else dl = getLeftEdge();
			if (not_nearest_right) dr = fd.dataPoints.length-1;
			else dr = getRightEdge();
		}
		else {
			dl = 0;
			dr = fd.dataPoints.length-1;
		}
		if ((dl==fd.dataPoints.length) || (dr==-1)) {
			dl = -1;
			dr = -2;
		}
		data_length = dr - dl + 1;
		first_data_point = dl;
		last_data_point = dr;
		if (fd.ts.getMyOptions().fit_LT || (fd.dataType == FittingData.XY_DATA)) {
			if (log_LT_probabilities.length < data_length)
				log_LT_probabilities = new double[data_length+PADDING];
			Arrays.fill(log_LT_probabilities, 1E300);
		}
		if (fd.ts.getMyOptions().fit_VT) {
			if (log_VT_probabilities.length < data_length)
				log_VT_probabilities = new double[data_length+PADDING];
			Arrays.fill(log_VT_probabilities, 1E300);
		}
	}
	
	/**
	 * i is an absolute data point index inside the window. prb is added to the shared total, so
	 * segments whose windows overlap all add to the same point.
	 */
	public void setLTPrb(double prb, double log_prb, int i) {
		log_LT_probabilities[i-first_data_point] = log_prb;
		fd.LTProbabilities[i] += prb;
	}
	
	public void setVTPrb(double prb, double log_prb, int i) {
		log_VT_probabilities[i-first_data_point] = log_prb;
		fd.VT_probabilities[i] += prb;
	}

	public double getLTPrb(int i) {
		return log_LT_probabilities[i-first_data_point];
	}

	public double getVTPrb(int i) {
		return log_VT_probabilities[i-first_data_point];
	}
	
}

package edu.uci.marathon;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the time series being fit including the dataPoints, segments and the data points.
 */
public class FittingData {

    /**
     * When options.fit_VT is off this is the caller's own array; otherwise it is a new array of
     * VTPoint objects built from the caller's points.
     */
    public Point[] dataPoints; // corresponding x-es are time_stamps.
    public double[] log_likelihood_point = new double[0];
    public final TrackingSeries ts;
    public final Options options;

    public boolean reset; // reset in initialize() and scale() and restore()
    public final int dataType; // to indicate what is this data -- XY or LT signal
    public double logLTProbability;
    public double logVTProbability;
    public double logLikelihoodProbability;
    public double logPriorProbability;
    public double logProbability; // final global probability
    SegmentProbability[] segmentProbabilities; // reassigned in this.initialize()
    public Point segments[];// best estimation of the vertexes (temporary during optimization)
    public int nVertexes; // number of vertexes of the current estimation
    double xRange = 0;
    double LTProbabilities[];
    double lengths[];
    double VT_probabilities[];
    double distances[];
    boolean updateFlags[]; // which data points need their probabilities updated
    /**
        x_error -- the estimated precision of the x values in raw data (em, seconds ...)
    */
    public final double xError;
    public final double yError;

    /**
     * Length of segments, lengths and segmentProbabilities; never below nVertexes, grows in steps
     * of initial_capacity and never shrinks.
     */
    private int currentCapacity;

    double d_min; // minimal segment size
    double d_max; // maximal segment size
    double d_norm; // normalization coefficient
    double d_log_norm; // its logarithm
    double d_lambda; // parameter of segment length prior log probability
    double ep_delta; // elastic energy convergence scale
    double ep_norm; // elastic energy normalization coefficient
    double ep_log_norm; // its logarithm
    public static final int NULL_SEGMENT = -1;
    public static final int XY_DATA = 1;
    public static final int LT_DATA = 2;

    /**
     * true if this data has been scaled; only set in scale() and restore()
     */
    private boolean isScaled;

    /**
     * The scale factor, x_new = x_raw / x_sf; note that y_error and x_error can be large +/-
     */
    private double xScaleFactor;
    private double yScaleFactor;

    public FittingData(Point[] dataPoints,
        List<Point> segments,
        TrackingSeries ts,
        int dataType) {
        // dataPoints must hold at least one point, because index 0 and the last index are read
        // unconditionally below.
        this.ts = ts;
        this.options = ts.getMyOptions();
        this.dataType = dataType;

        int nPoints = dataPoints.length;
        nVertexes = segments.size();
        // LT data keeps time_error on x; XY data uses coordinate_error on both axes. These errors
        // become the scale factors in scale().
        if(dataType == XY_DATA){
           this.xError = this.options.coordinate_error;
           this.yError = this.options.coordinate_error;
        }else{ // lifetime data
            this.xError = this.options.time_error;
            this.yError = this.options.coordinate_error;
        }

        if (!options.fit_VT) {
            this.dataPoints = dataPoints;
        } else {

            // Deal with V_T values.
            this.dataPoints = new VTPoint[nPoints];
            // The first point has no predecessor, so its velocity and deviation are set to zero.
            this.dataPoints[0] = new VTPoint(dataPoints[0]);
            ((VTPoint)(this.dataPoints[0])).v = 0;
            ((VTPoint)(this.dataPoints[0])).sv = 0;

            for (int i = 1; i < nPoints; i++) {
                this.dataPoints[i] = new VTPoint(dataPoints[i]);
                // the velocity is the derivative
                double dy = dataPoints[i].y() - dataPoints[i - 1].y();
                // Neighbouring points need distinct x, since a dx of zero makes v and sv infinite
                // or NaN. Example: dy = 1 and dx = 2 give v = 0.5 and sv = sqrt(2 * 1.25) / 2 ≈
                // 0.79.
                double dx = dataPoints[i].x() - dataPoints[i - 1].x();
                // found velocity v(t_i) = (Y(t_i)-Y(t_(i-1)) / (t_i - t_(i-1) )
                ((VTPoint)(this.dataPoints[i])).v = dy / dx;
                // find velocity deviation sv(t_i) = \sqrt{ 2* (1+v(t_i)^2)}/ (t_i - t_(i-1))
                ((VTPoint)(this.dataPoints[i])).sv =
                    Math.sqrt(2.0 * (1.0 + (dy / dx) * (dy / dx))) / dx;
            } // for
        }//if

        /*
          probabilities and initial data structures, all neighboring segments share the probability value at data points
         */
        updateFlags = new boolean[nPoints];
        // LTProbabilities exists only for fit_LT or XY data, and VT_probabilities only for fit_VT
        // on non-XY data; other combinations leave them null.
        if (options.fit_LT || (dataType == XY_DATA)) {
            LTProbabilities = new double[nPoints];
        }
        if (options.fit_VT && (dataType != XY_DATA)) {
            VT_probabilities = new double[nPoints];
        }

        // each vertex corresponds to a segment;
        currentCapacity = Options.initial_capacity;

        // Round capacity up in whole steps, e.g. a step of 10 and 23 vertices gives 30. The step
        // must be positive or this loop never ends.
        while (currentCapacity < nVertexes) {
            currentCapacity += Options.initial_capacity;
        }

        this.segments = new Point[currentCapacity];
        lengths = new double[currentCapacity];
        segmentProbabilities = new SegmentProbability[currentCapacity];
        // Every slot gets its own object, so more vertices need no allocation until capacity is
        // reached.
        for(int j=0;j<currentCapacity;j++)
            segmentProbabilities[j] = new SegmentProbability();
        int index = 0;
        for (Iterator<Point> it = segments.iterator(); it.hasNext(); ) {
            this.segments[index++] = new Point(it.next());
        }

        isScaled = false;
        // initialize() runs before the prior constants below are set; recompute() must come after
        // d_min, d_max and d_lambda are known.
        initialize();

        /**
         * Now first initialize the prior probability for track length
         */

        this.d_min = options.restrict_duration ?
                                  options.minimum_duration : options.time_step;
        int n = dataPoints.length - 1;
        // d_max is the full x span of the data, from the first point to the last.
        this.d_max = dataPoints[n].x() - dataPoints[0].x();
        this.d_lambda = options.time_error / options.negative_time_penalty;

        /*
         * finally, initialize the elastic energy probability
         */
        this.ep_delta = options.time_step;
        // Example: time_step 0.5 gives ep_norm 1 and ep_log_norm 0.
        this.ep_norm = 1.0 / (2.0 * ep_delta);
        this.ep_log_norm = Math.log(ep_norm);

        // finally recompute the overall length probability
        recompute();

    }

    /**
     * Add a segment and all related data to the structure. Can be optimized.
     *
     * @param index int, new segment is placed at this index
     * @param p Point -- new segment
     */
    public void addSegment(int index, Point p) {
        // index must lie in 0..nVertexes. The old array is kept because growing replaces segments
        // with an empty one, and the copies below must read from the old array.
        Point[] oldSegments = this.segments; // for copying

        // Growing discards the contents of lengths and segmentProbabilities and fills the latter
        // with fresh objects, which initialize() then reassigns.
        if (currentCapacity == nVertexes) { // we need to extend the buffer!
            currentCapacity += Marathon.options.initial_capacity;
            // extend segments-related buffers
            lengths = new double[currentCapacity];
            segmentProbabilities = new SegmentProbability[currentCapacity];
            for(int j=0;j<currentCapacity;j++)
                segmentProbabilities[j] = new SegmentProbability();
            segments = new Point[currentCapacity];
        }

        if (index > 0) {
            System.arraycopy(oldSegments, 0, segments, 0, index);
        }

        if (index < nVertexes) {
            // Shift the tail right by one. System.arraycopy handles the overlap when source and
            // destination are the same array.
            System.arraycopy(oldSegments, index, segments, index + 1,
                             nVertexes - index);
        }

        segments[index] = p;
        nVertexes++;
        initialize();
    }

    /**
     * Remove a segment and all related data from the structure.
     *
     * @param index int
     */
    public void removeSegment(int index) {

        // index must lie in 0..nVertexes-1; later vertices move left by one and capacity never
        // shrinks.
        if (index < nVertexes - 1) {
            System.arraycopy(segments, index + 1, segments, index,
                             nVertexes - index - 1);
        }

        nVertexes--;
        // Clear the vacated slot so no stale vertex stays beyond nVertexes.
        segments[nVertexes] = null;

        initialize();
    }

    /**
     * Set the segments of this data.
     *
     * @param segmentPoints Segments
     */
    public void setSegments(Segments segmentPoints) {
        // Buffers are only replaced when too small. Their old contents are dropped because getCopy
        // refills segments and initialize() reassigns the probabilities.
        if (currentCapacity < segmentPoints.size()) {
            while (currentCapacity < segmentPoints.size()) {
                currentCapacity += Marathon.options.initial_capacity;
            }

            lengths = new double[currentCapacity];
            segments = new Point[currentCapacity];
            segmentProbabilities = new SegmentProbability[currentCapacity];
            for(int j=0;j<currentCapacity;j++)
                segmentProbabilities[j] = new SegmentProbability();
        }

        nVertexes = segmentPoints.size();
        segmentPoints.getCopy(segments, isScaled);
        initialize();
    }

    /**
     *
     * @return Segments
     */
    public Segments getSegments() {
        return new Segments(segments, nVertexes, isScaled, xError, yError);
    }

    /**
     * scale uses xError and yError to scale the data to unit variances.
     */
    public void scale() {
        // A second call would divide by the factors again, so it is refused with a message and
        // nothing changes.
        if (isScaled) {
            System.err.println("Error in FittingData.scale: Attempting to scale data twice!");
            return;
        }
        int i;

        // With no data points nothing changes and isScaled stays false.
        if (dataPoints.length == 0) {
            return;
        }
        // The factors are the errors themselves, so a zero error makes scaled coordinates infinite
        // or NaN. Example: xError 0.1 turns x = 3 into 30.
        xScaleFactor = xError;
        yScaleFactor = yError;
        for (i = 0; i < dataPoints.length; i++) {
            double nx = (dataPoints[i].x()) / xScaleFactor;
            double ny = (dataPoints[i].y()) / yScaleFactor;
            dataPoints[i].equals(nx, ny);
        }
        // v and sv are rebuilt from the scaled coordinates, because sv is not a plain multiple of
        // its old value.
        if (options.fit_VT) {
            // Recompute V_T values.  Possible efficiency worry!
            // renormalizing dataPoints[0].v = 0 and sv = 0
            ((VTPoint)(dataPoints[0])).v = 0;
            ((VTPoint)(dataPoints[0])).sv = 0;

            for (i = 1; i < dataPoints.length; i++) {
                double dy = dataPoints[i].y() -
                                       dataPoints[i - 1].y();
                double dx = dataPoints[i].x() -
                                       dataPoints[i - 1].x();
                ((VTPoint)(dataPoints[i])).v = dy / dx;
                ((VTPoint)(dataPoints[i])).sv = Math.sqrt(
                         2.0 * (1.0 + (dy / dx) * (dy / dx))) / dx;
            }
        }

        for (i = 0; i < nVertexes; i++) {
            // segment points are scaled
            double nx = segments[i].x() / xScaleFactor;
            double ny = segments[i].y() / yScaleFactor;
            segments[i].equals(nx, ny);
        }

        // here we scale all slopes and constants (at least in the initialization)
        d_min /= xScaleFactor;
        d_max /= xScaleFactor;
        d_lambda /= xScaleFactor;
        ep_delta /= xScaleFactor;
        ep_norm = 1.0 / (2.0 * ep_delta);
        ep_log_norm = Math.log(ep_norm);

        // recompute() must follow the new d_min, d_max and d_lambda; the flags are set last.
        recompute();
        isScaled = true;
        reset = true;
    }

    /**
     * Undo scale and recompute V_T values
     */
    public void restore() {
        int i;
        // Unscaled data is left untouched, so a second restore() has no effect.
        if (!isScaled) {
            return;
        }

        // Multiplying back may differ from the raw values by floating-point rounding.
        for (i = 0; i < dataPoints.length; i++) {
            double nx = (dataPoints[i].x()) * xScaleFactor;
            double ny = (dataPoints[i].y()) * yScaleFactor;
            dataPoints[i].equals(nx, ny);
        }
        if (options.fit_VT) {
            // Recompute V_T values.  Possible efficiency worry!
            // renormalizing dataPoints[0].v = 0 and sv = 0
            ((VTPoint)(dataPoints[0])).v = 0;
            ((VTPoint)(dataPoints[0])).sv = 0;

            for (i = 1; i < dataPoints.length; i++) {
                double dy = dataPoints[i].y() -
                                       dataPoints[i - 1].y();
                double dx = dataPoints[i].x() -
                                       dataPoints[i - 1].x();
                ((VTPoint)(dataPoints[i])).v = dy / dx;
                ((VTPoint)(dataPoints[i])).sv = Math.sqrt(
                         2.0 * (1.0 + (dy / dx) * (dy / dx))) / dx;
            }
        }

        for (i = 0; i < nVertexes; i++) {
            // segment points are restored
            double nx = segments[i].x() * xScaleFactor;
            double ny = segments[i].y() * yScaleFactor;
            segments[i].equals(nx, ny);
        }

        // here we restore all slopes and constants (at least in the initialization)
        d_min *= xScaleFactor;
        d_max *= xScaleFactor;
        d_lambda *= xScaleFactor;
        ep_delta *= xScaleFactor;
        ep_norm = 1.0 / (2.0 * ep_delta);
        ep_log_norm = Math.log(ep_norm);

        recompute();
        isScaled = false;
        reset = true;
    }

    /**
     *
     * @return boolean
     */
    public boolean isScaled() {
        return isScaled;
    }

    /**
     *
     * @param x double
     * @return double
     */
    public double scale_x(double x) {
        // Identity when unscaled, so 1.0 / scale_x(1) is xScaleFactor when scaled and 1 otherwise.
        if (!isScaled) {
            return x;
        }
        return x / xScaleFactor;
    }

    /**
     *
     * @param y double
     * @return double
     */
    public double scale_y(double y) {
        if (!isScaled) {
            return y;
        }
        return y / yScaleFactor;
    }

    /**
     * Rebuilds per-segment state after any change to the vertex list; it does not touch the d_ and
     * ep_ constants.
     */
    private void initialize() {
        int i;
        // each vertex corresponds to a segment
        for (i = 0; i < nVertexes - 1; i++) {
            // Only nVertexes - 1 segments exist; with fewer than two vertices none are assigned.
            segmentProbabilities[i].assign(this, i);
        }

        // WARNING this should not be duplicated here!
        if (dataType == LT_DATA) {
            // xRange is kept in x-error units: it is divided by xError when the data is unscaled,
            // and it is never below 1.
            xRange = Distance.maxYDistance(this) * options.
                    significance_range;
            if (!isScaled) {
                xRange = xRange / xError;
            }
            if (xRange < 1) {
                xRange = 1;
            }
        }

        setRanges();

        // Cached log probabilities are pushed to 1E300 until they are computed again.
        this.logVTProbability = 1E300;
        this.logLTProbability = 1E300;
        this.logPriorProbability = 1E300;

        reset = true;
    }

    /**
     * Recompute all normalization constants and probability values in this FittingData structure.
     */
    private void recompute() {
        // first recompute the segment length probability normalization constants
        d_norm = 1.0 / (2.0 * d_lambda + d_max - d_min);
        // Example: d_lambda 1, d_max 10 and d_min 2 give d_norm 0.1 and d_log_norm ≈ -2.30.
        d_log_norm = Math.log(d_norm);
    }


    /**
     * This function calculates probability boundaries of the array x.
     * Should be called every time when the vertex positions are changed.
     */
    public void setRanges() {

        // The number of segments.
        int nSegments = nVertexes - 1;
        // Fewer than two vertices means no segment; the update flags are then left as they were.
        if (nSegments < 1) {
            return;
        }

        // if there is only one segment do something different
        if (nSegments == 1) {
            // A single segment is both the first and the last.
            segmentProbabilities[0].initialize(true, true);
        } else {

            // Find the range on the first segment.
            segmentProbabilities[0].initialize(true, false);

            // Find the range on all segments in between
            //    the first and last.
            int s;
            // Interior segments are 1 .. nSegments - 2; the last one is initialized
            // separately below.
            for (s = 1; s < nSegments - 1; s++) {
                segmentProbabilities[s].initialize(false, false);
            }

            // Find the range on the last segment.
            segmentProbabilities[nSegments - 1].initialize(false, true);
        }

        // Clear all the update flags.
        Arrays.fill(updateFlags, false);

    }

    /**
     * This function is called whenever we are able to lower the
     * log likelihood probability. When this happens some of the
     * data point probabilities will need to be recalculated. For example,
     * when segment 2 is moves, only data point 1 and 2 will need to be
     * recalculated. Data point 3 will get its probability either from
     * segment 2 or 3. Segment 2 is still in effect, so it will need
     * updating.
     *
     */
    public void updateRanges() {
        // find out which segment ranges need to be updated
        // notice if earlier update changes range
        // for current array. (This is good.)
        int nSegments = nVertexes - 1;

        // go through each segment and update it

        if (nSegments == 1) {
            // There is only one segment.
            segmentProbabilities[0].update(true, true);
        } else {

            // update the first segment.
            segmentProbabilities[0].update(true, false);

            // On each segment.
            for (int i = 1; i < nSegments - 1; i++) {
                segmentProbabilities[i].update(false, false);
            }

            // Update the last segment.
            segmentProbabilities[nSegments - 1].update(false, true);
        }

        // Finally update the data point original probabilities.
        // WARNING perhaps redundant, update it somewhere else
        for (int i = 0; i < dataPoints.length; i++) {
            // Each flagged point is recomputed once and its flag cleared. Its value is the sum of
            // exp(-p) over unchanged segments whose data range covers it.
            if (updateFlags[i]) {
                updateFlags[i] = false;

                // Update the LT probability.
                if (options.fit_LT || (dataType == XY_DATA)) {
                    // Reset before summing, so a point covered by no unchanged segment ends at 0.
                    LTProbabilities[i] = 0.0;
                    for (int s = 0; s < nSegments; s++) {
                        SegmentProbability seg = segmentProbabilities[s];
                        if (!seg.segmentChanged()) {
                            if ( (seg.first_data_point <= i) &&
                                (seg.last_data_point >= i)) {
                                LTProbabilities[i] += Math.exp( -
                                    seg.getLTPrb(i));
                            }
                        }
                    }
                }

                // Update the V-T probability.
                if (options.fit_VT && (dataType != XY_DATA)) {
                    VT_probabilities[i] = 0;
                    for (int s = 0; s < nSegments; s++) {
                        SegmentProbability seg = segmentProbabilities[s];
                        if (!seg.segmentChanged()) {
                            if ( (seg.first_data_point <= i) &&
                                (seg.last_data_point >= i)) {
                                VT_probabilities[i] += Math.exp( -
                                    seg.getVTPrb(i));
                            }
                        }
                    }
                }

            }
        }

    }
}

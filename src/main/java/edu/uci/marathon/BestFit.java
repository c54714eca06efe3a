package edu.uci.marathon;

import edu.uci.marathon.generators.MSGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.JOptionPane;

/**
 * This class is related to the original kymograph analysis by parts of segmental increasing/decreasing
 * attached to the microtubule.
 * Contains static methods for fitting MT and movement of small particles along the MT in
 * individual tracking series.
 *
 */
public class BestFit {

    /**
     * Relative divergence threshold for removal candidates in refineSegments: min + 0.1 * (median
     * - min).
     */
    private static final double REFINING_THRESHOLD = 0.1;

    /**
     * Static methods only; no instances.
     */
    private BestFit() {
    }

    /**
     * Finds a base microtubule of the trackingSeries.
     * Assumption: all the data points in the set belong to the same
     * microtubule.
     * Note: it uses fitting parameters from trackingSeries.options, not marathon.options
     */
    public static boolean findMicroTubule(TrackingSeries trackingSeries) {


        // The array is sized from getNPoints(), which must equal the number of entries in
        // getTrackingData(). Otherwise the fill loop below overruns it or leaves null entries.
        Point[] dataPoints = new Point[trackingSeries.getNPoints()];
        List<Point> mtSegments = new ArrayList<>(2);

        // If there have been exceptions on data reading, or there is no data file loaded, return
        if (!trackingSeries.haveData()) {
            return false;
        }

        // determine the starting point for the approximation
        Iterator<DataPoint> dataPointIterator = trackingSeries.getTrackingData().iterator();

        // At least one data point is needed, because next() on an empty iterator throws.
        DataPoint dataPoint = dataPointIterator.next();
        int i = 0;
        double leftmostPointX = dataPoint.xCoordinate * trackingSeries.getMyOptions().x_resolution; //First Point
        double rightmostPointX = leftmostPointX;
        double leftmostPointY = dataPoint.yCoordinate * trackingSeries.getMyOptions().y_resolution;
        double rightmostPointY = leftmostPointY;

        double sumX = leftmostPointX;
        double sumY = leftmostPointY;

        double largestSeparation = 0.;
        dataPoints[i] = new Point(leftmostPointX, leftmostPointY);

        // Find out the point farthest from the first one,
        // find out the sum of the x components (and y) of coordinates of all the data points.
        while (dataPointIterator.hasNext()) {
            dataPoint = dataPointIterator.next();

            i++;
            double nextX = dataPoint.xCoordinate * trackingSeries.getMyOptions().x_resolution;
            double nextY = dataPoint.yCoordinate * trackingSeries.getMyOptions().y_resolution;
            // This is the squared distance from the first point, used only for comparison, so no
            // square root is needed. The farthest point becomes the other end of the starting
            // segment.
            double separation = (leftmostPointX - nextX) * (leftmostPointX - nextX)
                    + (leftmostPointY - nextY) * (leftmostPointY - nextY);
            if (largestSeparation < separation) {
                rightmostPointX = nextX;
                rightmostPointY = nextY;
                largestSeparation = separation;
            }
            sumX += nextX;
            sumY += nextY;
            dataPoints[i] = new Point(nextX, nextY);
        }
        //Determine the average value of the x component of the coordinates of all the data points
        double averageX = sumX / (i + 1);
        double averageY = sumY / (i + 1);
        //ensure that mtSegBeg is to the left of mtSegEnd
        if (rightmostPointX < leftmostPointX) {
            double temp = rightmostPointX;
            rightmostPointX = leftmostPointX;
            leftmostPointX = temp;
            temp = rightmostPointY;
            rightmostPointY = leftmostPointY;
            leftmostPointY = temp;
        }

        final double xDifference = rightmostPointX - leftmostPointX;
        final double yDifference = rightmostPointY - leftmostPointY;
        Point mtSegBeg;
        Point mtSegEnd;
        if (trackingSeries.getMyOptions().mt_angle_type != Options.Constant.MT_ANGLE_FIXED) {
            //the first and last points are chosen to be at a distance 2*xDiff and 2*yDiff
            //before the leftmost point and after the rightmost point, respectively.
            //This gives a reasonably large segment to start with
            mtSegBeg = new Point(leftmostPointX - 2.0 * xDifference, leftmostPointY - 2.0 * yDifference);
            mtSegEnd = new Point(rightmostPointX + 2.0 * xDifference, rightmostPointY + 2.0 * yDifference);
        } else {
            //use the fixed MT angle from the options, centered at the average position
            double tangentMT = Math.tan(trackingSeries.getMyOptions().mt_angle);
            // halfLength is the x half-extent of a line of length 5 * span at the fixed angle,
            // since 1 / sqrt(1 + tan^2) is the cosine. For a span of 2 and angle 0, halfLength is
            // 5 and the segment length is 10.
            final double halfLength = 2.5 * Math.sqrt(xDifference * xDifference + yDifference * yDifference)
                    / Math.sqrt(1. + tangentMT * tangentMT);
            mtSegBeg = new Point(averageX - halfLength, averageY - tangentMT * halfLength);
            mtSegEnd = new Point(averageX + halfLength, averageY + tangentMT * halfLength);
        }

        // This condition must match the one at the minimization below: the series takes the
        // DoublePoint start exactly when it goes through Optimizer.findMT.
        if (((trackingSeries.getMyOptions().mt_angle_type == Options.Constant.MT_ANGLE_AVERAGE) && i > trackingSeries.getMyOptions().mt_angle_step)
                || (trackingSeries.getMyOptions().mt_angle_type == Options.Constant.MT_ANGLE_FIXED)) {
            // convert mtSegBeg and mtSegEnd into a DoublePoint object
            mtSegBeg = new DoublePoint(mtSegBeg, mtSegEnd);
        }

        mtSegments.add(mtSegBeg);
        mtSegments.add(mtSegEnd);

        FittingData fittingData = new FittingData(dataPoints, mtSegments, trackingSeries, FittingData.XY_DATA);

        //scale the data points
        fittingData.scale();

        double gain = 0.;
        {
            //Now, minimize the distance
            if (((trackingSeries.getMyOptions().mt_angle_type == Options.Constant.MT_ANGLE_AVERAGE) && i > trackingSeries.getMyOptions().mt_angle_step)
                    || (trackingSeries.getMyOptions().mt_angle_type == Options.Constant.MT_ANGLE_FIXED)) {
                double tangentMT = 0;
                int mt_iy;

                if (trackingSeries.getMyOptions().mt_angle_type == Options.Constant.MT_ANGLE_AVERAGE) {   //average MT angle
                    mt_iy = trackingSeries.getMyOptions().mt_angle_step;
                    double vt1 = 0.0;
                    double vt2 = 0.0;

                    // The loop runs from k = 0 to i - mt_iy, so it pairs each point with the one
                    // mt_iy later. The guard above (i > mt_angle_step) ensures there are at least
                    // two pairs.
                    for (int k = 0; k <= i - mt_iy; ++k) {
                        double deltaX = dataPoints[k + mt_iy].x() - dataPoints[k].x();
                        double deltaY = dataPoints[k + mt_iy].y() - dataPoints[k].y();
                        // atan folds each direction into (-pi/2, pi/2), so a pair moving backwards
                        // counts with the same angle as one moving forwards. A zero deltaX gives
                        // plus or minus pi/2, and a zero deltaY with zero deltaX gives NaN.
                        final double angle = Math.atan(deltaY / deltaX);
                        vt1 += Math.sin(angle);//numerator for MT angle;
                        vt2 += Math.cos(angle);//denominator for MT angle;
                    }
                    // The ratio of summed sines to summed cosines is the tangent of the mean
                    // direction. Angles 0 and 90 degrees give vt1 = vt2 = 1, so tangent 1, which
                    // is 45 degrees.
                    tangentMT = vt1 / vt2;
                } else {
                    tangentMT = Math.tan(trackingSeries.getMyOptions().mt_angle);
                }
                final double distance = Math.sqrt((mtSegEnd.x() - mtSegBeg.x()) * (mtSegEnd.x() - mtSegBeg.x())
                        + (mtSegEnd.y() - mtSegBeg.y()) * (mtSegEnd.y() - mtSegBeg.y())); //length of MT
                final double tolerance = fittingData.options.XY_tolerance;
                final double d = fittingData.options.XY_d;
                final double step = fittingData.options.XY_step;
                final double accuracy = fittingData.options.XY_accuracy;

                gain = Optimizer.findMT(fittingData, tolerance, d, step, accuracy,
                        tangentMT, distance);
            } else {
                /*
                 * minimize the distance.
                 * gain is negative ln() (-ln()) of probability to observe the given set of points with
                 * the MT at the found position.
                 *
                 * The exception is not thrown up: an error message about the problematic file
                 * is shown instead.
                 */
                try {
                    gain = Optimizer.minimizeDistance(fittingData,
                            fittingData.options.XY_tolerance,
                            fittingData.options.XY_d,
                            fittingData.options.XY_step,
                            fittingData.options.XY_accuracy,
                            0, 2); // indices to the input array of joints, this should be the beginning and end of the array!!!

                } catch (OptimizerException e) {
                    MessageEngine.newMessage("Could not detect the microtubule for the file "
                            + trackingSeries.getDataFile().getName() + ". \n The error message was: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, "Error");
                    return false;
                }
            }
        }

        Debug.println("MT Probability: " + gain);

        // restore the trackingSeries vertex information from the scaled fittingData
        fittingData.restore();

        // build the microtubule
        Point[] mt_segments = fittingData.getSegments().getCopyUnscaled();

        MicroTubule microTubule = new MicroTubule(mt_segments[0].x(), mt_segments[0].y(), mt_segments[1].x(), mt_segments[1].y());

        if (trackingSeries.getMyOptions().file_format == Options.Constant.FILE_FORMAT_NEW) {
            // in the new format, flip the MT if neccessary
            // to agree with the MT direction stored in the tracking series
            double scalProduct = microTubule.dx * trackingSeries.xMTdirection + microTubule.dy * trackingSeries.yMTdirection;
            if (scalProduct < 0) {
                microTubule = new MicroTubule(mt_segments[1].x(), mt_segments[1].y(),
                        mt_segments[0].x(), mt_segments[0].y());
            }

            // A near-zero scalar product means the fitted MT is almost perpendicular to the stored
            // direction, so the flip decision above is unreliable.
            if (Math.abs(scalProduct) < 0.1) {
                Debug.println("Warning: low scalar product. Microtubule direction might be wrong");
            }
        }

        Debug.println("MT: a=" + microTubule.a + " b=" + microTubule.b);

        /*
         * Ok. We found the microtubule. Now, time calculate the positions of data points
         * along it.
         */


        trackingSeries.setMT(microTubule);

        // find the distance and the direction traveled by the
        // transported particle
        synchronized (trackingSeries) {
            dataPointIterator = trackingSeries.getTrackingData().iterator();
            double x_b_shift;
            double y_b_shift;
            double delta;
            double first_delta;

            dataPoint = dataPointIterator.next();

            x_b_shift = dataPoint.xCoordinate * trackingSeries.getMyOptions().x_resolution;
            y_b_shift = dataPoint.yCoordinate * trackingSeries.getMyOptions().y_resolution;

            // Projection of the first point onto the MT line through (x_b, y_b) along (dx, dy).
            // Its value becomes the origin for all l-coordinates.
            delta = microTubule.dx * (x_b_shift - microTubule.x_b) + microTubule.dy * (y_b_shift - microTubule.y_b);
            // position of the first point along the MT; l-coordinates are measured from it
            first_delta = delta;

            x_b_shift = microTubule.x_b + delta * microTubule.dx;
            y_b_shift = microTubule.y_b + delta * microTubule.dy;

            dataPoint.hCoordinate = Math.sqrt((dataPoint.xCoordinate * trackingSeries.getMyOptions().x_resolution - x_b_shift) *
                    (dataPoint.xCoordinate * trackingSeries.getMyOptions().x_resolution - x_b_shift) +
                    (dataPoint.yCoordinate * trackingSeries.getMyOptions().y_resolution - y_b_shift) *
                            (dataPoint.yCoordinate * trackingSeries.getMyOptions().y_resolution - y_b_shift));

            microTubule.maxDistance = dataPoint.hCoordinate;

            // The first point's h is stored here before its sign is applied on the next lines, so
            // both values hold a magnitude.
            microTubule.distance = dataPoint.hCoordinate;

            dataPoint.lCoordinate = 0.0;

            if (dataPoint.xCoordinate * trackingSeries.getMyOptions().x_resolution - x_b_shift +
                    dataPoint.yCoordinate * trackingSeries.getMyOptions().y_resolution - y_b_shift < 0)
                dataPoint.hCoordinate = -dataPoint.hCoordinate;
            while (dataPointIterator.hasNext()) {
                dataPoint = dataPointIterator.next();
                double nextDataPointX = dataPoint.xCoordinate * trackingSeries.getMyOptions().x_resolution;
                double nextDataPointY = dataPoint.yCoordinate * trackingSeries.getMyOptions().y_resolution;

                delta = microTubule.dx * (nextDataPointX - microTubule.x_b) + microTubule.dy * (nextDataPointY - microTubule.y_b);

                double nextOnMicroTubuleX = microTubule.x_b + delta * microTubule.dx;
                double nextOnMicroTubuleY = microTubule.y_b + delta * microTubule.dy;

                // l is measured from the projection of the first point, which is why the first
                // point gets l = 0 above. Example: projections 3.0 and 5.5 give l = 2.5 for the
                // second point.
                dataPoint.lCoordinate = delta - first_delta;
                dataPoint.hCoordinate = Math.sqrt((nextDataPointX - nextOnMicroTubuleX) * (nextDataPointX - nextOnMicroTubuleX)
                        + (nextDataPointY - nextOnMicroTubuleY) * (nextDataPointY - nextOnMicroTubuleY));

                // The unsigned h is added before the sign is applied, so distance ends up as the
                // mean perpendicular distance over getNPoints() points.
                microTubule.distance += dataPoint.hCoordinate;

                if (microTubule.maxDistance < dataPoint.hCoordinate) {
                    //remember the largest h-coordinate
                    microTubule.maxDistance = dataPoint.hCoordinate;

                }
                // The h sign follows the sign of the summed x and y offsets from the foot point.
                // Points on opposite sides of the MT therefore get opposite signs in this
                // convention.
                if (nextDataPointX - nextOnMicroTubuleX + nextDataPointY - nextOnMicroTubuleY < 0) {
                    dataPoint.hCoordinate = -dataPoint.hCoordinate;
                }
            }
            microTubule.distance /= trackingSeries.getNPoints();

            //Flip the l-coordinates
            dataPointIterator = trackingSeries.getTrackingData().iterator();

            DataPoint nextDataPoint = null;
            int flip = 1;

            // Only the old file format is flipped. The XOR makes flip -1 when the sign of l at
            // maxDistanceIndex disagrees with the sign of maxDistance * directionFlag.
            if (trackingSeries.getMyOptions().file_format == Options.Constant.FILE_FORMAT_OLD
                    && ((trackingSeries.getTrackingData().get(trackingSeries.maxDistanceIndex).lCoordinate > 0)
                    ^ (trackingSeries.maxDistance * trackingSeries.directionFlag > 0)))
                flip = -1;

            while (dataPointIterator.hasNext()) {
                // dataPoint lags one step behind nextDataPoint. It is null on the first pass, so
                // the first iteration only flips and computes nothing.
                dataPoint = nextDataPoint;
                nextDataPoint = dataPointIterator.next();
                nextDataPoint.lCoordinate *= flip;
                nextDataPoint.hCoordinate *= flip;
                if (dataPoint != null) {
                    // Velocity is the forward difference to the next point: (l[k+1] - l[k]) /
                    // (t[k+1] - t[k]). Both points have already been flipped at this stage,
                    // because the lagging point was flipped in the previous iteration. Equal times
                    // give an infinite or NaN velocity.
                    dataPoint.velocity = nextDataPoint.lCoordinate - dataPoint.lCoordinate;
                    dataPoint.velocity /= (nextDataPoint.time - dataPoint.time);
                }
            }
            //the velocity of the last point is set by default to 0.0
            nextDataPoint.velocity = 0.0;
        }
        return true;
    }

    public static boolean findSegments(TrackingSeries trackingSeries) throws OptimizerException, NoCalibrationException {

        if (!MSGenerator.getTrackingData(trackingSeries)) {
            return false;
        }

        Options options = trackingSeries.getMyOptions();

        if (options.compensate_fluctuations) {
            if (options.search_type == Options.Constant.FIND_SEGMENTS_REVERSE) {
                return findSegmentsReverseStraight(trackingSeries);
            } else {
                return findSegmentsForward(trackingSeries);
            }
        } else { // calibration curve should be available

            if (Marathon.calibrationCurve == null) {
                MessageEngine.newMessage("Can not find the calibration curve. \n"
                        + "A calibration curve has to be created before processing.", JOptionPane.ERROR_MESSAGE, "Calibration Error");
                return false;
            }
            MultiscaleSpectrum.SpectrumType spectrumType = options.getSearchSpectrumType();

            // Get current multiscale spectrum. We need the spectrum points and the segment info
            MultiscaleSpectrum msSpectrum = trackingSeries.getSpectrum(spectrumType);
            if (msSpectrum == null || !msSpectrum.haveSegments() || !msSpectrum.haveSigma()) {
                // we do not have the spectrum with the proper parameters. Calculate one
                MSGenerator generator = MSGenerator.getInstance(trackingSeries, spectrumType, false, true);
                generator.saveSegments(true);
                generator.run(); // Calculates the data and appends to the current multiscale spectrum.
                msSpectrum = trackingSeries.getSpectrum(spectrumType);
            }
            assert msSpectrum != null : "msSpectrum is null in findSegments. Can not proceed!";
            assert msSpectrum.haveSegments() : "msSpectrum does not have the segments info.";
            assert msSpectrum.haveSigma() : "msSpectrum does not have error info. Can not proceed";

            // we have the spectrum and the segments info
            boolean goodPointFound = false; // set once a point that does not fit better than the calibration curve is seen
            // A point is accepted only if it passes goodFit after at least one earlier point
            // failed. Passing points seen before any failure are skipped.
            for (MultiscaleSpectrum.MSPoint point : msSpectrum.spectrum()) {
                try {
                    if (goodFit(trackingSeries, point, Marathon.calibrationCurve)) {
                        // We expect to see good points consecutively in the spectrum array
                        if (goodPointFound) {


                            SegmentData segmentData = new SegmentData();
                            // The per-point likelihood term is added to the per-segment prior
                            // term. With prbNoPrior 50, 100 points, prbFull 62 and 4 segments: 0.5
                            // + 12 / 4 = 3.5.
                            segmentData.fitQuality = point.prbNoPrior / trackingSeries.nPoints;
                            segmentData.fitQuality += (point.prbFull - point.prbNoPrior) / point.nSegments;
                            // restore the trackingSeries vertex information from the multiscale spectrum data.
                            Point[] mt_segments = point.segments.getCopyUnscaled();


                            // Each vertex is stored with the slope of the segment to its right.
                            // Vertexes (0,0) and (2,4) give slope 2. A zero x difference gives an
                            // infinite slope.
                            for (int k = 0; k < mt_segments.length - 1; k++) {
                                double endPtX = mt_segments[k].x();
                                double endPtY = mt_segments[k].y();
                                double endPtSlope = (mt_segments[k + 1].y() - mt_segments[k].y())
                                        / (mt_segments[k + 1].x() - mt_segments[k].x());
                                segmentData.endPoints.add(new EndPoint(endPtX, endPtY, endPtSlope));
                            }
                            double endPtX = mt_segments[mt_segments.length - 1].x();
                            double endPtY = mt_segments[mt_segments.length - 1].y();
                            // The last vertex has no segment to its right, so its slope is fixed
                            // at 0.
                            double endPtSlope = 0;
                            segmentData.endPoints.add(new EndPoint(endPtX, endPtY, endPtSlope));
                            trackingSeries.setSegments(segmentData);
                            break;
                        }
                    } else {
                        // This marks that a point failing the calibration test has been seen. Only
                        // points after it can be accepted.
                        goodPointFound = true;
                    }
                } catch (NoCalibrationException e) {
                    Debug.println("NoCalibrationException caught in BestFit.findSegments. \n" + e);
                }
            }
            // Segment info is dropped after the lookup unless store_segments is set. A later call
            // then regenerates the spectrum through MSGenerator.
            if (!options.store_segments) {
                msSpectrum.clearSegmentInfo();
            }
            // If no point fails the calibration test, the segment count is ambiguous, so the
            // segments are cleared and a warning is shown.
            if (!goodPointFound) {
                trackingSeries.clearSegments();
                MessageEngine.newMessage("Could not determine segments for the file: "
                        + trackingSeries.getDataFile().getName() +
                        "\n All the points  of the multiscale spectrum associated with this file are " +
                        "\n close to the calibration curve. Because of this the number of segments " +
                        "\n can not be determined unambiguously. This can happen if the tracking " +
                        "\n series is too short or if the calibration curve does not have data for " +
                        "\n segments of long duration.", JOptionPane.WARNING_MESSAGE, "WARNING");

            }
            return trackingSeries.haveSegments();
        }
    }

    /**
     * Returns true if trackingSeries with a given number of segments is fit better that the point
     * on the calibration curve
     */
    private static boolean goodFit(TrackingSeries trackingSeries, MultiscaleSpectrum.MSPoint point, CalibrationCurve calibrationCurve) throws NoCalibrationException {

        // Returns true when the per-point -ln(p) of this segmentation does not exceed the
        // calibration threshold for segments of duration / nSegments.
        assert calibrationCurve != null : "Null calibration curve in BestFit.goodFit";

        Options options = trackingSeries.getMyOptions();
        // The mean segment duration selects the calibration threshold, for example duration 20
        // with 4 segments gives 5.
        double segmentDuration = trackingSeries.duration / point.nSegments;
        double threshold = calibrationCurve.getCalibrationThreshold(segmentDuration, options.error_threshold);
        double prb = point.prbNoPrior / trackingSeries.nPoints;
        if (prb <= threshold) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Fits the l-coordinates of the tracking series with segments, splitting segments as long as
     * this improves the fit.
     * @param trackingSeries the series to fit
     * @return true if the segments were found, false if there is no data or no MT
     * @throws OptimizerException
     */
    public static boolean findSegmentsForward(TrackingSeries trackingSeries) throws OptimizerException {

        Point[] dataPoints = new Point[trackingSeries.getNPoints()];
        List<Point> fittedSegments = new ArrayList<>();
        Random random = new Random(System.currentTimeMillis());

        // If there have been exceptions on data reading, or there is no data file loaded, return
        if (!trackingSeries.haveData() || !trackingSeries.haveMT()) {
            return false;
        }
        int i = 0;
        for (DataPoint dataPoint : trackingSeries.getTrackingData()) {
            double yGraph = dataPoint.lCoordinate;
            double xGraph = dataPoint.step * trackingSeries.getMyOptions().time_step;
            dataPoints[i] = new Point(xGraph, yGraph);
            i++;
        }

        // We start with a certain number of straight lines
        for (int k = 0; k < Marathon.options.initial_number_segments + 1; k++) {
            // Initial vertexes are spaced evenly by index. The integer division happens before
            // floor. For 11 points and 4 segments, the indexes are 0, 2, 5, 7 and 10.
            int index = (int) Math.floor(
                    k * (dataPoints.length - 1) / Marathon.options.initial_number_segments);
            Point segment = new Point(dataPoints[index]);
            segment.add(random.nextGaussian() * trackingSeries.getMyOptions().LT_d,
                    random.nextGaussian() * trackingSeries.getMyOptions().LT_d);
            fittedSegments.add(new Point(dataPoints[index]));
        }

        FittingData fittingData = new FittingData(dataPoints, fittedSegments, trackingSeries, FittingData.LT_DATA);
        fittingData.scale();

        //Now, minimize the distance
        double gain = 0.;

        gain = Optimizer.minimizeDistance(fittingData,
                trackingSeries.getMyOptions().LT_tolerance,
                trackingSeries.getMyOptions().LT_d,
                trackingSeries.getMyOptions().LT_step,
                trackingSeries.getMyOptions().LT_accuracy,
                0, fittingData.nVertexes);

        Debug.println(" -ln(p) = " + gain);

        boolean continueSplitting = true;
        double lastImprovement = gain;
        double previousImprovement = Double.POSITIVE_INFINITY;

        while (continueSplitting) {
            int newSegmentsThisIteration = 0;

            // Add segment to each midpoint, starting from the left
            for (int seg = 0; seg < fittingData.nVertexes - 1; seg++) {
                Point oldVertex = fittingData.segments[seg];
                Point ptEnd = fittingData.segments[seg + 1];
                Point newVertex = new Point((oldVertex.x() + ptEnd.x()) / 2, (oldVertex.y() + ptEnd.y()) / 2);

                // Save the current segmentData
                Segments segmentsBeforeAddition = fittingData.getSegments();
                // Add a new segment at the midpoint
                fittingData.addSegment(seg + 1, newVertex);
                int minimizationStart = 0;
                int minimizationEnd = fittingData.nVertexes;

                if (trackingSeries.getMyOptions().minimization_type == Options.Constant.LIMITED_RANGE_MINIMIZATION) {
                    minimizationStart = seg - trackingSeries.getMyOptions().minimization_range;
                    minimizationEnd = seg + trackingSeries.getMyOptions().minimization_range + 1;
                    if (minimizationStart < 0) {
                        minimizationStart = 0;
                    }
                    if (minimizationEnd > fittingData.nVertexes) {
                        minimizationEnd = fittingData.nVertexes;
                    }
                }

                double resultingLogProb = Optimizer.minimizeDistance(fittingData,
                        trackingSeries.getMyOptions().LT_tolerance,
                        trackingSeries.getMyOptions().LT_d,
                        trackingSeries.getMyOptions().LT_step,
                        trackingSeries.getMyOptions().LT_accuracy,
                        minimizationStart, minimizationEnd);

                Debug.println(" -lp(p) = " + resultingLogProb + " segment: " + seg);

                // lastImprovement is the best -ln(p) so far. A split is kept only if it lowers
                // -ln(p) strictly.
                if (resultingLogProb >= lastImprovement) {
                    // no improvement. Restore the segment data.
                    fittingData.setSegments(segmentsBeforeAddition);
                } else { // We get an improvement
                    newSegmentsThisIteration++;
                    lastImprovement = resultingLogProb;
                    // After a kept split, the same index is tried again. It now holds the left
                    // half of the split segment, so that half can be split further.
                    seg--; // set back to later search the same segment for next candidates
                }
            } // we are done with this iteration
            // Splitting stops after a full pass adds nothing. A final minimization over all
            // vertexes then follows.
            if (newSegmentsThisIteration == 0) { // No improvement this round
                continueSplitting = false;

                /* Do the final minimization over all the vertexes */
                double resultingLogProb = Optimizer.minimizeDistance(fittingData,
                        trackingSeries.getMyOptions().LT_tolerance,
                        trackingSeries.getMyOptions().LT_d,
                        trackingSeries.getMyOptions().LT_step,
                        trackingSeries.getMyOptions().LT_accuracy,
                        0, fittingData.nVertexes);

                Debug.println("Final -ln(p): " + resultingLogProb);
                Debug.println("Number of segments: " + (fittingData.nVertexes - 1));
            }
        } // end of while(continueSplitting)

        // restore the trackingSeries vertex information from the scaled fittingData
        fittingData.restore();

        SegmentData segmentData = new SegmentData();
        // fitQuality is the per-point likelihood term plus the prior term per segment, the same
        // form as the spectrum-based fitQuality.
        segmentData.fitQuality = fittingData.logLikelihoodProbability / fittingData.dataPoints.length;
        segmentData.fitQuality += fittingData.logPriorProbability / (fittingData.nVertexes - 1);

        Point previousVertex = null;
        Point currentVertex = fittingData.segments[0];
        for (int k = 1; k < fittingData.nVertexes; k++) {
            // Generate EndPoint arrays: (x_left,y_left,slope_left)
            previousVertex = currentVertex;
            currentVertex = fittingData.segments[k];
            EndPoint endPoint = new EndPoint(previousVertex.x(), previousVertex.y(),
                    (currentVertex.y() - previousVertex.y()) / (currentVertex.x() - previousVertex.x()));
            segmentData.endPoints.add(endPoint);
        }
        // Add the rightmost end point with slope 0
        EndPoint endPoint = new EndPoint(currentVertex.x(), currentVertex.y(), 0);
        segmentData.endPoints.add(endPoint);
        trackingSeries.setSegments(segmentData);


        return true;

    }

    public static boolean findSegmentsReverseStraight(TrackingSeries trackingSeries) throws OptimizerException, NoCalibrationException {
        Point[] dataPoints = new Point[trackingSeries.getNPoints()];
        List<Point> initialSegments = new ArrayList<>();
        // If there have been exceptions on data reading, or there is no data file loaded, return
        if (!trackingSeries.haveData() || !trackingSeries.haveMT()) {
            return false;
        }

        int i = 0;
        for (DataPoint dataPoint : trackingSeries.getTrackingData()) {
            double yGraph = dataPoint.lCoordinate;
            double xGraph = dataPoint.step * trackingSeries.getMyOptions().time_step;
            dataPoints[i++] = new Point(xGraph, yGraph);
        }

        // We start with a certain number of straight lines
        int initialNumberSegments = trackingSeries.getNPoints() / trackingSeries.getMyOptions().initial_points_segment - 1;
        if (initialNumberSegments < 1) {
            initialNumberSegments = 1;
        }
        initialSegments.add(new Point(dataPoints[0]));
        initialSegments.add(new Point(dataPoints[dataPoints.length - 1]));

        FittingData fittingData = new FittingData(dataPoints, initialSegments, trackingSeries, FittingData.LT_DATA);
        fittingData.scale();

        boolean continueSplitting = true;


        // This check runs before any minimization, so the calibration threshold below never reads
        // a null curve.
        if (trackingSeries.getMyOptions().use_calibration && Marathon.calibrationCurve == null) {
            MessageEngine.newMessage("The calibration has to be performed before processing tracking data.", JOptionPane.ERROR_MESSAGE,
                    "Error");
            return false;
        }

        // add initialNumberSegments segments between each segment pair
        Initializer.initMaxDist(fittingData, false, initialNumberSegments); // No randomness, yet
        double noOptimizationLogLikelihood = Optimizer.minimizeDistance(fittingData,
                trackingSeries.getMyOptions().LT_tolerance,
                trackingSeries.getMyOptions().LT_d,
                trackingSeries.getMyOptions().LT_step,
                trackingSeries.getMyOptions().LT_accuracy,
                0, fittingData.nVertexes); // consider segment probabilities only
        Debug.println("Non-optimizing run");
        double probability = 0; // initialization. Has no meaning
        double lengthOfSegment = trackingSeries.duration;
        double threshold = 0;

        while (continueSplitting) {

            // In this version we do not minimize all segments. This makes segment probabilities dependent of each other
            probability = Optimizer.minimizeDistance(fittingData,
                    trackingSeries.getMyOptions().LT_tolerance,
                    trackingSeries.getMyOptions().LT_d,
                    trackingSeries.getMyOptions().LT_step,
                    trackingSeries.getMyOptions().LT_accuracy,
                    0, fittingData.nVertexes); // to compare with irregular initial segmentation
            Debug.println("Current -ln(p) = " + probability);
            int segmentRemovedThisIteration = 0;
            if (trackingSeries.getMyOptions().use_calibration) {
                if (fittingData.nVertexes > 2) {
                    lengthOfSegment = trackingSeries.duration / (fittingData.nVertexes - 2);
                }
                threshold = Marathon.calibrationCurve.getCalibrationThreshold(lengthOfSegment,
                        trackingSeries.getMyOptions().error_threshold);
            }
            // Removal starts at 1 and stops before the last vertex, so both end vertexes stay.
            // This pass has no seg--: after a removal, the vertex that shifts into seg is not
            // tested until the next pass.
            for (int seg = 1; seg < fittingData.nVertexes - 1; seg++) {

                // Save current segment information
                Segments segmentsBeforeRemoval = fittingData.getSegments();
                // remove a segment
                fittingData.removeSegment(seg);

                if (trackingSeries.getMyOptions().use_calibration) {
                    double noPriorLogLikelihood = Probability.totalProbability(fittingData);
                    // With calibration, a removal is kept when the per-point -ln(p) of the series
                    // without re-minimizing stays within the threshold for the current mean
                    // segment length.
                    if (noPriorLogLikelihood / trackingSeries.nPoints <= threshold) { // successful removal
                        segmentRemovedThisIteration++;
                        Debug.println("-ln(p) = " + noPriorLogLikelihood + ", segment: " + seg + " <<<<");
                        // The threshold is recomputed after each kept removal, because fewer
                        // vertexes mean longer segments.
                        lengthOfSegment = trackingSeries.duration / (fittingData.nVertexes - 2);

                        // Update the threshold for the next segment length
                        threshold = Marathon.calibrationCurve.getCalibrationThreshold(lengthOfSegment,
                                trackingSeries.getMyOptions().error_threshold);

                    } else { // unsuccessful removal
                        fittingData.setSegments(segmentsBeforeRemoval); // restore previous configuration
                        Debug.println("-ln(p) = " + noPriorLogLikelihood + ", segment: " + seg);

                    }
                } else { // do not use calibration curve
                    double logLikelihood = Probability.totalProbability(fittingData);

                    // Without calibration, a removal is kept only if -ln(p) does not get worse.
                    // The accepted value then becomes the new reference.
                    if (logLikelihood > probability) { // unsuccessful removal
                        fittingData.setSegments(segmentsBeforeRemoval); // restore previous configuration
                        Debug.println("-ln(p) = " + logLikelihood + ", segment: " + seg);
                    } else {
                        segmentRemovedThisIteration++;
                        Debug.println("-ln(p) =  " + logLikelihood + ", segment: " + seg + " <<<<");
                        probability = logLikelihood; // numverOfSegments is decreased

                    }
                }
            }
            // Integer division. With 40 vertexes this pass ends once 5 or fewer are removed in an
            // iteration.
            if (segmentRemovedThisIteration <= fittingData.nVertexes / 8) {
                // too few segments were removed in this iteration
                continueSplitting = false;

            }
        }
        Debug.println("Optimizing run");
        boolean continueOptimization = true;
        while (continueOptimization) {
            // reset is set before each full minimization of the optimizing pass.
            fittingData.reset = true;
            double probabilityAtNewLocation;

            probabilityAtNewLocation = Optimizer.minimizeDistance(fittingData,
                    trackingSeries.getMyOptions().LT_tolerance,
                    trackingSeries.getMyOptions().LT_d,
                    trackingSeries.getMyOptions().LT_step,
                    trackingSeries.getMyOptions().LT_accuracy,
                    0, fittingData.nVertexes);
            Debug.println("Current -ln(p) = " + probabilityAtNewLocation);
            // In this version we minimize all segments again. All segment probabilities are independent of each other
            int segmentsRemovedThisIteration = 0;

            // While we loop through the vertexes, the vertex ID and all the next vertex IDs are changed
            for (int seg = 1; seg < fittingData.nVertexes - 1; seg++) {

                // Save the initial positions and ID's
                Segments initialVertexValue = fittingData.getSegments();
                fittingData.removeSegment(seg); // Remove the segment

                int minimizationStart = 0;
                int minimizationEnd = fittingData.nVertexes;
                if (fittingData.options.minimization_type == Options.Constant.LIMITED_RANGE_MINIMIZATION) {
                    minimizationStart = seg - fittingData.options.minimization_range;
                    minimizationEnd = seg + fittingData.options.minimization_range + 1;
                    if (minimizationStart < 0) {
                        minimizationStart = 0;
                    }
                    if (minimizationEnd > fittingData.nVertexes) {
                        minimizationEnd = fittingData.nVertexes;
                    }
                }

                double logLikelihood = Optimizer.minimizeDistance(fittingData,
                        trackingSeries.getMyOptions().LT_tolerance,
                        trackingSeries.getMyOptions().LT_d,
                        trackingSeries.getMyOptions().LT_step,
                        trackingSeries.getMyOptions().LT_accuracy,
                        minimizationStart, minimizationEnd);

                if (trackingSeries.getMyOptions().use_calibration) { // use calibration to decide to ether remove the segment or not

                    // The threshold in use here is the one left by the first pass, updated after
                    // each kept removal.
                    if (logLikelihood / trackingSeries.nPoints <= threshold) { // successful removal
                        segmentsRemovedThisIteration++;
                        // seg-- retests the same index, which now holds the vertex that followed
                        // the removed one.
                        seg--; // set back the vertex ID

                        Debug.println("-ln(p) =  " + logLikelihood + ", segment: " + seg + " <<<<");
                        lengthOfSegment = trackingSeries.duration / (fittingData.nVertexes - 2);
                        threshold = Marathon.calibrationCurve.getCalibrationThreshold(lengthOfSegment,
                                trackingSeries.getMyOptions().error_threshold);

                    } else { // unsuccessful removal
                        fittingData.setSegments(initialVertexValue); // restore previous configuration
                        Debug.println("-ln(p) = " + logLikelihood + ", segment: " + seg);
                    }

                } else { // do not use calibration to decide to ether remove the segment or not


                    if (logLikelihood > probabilityAtNewLocation) { // unsuccessful removal
                        fittingData.setSegments(initialVertexValue); // restore previous configuration
                        Debug.println("-ln(p) = " + logLikelihood + ", segment: " + seg);
                    } else { // successful removal
                        segmentsRemovedThisIteration++;
                        Debug.println("-ln(p) =  " + logLikelihood + ", segment: " + seg + " <<<<");
                        seg--; // set back the vertex ID
                        probabilityAtNewLocation = logLikelihood;

                    }
                }
            }
            // The loop ends only after a full pass removes nothing. The last minimization covers
            // all vertexes.
            if (segmentsRemovedThisIteration == 0) {  // no more segments removed, terminate iterations.
                continueOptimization = false;
                probabilityAtNewLocation = Optimizer.minimizeDistance(fittingData,
                        trackingSeries.getMyOptions().LT_tolerance,
                        trackingSeries.getMyOptions().LT_d,
                        trackingSeries.getMyOptions().LT_step,
                        trackingSeries.getMyOptions().LT_accuracy,
                        0, fittingData.nVertexes);

                Debug.println("Final -ln(p) = " + probabilityAtNewLocation);
                Debug.println("Number of segments: " + (fittingData.nVertexes - 1));
            }
        } // end while(continueOptimization)
        // restore the trackingSeries vertex information from the scaled fittingData
        fittingData.restore();
        SegmentData segmentData = new SegmentData();
        segmentData.fitQuality = fittingData.logLikelihoodProbability / fittingData.dataPoints.length;
        segmentData.fitQuality += fittingData.logPriorProbability / (fittingData.nVertexes - 1);

        Point previousVertex = null;
        Point currentVertex = fittingData.segments[0];
        for (int seg = 1; seg < fittingData.nVertexes; seg++) {
            // Generate EndPoint arrays: (x_left,y_left,slope_left)
            previousVertex = currentVertex;
            currentVertex = fittingData.segments[seg];
            EndPoint endPoint = new EndPoint(previousVertex.x(), previousVertex.y(),
                    (currentVertex.y() - previousVertex.y()) / (currentVertex.x() - previousVertex.x()));
            segmentData.endPoints.add(endPoint);
        }
        // Add the rightmost end point with slope 0
        EndPoint endPoint = new EndPoint(currentVertex.x(), currentVertex.y(), 0);
        segmentData.endPoints.add(endPoint);
        trackingSeries.setSegments(segmentData);

        return true;

    }

    /**
     * Looks up the needed prebuilt segmentation in the multiscale spectrum. If there is no suitable
     * spectrum, it is calculated first.
     *
     * @param trackingSeries the series to fit
     * @param number the number of segments
     * @return true if a segmentation with the given number of segments was found
     * @throws OptimizerException
     */

    public static boolean findSegmentsFixed(TrackingSeries trackingSeries, int number) throws OptimizerException {

        if (!MSGenerator.getTrackingData(trackingSeries)) {
            return false;
        }

        Options options = trackingSeries.getMyOptions();
        MultiscaleSpectrum.SpectrumType spectrumType = options.getSearchSpectrumType();

        // Get current multiscale spectrum. We need the spectrum points and the segment info
        MultiscaleSpectrum msSpectrum = trackingSeries.getSpectrum(spectrumType);
        if (msSpectrum == null || !msSpectrum.haveSegments() || !msSpectrum.haveSigma()) {
            // we do not have the spectrum with the proper parameters. Calculate one
            MSGenerator generator = MSGenerator.getInstance(trackingSeries, spectrumType, false, true);
            generator.saveSegments(true);
            generator.run(); // Calculates the data and appends to the current multiscale spectrum.
            msSpectrum = trackingSeries.getSpectrum(spectrumType);
        }
        assert msSpectrum != null : "msSpectrum is null in findSegments. Can not proceed!";
        assert msSpectrum.haveSegments() : "msSpectrum does not have the segments info.";
        boolean fitFound = false;
        for (MultiscaleSpectrum.MSPoint point : msSpectrum.spectrum()) {

            // Getting the needed point from the multiscale spectrum
            if (point.nSegments == number) {
                fitFound = true;
                SegmentData segmentData = new SegmentData();
                segmentData.fitQuality = point.prbNoPrior / trackingSeries.nPoints;
                segmentData.fitQuality += (point.prbFull - point.prbNoPrior) / point.nSegments;
                // restore the trackingSeries vertex information from the multiscale spectrum data.
                Point[] mt_segments = point.segments.getCopyUnscaled();


                for (int k = 0; k < mt_segments.length - 1; k++) {
                    double endPtX = mt_segments[k].x();
                    double endPtY = mt_segments[k].y();
                    double endPtSlope = (mt_segments[k + 1].y() - mt_segments[k].y())
                            / (mt_segments[k + 1].x() - mt_segments[k].x());
                    segmentData.endPoints.add(new EndPoint(endPtX, endPtY, endPtSlope));
                }
                double endPtX = mt_segments[mt_segments.length - 1].x();
                double endPtY = mt_segments[mt_segments.length - 1].y();
                double endPtSlope = 0;
                segmentData.endPoints.add(new EndPoint(endPtX, endPtY, endPtSlope));
                trackingSeries.setSegments(segmentData);
                break;
            }
        }
        if (!options.store_segments) {
            msSpectrum.clearSegmentInfo();
        }
        return fitFound;
    }


    /**
     * refines the segmental fit by first adding the given number of segments and then removing
     * the same number of segments again, minimizing the distance before each removal
     *
     * @param sourceData the reference to FittingData from which initial_points_segment,
     * as well as the variables for the pattern search are extracted
     * @param nSegments the number of segments to add and remove
     * @throws OptimizerException if the algorithm used to minimize thr distance between the memory points and vertexes fails
     */


    static double refineSegments(FittingData sourceData, int nSegments)
            throws OptimizerException {
        // With nSegments = 0 nothing changes and 0.0 is returned.
        double gain = 0.0;
        for (int i = 0; i < nSegments; i++) {
            gain = addBestSegmentFast(sourceData);
        }
        // Each removal is preceded by a full minimization. removeWorstSegmentOpt with moreThanOne
        // false always removes exactly one vertex, so the vertex count ends where it started.
        for (int j = 0; j < nSegments; j++) {
            Optimizer.minimizeDistance(sourceData,
                    sourceData.options.LT_tolerance,
                    sourceData.options.LT_d,
                    sourceData.options.LT_step,
                    sourceData.options.LT_accuracy,
                    0, sourceData.nVertexes);
            // With threshold 0.1, candidates are the vertexes below min + 10% of (median - min)
            // divergence.
            gain = removeWorstSegmentOpt(sourceData, REFINING_THRESHOLD, false);
        }
        return gain;
    }

    /**
     * Finds a position of a new segment that gives the maximum improvement of the solution.
     * Tries to put another vertex between each neighbor segments, then adds the vertex at the best
     * position and returns the error function (probability) after minimization
     *
     * @param sourceData   the reference to FittingData from which initial_points_segment,
     * as well as the variables for the pattern search are extracted
     * @return the cumulated probability for all  the data points
     * @throws OptimizerException if the algorithm uses to minimize thr distance between the memory points and vertexes fails
     */
    public static double addBestSegment(FittingData sourceData)
            throws OptimizerException {
        int num = 0;
        // A negative minprob marks "no result yet", so the first gap is always recorded.
        double minprob = -1.0;

        // Loop over the vertexes
        for (int i = 0; i < sourceData.nVertexes - 1; i++) {
            Point pt1 = sourceData.segments[i];
            Point pt2 = sourceData.segments[i + 1];
            Point tryPoint = new Point((pt1.x() + pt2.x()) / 2, (pt1.y() + pt2.y()) / 2);
            // Store the segments data
            Segments previousSegment = sourceData.getSegments();
            sourceData.addSegment(i + 1, tryPoint);

            int minimizationStart = 0;
            int minimizationEnd = sourceData.nVertexes;
            // with limited range minimization only the vertexes in the vicinity of the extra vertex are adjusted
            if (sourceData.options.minimization_type == Options.Constant.LIMITED_RANGE_MINIMIZATION) {
                minimizationStart = i - sourceData.options.minimization_range;
                minimizationEnd = i + sourceData.options.minimization_range + 1;
                if (minimizationStart < 0) {
                    minimizationStart = 0;
                }
                if (minimizationEnd > sourceData.nVertexes) {
                    minimizationEnd = sourceData.nVertexes;
                }
            }

            double resultingLogProb = Optimizer.minimizeDistance(sourceData,
                    sourceData.options.LT_tolerance,
                    sourceData.options.LT_d,
                    sourceData.options.LT_step,
                    sourceData.options.LT_accuracy,
                    minimizationStart, minimizationEnd);

            Debug.println(" -lp(p) = " + resultingLogProb + " segment: " + i);

            // remember the best position so far
            if (resultingLogProb < minprob || minprob < 0) {
                minprob = resultingLogProb;
                num = i;
            }
            // Now, restore vertexes data
            sourceData.setSegments(previousSegment);
        }
        Point pt1 = sourceData.segments[num];
        Point pt2 = sourceData.segments[num + 1];
        sourceData.addSegment(num + 1, new Point((pt1.x() + pt2.x()) / 2, (pt1.y() + pt2.y()) / 2));
        double finalLogProb = Optimizer.minimizeDistance(sourceData,
                sourceData.options.LT_tolerance,
                sourceData.options.LT_d,
                sourceData.options.LT_step,
                sourceData.options.LT_accuracy,
                0, sourceData.nVertexes);

        Debug.println("Final -ln(p): " + finalLogProb);
        Debug.println("Number of segments: " + (sourceData.nVertexes - 1));
        return finalLogProb;

    }


    public static double addBestSegmentFast(FittingData sourceData)
            throws OptimizerException {
        int num = -1;
        double minProbability = 0.; // initial value, introduced to avoid complains from the java compiler
        // With fewer than 2 vertexes there is no segment to split, and 0 is returned without
        // changes.
        if (sourceData.nVertexes < 2) {
            return 0.;
        }
        int originalNumberOfSegments = sourceData.nVertexes - 1;
        for (int i = 0; i < originalNumberOfSegments; i++) {
            SegmentProbability segment = sourceData.segmentProbabilities[i];
            // length of the segment along the x axis
            double lengthScale = segment.segment_end.x() - segment.segment_start.x();
            double segmentProbability = 0.;
            // sum the LT and VT probabilities of the data points of the segment
            for (int j = segment.first_data_point; j <= segment.last_data_point; j++) {
                if (sourceData.options.fit_LT) {
                    segmentProbability += segment.getLTPrb(j);
                }
                if (sourceData.options.fit_VT) {
                    segmentProbability += segment.getVTPrb(j);
                }
            }
            // The sum is averaged over the segment's points, so long and short segments compare on
            // equal terms. The segment with the smallest average is split at its midpoint.
            double normalizedSegmentProbability = segmentProbability /
                    (1 + segment.last_data_point - segment.first_data_point);
            if (num == -1 || minProbability > normalizedSegmentProbability) {
                minProbability = normalizedSegmentProbability;
                num = i;
            }
        }

        Point pt1 = sourceData.segments[num];
        Point pt2 = sourceData.segments[num + 1];
        sourceData.addSegment(num + 1, new Point((pt1.x() + pt2.x()) / 2, (pt1.y() + pt2.y()) / 2));
        // Minimize the distance
        double logProb = Optimizer.minimizeDistance(sourceData,
                sourceData.options.LT_tolerance,
                sourceData.options.LT_d,
                sourceData.options.LT_step,
                sourceData.options.LT_accuracy,
                0, sourceData.nVertexes);

        Debug.println("Number of segments: " + (sourceData.nVertexes - 1) + ", -ln(p) = " + logProb);
        return logProb;

    }


    /**
     * removes from the set of the vertexes the vertex with the smallest divergence, then the
     * probabilities are recalculated.
     *
     * @param sourceData   the reference to FittingData from which the vertexes and probabilities of initial_points_segment are
     * read and to which the vertexes of the best variant are written
     * @return the total cumulative probability of different segments contributing to
     *      * the total probability of having a given number of segments
     * @throws OptimizerException if the algorithm used to minimize thr distance between the memory points and vertexes fails
     */
    public static double removeWorstSegmentFast(FittingData sourceData)
            throws OptimizerException {

        // At least one interior vertex is needed, because the end vertexes are never removed.
        if (sourceData.nVertexes < 3) {
            throw new OptimizerException("Trying to remove the last segment in removeWorstSegmentFast");
        }

        AllVertexInfo allVertexInfo = getOrderedVertexList(sourceData); // smallest divergence is at the top
        int w0 = allVertexInfo.vertexInfoList.get(0).id; // index of the worst segment
        if (w0 < sourceData.nVertexes - 2) { // trying to make a more smooth curve
            // The guard skips the blend when the vertex after the removed one is the last vertex,
            // so the end vertex never moves. Per the inline comments, the next vertex becomes 0.9
            // of itself plus 0.1 of the removed one: next (10, 4) and removed (8, 2) give (9.8,
            // 3.8).
            sourceData.segments[w0 + 1].equals(sourceData.segments[w0 + 1].x() * 0.9,
                    sourceData.segments[w0 + 1].y() * 0.9);   //keep 90% of the previous data
            sourceData.segments[w0 + 1].add(sourceData.segments[w0].x() * 0.1,
                    sourceData.segments[w0].y() * 0.1);       //and 10% of the new one
        }
        // After removal, every vertex above w0 shifts down by one index, so the blended vertex now
        // sits at index w0.
        sourceData.removeSegment(w0);

        int minimizationStart = 0;
        int minimizationEnd = sourceData.nVertexes;
        if (sourceData.options.minimization_type == Options.Constant.LIMITED_RANGE_MINIMIZATION) {
            // The window is centred on the old index and clamped to [0, nVertexes]. For w0 = 1,
            // range 2 and 6 vertexes after removal it is [0, 4).
            minimizationStart = w0 - sourceData.options.minimization_range;
            minimizationEnd = w0 + sourceData.options.minimization_range + 1;
            if (minimizationStart < 0) {
                minimizationStart = 0;
            }
            if (minimizationEnd > sourceData.nVertexes) {
                minimizationEnd = sourceData.nVertexes;
            }
        }

        double logProb = Optimizer.minimizeDistance(sourceData,
                sourceData.options.LT_tolerance,
                sourceData.options.LT_d,
                sourceData.options.LT_step,
                sourceData.options.LT_accuracy,
                minimizationStart, minimizationEnd);

        Debug.println("Number of segments: " + (sourceData.nVertexes - 1) + ", -ln(p) = " + logProb);
        return logProb;

    }

    private static AllVertexInfo getOrderedVertexList(FittingData sourceData) {
        AllVertexInfo allVertexInfo = new AllVertexInfo();
        double divergence;
        //
        // do not check the first and the last vertexes
        //
        Point pt1 = sourceData.segments[0];
        Point pt2 = sourceData.segments[1];
        int max = sourceData.nVertexes - 1;
        // Only interior vertexes are scored, so the first and last vertexes are never removal
        // candidates. nVertexes must be at least 3, or the list is empty and updateStatistics
        // fails on get(0).
        for (int i = 1; i < max; i++) {
            Point pt0 = pt1;
            pt1 = pt2;
            pt2 = sourceData.segments[i + 1];

            double delta0_x = pt1.x() - pt0.x();
            double delta0_y = pt1.y() - pt0.y();

            double delta1_x = pt2.x() - pt1.x();
            double delta1_y = pt2.y() - pt1.y();

            // deviation of the next segment from the extension of the previous one
            double dot0 = delta0_y / delta0_x * delta1_x - delta1_y;
            if (dot0 < 0) {
                dot0 = -dot0;
            } // absolute value

            // deviation of the previous segment from the extension of the next one
            double dot1 = delta1_y / delta1_x * delta0_x - delta0_y;
            if (dot1 < 0) {
                dot1 = -dot1;
            }

            divergence = dot0 < dot1 ? dot0 : dot1;
            // The smaller of the two extension deviations is scaled by the magnitude of the cross
            // product of the two segment vectors, so collinear vertexes score 0. For (0,0), (1,1),
            // (2,1): dot0 = 1, dot1 = 1, cross = -1, divergence = 1.
            divergence *= delta0_x * delta1_y - delta1_x * delta0_y;
            if (divergence < 0) {
                divergence = -divergence;
            }


            VertexInfo vertexInfo = new VertexInfo();
            vertexInfo.id = i;
            vertexInfo.divergence = divergence;
            allVertexInfo.vertexInfoList.add(vertexInfo);

        }
        // After this the list is ordered by ascending divergence. The entry at index 0 is the
        // removal candidate the callers reach first.
        allVertexInfo.updateStatistics(); // order the list and calculate min, max, average
        return allVertexInfo;

    }

    /**
     * Removes the vertex with the smallest error of the fit. Operates as follows:
     * 1. The vertexes are ordered by divergence, the candidates are those below the divergence threshold.
     * 2. For each candidate, the vertex is removed, the distance minimized and the probability stored,
     * then the previous segments are restored.
     * 3. The candidate with the best probability is removed.
     *
     * @param sourceData the reference to FittingData from which the vertexes and probabilities of initial_points_segment are
     * read and to which the vertexes of the best variant are written
     * @param threshold  defines the divergence threshold for the removal candidates, relative to the
     * minimum and median divergence.
     * @param moreThanOne if set, nothing is removed and -1 is returned when only one candidate is found
     * @return the total cumulative probability of different segments contributing to
     *      * the total probability of having a given number of segments
     * @throws OptimizerException if the algorithm used to minimize thr distance between the memory points and vertexes fails
     */

    public static double removeWorstSegmentOpt(FittingData sourceData, double threshold, boolean moreThanOne)
            throws OptimizerException {
        // At least 3 vertexes are needed so getOrderedVertexList has an interior vertex to score.
        if (sourceData.nVertexes < 3) {
            throw new OptimizerException("Trying to remove the last segment in removeWorstSegmentOpt");
        }

        AllVertexInfo allVertexInfo = getOrderedVertexList(sourceData);
        final double divergenceThreshold =
                allVertexInfo.minDivergence
                        + (allVertexInfo.medianDivergence - allVertexInfo.minDivergence) * threshold;

        //find out the number of vertexes that need to be checked
        int numCandidates = 0;
        Iterator<VertexInfo> vertexInfoIterator = allVertexInfo.vertexInfoList.iterator();

        VertexInfo vertexInfo = vertexInfoIterator.next();
        // The list is sorted by ascending divergence, so this counts the leading entries below the
        // threshold. If every entry is below it, the hasNext check counts the last one and stops.
        // For divergences {1, 2, 5, 9} with threshold 0.1, the median is 5, the threshold is 1 +
        // (5 - 1) * 0.1 = 1.4, and one candidate is counted.
        while (vertexInfo.divergence < divergenceThreshold) {
            if (!vertexInfoIterator.hasNext()) {
                numCandidates++;
                break;
            }
            vertexInfo = vertexInfoIterator.next();
            numCandidates++;
        }
        if (numCandidates == 0) {
            numCandidates = 1; // check at least one segment
        }
        Debug.println(allVertexInfo.toString());
        Debug.println("divergenceThreshold = " + divergenceThreshold);

        // With only one candidate and moreThanOne set, terminate. Otherwise, check the candidates
        if (moreThanOne && numCandidates == 1) {
            Debug.println("One candidate found, but moreThanOne flag is set. Terminating");
        } else {
            Debug.println("Checking " + numCandidates + " segment[s]");
        }
        // This returns before anything is changed, so with moreThanOne set a single candidate
        // leaves sourceData untouched and the caller gets -1.
        if (moreThanOne && numCandidates == 1) return -1.0;

        // There is at least one vertex to delete. Check candidates starting from the first
        Segments initialVertexValue; // to restore positions and ID's
        VertexInfo selectedVertexInfo = null;

        initialVertexValue = sourceData.getSegments();

        vertexInfoIterator = allVertexInfo.vertexInfoList.iterator();

        // Loop over candidates for removal; the first one is always checked
        vertexInfo = vertexInfoIterator.next();
        // This is a do-while, so the first vertex in the sorted list is always tried even when its
        // divergence is not below the threshold. That matches the minimum of one candidate set
        // above.
        do {


            // Store the data for this  candidate's corresponding to original data
            int removalCandidateID = vertexInfo.id;
            if (removalCandidateID < sourceData.nVertexes - 2) { // trying to make a more smooth curve
                sourceData.segments[removalCandidateID + 1].equals(sourceData.segments[removalCandidateID + 1].x() * 0.9,
                        sourceData.segments[removalCandidateID + 1].y() * 0.9);   //keep 90% of the previous data
                sourceData.segments[removalCandidateID + 1].add(
                        sourceData.segments[removalCandidateID].x() * 0.1,
                        sourceData.segments[removalCandidateID].y() * 0.1);       //and 10% of the new one
            }
            sourceData.removeSegment(removalCandidateID);

            // Without limited minimization, this is simply the same for all candidates
            int minimizationStart = 0;
            int minimizationEnd = sourceData.nVertexes;
            if (sourceData.options.minimization_type == Options.Constant.LIMITED_RANGE_MINIMIZATION) {
                minimizationStart = removalCandidateID - sourceData.options.minimization_range;
                minimizationEnd = removalCandidateID + sourceData.options.minimization_range + 1;
                if (minimizationStart < 0) {
                    minimizationStart = 0;
                }
                if (minimizationEnd > sourceData.nVertexes) {
                    minimizationEnd = sourceData.nVertexes;
                }
            }

            vertexInfo.probability = Optimizer.minimizeDistance(sourceData,
                    sourceData.options.LT_tolerance,
                    sourceData.options.LT_d,
                    sourceData.options.LT_step,
                    sourceData.options.LT_accuracy,
                    minimizationStart, minimizationEnd);

            // Each trial starts from initialVertexValue, so the probabilities of all candidates
            // are measured against the same configuration. The snapshot keeps the minimized
            // vertexes of the best candidate so they can be reapplied after the restore below.
            if (selectedVertexInfo == null || selectedVertexInfo.probability > vertexInfo.probability) {
                selectedVertexInfo = vertexInfo;
                selectedVertexInfo.segments = sourceData.getSegments();
            }
            // The restore must run before the next candidate. Otherwise the next removal would act
            // on a series that already lost a vertex, and its id would point at the wrong vertex.
            sourceData.setSegments(initialVertexValue);

            if (!vertexInfoIterator.hasNext()) {
                break;
            }
            vertexInfo = vertexInfoIterator.next();
        } while (vertexInfo.divergence < divergenceThreshold);

        Debug.println("Removing vertex: " + selectedVertexInfo.id +
                ", index: " + allVertexInfo.vertexInfoList.indexOf(selectedVertexInfo));
        // The probability is recomputed over the whole chosen configuration and not taken from the
        // stored candidate value. With limited range, that stored value came from a partial
        // minimization.
        sourceData.setSegments(selectedVertexInfo.segments);
        double logProb = Probability.totalProbability(sourceData);
        Debug.println("Number of segments: " + (sourceData.nVertexes - 1) + ", -ln(p) = " + logProb);
        return logProb;

    }

    /**
     * Removes vertexes with the smallest assumed error of the fit. Operates as follows:
     * 1. A divergence is attributed to each vertex based on the error introduced by
     * the vertex to the linear approximation of the vertex's neighborhood.
     * 2. The vertexes with divergence below the threshold (at least one) are removed and
     * the distance is minimized.
     * Note: does not check if there are points inside the MT. If necessary, should be
     * done before this method is called.
     *
     * @param sourceData the reference to FittingData from which the vertexes and probabilities of initial_points_segment are
     * read and to which the vertexes of the best variant are written
     * @param threshold  defines the divergence threshold for removing segments, relative to the
     * minimum and median divergence.
     * @return the total cumulative probability of different segments contributing to
     *      * the total probability of having a given number of segments
     * @throws OptimizerException if the algorithm used to minimize thr distance between the memory points and vertexes fails
     */

    public static double removeSegmentsThreshold(FittingData sourceData, double threshold)
            throws OptimizerException {

        // As in the other removal methods, this needs an interior vertex to score.
        if (sourceData.nVertexes < 3) {
            throw new OptimizerException("Trying to remove the last segment in removeSegmentsThreshold");
        }

        AllVertexInfo allVertexInfo = getOrderedVertexList(sourceData);
        double divergenceThreshold =
                allVertexInfo.minDivergence
                        + (allVertexInfo.medianDivergence - allVertexInfo.minDivergence) * threshold;

        //find out the number of vertexes that need to be checked
        int numCandidates = 0;
        Iterator<VertexInfo> vertexInfoIterator = allVertexInfo.vertexInfoList.iterator();

        VertexInfo vertexInfo = vertexInfoIterator.next();
        while (vertexInfo.divergence < divergenceThreshold) {
            if (!vertexInfoIterator.hasNext()) {
                numCandidates++;
                break;
            }
            vertexInfo = vertexInfoIterator.next();
            numCandidates++;
        }
        if (numCandidates == 0) {
            numCandidates = 1; // check at least one segment
        }
        Debug.println(allVertexInfo.toString());
        Debug.println("divergenceThreshold = " + divergenceThreshold);
        Debug.println("Removing " + numCandidates + " segment[s]");


        // All the candidates with lower divergence should be removed. Remove starting from the last.
        List<VertexInfo> removalVertexInfoList = allVertexInfo.vertexInfoList.subList(0, numCandidates);
        // sort by ID from the largest to the smallest. If there are two consecutive vertexes to be removed,
        // removing the higher ID will not risk changing the smaller ID.
        Collections.sort(removalVertexInfoList, new Comparator<VertexInfo>() {
            public int compare(VertexInfo o1, VertexInfo o2) {
                return o2.id - o1.id;
            }
        });

        // Remove the vertexes
        for (VertexInfo vi : removalVertexInfoList) {
            if (vi.id < sourceData.nVertexes - 2) {
                sourceData.segments[vi.id + 1].equals(sourceData.segments[vi.id + 1].x() * 0.9, sourceData.segments[vi.id + 1].y() * 0.9);   //keep 90% of the previous data
                sourceData.segments[vi.id + 1].add(sourceData.segments[vi.id].x() * 0.1, sourceData.segments[vi.id].y() * 0.1);       //and 10% of the new one
            }
            sourceData.removeSegment(vi.id);
        }
        // Now, recalculate the fit
        // With limited range minimization, start in vicinity of the vertex with the smallest ID,
        // end in vecinity of the vertex with the highest id
        int minimizationStart = 0;
        int minimizationEnd = sourceData.nVertexes;
        if (sourceData.options.minimization_type == Options.Constant.LIMITED_RANGE_MINIMIZATION) {
            // In descending order the last entry has the smallest id and the first has the
            // largest. Both are ids from before removal, and the window is clamped to [0,
            // nVertexes].
            minimizationStart = removalVertexInfoList.get(removalVertexInfoList.size() - 1).id
                    - sourceData.options.minimization_range;
            minimizationEnd = removalVertexInfoList.get(0).id + sourceData.options.minimization_range + 1;
            if (minimizationStart < 0) {
                minimizationStart = 0;
            }
            if (minimizationEnd > sourceData.nVertexes) {
                minimizationEnd = sourceData.nVertexes;
            }
        }

        double logProb = Optimizer.minimizeDistance(sourceData,
                sourceData.options.LT_tolerance,
                sourceData.options.LT_d,
                sourceData.options.LT_step,
                sourceData.options.LT_accuracy,
                minimizationStart, minimizationEnd);

        Debug.println("Number of segments: " + (sourceData.nVertexes - 1) + ", -ln(p) = " + logProb);
        return logProb;

    }


    /**
     * Removes vertexes with the smallest assumed error of the fit. Operates as follows:
     * 1. A divergence is attributed to each vertex based on the error introduced by
     * the vertex to the linear approximation of the vertex's neighborhood.
     * 2. The given number of vertexes with the smallest divergence are removed and
     * the distance is minimized.
     * Note: does not check if there are points inside the MT. If necessary, should be
     * done before this method is called.
     *
     * @param sourceData the reference to FittingData from which the vertexes and probabilities of initial_points_segment are
     * read and to which the vertexes of the best variant are written
     * @param segmentsToRemove  defines the number of segments to remove
     * @return the total cumulative probability of different segments contributing to
     *      * the total probability of having a given number of segments
     * @throws OptimizerException if the algorithm used to minimize thr distance between the memory points and vertexes fails
     */

    public static double removeSegmentsFixed(FittingData sourceData, int segmentsToRemove)
            throws OptimizerException {

        if (sourceData.nVertexes < 3) {
            throw new OptimizerException("Trying to remove the last segment in removeSegmentsThreshold");
        }

        AllVertexInfo allVertexInfo = getOrderedVertexList(sourceData);

        // We do not check if there are enough vertexes for the fixed number of segments.

        // All the candidates with lower divergence should be removed. Remove starting from the last.
        List<VertexInfo> removalVertexInfoList = allVertexInfo.vertexInfoList.subList(0, segmentsToRemove);
        // sort by ID from the largest to the smallest. If there are two consecutive vertexes to be removed,
        // removing the higher ID will not risk changing the smaller ID.
        Collections.sort(removalVertexInfoList, new Comparator<VertexInfo>() {
            public int compare(VertexInfo o1, VertexInfo o2) {
                return o2.id - o1.id;
            }
        });

        // Remove the vertexes
        for (VertexInfo vi : removalVertexInfoList) {
            if (vi.id < sourceData.nVertexes - 2) {
                sourceData.segments[vi.id + 1].equals(sourceData.segments[vi.id + 1].x() * 0.9, sourceData.segments[vi.id + 1].y() * 0.9);   //keep 90% of the previous data
                sourceData.segments[vi.id + 1].add(sourceData.segments[vi.id].x() * 0.1, sourceData.segments[vi.id].y() * 0.1);       //and 10% of the new one
            }
            sourceData.removeSegment(vi.id);
        }
        // Now, recalculate the fit
        // With limited range minimization, start in vicinity of the vertex with the smallest ID,
        // end in vecinity of the vertex with the highest id
        int minimizationStart = 0;
        int minimizationEnd = sourceData.nVertexes;
        if (sourceData.options.minimization_type == Options.Constant.LIMITED_RANGE_MINIMIZATION) {
            // As in removeSegmentsThreshold, the window spans from the smallest removed id minus
            // the range to the largest removed id plus the range plus one. Both ids are taken
            // before removal.
            minimizationStart = removalVertexInfoList.get(removalVertexInfoList.size() - 1).id
                    - sourceData.options.minimization_range;
            minimizationEnd = removalVertexInfoList.get(0).id + sourceData.options.minimization_range + 1;
            if (minimizationStart < 0) {
                minimizationStart = 0;
            }
            if (minimizationEnd > sourceData.nVertexes) {
                minimizationEnd = sourceData.nVertexes;
            }
        }

        double logProb = Optimizer.minimizeDistance(sourceData,
                sourceData.options.LT_tolerance,
                sourceData.options.LT_d,
                sourceData.options.LT_step,
                sourceData.options.LT_accuracy,
                minimizationStart, minimizationEnd);

        Debug.println("Number of segments: " + (sourceData.nVertexes - 1) + ", -ln(p) = " + logProb);
        return logProb;

    }



    /*
    shift the vertexes to random direction with less than half of the distance to the two neighbors
    */

    public static void thermalize(FittingData sourceData, double partial) {
        if (sourceData.nVertexes < 3) {
            return;
        }


        Point pt1 = sourceData.segments[0];
        Point pt2 = sourceData.segments[1];
        // the first and the last vertexes are not moved
        for (int i = 1; i < sourceData.nVertexes - 1; i++) {
            //randomly generate the distance and direction to and  from the two neighbors
            Point pt0 = pt1;
            pt1 = pt2;
            pt2 = sourceData.segments[i + 1];

            double delta0_x = 0.5 * (pt1.x() - pt0.x());
            double delta1_x = 0.5 * (pt2.x() - pt1.x());
            double delta0_y = 0.5 * (pt1.y() - pt0.y());
            double delta1_y = 0.5 * (pt2.y() - pt1.y());

            // The offset is drawn from [-delta0, delta1), which is between the midpoint to the
            // previous vertex and the midpoint to the next. For x values 0, 4, 10 the range is
            // [-2, 3), so the new x lies in [2, 7).
            double xx = (delta0_x + delta1_x) * Marathon.rnd.nextDouble() - delta0_x;
            double yy = (delta0_y + delta1_y) * Marathon.rnd.nextDouble() - delta0_y;

            // partial scales the offset range. Values of 1 or more leave the full half-distance
            // range.
            if (partial < 1) { //scale the randomness, with partial being in
                xx *= partial;                         // [0,1]
                yy *= partial;
            }
            pt1.add(xx, yy);
        }
        // Set after moving the vertexes so cached pair probabilities are not reused by the next
        // minimization.
        sourceData.reset = true; // the vertex values have changed, so we cannot believe
        // the pair probability values any longer

    }


    /**
     * @param max Max allowed number
     * @param n Max number of elements to include
     * @return n distinct integers from 1 to max in ascending order, or all of them if n >= max
     */
    public static int[] getRandomIndexes(int max, int n) {
        int[] intList = new int[max];
        int i = 0;
        while (i < max) {
            // The index is taken before the increment and the value after it, so slot k receives k
            // + 1. For max = 4 the array is {1, 2, 3, 4}, which is why the result runs from 1 to
            // max and not from 0.
            intList[i++] = i;
        }
        // return all the list, if working with all the data
        if (n >= max) {
            return intList;
        }

        // A randomly changed copy of interList, containing only n elements
        int[] randomList;

        // First n elements of intList will be returned. We randomly choose among the rest of the values
        // between n and the end of the list.
        for (i = 0; i < n; i++) {
            int j = intList[i];
            // This is a partial Fisher-Yates shuffle. k is drawn from [i, max), so slot i takes a
            // value not yet placed in slots 0..i-1. After n rounds the first n slots hold n
            // distinct values.
            int k = i + (int) (Marathon.rnd.nextFloat() * (max - i));
            intList[i] = intList[k];
            intList[k] = j;
        }
        // Copy up to n elements of the intList  to randomList
        randomList = new int[n];
        System.arraycopy(intList, 0, randomList, 0, n);

        // we want to maintain the order of elements in the trackingSeries. Let us sort the list
        Arrays.sort(randomList);
        return randomList;
    }

    /*
    Class to hold the processing information about all vertixes for the current iteration of segments
    reduction.
     */
    private static class AllVertexInfo {
        List<VertexInfo> vertexInfoList;
        double minDivergence;
        double maxDivergence;
        double averageDivergence;
        double medianDivergence;

        AllVertexInfo() {
            vertexInfoList = new ArrayList<>();
            minDivergence = 0;
            maxDivergence = 0;
            averageDivergence = 0;
            medianDivergence = 0;
        }

        void updateStatistics() {
            // Collections.sort is stable, and entries are added in increasing id order. Vertexes
            // with equal divergence therefore stay ordered by id.
            Collections.sort(vertexInfoList);
            minDivergence = vertexInfoList.get(0).divergence;
            maxDivergence = vertexInfoList.get(vertexInfoList.size() - 1).divergence;
            averageDivergence = 0.0;
            for (VertexInfo vi : vertexInfoList) {
                averageDivergence += vi.divergence;
            }
            averageDivergence /= vertexInfoList.size();

            // get the median
            int halfListSize = vertexInfoList.size() / 2;
            // The median is taken only when the list has at least 4 entries, for example index 2
            // of 4 or 5. With 1 to 3 entries the average is used instead.
            if (halfListSize > 1) {
                medianDivergence = vertexInfoList.get(halfListSize).divergence;
            } else {
                medianDivergence = averageDivergence;
            }
        }
        @Override
        public String toString() {

            String result = " minDivergence = " + Double.toString(minDivergence);
            result += "\n maxDivergence = " + Double.toString(maxDivergence);
            result += "\n averageDivergence = " + Double.toString(averageDivergence);
            result += "\n medianDivergence = " + Double.toString(medianDivergence);
            return result;
        }

    }
    /*
        Class to hold the processing information about vertixes for the current iteration of segments
        reduction. An object of this clas is foun in a list of all vertixes for this iteration
      */
    private static class VertexInfo implements Comparable<VertexInfo> {
        int id;
        double divergence;
        double probability; // used temporary when searching for a removal candidate. Not used after that
        Segments segments; // to store generated segments if the vertex is considered a candidate for removal

        /**
         * Orders by ascending divergence only. Equal divergences compare as 0 even when the ids
         * differ.
         */
        public int compareTo(VertexInfo o) {
            if (divergence == o.divergence) {
                return 0;
            } else if (divergence > o.divergence) {
                return 1;
            }
            return -1;
        }
        @Override
        public boolean equals(Object o) {
            if(!(o instanceof VertexInfo)) {
                return false;
            }
            return id == ((VertexInfo)o).id;
        }

    }
}

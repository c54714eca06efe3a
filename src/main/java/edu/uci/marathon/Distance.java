package edu.uci.marathon;

import java.util.Arrays;

/**
 * Distance measures how far data points lie from a polyline whose vertexes are
 * vals.segments[0..nVertexes-1]. The distances it stores are squared, and the sign gives the side
 * of the line the point is on.
 */
public class Distance
{
    // Initial value of a distance that has not been measured yet.
    public static final double MAX_DISTANCE = 1.0e+101;

    // Sets the distances field of a FittingData object to the signed squared
    // distance of each data point to the closest segment estimating the data.
    private static void squareDistance(FittingData vals)
    {
        // Initialize the distances array in FittingData as needed.
        if((vals.distances == null) || (vals.dataPoints.length > vals.distances.length))
        {
            // The array is only ever grown. A longer array is reused, so entries past
            // dataPoints.length keep whatever they held before.
            vals.distances = new double[vals.dataPoints.length];
        }

        // Make sure that there is something to do.
        if(vals.nVertexes < 2)
            return;

        // 's'  - Index of the right vertex of the current segment.
        // 'i'  - The index of the current data point from vals.dataPoints.
        Point	current;	// Right vertex of the current segment.
        Point	previous;       // Left vertex of the current segment.

        current = vals.segments[0];

        // This fill happens after the nVertexes check, so with fewer than two vertexes the
        // distances keep their previous contents. MAX_DISTANCE makes the first segment always win
        // the comparison below.
        Arrays.fill(vals.distances, MAX_DISTANCE);

        // Find distance to all of the segments of the line.
        //
        // vals.distances[i] holds the distance between the current point and
        // the closest segment found so far. It starts at MAX_DISTANCE and is
        // overwritten each time a closer segment is encountered.
        for(int s=1; s<vals.nVertexes; s++)
        {
            previous = current;
            current = vals.segments[s];

            // The relative x's and y's are relative to the beginning of the
            // current segment. relative_xi and relative_yi are the x and y
            // components of the current point. Similarly, relative_x and
            // relative_y are the x and y components of the current segment.
            double relative_x = current.x() - previous.x();
            // With a zero-length segment this squared length is 0. The points' two squared lengths
            // are then equal, so the first endpoint branch always applies and the division below
            // is never reached.
            double relative_y = current.y() - previous.y();

            // Vector length
            double  current_vector_length_squared = relative_x*relative_x
                                                  + relative_y*relative_y;

            // Find distance to the current segment.
            for(int i=0; i<vals.dataPoints.length; ++i)
            {
                // Vector length
                // Note: relative_(x or y)i is different than relative_(x or y)
                double relative_xi = vals.dataPoints[i].x() - previous.x();
                double relative_yi = vals.dataPoints[i].y() - previous.y();
                double relative_pi_vector_length_squared = relative_xi*relative_xi
                                                         + relative_yi*relative_yi;

                // Vector length
                double relative_cx = current.x() - vals.dataPoints[i].x();
                double relative_cy = current.y() - vals.dataPoints[i].y();
                double relative_ic_vector_length_squared = relative_cx*relative_cx
                                                         + relative_cy*relative_cy;

                // This is L² - a² - b², with a from the left vertex to point i and b from point i
                // to the right vertex. It is used in the perpendicular formula: h² = (4a²b² -
                // diff²) / 4L².
                double length_difference = current_vector_length_squared
                                         - relative_pi_vector_length_squared
                                         - relative_ic_vector_length_squared;

                // An endpoint is closest when the angle at that end is 90 degrees or more, for
                // example a² >= L² + b². Worked example: segment (0,0)-(2,0) and point (1,1) give
                // L²=4, a²=2, b²=2, diff=0, so h² = 16/16 = 1.
                double segment_distance;
                // The closest point of the segment is one of its endpoints.
                if(relative_pi_vector_length_squared
                        >= current_vector_length_squared
                         + relative_ic_vector_length_squared)
                    segment_distance = relative_ic_vector_length_squared;
                else if(relative_ic_vector_length_squared
                        >= current_vector_length_squared
                         + relative_pi_vector_length_squared)
                    segment_distance = relative_pi_vector_length_squared;
                else
                {
                    // Squared length of the perpendicular from point i to
                    // the current segment.
                    segment_distance = (4.0 * relative_pi_vector_length_squared
                                            * relative_ic_vector_length_squared
                                        - length_difference * length_difference)
                                       / (4.0 * current_vector_length_squared);
                }

                // Store sign of distance
                double  cross_product = relative_x*relative_yi
                                      - relative_y*relative_xi;

                // Keep the distance to the closest segment, with its side as sign.
                if(segment_distance < (vals.distances[i] < 0 ? -vals.distances[i] : vals.distances[i]))
                {
                    // The comparison uses magnitudes and is strict. When two segments are equally
                    // close, the earlier segment's value and sign are kept.
                    vals.distances[i] = segment_distance;

                    // A negative cross product means the point is clockwise of the segment
                    // direction previous to current. A point exactly on the line stays positive.
                    if(cross_product < 0)
                        vals.distances[i] = -vals.distances[i];
                }
            }
        }
    }

    // This method exists to speed up squareDistance by using the sorted order of
    // the data.
    // Sets the distance field of a FittingData object to be the signed squared
    // distance to the given segment.
    // VERY IMPORTANT!
    // This method DOES NOT INITIALIZE the distances array, nor does it
    // reallocate memory for it if needed.  It assumes that "vals" is a valid
    // FittingData object and that it's distances field is not null.
    // Return value: the array index of the first datapoint to the right of
    // the first vertex of the given segment.
    private static int squareDistanceSimple(FittingData vals, int s)
    {
        // Assertions run only when they are enabled, so these bounds are not otherwise enforced.
        assert (vals.nVertexes > 1) && (s < vals.nVertexes-1)
                    : "Bad arguments in Distance.squareDistanceSimple ()";

        // 's'  - Index of the segment we're measuring from.
        // 'i'  - The index of the current data point from vals.dataPoints.
        Point	current;	// Right vertex of the segment.
        Point	previous;   // Left vertex of the segment.

        previous = vals.segments[s];
        current = vals.segments[s+1];

        // The binary search relies on dataPoints being sorted by ascending x. When no point has
        // x >= previous.x, it ends with i = dataPoints.length and the segment gets no points.
        int i = vals.dataPoints.length/2;
        int iMin = 0;
        int iMax = vals.dataPoints.length-1;
        // Find the first datapoint to the right of the first vertex of the segment.
        while(true)
        {
            i = (iMin+iMax)/2;
            if(vals.dataPoints[i].x() < previous.x())
            {
                iMin = i+1;
                if(iMin <= iMax)
                    continue;
                i = iMin;
                break;
            }
            // Point i qualifies, but so does i-1, so the search keeps moving left. It stops at the
            // lowest index whose x is at or past previous.x.
            if((i != 0) && (vals.dataPoints[i-1].x() >= previous.x()))
            {
                iMax = i-1;
                continue;
            }
            break;
        }
        // Only points with previous.x <= x <= current.x are written. The values are overwritten,
        // not minimized as squareDistance does.
        int	firstPointInSegment = i;

        // The relative x's and y's are relative to the first vertex of the current segment.
        double relative_xi, relative_yi; // Like relative_x and relative_y, but for a datapoint.
        double relative_x = current.x() - previous.x();
        double relative_y = current.y() - previous.y();

        // Vector length
        double  current_vector_length_squared = relative_x*relative_x
                                              + relative_y*relative_y;

        // Find distance to the current segment.
        for(; (i<vals.dataPoints.length)&&(vals.dataPoints[i].x()<=current.x()); ++i)
        {
            // Vector length
            // Note: relative_(x or y)i is different than relative_(x or y)
            relative_xi = vals.dataPoints[i].x() - previous.x();
            relative_yi = vals.dataPoints[i].y() - previous.y();
            double relative_pi_vector_length_squared = relative_xi*relative_xi
                                                     + relative_yi*relative_yi;

            // Vector length
            double relative_cx = current.x() - vals.dataPoints[i].x();
            double relative_cy = current.y() - vals.dataPoints[i].y();
            double relative_ic_vector_length_squared = relative_cx*relative_cx
                                                     + relative_cy*relative_cy;

            double length_difference = current_vector_length_squared
                                     - relative_pi_vector_length_squared
                                     - relative_ic_vector_length_squared;

            // The closest point of the segment is one of its endpoints.
            if(relative_pi_vector_length_squared
                    >= current_vector_length_squared
                     + relative_ic_vector_length_squared)
                vals.distances[i] = relative_ic_vector_length_squared;
            else if(relative_ic_vector_length_squared
                    >= current_vector_length_squared
                     + relative_pi_vector_length_squared)
                vals.distances[i] = relative_pi_vector_length_squared;
            else
            {
                // Squared length of the perpendicular from point i to the
                // current segment.
                vals.distances[i] = (4.0 * relative_pi_vector_length_squared
                                         * relative_ic_vector_length_squared
                                     - length_difference * length_difference)
                                    / (4.0 * current_vector_length_squared);
            }

            // Store sign of distance
            double  cross_product = relative_x*relative_yi
                                  - relative_y*relative_xi;

            // The sign rule is the same as in squareDistance: a negative cross product makes the
            // stored value negative.
            if(cross_product < 0)
                vals.distances[i] = -vals.distances[i];
        }
        return firstPointInSegment;
    }

    // The normal version of squareDistanceSimple, which uses squareDistanceSimple(vals,s)
    private static void squareDistanceSimple(FittingData vals)
    {
        // Initialize the distances array in FittingData as needed.
        if((vals.distances == null) || (vals.dataPoints.length > vals.distances.length))
        {
            vals.distances = new double[vals.dataPoints.length];
        }
        // Points left of the first vertex or right of the last one are never written by any
        // segment, so they keep MAX_DISTANCE.
        Arrays.fill(vals.distances, MAX_DISTANCE);
        // Find distance to all of the segments of the line.
        for(int s=0; s<vals.nVertexes-1; s++)
        {
            // Segments are processed in order. A point whose x equals a shared vertex ends up with
            // the later segment's value.
            squareDistanceSimple(vals, s);
        }
    }

    // Returns the sum of the absolute squared distances of the points to the line.
    public static double totalDistance (FittingData vals)
    {
        squareDistance (vals);

		double	distance = 0;
		for (int i=0; i < vals.dataPoints.length; i++)
		{
		    // Only the magnitude counts here, so points on either side add equally.
		    distance += (vals.distances[i] < 0) ? -vals.distances[i]
                                                : vals.distances[i];
		}

        // Mark the FittingData for reset.
        vals.reset = true;

		return distance;
	}

	//Returns Root Mean Square distance Of the points to the line.
	public static double RMSDistance (FittingData vals)
	{
		double distance = 0.0;
		if (vals.nVertexes < 2 || vals.dataPoints.length == 0)
		    return 0.0;

		Point beginning = vals.segments[0];
		Point end;

		// To traverse the data separately in several loops each time using a
		// different slope value.
		int currentPoint = 0;
		double linearSlope;

		for (int s=1; s<vals.nVertexes; s++)
		{
			beginning = vals.segments[s-1];
			end = vals.segments[s];

			// This is a vertical residual along the segment's line, not a perpendicular distance.
			// It needs end.x to differ from beginning.x.
			linearSlope = (end.y() - beginning.y()) / (end.x() - beginning.x());

			// Each point is charged to the first segment whose end.x reaches it, which relies on
			// the data being sorted by x. Points before the first vertex use the first segment's
			// extended line.
			while ((currentPoint < vals.dataPoints.length) &&
                    vals.dataPoints[currentPoint].x() <= end.x())
			{
			    double difference = beginning.y() +
                    (vals.dataPoints[currentPoint].x() - beginning.x()) *
                    linearSlope - vals.dataPoints[currentPoint].y();
				distance += difference * difference;
                currentPoint++;
			}
		}

		// The divisor is every data point. Example: residuals 3 and 4 give sqrt((9 + 16) / 2) ≈
		// 3.54.
		distance /= vals.dataPoints.length;
		return Math.sqrt (distance);
	}

	//Returns Maximum vertical distance of any data point to any segment.
	public static double maxYDistance (FittingData vals)
	{
	    // Starting at 0 keeps the result non-negative. With no points or no segment, the method
	    // returns 0.
	    double distance = 0.0;
		if (vals.nVertexes < 2 || vals.dataPoints.length == 0)
		    return 0.0;

		Point beginning = vals.segments[0];
		Point end;

		// To traverse the data separately in several loops each time using a
		// different slope value.
		int currentPoint = 0;
		double linearSlope;

		for (int s=1; s<vals.nVertexes; s++)
		{
			beginning = vals.segments[s-1];
			end = vals.segments[s];

			linearSlope = (end.y() - beginning.y())/(end.x() - beginning.x());

			assert (vals.dataPoints != null);
			while ((currentPoint < vals.dataPoints.length) &&
                   (vals.dataPoints[currentPoint].x() <= end.x()))
			{
			    double difference = beginning.y() + (vals.dataPoints[currentPoint].x() -
					    beginning.x()) * linearSlope - vals.dataPoints[currentPoint].y();
				difference = (difference > 0.0 ? difference : -difference);

				if (difference > distance)
				    distance = difference;

                currentPoint++;
			}
		}
		return distance;
	}

	// Finds the data point that farthest from the line.
	public static int WorstPoint (FittingData vals)
	{
        // An unscaled input only produces a debug message; the search still runs.
        if (!vals.isScaled())
            Debug.println("The data supplied to Distance.WorstPoint is not " +
                          "scaled.");

	    double measureWorst, difference;

	    // Allocate the distances array as needed.
	    if((vals.distances == null) || (vals.dataPoints.length > vals.distances.length))
        {
            vals.distances = new double[vals.dataPoints.length];
        }

	    squareDistanceSimple(vals);

        // Points outside the vertex x-range still hold MAX_DISTANCE, so they rank above any
        // measured point.
        measureWorst = vals.distances[0];
        int iWorst = 0;
	    if (measureWorst < 0)
	        measureWorst = -measureWorst;

		for (int i = 1; i < vals.dataPoints.length; i++)
		{
			difference = vals.distances[i];
			difference = (difference < 0 ? -difference : difference);
			// The comparison is strict, so among equal distances the lowest index is returned.
			if (measureWorst < difference)
			{
				measureWorst = difference;
				iWorst = i;
			}
		}
		return iWorst;
	}

	/**
	 * The centers of mass are weighted by each point's absolute signed squared distance, not by
	 * point count.
	 */
	public static class DistanceInfo
	{
/*
    Distance Info

    Summarizes the distances of the data to the line, to determine how well
    the line really fits.
*/
	    public DistanceInfo()
	    {
	        netDistance = 0.0;
	        absNetDistance = 0.0;
	        centerOfMass = new Point(0.0, 0.0);
	        netPositiveDistance = 0.0;
	        netNegativeDistance = 0.0;
	        positiveCenterOfMass = new Point(0.0, 0.0);
	        negativeCenterOfMass = new Point(0.0, 0.0);
	    }

	    // The sum of all signed errors.
	    double netDistance;

	    // The magnitude of all errors.
	    double absNetDistance;

	    // Center of mass of the errors.
	    Point centerOfMass;

	    // Where the error is greater than 0, it is added to "netPositiveDistance".
	    double netPositiveDistance;

	    // Where the error is not greater than 0, it is added to "netNegativeDistance".  Please note that this is stored as a positive number.
	    double netNegativeDistance;

	    // Center of mass of the positive errors
	    Point positiveCenterOfMass;

	    // Center of mass of the negitive errors
	    Point negativeCenterOfMass;
	}

	// Returns the Distance information for an LT object, evaluated at just the given segment.
	static public DistanceInfo getSegmentDistanceInfo(FittingData vals, int s)
	{
	    assert (vals.nVertexes > 1) && (s < vals.nVertexes-1)
                : "Bad data in Distance.getSegmentDistanceInfo()";
	    assert vals.dataType == FittingData.LT_DATA
                : "Distance.getSegmentDistanceInfo can only be used with LT data";

	    // Allocate the distances array as needed.
	    if((vals.distances == null) || (vals.dataPoints.length > vals.distances.length))
        {
            vals.distances = new double[vals.dataPoints.length];
        }

	    DistanceInfo rv = new DistanceInfo();

	    // Get the distances of the points of the segment from squareDistanceSimple.
	    int i = squareDistanceSimple(vals, s);

	    // Local pointers, for readability
	    Point dp;
	    Point end = vals.segments[s+1];

	    // Run through the data and determine distance/center of mass information for the segment.
	    double dd;
	    // This covers the same x-range that squareDistanceSimple just wrote, so every distance
	    // read here is fresh.
	    while((i<vals.dataPoints.length)&&(vals.dataPoints[i].x()<=end.x()))
	    {
	        dp = vals.dataPoints[i];
	        dd = vals.distances[i];
	        double ddAbs = (dd > 0) ? dd : -dd;
	        rv.netDistance += dd;
	        rv.absNetDistance += ddAbs;
	        // Accumulates the sum of |d|·position, which is later divided by the weight total.
	        // Example: (1,2) with d=-0.5 and (3,4) with d=1.5 give ((0.5 + 4.5) / 2, (1 + 6) / 2)
	        // = (2.5, 3.5).
	        rv.centerOfMass.add(dp.x() * ddAbs, dp.y() * ddAbs);
	        // A zero distance falls into the negative totals, which matches the
	        // netNegativeDistance field comment.
	        if (dd > 0)
	        {
	            rv.netPositiveDistance += ddAbs;
	            rv.positiveCenterOfMass.add(dp.x() * ddAbs, dp.y() * ddAbs);
	        }
	        else
	        {
	            rv.netNegativeDistance += ddAbs;
	            rv.negativeCenterOfMass.add(dp.x() * ddAbs, dp.y() * ddAbs);
	        }
	        i++;
	    }

	    // Finish assembling the center of mass information.  Note that net distance can be zero,
	    // and to avoid a "divide by zero" error that needs to be checked for.
	    if (rv.absNetDistance > 0.0)
            rv.centerOfMass.equals(rv.centerOfMass.x() / rv.absNetDistance,
                    rv.centerOfMass.y() / rv.absNetDistance);
	    // When a weight total is zero, that center of mass stays at (0,0).
	    if (rv.netPositiveDistance > 0.0)
            rv.positiveCenterOfMass.equals(rv.positiveCenterOfMass.x() / rv.netPositiveDistance,
                    rv.positiveCenterOfMass.y() / rv.netPositiveDistance);
	    if (rv.netNegativeDistance > 0.0)
            rv.negativeCenterOfMass.equals(rv.negativeCenterOfMass.x() / rv.netNegativeDistance,
                    rv.negativeCenterOfMass.y() / rv.netNegativeDistance);

	    return rv;
	}

	// Returns the Distance information for an LT object.
	static public DistanceInfo getDistanceInfo(FittingData vals)
	{
		assert vals.nVertexes > 1 : "Bad data in Distance.getDistanceInfo()";
		assert vals.dataType == FittingData.LT_DATA
                : "Distance.getDistanceInfo can only be used with LT data";

	    // Allocate the distances array as needed.
	    if((vals.distances == null) || (vals.dataPoints.length > vals.distances.length))
        {
            vals.distances = new double[vals.dataPoints.length];
        }

		DistanceInfo rv = new DistanceInfo();

	    // Get the distances of all points from squareDistanceSimple.
	    squareDistanceSimple(vals);

		// Local pointers, for readability
		Point dp;

		// Run through the data and determine distance/center of mass information for the entire set.
		double dd;
		// Every point is included, so points outside the vertex x-range contribute MAX_DISTANCE.
		for(int i = 0; i < vals.dataPoints.length; i++)
		{
		    dp = vals.dataPoints[i];
		    dd = vals.distances[i];
		    double ddAbs = (dd > 0) ? dd : -dd;
		    rv.netDistance += dd;
		    rv.absNetDistance += ddAbs;
		    rv.centerOfMass.add(dp.x() * ddAbs, dp.y() * ddAbs);
		    if (dd > 0)
		    {
		        rv.netPositiveDistance += ddAbs;
		        rv.positiveCenterOfMass.add(dp.x() * ddAbs, dp.y() * ddAbs);
		    }
		    else
		    {
		        rv.netNegativeDistance += ddAbs;
		        rv.negativeCenterOfMass.add(dp.x() * ddAbs, dp.y() * ddAbs);
		    }
		}

		// Finish assembling the center of mass information.  Note that net distance can be zero,
		// and to avoid a "divide by zero" error that needs to be checked for.
		if (rv.absNetDistance > 0.0)
		    rv.centerOfMass.equals(rv.centerOfMass.x() / rv.absNetDistance,
		            rv.centerOfMass.y() / rv.absNetDistance);
		if (rv.netPositiveDistance > 0.0)
		    rv.positiveCenterOfMass.equals(rv.positiveCenterOfMass.x() / rv.netPositiveDistance,
		            rv.positiveCenterOfMass.y() / rv.netPositiveDistance);
		if (rv.netNegativeDistance > 0.0)
		    rv.negativeCenterOfMass.equals(rv.negativeCenterOfMass.x() / rv.netNegativeDistance,
		            rv.negativeCenterOfMass.y() / rv.netNegativeDistance);

		return rv;
	}
}

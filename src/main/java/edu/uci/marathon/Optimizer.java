package edu.uci.marathon;

/** Performs the optimization (minimizing the product of the probabilities) 
 * of segments defining a line. Implements a conjugate gradient method
 * for the optimization. Can be used to separately optimize a segment
 * with a range method, which optimization the center and the azimuth
 * of an MT-range. 
 * All the methods are static, there is no need to instansiate this class.
 * Instead, the user will interact with this class static metods directly, 
 * i.e. the user will call Optimizer.minimizeDistance(...)
 */
public class Optimizer {
    /** Minimal number of passes over the segments before the
     * convergence criterion is allowed to stop the optimization.
     */
    static final int N_LOOPS = 3;
    
    /** Factor by which the step sizes are reduced when the minimization
     * of a segment fails and is retried.
     */
    static final double STEP_MULTIPLIER = 0.01;
    
    /** Private constructor prevents instantiations
     *
     */
    private Optimizer() {
        
    }

    /** Optimizes the segments from segBegin up to segEnd (including segBegin,
     * not including segEnd) 
     * @param data collection of data (slightly lousy since this method only requires part of the segments,
     * but what is up to modify it...)
     * @param precision defines when to stop the algorithm, see there
     * @param skip step used when estimating the derivative
     * @param firstStepSize is the first step size in computing the directional
     * minimum along the directions provided by the conjugate direction
     * minimizing procedure.
     * @param secondPrecision is the precision used when computing the directional minimum
     * @param segBegin index of segment from which to optimize
     * @param segEnd index after the last
     * @return final probability
     * @throws OptimizerException if the optimization does not converge in 1000 passes
     */
    public static double minimizeDistance(
        FittingData data,
        double precision,
        double skip,
        double firstStepSize,
        double secondPrecision,
        int segBegin,
        int segEnd)
        throws OptimizerException {
        int nLoops = 0;

        double oldProb, newProb;
        newProb = Probability.totalProbability(data);
        // Ten times the start only matters for the unused improvement on the first pass; the first
        // N_LOOPS passes run regardless of the ratio test.
        oldProb = newProb * 10;
        
        //makes at least N_LOOPS passes over the segments and continues
        //until the relative improvement drops below the precision
        while ((nLoops < Optimizer.N_LOOPS)
            || ((1.0 - newProb / oldProb) > precision)) {
            // Checked before each pass, and nLoops counts finished passes, so up to 1001 passes
            // run before this throws.
            if (nLoops > 1000) {
                throw new OptimizerException("Optimizer did not converge in 1000 iterations.");
            }
            // A fresh random order each pass; boundary vertexes, when in range, are always
            // optimized last.
            int[] cycle=shuffle(segBegin,segEnd,data.nVertexes);
            
            double improvement = oldProb - newProb;
            oldProb = newProb;

            for (int iCycle = 0; iCycle < cycle.length; iCycle++) {
                int iseg=cycle[iCycle];
                Point p = data.segments[iseg];
                
                // Each segment gets up to 1 + repeatCount attempts. Every retry shrinks the step
                // and derivative step by STEP_MULTIPLIER, so the last try uses 0.01^3 = 1e-6 of
                // the starting sizes. If all attempts fail, the exception is dropped and newProb
                // keeps its previous value.
                int cnt=0;
                int repeatCount=3;
                boolean another=true;
                double stepSize = firstStepSize;
                double derivStep = skip;

                while(another) {
                    another=false;
                    try {
                        // squareMin returns the total probability of all data, so after the cycle
                        // newProb is what the convergence test compares.
                        newProb =
                            Optimizer.squareMin(
                                p,
                                stepSize,
                                derivStep,
                                secondPrecision,
                                data);
                    } catch (InternalOptimizerException ioe) {
                        if(cnt<repeatCount) {
                            cnt++;
                            another=true;
                            stepSize*=STEP_MULTIPLIER;
                            derivStep*=STEP_MULTIPLIER;
                        }
                    }
                }

            }

            nLoops++;

            // A pass that made things worse by at most precision ends the loop here. This only
            // matters during the first N_LOOPS passes; afterwards the while test already fails,
            // because 1 - newProb/oldProb is negative.
            if ((newProb > oldProb) && (1.0 - oldProb / newProb) <= precision)
                break;
        }

        // Recomputed rather than returning newProb, which need not match the data when every retry
        // of a segment failed.
        return Probability.totalProbability(data);
    }

    /** Places the second point at the given distance from the first one
     * along the given slope and then moves the first point so that the
     * fitness is minimal.
     * @param data collection of data--FittingData
     * @param precision is typical stopping criterion used in minimizeDistance
     * @param skip step used when estimating the derivative
     * @param size1 first step size of the directional minimization
     * @param size2 precision of the directional minimization
     * @param slope slope of the line from the first to the second point
     * @param distance distance between the first and the second point
     * @return minimal fitness for the said slope and distance
     */
    static double findMT(
        FittingData data,
        double precision,
        double skip,
        double size1,
        double size2,
        double slope,
        double distance) {
        Point pointOne = data.segments[0];
        Point pointTwo = data.segments[1];
        // The slope is dy/dx, not an angle. Dividing by sqrt(1 + slope^2) makes the offset length
        // equal distance: slope 0.75 and distance 5 give deltaX 4 and deltaY 3. For a positive
        // distance the second point lands on the +x side.
        double deltaX = distance / Math.sqrt(1.0 + slope * slope);
        pointTwo.equals(pointOne.x() + deltaX, pointOne.y() + slope * deltaX);

        double oldProb, newProb;
        newProb = Probability.totalProbability(data);
        // Ten times the start makes the first test 1 - 0.1 = 0.9, so at least one pass runs
        // whenever precision is below 0.9 and the probability is positive.
        oldProb = newProb * 10;

        // Only pointOne moves; pointTwo stays where it was placed. There is no pass limit. The
        // loop ends once a pass improves by no more than precision, and a pass that made things
        // worse also ends it.
        while ((1.0 - newProb / oldProb) > precision) {
            oldProb = newProb;

            double stepSize = size1;
            double derivStep = skip;
            boolean another=true;
            int cnt=0;
            int repeatCount=3;
                
            // Same retry scheme as minimizeDistance. If all attempts fail, newProb equals oldProb,
            // the test gives 0, and the loop ends.
            while (another) {
                another=false;
                try {
                    newProb = Optimizer.squareMin(pointOne, stepSize, derivStep, size2, data);
                } catch (InternalOptimizerException ioe) {
                    if(cnt<repeatCount) {
                        cnt++;
                        another=true;
                        stepSize *= STEP_MULTIPLIER;
                        derivStep *= STEP_MULTIPLIER;
                    }
                }
            }
        }

        return newProb;
    }

    /** Minimizes the point starting from one specific direction
     * starting from the given point and doing the golden section search
     * @param p the staring point
     * @param bracket bracketing triplet (starting point is the middle one)
     * @param slopeX first component of unit direction vector
     * @param slopeY second component of unit direction vector
     * @param data data where the probability of the point is to be assessed
     * @param prec precision of the golden section search
     */
    private static double goldenSection(
        Point p,
        double[] bracket,
        double slopeX,
        double slopeY,
        FittingData data,
        double prec)
        throws InternalOptimizerException {
        final double GOLDENRATIO = 0.618033990;

        double a = bracket[0];
        double b = bracket[1];
        double c = bracket[2];

        Point savedPoint = new Point(p);

        double ax = a;
        double dx = c;
        double bx, cx;
        double fb, fc;

        // For a < b < c this always holds, so the probes start at b and at the golden point
        // between b and c. Offsets run along the direction from the saved start.
        if (c - a > b - a) { //this will always be true
            bx = b;
            cx = b + (1.0 - GOLDENRATIO) * (c - b);
        } else {
            cx = b;
            bx = b - (1.0 - GOLDENRATIO) * (b - a);
        }

        p.equals(savedPoint.x() + slopeX * bx, savedPoint.y() + slopeY * bx);
        fb = Probability.totalProbability(data);

        p.equals(savedPoint.x() + slopeX * cx, savedPoint.y() + slopeY * cx);
        fc = Probability.totalProbability(data);

        // Stops when the interval [ax, dx] is within prec times bx + cx, a tolerance relative to
        // the offsets. Each step drops the part beyond the worse probe.
        while ((dx - ax) > prec * (bx + cx)) {
            if (fc < fb) {
                ax = bx;
                bx = cx;
                cx = GOLDENRATIO * bx + (1.0 - GOLDENRATIO) * dx;

                p.equals(
                    savedPoint.x() + slopeX * cx,
                    savedPoint.y() + slopeY * cx);
                fb = fc;
                fc = Probability.totalProbability(data);
            } else {
                dx = cx;
                cx = bx;
                bx = GOLDENRATIO * cx + (1.0 - GOLDENRATIO) * ax;

                p.equals(
                    savedPoint.x() + slopeX * bx,
                    savedPoint.y() + slopeY * bx);
                fc = fb;
                fb = Probability.totalProbability(data);
            }
        }

        // Leaves the point at the better of the two inner probes and returns its value.
        if (fb < fc) {
            p.equals(
                savedPoint.x() + slopeX * bx,
                savedPoint.y() + slopeY * bx);
            return fb;
        }
        p.equals(savedPoint.x() + slopeX * cx, savedPoint.y() + slopeY * cx);
        return fc;
    }

    /** Brent's minimization along the given direction inside the bracketing triplet.
     * Leaves the point in the found minimum.
     * @param p the starting point
     * @param bracket bracketing triplet
     * @param slopeX first component of unit direction vector
     * @param slopeY second component of unit direction vector
     * @param data data where the probability of the point is to be assessed
     * @param prec relative precision of the search
     * @return probability in the found minimum
     */
    private static double brent(
        Point p,
        double[] bracket,
        double slopeX,
        double slopeY,
        FittingData data,
        double prec)
        throws InternalOptimizerException {
        final int ITMAX = 1000;
        // CGOLD is 1 minus the golden ratio, the fraction of the larger segment taken on a
        // golden-section step.
        final double CGOLD = 0.3819660;

        double a = bracket[0];
        double b = bracket[1];
        double c = bracket[2];

        double ax = a;
        double cx = c;

        Point savedPoint = new Point(p);

        double x, w, v, u;
        // x is the best offset so far, w the second best, and v the previous w; all start at the
        // middle of the bracket.
        x = w = v = b;

        p.equals(savedPoint.x() + slopeX * x, savedPoint.y() + slopeY * x);
        double fx = Probability.totalProbability(data);
        double fw = fx, fv = fx;
        // d is the last step and e the step before it; a parabolic step is only accepted while
        // steps keep shrinking.
        double d = 0.0;
        double e = 0.0;

        for (int iter = 0; iter < ITMAX; iter++) {
            double xm = 0.5 * (ax + cx);
            // The tolerance is relative to x. Brackets from bracket start at a = 0 and grow
            // upwards, so x is positive there.
            double tol1 = prec * x;
            double tol2 = 2 * tol1;
            // Done when [ax, cx] has narrowed to about 2*tol2 around x.
            if (Math.abs(x - xm) <= (tol2 - 0.5 * (cx - ax))) {
                p.equals(savedPoint.x() + slopeX * x, savedPoint.y() + slopeY * x);
                return fx;
            }

            // Fit a parabola through x, w and v; p2/q is its step from x.
            if (Math.abs(e) > tol1) {
                double r = (x - w) * (fx - fv);
                double q = (x - v) * (fx - fw);
                double p2 = (x - v) * q - (x - w) * r;
                q = 2.0 * (q - r);
                if (q > 0.0)
                    p2 = -p2;
                q = Math.abs(q);
                
                double etemp = e;
                e = d;
                
                // Reject the parabola if its step is not under half the step before last, or if it
                // lands outside (ax, cx). In that case take a golden step into the larger part.
                if (Math.abs(p2) >= Math.abs(0.5 * q * etemp)
                    || (p2) <= (q * (ax - x))
                    || (p2) >= (q * (cx - x))) {
                    d = CGOLD * (e = (x >= xm ? ax - x : cx - x));
                } else {
                    d = p2 / q;
                    u = x + d;
                    // Keep a parabolic probe at least tol2 away from either end.
                    if (u - ax < tol2 || cx - u < tol2)
                        d = (xm - x > 0 ? tol1 : -tol1);
                }
            } else {
                d = CGOLD * (e = (x >= xm ? ax - x : cx - x));
            }

            // Never probe closer than tol1 to x.
            u = (Math.abs(d) >= tol1 ? x + d : x + (d > 0 ? tol1 : -tol1));

            p.equals(savedPoint.x() + slopeX * u, savedPoint.y() + slopeY * u);
            double fu = Probability.totalProbability(data);
            // u is the new best: the bracket shrinks to the side of x holding u, and the history
            // shifts down.
            if (fu <= fx) {
                if (u >= x)
                    ax = x;
                else
                    cx = x;
                v = w;
                w = x;
                x = u;

                fv = fw;
                fw = fx;
                fx = fu;

            } else {

                // u is worse: it becomes the new bound on its side, and it may still replace w or
                // v.
                if (u < x)
                    ax = u;
                else
                    cx = u;

                    if (fu <= fw
                        || w == x) {
                        v = w;
                        w = u;
                        fv = fw;
                        fw = fu;
                    } else if (fu <= fv || v == x || v == w) {
                        v = u;
                        fv = fu;
                    }
            }
        }

        // Reached after ITMAX probes without meeting the tolerance.
        throw new InternalOptimizerException("Runaway condition occured in function Optimizer.brent");
    }

    /** For the given point and a direction (given as unit vector) 
     * finds a triplet convex from the below
     * @param p the point in question
     * @param bracket here the bracketing triplet is returned
     * @param slopeX first component of unit direction vector
     * @param slopeY second component of unit direction vector
     * @param stepSize initial step size
     * @param precision defines minimal triplet size
     * @param data data where the probability of the point is to be assessed
     */
    private static void bracket(
        Point p,
        double[] bracket,
        double slopeX,
        double slopeY,
        double stepSize,
        double precision,
        FittingData data)
        throws InternalOptimizerException {
        // Offsets only go in the positive direction along the slope; a is the current point
        // itself.
        double a = 0.0;
        double b = stepSize;
        //they are going to be increased later
        double c = 2.0 * stepSize;

        double fa, fb, fc;
        Point savedPoint = new Point(p);

        fa = Probability.totalProbability(data);
        p.equals(savedPoint.x() + slopeX * b, savedPoint.y() + slopeY * b);
        fb = Probability.totalProbability(data);
        p.equals(savedPoint.x() + slopeX * c, savedPoint.y() + slopeY * c);
        fc = Probability.totalProbability(data);

        final int GROW = 4;

        boolean keepSearching = true;

        final int MAXITER = 100;

        for (int i1 = 0; i1 < MAXITER; i1++) {
            // The value rose at b, so the minimum lies in [a, b]: pull c in to b and halve. If
            // that interval falls under precision, the loop breaks with keepSearching still true,
            // and the method throws.
            if (fb >= fa) {
                c = b;
                fc = fb;

                if (c - a < precision)
                    break;

                b = (a + c) / 2.0;

                p.equals(
                    savedPoint.x() + slopeX * b,
                    savedPoint.y() + slopeY * b);
                fb = Probability.totalProbability(data);

                continue;
            } else if (fb >= fc) {
                a = b;
                fa = fb;

                b = c;
                fb = fc;

                c = a + GROW * (b - a);

                p.equals(
                    savedPoint.x() + slopeX * c,
                    savedPoint.y() + slopeY * c);
                fc = Probability.totalProbability(data);

                continue;
            }
            // Reached only when fa > fb < fc, that is, when b is lower than both ends.
            keepSearching = false;
            break;
        }

        if (!keepSearching) {
            bracket[0] = a;
            bracket[1] = b;
            bracket[2] = c;
        } else {
            bracket[0] = a;
            bracket[1] = b;
            bracket[2] = c;
            p.equals(savedPoint);
            throw new InternalOptimizerException("Could not isolate the minimum");
        }

        // The point is always left where it started; brent moves it afterwards.
        p.equals(savedPoint);
    }

    /** Brackets the minimum along the given direction and then locates it.
     * @return probability in the found minimum
     */
    private static double linMin(
        Point p,
        double[] bracket,
        double slopeX,
        double slopeY,
        double stepSize,
        double bracketPrecision,
        double precision,
        FittingData data)
        throws InternalOptimizerException {

        try {
            // squareMin passes its derivative step as bracketPrecision, the smallest bracket width
            // allowed.
            Optimizer.bracket(
                p,
                bracket,
                slopeX,
                slopeY,
                stepSize,
                bracketPrecision,
                data); //fine tuning precision isn't important
                       //here since we'll look for min along this line anyway

            return
                Optimizer.brent(
                    p,
                    bracket,
                    slopeX,
                    slopeY,
                    data,
                    precision);
        } catch (InternalOptimizerException ioe) {
            throw ioe;
        }

    }

    /** Conjugate gradient minimization of the probability over the position of one point.
     * @return probability in the found minimum
     */
    private static double squareMin(
        Point p,
        double stepSize,
        double derivStep,
        double precision,
        FittingData data)
        throws InternalOptimizerException {
        double[] direction = new double[2];
        double[] recentDirection = new double[2];
        double[] origDirection = new double[2];
        double[] bracket = new double[3];
        double lastPrecision = 2 * precision;

        double oldProb, newProb;
        oldProb = newProb = Probability.totalProbability(data);
        // deriv returns a unit vector or zero, so the first search direction is unit steepest
        // descent.
        Optimizer.deriv(p, direction, derivStep, data);

        direction[0] = -direction[0];
        direction[1] = -direction[1];

        //take the negative of the derivation since we're looking for min
        //(but don't destroy "direction" since that's the direction for the first step)
        recentDirection[0] = direction[0];
        recentDirection[1] = direction[1];

        origDirection[0] = direction[0];
        origDirection[1] = direction[1];

        final int MAXLOOPS = 100;

        for (int i = 0; i < MAXLOOPS; i++) {

            // A zero gradient ends the search. The check also keeps the gamma denominator, built
            // from this same vector, nonzero.
            if (recentDirection[0] * recentDirection[0]
                + recentDirection[1] * recentDirection[1]
                == 0.0) {
                //hey, looks like we've found a minimum!
                return newProb;
            }

            // Each line search restarts from stepSize and uses derivStep as the bracket
            // precision.
            newProb =
                linMin(
                    p,
                    bracket,
                    direction[0],
                    direction[1],
                    stepSize,
                    derivStep,
                    precision,
                    data);
            // Stops when the change is at most precision times (new + old). With precision 0.001
            // and values near 10, a change of up to 0.02 stops it.
            if (2.0 * Math.abs(newProb - oldProb)
                <= lastPrecision * (newProb + oldProb)) {
                return newProb;
            }

                oldProb = newProb;

            Optimizer.deriv(p, direction, derivStep, data);

            double gamma;
            // Polak-Ribiere factor. recentDirection holds the negated old gradient, so the
            // numerator is (g_new - g_old)·g_new. Both gradients have unit length, so the
            // denominator is 1.
            gamma =
                (
                    (direction[0] + recentDirection[0]) * direction[0]
                        + (direction[1] + recentDirection[1])
                        * direction[1])
                    / (recentDirection[0] * recentDirection[0]
                        + recentDirection[1]
                            * recentDirection[1]);

            recentDirection[0] = -direction[0];
            recentDirection[1] = -direction[1];

            // Steepest descent plus gamma times the previous search direction. The result is not
            // renormalized, so its length scales the offsets of the next line search.
            direction[0] = recentDirection[0] + gamma * origDirection[0];
            direction[1] = recentDirection[1] + gamma * origDirection[1];

            origDirection[0] = direction[0];
            origDirection[1] = direction[1];
                        
        }
        // Reached after MAXLOOPS line searches without meeting the tolerance; the callers catch
        // this and retry with smaller steps.
        throw new InternalOptimizerException("Runaway condition in Optimizer.squareMin");
    }

    /** Approximates the derivative (along x and y axes) of Probability.totalProbability in the
     * point given by p. Stores it in deriv. 
     * @param p the point in question
     * @param deriv array where the result is stored, e.g. \var double deriv[2]
     * @param stepSize step used for the finite differences
     * @param data a single array of points holds them all
     */
    private static void deriv(
        Point p,
        double[] deriv,
        double stepSize,
        FittingData data) {
        // Probes x-h, x+h, y-h and y+h by relative moves; the final add returns p to its start, up
        // to rounding.
        double probability = Probability.totalProbability(data);
        p.add(-stepSize, 0.0);

        double derX1 = Probability.totalProbability(data) - probability;
        p.add(2.0 * stepSize, 0.0);
        double derX2 = Probability.totalProbability(data) - probability;

        p.add(-stepSize, -stepSize);
        double derY1 = Probability.totalProbability(data) - probability;
        p.add(0.0, 2.0 * stepSize);
        double derY2 = Probability.totalProbability(data) - probability;

        // Rises are clamped to 0, so only falling neighbours count, and an axis where both
        // neighbours are higher gives 0. For example, f(x-h) = f-0.3 and f(x+h) = f+0.1 give (0 -
        // (-0.3))/h = 0.3/h.
        derX1 = derX1 > 0.0 ? 0.0 : derX1;
        derX2 = derX2 > 0.0 ? 0.0 : derX2;
        // Not divided by 2h, since the normalization below drops the scale anyway.
        deriv[0] = (derX2 - derX1) / stepSize;

        derY1 = derY1 > 0.0 ? 0.0 : derY1;
        derY2 = derY2 > 0.0 ? 0.0 : derY2;
        deriv[1] = (derY2 - derY1) / stepSize;
        p.add(0.0, -stepSize);

        //normalize
        double lenDeriv = Math.sqrt(deriv[0] * deriv[0] + deriv[1] * deriv[1]);
        // A zero gradient stays zero, and squareMin treats it as a minimum.
        if (lenDeriv > 0.0) {
            deriv[0] /= lenDeriv;
            deriv[1] /= lenDeriv;
        }
    }

    /** Prints out derivative behavior
     * @param p point in question
     * @param minStepSize the smallest step gets it as a multiplier
     * @param data a single array of points holds them all
     */
    private static void debugDeriv(
        Point p,
        double minStepSize,
        FittingData data) {
        int minPower = -8;
        int maxPower = 9;

        double[] deriv = new double[2];
        int power = minPower;
        // Steps run from minStepSize times 2^-8 up to 2^8, 17 calls in all.
        double multiplier = Math.pow(2.0, power);

        Debug.println("================= Start Debugging [Derivative] ====================");

        while (power < maxPower) {
            Optimizer.deriv(p, deriv, multiplier * minStepSize, data);

            Debug.println(
                "mlt = "
                    + multiplier
                    + " Derivative: dx = "
                    + deriv[0]
                    + ", dy = "
                    + deriv[1]);

            power++;
            multiplier = Math.pow(2.0, power);
        }

        Debug.println("================= End  Debugging [Derivative] =====================");
    }

    /** Prints out bracketing algorithm behavior
     * @param p point in question
     * @param slopeX first component of unit direction vector
     * @param slopeY second component of unit direction vector
     * @param stepSize initial step size
     * @param data a single array of points holds them all
     */
    private static void debugBracket(
        Point p,
        double slopeX,
        double slopeY,
        double stepSize,
        FittingData data) {
        double a = 0.0;
        double b = stepSize;
        //they are going to be increased later
        double c = 2.0 * stepSize;

        double fa, fb, fc;
        Point savedPoint = new Point(p);

        fa = Probability.totalProbability(data);
        p.equals(savedPoint.x() + slopeX * b, savedPoint.y() + slopeY * b);
        fb = Probability.totalProbability(data);
        p.equals(savedPoint.x() + slopeX * c, savedPoint.y() + slopeY * c);
        fc = Probability.totalProbability(data);

        // Unlike bracket, this halves toward a or doubles, runs only 10 iterations, and does not
        // throw on failure.
        final int GROW = 2;
        boolean keepSearching = true;

        final int MAXITER = 10;

        Debug.println("================= Start Debugging [Bracket] ======================");
        Debug.println("Direction: dx=" + slopeX + ", dy=" + slopeY);

        for (int i = 0; i < MAXITER; i++) {
            Debug.println("a=" + a + ", b=" + b + ", c=" + c);
            Debug.println("fa=" + fa + ", fb=" + fb + ", fc=" + fc);
            if (fb >= fa) {
                c = b;
                fc = fb;

                stepSize /= GROW;
                b = a + stepSize;

                p.equals(
                    savedPoint.x() + slopeX * b,
                    savedPoint.y() + slopeY * b);
                fb = Probability.totalProbability(data);

                continue;
            } else if (fb >= fc) {
                a = b;
                fa = fb;

                b = c;
                fb = fc;

                stepSize *= GROW;
                c = a + stepSize;

                p.equals(
                    savedPoint.x() + slopeX * c,
                    savedPoint.y() + slopeY * c);
                fc = Probability.totalProbability(data);

                continue;
            }
            keepSearching = false;
            break;
        }

        if (!keepSearching) {
            Debug.println("Bracket Found");
        }

        // The point is restored whether or not a bracket was found.
        p.equals(savedPoint);

        Debug.println("================= End  Debugging [Bracket] ======================");
    }

    /** Generates the indexes start,start+1,...,end-1 in random order.
     * The boundary vertexes (0 and vertexes-1), if they are in the range,
     * are not shuffled but put on the last places.
     * @param start first index
     * @param end index after the last
     * @param vertexes number of vertexes
     * @return array of the indexes start,...,end-1, randomly shuffled
     */
    private static int[] shuffle(int start, int end, int vertexes) {
        // Requires end > start, and at least two indexes when the range covers both 0 and
        // vertexes-1; otherwise the fixed slots fall outside the array. For example, start 0, end
        // 5, vertexes 5 gives a permutation of 1,2,3 followed by 0, 4.
        int[] retVal=new int[end-start];
        int myStart=start;
        int myEnd=end;
        if(myStart==0){
            myStart++;
            if(myEnd==vertexes){
                //special case
                myEnd--;
                retVal[end-start-1]=vertexes-1;
                retVal[end-start-2]=0;
            }
            else {
                retVal[end-start-1]=0;
            }
        }
        else if(myEnd==vertexes) {
            myEnd--;
            retVal[end-start-1]=vertexes-1;
        }
        for(int i=0;i<myEnd-myStart;i++) {
            retVal[i]=myStart+i;
        } 
        // Fisher-Yates over the inner indexes only. idx is drawn from i upwards among the entries
        // not yet placed, and the fixed tail slots are never touched.
        for(int i=0;i<myEnd-myStart;i++) {
            int temp=retVal[i];
            int idx=i+(int)(Marathon.rnd.nextFloat()*(myEnd-myStart-i));
            retVal[i]=retVal[idx];
            retVal[idx]=temp;
        }
        return retVal;
    }

}

package edu.uci.marathon;

import edu.uci.marathon.generators.MSGenerator;
import edu.uci.marathon.gui.TerminalWindow;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Test  Tests that are usually not invoked in user runs.
 */

class Test extends Thread {

    static final boolean ENABLE_TESTS = false;
    static final boolean TEST_FITTING = false;
    static final boolean TEST_INIT = true;
    static final boolean TEST_RANDOM_INIT = false;
    static final boolean EXTRA_OUTPUT = false;

    static final double EPSILON = 1e-08;

    /**
     * The thread starts as soon as it is built and is not a daemon, so the JVM keeps running until
     * every selected series has been tested.
     */
    Test() {
        setDaemon(false);
        start();
    }

    public void run() {
        TerminalWindow terminal = new TerminalWindow();
        // All output goes to a new terminal window, not to standard output.
        testSelected(terminal.term_out);
    }

    /**
     * Test  Test the fitting algorithm using selections made by the user.
     */
    public static void testSelected(PrintStream term) {
        TrackingSeries cur;

        // Series are tested one after another on this thread, in the order getSelected() returns
        // them.
        for (Iterator s = Marathon.getSelected().iterator(); s.hasNext();) {
            cur = (TrackingSeries) s.next();
            Test.test(cur, term);
        }
    }

    /**
     * Test  Test the fitting algorithm using the passed data series
     */
    public static void test(TrackingSeries cur, PrintStream term) {

        // ==================================================================
        // General tests.
        // ==================================================================

        if (TEST_FITTING)
            testFit(cur, term);
        // With the current flags, only the initialization tests run, because TEST_FITTING is
        // false.
        if (TEST_INIT)
            testInit(cur, term);
    }

    /**
     * Test Initialization  Test the initialization algorithms for different
     * numbers of segments.
     */
    public static void testInit(TrackingSeries cur, PrintStream term) {
        term.println("\n ********************* \n");
        term.println("Running initialization tests on file " + cur.getDataFile().getName());
        
        // Skip this series when its tracking data cannot be loaded.
        if(!MSGenerator.getTrackingData(cur)) return;

        // Trigger needed dialogs
        if (!cur.haveMT())
            BestFit.findMicroTubule(cur);

        int minSegments = 2;
        // The loop value is passed to doTestInit as the segment count. For 10 points the maximum
        // is 9, so 2, 4 and 8 segments are tried. Series with 2 points or fewer run no pass.
        int maxSegments = cur.getTrackingData().size() - 1;
        // Double the value on every pass.
        for (int i = minSegments; i <= maxSegments; i *= 2) {
            doTestInit(cur, i, term);
        }
    }

    public static void testFit(TrackingSeries cur, PrintStream term) {
        term.println("\n ********************* \n");
        term.println("Running fittng tests using file " + cur.getDataFile().getName());
        if(!MSGenerator.getTrackingData(cur)) return;

        // Trigger needed dialogs
        if (!cur.haveMT())
            BestFit.findMicroTubule(cur);

        // The starting points per segment is a twentieth of nPoints, but at least 1. With 100
        // points that gives 5, 10, 20, 40 and 80, while the value stays below the data size.
        int minPointsPerSegment = cur.nPoints / 20;
        if (minPointsPerSegment == 0)
            minPointsPerSegment = 1;
        int maxPointsPerSegment = cur.getTrackingData().size();
        // Double the number of points per segment on every pass.
        for (int i = minPointsPerSegment; i < maxPointsPerSegment; i *= 2) {
            term.println("\n=================================================");
            term.println("Testing with " + i + " data points per segment");
            term.println("=================================================\n");
            doTestFit(cur, i, term);
        }
        term.println("Finished.");
        term.println("\n");
    }

    private static void doTestFit(TrackingSeries cur, int pointsPerSegment, PrintStream term) {
        Options op = cur.getMyOptions();

        // Nothing is tested without data, with an empty series, or without a microtubule.
        if (!cur.haveData() || (cur.getTrackingData().size() == 0) || !cur.haveMT())
            return;

        // Divide the points into segments

        // There numSegments represents the number of segments for the
        // dataset having mod pointsPerSegment == 0
        int numSegments =
            (int) java.lang.Math.ceil((double) cur.getTrackingData().size()
                / pointsPerSegment) - 1;
        // When pointsPerSegment is the data size or more, the formula gives 0. One segment is used
        // so the index division below never divides by zero. Example: 10 points with 3 per segment
        // gives ceil(3.33) - 1 = 3 segments.
        if (numSegments == 0)
        	numSegments = 1;
        Point[] data = new Point[cur.getTrackingData().size()];
        List vertexes = new ArrayList();

        // Add the data as a point set
        Iterator<DataPoint> iter = cur.getTrackingData().iterator();
        int idx = 0;
        while (iter.hasNext()) {
            DataPoint dp = iter.next();
            double y = dp.lCoordinate;
            // x is time (step times time_step) and y is the lCoordinate.
            double t = dp.step * op.time_step;
            data[idx++] = new Point(t, y);
        }
        /*
         * In order to handle datasets that do not conform to (size % numSegments
         * == 0), each vertex is algorithmically placed on the closest index in
         * the dataset array. For example, start and end are data[0] and
         * data[data.length-1], respectively. The next vertex will be
         * data[(data.length-1)/numSegments], raised to the dataset index. This
         * behavior compensates for datasets that are not a clean multiple of
         * numSegments.
         */
        int prev_j = -1;
        for (int j = 0; j < numSegments + 1; j++) {
            // Integer division spreads the vertices over the data indices. With 10 points and 3
            // segments they land on 0, 3, 6 and 9. The first and last points are always vertices,
            // and prev_j drops any repeated index.
            int index = (j * (data.length - 1)) / numSegments;
            if (index != prev_j) {
                vertexes.add(new Point(data[index]));
                prev_j = index;
            }
        }
        FittingData fd = new FittingData(data, vertexes, cur, FittingData.LT_DATA);
        // After all of that, make sure that the data is in the range [0,1]
        fd.scale();

        int PASSED = 1;
        try {
            /*
             * Optimize from a few random initializations and keep the segments
             * giving the best probability.
             */
            double RESULT;
            // Lower values count as better throughout. Each pass keeps its segments only if they
            // beat the best so far; otherwise the best ones are put back.
            RESULT = Probability.totalProbability(fd);
            Segments s;
            s = fd.getSegments();
            for (int l = 0; l < 3; l++) {
                double p = Optimizer.minimizeDistance(fd, op.LT_tolerance, op.LT_d,
                        op.LT_step, op.LT_accuracy, 0, fd.nVertexes);
                if (p < RESULT) {
                    s = fd.getSegments();
                    RESULT = p;
                } else {
                    fd.setSegments(s);
                }
                // Every pass ends with a random restart, so the next pass starts from new
                // segments. The best segments therefore have to be restored once more after the
                // loop.
                Initializer.initRandom(fd, numSegments);
            }
            fd.setSegments(s);

            // The first call fills the cached probabilities. The call after setting reset must
            // handle the flag with those caches already filled.
            Probability.totalProbability(fd);

            // Test the correct handling of the reset flag.
            fd.reset = true;
            Probability.totalProbability(fd);

            // Do some test optimization
            double p = Optimizer.minimizeDistance(fd, op.LT_tolerance, op.LT_d,
                    op.LT_step, op.LT_accuracy, 0, fd.nVertexes);

            // ===========================================================================
            // Single vertex tests.
            // ===========================================================================

            term.print("Single Vertex Tests : ");

            // Make local changes and check that nothing changes.
            PASSED = 1;
            Point v0 = new Point(0, 0);
            for (int i = 0; i < fd.nVertexes; i++) {
                Point v = fd.segments[i];
                v0.equals(v);
                v.add(0, -2.5 + 5.0 * Marathon.rnd.nextDouble());
                double ln_P = Probability.totalProbability(fd);
                v.equals(v0);
                // Clear the last saved probablilty and get the one from the cache
                // that we just set
                if (Math.abs(Probability.totalProbability(fd) - p) / p > EPSILON) {
                    PASSED = 0;
                    if (EXTRA_OUTPUT || Test.EXTRA_OUTPUT) {
                        term.println("Failure: Undo of probability changge failed.");
                        term.println("Old:" + p + "New:" + ln_P);
                        term.println("Error:"
                            + Math.abs(Probability.totalProbability(fd) - p) / p);
                    }
                }
                // The same check again, with reset forcing a recomputation instead of using the
                // cache.
                fd.reset = true;
                if (Math.abs(Probability.totalProbability(fd) - p) / p > EPSILON) {
                    PASSED = 0;
                    if (EXTRA_OUTPUT || Test.EXTRA_OUTPUT) {
                        term
                            .println("Failure: Undo of probability changes with reset failed.");
                        term.println("Old:" + p + "New:" + ln_P);
                        term.println("Error:"
                            + Math.abs(Probability.totalProbability(fd) - p) / p);
                    }
                }

            }
            if (PASSED != 1)
                term.println(" FAILED.");
            else
                term.println(" PASSED.");

            // ===========================================================================
            // Multiple vertex tests.
            // ===========================================================================
            int err_count;
            PASSED = 1;
            term.print("Multiple Vertex Tests : ");
            double old_p;
            old_p = Probability.totalProbability(fd);
            Segments s1 = fd.getSegments();
            // Ten thermalizations at 1.0. After each one, s1 is restored and the probability must
            // return to old_p within EPSILON. This check uses absolute error, while the other
            // checks divide by the value.
            for (int i = 1; i < 11; i++) {
                BestFit.thermalize(fd, 1.0);
                double ln_P = Probability.totalProbability(fd);
                fd.setSegments(s1);

                double new_p = Probability.totalProbability(fd);
                if (Math.abs((new_p - old_p)) > EPSILON) {
                    PASSED = 0;
                    err_count = i;
                    if (EXTRA_OUTPUT || Test.EXTRA_OUTPUT) {
                        term.println("Test " + err_count
                            + ": Multiple vertex test failure.");
                        term.println("Initial probability: " + old_p
                            + "; Final Probability: " + new_p);
                        term.println("Actual Error: " + Math.abs(new_p - old_p));
                    }

                }
            }
            if (PASSED != 1)
                term.println(" FAILED.");
            else
                term.println(" PASSED.");

            // ===============================================================================
            // Testing the full probability and fast probability computations.
            // ===============================================================================
            PASSED = 1;
            term
                .print("Testing Full and Fast Probability Computation : ");
            // Run for ten thermalizations
            for (int i = 1; i < 11; i++) {
                // Marking every vertex as changed and then computing with reset set must give the
                // same result as the fast path, within relative error EPSILON.
                BestFit.thermalize(fd, 0.2);
                // Set all cached probabilities... new ln_P is set as a by product
                double ln_P = Probability.totalProbability(fd);
                // Now reset all the ln_p, and clear the cache
                for (int j = 0; j < fd.nVertexes; j++)
                    fd.segments[j].setChanged(true);

                ln_P = Probability.totalProbability(fd);
                fd.reset = true;
                double ln_P2 = Probability.totalProbability(fd);
                if (java.lang.Math.abs(ln_P2 - ln_P) / ln_P2 > EPSILON) {
                    PASSED = 0;
                }
            }
            if (PASSED != 1)
                term.println(" FAILED.");
            else
                term.println(" PASSED.");

        } catch (OptimizerException e) {
            // On failure, report the error and return without reaching fd.restore().
            MessageEngine.newMessage("Could not detect segments for file "
                + cur.getDataFile().getName() + ". \n The error message was: "
                + e.getMessage(), JOptionPane.ERROR_MESSAGE, "Error");
            return;
        }
        // Reached only when no OptimizerException was thrown.
        fd.restore();
    }

    private static void doTestInit(TrackingSeries cur, int numSegments, PrintStream term) {
        if (!cur.haveData() || (cur.getTrackingData().size() == 0) || !cur.haveMT()) {
            return;
        }
        // Used only for display. Integer division drops the remainder, so 10 points with 4
        // segments shows 2.
        int pointsPerSegment = cur.getTrackingData().size() / numSegments;
        term.println("\n=========================================\n");

        term
            .println("Initializing " + numSegments + " segments ("
                + pointsPerSegment + " points per segment).");
        Options op = cur.getMyOptions();
        FittingData fd = MSGenerator.createFD(cur);
        // After all of that, make sure that the data is in the range [0,1]
        fd.scale();
        try {
            double prob;
            double maxDistResult, uniformResult, weightedResult, randomResult,
                bootstrapResult;

            /**
             * Maximum Distance Initialization Test.
             */

            // Test the maximum distance initialization algorithm.
            term.println("Using the Maximum distance initialization");
            // Each initializer is run on the same fd, then optimized, and the optimized value is
            // kept for the comparison below.
            Initializer.initMaxDist(fd, /* reset = */false, numSegments);
            prob = Probability.totalProbability(fd);
            term.println("Probability before optimization: -ln(p)=" + prob);
            maxDistResult = Optimizer.minimizeDistance(fd, op.LT_tolerance,
                op.LT_d, op.LT_step, op.LT_accuracy, 0, fd.nVertexes);
            prob = maxDistResult;
            term.println("Probablity after optimization: -ln(p)=" + prob);

            /**
             * Weighted Distance Initialization Test.
             */

            // And the weighted distance initialization algorithm.
            term.println("Using the Weighted distance initialization");
            Initializer.initWeightedDist(fd, /* reset = */false, numSegments);
            prob = Probability.totalProbability(fd);
            term.println("Probability before optimization: -ln(p)=" + prob);
            weightedResult = Optimizer.minimizeDistance(fd, op.LT_tolerance,
                op.LT_d, op.LT_step, op.LT_accuracy, 0, fd.nVertexes);
            prob = weightedResult;
            term.println("Probablity after optimization: -ln(p)=" + prob);

            /**
             * Uniform Initialization Test.
             */

            // Then the uniform distance initialization algorithm.
            term.println("Using the Uniform initialization");
            Initializer.initUniform(fd, numSegments);
            prob = Probability.totalProbability(fd);
            term.println("Probability before optimization: -ln(p)=" + prob);
            uniformResult = Optimizer.minimizeDistance(fd, op.LT_tolerance, op.LT_d,
                op.LT_step, op.LT_accuracy, 0, fd.nVertexes);
            prob = uniformResult;
            term.println("Probablity after optimization: -ln(p)=" + prob);

            /**
             * Bootstrapping Initialization Test.
             */

            // Then the bootstrapping initialization procedure.
            term.println("Using the Bootstrapping initialization procedure");
            Initializer.initBootstrap(fd, numSegments);
            prob = Probability.totalProbability(fd);
            term.println("Probability before optimization: -ln(p)=" + prob);
            bootstrapResult = Optimizer.minimizeDistance(fd, op.LT_tolerance,
                op.LT_d, op.LT_step, op.LT_accuracy, 0, fd.nVertexes);
            prob = bootstrapResult;
            term.println("Probablity after optimization: -ln(p)=" + prob);

            // Use the result to see which algorithm is best
            randomResult = 1E300;
            // Indices: 0 maximum distance, 1 uniform, 2 weighted, 3 random, 4 bootstrap. The
            // comparison is strict, so on a tie the earlier algorithm wins.
            int min = 0;
            double best = maxDistResult;
            double candidate = uniformResult;
            if (candidate < best) {
                min = 1;
                best = candidate;
            }
            candidate = weightedResult;
            if (candidate < best) {
                min = 2;
                best = candidate;
            }
            candidate = randomResult;
            if (candidate < best) {
                min = 3;
                best = candidate;
            }
            candidate = bootstrapResult;
            if (candidate < best) {
                min = 4;
                best = candidate;
            }
            term.println("*******************************");
            switch (min) {
                case 3:
                    term.println("Random initialization algorithm gives the best result.");
                    break;
                case 0:
                    term.println("Maximum distance algorithm gives the best result.");
                    break;
                case 1:
                    term.println("Uniform initialization algorithm gives the best result.");
                    break;
                case 2:
                    term.println("Weighted distance algorithm gives the best result.");
                    break;
                case 4:
                	term.println("Bootstrap initialization algorithm gives the best result");
                	break;
                default:
                    term.println("ERROR: unrecognized result.");
            }
            term.println("*******************************");

        } catch (OptimizerException e) {
            // An exception abandons only this segment count. The loop in testInit goes on with the
            // next one.
            term.println("An Optimizer exception has been caught");
            term.println("Exception:" + e.getMessage());
        }
    }
}

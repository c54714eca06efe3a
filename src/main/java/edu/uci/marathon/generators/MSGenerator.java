/*
 * Runs multiscale spectrum generation for one tracking series on its own thread, and leaves the
 * fitting steps to subclasses through generateSpectrum. getInstance maps a spectrum type to a
 * subclass and chooses the plotting constructor only when both plots are given. The constructors
 * load the series data and derive the range of segment counts. run wraps generateSpectrum, moves
 * the series through PROCESSING to COMPLETED or FAILED, and attaches the spectrum unless
 * stopThread was called. Subclasses share fd, spectrum and stopFlag and use the helpers here.
 */
package edu.uci.marathon.generators;

import edu.uci.marathon.BestFit;
import edu.uci.marathon.DataPoint;
import edu.uci.marathon.Debug;
import edu.uci.marathon.Distance;
import edu.uci.marathon.EndPoint;
import edu.uci.marathon.FittingData;
import edu.uci.marathon.Initializer;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.Optimizer;
import edu.uci.marathon.OptimizerException;
import edu.uci.marathon.Options;
import edu.uci.marathon.Point;
import edu.uci.marathon.Probability;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.WrongFileFormat;
import edu.uci.marathon.gui.FittingDataPlot;
import edu.uci.marathon.plots.Plot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Public entry point for generating a Multiscale Spectrum. This just does a
 * bunch of housekeeping, the real (forward, reverse,
 * fast-build/slow-build) multiscale spectrum generation in performed in
 * subclasses of MSGeneratorFwd and MSGeneratorRev
 * 
 */
public abstract class MSGenerator extends Thread
{
    protected final TrackingSeries ts;
    protected final Options options;
    protected FittingData fd; // ensemble of changing data
    protected final boolean computeSigma;
    /**
     * Only the plotting constructor sets this to true; while it is false, plotPoint,
     * replotSpectrum and the instance convertCurrentSegments do nothing.
     */
    protected boolean plotSpectrum = false;
    /**
     * Set through saveSegments; when true, MSGeneratorFwd keeps the segment info even if
     * options.store_segments is false.
     */
    protected boolean saveSegmentsOverride = false;
    protected final Plot rmsPlot;
    protected final Plot prbPlot;

    /**
     * Both bounds stay at 1 until a constructor overwrites them; maxSegments keeps 1 when the data
     * file cannot be read.
     */
    protected int maxSegments = 1;
    protected int minSegments = 1;

    FittingDataPlot fdPlotSpectrum;

    // this is the Multiscale Spectrum which is under construction.
    // spectrum data is persisted to tracking series as soon as the spectrum is
    // fully complete.
    final MultiscaleSpectrum spectrum;




    /**
     * Set by stopThread from another thread and polled by run and by generateSpectrum
     * implementations.
     */
    protected boolean stopFlag = false;


    public static MSGenerator getInstance(TrackingSeries ts,
            MultiscaleSpectrum.SpectrumType st, boolean start, boolean compSigma)
    {
        return getInstance(ts,st,start,compSigma,null,null);
    }

    public static MSGenerator getInstance(TrackingSeries ts,
        MultiscaleSpectrum.SpectrumType st, boolean start, boolean compSigma, Plot rms, Plot prb)
    {

        // A single plot is not enough: if either one is null, the generator is built without
        // plotting.
        boolean showPlot = (rms != null) && (prb != null);
        if (st == MultiscaleSpectrum.SpectrumType.RANDOM)
            if (showPlot)
            {
                return new MSGeneratorRand(ts, start, compSigma, rms, prb);
            }
            else
                return new MSGeneratorRand(ts, start, compSigma);
        else
        if (st == MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST)
        if (showPlot)
        {
            return new MSGeneratorFwdFast(ts, start, compSigma, rms, prb);
        }
        else
            return new MSGeneratorFwdFast(ts, start, compSigma);
        else
        if (st == MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW)
        if (showPlot)
        {
            return new MSGeneratorFwdSlow(ts, start, compSigma, rms, prb);
        }
        else
            return new MSGeneratorFwdSlow(ts, start, compSigma);
        else
        if (st == MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_FAST)
        if (showPlot)
        {
            return new MSGeneratorRevFast(ts, start, compSigma, rms, prb);
        }
        else
            return new MSGeneratorRevFast(ts, start, compSigma);
        else
        if (st == MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW)
        if (showPlot)
        {
            return new MSGeneratorRevSlow(ts, start, compSigma, rms, prb);
        }
        else
            return new MSGeneratorRevSlow(ts, start, compSigma);
        else
        if (st == MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_SLOW)
        if (showPlot)
        {
            return new MSGeneratorMultSlow(ts, start, compSigma, rms, prb);
        }
        else
            return new MSGeneratorMultSlow(ts, start, compSigma);
        else
        if (st == MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_FAST)
        if (showPlot)
        {
            return new MSGeneratorMultFast(ts, start, compSigma, rms, prb);
        }
        else
            return new MSGeneratorMultFast(ts, start, compSigma);
        // Reached by any type not matched above, for example UNKNOWN.
        throw new IllegalArgumentException("Bad spectrum type in MSGenerator.getInstance");
    }

    /**
     * Only this constructor sets plotSpectrum and marks the thread as a daemon, so a plotting run
     * does not keep the JVM alive on exit.
     */
    MSGenerator(TrackingSeries t, boolean compSigma, Plot rms, Plot prb)
    {

        computeSigma = compSigma;

        rmsPlot = rms;
        prbPlot = prb;
        plotSpectrum = true;

        ts = t; // save the tracking series
        options = t.getMyOptions();
        setDaemon(true);
        spectrum = new MultiscaleSpectrum(computeSigma, true);
        setName("Multiscale Spectrum Generator");

        if (getTrackingData(t))
        {
            // The division is done in double so that ceil rounds a partial segment up: 25 points
            // with initial_points_segment 10 give ceil(2.5) - 1 = 2, and 100 points give 9.
            maxSegments = (int) Math.ceil((double) t.getTrackingData().size()
                / t.getMyOptions().initial_points_segment)
                - 1;

            // A series no longer than one initial segment gives 0 here and is raised to 1; only an
            // exact 0 is raised, so an empty series leaves -1.
            maxSegments = (maxSegments == 0) ? 1 : maxSegments;

        }
        // Taken from the options even when the data could not be read.
        minSegments = (ts.getMyOptions().initial_number_segments);

    }

    MSGenerator(TrackingSeries t)
    {
        ts = t;
        computeSigma = false;
        options = t.getMyOptions();
        spectrum = new MultiscaleSpectrum(false, true);
        setName("Multiscale Spectrum Generator");
        rmsPlot = null;
        prbPlot = null;
        if (getTrackingData(t))
        {
            maxSegments = (int) Math.ceil((double) t.getTrackingData().size()
                / t.getMyOptions().initial_points_segment)
                - 1;

            maxSegments = (maxSegments == 0) ? 1 : maxSegments;

        }
        minSegments = (ts.getMyOptions().initial_number_segments);
    }

    MSGenerator(TrackingSeries t, boolean compSigma)
    {
        ts = t;
        options = t.getMyOptions();
        spectrum = new MultiscaleSpectrum(compSigma, true);
        computeSigma = compSigma;
        setName("Multiscale Spectrum Generator");
        rmsPlot = null;
        prbPlot = null;
        if (getTrackingData(t))
        {
            maxSegments = (int) Math.ceil((double) t.getTrackingData().size()
                / t.getMyOptions().initial_points_segment)
                - 1;

            maxSegments = (maxSegments == 0) ? 1 : maxSegments;

        }
        minSegments = (ts.getMyOptions().initial_number_segments);
    }

    @Override
    public void run()
    {
        ts.setState(TrackingSeries.State.PROCESSING);
        try
        {
            long t1 = System.currentTimeMillis();
            generateSpectrum();
            // Integer division truncates to whole seconds, so 1999 ms is reported as 1.
            long dt = (System.currentTimeMillis() - t1) / 1000;
            if (!stopFlag) Debug.println("Spectrum generated in " + dt + " seconds");
            else
                Debug.println("Generator stopped after " + dt + " seconds");

        } catch (OptimizerException e)
        {
            Debug.println("Optimizer Exception while generating Multiscale Spectrum.");
            Debug.println("The error is shown below");
            Debug.println("===========================================");
            Debug.println(e.toString());
            Debug.println("===========================================");
            // FAILED is what keeps the end of run from overwriting the state with COMPLETED.
            ts.setState(TrackingSeries.State.FAILED);
        }

        // Notice: even if the user wants to store segments, they
        // will not be stored in the multiscale spectrum because
        // the running thread was canceled. That's ok because
        // those segments are not valid, anyhow.
        if (!stopFlag) ts.setSpectrum(spectrum);
        // A stopped generator never attaches its spectrum, but the series is still marked
        // COMPLETED. A failed one keeps FAILED.
        if (ts.getState() != TrackingSeries.State.FAILED)
            ts.setState(TrackingSeries.State.COMPLETED);
    }

    /**
     * Forces the segments of the spectrum to be kept even when the options
     * do not ask for segment storage.
     */
    public void saveSegments(boolean b)
    {
        // MSGeneratorFwd reads this once generation finishes to decide whether to clear segment
        // info.
        saveSegmentsOverride = b;
    }

    /**
     * Signals the generator to stop.
     */
    public void stopThread()
    {
        // Only raises the flag; generation ends when the running code next checks it, so the
        // current optimization step completes first.
        stopFlag = true;
    }

    /**
     * Called by run on the generator's thread; implementations fill spectrum and may return early
     * once stopFlag is set.
     */
    public abstract void generateSpectrum() throws OptimizerException;

    /**
     * @return True if the data is accessible, false otherwise
     * @param t
     */
    public final static boolean getTrackingData(TrackingSeries t)
    {
        if (!t.haveData())
        {
            try
            {
                Marathon.dataIOEngine.readDataFile(t);
            } catch (IOException e)
            {
                // Both read failures mark the series BAD_FILE and return false; only an
                // IOException is also printed to standard output.
                t.setState(TrackingSeries.State.BAD_FILE);
                System.out.println(e);
                return false;
            } catch (WrongFileFormat e)
            {
                t.setState(TrackingSeries.State.BAD_FILE);
                return false;
            }
        }

        return true;
    }

    /**
     * Standard FittingData sigma computation.
     * 
     * @param fd The FittingData which sigma value we want
     * @return the computed sigma value.
     */
    public static double computeSigma(FittingData fd)
    {
        double r = 0;
        // The mean per point comes from the stored total log likelihood, which is read before
        // Probability.getLikelihood is called.
        double mean = fd.logLikelihoodProbability / fd.dataPoints.length;
        Probability.getLikelihood(fd);
        for (int j = 0; j < fd.dataPoints.length; ++j)
        {
            double diff = mean - fd.log_likelihood_point[j];
            r += diff * diff;
        }
        int N = fd.dataPoints.length;
        // N counts all points, or one fewer when fit_LT is off; the sum above still covers every
        // point.
        if (!fd.ts.getMyOptions().fit_LT)
        {
            N--;
        }
        // This is the standard error of the per-point log likelihood. For example, 5 points with
        // fit_LT off give N = 4 and a divisor of 3 * 4 = 12; N of 1 gives a divisor of 0 and a
        // result that is not finite.
        r = Math.sqrt(r / ((N - 1) * N));
        return r;
    }

    /**
     * Convert the current configuration of segments into a spectrum point of
     * every spectrum of the tracking series.
     * 
     */
    public static void convertCurrentSegments(TrackingSeries ts)
    {
        // Does nothing unless the series has both a spectrum and segments; every spectrum in its
        // list then gets the same current point.
        if (!ts.haveSpectrum() || !ts.haveSegments()) return;
        List<DataPoint> data = ts.getTrackingData();
        Point[] pts = new Point[data.size()];
        int m = 0;
        for (DataPoint dp : data)
        {
            double x = dp.lCoordinate;
            double t = dp.step * ts.getMyOptions().time_step;
            pts[m++] = new Point(t, x);
        }

        // k end points bound k - 1 segments, and that is the index passed to setCurrentPoint: 5
        // end points give point 4.
        int k = ts.getSegments().endPoints.size();
        List<Point> lst = new ArrayList<Point>(k);
        for (EndPoint ep : ts.getSegments().endPoints)
            lst.add(new Point(ep.time, ep.lCoordinate));
        FittingData fd;
        fd = new FittingData(pts, lst, ts, FittingData.LT_DATA);
        // Probability is computed while the data is scaled and RMS only after restore; moving
        // either call changes the value it gets.
        fd.scale();
        double prb = Probability.totalProbability(fd);
        fd.restore();
        double rms = Distance.RMSDistance(fd);
        for (MultiscaleSpectrum ms : ts.getSpectrumList())
        {
            ms.setCurrentPoint(k - 1, rms, prb);
        }
    }

    /**
     * Empty hook that MSGeneratorFwd calls before the first fit; subclasses may override it.
     */
    protected void checkForTrace()
    {
    }

    /**
     * Plotting-only variant: it replaces the shared fd field with a fit of the current segments
     * and updates this generator's spectrum. It draws the point on series 0 of both plots, while
     * series 1 and 2 hold the spectrum.
     */
    protected void convertCurrentSegments()
    {
        if (!ts.haveSegments() || !plotSpectrum) return;
        List<DataPoint> data = ts.getTrackingData();
        Point[] pts = new Point[data.size()];
        int m = 0;
        for (DataPoint dp : data)
        {
            double x = dp.lCoordinate;
            double t = dp.step * ts.getMyOptions().time_step;
            pts[m++] = new Point(t, x);
        }

        int k = ts.getSegments().endPoints.size();
        List<Point> lst = new ArrayList<Point>(k);
        for (EndPoint ep : ts.getSegments().endPoints)
            lst.add(new Point(ep.time, ep.lCoordinate));
        fd = new FittingData(pts, lst, ts, FittingData.LT_DATA);
        fd.scale();
        double prb = Probability.totalProbability(fd);
        fd.restore();
        double rms = Distance.RMSDistance(fd);
        spectrum.setCurrentPoint(k - 1, rms, prb);
        rmsPlot.addPoint(0, k - 1, rms * 1e09);
        prbPlot.addPoint(0, k - 1, prb);

    }

    /**
     * Returns null for a series with no data points, before any fit work is done.
     */
    public static FittingData createFD(TrackingSeries ts)
    {
        List<DataPoint> data = ts.getTrackingData();
        Point[] pts = new Point[data.size()];
        List<Point> lst;
        lst = new ArrayList<Point>(2);
        if (pts.length == 0)
        {
            return null;
        }
        // Locates the microtubule first when the series has none.
        if (!ts.haveMT())
            BestFit.findMicroTubule(ts);
        int m = 0;
        for (DataPoint dp : data)
        {
            double x = dp.lCoordinate;
            double t = dp.step * ts.getMyOptions().time_step;
            pts[m++] = new Point(t, x);
        }
        // The starting fit has two vertices, the first and last data points, which is one segment
        // spanning the whole series.
        lst.add(new Point(pts[0]));
        lst.add(new Point(pts[pts.length - 1]));
        return new FittingData(pts, lst, ts, FittingData.LT_DATA);
    }

    /**
     * Scales fd only if the caller has not, and restores only what it scaled, so the caller's
     * scale state is unchanged; MSGeneratorFwd scales first, so fd stays scaled here.
     */
    protected void setNSegments(int nsg) throws OptimizerException
    {
        boolean weScaled = !fd.isScaled();
        if (weScaled)
        {
            fd.scale();
        }
        Initializer.initMaxDist(fd, false, nsg);
        Optimizer.minimizeDistance(fd, options.LT_tolerance,
            options.LT_d,  options.LT_step,
            options.LT_accuracy, 0, fd.nVertexes);

        if (weScaled)
        {
            fd.restore();
        }
    }

    /**
     * Series 1 of the RMS plot gets RMS times 1e09, and series 1 and 2 of the probability plot get
     * the full and no-prior values.
     */
    protected void plotPoint(int nsg, double rmsDist, double prbFull,
        double prbNoPrior)
    {
        if (!plotSpectrum) return;
        rmsPlot.addPoint(1, nsg, rmsDist * 1e09);
        prbPlot.addPoint(2, nsg, prbNoPrior);
        prbPlot.addPoint(1, nsg, prbFull);
    }

    /**
     * Clears the spectrum series and redraws them from every point of ms, leaving series 0, the
     * current configuration, untouched.
     */
    protected void replotSpectrum(MultiscaleSpectrum ms)
    {
        if (!plotSpectrum) return;
        rmsPlot.clear(1);
        prbPlot.clear(2);
        prbPlot.clear(1);
        for (MultiscaleSpectrum.MSPoint msp : ms.spectrum())
        {
            rmsPlot.addPoint(1, msp.nSegments, msp.rmsDistance * 1e09);
            prbPlot.addPoint(2, msp.nSegments, msp.prbNoPrior);
            prbPlot.addPoint(1, msp.nSegments, msp.prbFull);
        }
    }
}

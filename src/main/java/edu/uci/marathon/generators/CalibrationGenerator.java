package edu.uci.marathon.generators;

import edu.uci.marathon.CalibrationCurve;
import edu.uci.marathon.Debug;
import edu.uci.marathon.MessageEngine;
import edu.uci.marathon.OptionsException;
import edu.uci.marathon.TrackingSeries;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Populates a CalibrationCurve with tracking series data in a separate thread.
 * 
 */
public class CalibrationGenerator extends Thread
{
    /**
     * Entries are taken from the head and add appends at the tail, so series are processed in the
     * order given.
     */
    List<ListContainer> queue; // the thread will work until
                                        // all tracking series in the list have
                                        // been processed for calibration
    CalibrationCurve calibrationCurve;
    /**
     * Holds only the first series' store flag; each queued entry carries its own flag, and run uses that
     * one.
     */
    boolean store;
    boolean stopFlag = false;

    public static class ListContainer
    {
        TrackingSeries ts;
        boolean store;

        ListContainer(TrackingSeries t, boolean f)
        {
            ts = t;
            store = f;
        }
    }

    /**
     * Creates a new CalibrationGenerator Thread and starts it.
     * @param t the TrackingSeries requiring calibration
     * @param cc the calibration curve to use
     * @param f whether the tracking series is stored in the calibration curve
     *            or only calibrated against it
     */
    public CalibrationGenerator(
        TrackingSeries t,
        CalibrationCurve cc,
        boolean f)
    {
        calibrationCurve = cc;
        store = f;
        queue = Collections.synchronizedList(new LinkedList<ListContainer>());
        queue.add(new ListContainer(t, f));
        // The first series is queued before start, so run always finds at least one entry.
        start();
    }

    @Override
    public void run()
    {
        while (!stopFlag)
        { // nobody told us to quit
          // getting next on the list
            ListContainer lc = queue.remove(0);
            // The spectrum runs synchronously on this thread (run, not start), with sigma on,
            // using the curve's spectrum type, before its data is added.
            MSGenerator.getInstance(lc.ts, calibrationCurve.spectrumType, false, true,null,null).run();
            try
            {
                calibrationCurve.addData(lc.ts, lc.store);
            } catch (OptionsException e)
            {
                Debug.println("OptionsException caught in CalibrationGenerator");
                MessageEngine
                    .newMessage(
                        "Could not use the file  "
                            + lc.ts.getDataFile().getName()
                            + " for calibration. \n "
                            + "The options that are associated with the file are \n"
                            + "different from the options associated with the calibration curve.  \n"
                            + "One way to fix this is to reinitialize the tracking series to the current options"
                            + "\n and rerun the calibration procedure",
                        JOptionPane.ERROR_MESSAGE,
                        "Error");
            }

            // The curve's lock, which addData holds while it queues a series, keeps a series from
            // being queued here after the queue was found empty.
            synchronized (calibrationCurve)
            {
                if (queue.isEmpty())
                { // no reason to continue
                    // Clearing the curve's generator reference is how completion is signalled.
                    calibrationCurve.generator = null; // to signify we are done
                    break;
                }
            }
        }
    }

    public void add(TrackingSeries t, boolean f)
    {
        queue.add(new ListContainer(t, f));
    }

    public void stopThread()
    {
        // The flag is checked only between series, so the series in progress still finishes.
        stopFlag = true;
        calibrationCurve.generator = null;
    }

}

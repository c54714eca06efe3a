/*
 * Keeps an ordered list of tracking series, looks series up by file name, serial number or
 * position, and computes the mean and population standard deviation of microtubule distance and
 * fit quality across the list. computeAverages reads the current list, so the averages reflect the
 * list only as it was at the last call. On serialization the list is not written directly: only
 * each series' serial is stored, and reading rebuilds the list by asking Serializer.getTS for each
 * serial in the stored order.
 */
package edu.uci.marathon;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainData implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so default serialization skips it; writeObject and readObject carry the list as
     * serial numbers instead.
     */
    public transient List<TrackingSeries> trackingData;

    double averageFitQuality, fitQualitySigma;

    double averageMtDistance, mtDistanceSigma;

    /**
     * True only after computeAverages found at least three series with an MT; when false,
     * averageMtDistance holds the raw sum and mtDistanceSigma keeps whatever value it had before.
     */
    boolean averageSetMT = false;

    boolean averageSetFit = false;

    MainData()
    {
        super();
        trackingData = new ArrayList<TrackingSeries>();
    }

    void computeAverages()
    {
        // Flags are cleared first so a list that has shrunk below three qualifying series is not
        // reported with stale averages.
        averageSetMT = false;
        averageSetFit = false;
        int mtCount = 0;
        int fitCount = 0;
        averageFitQuality = 0;
        double fitQualitySquares = 0;
        averageMtDistance = 0;
        double mtDistanceSquares = 0;
        // One pass collects both the sum and the sum of squares; sigma is then sqrt(sumSquares/n -
        // mean^2). For distances 1, 2, 3: mean 2, 14/3 - 4 = 0.667, sigma about 0.816.
        for (TrackingSeries ts : trackingData)
        {
            if (ts.haveMT())
            {
                MicroTubule mt = ts.getMT();
                averageMtDistance += mt.distance;
                mtDistanceSquares += (mt.distance * mt.distance);
                mtCount++;
            }
            // Fit quality is counted only for series that also have an MT, so fitCount never exceeds
            // mtCount.
            if (ts.haveMT() && ts.haveSegments())
            {
                double fitQuality = ts.getSegments().fitQuality;
                averageFitQuality += fitQuality;
                fitQualitySquares += (fitQuality * fitQuality);
                fitCount++;
            }
        }
        // Statistics are set only with at least three samples; with two or fewer, averageSetMT
        // stays false.
        if (mtCount > 2)
        {
            averageMtDistance /= mtCount;
            mtDistanceSigma = Math.sqrt(mtDistanceSquares / mtCount - averageMtDistance * averageMtDistance);
            averageSetMT = true;
        }
        if (fitCount > 2)
        {
            averageFitQuality /= fitCount;
            fitQualitySigma = Math.sqrt(fitQualitySquares / fitCount - averageFitQuality * averageFitQuality);
            averageSetFit = true;
        }
    }

    public TrackingSeries getByName(String name)
    {
        for (TrackingSeries ts : trackingData)
        {
            if (ts.getDataFile().getName().equals(name))
                return ts;
        }
        return null;
    }

    public TrackingSeries getBySerial(int n)
    {
        for (TrackingSeries ts : trackingData)
        {
            if (ts.getSerial() == n)
                return ts;
        }
        return null;
    }

    /**
     * Matches by identity (==), not equals; returns null when chosen is the last element or is not
     * in the list.
     */
    public TrackingSeries getNext(TrackingSeries chosen)
    {
        boolean first = false;
        for (TrackingSeries ts : trackingData)
        {
            if (first)
                return ts;
            if (chosen == ts)
                first = true;
        }
        return null;
    }

    /**
     * Returns null both when chosen is the first element and when it is not in the list.
     */
    public TrackingSeries getPrevious(TrackingSeries chosen)
    {
        TrackingSeries prev = null;
        for (TrackingSeries ts : trackingData)
        {
            if (chosen == ts)
                return prev;
            prev = ts;
        }
        return null;
    }

    public TrackingSeries getFirst()
    {
        if (trackingData.size() > 0)
            return trackingData.get(0);
        return null;
    }

    public TrackingSeries getLast()
    {
        if (trackingData.size() > 0)
            return trackingData.get(trackingData.size() - 1);
        return null;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();

        // The count is written before the serials so readObject knows how many ints to read back.
        out.writeInt(trackingData.size());
        for (TrackingSeries ts : trackingData)
        {
            out.writeInt(ts.getSerial());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        // The list must be recreated here because, being transient, it is null after
        // defaultReadObject.
        trackingData = new ArrayList<TrackingSeries>();
        int n = in.readInt();
        for (int i = 0; i < n; i++)
        {
            int serial = in.readInt();
            // Each series is resolved through Serializer.getTS, and the result is added in the
            // same order the serials were written.
            TrackingSeries ts = Serializer.getTS(serial);
            trackingData.add(ts);
        }
    }
}

package edu.uci.marathon;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Contains data of a simple tracking series: 
 *    point coordinates and corresponding times;
 *    microtubule data (if it exists); 
 *    segment fit data.
 *    
 */
public class TrackingSeries implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all series. The constructor and renewSerial pre-increment it, and readObject
     * raises it to any restored serial, so new serial numbers stay above every existing one.
     */
    private static int counter = 0;


    /**
     * A tracking series corresponds to one data file which contains a set of points.
     * There are various operations that can be performed on a tracking series:
     *
     *   1) find the mt which would be the best approximation of the data
     *   2) fit the data with several segments
     *   3) compute multiscale spectra.
     *
     */


    /** ID */
    private int serial;

    /** Tracking data file */
    private transient File dataFile;

    /** Output file */
    private transient File outputFile;

    /** True if data is available */
    private boolean haveData;

    /** Tracking data */
    private transient List<DataPoint> trackingData = new ArrayList<DataPoint>();

    /** Reference data file */
    transient File referenceFile;

    /** Reference data */
    private transient List<DataPoint> referenceData = new ArrayList<DataPoint>();

    /** True if there is a reference file */
    private boolean haveReference;

    /** True after the reference was checked (even if no reference was found) */
    private boolean referenceChecked;


    /** True if there is a microtubule */
    private boolean haveMT;

    /** Microtubule info */
    private MicroTubule mt;


    /** Direction of X in the microtubule coordinate system */
    volatile int directionFlag;

    /** Largest distance from the axis */
    volatile double maxDistance;

    /** Index of the point corresponding to the largest distance from the axis */
    volatile int maxDistanceIndex;

    /** MT direction X component */
    volatile double xMTdirection;

    /** MT direction Y component */
    volatile double yMTdirection;




    /** True if there is a segment fit to the data */
    private boolean haveSegments;

    /** Segment fit data */
    private SegmentData segmentData;


    /** Multiscale spectra */
    private transient List<MultiscaleSpectrum> multiscaleSpectra = new LinkedList<MultiscaleSpectrum>();


    /** Options used for this tracking series */
    private transient Options options;



    /** Current state of this tracking series */
    private State state = State.UNKNOWN;


    /** True after the information about number of points is retrieved */
    public volatile boolean haveInfo;

    /** Number of points */
    public volatile int nPoints;

    /** duration of the file */
    public volatile double duration;






    /**
     * Constructs an empty tracking series.
     *
     * @param options      options used for the tracking series
     */
    private TrackingSeries(Options options) {
        // Stores the object returned by getCopy rather than the caller's instance. preserveTrack
        // and preserveSpectra compare against the options this series was built with.
        this.options = options.getCopy();
        // Pre-increment, so the first series created gets serial 1.
        this.serial = ++counter;
        this.haveData = false;
        this.haveMT = false;
        this.haveSegments = false;
        this.haveInfo = false;
        this.state = State.INITIALIZED;
        this.haveReference = false;
        this.referenceChecked = false;
        // Notifies only after every flag is set and the state is INITIALIZED.
        Marathon.stateUpdate(this);
    }

    /**
     * Constructs an empty tracking series.
     *
     * @param options      options used for the tracking series
     * @param dataFile     tracking data file
     * @param outputFile   output file
     */
    TrackingSeries(Options options, File dataFile, File outputFile) {
        this(options);
        this.dataFile = dataFile;
        this.outputFile = outputFile;
    }



    /**
     * Returns serial number of this series.
     * @return serial number of this series.
     */
    public synchronized int getSerial() {
        return serial;
    }


    /**
     * Renews serial number.
     */
    void renewSerial() {
        // Gives this series a number above every serial issued or restored so far.
        serial = ++counter;
    }


    /**
     * Returns the tracking file.
     * @return the tracking file.
     */
    public synchronized File getDataFile() {
        return dataFile;
    }



    /**
     * Sets output file.
     * @param outputFile output file.
     */
    public synchronized void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }



    /**
     * Returns the output file.
     * @return the output file.
     */
    public synchronized File getOutputFile() {
        return outputFile;
    }



    /**
     * Returns the current state.
     * @return the current state.
     */
    public synchronized State getState() {
        return state;
    }


    /**
     * Sets current state.
     *
     * @param state the state.
     */
    public void setState(State state) {
        synchronized (this) {
            this.state = state;
        }
        Marathon.stateUpdate(this);
    }


    /**
     * Returns options associated with this tracking series.
     * @return options associated with this tracking series.
     */
    public synchronized Options getMyOptions() {
        return options;
    }


    /**
     * Sets data points of this tracking series.
     *
     * @param data tracking data.
     */
    public synchronized void setTrackingData(List<DataPoint> data) {
        // Stores the given list itself. A null list fails at size(). An empty list leaves haveData
        // false but still sets haveInfo, so the point count (0) counts as known.
        this.trackingData = data;
        this.nPoints = data.size();
        this.haveData = nPoints > 0;
        this.haveInfo = true;
        Marathon.stateUpdate(this);
    }


    /**
     * True if this tracking series has the data.
     * @return true if this tracking series has the data.
     */
    public synchronized boolean haveData() {
        return haveData;
    }


    /**
     * Returns tracking data.
     * @return a list of DataPoint's representing the tracking series.
     */
    public synchronized List<DataPoint> getTrackingData() {
        // Read-only view of the stored list, not a snapshot. Later changes to the list show
        // through it.
        return Collections.unmodifiableList(trackingData);
    }


    /**
     * Returns the number of points.
     * @return the number of points.
     */
    public synchronized int getNPoints() {
        return nPoints;
    }


    /**
     * True if this tracking series has mt data.
     * @return true if this tracking series has mt data.
     */
    public synchronized boolean haveMT() {
        return haveMT;
    }


    /**
     * Sets MT data.
     * @param mt microtubule data.
     */
    public synchronized void setMT(MicroTubule mt) {
        // The flag is set even when mt is null, so haveMT() alone does not guarantee getMT() is
        // non-null.
        haveMT = true;
        this.mt = mt;
    }



    /**
     * Returns MT data.
     * @return a MicroTubule object.
     */
    public synchronized MicroTubule getMT() {
        return mt;
    }



    /**
     * True if this tracking series has segment data.
     * @return true if this tracking series has segment data.
     */
    public synchronized boolean haveSegments() {
        return haveSegments;
    }


    /**
     * Sets segment data.
     * @param segmentData segment data.
     */
    public synchronized void setSegments(SegmentData segmentData) {
        this.segmentData = segmentData;
        // Segments count only with at least two end points. For example, 3 end points make 2
        // segments. A null argument throws.
        haveSegments = segmentData.endPoints.size() > 1;
    }


    /**
     * Returns segment data.
     * @return a SegmentData object.
     */
    public synchronized SegmentData getSegments() {
        return segmentData;
    }


    /**
     * Clears segments.
     */
     public synchronized void clearSegments() {
         // Replaced with an empty SegmentData rather than null, so getSegments keeps returning an
         // object after clearing.
         segmentData = new SegmentData();
         haveSegments = false;
     }


    /**
     * True if this tracking series has multiscale spectra.
     * @return true if this tracking series has multiscale spectra.
     */
    public synchronized boolean haveSpectrum() {
        return multiscaleSpectra.size() > 0;
    }


    /**
     * Sets a spectrum.
     * @param spectrum spectrum.
     */
    public synchronized void setSpectrum(MultiscaleSpectrum spectrum) {
        // Removal uses equals. An equal spectrum is replaced, and the new one always goes to the
        // end of the list.
        multiscaleSpectra.remove(spectrum); // replace an existing equal spectrum
        multiscaleSpectra.add(spectrum);
    }

    
    /**
     * Returns a spectrum according to its type.
     * @return a MultiscaleSpectrum object.
     */
    public synchronized MultiscaleSpectrum getSpectrum(MultiscaleSpectrum.SpectrumType type) {
        for (MultiscaleSpectrum spectrum : multiscaleSpectra) {
            // Returns the first spectrum of that type, or null if there is none.
            if (spectrum.type == type) return spectrum;
        }
        return null;
    }

    
    
    /**
     * Returns a spectrum.
     * @return a MultiscaleSpectrum object.
     */
    public synchronized MultiscaleSpectrum getSpectrum(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1.
        return multiscaleSpectra.get(i);
    }


    /**
     * Return a list of spectra.
     * @return list of MultiscaleSpectrum objects.
     */
    public synchronized List<MultiscaleSpectrum> getSpectrumList() {
        // Returns the live list. Changes made by the caller alter this series without holding its
        // lock.
        return multiscaleSpectra;
    }


    /**
     * True if this tracking series has reference data.
     * @return true if this tracking series has reference data.
     */
    public synchronized boolean haveReference() {
        return haveReference;
    }



    /**
     * True after the reference was checked (even if no reference was found).
     * @return true if reference was checked.
     */
    public synchronized boolean isReferenceChecked() {
        return referenceChecked;
    }



    /**
     * Returns reference data.
     * @return a list of DataPoint's representing the reference series.
     */
    public synchronized List<DataPoint> getReferenceData() {
        return Collections.unmodifiableList(referenceData);
    }





    /**
     * Creates a tracking series with the new set of options for the same files,
     * keeping the data that the new options do not invalidate.
     *
     * @param options new set of options.
     * @return new tracking series.
     */
    public synchronized TrackingSeries reinitialize(Options options) {
        // The copy gets a new serial and the INITIALIZED state from the constructor, and its own
        // copy of the new options.
        TrackingSeries ts = new TrackingSeries(options, dataFile, outputFile);
        // Non-short-circuit &, so preserveTrack is always evaluated. Data from a series in the
        // BAD_FILE state is never carried over.
        if ((state != State.BAD_FILE) & preserveTrack(options)) { 
            ts.haveData = haveData;
            ts.trackingData.addAll(trackingData);
            ts.haveReference = haveReference;
            ts.referenceChecked = referenceChecked;
            ts.referenceFile = referenceFile;
            ts.referenceData.addAll(referenceData);
            ts.directionFlag = directionFlag;
            ts.maxDistance = maxDistance;
            ts.maxDistanceIndex = maxDistanceIndex;
            ts.xMTdirection = xMTdirection;
            ts.yMTdirection = yMTdirection;
            ts.haveInfo = haveInfo;
            ts.nPoints = nPoints;
            // Duration is recomputed with the new time step. For example, 200 points at time_step
            // 0.5 give 100. Segment data is never copied, so the new series starts without
            // segments.
            ts.duration = nPoints*options.time_step;
        }
        // Checked independently of the track condition above.
        if (preserveSpectra(options)) {
            ts.haveMT = haveMT;
            ts.mt = mt;
            ts.multiscaleSpectra.addAll(multiscaleSpectra);
        }
        return ts;
    }


    /**
     * Reads the reference data file. 
     */
    public synchronized void readReferenceData() {
        // The reference path is the data path plus ".ref", e.g. "run1.txt" becomes "run1.txt.ref".
        // A null dataFile throws here.
        referenceFile = new File(dataFile.toString() + ".ref");
        // Marked as checked before reading, so an absent, unreadable or failing reference still
        // counts as checked.
        referenceChecked = true;
        haveReference = false;
        if ((referenceFile != null) && (referenceFile.canRead())) {
            try {
                // On an exception, haveReference stays false and referenceData keeps its previous
                // contents.
                referenceData = Marathon.dataIOEngine.readReferenceFile(this);
            }
            catch (Exception e) {
                // reference is not necessary
                return;
            }
            haveReference = referenceData.size() > 0;
        }
    }
    


    /**
     * Saves tracking series.
     *
     * @param stream ObjectOutputStream
     * @throws IOException if I/O error occures
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // read data if has info
        if (!haveData && haveInfo && (state != State.BAD_FILE)) {
            // A failed read marks BAD_FILE, and saving continues with whatever points are present.
            try {
                Marathon.dataIOEngine.readDataFile(this);
            }
            catch (IOException e) {
                setState(State.BAD_FILE);
                Debug.println(e.toString());
            }
            catch (WrongFileFormat e) {
                setState(State.BAD_FILE);
            }
            Marathon.stateUpdate(this);
        }
        // Writes the non-transient fields first. Everything written after this must be read in
        // exactly the same order by readObject.
        stream.defaultWriteObject();
        // Both files are stored as path strings and must be non-null here.
        stream.writeObject(dataFile.toString());
        stream.writeObject(outputFile.toString());
        stream.writeInt(trackingData.size());
        for (DataPoint p: trackingData) {
            stream.writeObject(p);
        }
        // The path is written only when haveReference is set. readObject reads it under the same
        // flag, which defaultReadObject restores first.
        if (haveReference) {
            stream.writeObject(referenceFile.toString());
        }
        stream.writeInt(referenceData.size());
        for (DataPoint p: referenceData) {
            stream.writeObject(p);
        }
        stream.writeInt(multiscaleSpectra.size());
        for (MultiscaleSpectrum spectrum : multiscaleSpectra) {
            stream.writeObject(spectrum);
        }
        // Only the options serial is stored. readObject looks the options up again through
        // Serializer.
        stream.writeInt(options.getSerial());
    }


    /**
     * Restores tracking series.
     *
     * @param stream ObjectInputStream
     * @throws IOException if I/O error occures.
     * @throws ClassNotFoundException if a serialized class cannot be found.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Must come first: haveReference and state are needed below.
        stream.defaultReadObject();
        // Transient lists and files are rebuilt here because field initializers do not run on
        // deserialization.
        dataFile = new File((String)stream.readObject());
        outputFile = new File((String)stream.readObject());
        trackingData = new ArrayList<DataPoint>();
        int n = stream.readInt();
        for (int i=0; i<n; ++i) {
            trackingData.add((DataPoint)stream.readObject());
        }
        if (haveReference) {
            referenceFile = new File((String)stream.readObject());
        }
        referenceData = new ArrayList<DataPoint>();
        n = stream.readInt();
        for (int i=0; i<n; ++i) {
            referenceData.add((DataPoint)stream.readObject());
        }
        multiscaleSpectra = new LinkedList<MultiscaleSpectrum>();
        n = stream.readInt();
        for (int i=0; i<n; ++i) {
            multiscaleSpectra.add((MultiscaleSpectrum)stream.readObject());
        }
        options = Serializer.getOptions(stream.readInt()); 
        // a series saved while waiting or processing gets the unknown state
        if ((state == State.WAITING) ||
            (state == State.PROCESSING)) {
            state = State.UNKNOWN;
        }
        // keep the counter ahead of restored serial numbers
        if (counter < serial) counter = serial;
    }



    /**
     * Returns a comparator that orders tracking series by the given column.
     *
     * @param column the column to sort by.
     * @return a comparator; sorts by ID for unknown columns.
     */
    public static Comparator<TrackingSeries> getComparator(TColumn column) {
        // Uses comparisons instead of subtraction, so no difference can overflow. The comparators
        // read fields directly, without the series lock.
        if (column == TColumn.ID) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    return ts1.serial < ts2.serial ? -1 : ts1.serial > ts2.serial ? 1 : 0;
                }
            };
        }
        if (column == TColumn.DATA_FILE) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    // A series without a data file sorts before one with a file.
                    if (ts1.dataFile == null) {
                        if (ts2.dataFile == null) return 0;
                        return -1;
                    }
                    if (ts2.dataFile == null) return 1;
                    return ts1.dataFile.getName().compareTo(ts2.dataFile.getName());
                }
            };
        }
        if (column == TColumn.STATE) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    // Sorts alphabetically by display name, not by state id.
                    return ts1.getState().toString().compareTo(ts2.getState().toString());
                }
            };
        }
        if (column == TColumn.NUMBER_POINTS) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    return ts1.nPoints < ts2.nPoints ? -1 : ts1.nPoints > ts2.nPoints ? 1 : 0;
                }
            };
        }
        if (column == TColumn.DURATION) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    return ts1.duration < ts2.duration ? -1 : ts1.duration > ts2.duration ? 1 : 0;
                }
            };
        }
        if (column == TColumn.MT_DISTANCE) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    // A series without a microtubule sorts before one with a microtubule. Two
                    // without one compare equal.
                    if (ts1.haveMT && ts2.haveMT) {
                        return ts1.mt.distance < ts2.mt.distance ? -1
                            : ts1.mt.distance > ts2.mt.distance ? 1 : 0;
                    }
                    if (ts1.haveMT) return 1;
                    if (ts2.haveMT) return -1;
                    return 0;
                }
            };
        }
        if (column == TColumn.NUMBER_SEGMENTS) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    if (ts1.haveSegments && ts2.haveSegments) {
                        // Compares end-point counts, which are one more than the segment counts.
                        int n1 = ts1.segmentData.endPoints.size();
                        int n2 = ts2.segmentData.endPoints.size();
                        return n1 < n2 ? -1 : n1 > n2 ? 1 : 0;
                    }
                    if (ts1.haveSegments) return 1;
                    if (ts2.haveSegments) return -1;
                    return 0;
                }
            };
        }
        if (column == TColumn.FIT_QUALITY) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    if (ts1.haveSegments && ts2.haveSegments) {
                        double q1 = ts1.segmentData.fitQuality;
                        double q2 = ts2.segmentData.fitQuality;
                        return q1 < q2 ? -1 : q1 > q2 ? 1 : 0;
                    }
                    if (ts1.haveSegments) return 1;
                    if (ts2.haveSegments) return -1;
                    return 0;
                }
            };
        }
        if (column == TColumn.OUTPUT_FILE) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    if (ts1.outputFile == null) {
                        if (ts2.outputFile == null) return 0;
                        return -1;
                    }
                    if (ts2.outputFile == null) return 1;
                    return ts1.outputFile.getName().compareTo(ts2.outputFile.getName());
                }
            };
        }
        if (column == TColumn.SEGMENT_DURATION) {
            return new Comparator<TrackingSeries>() {
                public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                    if (ts1.haveSegments && ts2.haveSegments) {
                        // average segment duration
                        double d1 = ts1.duration / (ts1.segmentData.endPoints.size() - 1);
                        // haveSegments guarantees at least 2 end points, so the divisor is at
                        // least 1. For example, duration 120 with 4 end points gives 120/3 = 40.
                        double d2 = ts2.duration / (ts2.segmentData.endPoints.size() - 1);
                        return d1 < d2 ? -1 : d1 > d2 ? 1 : 0;
                    }
                    if (ts1.haveSegments) return 1;
                    if (ts2.haveSegments) return -1;
                    return 0;
                }
            };
        }
        // Any other column falls back to ID order.
        return new Comparator<TrackingSeries>() {
            public int compare(TrackingSeries ts1, TrackingSeries ts2) {
                return ts1.serial < ts2.serial ? -1 : ts1.serial > ts2.serial ? 1 : 0;
            }
        };
    }



    /**
     * True if the tracking data read with the current options stays valid with the new ones.
     *
     * @param options new set of options.
     * @return true if the track can be preserved.
     */
    private boolean preserveTrack(Options options) {
        // Only options that affect how points are read from the file decide whether the loaded
        // track can be kept. The leading true does not change the result.
        return true & this.options.file_format == options.file_format
            & this.options.x_position_column == options.x_position_column
            & this.options.y_position_column == options.y_position_column
            & this.options.l_position_column == options.l_position_column
            & this.options.number_columns == options.number_columns;
    }



    /**
     * True if the microtubule and spectra computed with the current options stay valid with the new ones.
     *
     * @param options new set of options.
     * @return true if the microtubule and spectra can be preserved.
     */
    private boolean preserveSpectra(Options options) {
        // Options that influence microtubule fitting and spectra. Any difference discards them.
        boolean preserve = true & this.options.XY_tolerance == options.XY_tolerance
            & this.options.XY_d == options.XY_d
            & this.options.XY_step == options.XY_step
            & this.options.XY_accuracy == options.XY_accuracy
            & this.options.LT_tolerance == options.LT_tolerance
            & this.options.LT_d == options.LT_d
            & this.options.LT_step == options.LT_step
            & this.options.LT_accuracy == options.LT_accuracy
            & this.options.mt_angle_type == options.mt_angle_type
            & this.options.mt_angle_step == options.mt_angle_step
            & this.options.mt_angle == options.mt_angle
            & this.options.significance_range == options.significance_range
            & this.options.negative_time_penalty == options.negative_time_penalty
            & this.options.restrict_duration == options.restrict_duration;
        // The minimum is compared only when the current options restrict duration. The flag itself
        // must already match.
        if (this.options.restrict_duration) {
            preserve &= this.options.minimum_duration == options.minimum_duration;
        }
        preserve &= this.options.restrict_velocity == options.restrict_velocity;
        if (this.options.restrict_velocity) {
            preserve &= this.options.maximum_velocity == options.maximum_velocity;
        }
        preserve &= this.options.compensate_fluctuations == options.compensate_fluctuations;
        if (this.options.compensate_fluctuations) {
            preserve &= this.options.fluctuation_probability == options.fluctuation_probability;
        }
        // Changing time_step also discards them, even though the track is kept with a recomputed
        // duration.
        return preserve & this.options.coordinate_error == options.coordinate_error
            & this.options.time_error == options.time_error
            & this.options.use_time_error == options.use_time_error
            & this.options.initial_number_segments == options.initial_number_segments
            & this.options.initial_points_segment == options.initial_points_segment
            & this.options.x_resolution == options.x_resolution
            & this.options.y_resolution == options.y_resolution
            & this.options.time_step == options.time_step
            & this.options.probability_type == options.probability_type
            & this.options.minimization_type == options.minimization_type
            & this.options.minimization_range == options.minimization_range
            & this.options.fit_LT == options.fit_LT
            & this.options.fit_VT == options.fit_VT
            & this.options.LT_weight == options.LT_weight
            & this.options.store_segments == options.store_segments;
    }



    /**
     * State of the tracking series.
     */
    public static class State implements Serializable {

        private static final long serialVersionUID = 1L;

        /** List of all states that have been defined */
        private static List<State> allStates = new ArrayList<State>(10);

        /** Completed */
        public static final State COMPLETED = new State(1, "Completed", MainWindow.GREEN_COLOR,
            "The computation has finished");

        /** Calibrated */
        public static final State CALIBRATED = new State(2, "Calibrated", new Color(148,193,215),
            "The calibration curve has been constructed");

        /** Currently processed */
        public static final State PROCESSING = new State(3, "Processing", new Color(255,179,38),
            "This tracking series is being processed");

        /** Waiting */
        public static final State WAITING = new State(4, "Waiting", MainWindow.YELLOW_COLOR,
            "Waiting to be processed/calibrated");

        /** Initialized */
        public static final State INITIALIZED = new State(5, "Initialized", new Color(109,233,190),
            "The tracking series has been initialized");

        /** File is corrupted or of inappropriate format */
        public static final State BAD_FILE = new State(6, "Bad File", MainWindow.RED_COLOR,
            "Unrecognizable file format");

        /** Failed */
        public static final State FAILED = new State(7, "Failed", MainWindow.RED_COLOR,
            "The computation has failed");

        /** Unknown */
        public static final State UNKNOWN = new State(8, "Unknown", MainWindow.RED_COLOR,
            "The state of this track is invalid.");

        /** Closed */
        public static final State CLOSED = new State(9, "Closed", MainWindow.RED_COLOR,
            "The track is being closed.");


        /** String name of the state */
        private transient String name;

        /** Color associated with the state */
        private transient Color color;

        /** Tool tip associated with the state */
        private transient String toolTip;

        /** Id code */
        private int id;



        /**
         * Every constant registers itself in allStates, and readResolve depends on that list. Only
         * id is serialized; name, color and tool tip are transient.
         */
        private State(int id, String name, Color color, String toolTip) {
            this.id = id;
            this.name = name;
            this.color = color;
            this.toolTip = toolTip;
            allStates.add(this);
        }


        @Override public String toString() {
            return name;
        }


        public ColorString toColorString() {
            return new ColorString(name, color, toolTip);
        }


        /**
         * The method is used during deserializing to match with one of the
         * predefined <code>State</code>s.
         * @return the object to be returned by the serialization mechanism
         * @throws ObjectStreamException  if necessary
         */
        private Object readResolve() throws ObjectStreamException {
            // Maps a deserialized id back to the predefined constant, so == comparisons such as
            // those in readObject and reinitialize keep working.
            for(State st: allStates) {
                if(st.id == id) return st;
            }
            // An id matching no predefined state makes deserialization fail.
            throw new InvalidObjectException("Corrupt TrackingSeries.State instance: unknown id.");
        }
    }
}

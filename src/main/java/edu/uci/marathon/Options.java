/*
 * Holds every tunable setting for a fit as public fields, plus a few static message and capacity
 * settings that all instances share. reset fills in the defaults, and setFrom copies one instance
 * into another for the copy constructor, for getCopy and for readObject. equals and strictEquals
 * decide whether two groups differ, and getCopy uses strictEquals to hand back a cached snapshot
 * until something it compares changes. Each instance can be stored in three ways: Java
 * serialization through writeObject and readObject, Properties key/value pairs through saveOptions
 * and readOptions, or a readable report through write. The nested Constant class gives the
 * enum-like choices single shared instances that are compared with ==.
 */
package edu.uci.marathon;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

/** These are the options.
 * None of the methods of this class are synchronized except for
 * getCWD() and setCWD().
 */
public class Options implements Serializable {

    /**
     * All instance fields are transient, so the stream layout comes only from writeObject and
     * readObject. Any change to one of them needs the same change, in the same order, in the
     * other; this UID will not detect a mismatch.
     */
    private static final long serialVersionUID = 1L;

    /** This is just a "serial number" for group of options. */
    private static int counter = 0;

    /** The serial number for the group of options.
     * It is in principle possible that two different groups of options may have a common serial number.
     * This could occur if readObject is called on an object with the same or older serial number
     * but different options. We should try to avoid doing that.
     */
    private transient int serial;

    /* Parameters for finding a microtubule */
    public transient double XY_tolerance;
    /**
     * The XY_ search parameters are saved as Properties under the "mt_" key names (mt_tolerance,
     * mt_d and so on), not under their field names.
     */
    public transient double XY_d;
    public transient double XY_step;
    public transient double XY_accuracy;

    /**
     * write reads mt_angle_step only when this is MT_ANGLE_AVERAGE and mt_angle only when it is
     * MT_ANGLE_FIXED. Any other Constant value is reported as corrupted.
     */
    public transient Constant mt_angle_type;
    public transient int mt_angle_step;
    public transient double mt_angle;

    public transient double max_mt_distance;


    /* Parameters for finding the segments */
    public transient double LT_tolerance;
    /**
     * The LT_ search parameters are saved as Properties under the "run_" key names (run_tolerance,
     * run_d and so on).
     */
    public transient double LT_d;
    public transient double LT_step;
    public transient double LT_accuracy;

    public transient double significance_range;

    /* Parameters for calculating the probability of the model. */
    public transient boolean use_calibration;
    /**
     * equals compares this only while use_calibration is true, so a change here alone does not
     * make getCopy build a new copy when calibration is off.
     */
    public transient Constant calibration_method;
    /**
     * equals never compares this; strictEquals compares it only while use_calibration is true.
     */
    public transient double error_threshold;
    public transient double negative_time_penalty;

    public transient boolean restrict_duration;
    /**
     * equals compares this only when restrict_duration is true. For example, with
     * restrict_duration false, 0.15 and 0.3 count as equal.
     */
    public transient double minimum_duration;
    public transient boolean restrict_velocity;
    /**
     * equals compares this only when restrict_velocity is true.
     */
    public transient double maximum_velocity;
    public transient boolean compensate_fluctuations;
    /**
     * equals compares this only when compensate_fluctuations is true.
     */
    public transient double fluctuation_probability;
    public transient boolean detect_runs;
    public transient double pause_velocity_threshold;

    public transient double coordinate_error;
    public transient double time_error;
    public transient boolean use_time_error;

    public transient int initial_number_segments;
    public transient int initial_points_segment;

    /* Parameters for discretizing the state space */
    public transient double x_resolution;
    public transient double y_resolution;
    public transient double time_step;

    /* Parameters for the search for the optimal model */
    public transient Constant search_type;
    public transient Constant search_method;
    public transient Constant probability_type;
    public transient Constant minimization_type;
    /**
     * write reports this only under LIMITED_RANGE_MINIMIZATION.
     */
    public transient int minimization_range;
    public transient boolean fit_LT;
    public transient boolean fit_VT;
    /**
     * readOptions clamps this into [0, 1]. write prints it only when both fit_LT and fit_VT are
     * true.
     */
    public transient double LT_weight;

    public transient boolean store_segments;

    /* Columns of data */
    public transient Constant file_format;
    /**
     * The column settings and file_format are compared only by strictEquals and are not written by
     * writeObject. After deserialization they keep whatever readObject copied from
     * Marathon.options.
     */
    public transient int time_step_column;
    public transient int x_position_column;
    public transient int y_position_column;
    public transient int l_position_column;
    public transient int number_columns;

    /* Other miscellaneous options */
    public static boolean timeout_messages;
    /**
     * These static settings are shared by every instance. Each call to reset, including the one in
     * the no-argument constructor, puts them back to their defaults. readOptions and saveOptions
     * read and write them too, but setFrom, equals and the serialization methods ignore them.
     */
    public static boolean exclusive_messages;
    public static boolean log_messages;
    public static int message_timeout;

    /**
     * Static like the message settings above, so reset and readOptions on any instance change it
     * for all.
     */
    public static int initial_capacity;
    
    /** This should always be the directory for the current fit. */
    public transient File cwd;

    /** This is where we save the data sets. */
    public transient File data_dir; // TODO: There should be some public methods for this, and it should be synchronized.

    /** This is the version number. Make sure to change it after releasing something! */
    public static final String version = "1.8.6";
 
    /** The last copy handed out by getCopy. */
    private transient Options prevInstance = null;

    /** Creates the options, setting them all to their default values. */
    public Options() {

        // The serial is taken before reset runs, so the very first instance gets 1 and each later
        // one gets one more than the last serial handed out or read back.
        this.serial = ++Options.counter;
        this.reset();

    }

    /**
     * This uses the same monitor as setFrom's block around cwd, so a copy never sees a half-done
     * assignment made through setCWD.
     */
    public synchronized File getCWD() {

        // No need to clone the File instance because File objects are immutable.

        return this.cwd;

    }

    /**
     * This does not renew the serial. strictEquals does compare cwd, though, so the next getCopy
     * after a change returns a fresh copy.
     */
    public synchronized void setCWD(File cwd) {

        this.cwd = cwd;

    }

    /** Creates the options, and copies the values from those in a different instance.
     * This constructor also gets a new sequence number, so the Options instance will have a different
     * sequence number from the original Options object, even if all the fields are the same.
     * The Options instance created by this constructor will always have a higher sequence number
     * than all pre-existing Options instances.
     */
    public Options(Options options) {

        this.serial = ++Options.counter;
        // setFrom copies neither the static settings nor prevInstance, so the new copy starts with
        // no cached copy of its own.
        this.setFrom(options);

    }

    /**
     * Serials only track changes if renewSerial is called after them. Assigning to the public
     * fields directly leaves the serial as it was.
     */
    public int getSerial() {

        return this.serial;

    }

    /** Gives the options a new (constantly increasing) serial number.
     * You should do this whenever you change the options so that the
     * sequence number will change.
     */
    void renewSerial() {

        // Nothing in this class calls this when a field changes; callers that mutate the options
        // are expected to call it.
        this.serial = ++Options.counter;

    }

    /**
     * The serial, prevInstance and the static settings are left alone, and the copy constructor
     * and readObject both rely on this. Constant and File values are shared by reference, not
     * duplicated.
     */
    private void setFrom(Options options) {

        this.XY_tolerance = options.XY_tolerance;
        this.XY_d = options.XY_d;
        this.XY_step = options.XY_step;
        this.XY_accuracy = options.XY_accuracy;
        this.mt_angle_type = options.mt_angle_type;
        this.mt_angle_step = options.mt_angle_step;
        this.mt_angle = options.mt_angle;

        this.detect_runs = options.detect_runs;
        this.pause_velocity_threshold = options.pause_velocity_threshold;

        this.max_mt_distance = options.max_mt_distance;

        this.LT_tolerance = options.LT_tolerance;
        this.LT_d = options.LT_d;
        this.LT_step = options.LT_step;
        this.LT_accuracy = options.LT_accuracy;

        this.significance_range = options.significance_range;

        this.use_calibration = options.use_calibration;
        this.calibration_method = options.calibration_method;
        this.error_threshold = options.error_threshold;
        this.negative_time_penalty = options.negative_time_penalty;

        this.restrict_duration = options.restrict_duration;
        this.minimum_duration = options.minimum_duration;
        this.restrict_velocity = options.restrict_velocity;
        this.maximum_velocity = options.maximum_velocity;
        this.compensate_fluctuations = options.compensate_fluctuations;
        this.fluctuation_probability = options.fluctuation_probability;

        this.coordinate_error = options.coordinate_error;
        this.time_error = options.time_error;
        this.use_time_error = options.use_time_error;

        this.initial_number_segments = options.initial_number_segments;
        this.initial_points_segment = options.initial_points_segment;

        this.x_resolution = options.x_resolution;
        this.y_resolution = options.y_resolution;
        this.time_step = options.time_step;

        this.search_type = options.search_type;
        this.search_method = options.search_method;
        this.probability_type = options.probability_type;
        this.minimization_type = options.minimization_type;
        this.minimization_range = options.minimization_range;
        this.fit_LT = options.fit_LT;
        this.fit_VT = options.fit_VT;
        this.LT_weight = options.LT_weight;

        this.store_segments = options.store_segments;

        this.file_format = options.file_format;
        this.time_step_column = options.time_step_column;
        this.x_position_column = options.x_position_column;
        this.y_position_column = options.y_position_column;
        this.l_position_column = options.l_position_column;
        this.number_columns = options.number_columns;

        // Only cwd is assigned under this instance's lock, which matches getCWD and setCWD. The
        // other fields are copied without locking.
        synchronized(this) {
            this.cwd = options.cwd;
        }
        this.data_dir = options.data_dir;

    }

    /** Gives all of the options there default values. */
    public void reset() {

        // Every field that setFrom copies is given a value here, so a fresh instance has no unset
        // Constant or File fields for equals, write or saveOptions to trip on.
        this.XY_tolerance = 0.00001;
        this.XY_d = 0.01;
        this.XY_step = 0.16;
        this.XY_accuracy = 0.1;
        // Constants are assigned as the shared static instances, because later code tests them
        // with ==.
        this.mt_angle_type = Constant.MT_ANGLE_FREE;
        this.mt_angle_step = 2;
        this.mt_angle = 0.;

        this.max_mt_distance = 0.35e-6;

        this.LT_tolerance = 0.00001;
        this.LT_d = 0.01;
        this.LT_step = 0.16;
        this.LT_accuracy = 0.1;

        this.significance_range = 50.;

        this.use_calibration = true;
        this.calibration_method = Constant.CALIBRATION_OPTIMAL_SLOW;
        this.error_threshold = 1.0;
        this.negative_time_penalty = 10.0;

        this.restrict_duration = false;
        this.minimum_duration = 0.15;
        this.restrict_velocity = true;
        this.maximum_velocity = 0.00001;
        this.compensate_fluctuations = false;
        this.fluctuation_probability = 0.9;

        this.detect_runs = false;
        this.pause_velocity_threshold = 0.00000005;

        this.coordinate_error = 0.00000001;
        this.time_error = 0.01;
        this.use_time_error = true;

        this.initial_number_segments = 2;
        this.initial_points_segment = 5;

        this.x_resolution = 0.000000001;
        this.y_resolution = 0.000000001;
        this.time_step = 0.03333; // 1/30 s

        this.search_type = Constant.FIND_SEGMENTS_REVERSE;
        this.search_method = Constant.SEARCH_METHOD_FAST;
        this.probability_type = Constant.PROBABILITY_TYPE_FAST;
        this.minimization_type = Constant.LIMITED_RANGE_MINIMIZATION;
        this.minimization_range = 10;
        this.fit_LT = true;
        this.fit_VT = false;
        this.LT_weight = 0.5;

        this.store_segments = false;

        this.file_format = Constant.FILE_FORMAT_OLD;
        this.time_step_column = 0;
        this.x_position_column = 2;
        this.y_position_column = 3;
        this.l_position_column = 5;
        this.number_columns = 6;

        // These assignments affect every instance, not just this one.
        Options.timeout_messages = false;
        Options.exclusive_messages = true;
        Options.log_messages = true;
        Options.message_timeout = 60;

        // Both directories start as the JVM's working directory taken from the "user.dir" system
        // property.
        this.cwd = new File(System.getProperty("user.dir"));

        this.data_dir = new File(System.getProperty("user.dir"));

        Options.initial_capacity = 50;

    }

    /** Checks to see if the current Options instance matches a different one.
     * See strictEquals.
     */
    public boolean equals(Options options) {

        // The parameter type is Options, so this overloads rather than overrides
        // Object.equals(Object); calls made through an Object reference, and hash-based
        // collections, never reach it. Doubles are compared with ==, so a NaN field makes the
        // result false even against itself.
        boolean eq = true;

        // Each comparison is ANDed into eq instead of returning early, so every listed field is
        // checked on every call.
        eq &= this.XY_tolerance == options.XY_tolerance;
        eq &= this.XY_d == options.XY_d;
        eq &= this.XY_step == options.XY_step;
        eq &= this.XY_accuracy == options.XY_accuracy;
        eq &= this.mt_angle_type == options.mt_angle_type;
        eq &= this.mt_angle_step == options.mt_angle_step;
        eq &= this.mt_angle == options.mt_angle;

        eq &= this.detect_runs == options.detect_runs;
        eq &= this.pause_velocity_threshold == options.pause_velocity_threshold;

        eq &= this.max_mt_distance == options.max_mt_distance;

        eq &= this.LT_tolerance == options.LT_tolerance;
        eq &= this.LT_d == options.LT_d;
        eq &= this.LT_step == options.LT_step;
        eq &= this.LT_accuracy == options.LT_accuracy;

        eq &= this.significance_range == options.significance_range;

        /* These are only criticial when use_calibration is true. */
        eq &= this.use_calibration == options.use_calibration;
        // Only this side's flag picks the branch. If the flags differ, the line above has already
        // made eq false, so ignoring the other side's flag changes nothing.
        if(this.use_calibration) {
            eq &= this.calibration_method == options.calibration_method;
        }

        // equals leaves out error_threshold, the file format, the column settings, both
        // directories and the static settings; strictEquals adds all of these except the static
        // settings.
        eq &= this.negative_time_penalty == options.negative_time_penalty;

        eq &= this.restrict_duration == options.restrict_duration;
        if(this.restrict_duration) {
            eq &= this.minimum_duration == options.minimum_duration;
        }
        eq &= this.restrict_velocity == options.restrict_velocity;
        if(this.restrict_velocity) {
            eq &= this.maximum_velocity == options.maximum_velocity;
        }
        eq &= this.compensate_fluctuations == options.compensate_fluctuations;
        if(this.compensate_fluctuations) {
            eq &= this.fluctuation_probability == options.fluctuation_probability;
        }

        eq &= this.coordinate_error == options.coordinate_error;
        eq &= this.time_error == options.time_error;
        eq &= this.use_time_error == options.use_time_error;

        eq &= this.initial_number_segments == options.initial_number_segments;
        eq &= this.initial_points_segment == options.initial_points_segment;

        eq &= this.x_resolution == options.x_resolution;
        eq &= this.y_resolution == options.y_resolution;
        eq &= this.time_step == options.time_step;

        eq &= this.search_type == options.search_type;
        eq &= this.search_method == options.search_method;
        eq &= this.probability_type == options.probability_type;
        eq &= this.minimization_type == options.minimization_type;
        eq &= this.minimization_range == options.minimization_range;
        eq &= this.fit_LT == options.fit_LT;
        eq &= this.fit_VT == options.fit_VT;
        eq &= this.LT_weight == options.LT_weight;

        eq &= this.store_segments == options.store_segments;

        return eq;

    }

    /** Like equals, but also compares the error threshold (when calibration is used),
     * the file format, the column settings and the directories.
     */
    public boolean strictEquals(Options options) {

        // Everything equals checks is included, and the extra fields below are ANDed onto its
        // result.
        boolean ok = this.equals(options);

        if(this.use_calibration) {
            ok &= this.error_threshold == options.error_threshold;
        }
        ok &= this.file_format == options.file_format;
        ok &= this.time_step_column == options.time_step_column;
        ok &= this.x_position_column == options.x_position_column;
        ok &= this.y_position_column == options.y_position_column;
        ok &= this.l_position_column == options.l_position_column;
        ok &= this.number_columns == options.number_columns;

        // File.equals compares path strings, not the files they resolve to, so a relative path and
        // its absolute form count as different here.
        ok &= this.cwd.equals(options.cwd);
        ok &= this.data_dir.equals(options.data_dir);

        return ok;

    }

    /* Like clone, except that it will return a previous 
     * instance if it still has the same value.
     */
    public Options getCopy() {

        // The lock is the object held in Marathon.options, not this one, so getCopy calls on every
        // instance take turns on that one monitor.
        synchronized(Marathon.options) {
            if(this.prevInstance == null) {
                // The first call always builds a copy. Because the copy constructor takes a new
                // serial, the copy's serial is higher than every serial handed out or read back
                // before it.
                this.prevInstance = new Options(this);
            } else if(!this.strictEquals(this.prevInstance)) {
                // Only a difference that strictEquals sees causes a rebuild. For example, with
                // restrict_duration false, changing minimum_duration keeps returning the old copy,
                // which still holds the old minimum_duration.
                this.prevInstance = new Options(this);
            }

            // Callers get the same cached object back on repeated calls, so changing fields on it
            // affects every other holder of that copy.
            return this.prevInstance;
        }

    }

    /**
     * This mapping does not look at use_calibration. Any search_type other than
     * FIND_SEGMENTS_FORWARD chooses a REVERSE variant; for example, CALIBRATION_OPTIMAL_FAST with
     * FIND_SEGMENTS_REVERSE gives REVERSE_OPTIMAL_FAST.
     */
    MultiscaleSpectrum.SpectrumType getCalibrationSpectrumType() {

        // CALIBRATION_RANDOM gives RANDOM whatever the search direction.
        if(this.calibration_method == Constant.CALIBRATION_RANDOM) {
            return MultiscaleSpectrum.SpectrumType.RANDOM;
        }
        else if(this.calibration_method == Constant.CALIBRATION_OPTIMAL_FAST) {

            if(this.search_type == Constant.FIND_SEGMENTS_FORWARD) {
                return MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST;
            } else {
                return MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_FAST;
            }

        }
        else if(this.calibration_method == Constant.CALIBRATION_OPTIMAL_SLOW) {

            if(this.search_type == Constant.FIND_SEGMENTS_FORWARD) {
                return MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW;
            } else {
                return MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW;
            }

        }
        else {
            // This is reached by any calibration_method other than the three calibration
            // constants, for example a search constant stored here by mistake.
            return MultiscaleSpectrum.SpectrumType.UNKNOWN;
        }

    }

    /**
     * This follows the same direction rule as the calibration mapping: only FIND_SEGMENTS_FORWARD
     * selects a FORWARD variant.
     */
    MultiscaleSpectrum.SpectrumType getSearchSpectrumType() {

        if(this.search_method == Constant.SEARCH_METHOD_FAST) {
            if(this.search_type == Constant.FIND_SEGMENTS_FORWARD) {
                return MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST;
            } else {
                return MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_FAST;
            }
        }
        else if(this.search_method == Constant.SEARCH_METHOD_SLOW) {
            if(this.search_type == Constant.FIND_SEGMENTS_FORWARD) {
                return MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW;
            } else {
                return MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW;
            } 
        }
        else {
            return MultiscaleSpectrum.SpectrumType.UNKNOWN;
        }

    }

    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case, and false for anything
     * else, including null. So this body never throws, and a missing boolean property quietly
     * reads as false.
     */
    static boolean parseBoolean(String string) throws NumberFormatException {

        return Boolean.parseBoolean(string);

    }

    private void writeObject(ObjectOutputStream out) throws IOException {

        // defaultWriteObject writes no field data here because every instance field is transient,
        // but it keeps the stream in the form that defaultReadObject in readObject expects.
        out.defaultWriteObject();

        // The serial comes first because readObject reads it first and uses it to move the static
        // counter forward.
        out.writeInt(this.serial);

        out.writeDouble(this.XY_tolerance);
        out.writeDouble(this.XY_d);
        out.writeDouble(this.XY_step);
        out.writeDouble(this.XY_accuracy);
        // Only a Constant's id is serialized, since its name is transient. Constant.readResolve
        // swaps the read object for the matching shared instance.
        out.writeObject(this.mt_angle_type);
        out.writeInt(this.mt_angle_step);
        out.writeDouble(this.mt_angle);

        out.writeDouble(this.max_mt_distance);

        out.writeDouble(this.LT_tolerance);
        out.writeDouble(this.LT_d);
        out.writeDouble(this.LT_step);
        out.writeDouble(this.LT_accuracy);

        out.writeDouble(this.significance_range);

        out.writeBoolean(this.use_calibration);
        out.writeObject(this.calibration_method);
        // error_threshold goes right after the calibration method; readObject must read it at the
        // same position.
        out.writeDouble(this.error_threshold);

        out.writeDouble(this.negative_time_penalty);

        out.writeBoolean(this.restrict_duration);
        out.writeDouble(this.minimum_duration);
        out.writeBoolean(this.restrict_velocity);
        out.writeDouble(this.maximum_velocity);
        out.writeBoolean(this.compensate_fluctuations);
        out.writeDouble(this.fluctuation_probability);
        out.writeBoolean(this.detect_runs);
        out.writeDouble(this.pause_velocity_threshold);

        out.writeDouble(this.coordinate_error);
        out.writeDouble(this.time_error);
        out.writeBoolean(this.use_time_error);

        out.writeInt(this.initial_number_segments);
        out.writeInt(this.initial_points_segment);

        out.writeDouble(this.x_resolution);
        out.writeDouble(this.y_resolution);
        out.writeDouble(this.time_step);

        out.writeObject(this.search_type);
        out.writeObject(this.search_method);
        out.writeObject(this.probability_type);
        out.writeObject(this.minimization_type);
        out.writeInt(this.minimization_range);
        out.writeBoolean(this.fit_LT);
        out.writeBoolean(this.fit_VT);
        out.writeDouble(this.LT_weight);

        out.writeBoolean(this.store_segments);

        // The file format, the column settings and data_dir are not written.

        out.writeObject(this.cwd);

    }

    /**
     * The reads below must match writeObject's writes one for one, in type and order. Any slip
     * shifts every later value or ends in an exception partway through.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        /* Fields that are not in the stream keep the values of the current options. */
        this.setFrom(Marathon.options);

        // This reads nothing into the transient fields, but it must match the defaultWriteObject
        // call on the writing side.
        in.defaultReadObject();

        this.serial = in.readInt();

        this.XY_tolerance = in.readDouble();
        this.XY_d = in.readDouble();
        this.XY_step = in.readDouble();
        this.XY_accuracy = in.readDouble();
        // The cast works because readResolve has already replaced the object with the shared
        // Constant of the same id, so later == tests against the static constants hold.
        this.mt_angle_type = (Constant)in.readObject();
        this.mt_angle_step = in.readInt();
        this.mt_angle = in.readDouble();

        this.max_mt_distance = in.readDouble();

        this.LT_tolerance = in.readDouble();
        this.LT_d = in.readDouble();
        this.LT_step = in.readDouble();
        this.LT_accuracy = in.readDouble();

        this.significance_range = in.readDouble();

        this.use_calibration = in.readBoolean();
        this.calibration_method = (Constant)in.readObject();
        this.error_threshold = in.readDouble();

        this.negative_time_penalty = in.readDouble();

        this.restrict_duration = in.readBoolean();
        this.minimum_duration = in.readDouble();
        this.restrict_velocity = in.readBoolean();
        this.maximum_velocity = in.readDouble();
        this.compensate_fluctuations = in.readBoolean();
        this.fluctuation_probability = in.readDouble();
        this.detect_runs = in.readBoolean();
        this.pause_velocity_threshold = in.readDouble();

        this.coordinate_error = in.readDouble();
        this.time_error = in.readDouble();
        this.use_time_error = in.readBoolean();

        this.initial_number_segments = in.readInt();
        this.initial_points_segment = in.readInt();

        this.x_resolution = in.readDouble();
        this.y_resolution = in.readDouble();
        this.time_step = in.readDouble();

        this.search_type = (Constant)in.readObject();
        this.search_method = (Constant)in.readObject();
        this.probability_type = (Constant)in.readObject();
        this.minimization_type = (Constant)in.readObject();
        this.minimization_range = in.readInt();
        this.fit_LT = in.readBoolean();
        this.fit_VT = in.readBoolean();
        this.LT_weight = in.readDouble();

        this.store_segments = in.readBoolean();

        // cwd is written as a File object, so it comes back with the same path string it was
        // written with.
        this.cwd = (File)in.readObject();

        // This moves the static counter up to the serial that was read, so the next new Options
        // gets a higher number. For example, if counter is 5 and the stream holds 7, counter
        // becomes 7 and the next instance gets 8. If the stream holds 3, counter stays 5.
        if(this.serial >= Options.counter) {
            Options.counter = this.serial;
        }

    }

    /** Writes the options. */
    public void write(PrintWriter out, String lhs)
    {
        // Every line begins with lhs so the caller can prefix the whole report, for example with a
        // comment marker. Lines that finish an earlier print call on the same line carry no second
        // prefix.
        out.println(lhs + "--------------------------------------------------------");
        out.println(lhs + " Program Marathon");
        out.println(lhs + " Version:" + version);
        out.println(lhs + "--------------------------------------------------------");
        out.println(lhs + " Current options");
        out.println(lhs);
        out.println(lhs + "Parameters for searching for a microtubule");
        out.println(lhs + "These parameters are in the units of error (error is equal to 1)");
        out.println(lhs + "XY_tolerance = " + Double.toString(this.XY_tolerance));
        out.println(lhs + "XY_d = " + Double.toString(this.XY_d));
        out.println(lhs + "XY_step = " + Double.toString(this.XY_step));
        out.println(lhs + "XY_accuracy = " + Double.toString(this.XY_accuracy));
        out.println(lhs);

        // Only the field that matters for the chosen angle mode is printed.
        if(this.mt_angle_type == Constant.MT_ANGLE_FREE) {
            out.println(lhs + "Microtubule angle is determined by the best fit line");
        } else if(this.mt_angle_type == Constant.MT_ANGLE_AVERAGE ) {
            out.println(lhs + "Microtubule angle is determined by averaging angles of");
            out.println(lhs + "lines containing " + this.mt_angle_step + " data points");
        } else if(this.mt_angle_type == Constant.MT_ANGLE_FIXED) {
            out.println(lhs + "Microtubule angle is fixed to " + this.mt_angle + " radians");
        } else {
            out.println(lhs + "Error: the value of the parameter mt_angle type is corrupted");
            // An unknown value is reported both in the output and on standard error.
            System.err.println("Error: the value of the parameter mt_angle type is corrupted");
        }

        out.println(lhs);
        out.println(lhs + "Parameters for searching for the segments");
        out.println(lhs + "These parameters are in the units of error (error is equal to 1) ");
        out.println(lhs + "LT_tolerance = " + Double.toString(this.LT_tolerance));
        out.println(lhs + "LT_d = " + Double.toString(this.LT_d));
        out.println(lhs + "LT_step = " + Double.toString(this.LT_step));
        out.println(lhs + "LT_accuracy = " + Double.toString(this.LT_accuracy));
        out.println(lhs);
        out.println(lhs + "Parameters for calculating the probability of the model");
        out.println(lhs);
        // When calibration is off, nothing is printed about the threshold or the method.
        if(this.use_calibration) {
            out.println(lhs + "Using calibration");
            out.println(lhs + "The error threshold is " + this.error_threshold);
            if(this.calibration_method == Constant.CALIBRATION_RANDOM) {
                out.println(lhs + "Using random sampling to get the calibration curve");
            } else if(this.calibration_method == Constant.CALIBRATION_OPTIMAL_FAST) {
                out.println(lhs + "Using fast optimal fitting to get the calibration curve");
            } else if(this.calibration_method == Constant.CALIBRATION_OPTIMAL_SLOW) {
                out.println(lhs + "Using slow optimal fitting to get the calibration curve");
            } else {
                out.println(lhs + "ERROR: UNKNOWN METHOD OF CALIBRATION");
            }
        }
        out.println(lhs + "negative_time_penalty = " + Double.toString(this.negative_time_penalty));
        out.println(lhs);
        if(this.restrict_duration) {
            out.println(lhs + "Segment duration probability is restricted");
            out.println(lhs + " minimum_duration =  " + this.minimum_duration);
        } else {
            out.println(lhs + "Flat segment duration probability");
        }
        out.println(lhs);
        if(this.restrict_velocity) {
            out.println(lhs + "Segment velociyt probability is restricted");
            out.println(lhs + " maximum_velocity =  " + this.maximum_velocity);
        } else {
            out.println(lhs + "Flat segment velocity probability");
        }
        out.println(lhs);

        if(this.detect_runs) {
            // print and then println put the two sentences on one output line.
            out.print(lhs + "Searching for runs. ");
            out.println(" Consecutive segments going in the same direction are not allowed. ");
            out.println(lhs + " pause velocity threshold =  " + this.pause_velocity_threshold);
        } else {
            out.println(lhs + "Searching for constant velocity segments (not runs).");
        }
        if(this.compensate_fluctuations) {
            out.println(lhs + "Compensating for fluctuatons (Brownian motion)");
            out.println(lhs + "Per data point fluctuation probability = " + this.fluctuation_probability);
        } else {
            out.println(lhs + " NOT Compensating for fluctuatons (Brownian motion)");
        }

        out.println(lhs);
        out.println(lhs + "coordinate_error = " + Double.toString(this.coordinate_error));
        if(this.use_time_error) {
            out.println(lhs + "time_error = " + Double.toString(this.time_error));
        } else {
            out.println(lhs + "time_error is not used");
        }

        out.println(lhs);
        out.println(lhs + "initial_number_segments = " + Integer.toString(this.initial_number_segments));
        out.println(lhs + "initial_points_segment = " + Integer.toString(this.initial_points_segment));

        out.println(lhs);
        out.println(lhs + "x_resolution = " + Double.toString(this.x_resolution));
        out.println(lhs + "y_resolution = " + Double.toString(this.y_resolution));
        out.println(lhs + "time_step = " + Double.toString(this.time_step));
        out.println(lhs);
        out.println(lhs + "--------------------------------------------------------");

        // Any search_method other than SEARCH_METHOD_FAST is reported as SLOW. Its word shares a
        // line with the search direction printed next.
        if(this.search_method == Constant.SEARCH_METHOD_FAST) {
            out.print(lhs + "FAST ");
        } else {
            out.print(lhs + "SLOW ");
        }

        if(this.search_type == Constant.FIND_SEGMENTS_FORWARD) {
            out.println("FORWARD Search");
        } else if(this.search_type == Constant.FIND_SEGMENTS_REVERSE) {
            out.println("REVERSE Search");
        } else {
            out.println(lhs + "!!!!!!ERROR!!!!!! UNKNOWN SEARCH TYPE");
        }

        out.println(lhs + "--------------------------------------------------------");

        if(this.probability_type == Constant.PROBABILITY_TYPE_FAST) {
            out.println(lhs + "Fast probability computation");
        } else if(this.probability_type == Constant.PROBABILITY_TYPE_FULL) {
            out.println(lhs + "Full (unoptimized) probability computation");
        } else {
            out.println(lhs + "!!!!!!ERROR!!!!!! UNKNOWN PROBABILITY TYPE");
        }

        out.println(lhs + "--------------------------------------------------------");
        
        if(this.minimization_type == Constant.FULL_RANGE_MINIMIZATION) {
            out.println(lhs + "Full Range Minimization");
        } else if(this.minimization_type == Constant.LIMITED_RANGE_MINIMIZATION) {
            out.println(lhs + "Limited Range Minimization");
            out.println(lhs + "minimization_range = " + Integer.toString(this.minimization_range));
        } else {
            out.println(lhs + "!!!!!!ERROR!!!!!! UNKNOWN MINIMIZATION TYPE");
        }
        out.println(lhs + "--------------------------------------------------------");

        out.print(lhs + "Fitting type: ");
        // If both fit flags are false the output still says "VT data", because that is the final
        // else.
        if(this.fit_LT && this.fit_VT) {
            out.println("Both VT and LT data");
            out.println("LT Weight: " + this.LT_weight);
        } else if(this.fit_LT) {
            out.println("LT data");
        } else {
            out.println("VT data");
        }

        out.println(lhs + "--------------------------------------------------------");
        out.println(lhs);

    }

    /** Read all of the options that are in the given Properties instance. */
    public void readOptions(Properties properties)
    {
        // ok drops to 0 on any failure and is checked only once, at the end, so any number of
        // failures produce a single warning.
        int ok = 1;
        String property = null;
        // reset runs first, so any numeric, Constant or File value that is missing or unreadable
        // keeps its default.
        this.reset();

        // A null Properties leaves all defaults in place and shows no warning.
        if(properties == null) {
            return;
        }

        try {
            // A missing key makes getProperty return null. Double.parseDouble(null) throws
            // NullPointerException and Integer.parseInt(null) throws NumberFormatException, so the
            // catch of Exception covers both along with ordinary bad text.
            this.XY_tolerance = Double.parseDouble(properties.getProperty("Marathon_Options_mt_tolerance"));
        } catch (Exception e) {
            Debug.println("Could not get: mt_tolerance");
            ok = 0;
        }
        try {
            this.XY_d = Double.parseDouble(properties.getProperty("Marathon_Options_mt_d"));
        } catch (Exception e) {
            Debug.println("Could not get: mt_d");
            ok = 0;
        }
        try {
            this.XY_step = Double.parseDouble(properties.getProperty("Marathon_Options_mt_step"));
        } catch (Exception e) {
            Debug.println("Could not get: mt_step");
            ok = 0;
        }
        try {
            this.XY_accuracy  = Double.parseDouble(properties.getProperty("Marathon_Options_mt_accuracy"));
        } catch (Exception e) {
            Debug.println("Could not get: mt_accuracy");
            ok = 0;
        }
        try {
            // parseConstant throws IllegalArgumentException for null or any name it does not know,
            // so the default stays and the failure is logged.
            this.mt_angle_type = Constant.parseConstant(properties.getProperty("Marathon_Options_mt_angle_type"));
        } catch (Exception e) {
            Debug.println("Could not get: mt_angle_type");
            ok = 0;
        }
        try {
            this.mt_angle_step = Integer.parseInt(properties.getProperty("Marathon_Options_mt_angle_step"));
        } catch (Exception e) {
            Debug.println("Could not get: mt_angle_step");
            ok = 0;
        }
        try {
            this.mt_angle = Double.parseDouble(properties.getProperty("Marathon_Options_mt_angle"));
        } catch (Exception e) {
            Debug.println("Could not get: mt_angle");
            ok = 0;
        }
        try {
            this.max_mt_distance = Double.parseDouble(properties.getProperty("Marathon_Options_max_mt_distance"));
        } catch (Exception e) {
            Debug.println("Could not get: max_mt_distance");
            ok = 0;
        }

        try {
            this.LT_tolerance = Double.parseDouble(properties.getProperty("Marathon_Options_run_tolerance"));
        } catch (Exception e) {
            Debug.println("Could not get: run_tolerance");
            ok = 0;
        }
        try {
            this.LT_d = Double.parseDouble(properties.getProperty("Marathon_Options_run_d"));
        } catch (Exception e) {
            Debug.println("Could not get: run_d");
            ok = 0;
        }
        try {
            this.LT_step = Double.parseDouble(properties.getProperty("Marathon_Options_run_step"));
        } catch (Exception e) {
            Debug.println("Could not get: run_step");
            ok = 0;
        }
        try {
            this.LT_accuracy = Double.parseDouble(properties.getProperty("Marathon_Options_run_accuracy"));
        } catch (Exception e) {
            Debug.println("Could not get: run_accuracy");
            ok = 0;
        }
        try {
            this.significance_range = Double.parseDouble(properties.getProperty("Marathon_Options_significance_range"));
        } catch (Exception e) {
            Debug.println("Could not get: significance_range");
            ok = 0;
        }
        try {
            // parseBoolean never throws, so this catch is never reached. A missing or misspelled
            // value sets false rather than keeping the default and does not lower ok. The same
            // holds for every boolean read below.
            this.use_calibration = parseBoolean(properties.getProperty("Marathon_Options_use_calibration"));
        } catch (Exception e) {
            Debug.println("Could not get: use_calibration");
            ok = 0;
        }
        try {
            this.calibration_method = Constant.parseConstant(properties.getProperty("Marathon_Options_calibration_method"));
        } catch (Exception e) {
            Debug.println("Could not get: calibration_method");
            ok = 0;
        }
        try {
            this.error_threshold = Double.parseDouble(properties.getProperty("Marathon_Options_error_threshold"));
        } catch (Exception e) {
            Debug.println("Could not get: error_threshold");
            ok = 0;
        }
        try {
            this.negative_time_penalty = Double.parseDouble(properties.getProperty("Marathon_Options_negative_time_penalty"));
        } catch (Exception e) {
            Debug.println("Could not get: time_penalty");
            ok = 0;
        }

        try {
            this.restrict_duration = parseBoolean(properties.getProperty("Marathon_Options_restrict_duration"));
        } catch (Exception e) {
            Debug.println("Could not get: restrict_duration");
            ok = 0;
        }
        try {
            this.minimum_duration = Double.parseDouble(properties.getProperty("Marathon_Options_minimum_duration"));
        } catch (Exception e) {
            Debug.println("Could not get: minimum_duration");
            ok = 0;
        }
        try {
            this.restrict_velocity = parseBoolean(properties.getProperty("Marathon_Options_restrict_velocity"));
        } catch (Exception e) {
            Debug.println("Could not get: restrict_velocity");
            ok = 0;
        }
        try {
            this.maximum_velocity = Double.parseDouble(properties.getProperty("Marathon_Options_maximum_velocity"));
        } catch (Exception e) {
            Debug.println("Could not get: maximum_velocity");
            ok = 0;
        }
        try {
            this.detect_runs = parseBoolean(properties.getProperty("Marathon_Options_detect_runs"));
        } catch (Exception e) {
            Debug.println("Could not get: detect_runs");
            ok = 0;
        }
        try {
            this.pause_velocity_threshold = Double.parseDouble(properties.getProperty("Marathon_Options_pause_velocity_threshold"));
        } catch (Exception e) {
            Debug.println("Could not get: velocity_threshold");
            ok = 0;
        }
        try {
            this.compensate_fluctuations = parseBoolean(properties.getProperty("Marathon_Options_compensate_fluctuations"));
        } catch (Exception e) {
            Debug.println("Could not get: compensate_fluctuations");
            ok = 0;
        }
        try {
            this.fluctuation_probability = Double.parseDouble(properties.getProperty("Marathon_Options_fluctuation_probability"));
        } catch (Exception e) {
            Debug.println("Could not get: fluctuation_probability");
            ok = 0;
        }

        try {
            this.coordinate_error = Double.parseDouble(properties.getProperty("Marathon_Options_coordinate_error"));
        } catch (Exception e) {
            Debug.println("Could not get: coordinate_error");
            ok = 0;
        }
        try {
            this.time_error = Double.parseDouble(properties.getProperty("Marathon_Options_time_error"));
        } catch (Exception e) {
            Debug.println("Could not get: time_error");
            ok = 0;
        }
        try {
            this.use_time_error = Boolean.parseBoolean(properties.getProperty("Marathon_Options_use_time_error"));
        } catch (Exception e) {
            Debug.println("Could not get: use_time_error");
            ok = 0;
        }

        try {
            this.initial_number_segments = Integer.parseInt(properties.getProperty("Marathon_Options_initial_number_segments"));
        } catch (Exception e) {
            Debug.println("Could not get: number_segments");
            ok = 0;
        }
        try {
            this.initial_points_segment = Integer.parseInt(properties.getProperty("Marathon_Options_initial_points_segment"));
        } catch (Exception e) {
            Debug.println("Could not get: points_segment");
            ok = 0;
        }

        try {
            this.x_resolution = Double.parseDouble(properties.getProperty("Marathon_Options_x_resolution"));
        } catch (Exception e) {
            Debug.println("Could not get: x_resolution");
            ok = 0;
        }
        try {
            this.y_resolution = Double.parseDouble(properties.getProperty("Marathon_Options_y_resolution"));
        } catch (Exception e) {
            Debug.println("Could not get: y_resolution");
            ok = 0;
        }
        try {
            this.time_step = Double.parseDouble(properties.getProperty("Marathon_Options_time_step"));
        } catch (Exception e) {
            Debug.println("Could not get: time_step");
            ok = 0;
        }

        try {
            this.search_type = Constant.parseConstant(properties.getProperty("Marathon_Options_search_type"));
        } catch (Exception e) {
            Debug.println("Could not get: search_type");
            ok = 0;
        }
        try {
            this.search_method = Constant.parseConstant(properties.getProperty("Marathon_Options_search_method"));
        } catch (Exception e) {
            Debug.println("Could not get: search_method");
            ok = 0;
        }
        try {
            this.probability_type = Constant.parseConstant(properties.getProperty("Marathon_Options_probability_type"));
        } catch (Exception e) {
            Debug.println("Could not get: probability_type");
            ok = 0;
        }
        try {
            this.minimization_type = Constant.parseConstant(properties.getProperty("Marathon_Options_minimization_type"));
        } catch (Exception e) {
            Debug.println("Could not get: minimization_type");
            ok = 0;
        }
        try {
            this.minimization_range = Integer.parseInt(properties.getProperty("Marathon_Options_minimization_range"));
        } catch (Exception e) {
            Debug.println("Could not get: minimization_range");
            ok = 0;
        }
        try {
            this.fit_LT = parseBoolean(properties.getProperty("Marathon_Options_fit_LT"));
        } catch (Exception e) {
            Debug.println("Could not get: fit_LT");
            ok = 0;
        }
        try {
            this.fit_VT = parseBoolean(properties.getProperty("Marathon_Options_fit_VT"));
        } catch (Exception e) {
            Debug.println("Could not get: fit_VT");
            ok = 0;
        }
        try {
            this.LT_weight = Double.parseDouble(properties.getProperty("Marathon_Options_LT_weight"));
            // Values outside [0, 1] are clamped: 1.7 becomes 1.0 and -0.2 becomes 0.0. NaN fails
            // both comparisons and is kept as is.
            if(this.LT_weight > 1.) { this.LT_weight = 1.; }
            if(this.LT_weight < 0.) { this.LT_weight = 0.; }
        } catch (Exception e) {
            Debug.println("Could not get: LT_weight");
            ok = 0;
        }

        try {
            this.file_format = Constant.parseConstant(properties.getProperty("Marathon_Options_file_format"));
        } catch (Exception e) {
            Debug.println("Could not get: file_format");
            ok = 0;
        }
        try {
            this.store_segments = parseBoolean(properties.getProperty("Marathon_Options_store_segments"));
        } catch (Exception e) {
            Debug.println("Could not get: store_segments");
            ok = 0;
        }

        try {
            this.time_step_column = Integer.parseInt(properties.getProperty("Marathon_Options_time_step_column"));
        } catch (Exception e) {
            Debug.println("Could not get: time_step_column");
            ok = 0;
        }
        try {
            this.x_position_column = Integer.parseInt(properties.getProperty("Marathon_Options_x_position_column"));
        } catch (Exception e) {
            Debug.println("Could not get: x_position_column");
            ok = 0;
        }
        try {
            this.y_position_column = Integer.parseInt(properties.getProperty("Marathon_Options_y_position_column"));
        } catch (Exception e) {
            Debug.println("Could not get: y_position_column");
            ok = 0;
        }
        try {
            this.l_position_column = Integer.parseInt(properties.getProperty("Marathon_Options_l_position_column"));
        } catch (Exception e) {
            Debug.println("Could not get: l_position_column");
            ok = 0;
        }
        try {
            this.number_columns = Integer.parseInt(properties.getProperty("Marathon_Options_number_columns"));
        } catch (Exception e) {
            Debug.println("Could not get: number_columns");
            ok = 0;
        }

        try {
            // These static settings are loaded alongside the instance fields, so reading options
            // into any instance changes them for all instances.
            Options.initial_capacity = Integer.parseInt(properties.getProperty("Marathon_Options_initial_capacity"));
        } catch (Exception e) {
            Debug.println("Could not get: initial_capacity");
            ok = 0;
        }
        try {
            Options.timeout_messages = parseBoolean(properties.getProperty("Marathon_Options_timeout_messages"));
        } catch (Exception e) {
            Debug.println("Could not get: timeout_messages");
            ok = 0;
        }
        try {
            Options.exclusive_messages = parseBoolean(properties.getProperty("Marathon_Options_exclusive_messages"));
        } catch (Exception e) {
            Debug.println("Could not get: exclusive_messages");
            ok = 0;
        }
        try {
            Options.log_messages = parseBoolean(properties.getProperty("Marathon_Options_log_messages"));
        } catch (Exception e) {
            Debug.println("Could not get: log_messages");
            ok = 0;
        }
        try {
            Options.message_timeout = Integer.parseInt(properties.getProperty("Marathon_Options_message_timeout"));
        } catch (Exception e) {
            Debug.println("Could not get: message_timeout");
            ok = 0;
        }

        try {
            // new File(null) throws NullPointerException, so a missing directory key keeps the
            // "user.dir" default set by reset.
            property = properties.getProperty("Marathon_Options_cwd");
            this.cwd = new File(property);
        } catch (Exception e) {
            Debug.println("Could not get: cwd");
            ok = 0;
        }

        try {
            property = properties.getProperty("Marathon_Options_data_dir");
            this.data_dir = new File(property);
        } catch (Exception e) {
            Debug.println("Could not get: data_dir");
            ok = 0;
        }

        if(ok == 0) {
            // MessageEngine shows the warning as a warning-type message with the title "Warning".
            MessageEngine.newMessage("Could not restore some of the options.", JOptionPane.WARNING_MESSAGE, "Warning");
        }

    }

    /** Save the options as properties. */
    public void saveOptions(Properties properties)
    {
        // With a null Properties nothing is written and no error is raised.
        if (properties == null) {
            return;
        }
        // Each key here must match the one readOptions reads, or that value falls back to its
        // default, or to false for booleans, on the next load.
        properties.setProperty("Marathon_Options_mt_tolerance", Double.toString(this.XY_tolerance));
        properties.setProperty("Marathon_Options_mt_d", Double.toString(this.XY_d));
        properties.setProperty("Marathon_Options_mt_step", Double.toString(this.XY_step));
        properties.setProperty("Marathon_Options_mt_accuracy", Double.toString(this.XY_accuracy));
        // A Constant's toString is its name, which parseConstant maps back to the same shared
        // instance when the options are read.
        properties.setProperty("Marathon_Options_mt_angle_type", this.mt_angle_type.toString());
        properties.setProperty("Marathon_Options_mt_angle_step", Integer.toString(this.mt_angle_step));
        properties.setProperty("Marathon_Options_mt_angle", Double.toString(this.mt_angle));
        properties.setProperty("Marathon_Options_max_mt_distance", Double.toString(this.max_mt_distance));

        properties.setProperty("Marathon_Options_run_tolerance", Double.toString(this.LT_tolerance));
        properties.setProperty("Marathon_Options_run_d", Double.toString(this.LT_d));
        properties.setProperty("Marathon_Options_run_step", Double.toString(this.LT_step));
        properties.setProperty("Marathon_Options_run_accuracy", Double.toString(this.LT_accuracy));
        properties.setProperty("Marathon_Options_significance_range", Double.toString(this.significance_range));

        properties.setProperty("Marathon_Options_use_calibration", Boolean.toString(this.use_calibration));
        properties.setProperty("Marathon_Options_calibration_method", this.calibration_method.toString());
        properties.setProperty("Marathon_Options_error_threshold", Double.toString(this.error_threshold));
        properties.setProperty("Marathon_Options_negative_time_penalty", Double.toString(this.negative_time_penalty));

        properties.setProperty("Marathon_Options_restrict_duration", Boolean.toString(this.restrict_duration));
        properties.setProperty("Marathon_Options_minimum_duration", Double.toString(this.minimum_duration));
        properties.setProperty("Marathon_Options_restrict_velocity", Boolean.toString(this.restrict_velocity));
        properties.setProperty("Marathon_Options_maximum_velocity", Double.toString(this.maximum_velocity));
        properties.setProperty("Marathon_Options_detect_runs", Boolean.toString(this.detect_runs));
        properties.setProperty("Marathon_Options_pause_velocity_threshold", Double.toString(this.pause_velocity_threshold));
        properties.setProperty("Marathon_Options_compensate_fluctuations", Boolean.toString(this.compensate_fluctuations));
        properties.setProperty("Marathon_Options_fluctuation_probability", Double.toString(this.fluctuation_probability));

        properties.setProperty("Marathon_Options_coordinate_error", Double.toString(this.coordinate_error));
        properties.setProperty("Marathon_Options_time_error", Double.toString(this.time_error));
        properties.setProperty("Marathon_Options_use_time_error", Boolean.toString(this.use_time_error));
        properties.setProperty("Marathon_Options_initial_number_segments", Integer.toString(this.initial_number_segments));
        properties.setProperty("Marathon_Options_initial_points_segment", Integer.toString(this.initial_points_segment));

        properties.setProperty("Marathon_Options_x_resolution", Double.toString(this.x_resolution));
        properties.setProperty("Marathon_Options_y_resolution", Double.toString(this.y_resolution));
        properties.setProperty("Marathon_Options_time_step", Double.toString(this.time_step));

        properties.setProperty("Marathon_Options_search_type", this.search_type.toString());
        properties.setProperty("Marathon_Options_search_method", this.search_method.toString());
        properties.setProperty("Marathon_Options_probability_type", this.probability_type.toString());
        properties.setProperty("Marathon_Options_minimization_type", this.minimization_type.toString());
        properties.setProperty("Marathon_Options_minimization_range", Integer.toString(this.minimization_range));

        properties.setProperty("Marathon_Options_fit_LT", Boolean.toString(this.fit_LT));
        properties.setProperty("Marathon_Options_fit_VT", Boolean.toString(this.fit_VT));
        properties.setProperty("Marathon_Options_LT_weight", Double.toString(this.LT_weight));

        properties.setProperty("Marathon_Options_store_segments", Boolean.toString(this.store_segments));

        properties.setProperty("Marathon_Options_file_format", this.file_format.toString());
        properties.setProperty("Marathon_Options_time_step_column", Integer.toString(this.time_step_column));
        properties.setProperty("Marathon_Options_x_position_column", Integer.toString(this.x_position_column));
        properties.setProperty("Marathon_Options_y_position_column", Integer.toString(this.y_position_column));
        properties.setProperty("Marathon_Options_l_position_column", Integer.toString(this.l_position_column));
        properties.setProperty("Marathon_Options_number_columns", Integer.toString(this.number_columns));

        // The shared static settings are stored with each instance's properties.
        properties.setProperty("Marathon_Options_initial_capacity", Integer.toString(Options.initial_capacity));
        properties.setProperty("Marathon_Options_timeout_messages", Boolean.toString(Options.timeout_messages));
        properties.setProperty("Marathon_Options_exclusive_messages", Boolean.toString(Options.exclusive_messages));
        properties.setProperty("Marathon_Options_log_messages", Boolean.toString(Options.log_messages));
        properties.setProperty("Marathon_Options_message_timeout", Integer.toString(Options.message_timeout));

        // cwd and data_dir are stored as path strings and rebuilt with new File(path) by
        // readOptions.
        properties.setProperty("Marathon_Options_cwd", this.cwd.toString());

        properties.setProperty("Marathon_Options_data_dir", this.data_dir.toString());

    }

    // This will make these more typesafe
    public static class Constant implements Serializable
    {

        /**
         * Only the id is serialized, since name is transient. Deserialization therefore depends on
         * readResolve to turn a bare id back into a full constant.
         */
        private static final long serialVersionUID = 1L;

        /**
         * This must be declared above the constants. Static fields are initialized in textual
         * order, so the constructor's add call would hit a null list if the constants came first.
         * The capacity is only a starting size and the list grows as needed.
         */
        private static List<Constant> allConstants = new ArrayList<>(15);

        /**
         * Each id must be unique, because readResolve returns the first constant whose id matches.
         * The ids shown here are all distinct.
         */
        public static final Constant FIND_SEGMENTS_FORWARD			= new Constant(1, "FIND_SEGMENTS_FORWARD");
        public static final Constant FIND_SEGMENTS_REVERSE			= new Constant(2, "FIND_SEGMENTS_REVERSE");

        public static final Constant PROBABILITY_TYPE_FAST         = new Constant(3, "PROBABILITY_TYPE_FAST");
        public static final Constant PROBABILITY_TYPE_FULL         = new Constant(5, "PROBABILITY_TYPE_FULL");

        public static final Constant LIMITED_RANGE_MINIMIZATION    = new Constant(6, "LIMITED_RANGE_MINIMIZATION");
        public static final Constant FULL_RANGE_MINIMIZATION		= new Constant(7, "FULL_RANGE_MINIMIZATION");

        public static final Constant MT_ANGLE_FREE                  = new Constant(8, "MT_ANGLE_FREE");
        public static final Constant MT_ANGLE_AVERAGE               = new Constant(9, "MT_ANGLE_AVERAGE");
        public static final Constant MT_ANGLE_FIXED                 = new Constant(10, "MT_ANGLE_FIXED");

        public static final Constant FILE_FORMAT_OLD                    =  new Constant(11, "FILE_FORMAT_OLD");
        public static final Constant FILE_FORMAT_NEW                    =  new Constant(12, "FILE_FORMAT_NEW");

        public static final Constant CALIBRATION_RANDOM             = new Constant(13, "CALIBRATION_RANDOM");
        public static final Constant CALIBRATION_OPTIMAL_FAST       = new Constant(14, "CALIBRATION_OPTIMAL_FAST");
        public static final Constant CALIBRATION_OPTIMAL_SLOW       = new Constant(15, "CALIBRATION_OPTIMAL_SLOW");

        public static final Constant SEARCH_METHOD_FAST             = new Constant(16, "SEARCH_METHOD_FAST");
        public static final Constant SEARCH_METHOD_SLOW             = new Constant(17, "SEARCH_METHOD_SLOW");


        private final int id;
        /**
         * name is transient, so an object fresh from the stream has a null name until readResolve
         * replaces it with the registered instance.
         */
        private final transient String name;

        /**
         * The constructor is private, so this class's static fields are the only instances ever
         * built directly; deserialized copies are swapped out by readResolve.
         */
        private Constant(int id, String name) {
            this.id = id;
            this.name = name;

            // Registering here is what lets parseConstant and readResolve find the constant later.
            Constant.allConstants.add(this);
        }

        @Override
        public String toString() {
            return this.name;
        }

        /**
         * Matching is exact and case-sensitive against toString's output. For example,
         * "MT_ANGLE_FIXED" returns MT_ANGLE_FIXED, while "mt_angle_fixed" or null runs past every
         * entry and throws.
         */
        public static Constant parseConstant(String str) throws IllegalArgumentException {
            for(Constant value: Constant.allConstants) {
                if(value.name.equals(str)) {
                    return value;
                }
            }
            // readOptions catches this and keeps the default value.
            throw new IllegalArgumentException("Could not parse: " + str);
        }

        /* Deserialize by returning the object with the same id. */
        private Object readResolve() throws ObjectStreamException {
            // Returning the registered instance keeps the == tests used throughout Options valid
            // after deserialization.
            for(Constant value: Constant.allConstants) {
                if(value.id == this.id) {
                    return value;
                }
            }
            // An id that matches no registered constant makes the whole readObject call fail with
            // this exception.
            throw new InvalidObjectException("Corrupt Options.Constant instance: unknown id.");
        }

    }

}

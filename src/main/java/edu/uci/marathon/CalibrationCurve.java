package edu.uci.marathon;

import edu.uci.marathon.generators.CalibrationGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores series' spectra
 * Produces average line
 * */
public class CalibrationCurve implements Serializable
{
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	/** debug flag */
	private static final boolean DEBUG = false;
	
	/** Storage for the selected spectra (one list of points per spectrum) */
	private transient List<List<CalibrationPoint>> raw_data = new ArrayList<List<CalibrationPoint>>(10);
	
	/** Calculated average spectrum (before binning) */
	private transient List<CalibrationPoint> average_data = new LinkedList<CalibrationPoint>();
	
	/** List of tracking files for which data was aquired */
	private transient List<File> files = new LinkedList<File>();
	
	/** Calculated calibration curve */
	private transient List<CalibrationPoint> calibration_data = new LinkedList<CalibrationPoint>();
	
	/** Options to be used for calibration */
	private transient Options  options;
	
	/** Thread generating data */
	public transient volatile CalibrationGenerator generator = null;

	/** calibration bin size */
	private double calibration_step = .5; //seconds
	
	/** Cutoff duration (-1 - no cutoff) */
	private double duration_cutoff = -1;
	
	/** average bin size (should be less than calibration_step to insure correct sigma value) */
	private transient double average_step = .01; //seconds
		
	/** Type of sigma used */
	public final MultiscaleSpectrum.SpectrumType spectrumType;

	/**
	 * Get raw data 
	 * @return List of SpectrumPoints
	 */
	public List<List<CalibrationPoint>> getRawData()
	{
		// This returns the live list, not a copy. A caller that changes it changes the curve.
		return raw_data;
	}
	
	/**
	 * Get averaged data
	 * @return List of SpectrumPoints
	 */
	public List<CalibrationPoint> getAverageData()
	{
		// setAverage replaces this list rather than clearing it, so a reference taken earlier goes
		// stale after the next data arrives.
		return average_data;
	}
	
	/**
	 * Get calibration data
	 * @return List of Spectrum Points
	 */
	public List<CalibrationPoint> getCalibrData()
	{
		// This returns the live list. recalibrate clears and refills this same list object.
		return calibration_data;
	}
	
	/**
	 * Get binning step of the calibration curve 
	 * @return binning step (seconds)
	 */
	public double getStep()
	{
		return calibration_step;
	}
	
	/**
	 * Set calibration bin size
	 * @param d calibration bin size (sec)
	 */
	public void setStep(double d)
	{
		// If the new step is no larger than average_step, recalibrate first rebuilds the average
		// with a finer step.
		calibration_step = d;
		recalibrate();
	}
	
	/**
	 * Get duration cut-off of used in the calibration 
	 * @return cut-off duration (seconds)
	 */
	public double getCutoff()
	{
		return duration_cutoff;
	}
	
	/**
	 * Set cut-off duration
	 * @param d calibration cut-off (sec)
	 */
	public void setCutoff(double d)
	{
		// A value of zero or less means no cutoff. Binning then runs to the end of the average
		// curve.
		duration_cutoff = d;
		recalibrate();
	}
	
	/**
	 * Get copy of options associated with calibration
	 * @return copy of options that can be modified
	 */
	public Options getMyOptions()
	{
		// This returns the curve's own Options instance, made once in the constructor, not a fresh
		// copy.
		return options;
	}
	
	/** Listeners waiting for changes in calibration options */
	private transient List<ActionListener> listeners = new LinkedList<ActionListener>();
	
	/**
	 * Add an action listener to listen to notifications (when calibration options are changed)
	 * @param l listener to be added
	 */
	public void addActionListener(ActionListener l)
	{
		listeners.add(l);
	}
	
	/**
	 * Remove an action listener
	 * @param l listener to be removed
	 */
	public void removeActionListener(ActionListener l)
	{
		listeners.remove(l);
	}

	/** Notify subscribers that calibration curve was modified*/
	private void notifyListeners()
	{
		//notify all listeners
		for(ActionListener l : listeners)
			l.actionPerformed(new ActionEvent(this, 0, "updated"));
	 
	}
	
	/** Constructor
	 * <p>
	 * makes a copy of options */
	CalibrationCurve(Options options)
	{
		//Copy options (so that they are not changed midway)
		this.options = options.getCopy();
		// The spectrum type is fixed for the life of the curve. Every series is read with this
		// same type.
		this.spectrumType = options.getCalibrationSpectrumType();
		
	}
	
	/** Serialize */ 
	private void writeObject(ObjectOutputStream s)
    throws IOException 
    {
		// serialize defaults
		s.defaultWriteObject();

        // raw data
        s.writeInt(this.raw_data.size());
        
        //for each spectrum
        for(List<CalibrationPoint> points : raw_data)
        {
        	// Each spectrum is written as its size followed by its points. readObject reads them
        	// back in exactly this order, so the two methods must change together.
        	s.writeInt(points.size());
        	for(CalibrationPoint point : points)
        		s.writeObject(point);
        }
        
        // average data
        s.writeInt(this.average_data.size());
        for(CalibrationPoint point : average_data)
        	s.writeObject(point);
        
        // calibrations data
        s.writeInt(this.calibration_data.size());
        for(CalibrationPoint point : calibration_data)
        	s.writeObject(point);
        
        // files
        s.writeInt(this.files.size());
        // Files are stored as path strings and rebuilt with new File on reading.
        for(File file : files)
        	s.writeObject(file.toString());
         
        // options
        s.writeInt(this.options.getSerial());
       
    } 

	/** Desiralize */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException 
    {
    	// deserialize defaults
    	s.defaultReadObject();
    	
    	// recalculate average bin size
    	this.average_step = .01;
    	// average_step is transient, so it is reset here and then halved against the restored
    	// calibration_step, as setAverage does. Example: step .005 gives average .0025.
    	if(calibration_step <= average_step) average_step = calibration_step/2.0;
    	
    	// initialize temporal variables
    	listeners = new LinkedList<ActionListener>();
    	
    	// read raw data
    	raw_data = new ArrayList<List<CalibrationPoint>>(10);
    	int spectrum_num = s.readInt();
    	for(int i = 0; i < spectrum_num; i++)
    	{
    		// Inner lists come back as ArrayList because setAverage reads them by index.
    		List<CalibrationPoint> list = new ArrayList<CalibrationPoint>();
    		int points = s.readInt();
    		for(int j = 0; j < points; j++)
    			list.add((CalibrationPoint)s.readObject());
    		raw_data.add(list);
    	}
    	
    	// read average data
    	average_data = new LinkedList<CalibrationPoint>();
    	int average = s.readInt();
    	for(int i = 0; i < average; i++)
    		average_data.add((CalibrationPoint)s.readObject());
    	
    	// read calibration data
    	calibration_data = new LinkedList<CalibrationPoint>();
    	int calibration = s.readInt();
    	for(int i = 0; i < calibration; i++)
    		calibration_data.add((CalibrationPoint)s.readObject());

    	// read files
    	files = new LinkedList<File>();
    	// Counts and objects must follow the order used in writeObject. The options serial is read
    	// last.
    	int file_n = s.readInt();
    	for(int i = 0; i < file_n; i++)
    		files.add(new File((String)s.readObject()));
    	
    	// find an options with a correct serial number
    	this.options = Serializer.getOptions(s.readInt());
    }
	
	/** Add data to a calibration curve
	 * @param series tracking series object for which to add spectrum
	 * @param store true: include this series into the calibration series, false - use this data only to calibrate a series
	 * @throws OptionsException */
	public void addData(TrackingSeries series, boolean store) throws OptionsException
	{
		// Compare options
		if(!series.getMyOptions().equals(options)) 
			throw new OptionsException("Options mismatch");
		
		//signals if we have all the data needed
		boolean want_it_all = true;
		
        //Get chosen spectrum 
        MultiscaleSpectrum spectrum = series.getSpectrum(spectrumType);
        
        // If we have no sigmas, start a new calibration generator
        if(spectrum == null || !spectrum.haveSigma()) want_it_all = false;     

        // With sigmas present, the spectrum is converted and binned at once. Otherwise the work
        // goes to a CalibrationGenerator.
        if(want_it_all) //we have data, process spectrum 
        {
        	//list of calibration points to be added
        	List<CalibrationPoint> list = new ArrayList<CalibrationPoint>();
     
            // normalize spectrum data; add data to the master list
            for(MultiscaleSpectrum.MSPoint point : spectrum.spectrum())
            	list.add(convertPoint(series, point));
           
            //sort data by duration
            Collections.sort(list);
            
            //add data if storing it
            if(store)
            {
	            //save raw spectrum data into a database
	            raw_data.add(list);
	            //add current file to the list of files used
	            files.add(series.getDataFile());
            }
                
            //update average data according to new arrivals
            setAverage();
            
            //sample average curve at given period
            recalibrate();
            
            // A stored series becomes part of the curve. A non-stored one was only processed
            // against it.
            if(store)
            	series.setState(TrackingSeries.State.CALIBRATED);
            else
            	series.setState(TrackingSeries.State.COMPLETED);
        }
        else  //else, calculate spectrum
        {
        	//sync not to screw up the generator
        	synchronized(this)
        	{
        		//set series state to waiting
            	series.setState(TrackingSeries.State.WAITING);
        
        		// Stored series share one generator, extended with add. A non-stored series gets
        		// its own generator, which is not kept in the field.
        		if(store)  //new data to add to calibration curve
                {
                	// start new calibration generator
	                if(generator == null)
	                	this.generator = new CalibrationGenerator(series, this, store);
	                // add to existing generator
	                else
	                	this.generator.add(series, store);
                }
            	else //calculate a data that we won't use for calibration
            		new CalibrationGenerator(series, this, store);
        	}
        }
	}

	
	/** Add calculated series to an existing calibration curve
	 *  <p>
	 *  Assumes that the series are compatible with existing curve
	 *  <p>
	 *  used after calculating sigmas to add new data
	 *  
	 *  @param calib_curve curve to be added to the current curve
	 *  @throws IllegalStateException If options do not match, exception is thrown */
	public synchronized void merge(CalibrationCurve calib_curve) throws IllegalStateException
	{
		//make sure that options match
		if(!options.equals(calib_curve.options))
			throw new IllegalStateException("Can not merge the calibration curves.\n"
					+"They were generated using different options.");
		
		//add data to raw_data
		raw_data.addAll(calib_curve.raw_data);
		
		//add different files to the list
		files.addAll(calib_curve.files);
		
		//recalculate average
		setAverage();
				
		//calculate calibration curve
		recalibrate();
	}
	
	/** Convert calculated point into an entry in calibration curve
	 * 
	 * @param series a tracking series to account its number of points and duration
	 * @param point point to be converted
	 * @return calibration point
	 */
	public static CalibrationPoint convertPoint(TrackingSeries series, MultiscaleSpectrum.MSPoint point)
	{
		CalibrationPoint calib_point = new CalibrationPoint();               
		
		// Example: 10 s over 4 segments gives d = 2.5. prbNoPrior 50 over 100 points gives prb
		// 0.5. Sigma 3 divided by sqrt(100) gives 0.3.
		calib_point.d = series.duration/point.nSegments;
		calib_point.prb = point.prbNoPrior/series.nPoints;
		calib_point.sigma = point.prbNoPriorSigma/Math.sqrt(series.nPoints);
		
		return calib_point;
	}

	/** Set average curve from the given spectra (fast), joining spectra by linear interpolation */
	private void setAverage()
	{
		//index for inner loop
		int k;
		
		//number of spectra being averaged
		int spectra_n = raw_data.size();
		
		//storage space for temporal variables
		CalibrationPoint lower_left[]  = new CalibrationPoint[spectra_n];
		// Per spectrum, lower_left is the last point below the current grid duration and
		// upper_right is the next point at or after it. Null means none.
		CalibrationPoint upper_right[] = new CalibrationPoint[spectra_n];
		
		// Index of upper_right within each spectrum. Spectra must be sorted by duration, as
		// addData does.
		int current_position[] = new int[spectra_n];  //Current position for each iterator
		
		//temporal storage
		CalibrationPoint cached_array[] = new CalibrationPoint[spectra_n]; 
		CalibrationPoint cached;  //current element for averaging
		
        //make sure that calibration time is greater than average data step
        if(calibration_step <= average_step)
        	average_step = calibration_step/2.0; 
		
		//storage for average curve      		
        double average_d = average_step; //duration
        double average_prb; // mean prb at the grid point
        int no_match; //number of tracks encountered
        int cached_n; //size of cached_array
        
        // A fresh list is built each time. Nothing from the previous average is kept.
        average_data = new ArrayList<CalibrationPoint>(100);
        
        //Set current positions to zero
        k = 0;
        for(List<CalibrationPoint> list : raw_data)
        {
        	lower_left[k] = null;
        	// Every stored spectrum must have at least one point, since get(0) throws on an empty
        	// list.
        	upper_right[k] = list.get(0);
        	current_position[k] = 0;
        	k++;
        }
        
        //Find minimum of left-most points
        
        //the lowest duration (among longest resident times) of all points
        double lowest_point = 0.0;
        // Zero marks "not yet set", so the smallest first duration across all spectra wins.
        for(k = 0; k < spectra_n; k++)
            if(upper_right[k] != null && 
                    (lowest_point == 0.0 || upper_right[k].d < lowest_point))
                lowest_point = upper_right[k].d;
       
        //search for first duration
        average_d = average_step*((int)(lowest_point/average_step));  
        //(integral part of # bins in the given duration)*bin size
        
        boolean bottom_match, top_match;
        
        CalibrationPoint calculated;
        
        //start cycling along average_y axis
        
        while(true)
        {	
            // The grid starts at floor(lowest/step)*step and is stepped before use. Example:
            // lowest 0.237 with step .01 gives 0.23, then 0.24 is the first sample.
            average_d += average_step; //next point
            no_match = 0;
            
            //Search matches at all iterators
            for(int i = 0; i < spectra_n; i++)
            {
           		bottom_match = false;
           		top_match = false;
           		
                // Move past every point below the grid duration, keeping the last one passed as
                // lower_left.
                while(upper_right[i] != null && upper_right[i].d < average_d)
                {        	
                	//save the current value in upper_right
                    lower_left[i]   = upper_right[i];
                    current_position[i]++;
                    
                    //advance iterator;
                   	List<CalibrationPoint> list = raw_data.get(i);
                    if(current_position[i] >= list.size() )
                        upper_right[i]  = null;
                    else 
                        upper_right[i]  = list.get(current_position[i]);  
                }
                
                // A spectrum contributes only on an exact hit, or when it has points on both
                // sides. Before its first point or past its last, it is skipped.
                if(upper_right[i] == null)   bottom_match = top_match = false;
                else if(upper_right[i].d == average_d)  top_match = bottom_match = true;
                else if(lower_left[i] == null) bottom_match = false;
                else bottom_match = true;

                // An exact hit is copied as is, and the iterator moves past it so the next step
                // interpolates from this point.
                if(top_match)
                {
                	// At most one entry per spectrum per step, so cached_array of size spectra_n
                	// never overflows.
                	no_match++;
                    calculated = new CalibrationPoint();
                    
                    //perform averaging 
                    calculated.d = upper_right[i].d;
                    calculated.prb = upper_right[i].prb;
                    calculated.sigma = upper_right[i].sigma;
                    
                    cached_array[no_match-1] = calculated;
                    
                    //advance iterator
                    lower_left[i] = upper_right[i];
                    current_position[i]++;
                    
                    List<CalibrationPoint> list = raw_data.get(i);
                    if(current_position[i] >= list.size() )
                        upper_right[i]  = null;
                    else 
                        upper_right[i] = list.get(current_position[i]);
                                                           
                }
                else if(bottom_match)
                {
                	// The gap is positive here, because lower_left.d < average_d < upper_right.d.
                	double dcomm = upper_right[i].d - lower_left[i].d;
                	
                    no_match++;
                    calculated = new CalibrationPoint();
                   
                    //perform interpolation
                	calculated.d = average_d; 
                    // Example: points (0.2, 1.0) and (0.3, 2.0) at average_d 0.24 give prb 1.4.
                    calculated.prb = lower_left[i].prb +
                        (upper_right[i].prb - lower_left[i].prb)*(average_d - lower_left[i].d)/dcomm;
                    calculated.sigma = lower_left[i].sigma +
                        (upper_right[i].sigma - lower_left[i].sigma)*(average_d - lower_left[i].d)/dcomm;

                    cached_array[no_match - 1] = calculated;
                }
            } //end of adding points to cache
                        
            // The loop ends at the first grid point where no spectrum contributes.
            average_prb = 0.0;
            double sigma_window_avg = 0.0;
            double sigma_error = 0.0; //standard deviation
            
            //stop cycling when we have no more tracks to match 
            if(no_match == 0) break;
            
            //save cached size in a temporary buffer
            cached_n = no_match;
            
            //calculate average value of P
            for(k = 0; k < cached_n; k++)
            {
                cached = cached_array[k];
                average_prb += cached.prb;
                sigma_window_avg += cached.sigma;
            } 
            
            // These are means over the spectra that contributed at this grid point only.
            sigma_window_avg /= cached_n;
            average_prb /= cached_n;
            
            //calculate standard deviation
            if(cached_n > 1)
            {
                for(k = 0; k < cached_n; k++)
                {
                    cached = cached_array[k];
                    sigma_error += (average_prb - cached.prb)*(average_prb - cached.prb);
                }
                // Sample variance with n-1. A single spectrum adds no spread term.
                sigma_error /= (cached_n - 1); //actually, this is a square of sigma
            }                   
            
            //sigma = sqrt(simga_avg^2 + simga_dev^2)
            sigma_error = Math.sqrt(sigma_error + sigma_window_avg*sigma_window_avg);

            //add average point
            cached = new CalibrationPoint();
            cached.d = average_d;
            cached.prb = average_prb;
            // The sigma combines mean point sigma and spread in quadrature. Example: 0.3 and 0.4
            // give 0.5.
            cached.sigma = sigma_error;
            average_data.add(cached);
   	
        }  //end of while		
	}
	
	/** Recalibrate the age of the data */
	public void recalibrate()
	{
		// Clearing and rebuilding happen under the lock shared with addData, getCalibration and
		// saveToFile. Listeners are notified after it is released.
		synchronized(this){
		//clear what's in calibration data
		calibration_data.clear();
		
		//first check that we have the data that we need
		
		//if average_data not calculated or is outdated
		if(average_step >= calibration_step) setAverage();
		
		// With no average data, this returns early, and listeners are not notified.
		if(average_data.size() == 0)
			return;
		
		//beginning of current search for a point
		double start_d = average_data.get(0).d;
		
		//Averages and sigmas are calculated. Proceed to calibration
		ListIterator<CalibrationPoint> iter = average_data.listIterator();
		
		int num_of_points;
		CalibrationPoint calib_point, cached;

		//While we have something that hasn't been binned
		while(iter.hasNext())
		{
			//current point to add after binning
    		calib_point = new CalibrationPoint();
    		calib_point.d = 0.0;
    		calib_point.prb = 0.0;
    		calib_point.sigma = 0.0;
    		num_of_points = 0;
			//collect point across bin length
    		cached = iter.next();
    		
			// Bins are centred on start_d. Example: start 0.24 with step 0.5 takes points below
			// 0.49, and the next bin takes points below 0.99.
			while(cached.d < start_d + calibration_step/2.0)
			{
				//number of points in this bin
				num_of_points++;
				
				//incriment value in the bin
				calib_point.d     += cached.d;
				calib_point.prb   += cached.prb;
				calib_point.sigma += cached.sigma;
				
				//see if we still have something in the average curve to add
				if(iter.hasNext())
					cached = iter.next();
				else
					break;
			}
			// The point that ended the bin belongs to a later bin, so it is read again.
			if(cached.d >= start_d + calibration_step/2.0)
				iter.previous();
			
			//we might not have found points for bins higher than the last spectrum
			if(num_of_points > 0)
			{
				//find average
				calib_point.d /= num_of_points;
				// The bin's duration is the mean of its members' durations, not the bin centre.
				calib_point.prb /= num_of_points;
				calib_point.sigma /= num_of_points;
				
				// Empty bins add no point, so consecutive entries may be more than one step apart.
				calibration_data.add(calib_point);
			}
			//increment the beginning of search
			start_d = start_d + calibration_step;
			
			///if duration is above cut-off, stop
			if(duration_cutoff > 0.0 && start_d > duration_cutoff)
					break;
		}   //end of while loop
		}	//end of sync
		
		//notify subscribers
		notifyListeners();
	}
	
	/** Get calibrated value and its sigma for a duration
	 * @param t duration of unknown particle
	 * @return array of probability per segment (-ln(p)) and its sigma
	 * @throws NoCalibrationException
	 */
	private double[] getCalibration(double t) throws NoCalibrationException
	{
		double[] result = new double[2];
		
    	synchronized(this){
    		// Interpolation needs at least two curve points.
    		int index;
    		//check if we have a calibration curve
    		if(calibration_data == null || calibration_data.size() < 2)
    		{
    			String msg = "No Calibration Curve";
    			throw new NoCalibrationException(msg);
    		}
    		
    		//x-value of first point
    		int num_of_points = calibration_data.size();
    		// Requests up to one calibration_step beyond either end are accepted. Example: first d
    		// 0.3 with step .5 accepts t down to -0.2.
    		CalibrationPoint point1 = calibration_data.get(0);
    		//x-value of last point
    		CalibrationPoint point2 = calibration_data.get(num_of_points - 1);
    		
    		//check if t is within bounds
    		if(t < point1.d - calibration_step || 
    				t > point2.d + calibration_step)
    		{
    			String msg = new String("Value out of range of the calibration curve");
    			msg += new String("\n duration requested: " + t + " seconds");
    			if(t < point1.d)
    				msg += new String("\n minimum duration: " + (point1.d - calibration_step) + " seconds");
    			else
    				msg += new String("\n maximum duration: " + (point2.d + calibration_step) + " seconds");

    			throw new NoCalibrationException(msg);
    		}
    		
    		//get index that we should cut before
    		index = (int)((t - point1.d)/calibration_step);
    			
    		//too low
    		if(index < 0) {
    			result[0] = point1.prb;
    			result[1] = point1.sigma;
    			return result;
    		}
        	//too high
        	else if(index >= calibration_data.size() - 1) {
        		// Requests near or past the last point return the last point's values unchanged.
        		result[0] = point2.prb;
        		result[1] = point2.sigma;
        		return result;
        	}
        	
        	//we are good. Do linear interpolation
        	point1 = calibration_data.get(index);
        	// The index assumes point k lies near first.d + k*calibration_step, as regular binning
        	// gives.
        	point2 = calibration_data.get(index+1);
        	
        	// Example: first d 0.3, step 0.5, t 0.8 gives index 1, then interpolation from point 1
        	// toward point 2.
        	double d = t - point1.d;

        	result[0] = point1.prb + 
        		(point2.prb - point1.prb)*d/calibration_step;
        	
        	result[1] = point1.sigma +
	        	(point2.sigma - point1.sigma)*d/calibration_step;	
    	}
    	
    	return result;
	}
	
	/** Get calibration threshold (value plus a number of sigmas)
	 * @param t duration of a particle
	 * @param num_of_sigmas number of sigmas to add to the calibrated value
	 * @return -ln(p) threshold
	 * @throws NoCalibrationException
	 */
	public double getCalibrationThreshold(double t, double num_of_sigmas) 
	throws NoCalibrationException
	{
		// Example: value 2.0, sigma 0.1 and 3 sigmas give a threshold of 2.3.
		double[] calib = getCalibration(t);
		
        return calib[0] + num_of_sigmas*calib[1];				
	}
	
	/** Get calibrated value for a particle duration
	 * @param t duration of a particle
	 * @return -ln(p) value
	 * @throws NoCalibrationException
	 */
	public double getCalibrationValue(double t) throws NoCalibrationException
	{
		double[] calib = getCalibration(t);
			
		return calib[0];				
	}
	
	/**
	 * Save calibration data in text format
	 * @param file file where to save the data
	 * @throws IOException
	 */
	void saveToFile(File file) throws IOException
	{  
		
	    if(file == null)
	    	throw new IOException("Empty file structure");
	    
		//create target directory if it doesn't exist
		File top_dir = file.getParentFile();
		
		// Missing parent directories are created first. A null parent means the file is relative
		// to the current directory.
		if(top_dir != null && !top_dir.exists())
			top_dir.mkdirs();
		
		//touch the file
	    file.createNewFile();
	    //Check if writable
	    if(!file.canWrite())
	    	throw new IOException("The file " + file + " is not writable");
	    
	    // FileWriter replaces any existing content of the file.
	    PrintWriter fout = new PrintWriter(new BufferedWriter(new FileWriter(file)));
		
		// The lock keeps the lists from being rebuilt while they are written.
		synchronized(this){
			//save raw data
			fout.println("<raw data>");
			fout.println("# raw calibration data");
			fout.println("# duration    \t-ln(p)        \t std error ");
			
			// Raw spectra are written one after another with no marker between spectra.
			for(List<CalibrationPoint> list : raw_data)
			{
				for(CalibrationPoint point : list)
				{
					fout.print(Utils.fitDouble(point.d,     14) + "\t");
					fout.print(Utils.fitDouble(point.prb,   14) + "\t");
					fout.print(Utils.fitDouble(point.sigma, 14) + "\n");
				}
			}
			fout.println("</raw data>");
			fout.println("\n");
			
			//save average data;
			fout.println("<average data>");
			fout.println("# average calibration data");
			fout.println("# duration    \t-ln(p)        \t std error ");
			
			for(CalibrationPoint point : average_data)
			{
				fout.print(Utils.fitDouble(point.d,     14) + "\t");
				fout.print(Utils.fitDouble(point.prb,   14) + "\t");
				fout.print(Utils.fitDouble(point.sigma, 14) + "\n");
			}
			fout.println("</average data>");
			fout.println("\n");
			
			//save calibration curve 
			fout.println("<calibration curve>");
			fout.println("# calibration curve");
			fout.println("# duration    \t-ln(p)        \t std error ");
			
			for(CalibrationPoint point : calibration_data)
			{
				fout.print(Utils.fitDouble(point.d,     14) + "\t");
				fout.print(Utils.fitDouble(point.prb,   14) + "\t");
				fout.print(Utils.fitDouble(point.sigma, 14) + "\n");
			}
			
			fout.println("</calibration curve>");
			fout.println("\n");
		} //end of sync
		
		// PrintWriter does not throw on write errors. Closing flushes the buffered text to the
		// file.
		fout.close();
		
	}
}

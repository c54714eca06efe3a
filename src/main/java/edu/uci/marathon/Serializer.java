package edu.uci.marathon;

import edu.uci.marathon.gui.MergerGui;
import edu.uci.marathon.gui.ProgressMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * This class provides services associated with caching Marathon's state.
 */
public class Serializer 
{    
    /** A flag enabling some debugging code */
    private static final boolean DEBUG = false;
    
    private static Object lock = new Object();

    /** All the instances of the Options class known to this cache engine */
    private static Map<Integer, Options> allOptions = new HashMap<Integer, Options>();
    
    /** All the instances of trackingSeries known to this cache engine */
    private static Map<Integer, TrackingSeries> allTS = new HashMap<Integer, TrackingSeries>();
    
    /** Ensures that no instances of this class can be created */ 
    private Serializer(){}
        
    
    /** 
     * Serializes the current state of Marathon to a file. 
     * Each object class will be written to a separate member in the zipped stream
     * @throws IOException */
    static void serializeToFile(File fileToSerializeTo) throws IOException
    {
        synchronized(lock){
            // The progress monitor
            ProgressMonitor monitor = new ProgressMonitor(Marathon.window, "Saving Cache");

            // The lists of all objects we need to save
            List<TrackingSeries> tsList = gatherTS();
            List<Options> optionsList = gatherOptions();
            
            // Information about the save operation we are about to perform
            SerializerInfo info = new SerializerInfo();
            info.nOptions = optionsList.size();
            info.nTs = tsList.size();
            info.haveCalibration = (Marathon.calibrationCurve != null);
            info.marathonOptionsSerial = Marathon.options.getSerial();
            
            int total = info.nOptions + info.nTs + 2;     // In what follows, we will be incrementing progress counter
            int progress = 0;                             // when each gets serialized
            
            // Create the file if it does not already exist
            File parentDir = fileToSerializeTo.getParentFile();
            if (parentDir != null && !parentDir.exists())
                parentDir.mkdirs();
            fileToSerializeTo.createNewFile();
            
            // The serialization chain
            FileOutputStream fileOutStream   = new FileOutputStream(fileToSerializeTo);
            try {
            ZipOutputStream zipOutStream     = new ZipOutputStream(fileOutStream);
            BufferedOutputStream    output   = new BufferedOutputStream(zipOutStream);
            ObjectOutputStream objectOutStream = null;

            // Comment the zip file
            zipOutStream.setComment("Cached Marathon data. Created on " + new Date());
            
            // Serialize
            
            // Step 1: write some serialization and content info
            zipOutStream.putNextEntry(new ZipEntry("info"));
            objectOutStream  = new ObjectOutputStream(output);
            objectOutStream.writeObject(info);
            objectOutStream.flush();

            // Step 2: write options
            for (Options opt : optionsList){
                zipOutStream.putNextEntry(new ZipEntry("Options" + opt.getSerial()));
                objectOutStream  = new ObjectOutputStream(output);
                objectOutStream.writeObject(opt);
                objectOutStream.flush();
                
                // Update the progress counter
                progress += 1; monitor.setProgress(progress*100/total);
            }

            // Step 3: write all the Tracking Series
            for (TrackingSeries ts : tsList){
                zipOutStream.putNextEntry(new ZipEntry("TrackingSeries" + ts.getSerial()));
                objectOutStream  = new ObjectOutputStream(output);
                objectOutStream.writeObject(ts);
                objectOutStream.flush();
                
                // Update the progress counter
                progress += 1; monitor.setProgress(progress*100/total);
            }

            // Step 4: write the calibration curve
            if (info.haveCalibration){
                zipOutStream.putNextEntry(new ZipEntry("CalibrationData"));
                objectOutStream  = new ObjectOutputStream(output);
                objectOutStream.writeObject(Marathon.calibrationCurve);
                objectOutStream.flush();
                
                // Update the progress counter
                progress += 1; monitor.setProgress(progress*100/total);
            }

            // Step 5: write the main data
            zipOutStream.putNextEntry(new ZipEntry("MainData"));
            objectOutStream  = new ObjectOutputStream(output);
            objectOutStream.writeObject(Marathon.data);
            objectOutStream.flush();
            
            // Update the progress counter
            progress += 1; monitor.setProgress(progress*100/total);
            
            zipOutStream.close();
            monitor.setProgress(100);
            } finally {
                fileOutStream.close();
            }
        }
    }    
    
    /** Replaces the current state of Marathon with a serialized state from a file.
     *  This function is intended for processing a cache file and replacing 
     *  the contents of MainData with the contents of serialized MainData.
     *  @throws IOException
     *  @throws ClassNotFoundException */
    static void deserializeFromFile(File fileToDeserializeFrom) throws IOException, ClassNotFoundException
    {
        SerializedContent content = getSerializedContent(fileToDeserializeFrom);
        Marathon.options = content.options;
        if (Marathon.calibrationCurve != null){
            if (Marathon.calibrationCurve.generator != null)
                Marathon.calibrationCurve.generator.stopThread();
            Marathon.calibrationCurve = null;
        }
        Marathon.calibrationCurve = content.calibrationCurve;
        Marathon.data = content.mainData;
    }
    
    /** 
     * Returns an object-oriented image of the data saved in the cache file
     * @throws IOException 
     * @throws ClassNotFoundException */
    static SerializedContent getSerializedContent(File fileToDeserializeFrom) throws IOException, ClassNotFoundException
    {
        SerializedContent result = new SerializedContent();
        
        synchronized (lock){

            // The progress monitor
            ProgressMonitor monitor = new ProgressMonitor(Marathon.window, "Reading Cache");

            // Remove all previous entries
            allOptions.clear();
            allTS.clear();

            FileInputStream fileInStream = new FileInputStream(fileToDeserializeFrom);
            try {
            ZipInputStream  zipInStream  = new ZipInputStream(fileInStream);
            BufferedInputStream   input  = new BufferedInputStream(zipInStream);
            ObjectInputStream objectInputStream = null;

            // Obtain the info  
            zipInStream.getNextEntry();
            objectInputStream  = new ObjectInputStream(input);
            SerializerInfo info = (SerializerInfo) objectInputStream.readObject();
            
            int total = info.nOptions + info.nTs + 2;     // In what follows, we will be incrementing progress counter
            int progress = 0;                             // when each gets deserialized

            // Build the options and store them
            for (int i = 0; i < info.nOptions; i++){
                zipInStream.getNextEntry();
                objectInputStream  = new ObjectInputStream(input);
                Options opt = (Options) objectInputStream.readObject();
                allOptions.put(new Integer(opt.getSerial()), opt);
                
                // Update the progress counter
                progress += 1; monitor.setProgress(progress*100/total);
            }
            
            // Store marathon's options right away
            result.options = getOptions(info.marathonOptionsSerial);

            // Build the tracking series and store them
            for (int i = 0; i < info.nTs; i++){
                zipInStream.getNextEntry();
                objectInputStream  = new ObjectInputStream(input);
                TrackingSeries ts = (TrackingSeries) objectInputStream.readObject();
                allTS.put(new Integer(ts.getSerial()), ts);
                
                // Update the progress counter
                progress += 1; monitor.setProgress(progress*100/total);
            }
            
            // obtain the calibration curve
            if (info.haveCalibration){
                zipInStream.getNextEntry();
                objectInputStream  = new ObjectInputStream(input);
                result.calibrationCurve = (CalibrationCurve) objectInputStream.readObject();
                
                // Update the progress counter
                progress += 1; monitor.setProgress(progress*100/total);
            }
            
            // Obtain the serialized MainData object
            zipInStream.getNextEntry();
            objectInputStream  = new ObjectInputStream(input);
            result.mainData = (MainData) objectInputStream.readObject();
            
            input.close();
            monitor.setProgress(100);
            } finally {
                fileInStream.close();
            }
        }
        
        return result;
    }
    
    /** 
     * Returns an Options object with a given serial number from the cache object
     * @throws ClassNotFoundException   */
    static Options getOptions(int n) throws ClassNotFoundException
    {
        Options result = null;
        if (allOptions.containsKey(new Integer(n)))
            result = allOptions.get(new Integer(n));
        else
            throw new ClassNotFoundException("Corrupt cache file: \n  somebody has requested an options object with nonexistant serial number " + n);
        assert(result != null) : "Null returned in Serializer.getOptions!";
        return result;
    }
    
    /** 
     * Returns a TrackingSeries object with a given serial number from the cache object */
    static TrackingSeries getTS(int n) throws ClassNotFoundException
    {
        TrackingSeries result = null;
        if (allTS.containsKey(new Integer(n)))
            result = allTS.get(new Integer(n));
        else
            throw new ClassNotFoundException("Corrupt cache file: \n  somebody has requested a Tracking Series object" +
            		"with nonexistant serial number " + n);
        assert(result != null) : "Null returned in Serializer.getTS!";
        return result;
    }
    
    /** Fills out a list of all tracking series objects currently on Marathon */
    private static List<TrackingSeries> gatherTS()
    {
        List<TrackingSeries> result = new ArrayList<TrackingSeries>();
        result.addAll(Marathon.data.trackingData); // Only caches the main tab of data
        return result;
    }

    /** Fills out a list of all tracking series objects in the given content */
    private static List<TrackingSeries> gatherTS(SerializedContent content)
    {
        List<TrackingSeries> result = new ArrayList<TrackingSeries>();
        if (content.mainData != null)
            result.addAll(content.mainData.trackingData); 
        return result;
    }
    
    /** Fills out a list of all Options objects containing
     *  - Marathon's general options
     *  - Options of all tracking series */
    private static List<Options> gatherOptions()
    {
        Map<Integer, Options> optionsMap = new HashMap<Integer, Options>();
        
        // Place the general Marathon options on the map
        Options generalOptions = Marathon.options;
        optionsMap.put(new Integer(generalOptions.getSerial()), generalOptions);
           
        // Place the options of all data files onto the map
        for (TrackingSeries ts : Marathon.data.trackingData){
            Options tmpOptions = ts.getMyOptions();
            optionsMap.put(new Integer(tmpOptions.getSerial()), tmpOptions);
        }
        
        // Place the options of the calibration data on the map
        if (Marathon.calibrationCurve != null){
            Options calibOptions = Marathon.calibrationCurve.getMyOptions();
            optionsMap.put(new Integer(calibOptions.getSerial()), calibOptions);
        }
        
        // Dump all options objects onto a list and return it
        List<Options> result = new ArrayList<Options>();
        result.addAll(optionsMap.values());
        return result;
    }

    /** Fills out a list of all Options objects containing
     *  - Marathon's general options
     *  - Options of all tracking series */
    private static List<Options> gatherOptions(SerializedContent content)
    {
        Map<Integer, Options> optionsMap = new HashMap<Integer, Options>();
        
        // Place the general Marathon options on the map
        if (content.options != null){
            Options generalOptions = content.options;
            optionsMap.put(new Integer(generalOptions.getSerial()), generalOptions);
        }
           
        // Place the options of all data files onto the map
        if (content.mainData != null && content.mainData.trackingData != null){
            for (TrackingSeries ts : content.mainData.trackingData){
                Options tmpOptions = ts.getMyOptions();
                optionsMap.put(new Integer(tmpOptions.getSerial()), tmpOptions);
            }
        }
        
        // Place the options of the calibration data on the map
        if (content.calibrationCurve != null){
            Options calibOptions = content.calibrationCurve.getMyOptions();
            optionsMap.put(new Integer(calibOptions.getSerial()), calibOptions);
        }
        
        // Dump all options objects onto a list and return it
        List<Options> result = new ArrayList<Options>();
        result.addAll(optionsMap.values());
        return result;
    }    
    
    /** 
     * Merges the opened cache into the current state of the program
     * @throws IllegalStateException */
    static void merge(SerializedContent content, Action optionsAction, Action calibrationAction, Action tsAction) throws IllegalStateException
    {                
        // Renew all serial numbers linked to the new objects
        for (Options opt : gatherOptions(content))
            opt.renewSerial();
        for (TrackingSeries ts : gatherTS(content))
            ts.renewSerial();
            
        // Check what kind of operations have been requested
        if (optionsAction == Action.REPLACE){
            if (content.options == null)
                throw new IllegalStateException("Can not replace global options with options from the cache file.\n" +
                        "Could not find an instance of global options in the file");
            Marathon.options = content.options;
        }
        else if (optionsAction == Action.MERGE){
            throw new IllegalStateException("Illegal action requested. Can not merge options");
        }
            
        if (tsAction == Action.REPLACE){
            if (content.mainData == null)
                throw new IllegalStateException("The cache file contains no tracks.");
            
            Marathon.data = content.mainData;
        }
        else if (tsAction == Action.MERGE){
            if (content.mainData == null)
                throw new IllegalStateException("The cache file contains no tracks.");
            
            // Append the tracking data 
            Marathon.data.trackingData.addAll(content.mainData.trackingData);
            // Recompute averages
            Marathon.data.computeAverages(); 
        }
            
        if (calibrationAction == Action.REPLACE){
            if (content.calibrationCurve == null)
                throw new IllegalStateException("The cache file does not contain a calibration curve.");
            
            if (Marathon.calibrationCurve != null && Marathon.calibrationCurve.generator != null)
                Marathon.calibrationCurve.generator.stopThread();
            Marathon.calibrationCurve = content.calibrationCurve;
        }
        else if (calibrationAction == Action.MERGE){
            // If no calibration curve exists in the current session, use the one from the file
            if (Marathon.calibrationCurve == null)
                Marathon.calibrationCurve = content.calibrationCurve;
            else{ // Both exist and need to be merged
                if (content.calibrationCurve == null)
                    throw new IllegalStateException("The cache file does not contain a calibration curve.");

                Marathon.calibrationCurve.merge(content.calibrationCurve);
            }
        }
    }
    
    /********************************* CLASSES AND THREADS *************************************/
    /***********************************************************************************/
    
    /** 
     * This class is responsible for serializing to file in a background thread
     */
    public static class SerializerThread extends Thread
    {
        private File outputFile;
        
        public SerializerThread(File outputFile)
        {
            this.outputFile = outputFile;
            setDaemon(true);
            setPriority(Thread.MIN_PRIORITY);
            start();
        }
        
        public void run()
        {
            try {
                Serializer.serializeToFile(outputFile);
            } catch (IOException e) {
                MessageEngine.newMessage("Can Not Open file" + outputFile + " for writing\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE, "Output Error");
            }
        }    
    }
    
    /** 
     * This class is responsible for reading from file in a background thread
     * and replacing the current state with the file's contents.
     */
    public static class DeserializerThread extends Thread
    {
        private File cacheFile;
        
        public DeserializerThread(File cacheFile)
        {
            this.cacheFile = cacheFile;
            setDaemon(true);
            setPriority(Thread.MIN_PRIORITY);
            start();
        }
        
        public void run()
        {
            try {
                Serializer.deserializeFromFile(cacheFile);
            } catch (IOException e) {
                MessageEngine.newMessage("Can Not Open file" + cacheFile + " for reading\n Error: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, "File Error");
            } catch (ClassNotFoundException e) {
                MessageEngine.newMessage("Corrupt Cache File. \n Eror message: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, "File Error");
            } catch (Exception e) {
                MessageEngine.newMessage("Could not process the cache file.  \n The error message was:" + e.getMessage(), JOptionPane.ERROR_MESSAGE, "Error");
            }
            
            Marathon.window.tableModel.fireTableDataChanged();
            Marathon.window.cwd_text.setText(Marathon.options.cwd.toString());
        }    
    }
    
    /** 
     * This class is responsible for reading from file in a background thread.
     * In the end, it should produce an instance of SerializedContent 
     * matching the contents of the cache file
     */
    public static class MergerThread extends Thread
    {
        private File cacheFile;
        
        public MergerThread(File cacheFile)
        {
            this.cacheFile = cacheFile;
            setDaemon(true);
            setPriority(Thread.MIN_PRIORITY);
            start();
        }
        
        public void run()
        {
            try {
                // Read the content of the file into memory
                SerializedContent fromFile = getSerializedContent(cacheFile);
                
                // Now acquire a Merger user interface that will return the merge options
                // selected by the user
                List<Action> choices = new ArrayList<Action>(3);
                
                synchronized(choices)
                {
                    // First launch the GUI for choosing which data to merge
                    MergerGui gui = null;
                    while(choices.size() < 3){
                        if (gui == null)
                            gui = new MergerGui(fromFile, choices);
                        
                        // Suspends the thread until the specified object is notified. Thus, 
                        // the thread waits for the GUI to provide valid choices
                        choices.wait();
                    }

                    // Get rid of the user interface
                    gui.setVisible(false);
                    gui.dispose();
                    
                    // Extract the user's choices
                    Action optionsAction = choices.get(0);
                    Action calibrationAction = choices.get(1);
                    Action tsAction = choices.get(2);
                    
                    // Do the merge
                    if (optionsAction != Action.IGNORE || 
                      calibrationAction != Action.IGNORE || 
                      tsAction != Action.IGNORE)
                        // Under the lock, so a cache being saved meanwhile does not see half a merge
                        synchronized(lock) {
                            merge(fromFile, optionsAction, calibrationAction, tsAction);
                        }
                }
            } catch (IOException e) {
                MessageEngine.newMessage("Can Not Open file" + cacheFile + " for reading\n Error: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, "File Error");
            } catch (ClassNotFoundException e) {
                MessageEngine.newMessage("Corrupt Cache File. \n Eror message: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, "File Error");
            } catch (Exception e) {
                MessageEngine.newMessage("Could not process the cache file.  \n The error message was:" + e.getMessage(), JOptionPane.ERROR_MESSAGE, "Error");
            }
         
            // Clean up
            Marathon.window.tableModel.fireTableDataChanged();
            Marathon.window.cwd_text.setText(Marathon.options.cwd.toString());
        }    
    }
    
    /****************************** AUXILIARY CLASSES *************************************/
    /**********************************************************************************/

    /** A structure responsible for conveying a user's choices in the Merger GUI */
    public static class Action{
        private Action(){}
        public static Action MERGE   = new Action();
        public static Action REPLACE = new Action();
        public static Action IGNORE  = new Action();
    }
    
    /** 
     * A class that stores tracking series and option data in memory.
     */
    public static class SerializedContent{
        private MainData mainData;
        private CalibrationCurve calibrationCurve;
        private Options options;
        
        public SerializedContent()
        {
            mainData = null;
            calibrationCurve = null;
            options = null;
        }
        
        /** Tells whether the cached file produces options */
        public boolean haveOptions()
        {
            return (options != null) ;
        }
        
        /** Tells whether the cached file produces options matching those currently on Marathon */
        public boolean optionsMatch()
        {
            if (options == null)
                return false;
            return (options.equals(Marathon.options)) ;
        }

        /** Tells whether the cached file includes a calibration file */
        public boolean haveCalibrationCurve()
        {
            return (calibrationCurve != null) ;
        }
        
        /** Tells whether the cached file has the calibration curve same as Marathon */
        public boolean calibrationCurvesMatch()
        {
            if (calibrationCurve == null || Marathon.calibrationCurve == null)
                return false;
            return calibrationCurve.getMyOptions().equals(Marathon.calibrationCurve.getMyOptions());
        }
        
        /** Tells whether the cached file has any tracking series information */
        public boolean haveTS()
        {
            return (mainData != null && mainData.trackingData.size() > 0) ;
        }
    }
    
    /** An instance of this class stores the information about a serialized file. 
     *  It is necessary as a first instance in the cache stream, as we must know 
     *  the number of options and tracking series to pass them to an object stream
     */
    private static class SerializerInfo implements Serializable{

        private static final long serialVersionUID = 1L;
        
        int nOptions = 0;        // The number of options instances in the file
        int nTs = 0;             // The number of tracking series in the file
        boolean haveCalibration = false;   // A flag if the file contains calibration data
        
        int marathonOptionsSerial = -1; // Which serial number of options matches those of Marathon
    }
}

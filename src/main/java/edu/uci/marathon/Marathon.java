/*
 * Holds the program's shared static state (tracking series in data, options and the properties
 * they are read from and written to, the save and reference flags) and the static operations the
 * GUI invokes on it. The constructor loads marathon.options, builds the main window and routes its
 * closing to exit, which writes the options back and ends the process. Operations work on the
 * table selection, using row indexes directly as positions in data.trackingData, and hand series
 * to Worker objects in one batch per processor. Changes are announced to registered listeners as
 * ActionEvents, and a 300 ms Swing timer batches table refreshes.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.OptionsGui;
import edu.uci.marathon.plots.PlotWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Main class and access point to
 * all important data structures in the program.
 * <p>
 * This class is instantiated in the main and becomes an
 * access point to important data structures such as:
 *      data: the main data holding all opened tracking series
 *      calibrationCurve: an instance of CalibrationCurve
 *      options: an instance of Options
 *
 * When an important state of the data changes, a message is
 * sent to listening parties. Listeners register themselves in a list.
 * GUI refreshes are scheduled via a javax.swing.Timer.
 *
 */

public class Marathon extends WindowAdapter implements ActionListener {

    /**
     * Assigned by the constructor; the operations that read its table selection or table model
     * need a Marathon instance to exist first.
     */
    static MainWindow window;        //Main window GUI
    
    /** Main class data */
    public static MainData data = new MainData();
    
    static CalibrationCurve calibrationCurve = null;	//Calibration curve

    /**
     * Filled from properties by options.readOptions at startup and in readOptions(File), and
     * written back into properties by saveOptions.
     */
    public static Options options = new Options();		//Various options common for all trackingData
    /**
     * Shared key/value store behind the options files; it is cleared before each load so keys from
     * an earlier file do not carry over, and exit adds the two Marathon_Global_ keys before
     * writing marathon.options.
     */
    public final static Properties properties = new Properties();		//Various options common for all trackingData

    /** 
     * saveState determines whether computation results should be saved to the 
     * disk right after the computation 
     */
    public static boolean saveState = false;
    /**
     * Persisted under Marathon_Global_show_reference: read in the constructor and written back in
     * exit.
     */
    public static boolean showReference = false;
    
    static Trace traceEngine = null;                // Trace object for two-component analysis.

    /**
     * Seeded in main from the current time, so it is null until main runs and gives a different
     * sequence on each start.
     */
    public static Random rnd;
    public final static DataIO dataIOEngine = new DataIO();
    
    /**
     * Listeners get events in registration order; events carry the command strings "Data Changed",
     * "Closed" or "Updated".
     */
    private static List<ActionListener> updateListeners = new LinkedList<ActionListener>();
    
    /** Number of processors */
    private static int nProcessors = 1; 
    
    /**
     * Created in the constructor with a 300 ms delay and this instance as listener; update()
     * starts it and actionPerformed stops it on its first firing, so calls to update() made while
     * it is pending end in a single refresh.
     */
    private static Timer updateTimer;

    /** Main class
     * Reads the global options and creates the main window
     */
    public Marathon() {
        
        // set the number of processors
        nProcessors = ManagementFactory.getOperatingSystemMXBean().getAvailableProcessors();
        
        // instantiate timer
        updateTimer = new Timer(300,this);
        
        // read global options
        try{
            // Any exception in this block, such as a missing marathon.options in the working
            // directory, is caught and ignored, so the constructor goes on with whatever values
            // were set before the failure.
            properties.clear();
            try (FileInputStream in = new FileInputStream("marathon.options")) {
                properties.load(in);
            }
            options.readOptions(properties);
            String save_state = properties.getProperty("Marathon_Global_save_state");
            // Boolean.parseBoolean returns false for a missing key (null) and for any text other
            // than "true" in any letter case, so an absent entry turns saving off.
            saveState = Boolean.parseBoolean(save_state);
            String show_ref = properties.getProperty("Marathon_Global_show_reference");
            showReference = Boolean.parseBoolean(show_ref);
        }catch (Exception e){}
        
        //Set the Look & Feel to the one defined by the system
        try { 
            // Set before the main window is created so its components pick up the system look and
            // feel; on failure the default one stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch ( Exception e ) {
            Debug.println("Could not set Look and Feel to match the OS.");
            Debug.println("Using defalut Look and Feel");
        }

        //Initialize the main window
        window = new MainWindow();
        window.setTitle("Marathon");
        window.pack();
        window.setVisible(true);
        // Closing the window does nothing by itself; the listener added next routes it to
        // windowClosing and exit, which saves the options before ending the process.
        window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(this);
        
        // Shows the working directory that options holds after the properties were read.
        window.cwd_text.setText(options.getCWD().toString());
        
        // Runs after the window exists because it also sets the save_results toggle to match the
        // loaded flag.
        changeSaveResultMode(saveState);
    }

    /**
     * Main entry: an instance of the class is created and the main
     * window is initiated.
     * 
     * The program ends in the windowClosing() method
     * @param	argv Command line arguments
     */ 
    public static void main(String[] argv) {
        
        rnd = new Random( System.currentTimeMillis() );

        // The Marathon instance builds Swing components, so it is created on the event dispatch
        // thread rather than the main thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new Marathon();
            }
        });
    }

    
    /**
     * Add data files to the list (and JTable).
     *
     * @param files Array of files to be added
     */
    static void addDataFiles(File[] files) {
        // Counts only series added by this call; nested calls for subdirectories count, refresh
        // and notify on their own.
        int new_series = 0;
        // Ends up as the parent of the last entry handled here, and becomes options.data_dir.
        File parent_dir = null;
        
        // listFiles gives null for a directory that can not be listed; it adds nothing.
        if (files == null) return;

        // Sorting by path gives the order in which series, and so table rows, are appended.
        Arrays.sort(files);

        // Strips one trailing .txt, .TXT, .dat or .DAT from a name; other names, such as data.csv,
        // are kept whole.
        Pattern pp = Pattern.compile("(\\.txt$)|(\\.TXT$)|(\\.dat$)|(\\.DAT$)");
        
        // Holds only this call's new series, which are passed to the info-reading Worker below.
        ArrayList new_data = new ArrayList(files.length);
        
        for (int i = 0; i < files.length; i++) {

            // Add files if a directory was added.
            // This call is recursive
            if (files[i].isDirectory()) {
                // A directory's contents are added by a full nested call, which handles its own
                // table update, Worker and listener notification before this loop continues.
                addDataFiles(files[i].listFiles());
                parent_dir = files[i].getParentFile();
                continue;
            }
            
            // Silently ignore with .ref or .vert extensions
            if (files[i].toString().endsWith(".ref") || files[i].toString().endsWith(".vert")) {
                continue;
            }

            // The output name is built from the file name only, with no directory part; for
            // example cell3.dat gives cell3 and the first candidate cell3.segments.
            String output = pp.matcher(files[i].getName().toString()).replaceAll("");
            String outputName = output + ".segments";
            // Counts up until the name is unused by any open series: if cell3.segments and
            // cell3.1.segments are taken, cell3.2.segments is chosen.
            for (int j = 1; !checkNewOutputFile(outputName); j++){
                outputName = output + "." + Integer.toString(j) + ".segments";
            }
            
            TrackingSeries newSeries = new TrackingSeries(options, files[i], new File(outputName));
            new_data.add(newSeries);
            // Appended at the end, so the new rows are the last new_series entries of the list.
            data.trackingData.add(newSeries);
            new_series++;

            parent_dir = files[i].getParentFile();
        }
        
        if(new_series > 0){
            data.computeAverages();
            // With 5 series before and 2 added, size is 7 and rows 5 to 6 are reported as
            // inserted.
            window.tableModel.fireTableRowsInserted(data.trackingData.size() - new_series,
                    data.trackingData.size() - 1);
            
            // do extra processing
            new Worker(new_data, WorkerData.getInstance(Worker.WORKER_GET_INFO, false));
        }

        // Set after the loop, so whenever it is non-null the outer call's value replaces any set
        // by nested calls.
        if (parent_dir != null) options.data_dir = parent_dir;
        
        // this will trigger full data update
        Iterator it = updateListeners.iterator();
        // Listeners are notified on every call that gets past the null check, even when nothing
        // was added.
        while(it.hasNext()){
            ActionListener aL = (ActionListener) it.next();
            aL.actionPerformed(new ActionEvent(window, 0, "Data Changed"));
        }
    }
    
    // the method checks that the output file is not already open by another
    // TrackingSeries
    private static boolean checkNewOutputFile(String fileName){
        // Matching is by exact path text, so only an output file whose toString equals fileName
        // counts as taken; series without an output file are skipped; true means no open series
        // uses the name.
        Iterator it = data.trackingData.iterator();
        while(it.hasNext()){
            TrackingSeries aSeries = (TrackingSeries) it.next();
            File aFile = aSeries.getOutputFile();
            
            if(aFile != null){
                if(aFile.toString().equals(fileName)) return false;
            }
        }
        
        return true;
    }
    
    // closes all selected files
    // releases memory and file handles
    static void closeFiles(){
        // JTable returns the selected rows in ascending order, which the index adjustment below
        // relies on.
        int[] rows_to_delete = window.dataFilesTable.getSelectedRows();

        if(rows_to_delete.length == 0) return;

        // we delete rows one by one from the top
        // need to adjust row indexes accordingly
        for (int i = 0; i < rows_to_delete.length; i++){
            TrackingSeries aSeries = data.trackingData.remove(rows_to_delete[i]);
            // The series is marked CLOSED before listeners hear of it, so they can see its final
            // state.
            aSeries.setState(TrackingSeries.State.CLOSED);
            
            ActionEvent anEvent = new ActionEvent(aSeries, 0, "Closed");
            // Listeners are called through a copy of the list, so one that registers or
            // unregisters itself during the "Closed" event does not disturb this iteration.
            List listeners = new ArrayList();
            listeners.addAll(updateListeners);
            Iterator it = listeners.iterator();
            while(it.hasNext()){
                ActionListener aL = (ActionListener) it.next();
                aL.actionPerformed(anEvent);
            }
            
            // The table is told about each removal at the row's current index, matching the list
            // as it now stands.
            window.tableModel.fireTableRowsDeleted(rows_to_delete[i], rows_to_delete[i]);

            // Each removal shifts later rows up by one: selected rows {2, 5, 7} are removed as 2,
            // then 4, then 5.
            for (int j = i + 1; j < rows_to_delete.length; j++){
                if( rows_to_delete[j] > rows_to_delete[i] ) rows_to_delete[j]--;
            }
        }
        
        // This will compute averages and trigger data update
        data.computeAverages();
        // All remaining rows are refreshed after the averages are recomputed over the series left.
        window.tableModel.fireTableRowsUpdated(0,data.trackingData.size() - 1);
        
        ActionEvent anEvent = new ActionEvent(window, 0, "Data Changed");
        Iterator it = updateListeners.iterator();
        while(it.hasNext()){
            ActionListener aL = (ActionListener) it.next();
            aL.actionPerformed(anEvent);
        }
    }
    
    /** Extract data from the selected files */
    static void processSelectedFiles(boolean save_results, int task_mask, int fixed_n_segments, double fixed_time_window, MultiscaleSpectrum.SpectrumType sp_type){
        
        int[] list = window.dataFilesTable.getSelectedRows();
        
        if(list.length == 0) return;

        // One batch per processor; each non-empty batch gets its own Worker, so up to nProcessors
        // Workers are started.
        ArrayList[] data_lists = new ArrayList[nProcessors];
        for (int i = 0; i < nProcessors; i++) {
            data_lists[i] = new ArrayList(list.length / nProcessors + 1);
        }
        
        for(int i = 0; i < list.length; i++){
            TrackingSeries aSeries = data.trackingData.get(list[i]);
            TrackingSeries.State new_state = aSeries.getState();

            // Series that are already WAITING or PROCESSING, or marked BAD_FILE, are left alone so
            // nothing is queued twice; all others are set to WAITING before their Worker is
            // created.
            if (new_state != TrackingSeries.State.WAITING && 
                    new_state != TrackingSeries.State.PROCESSING &&
                    new_state != TrackingSeries.State.BAD_FILE){
                
                aSeries.setState(TrackingSeries.State.WAITING);
                // Batches are filled round robin by position in the selection: with 4 processors,
                // positions 0, 4 and 8 go to batch 0; skipped series still use up their position,
                // so batches can differ in size.
                data_lists[i % nProcessors].add(aSeries);
            }
        }
        
        for (int i = 0; i < nProcessors; i++) {
            if (data_lists[i].size() > 0) {
                // Parameters are checked in a fixed order: a positive segment count wins, then a
                // positive time window, then a spectrum type other than UNKNOWN, and otherwise
                // task_mask alone picks the work.
                if(fixed_n_segments > 0) {
                    // These asserts run only when the JVM enables assertions; they state that
                    // fixed-count runs are full runs with no window and no spectrum type.
                    assert(task_mask == Worker.WORKER_FULL);
                    assert(fixed_time_window == 0);
                    assert(sp_type == null || sp_type == MultiscaleSpectrum.SpectrumType.UNKNOWN);
                    new Worker(data_lists[i], WorkerData.getFixedNInstance(fixed_n_segments, save_results));
                }
                else{
                    if (fixed_time_window > 0) {
                        assert(task_mask == Worker.WORKER_FULL);
                        assert(fixed_n_segments == 0);
                        assert(sp_type == null || sp_type == MultiscaleSpectrum.SpectrumType.UNKNOWN);
                        new Worker(data_lists[i], WorkerData.getFixedDurationInstance(fixed_time_window, save_results));
                    }
                    else {
                        if(sp_type != null && sp_type != MultiscaleSpectrum.SpectrumType.UNKNOWN) {
                            assert task_mask == Worker.WORKER_MULTISCALE_SPECTRUM;
                            new Worker(data_lists[i], WorkerData.getSpectrumInstance(sp_type, save_results));
                        }
                        else {
                            new Worker(data_lists[i], WorkerData.getInstance(task_mask, save_results));
                        }
                    }
                }                  
            }
        }
    }
    
    /**
     * Same as the full form with no spectrum type, so the choice falls to the segment count, the
     * time window or task_mask.
     */
    static void processSelectedFiles(boolean save_results, int task_mask, int fixed_n_segments, double fixed_time_window){
        processSelectedFiles(save_results, task_mask, fixed_n_segments, fixed_time_window, MultiscaleSpectrum.SpectrumType.UNKNOWN);
    }
    
    /**
     * Uses the current saveState and neither a fixed count nor a fixed duration.
     */
    static void processSelectedFiles(int task_mask){
        processSelectedFiles(saveState, task_mask, 0, 0.0);
    }
    
    /**
     * Fixed-segment and fixed-duration runs always use Worker.WORKER_FULL and the current saveState.
     */
    static void processFixedNSegments(int n){
        processSelectedFiles(saveState, Worker.WORKER_FULL, n, 0.0);
    }
    
    static void processFixedDuration(double t){
        processSelectedFiles(saveState, Worker.WORKER_FULL, 0, t);
    }
    
    /**
     * Works like processSelectedFiles, but over every series in list order, so batches are formed
     * round robin by list index.
     */
    static void processAllFiles(boolean save_results, int task_mask, int fixed_n_segments, double fixed_time_window, MultiscaleSpectrum.SpectrumType sp_type){
        
        int size = data.trackingData.size();
        
        if(size == 0) return;

        ArrayList[] data_lists = new ArrayList[nProcessors];
        for (int i = 0; i < nProcessors; i++) {
            data_lists[i] = new ArrayList(size / nProcessors + 1);
        }
        
        for(int i = 0; i < size; i++){
            TrackingSeries aSeries = data.trackingData.get(i);
            TrackingSeries.State new_state = aSeries.getState();

            if (new_state != TrackingSeries.State.WAITING && 
                    new_state != TrackingSeries.State.PROCESSING &&
                    new_state != TrackingSeries.State.BAD_FILE){
                
                aSeries.setState(TrackingSeries.State.WAITING);
                data_lists[i % nProcessors].add(aSeries);
            }
        }
        
        for (int i = 0; i < nProcessors; i++) {
            if (data_lists[i].size() > 0) {
                if(fixed_n_segments > 0) {
                    assert(task_mask == Worker.WORKER_FULL);
                    assert(fixed_time_window == 0);
                    assert(sp_type == null || sp_type == MultiscaleSpectrum.SpectrumType.UNKNOWN);
                    new Worker(data_lists[i], WorkerData.getFixedNInstance(fixed_n_segments, save_results));
                }
                else{
                    if (fixed_time_window > 0) {
                        assert(task_mask == Worker.WORKER_FULL);
                        assert(fixed_n_segments == 0);
                        assert(sp_type == null || sp_type == MultiscaleSpectrum.SpectrumType.UNKNOWN);
                        new Worker(data_lists[i], WorkerData.getFixedDurationInstance(fixed_time_window, save_results));
                    }
                    else {
                        if(sp_type != null && sp_type != MultiscaleSpectrum.SpectrumType.UNKNOWN) {
                            assert task_mask == Worker.WORKER_MULTISCALE_SPECTRUM;
                            new Worker(data_lists[i], WorkerData.getSpectrumInstance(sp_type, save_results));
                        }
                        else{
                            new Worker(data_lists[i], WorkerData.getInstance(task_mask, save_results));
                        }            
                    }
                }                  
            }
        }
    }
    
    // here save_results is passed 
    static void processAllFiles(boolean save_results, int task_mask){
        // Runs task_mask with no fixed count, no fixed duration and no spectrum type.
        processAllFiles(save_results, task_mask, 0, 0.0, MultiscaleSpectrum.SpectrumType.UNKNOWN);
    }
        
    static void processAllFiles(int task_mask){
        processAllFiles(saveState, task_mask);
    }

    /**
     * Exactly one row must be selected; otherwise a warning is shown and no output file changes.
     */
    static void addSaveFile(File save_file_name) {
        int[] list = window.dataFilesTable.getSelectedRows();
        if (list.length == 0) {
            MessageEngine.newMessage("Please select a tracking series", JOptionPane.WARNING_MESSAGE, "Warning");
            return;
        }
        if (list.length > 1) {
            MessageEngine.newMessage("More that one tracking series is selected", JOptionPane.WARNING_MESSAGE, "Warning");
            return;
        }

        TrackingSeries aSeries = data.trackingData.get(list[0]);
        aSeries.setOutputFile(save_file_name);
         // Listeners hear of the new output file right away; the table refresh follows through the
         // timer.
         stateUpdate(aSeries);
    }

    /** This takes a TrackingData object that has been updated, computes averages
     *   and refreshes the main data window
     */
    public static void stateUpdate(TrackingSeries aSeries){
        // Only starts the timer, so averages and rows are refreshed later; listeners therefore get
        // the "Updated" event, with the series as source, before that refresh.
        update();

        Iterator it = updateListeners.iterator();

        while (it.hasNext()){
            ActionListener aL = (ActionListener)it.next();
            aL.actionPerformed(new ActionEvent(aSeries, 0, "Updated"));
        }
    }

    /** This starts a timer that refreshes the data in GUI */
    static void update(){
        updateTimer.start();
    }
    
    /** Show options dialog **/
    static void showOptionsGui() {
        OptionsGui options_widget = new OptionsGui(options);
        options_widget.setVisible(true);
    }

    /** Show the plots **/
    static void showPlots(int plot_type) {
        // Only the first selected series is passed to the plot window, together with all of data.
        int[] list = window.dataFilesTable.getSelectedRows();
        if (data.trackingData == null || data.trackingData.size() == 0) {
            return;
        }
        if (list.length == 0) {
            return;
        }

        TrackingSeries aSeries = data.trackingData.get(list[0]);

        new PlotWindow(data, plot_type, aSeries);
    }

    /** Changes the current working directory **/
    static void changeCWD(File new_dir) {
        options.setCWD(new_dir);
        window.cwd_text.setText(new_dir.toString());
    }

    // Reinitialize tracking series. This is useful after updating options
    static void reinitialize() {
        int[] list = window.dataFilesTable.getSelectedRows();
        boolean bad_selection = false;
        ArrayList append_to_schedule = new ArrayList(list.length);
        
        if (list.length == 0) {
            return;
        }

        for(int i = 0; i < list.length; i++){
            TrackingSeries aSeries = data.trackingData.get(list[i]);
            TrackingSeries.State new_state = aSeries.getState();

            // Such a series is skipped and left unchanged; one warning after the loop covers all
            // of them.
            if (new_state == TrackingSeries.State.WAITING || new_state == TrackingSeries.State.PROCESSING){
                bad_selection = true;
                continue;
            }
            
            // The returned object replaces the old one in the same list slot, so the table row
            // keeps its position.
            TrackingSeries reinitialized = aSeries.reinitialize( Marathon.options );
            data.trackingData.set(list[i], reinitialized);
            
            // Only series without info are re-read, with the same Worker.WORKER_GET_INFO that addDataFiles
            // uses.
            if( ! reinitialized.haveInfo ) append_to_schedule.add(reinitialized);
        }
        
        // this will trigger data update
        data.computeAverages();
        window.tableModel.fireTableRowsUpdated(0,data.trackingData.size() - 1);
        
        // this will do reading
        new Worker(append_to_schedule, WorkerData.getInstance(Worker.WORKER_GET_INFO, false));
        
        if(bad_selection)
            MessageEngine.newMessage("Tracking series that are waiting to be processed can not be reinitialized", JOptionPane.WARNING_MESSAGE, "Warning");
    }

    static void detectRuns(double velocity_threshold) {
        int[] list = window.dataFilesTable.getSelectedRows();

        if (list.length == 0) {
            return;
        }

        TrackingSeries aSeries;
        for(int i = 0; i < list.length; i++){
            aSeries = data.trackingData.get(list[i]);
            // Only COMPLETED series get run detection; each one processed sends its own "Updated"
            // event, while the timer folds the table refreshes into one.
            if( aSeries.getState() == TrackingSeries.State.COMPLETED ){
                ExtraProcessing.getRuns( aSeries, velocity_threshold );
                stateUpdate(aSeries);
            }
        }
    }

    /**
     * Returns a list of selected TrackingData objects
     */
    public static List getSelected(){
        int[] list = window.dataFilesTable.getSelectedRows();
        List selection = new ArrayList(list.length);
        for (int i = 0; i < list.length; i++) {
            selection.add(data.trackingData.get(list[i]));
        }
        return selection;
    }
    
    // allows a single point of execution
    static void exit(){
        try{
            // properties is not cleared first, so keys already in it that options.saveOptions does
            // not overwrite are stored back as they were.
            options.saveOptions(properties);
            
            String save_state = Boolean.toString( saveState );
            properties.setProperty("Marathon_Global_save_state", save_state);
            String  show_ref = Boolean.toString( showReference );
            properties.setProperty("Marathon_Global_show_reference", show_ref);
            
            // Written to marathon.options in the working directory, the same file the constructor
            // reads.
            try (FileOutputStream out = new FileOutputStream("marathon.options")) {
                properties.store(out, null);
            }
        }catch (Exception e){
            // A failed save is reported in a blocking dialog, and the process still exits once it
            // is dismissed.
            JOptionPane.showMessageDialog(window, "Could not save the options to marathon.options\n" +
                    e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE);
        }
        
        System.exit(0);
    }

    // set save result mode and update button on the MainWindow
    static void changeSaveResultMode(boolean mode){
        // Keeps the flag and the main window's save_results toggle in step.
        saveState = mode;
        window.save_results.setSelected(saveState);
    }
    
    static void readCache(File cacheFile){
        // The three cache operations only pass the file to a Serializer nested class; reading,
        // writing and merging are done there.
        new Serializer.DeserializerThread(cacheFile);
    }
    
    static void saveCache(File cacheFile){
        new Serializer.SerializerThread(cacheFile);
    }
    
    static void mergeCache(File cacheFile){
        new Serializer.MergerThread(cacheFile);
    }
    
    static void filterMtDistanceAbsolute(){
        int i = 0;
        while(i < data.trackingData.size()){
            TrackingSeries aSeries = data.trackingData.get(i);
            
            // Drops each series whose microtubule max distance exceeds options.max_mt_distance;
            // series without one are kept.
            if(aSeries.haveMT() && aSeries.getMT().maxDistance > options.max_mt_distance){
                
                data.trackingData.remove(i);
                window.tableModel.fireTableRowsDeleted(i, i);
            }
            else{
                // The index advances only when nothing was removed, because a removal shifts the
                // next series into slot i.
                i++;
            }
        }
        update();
    }
    
    static void filterMtDistanceRelative(double criterion){
        // perform update on any relevant changes to the data; the averages are needed now, not
        // after the timer
        update();
        data.computeAverages();
        
        // Average and sigma are read once before removing anything, so removals do not move the
        // threshold.
        double average = data.averageMtDistance;
        double sigma = data.mtDistanceSigma;
        
        // When no microtubule average is set, nothing is removed and no refresh is scheduled
        // beyond the one above.
        if(! data.averageSetMT) return;
        
        int i = 0;
        while(i < data.trackingData.size()){
            TrackingSeries aSeries = data.trackingData.get(i);
            
            // One-sided test: with average 2.0, sigma 0.5 and criterion 2, series whose distance
            // is above 3.0 are removed, while low values are kept.
            if(aSeries.haveMT() && aSeries.getMT().distance - average > criterion*sigma){
                
                data.trackingData.remove(i);
                window.tableModel.fireTableRowsDeleted(i, i);
            }
            else{
                i++;
            }
        }
        
        update();
    }
    
    static void filterFitQuality(double criterion){
        // perform update on any relevant changes to the data; the averages are needed now, not
        // after the timer
        update();
        data.computeAverages();
        
        double average = data.averageFitQuality;
        double sigma = data.fitQualitySigma;
        
        // Without a fit-quality average set, the method stops without removing anything.
        if(! data.averageSetFit) return;
        
        int i = 0;
        while(i < data.trackingData.size()){
            TrackingSeries aSeries = data.trackingData.get(i);
            
            // Only fit quality above the average by more than criterion*sigma removes a series:
            // average 1.0, sigma 0.2 and criterion 1.5 remove values above 1.3.
            if(aSeries.haveSegments() && aSeries.getSegments().fitQuality - average > criterion*sigma){
                
                data.trackingData.remove(i);
                window.tableModel.fireTableRowsDeleted(i, i);
            }
            else{
                i++;
            }
        }
        
        update();
    }
    
    // read and parse options from a file
    static void readOptions(File optionsFile){
        try{
            // If the load fails, options.readOptions is not reached, so options and the directory
            // field keep their values even though properties was cleared.
            properties.clear();
            try (FileInputStream in = new FileInputStream(optionsFile)) {
                properties.load(in);
            }
            options.readOptions(properties);
            window.cwd_text.setText(options.getCWD().toString());
        }
        catch (Exception e){
            MessageEngine.newMessage("Could not read from the file: " + optionsFile + "\n" +
                    e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, "IO Error");
        }
    }
    
    // save options to a file
    static void saveOptions(File optionsFile){
        try{
            File parent = optionsFile.getParentFile();
            if(parent != null && !parent.exists()) parent.mkdirs();
            optionsFile.createNewFile();
            // Cleared first, so the file holds only what options.saveOptions puts in; the
            // Marathon_Global_ keys are set only in exit, not here.
            properties.clear();
            options.saveOptions(properties);
            try (FileOutputStream out = new FileOutputStream(optionsFile)) {
                properties.store(out, null);
            }
        }catch (Exception e){
            MessageEngine.newMessage("Could not write to the file: " + optionsFile + "\n" +
                    e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, "IO Error");
        }
    }
    
    // adds ActionListener to the updateListeners list
    public static void registerListener(ActionListener aListener){
        // The list accepts duplicates: a listener registered twice gets each event twice, and
        // unregisterListener removes one occurrence.
        updateListeners.add(aListener);
    }
    
    public static void unregisterListener(ActionListener aListener){
        updateListeners.remove(aListener);
    }
    
    public void windowClosing(WindowEvent e) {
        exit();
    }
    
    public void actionPerformed(ActionEvent e) {
        
        Object source = e.getSource();
        
        // Only timer events are handled; stopping it first means one firing per start, and the
        // refresh covers every row since any series may have changed.
        if(source == updateTimer){
            updateTimer.stop();
            data.computeAverages();
            window.tableModel.fireTableRowsUpdated(0, data.trackingData.size() - 1);
        }
    }
}

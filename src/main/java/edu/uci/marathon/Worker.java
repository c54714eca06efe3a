package edu.uci.marathon;

import edu.uci.marathon.generators.MSGenerator;

import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 *
 * Background thread that processes a list of tracking series.
 *
 */


class Worker extends Thread {
    
    
    

    /** Task list: series to be processed by this worker */
    private List<TrackingSeries> jobs;
    
    /** Parameters for computations */
    private WorkerData wd;

    
    /**
     * Job type codes compared against wd.job_type.
     */
    static final int WORKER_MT = 1;
    static final int WORKER_FULL = 2;
    static final int WORKER_READ_DATA = 3;
    static final int WORKER_GET_INFO = 4;
    static final int WORKER_MULTISCALE_SPECTRUM = 5;
    
    /**
     * Constructs and starts a Worker thread.
     *
     * @param jobs tracking series to be processed.
     * @param wd parameters for computations.
     */
    Worker(List<TrackingSeries> jobs, WorkerData wd) {
        this.jobs = jobs;
        this.wd = wd;
        // A daemon thread does not keep the JVM alive, and minimum priority keeps the interface
        // responsive.
        this.setDaemon(true);
        this.setPriority(Thread.MIN_PRIORITY);
        this.setName("Worker");
        // The constructor starts the thread itself. Calling start again would throw
        // IllegalThreadStateException.
        this.start();
    }
    
    
    
    /**
     * Processes tracks. Called from the <code>start</code> method of Thread class.
     */
    @Override
    public void run() {
        for(TrackingSeries ts: jobs) {
            try {
                // get the file info
                if(wd.job_type == Worker.WORKER_GET_INFO) {
                    // Only retrieves file info. None of the processing branches below match this
                    // job type.
                    Marathon.dataIOEngine.getFileInfo(ts);
                }
                // read the data if it is missing or reading is requested
                else if(!ts.haveData() || (wd.job_type == Worker.WORKER_READ_DATA)) {
                    // Any other job type first loads missing points. A READ_DATA job always
                    // rereads them.
                    Marathon.dataIOEngine.readDataFile(ts);
                }
                if((wd.job_type == Worker.WORKER_MT) ||
                        ((wd.job_type == Worker.WORKER_FULL) && !ts.haveMT())) {
                    // process = find microtubule
                    ts.setState(TrackingSeries.State.PROCESSING);
                    // clear segments
                    ts.setSegments(new SegmentData());
                    // A failed fit marks the series FAILED and skips it. setState has already
                    // notified, so skipping the final stateUpdate loses nothing.
                    if (!BestFit.findMicroTubule(ts)) {
                        ts.setState(TrackingSeries.State.FAILED);
                        continue;
                    }
                    ts.setState(TrackingSeries.State.COMPLETED);
                }
                if (wd.job_type == Worker.WORKER_FULL && ts.haveMT()) {
                    boolean haveSegments = true;
                    ts.setState(TrackingSeries.State.PROCESSING);
                    if (wd.fix_n_segments) {
                        // number of segments is fixed
                        haveSegments &= BestFit.findSegmentsFixed(ts, wd.n_segments);
                    }
                    // fix_duration
                    else if (wd.fix_duration) {
                        // Picks the segment count whose average length is closest to the requested
                        // duration. For example, duration 100 with a target of 30 gives n=3,
                        // d1≈33.3 and d2=25, so 3 segments are used. If the series is shorter than
                        // the target, n=0 and d1 is infinite, so 1 segment is used.
                        int n = (int)(ts.duration/wd.duration);
                        double d1 = ts.duration/n;
                        double d2 = ts.duration/(n+1);
                        if (Math.abs(d1-wd.duration) < Math.abs(d2-wd.duration)) {
                            haveSegments &= BestFit.findSegmentsFixed(ts, n);
                        }
                        else {
                            haveSegments &= BestFit.findSegmentsFixed(ts, n+1);
                        }
                    }
                    else {  // default options
                        // In default mode, existing segments are kept and fitting runs only when
                        // there are none.
                        if (!ts.haveSegments()) {
                            haveSegments &= BestFit.findSegments(ts);
                        }
                    }
                    // Runs only after a successful fit.
                    if (haveSegments) ExtraProcessing.checkRuns(ts);
                    // in case of failure!
                    if (!haveSegments) {
                        ts.setState(TrackingSeries.State.FAILED);
                        continue;
                    }
                    ts.setState(TrackingSeries.State.COMPLETED);
                }
                if (wd.job_type == Worker.WORKER_MULTISCALE_SPECTRUM) {
                    // execute multiscale spectrum generator
                    MSGenerator.getInstance(ts, wd.spectrumType, false, true).run();
                }
                // Output errors are only reported. The series stays COMPLETED.
                if ((wd.job_type == Worker.WORKER_FULL) && wd.save_results) {
                    // save results here
                    try {
                        Marathon.dataIOEngine.saveSegmentData(ts);
                    }
                    catch (IOException e) {
                        MessageEngine.newMessage("Could not open the output file for writing \n"+e,
                            JOptionPane.ERROR_MESSAGE, "Output Error");
                    }
                    catch (NoDataException e) {
                        MessageEngine.newMessage("No data to output \n"+e,
                            JOptionPane.ERROR_MESSAGE, "Output Error");
                    }
                }
            }
            catch (OptimizerException e) {
                // Errors are handled per series, and the loop continues with the next one. A failed
                // fit marks the series FAILED; without calibration the state is left as it was.
                ts.setState(TrackingSeries.State.FAILED);
                MessageEngine.newMessage("Optimization failed.\n File name: "+
                    ts.getDataFile().getName() + ". \n The error message: "+e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, "Error");
            }
            catch(NoCalibrationException e) {
                MessageEngine.newMessage("No calibration data. Calibration procedure " +
                    "\nhas to be performed before processing the data.",
                    JOptionPane.ERROR_MESSAGE, "Error");
            }
            catch (IOException e) {
                // Read and format errors mark only this series as BAD_FILE.
                ts.setState(TrackingSeries.State.BAD_FILE);
                System.out.println(e);
            }
            catch (WrongFileFormat e) {
                ts.setState(TrackingSeries.State.BAD_FILE);
            }
            Marathon.stateUpdate(ts);
        }
    }


}

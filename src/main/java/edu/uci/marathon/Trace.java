/*
 * Pauses a running computation at trace points until the user releases it from a small "Tracing
 * Controls" window. The Step, Run, Stop and Exit buttons set the step and run flags through
 * synchronized accessors, while checkpoint() and breakpoint() poll those flags on the caller's
 * thread every 100 ms. Marathon.traceEngine holds the active instance; once it is null, every
 * trace point returns at once. The constructor also starts a daemon thread that only sleeps until
 * exit is set, and builds a shared divergence histogram frame that stays hidden.
 */
package edu.uci.marathon;

import edu.uci.marathon.gui.FittingDataPlot;
import edu.uci.marathon.gui.TraceWindow;
import edu.uci.marathon.plots.Histogram;
import edu.uci.marathon.plots.Plot;
import edu.uci.marathon.plots.PlotDataStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Trace: A program for stepping through Marathon's executation
 *  
 */
public class Trace extends Thread implements ActionListener {

    // TRACE FLAGS
    public static final boolean ENABLE_TRACE = false;
    public static final boolean TRACE_OPTIMIZER = true;
    public static final boolean TRACE_SPECTRUM = false;
    public static final boolean TRACE_ERRORS=false;
    public static final boolean TRACE_INITIALIZATION= false;
    public static final boolean TRACE_VERTEX_INFO = true;
    
    /**
     * Volatile because stopTrace() writes it on the event thread while run() reads it on this
     * thread; step and run are instead read and written only through synchronized methods.
     */
    volatile boolean exit;
    boolean step;
    boolean run;

    TraceWindow window;

    public static FittingDataPlot fd_plot_optimizer= null;
    public static FittingDataPlot fd_plot_spectrum= null;
    public static JFrame divergenceHistWindow = new JFrame();
    public static Histogram divergenceHist = new Histogram();

    static int error_index=-1;
    
    public Trace() {
    	// The histogram and its frame are static, so these series, labels and layout go onto the
    	// one shared instance, and the frame is packed but left invisible.
    	divergenceHist.addDataSet("Average Value",new PlotDataStyle(new Color(154,36,36,128),1.0f,null));
    	divergenceHist.addDataSet("Median Value",new PlotDataStyle(new Color(242,240,0,128),1.0f,null));
    	divergenceHist.addDataSet("Current Segments",new PlotDataStyle(Plot.SEGMENT_COLOR,1.0f,null));
    	divergenceHist.setXLabel("Divergence");
    	divergenceHist.setTitle("Divergence Distribution");
    	divergenceHistWindow.setTitle("Divergence Distribution");
    	divergenceHistWindow.setLayout(new BorderLayout());
    	divergenceHistWindow.setMinimumSize(new Dimension(400,300));    	
    	divergenceHistWindow.setPreferredSize(new Dimension(600,500));
    	divergenceHistWindow.getContentPane().add(divergenceHist);
    	divergenceHistWindow.pack();
    	divergenceHistWindow.setVisible(false);
    	
        exit = false;
        step = false;
        run = false;
        // A daemon thread does not keep the JVM alive once other threads finish.
        setDaemon(true);
        start();

        window = new TraceWindow();
        // With the default close disabled, closing the window goes only through the windowClosing
        // listener below, which calls stopTrace().
        window.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        window.setTitle("Tracing Controls");

        window.stepButton.setActionCommand("Step");
        window.stepButton.addActionListener(this);
        window.runButton.setActionCommand("Run");
        window.runButton.addActionListener(this);
        window.stopButton.setActionCommand("Stop");
        window.stopButton.addActionListener(this);
        window.exitButton.setActionCommand("Exit");
        window.exitButton.addActionListener(this);
        window.pack();
        window.setVisible(true);

        // Add window listener
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeWindow(e);
            }
        });
    }

    public void run() {
        // Wakes once a second to check exit, so the thread ends within about a second of
        // stopTrace().
        do {
            try {
                sleep(1000);
            } catch (Exception e) {
                Debug.println("Exception: " + e);
            }
        } while (!exit);
    }

    /* TRACE STATEMENTS */

    public static void checkpoint() {
        // With no active trace engine, tracing is off and the caller is never paused.
        Trace trace = Marathon.traceEngine;
        if (trace == null)
            return;

        // Clearing step first means an earlier Step press cannot release this checkpoint; the
        // caller waits for a new Step, for Run mode, or for tracing to stop (traceEngine becoming
        // null).
        trace.setStep(false);
        while (Marathon.traceEngine != null) {
            if (trace.getStep() == true)
                return;
            if (trace.getRun() == true)
                return;

            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Debug.println("Exception: " + e);
            }
        }
        return;
    }

    public static void breakpoint() {
        Trace trace = Marathon.traceEngine;
        if (trace == null)
            return;

        // Unlike checkpoint(), the run flag is ignored here, so a breakpoint still halts in Run
        // mode and only Step or stopping the trace releases it.
        trace.setStep(false);
        while (Marathon.traceEngine != null) {
            if (trace.getStep() == true)
                return;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Debug.println("Exception: " + e);
            }
        }
        return;
    }

    /* SYNCHRONIZATION METHODS */
    synchronized public boolean getStep() {
        return step;
    }

    synchronized public void setStep(boolean s) {
        step = s;
    }

    synchronized public boolean getRun() {
        return run;
    }

    synchronized public void setRun(boolean r) {
        run = r;
    }

    /* EVENT LISTENERS */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Step releases a single pending wait; Run and Stop toggle whether checkpoints pause at
        // all.
        if (command == "Step")
            setStep(true);
        else if (command == "Run")
            setRun(true);
        else if (command == "Stop")
            setRun(false);
        else if (command == "Exit")
            stopTrace();
    }

    private void closeWindow(WindowEvent e) {
        stopTrace();
    }

    private void stopTrace() {
    	window.setVisible(false);
        window.dispose();
        // Setting step releases any thread now blocked in a trace point, clearing traceEngine
        // stops later trace points from pausing, and exit ends the sleeping loop in run().
        setStep(true);
        exit = true;
        Marathon.traceEngine = null;
        return;
    }

}

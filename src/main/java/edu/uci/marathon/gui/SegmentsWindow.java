package edu.uci.marathon.gui;

import edu.uci.marathon.DataPoint;
import edu.uci.marathon.EndPoint;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.Point;
import edu.uci.marathon.SegmentData;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Plot;
import edu.uci.marathon.plots.PlotDataStyle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Shows the tracking data with the segment fit for one segment count taken from the spectrum,
 * together with the fit for the previous count. It also keeps a marker at that count in the rms
 * and prb plots. The count stays within the spectrum's minN to maxN.
 */
public class SegmentsWindow extends SegmentsWindowTemplate
 implements ActionListener {
	
	private TrackingSeries ts;
	private MultiscaleSpectrum spectrum;
	private MultiscaleSpectrum.SpectrumType spectrumType;
	private int nSegments, prevNSegments;
	private Plot plot;
	private Plot rmsPlot;
	private Plot prbPlot;
	private FluctuationSpectrumWindow parentWindow;
	
	// ID of segments plot items
	public static final int SEGMENTS_ID = 0;
	public static final int PREV_ID = 1;
	public static final int DATA_ID = 2;
	// IDs of markers in the RMS and PRB plots
	public static final int RMS_MARKER_ID = 2;
	public static final int PRB_MARKER_ID = 3;
	
	// The standard PlotDataStyles for the plot
	public static final PlotDataStyle dataStyle = new PlotDataStyle(
			Plot.DATA_COLOR, 0, PlotDataStyle.CIRCLE);
	public static final PlotDataStyle segmentsStyle = new PlotDataStyle(
			Plot.SEGMENT_COLOR, 2, PlotDataStyle.SMALL_CIRCLE);
	public static final PlotDataStyle prevStyle = new PlotDataStyle(
			Plot.PREV_COLOR, 2, PlotDataStyle.SMALL_CIRCLE);
	public static final PlotDataStyle spectrumHighlightStyle =
		new PlotDataStyle( Plot.HIGHLIGHT_COLOR, 0, PlotDataStyle.CIRCLE);
	
	/**
	 * Constructor. takes a TrackingSeries to plot, the type of the
	 * MultiscaleSpectrum to extract segments from, and two pointers to the rms
	 * and prb plots
	 * 	 
	 * @param ts TrackingSeries to plot
	 * @param spectrumType type of the MultiscaleSpectrum of TrackingSeries ts
	 * @param rmsPlot plot where the rms for the selected points will be ploted
	 * @param prbPlot plot where the prb value will be ploted
	 * @param parentWindow window that opened this one
	 */
	public SegmentsWindow( TrackingSeries ts,
						   MultiscaleSpectrum.SpectrumType spectrumType,
						   Plot rmsPlot,
						   Plot prbPlot,
						   FluctuationSpectrumWindow parentWindow) {
		this.ts = ts;
		this.spectrumType = spectrumType;
		this.rmsPlot = rmsPlot;
		this.prbPlot = prbPlot;
		this.parentWindow = parentWindow;
		
		// Setup control panel elements
		nSegmentsText.setActionCommand("N Segments");
		plusButton.setActionCommand("Add Segment");
		minusButton.setActionCommand("Remove Segment");
		chooseButton.setActionCommand("Set Segments");
		nSegmentsText.addActionListener(this);
		plusButton.addActionListener(this);
		minusButton.addActionListener(this);
		chooseButton.addActionListener(this);		
		
		setTitle("Segments");
		
		// Setup plot pane
		plot = new Plot();
		graphPanel.setLayout(new BorderLayout());
		graphPanel.add(plot);
		
		pack();
		
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setVisible(true);
        
        initializePlot();
        
        // Extract the segment info from the MultiscaleSpectrum
        nSegments = -1;
        prevNSegments = -1;
		spectrum = ts.getSpectrum( spectrumType );
		if( spectrum != null ) {
			nSegments = spectrum.minN;
			prevNSegments = spectrum.minN;
			replot();
		}
		
		// Closing removes the markers from the spectrum plots and clears the parent's reference.
		// DISPOSE_ON_CLOSE then disposes the frame.
		addWindowListener ( new WindowAdapter () {
			public void windowClosing ( WindowEvent e ) {
				closePlot ( e );
			}
       	});
		
		checkButtons();
	}
	
	/**
	 * Handles a window close event, removing the markers and the
	 * reference in the parent window
	 */
	public void closePlot ( WindowEvent e ) {
		// Remove the markers
		if ( rmsPlot != null )
			rmsPlot.removeDataSet(RMS_MARKER_ID);
		if ( prbPlot != null )
			prbPlot.removeDataSet(PRB_MARKER_ID);
			
		// Deregister this window in the parent
		parentWindow.segmentsWindow = null;
		
		// Close the window
		setVisible ( false );
		dispose ( );
	}
	
	/**
	 * Receives a reference to a new TrackingSeries and a new spectrum type to
	 * use
	 * 
	 * @param ts TrackingSeries to use
	 * @param spectrumType Defines the spectrum to take the segments from
	 */
	public void dataChanged( TrackingSeries ts,
			MultiscaleSpectrum.SpectrumType spectrumType ) {
		this.ts = ts;
		this.spectrumType = spectrumType;
		
		// Clear the plot
		plot.clear(DATA_ID);
		plot.clear(SEGMENTS_ID);
		plot.clear(PREV_ID);
		
		// Create the data and segment datasets
		initializePlot();
		
		// Extract the segment info from the MultiscaleSpectrum
		spectrum = ts.getSpectrum( spectrumType );
		if( spectrum != null ) {
			nSegments = spectrum.minN;
			prevNSegments = spectrum.minN;
			replot();
		}
		
		checkButtons();
	}
	
	/**
	 * Adds the data and segments data sets to the plot
	 */
	public void initializePlot() {		
		// Create the data and segment datasets
		for ( int i = 0; i < 3; i++ ) {
			// The loop adds the sets in ID order (SEGMENTS_ID 0, PREV_ID 1, DATA_ID 2), not in the
			// order the branches are written.
			if ( i == DATA_ID ) {
				plot.addDataSet("Tracking data", dataStyle);
			}
			else if ( i == SEGMENTS_ID ) {
				plot.addDataSet("Current segments", segmentsStyle);
			}
			else if ( i == PREV_ID ) {
				plot.addDataSet("Previous segments", prevStyle);
			}
		}
		plot.setXLabel("time [s]");
		plot.setYLabel("length [nm]");
		
		// Create the segments dataset that is used to highligh a point in the
		// spectrum plots
		if ( rmsPlot != null ) {
			rmsPlot.addDataSet("Current Segments", spectrumHighlightStyle);
			rmsPlot.setRenderingOrder ( RMS_MARKER_ID, SEGMENTS_ID );
		}
		
		if ( prbPlot != null ) {
			prbPlot.addDataSet("Current Segments", spectrumHighlightStyle);
			prbPlot.setRenderingOrder ( PRB_MARKER_ID, SEGMENTS_ID );
		}
		
		// Plot the LT data
		plotLTData( plot, DATA_ID, ts );
	}
	
	/**
	 * Enables or disables the add, subtract, and set segment buttons depending
	 * on the validity of the current segment data.
	 */
	private void checkButtons() {
		if( spectrum == null ) {
			// Disable buttons for empty spectrum
			nSegmentsText.setEnabled(false);
			plusButton.setEnabled(false);
			minusButton.setEnabled(false);
			chooseButton.setEnabled(false);
		} else {
			// Enable set segment button for valid spectrum
			nSegmentsText.setEnabled(true);
			chooseButton.setEnabled(true);
			
			// The text field clamps typed values, and these checks stop + and - from stepping
			// outside minN..maxN.
			if( nSegments <= spectrum.minN ) {
				minusButton.setEnabled(false);
				plusButton.setEnabled(true);
			} else if( nSegments >= spectrum.maxN ) {
				minusButton.setEnabled(true);
				plusButton.setEnabled(false);
			} else {
				// Enable +- buttons for in range spectrum
				minusButton.setEnabled(true);
				plusButton.setEnabled(true);
			}
		}
		
	}
	
	/**
	 * Replots the current and previous segments and updates the markers in
	 * the spectrum plots
	 */
	public void replot() {
		// Extract the previous segments and plot them
		MultiscaleSpectrum.MSPoint prevPoint = 
			spectrum.getPoint(prevNSegments);
		// getPoint may give null or a point without segments, and the set is then left as it is.
		if( prevPoint != null && prevPoint.segments != null ) {
			plotLTSegments( plot, PREV_ID, prevPoint.segments.getCopyUnscaled() );
		}
		
		// Extract the new segments and plot them
		MultiscaleSpectrum.MSPoint newPoint =
			spectrum.getPoint(nSegments);
		if( newPoint != null && newPoint.segments != null ) {			
			plotLTSegments( plot, SEGMENTS_ID, newPoint.segments.getCopyUnscaled() );
		}
		
		// Set the textfield to the number of segments used to plot
		nSegmentsText.setText(Integer.toString(nSegments));
		
		// Update the markers in the RMS and PRB spectra; they are left as they are when the
		// spectrum has no point for this count.
		if ( rmsPlot != null && newPoint != null ) {
			rmsPlot.clear ( RMS_MARKER_ID );
			// rmsDistance is scaled by 1e9, the same factor that turns the lengths into nm.
			rmsPlot.addPoint( RMS_MARKER_ID, newPoint.nSegments, 
					newPoint.rmsDistance*1e9 );
		}
		
		if ( prbPlot != null && newPoint != null ) {
			prbPlot.clear ( PRB_MARKER_ID );
			// Both prb values are marked at the same x, the current segment count.
			prbPlot.addPoint ( PRB_MARKER_ID, newPoint.nSegments, newPoint.prbFull );
			prbPlot.addPoint ( PRB_MARKER_ID, newPoint.nSegments, newPoint.prbNoPrior );
		}
	}
		
	/**
	 * Plots the tracking data contained in the TrackingSeries
	 * 
	 * @param plot to use
	 * @param data_set where to add the data
	 * @param ts tracking series to use
	 */
	public void plotLTData( Plot plot, int data_set, TrackingSeries ts ) {
		// Clear the dataset
		plot.clear(data_set);
		
		if ( !ts.haveMT() ) return;
		// x is the step index times time_step, so step 250 at 0.002 s gives 0.5 s. y goes from
		// metres to nm.
		double time_step = ts.getMyOptions().time_step;
		for ( DataPoint point : ts.getTrackingData() ) {
			plot.addPoint( data_set, point.step*time_step, point.lCoordinate*1e9 );
		}
	}
	
	/**
	 * Plots a line connections the given Point objects
	 * 
	 * @param plot to use
	 * @param data_set where the line will be stored
	 * @param segs array of points to use
	 */
	public void plotLTSegments( Plot plot, int data_set, Point[] segs ) {
		// Clear the dataset
		plot.clear(data_set);
		
		// Plot the segments
		for( int i = 0; i < segs.length; i++ ) {
			// Segment x is used as given, and only y is scaled to nm.
			plot.addPoint( data_set, segs[i].x(), segs[i].y()*1.0e9 );
		}
	}

	public void actionPerformed(ActionEvent ae) {
		// Retrieve info from event
		String command = ae.getActionCommand();
		
		if( command == "N Segments" ) {
			// Check that a spectrum is being used
			if( !ts.haveSpectrum() ) {
				checkButtons();
				return;
			}
			
			// Retrieve the text from the textfield and try to parse
			String text = nSegmentsText.getText();
			try {
				// Set the previous neumber
				prevNSegments = nSegments;
				nSegments = Integer.parseInt(text);
			} catch( Exception e ) {
				// Parsing failed, keep the current value
				return;
			}
			
			// Break if old and new are the same
			if( prevNSegments == nSegments ) return;
			
			// Check bounds add toggle buttons
			if( nSegments > spectrum.maxN )
				nSegments = spectrum.maxN;
			if( nSegments < spectrum.minN )
				nSegments = spectrum.minN;
			checkButtons();
			
			replot();
			
		} else if( command == "Add Segment" ) {
			// With post-increment, prev keeps the old count: 5 gives prev 5 and n 6.
			prevNSegments = nSegments++;
			checkButtons();
			replot();
		} else if( command == "Remove Segment" ){
			prevNSegments = nSegments--;
			checkButtons();
			replot();
		} else if( command == "Set Segments" ) {
			// Check that fitting has been performed
			if( !spectrum.haveSegments() ) {
				checkButtons();
				return;
			}
			
			// Retrieve the ms point specific to the current segments and
			// update the current spectrum point
			MultiscaleSpectrum.MSPoint newPoint =
				spectrum.getPoint(nSegments);
			// Without a point for this count there are no segments to set.
			if ( newPoint == null ) return;
			spectrum.currentSpectrumPoint = newPoint;
			
			// build segment data
			SegmentData sd = new SegmentData ( );
			sd.endPoints = new ArrayList<EndPoint>(newPoint.segments.size());
			// This is prbNoPrior per data point plus the prior's share per segment. For example,
			// -1000 over 500 points gives -2, and (-1040 - -1000)/4 gives -10, for a total of -12.
			sd.fitQuality = newPoint.prbNoPrior/ts.getTrackingData( ).size();
			sd.fitQuality += ( newPoint.prbFull - newPoint.prbNoPrior ) 
				/ newPoint.segments.size();
			// if no segments are present, discard data fit
			if ( newPoint.segments.size() == 0 ) return;
			
			Point validPoint = null;
			Point[] validSegments = newPoint.segments.getCopyUnscaled();
			// Each endpoint carries the slope to the next point, so (0,0) to (2,4) gives 2. N
			// points give N endpoints.
			for ( int i = 0; i < validSegments.length - 1; i++ ) {
				// set up points here
				EndPoint tempPoint = new EndPoint ( validSegments[i].x ( ),
						validSegments[i].y ( ),
						(validSegments[i+1].y()-validSegments[i].y ( ))/
						(validSegments[i+1].x()-validSegments[i].x ( )) );
				sd.endPoints.add(tempPoint);
			}
			// The last point has no following point, so its slope is 0.
			EndPoint tempPoint = new EndPoint (validSegments[validSegments.length-1].x(),
					validSegments[validSegments.length-1].y (),
					0 );
			sd.endPoints.add (tempPoint );
			// set the segment data
			ts.setSegments(sd);
			
			// update the main window
			Marathon.stateUpdate(ts);
		}
	}	
}

/*
 * Shows the multiscale spectrum of one tracking series at a time from MainData.trackingData,
 * either as an RMS-distance plot or as a probability plot, and can compute a spectrum that is not
 * stored yet. The fields ts, file_index and spectrumType together select what is shown. Switching
 * file or type stops a running MSGenerator, then calls checkButtons, displayFile and
 * updateSegments in that order, so the buttons, the plots and an open SegmentsWindow agree.
 * displayFile only draws a spectrum already stored on the series; processFile starts an
 * MSGenerator, handing it both plots, when none is stored.
 */
package edu.uci.marathon.gui;

import edu.uci.marathon.MainData;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.MultiscaleSpectrum.MSPoint;
import edu.uci.marathon.MultiscaleSpectrum.SpectrumType;
import edu.uci.marathon.Options;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.TrackingSeries.State;
import edu.uci.marathon.generators.MSGenerator;
import edu.uci.marathon.plots.Plot;
import edu.uci.marathon.plots.PlotDataStyle;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Displays the multiscale (fluctuation) spectrum.
 * @see MSGenerator
 */
public class FluctuationSpectrumWindow extends FluctuationSpectrumWindowTemplate 
		implements ActionListener, ItemListener {

	/**
	 * Only one of the two plots is in graphPanel at a time; itemStateChanged swaps them.
	 */
	Plot rmsPlot = new Plot();
	Plot prbPlot = new Plot();
	
	private MainData data;
	private int file_index;
	private TrackingSeries ts;
	private SpectrumType spectrumType = SpectrumType.FORWARD_OPTIMAL_SLOW;
	
	/**
	 * Only processFile sets this. The file-switching commands and closeWindow stop it and set it
	 * to null before changing the selection.
	 */
	private MSGenerator generator = null;
	
	/**
	 * Created at most once by the "show segments" command, then used by updateSegments and
	 * closeWindow.
	 */
	SegmentsWindow segmentsWindow;
	
	/** Styles of the data sets shown in the plots.*/
    public static final PlotDataStyle rmsStyle = new PlotDataStyle(Plot.RMS_SPECTRUM_COLOR, 1.0f, PlotDataStyle.CIRCLE);
	public static final PlotDataStyle prbFullStyle = new PlotDataStyle(Plot.PRB_SPECTRUM_COLOR1, 1.0f, PlotDataStyle.CIRCLE);
	public static final PlotDataStyle prbNPStyle = new PlotDataStyle(Plot.PRB_SPECTRUM_COLOR2, 1.0f, PlotDataStyle.CIRCLE);
	public static final PlotDataStyle segmentsStyle = new PlotDataStyle(Plot.HIGHLIGHT_COLOR, 0.0f, PlotDataStyle.CIRCLE);
	/**
	 * Data-set indices belong to each plot and follow the order of the addDataSet calls in the
	 * constructor. "Segments" is added first (0) in both plots, so RMS_ID and PRB_FULL_ID can both
	 * be 1 and PRB_NP_ID is 2. Reordering those calls breaks these indices.
	 */
	public static final int RMS_ID = 1;
	public static final int PRB_FULL_ID = 1;
	public static final int PRB_NP_ID = 2;
	public static final int SEGMENTS_ID = 0;
	
	
	/** Creates a new <code>FluctuationSpectrumWindow</code> */
	public FluctuationSpectrumWindow(MainData data) {
		
		this.data = data;
		setTitle("Spectrum of Fluctuations");
		pack();
		setVisible(true);
		// Closing is left to the WindowAdapter added at the end of the constructor, which runs
		// closeWindow to stop the generator and dispose the frame.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// Initialize plots
		rmsPlot.setMinimumSize(new Dimension(400, 400));
		rmsPlot.setPreferredSize(new Dimension(800, 600));
		rmsPlot.setXLabel("Number of Segments");
		rmsPlot.setYLabel("RMS of distances from datapoints to segments [nm]");
		rmsPlot.setTitle("RMS of distances spectrum");
		rmsPlot.addDataSet("Segments", segmentsStyle);
		rmsPlot.addDataSet("RMS of distances", rmsStyle);
		rmsPlot.setXLog(true);
		rmsPlot.setYLog(true);
		
		prbPlot.setMinimumSize(new Dimension(400, 400));
		prbPlot.setPreferredSize(new Dimension(800, 600));
		prbPlot.setXLabel("Number of Segments");
		prbPlot.setYLabel("-ln(p)");
		prbPlot.setTitle("Probability spectrum");
		prbPlot.addDataSet("Segments", segmentsStyle);
		prbPlot.addDataSet("Total probability", prbFullStyle);
		prbPlot.addDataSet("Likelihood function", prbNPStyle);
		prbPlot.setXLog(true);
		prbPlot.setYLog(true);
		
		graphPanel.add(rmsPlot);
		
		// At this point ts is still null, so Generate and Segments start disabled.
		checkButtons();
		
		prevButton.setActionCommand("previous file");
		prevButton.addActionListener(this);
		nextButton.setActionCommand("next file");
		nextButton.addActionListener(this);
		fileNameText.setActionCommand("file");
		fileNameText.addActionListener(this);
		generateSpectrumButton.setActionCommand("generate spectrum");
		generateSpectrumButton.addActionListener(this);
		showSegmentsButton.setActionCommand("show segments");
		showSegmentsButton.addActionListener(this);
		// The combo box has no custom action command; actionPerformed recognises it by its source
		// instead.
		spectrumTypeComboBox.addActionListener(this);
		rmsPlotButton.addItemListener(this);
		probabilityPlotButton.addItemListener(this);

		// Stays -1 when the list is empty; ts then stays null and nothing is plotted.
		file_index = -1;
		if (this.data.trackingData.size() > 0) {
			
			file_index = 0;
			ts = this.data.trackingData.get(0);
			Options myOptions = ts.getMyOptions();
			// The first file's options pick the initial type. A forward search stays forward and
			// any other search type counts as reverse; SEARCH_METHOD_FAST picks the fast variant.
			// For example, forward with fast gives FORWARD_OPTIMAL_FAST, which is combo index 1.
			if(myOptions.search_type == Options.Constant.FIND_SEGMENTS_FORWARD) {
				if(myOptions.search_method == Options.Constant.SEARCH_METHOD_FAST) {
					this.spectrumType = SpectrumType.FORWARD_OPTIMAL_FAST;
				} else {
					this.spectrumType = SpectrumType.FORWARD_OPTIMAL_SLOW;
				}
			} else {
				if(myOptions.search_method == Options.Constant.SEARCH_METHOD_FAST) {
					this.spectrumType = SpectrumType.REVERSE_OPTIMAL_FAST;
				} else {
					this.spectrumType = SpectrumType.REVERSE_OPTIMAL_SLOW;
				}
			}
			checkButtons();
			displayFile();
		}
		
		// This is the inverse of the index switch in actionPerformed and follows the item order
		// set in the template (Forward Slow at 0 through Random at 6). setSelectedIndex fires an
		// action event, so with the listener already added the combo branch of actionPerformed
		// also runs.
		if(spectrumType==SpectrumType.FORWARD_OPTIMAL_FAST) {
			spectrumTypeComboBox.setSelectedIndex(1);
		} else if(spectrumType==SpectrumType.FORWARD_OPTIMAL_SLOW) {
			spectrumTypeComboBox.setSelectedIndex(0);
		} else if(spectrumType==SpectrumType.REVERSE_OPTIMAL_FAST) {
			spectrumTypeComboBox.setSelectedIndex(3);
		} else if(spectrumType==SpectrumType.REVERSE_OPTIMAL_SLOW) {
			spectrumTypeComboBox.setSelectedIndex(2);
		} else if(spectrumType==SpectrumType.REVERSE_MULTISTEP_FAST) {
			spectrumTypeComboBox.setSelectedIndex(5);
		} else if(spectrumType==SpectrumType.REVERSE_MULTISTEP_SLOW) {
			spectrumTypeComboBox.setSelectedIndex(4);
		} else {
			spectrumTypeComboBox.setSelectedIndex(6);
		}

		// Handle window close
        addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) { closeWindow(e); }
        });
        // closeWindow unregisters this window again before disposing it.
        Marathon.registerListener(this);
	}
	
	/** Process one file */
	void processFile() {
		// Series that failed to load or whose state is unknown are ignored, and the plots are left
		// as they were.
		if (ts == null ||
				ts.getState() == State.BAD_FILE ||
				ts.getState() == State.UNKNOWN) {
			return;
		}
		fileNameText.setText(ts.getDataFile().getName());
		
		// Calculate spectrum
		rmsPlot.clear();
		prbPlot.clear();
		// Any earlier calculation is stopped before deciding, so this window drives at most one
		// generator.
		if (generator != null) {
			generator.stopThread();
			generator = null;
		}
		boolean doCalc = false;
		// The check and the drawing of a stored spectrum both hold ts's monitor. The generator is
		// created only after the monitor is released, signalled through doCalc.
		synchronized (ts) {
			if (ts.getSpectrum(spectrumType) != null) {
				plotExistingSpectrum(ts);
			} else {
				doCalc = true;
			}
		}
		if (doCalc) {
			// The generator receives both plots. The returned instance is kept so later navigation
			// or closing can stop it.
			generator = MSGenerator.getInstance(ts, spectrumType, true, true, rmsPlot, prbPlot);
		}
	}
	
	/** Place static (old) graph for current file on the plot. */
	void displayFile() {
		// Unlike processFile, this never starts a calculation. A series with no stored spectrum
		// for the current type leaves both plots empty.
		if (ts == null) {
			fileNameText.setText("");
		} else {
			fileNameText.setText(ts.getDataFile().getName());
			plotExistingSpectrum(ts);
		}
	}
	
	/**
	 * Respond to user controls
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		Object source = evt.getSource();
		
		// This is not an else-branch: after refreshing from the series' own event, the command
		// checks below still run on the same event.
		if (source == ts ) {
			MSGenerator.convertCurrentSegments(ts);
			displayFile();
			checkButtons();
		}
		
		if (source == spectrumTypeComboBox) {
			SpectrumType oldType = spectrumType;
			switch(spectrumTypeComboBox.getSelectedIndex()) {
			case 0: spectrumType = SpectrumType.FORWARD_OPTIMAL_SLOW; break;
			case 1: spectrumType = SpectrumType.FORWARD_OPTIMAL_FAST; break;
			case 2: spectrumType = SpectrumType.REVERSE_OPTIMAL_SLOW; break;
			case 3: spectrumType = SpectrumType.REVERSE_OPTIMAL_FAST; break;
			case 4: spectrumType = SpectrumType.REVERSE_MULTISTEP_SLOW; break;
			case 5: spectrumType = SpectrumType.REVERSE_MULTISTEP_FAST; break;
			case 6: spectrumType = SpectrumType.RANDOM; break;
			}
			// Only a real change of type stops the running generator; reselecting the same entry
			// leaves it running.
			if (generator != null) {
				if (oldType != spectrumType) {
					generator.stopThread();
					generator = null;
				}
			}
			checkButtons();
			displayFile();
			updateSegments();
		} else if (command.equals("next file")) {
			if (generator != null) {
				generator.stopThread();
				generator = null;
			}
			// Relies on checkButtons having disabled Next at the last index, so the increment
			// stays inside the list; Previous is guarded the same way at index 0.
			ts = data.trackingData.get(++file_index);
			
			checkButtons();
			displayFile();
			updateSegments();			
		} else if (command.equals("previous file")) {
			if (generator != null) {
				generator.stopThread();
				generator = null;
			}
			ts = data.trackingData.get(--file_index);
			
			checkButtons();
			displayFile();
			updateSegments();			
		} else if (command.equals("file")) {
			String fileName = fileNameText.getText();
			// Entering the current file's name does nothing. Otherwise the first series whose name
			// matches exactly is selected. With no match, ts and file_index stay as they were,
			// although any generator has already been stopped.
			if (ts != null && fileName.equals(ts.getDataFile().getName())) {
				return;
			}
			if (generator != null) {
				generator.stopThread();
				generator = null;
			}
			int numFiles = data.trackingData.size();
			for (int i = 0; i < numFiles; i++) {
				TrackingSeries series = data.trackingData.get(i);
				if (fileName.compareTo(series.getDataFile().getName()) == 0) {
					file_index = i;
					ts = series;
					
					checkButtons();
					displayFile();
					updateSegments();

					break;
				}
			}
		} else if (command.equals("generate spectrum")) {
			if (file_index >= 0) {
				// Re-reads the entry at file_index so the calculation uses the list's current
				// series.
				ts = data.trackingData.get(file_index);
			
				checkButtons();
				processFile();
			}
		} else if (command.equals("Data Changed")) {
			// Re-syncs the index after the list changed. For example, ts at index 3 with an
			// earlier entry removed gives 2. If ts is gone, file_index becomes -1 and ts becomes
			// null. Without a current series, the first entry, if any, is selected.
			if (ts != null) {
				file_index = data.trackingData.indexOf(ts);
				if (file_index == -1) {
					ts = null;
				}
			} else {
				if (data.trackingData.size() > 0) {
					file_index = 0;
					ts = data.trackingData.get(0);
				}
			}

			checkButtons();
			displayFile();
		} else if(command.equals("show segments")) {
			// A second click while the segments window exists does nothing.
			if(segmentsWindow == null) {
				segmentsWindow = new SegmentsWindow(ts,spectrumType,rmsPlot,prbPlot,this);
			}
		}
	}

	/**
	 * Used for selection of plot type
	 */
	public void itemStateChanged(ItemEvent e) {
		ItemSelectable is = e.getItemSelectable();
		int stateChange = e.getStateChange();

		if (is == rmsPlotButton) {
			// The button group also sends DESELECTED to the other radio button; reacting only to
			// SELECTED makes each swap happen once. validate() re-lays out graphPanel after its
			// child changes.
			if (stateChange == ItemEvent.SELECTED) {
				graphPanel.remove(prbPlot);
				graphPanel.add(rmsPlot);
				validate();
				rmsPlot.repaint();
			}
		} else if (is == probabilityPlotButton) {
			if (stateChange == ItemEvent.SELECTED) {
				graphPanel.remove(rmsPlot);
				graphPanel.add(prbPlot);
				validate();
				prbPlot.repaint();
			}
		}
	}

	/**
	 * Ensures that the Previous and Next buttons are only active
	 * when appropriate.
	 */
	private void checkButtons() {
		// For example, with 3 files, index 2 disables Next and index 0 disables Previous. With no
		// files, index -1 disables both.
		nextButton.setEnabled(file_index < data.trackingData.size() - 1);
		prevButton.setEnabled(file_index > 0);
		generateSpectrumButton.setEnabled(ts != null);
		showSegmentsButton.setEnabled(ts != null);
		if (ts == null) {
			showSegmentsButton.setEnabled(false);
		} else {
			// Overrides the setting made just above: Segments is enabled only when the spectrum
			// for the current type exists and has segments.
			MultiscaleSpectrum ms = ts.getSpectrum(spectrumType);
			showSegmentsButton.setEnabled(ms != null && ms.haveSegments());
		}
	}

	/**
	 * Clean up connections with other windows and controlling threads
	 */
	private void closeWindow(WindowEvent evt) {
		if (generator != null) {
			generator.stopThread();
			generator = null;
		}
		if (segmentsWindow != null) {
			// The segments window is closed together with this one.
			segmentsWindow.closePlot(new WindowEvent(segmentsWindow,0));
		}
        Marathon.unregisterListener(this);
		dispose();
	}
	
	private void plotExistingSpectrum(TrackingSeries ts) {
		rmsPlot.clear();
		prbPlot.clear();
		MultiscaleSpectrum spectrum = ts.getSpectrum(spectrumType);
		if (spectrum == null) {
			return;
		}
		for (MSPoint point : spectrum.spectrum()) {
			// Distances are scaled by 1e9 to match the nm axis label. Each spectrum point adds one
			// value to each of the three data sets.
			rmsPlot.addPoint(RMS_ID, point.nSegments, point.rmsDistance * 1e9);
			prbPlot.addPoint(PRB_FULL_ID, point.nSegments, point.prbFull);
			prbPlot.addPoint(PRB_NP_ID, point.nSegments, point.prbNoPrior);
		}
		// The current point is drawn again in the highlighted "Segments" data set (ID 0) of both
		// plots.
		MSPoint point = spectrum.currentSpectrumPoint;
		if (point != null) {
			rmsPlot.addPoint(SEGMENTS_ID, point.nSegments, point.rmsDistance * 1e9);
			prbPlot.addPoint(SEGMENTS_ID, point.nSegments, point.prbFull);
		}
	}
	
	private void updateSegments() {
		if(segmentsWindow != null) {
			// The segments window follows the new file or type, or closes when no file is selected
			// or no spectrum exists for it.
			if (ts != null && ts.getSpectrum(spectrumType) != null) {
				segmentsWindow.dataChanged(ts,spectrumType);
			} else {
				segmentsWindow.closePlot(new WindowEvent(segmentsWindow,0));
			}
		}
	}
}

/*
 * Runs one of five analyses on the flop values of the selected tracking series: writing them to a
 * file, drawing a histogram of them, reporting their pooled RMS, or showing each series' RMS as a
 * histogram or a plot. A flop value is a point's hCoordinate, multiplied by 1e9 for display in
 * nanometres. restoreInput loads the settings from Marathon.properties into the fields and
 * widgets, getInput copies the widgets back into the fields before each run, and storeInput saves
 * the fields when the window closes. Every analysis skips series whose haveMT is false and passes
 * the rest through filter, which can keep only points lying inside segments whose velocity falls
 * in a chosen range.
 */
package edu.uci.marathon.gui;

import edu.uci.marathon.DataPoint;
import edu.uci.marathon.EndPoint;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.MessageEngine;
import edu.uci.marathon.SegmentData;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.Utils;
import edu.uci.marathon.plots.Histogram;
import edu.uci.marathon.plots.Plot;
import edu.uci.marathon.plots.PlotDataStyle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FlopAnalyzer extends FlopAnalyzerGuiTemplate
				implements ActionListener, ItemListener
{
	/**
	 * Line width 0 draws the histogram bars with no connecting line; plotStyle below uses width 2
	 * for the per-series RMS plot.
	 */
	public final static PlotDataStyle histogramStyle =
		new PlotDataStyle (Plot.HISTOGRAM_COLOR, 0.0f, PlotDataStyle.CIRCLE);
	public final static PlotDataStyle plotStyle=
		new PlotDataStyle (Plot.HISTOGRAM_COLOR, 2.0f, PlotDataStyle.CIRCLE);

	/**
	 * Task codes are saved to and read from properties as plain integers, so changing these values
	 * breaks settings that were stored earlier.
	 */
	final static int SAVE_TO_FILE = 1;
	final static int PLOT_DISTRIBUTION = 2;
	final static int COMPUTE_RMS = 3;
	final static int RMS_DISTRIBUTION = 4;
	final static int RMS_PLOT = 5;

	private int task;
	/**
	 * Stored in raw coordinate units. The two velocity fields are shown in their text fields
	 * multiplied by 1e9.
	 */
	private double bin_size;
	private boolean enable_filter;
	private double minimum_velocity;
	private double maximum_velocity;
	/**
	 * Only updated when a file is approved in the chooser, and only written to when saveToFile
	 * runs.
	 */
	private File output_file;

	private FileChooserWidget fileWidget;

	public FlopAnalyzer()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		setTitle ("Flop Analysis");
		setSize (500, 300);
		setVisible (true);

		closeButton.addActionListener(this);
		processButton.addActionListener(this);
		saveTimeseriesRadioButton.addItemListener(this);
		getRMSRadioButton.addItemListener(this);
		rmsPlotRadioButton.addItemListener(this);
		plotDistributionRadioButton.addItemListener(this);
		rmsDistributionRadioButton.addItemListener(this);
		filterCheckBox.addItemListener(this);

		DoubleVerifier dv = new DoubleVerifier();
		bin_size_text.setInputVerifier(dv);
		minimum_velocity_text.setInputVerifier(dv);
		maximum_velocity_text.setInputVerifier(dv);

		restoreInput();

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				closeWindow();
			}
		});

		// The file chooser is built lazily on first save by openFileDialog.
		fileWidget = null;
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		Object source = e.getSource();

		if (cmd == "close")
		{
			closeWindow ();
		}
		else if (cmd == "process")
		{
			try
			{
				// Any parse failure in the text fields ends up here, so no analysis runs on
				// half-read input.
				getInput();
			}
			catch (Exception ex)
			{
				MessageEngine.newMessage ("An error has occured. Please check the input.",
							  JOptionPane.ERROR_MESSAGE,
							  "Error");
				return;
			}

			// The selection is read fresh on every run, and an empty selection ends the run
			// without any message.
			List selected = Marathon.getSelected();

			if (selected.isEmpty()) return;

			switch (task)
			{
				case SAVE_TO_FILE:
					// Saving happens in two steps: this only shows the chooser, and saveToFile
					// runs later, when the chooser fires APPROVE_SELECTION.
					openFileDialog ();
					break;

				case PLOT_DISTRIBUTION:
					flopDistribution(selected);
					break;

				case COMPUTE_RMS:
					computeRMS (selected);
					break;

				case RMS_DISTRIBUTION:
					rmsDistributionPlot (selected, true, false);
					break;

				case RMS_PLOT:
					rmsDistributionPlot (selected, false, true);
					break;

				default:
					MessageEngine.newMessage ("Congradulations! You have found a bug in the program.",
								  JOptionPane.WARNING_MESSAGE,
								  "Congradulations!");
			}
		}
		else if (fileWidget != null &&
			 source == fileWidget.file_chooser)
		{
			if (cmd == JFileChooser.APPROVE_SELECTION)
			{
				fileWidget.setVisible(false);
				// The approved file is kept in output_file, so storeInput remembers it and the
				// next chooser opens in its directory.
				output_file = ((JFileChooser) source).getSelectedFile();

				List selected = Marathon.getSelected();

				if (selected.isEmpty()) return;

				try
				{
					saveToFile (selected);
				}
				catch (Exception ex)
				{
					MessageEngine.newMessage("An error was incountered in saving the file. Please check the filename.",
								 JOptionPane.ERROR_MESSAGE,
								 "ERROR");
				}
			}
			else if(cmd == JFileChooser.CANCEL_SELECTION)
			{
				fileWidget.setVisible(false);
			}
		}
	}

	private void closeWindow ()
	{
		// Settings are saved on close rather than after each run, so a closed window keeps the
		// values from the last getInput.
		storeInput();
		setVisible (false);
	}

	public void itemStateChanged(ItemEvent e)
	{
		ItemSelectable source = e.getItemSelectable();
		int state = e.getStateChange();

		if (source == filterCheckBox)
		{
			if (state == ItemEvent.DESELECTED)
			{
				velocityFilterLabel.setEnabled (false);
				minimumVelocityLabel.setEnabled (false);
				minimum_velocity_text.setEnabled (false);
				maximumVelocityLabel.setEnabled (false);
				maximum_velocity_text.setEnabled (false);
			}
			else if (state == ItemEvent.SELECTED)
			{
				velocityFilterLabel.setEnabled (true);
				minimumVelocityLabel.setEnabled (true);
				minimum_velocity_text.setEnabled (true);
				maximumVelocityLabel.setEnabled (true);
				maximum_velocity_text.setEnabled (true);
			}
		}
		else if (source == saveTimeseriesRadioButton ||
			 source == getRMSRadioButton ||
			 source == rmsPlotRadioButton)
		{
			// Only SELECTED events count here; a button being deselected comes with its partner
			// being selected, which is handled by the other branch.
			if (state == ItemEvent.SELECTED)
			{
				bin_size_text.setEnabled (false);
				binSizeLabel.setEnabled (false);
			}
		}
		else if (source == plotDistributionRadioButton ||
			 source == rmsDistributionRadioButton)
		{
			// The bin size matters only for the two histogram tasks, so only they enable its
			// field.
			if (state == ItemEvent.SELECTED)
			{
				bin_size_text.setEnabled (true);
				binSizeLabel.setEnabled (true);
			}
		}
	}

	private void restoreInput()
	{
		Properties p = Marathon.properties;
		// These defaults are set first so that each field has a value even before its property is
		// parsed.
		task = SAVE_TO_FILE;
		bin_size = 5.0;
		enable_filter = false;
		minimum_velocity = -5.0e-6;
		maximum_velocity = 5.0e-6;
		output_file = new File (Marathon.options.cwd.toString() + "/flop.dat");

		try
		{
			// A missing property gives parseInt a null, which throws and falls back to
			// SAVE_TO_FILE.
			task = Integer.parseInt (p.getProperty ("Marathon_Flop_task"));
		}
		catch (Exception ex)
		{
			task = SAVE_TO_FILE;
		}

		try
		{
			bin_size = Double.parseDouble (p.getProperty ("Marathon_Flop_bin_size"));
		}
		catch (Exception ex)
		{
			bin_size = 5.0;
		}

		try
		{
			// parseBoolean returns false for a null or unknown string rather than throwing, so
			// this catch is never reached by a missing key.
			enable_filter = Boolean.parseBoolean (p.getProperty ("Marathon_Flop_enable_filter"));
		}
		catch (Exception ex)
		{
			enable_filter = false;
		}

		try
		{
			minimum_velocity = Double.parseDouble (p.getProperty ("Marathon_Flop_minimum_velocity"));
		}
		catch (Exception ex)
		{
			minimum_velocity = -5.0e-6;
		}

		try
		{
			maximum_velocity = Double.parseDouble (p.getProperty ("Marathon_Flop_maximum_velocity"));
		}
		catch (Exception ex)
		{
			maximum_velocity = 5.0e-6;
		}

		try
		{
			// A missing key yields null, and new File(null) throws a NullPointerException, which
			// selects the default flop.dat in the working directory.
			String file_name = p.getProperty ("Marathon_Flop_output_file");

			output_file = new File (file_name);
		}
		catch (Exception ex)
		{
			output_file = new File (Marathon.options.cwd.toString() + "/flop.dat");
		}

		// Clicking the button both selects it and fires itemStateChanged, so the bin-size field's
		// enabled state matches the task.
		switch (task)
		{
			case SAVE_TO_FILE:
				saveTimeseriesRadioButton.doClick ();
				break;

			case PLOT_DISTRIBUTION:
				plotDistributionRadioButton.doClick ();
				break;

			case COMPUTE_RMS:
				getRMSRadioButton.doClick ();
				break;

			case RMS_PLOT:
				rmsPlotRadioButton.doClick();
				break;

			case RMS_DISTRIBUTION:
			// An unrecognised stored task code selects the RMS-distribution button, even though
			// the field itself keeps that code until getInput runs.
			default:
				rmsDistributionRadioButton.doClick ();
		}

		bin_size_text.setText (Double.toString(bin_size));

		// The box is set to the opposite of the wanted state so that the doClick below toggles it
		// back and fires itemStateChanged, which enables or disables the velocity widgets. For
		// example, enable_filter true sets false, and the click makes it true and enables them.
		if (enable_filter == true)
			filterCheckBox.setSelected (false);
		else
			filterCheckBox.setSelected (true);

		filterCheckBox.doClick ();

		// With the default -5.0e-6 the field shows -5000.0; getInput divides by the same factor.
		minimum_velocity_text.setText (Double.toString (minimum_velocity * 1.0e9));
		maximum_velocity_text.setText (Double.toString (maximum_velocity * 1.0e9));
	}

	private void getInput()
	{
		// If no other button is selected, the task falls through to RMS_PLOT.
		if (saveTimeseriesRadioButton.isSelected ())
			task = SAVE_TO_FILE;
		else if (plotDistributionRadioButton.isSelected ())
			task = PLOT_DISTRIBUTION;
		else if (getRMSRadioButton.isSelected ())
			task = COMPUTE_RMS;
		else if (rmsDistributionRadioButton.isSelected ())
			task = RMS_DISTRIBUTION;
		else
			task = RMS_PLOT;

		// Fields are assigned in order, so if a later parse throws, the task and any earlier
		// fields already hold the new values.
		bin_size = Double.parseDouble (bin_size_text.getText());
		enable_filter = filterCheckBox.isSelected ();
		minimum_velocity = 1.0e-9 * Double.parseDouble (minimum_velocity_text.getText());
		maximum_velocity = 1.0e-9 * Double.parseDouble (maximum_velocity_text.getText());
	}

	private void storeInput()
	{
		String propValue;
		Properties p = Marathon.properties;

		propValue = Integer.toString (task);
		p.setProperty("Marathon_Flop_task", propValue);

		propValue = Double.toString (bin_size);
		p.setProperty("Marathon_Flop_bin_size", propValue);

		propValue = Boolean.toString (enable_filter);
		p.setProperty("Marathon_Flop_enable_filter", propValue);

		// The raw, unscaled velocities are saved, matching the 1e9 scaling that restoreInput
		// applies when it shows them.
		propValue = Double.toString (minimum_velocity);
		p.setProperty("Marathon_Flop_minimum_velocity", propValue);

		propValue = Double.toString (maximum_velocity);
		p.setProperty("Marathon_Flop_maximum_velocity", propValue);

		propValue = output_file.toString();
		p.setProperty("Marathon_Flop_output_file", propValue);
	}

	/**
	 * Pools every kept point of every series into one RMS. For example, points at 3e-9 and 4e-9
	 * give squares 9 and 16 in nm², a mean of 12.5 and an RMS of about 3.54 nm. With no points the
	 * result is 0/0, which is NaN.
	 */
	private void computeRMS (List<TrackingSeries> selected)
	{
		int num_of_samples = 0;
		double rms_flop = 0.0;

		for (TrackingSeries series : selected)
		{
			if (!series.haveMT()) continue;

			List<DataPoint> data = filter(series);

			for (DataPoint d : data)
			{
				// Multiplying by 1e18 squares the 1e9 metre-to-nanometre factor, so the sum is in
				// nm².
				rms_flop += d.hCoordinate * d.hCoordinate * (1.e18);
				++num_of_samples;
			}
		}

		rms_flop /= num_of_samples;
		rms_flop = Math.sqrt (rms_flop);

		// The count given is all selected series, including those skipped for lacking haveMT.
		String msg = new String ("Analyzed " + selected.size() + " files containig ");
		msg += new String (num_of_samples + " data points.\n");
		msg += new String ("RMS value of flop is " + Utils.formatDouble (rms_flop, 2) + " nm");

		MessageEngine.newMessage (msg, JOptionPane.INFORMATION_MESSAGE, "RMS");
	}

	/**
	 * The frame is shown before the points are added, and the RMS title and bin width are set
	 * last, once every value is in.
	 */
	private void flopDistribution (List<TrackingSeries> selected)
	{
		int num_of_samples = 0;
		double rms_flop = 0.0;
		Histogram graphWidget = new Histogram ();
		JFrame f = new JFrame ("Distribution of Fluctuations");
		f.setDefaultCloseOperation (JFrame.DISPOSE_ON_CLOSE);

		f.setMinimumSize (new Dimension(400, 400));
		f.setPreferredSize (new Dimension(800, 600));
		f.getContentPane().add (graphWidget, BorderLayout.CENTER);
		f.pack();

		graphWidget.setBinWidth (bin_size);
		graphWidget.addDataSet ("Distribution of Flop values", histogramStyle);
		graphWidget.setXLabel ("flop (distance from a datapoing to the microtubule) [nm]");

		f.setVisible (true);

		for (TrackingSeries series : selected)
		{
			if (!series.haveMT()) continue;

			List<DataPoint> data = filter(series);

			for (DataPoint d : data)
			{
				graphWidget.addPoint (0, d.hCoordinate * 1e9);
				//Collect values for RMS calculation
				rms_flop += d.hCoordinate * d.hCoordinate * (1.e18);
				++num_of_samples;
			}
		}

		rms_flop /= num_of_samples;
		rms_flop = Math.sqrt (rms_flop);

		graphWidget.setTitle("RMS of flop = " + Utils.formatDouble(rms_flop, 2) + " nm");
		graphWidget.setBinWidth (bin_size);
	}

	/**
	 * Computes one RMS per series, from that series' own points, and adds it to the histogram, the
	 * plot, or both, depending on the two flags. Only one of the two is placed in the frame, and
	 * the histogram wins when both flags are set.
	 */
	private void rmsDistributionPlot (List<TrackingSeries> selected, boolean show_histogram, boolean show_plot)
	{
		Histogram graphWidget = new Histogram ();
		graphWidget.setBinWidth (bin_size);
		graphWidget.setTitle ("RMS  of Flop");
		graphWidget.addDataSet ("RMS  of Flop", histogramStyle);
		graphWidget.setXLabel ("RMS  of flop [nm]");

		Plot plot = new Plot ();
		plot.setTitle ("RMS  of Flop");
		plot.addDataSet ("RMS  of Flop", plotStyle);
		plot.setYLabel ("RMS  of flop [nm]");
		plot.setXLabel ("Tracking Series ID");
		int counter = 0;

		for (TrackingSeries series : selected)
		{
			// The counter moves before the haveMT check, so a series' x position is its place in
			// the selection even when earlier series are skipped.
			++counter;
			int num_samples = 0;
			double rms_value = 0.0;

			if (!series.haveMT())
				continue;

			List<DataPoint> data = filter(series);

			for (DataPoint d : data)
			{
				rms_value += d.hCoordinate * d.hCoordinate * (1.e18);
				++num_samples;
			}


			// Series with no kept points add nothing, which avoids a 0/0 value.
			if (num_samples > 0)
			{
				rms_value /= num_samples;
				rms_value = Math.sqrt (rms_value);

				if (show_histogram) graphWidget.addPoint (0, rms_value);
				if (show_plot) plot.addPoint (0, counter, rms_value);
			}
		}

		JFrame f = new JFrame ("RMS of Flop");
		f.setDefaultCloseOperation (JFrame.DISPOSE_ON_CLOSE);
		f.setMinimumSize (new Dimension(400, 400));
		f.setPreferredSize (new Dimension(800, 600));

		if (show_histogram)
		{
			graphWidget.setBinWidth(bin_size);
			f.getContentPane().add (graphWidget, BorderLayout.CENTER);
		}
		else if (show_plot)
		{
			f.getContentPane().add (plot, BorderLayout.CENTER);
		}

		f.pack();
		f.setVisible (true);
	}

	private void saveToFile (List<TrackingSeries> selected) throws IOException
	{
		File parent_directory = output_file.getParentFile();

		// Missing parent directories are created first so that a new path chosen in the dialog can
		// be written.
		if (parent_directory != null && !parent_directory.exists())
			parent_directory.mkdirs();

		output_file.createNewFile();
		// Writes one flop value in nanometres per line, series after series, with no separators or
		// headers.
		PrintWriter writer = new PrintWriter (new BufferedWriter (new FileWriter (output_file)));

		try
		{
			for (TrackingSeries series : selected)
			{
				if (!series.haveMT()) continue;

				List<DataPoint> data = filter(series);

				for (DataPoint d : data)
					writer.println (d.hCoordinate * 1.0e9);
			}
		}
		finally
		{
			writer.close();
		}
		// PrintWriter keeps write errors to itself, so a file cut short must be reported here.
		if (writer.checkError()) throw new IOException ("could not write " + output_file);
	}

	private void openFileDialog()
	{
		// The chooser is created and given this listener only once, so later saves reuse it
		// without adding a duplicate listener.
		if (fileWidget == null)
		{
			fileWidget = new FileChooserWidget (output_file.getParentFile());
			fileWidget.setTitle("Choose a file");
			fileWidget.file_chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileWidget.file_chooser.setMultiSelectionEnabled(false);
			fileWidget.file_chooser.addActionListener(this);
		}

		// Rescanning lets files written by an earlier save appear in the list.
		fileWidget.file_chooser.rescanCurrentDirectory();
		fileWidget.setVisible(true);
	}

	/**
	 * With filtering off, returns all tracking data. With it on, keeps only points whose time lies
	 * between the ends of a segment whose velocity is in [minimum_velocity, maximum_velocity]. A
	 * series without segments yields nothing. The scan relies on both the points and the endpoints
	 * being in increasing time order.
	 */
	private List<DataPoint> filter(TrackingSeries series)
	{
		if (enable_filter == false)
		{
			return series.getTrackingData();
		}

		if (series.haveSegments() == false)
		{
			return Collections.emptyList();
		}

		List<DataPoint> filtered_data = new ArrayList<DataPoint>();
		List<DataPoint> data = series.getTrackingData();
		int data_size = data.size();

		if (data_size == 0)
			return filtered_data;

		int data_index = 0;
		SegmentData segments = series.getSegments();
		// n endpoints make n-1 segments, each from endpoint i to endpoint i+1.
		int segments_size = segments.endPoints.size() - 1;

		for (int i = 0; i < segments_size; ++i)
		{
			EndPoint ep1 = segments.endPoints.get(i);
			EndPoint ep2 = segments.endPoints.get(i + 1);
			// Velocity is the change in lCoordinate over the change in time. For example, 0 to
			// 2e-8 over 10 time units gives 2e-9, inside the default range of ±5e-6.
			double velocity = (ep2.lCoordinate - ep1.lCoordinate) / (ep2.time - ep1.time);

			if (velocity < minimum_velocity || velocity > maximum_velocity)
				continue;

			// Every point has been taken by an earlier segment, so later segments add nothing.
			if (data_index >= data_size)
				break;

			DataPoint d = data.get (data_index);

			// data_index only moves forward across segments, so a point on a shared endpoint is
			// taken once, by the earlier accepted segment.
			while (d.time <= ep2.time)
			{
				// Points before the segment start are consumed without being kept, which skips the
				// gaps between segments.
				if (d.time >= ep1.time)
					filtered_data.add (d);

				++data_index;

				if (data_index >= data_size)
					break;

				d = data.get (data_index);
			}
		}

		return filtered_data;
	}
}

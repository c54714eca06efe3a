/*
 * Lets the user pick one analysis of how the selected tracking series' data points deviate from
 * straight segments fitted between their endpoints, then runs it when the process button fires.
 * Settings are loaded from Marathon.properties into fields by restoreInput, which also sets the
 * widgets; getInput copies the widgets back into the fields before each run, and storeInput writes
 * the fields back to the properties when the window closes. computeRMS, fluctuationDistribution,
 * rmsDistributionPlot and saveToFile each walk every series with the same two-iterator loop. That
 * loop pairs each data point with the segment whose time span contains it and measures the point's
 * offset from the segment's line. Saving goes through a lazily built file chooser whose approval
 * event comes back to actionPerformed.
 */
package edu.uci.marathon.gui;

import edu.uci.marathon.DataPoint;
import edu.uci.marathon.EndPoint;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.MessageEngine;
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
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Displays tools for the analysis of fluctuations of data points
 * with respect to the fitted curves.
 */

public class FluctuationAnalyzer
  extends FluctuationAnalyzerGuiTemplate
  implements ActionListener, ItemListener
{
  /**
   * Shared by both histograms in this class; plotStyle below is used only for the per-series xy
   * plot.
   */
  public static final PlotDataStyle histogramStyle =
    new PlotDataStyle(Plot.HISTOGRAM_COLOR, 0.0f, PlotDataStyle.CIRCLE);
  public static final PlotDataStyle plotStyle = 
    new PlotDataStyle(Plot.HISTOGRAM_COLOR, 2.0f, PlotDataStyle.CIRCLE);

  /**
   * Saves fluctuation data to a file.
   */
  static final int SAVE_TO_FILE = 1;
  /**
   * Plots a distribution of fluctuations of all tracking series.
   */
  static final int PLOT_DISTRIBUTION = 2;
  /**
   * Calculates the RMS of fluctuations for all tracking series.
   */
  static final int COMPUTE_RMS = 3;
  /**
   * Plots the distribution of the RMS of fluctuations of all tracking series.
   */
  static final int RMS_DISTRIBUTION = 4;
  /**
   * Plots the RMS of fluctuations of all tracking series.
   */
  static final int RMS_PLOT = 5;

  /**
   * The selected task. Any of the values defined above.
   */
  private int task;
  /**
   * The bin size of the histogram.
   */
  private double bin_size;
  /**
   * Whether the filter has been enabled. If enabled, the endpoints,
   * that have the velocity value outside of certain range,
   * will be left out of the analysis.
   */
  private boolean enable_filter;
  /**
   * The minimum velocity as used by the filter.
   */
  private double minimum_velocity;
  /**
   * The maximum velocity as used by the filter.
   */
  private double maximum_velocity;
  /**
   * The output file to save the data set.
   */
  File output_file;
  /**
   * Built on the first save request by openFileDialog and reused afterwards; it stays null until
   * then, which is why actionPerformed tests it before comparing event sources.
   */
  private FileChooserWidget file_widget;

  public FluctuationAnalyzer()
  {
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.setTitle("Fluctuation Analysis");
    this.setSize(500, 300);
    this.setVisible(true);

    // Listeners are attached before restoreInput runs because restoreInput clicks buttons
    // programmatically, and those clicks must reach itemStateChanged so the bin size and velocity
    // widgets start enabled or disabled to match the restored task and filter.
    closeButton.addActionListener(this);
    processButton.addActionListener(this);

    saveTimeseriesRadioButton.addItemListener(this);
    getRMSRadioButton.addItemListener(this);
    rmsPlotRadioButton.addItemListener(this);
    plotDistributionRadioButton.addItemListener(this);
    rmsDistributionRadioButton.addItemListener(this);
    filterCheckBox.addItemListener(this);

    DoubleVerifier double_verifier = new DoubleVerifier();
    bin_size_text.setInputVerifier(double_verifier);
    minimum_velocity_text.setInputVerifier(double_verifier);
    maximum_velocity_text.setInputVerifier(double_verifier);

    restoreInput();

    addWindowListener (new WindowAdapter()
      {
        public void windowClosing (WindowEvent e)
        {
          closeWindow();
        }
      }
    );

    file_widget = null;

  }

  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    Object source = event.getSource();

    if (command == "close")
    {
      closeWindow();
    }
    else if (command == "process")
    {
      try
      {
        // Parsing failures from any of the number fields land here; fields copied before the
        // failing one keep their new values, and no analysis is run.
        getInput();
      }
      catch (Exception e)
      {
        MessageEngine.newMessage(
          "An error has occured. Please check the input.",
          JOptionPane.ERROR_MESSAGE,
          "Error"
        );
        return;
      }

      // The analyses read the current selection from Marathon at the moment of processing; with
      // nothing selected the button does nothing, not even for the save task.
      List series = Marathon.getSelected();
      if (series.isEmpty()) return;

      switch (task)
      {
        case SAVE_TO_FILE :
          // Saving is two-step: this only shows the chooser, and the file is written when the
          // chooser's approve event comes back through the branch below.
          openFileDialog();
          break;
        case PLOT_DISTRIBUTION :
          fluctuationDistribution(series);
          break;
        case COMPUTE_RMS :
          computeRMS(series);
          break;
        case RMS_DISTRIBUTION :
          rmsDistributionPlot(series, true, false);
          break;
        case RMS_PLOT :
          rmsDistributionPlot(series, false, true);
          break;
        default :
          MessageEngine.newMessage(
            "Congradulations! You have found a bug in the program.",
            JOptionPane.WARNING_MESSAGE,
            "Congradulations!"
          );
      }

    }
    else if (file_widget != null && source == file_widget.file_chooser)
    {
      // Events from the file chooser arrive here because openFileDialog registers this object as
      // its listener; the selection becomes output_file before writing, so storeInput remembers it
      // even if writing fails.
      if (command == JFileChooser.APPROVE_SELECTION)
      {
        file_widget.setVisible(false);
        output_file = file_widget.file_chooser.getSelectedFile();

        // The selection is read again here rather than reused from the process click, so it
        // reflects whatever is selected when the user approves.
        List series = Marathon.getSelected();
        if (series.isEmpty()) return;

        try
        {
          saveToFile(series);
        }
        catch (Exception e)
        {
          MessageEngine.newMessage(
            "An error was incountered in saving the file."
              + " Please check the filename.",
            JOptionPane.ERROR_MESSAGE,
            "ERROR"
          );
        }
      }
      else if (command == JFileChooser.CANCEL_SELECTION)
      {
        file_widget.setVisible(false);
      }
    }
  }

  private void closeWindow()
  {
    // storeInput saves the fields, which change only in getInput, so widget edits never followed
    // by a process click are not remembered.
    storeInput();
    setVisible(false);
  }

  public void itemStateChanged(ItemEvent event)
  {
    ItemSelectable item = event.getItemSelectable();
    int state = event.getStateChange();

    // The velocity bounds only matter when the filter is on, so their labels and fields follow the
    // checkbox state.
    if (item == filterCheckBox)
    {
      if (state == ItemEvent.DESELECTED)
      {
        velocityFilterLabel.setEnabled(false);
        minimumVelocityLabel.setEnabled(false);
        minimum_velocity_text.setEnabled(false);

        maximumVelocityLabel.setEnabled(false);
        maximum_velocity_text.setEnabled(false);
      }
      else if (state == ItemEvent.SELECTED)
      {
        velocityFilterLabel.setEnabled(true);
        minimumVelocityLabel.setEnabled(true);
        minimum_velocity_text.setEnabled(true);
        
        maximumVelocityLabel.setEnabled(true);
        maximum_velocity_text.setEnabled(true);
      }
    }
    else if (item == saveTimeseriesRadioButton
             || item == getRMSRadioButton
             || item == rmsPlotRadioButton)
    {
      // Only the two histogram tasks use a bin size, so the other tasks grey it out; deselection
      // events change nothing here.
      if (state == ItemEvent.SELECTED)
      {
        bin_size_text.setEnabled(false);
        binSizeLabel.setEnabled(false);
      }
    }
    else if (item == plotDistributionRadioButton
             || item == rmsDistributionRadioButton)
    {
      if (state == ItemEvent.SELECTED)
      {
        bin_size_text.setEnabled(true);
        binSizeLabel.setEnabled(true);
      }
    }
  }

  /**
   * Sets all the options to the defaults or to those previously used.
   */
  private void restoreInput()
  {
    // find out the default values
    task = SAVE_TO_FILE;
    // Defaults are set first, so any property that is missing or unparsable below falls back to
    // these values.
    bin_size = 5.0;
    enable_filter = false;
    minimum_velocity = -5e-6;
    maximum_velocity =  5e-6;
    output_file = new File(
      Marathon.options.cwd.toString() + "/fluctuations.dat");
    
    // try to read values from the previously saved properties

    try
    {
      // Each property is read in its own try so one bad entry does not reset the others; a missing
      // key gives null, which makes parseInt and parseDouble throw and the catch restore the
      // default.
      task = Integer.parseInt(
        Marathon.properties.getProperty("Marathon_Fluctuations_task"));
    }
    catch (Exception e)
    {
      task = SAVE_TO_FILE;
    }
    try
    {
      bin_size = Double.parseDouble(
        Marathon.properties.getProperty("Marathon_Fluctuations_bin_size"));
    }
    catch (Exception e)
    {
      bin_size = 5.0;
    }
    try
    {
      // Boolean.parseBoolean returns false for null or for any text other than true, so this catch
      // is not what supplies the default here.
      enable_filter = Boolean.parseBoolean(
        Marathon.properties.getProperty(
          "Marathon_Fluctuations_enable_filter"));
    }
    catch (Exception e)
    {
      enable_filter = false;
    }
    try
    {
      minimum_velocity = Double.parseDouble(
        Marathon.properties.getProperty(
          "Marathon_Fluctuations_minimum_velocity"));
    }
    catch (Exception e)
    {
      minimum_velocity = -5e-6;
    }
    try
    {
      maximum_velocity = Double.parseDouble(
        Marathon.properties.getProperty(
          "Marathon_Fluctuations_maximum_velocity"));
    }
    catch (Exception e)
    {
      maximum_velocity = 5e-6;
    }
    try
    {
      String value = Marathon.properties.getProperty(
        "Marathon_Fluctuations_output_file");
      // new File(null) throws, so a missing entry lands in the catch and the default file in the
      // working directory is used.
      output_file = new File(value);
    }
    catch (Exception e)
    {
      output_file = new File(
        Marathon.options.cwd.toString() + "/fluctuations.dat");
    }
   
    // set the selectable objects in accordance with the previous values

    switch (task)
    {
      // doClick selects the button and fires itemStateChanged, which sets the bin size field's
      // enabled state; an unrecognised stored task selects the RMS distribution button.
      case SAVE_TO_FILE :
        saveTimeseriesRadioButton.doClick();
        break;
      case PLOT_DISTRIBUTION :
        plotDistributionRadioButton.doClick();
        break;
      case COMPUTE_RMS :
        getRMSRadioButton.doClick();
        break;
      case RMS_PLOT :
        rmsPlotRadioButton.doClick();
        break;
      case RMS_DISTRIBUTION : default :
        rmsDistributionRadioButton.doClick();
    }

    bin_size_text.setText(Double.toString(bin_size));

    // The checkbox is first set to the opposite state so the following doClick toggles it into the
    // stored state and fires itemStateChanged; for example a stored true sets false, then the
    // click makes it true and enables the velocity widgets.
    if (enable_filter) filterCheckBox.setSelected(false);
    else filterCheckBox.setSelected(true);
    filterCheckBox.doClick();
    
    // Velocities are kept in the fields unscaled but shown scaled by 1e9, the factor also used to
    // turn coordinate differences into nm; the default -5e-6 appears as -5000.0, and getInput
    // multiplies by 1e-9 to undo this.
    minimum_velocity_text.setText(
      Double.toString(minimum_velocity * 1e9));
    maximum_velocity_text.setText(
      Double.toString(maximum_velocity * 1e9));

  }

  /**
   * Processes the input.
   */
  private void getInput()
  {
    // The first selected radio button wins; if none of the first four is selected the task falls
    // through to RMS_PLOT.
    if (saveTimeseriesRadioButton.isSelected())
    {
      task = SAVE_TO_FILE;
    }
    else if (plotDistributionRadioButton.isSelected())
    {
      task = PLOT_DISTRIBUTION;
    }
    else if (getRMSRadioButton.isSelected())
    {
      task = COMPUTE_RMS;
    }
    else if (rmsDistributionRadioButton.isSelected())
    {
      task = RMS_DISTRIBUTION;
    }
    else task = RMS_PLOT;

    // The bin size is parsed even for tasks that do not use it, so a bad value in a disabled field
    // still stops processing.
    bin_size = Double.parseDouble(bin_size_text.getText());
    enable_filter = filterCheckBox.isSelected();
    minimum_velocity = Double.parseDouble(
      minimum_velocity_text.getText()) * 1e-9;
    maximum_velocity = Double.parseDouble(
      maximum_velocity_text.getText()) * 1e-9;

  }

  /**
   * Saves the input into a Properties object named "Marathon.properties".
   */
  private void storeInput()
  {
    String value;

    // Values are stored as plain strings in the form restoreInput parses back; velocities are
    // saved unscaled, not as shown in the text fields.
    value = Integer.toString(task);
    Marathon.properties.setProperty("Marathon_Fluctuations_task", value);

    value = Double.toString(bin_size);
    Marathon.properties.setProperty("Marathon_Fluctuations_bin_size", value);

    value = Boolean.toString(enable_filter);
    Marathon.properties.setProperty(
      "Marathon_Fluctuations_enable_filter", value);

    value = Double.toString(minimum_velocity);
    Marathon.properties.setProperty(
      "Marathon_Fluctuations_minimum_velocity", value);

    value = Double.toString(maximum_velocity);
    Marathon.properties.setProperty(
      "Marathon_Fluctuations_maximum_velocity", value);

    value = output_file.toString();
    Marathon.properties.setProperty(
      "Marathon_Fluctuations_output_file", value);

  }

  /**
   * Pools every counted data point of all selected series into one RMS, and averages segment
   * length and duration over the segments that pass the velocity filter, reporting all three in
   * one message.
   */
  private void computeRMS(List series)
  {
    int data = 0;
    int segment_count = 0;
    double sum_of_squares = 0.0;
    double average_segment_length = 0.0;
    double average_segment_duration = 0.0;

    for ( Iterator it = series.iterator() ; it.hasNext() ; )
    {
      TrackingSeries tracking_series = (TrackingSeries)it.next();
      // Series without fitted segments contribute nothing; the walk below calls next on both
      // iterators unguarded, so it relies on at least one endpoint and one data point existing.
      if (! tracking_series.haveSegments()) continue;

      // The first data point is read before the loops, so the flag tells the inner loop to use the
      // held point instead of advancing; it is set again whenever a point past the current segment
      // is found, so that point starts the next segment instead of being lost.
      boolean use_same_datapoint = true;
      Iterator data_iterator = tracking_series.getTrackingData().iterator();
      Iterator segment_iterator =
        tracking_series.getSegments().endPoints.iterator();

      EndPoint left_endpoint, right_endpoint;

      right_endpoint = (EndPoint)segment_iterator.next();
      DataPoint data_point = (DataPoint)data_iterator.next();

      // Consecutive endpoints form segments: each pass shifts the old right endpoint to the left
      // and reads a new right one, so n endpoints give n-1 segments.
      while (segment_iterator.hasNext())
      {
        left_endpoint = right_endpoint;
        right_endpoint = (EndPoint)segment_iterator.next();

        // only segments passing the velocity filter count towards the averages
        if ( ! enable_filter
             || ( left_endpoint.velocity >= minimum_velocity
                  && left_endpoint.velocity <= maximum_velocity ) )
        {
          segment_count ++;
          double segment_length = right_endpoint.lCoordinate
            - left_endpoint.lCoordinate;
          // Length is taken as an absolute value so segments moving in either direction add
          // positively; duration is left signed.
          if (segment_length < 0.0) segment_length = -segment_length;
          average_segment_length += segment_length;

          average_segment_duration +=
            right_endpoint.time - left_endpoint.time;
        }
        
        // The data iterator is shared across segments and never restarted, so points must be in
        // time order for each to fall into the right segment.
        while (data_iterator.hasNext())
        {
          if (! use_same_datapoint)
          {
            data_point = (DataPoint)data_iterator.next();
          }
          else use_same_datapoint = false;

          double time = data_point.step * tracking_series.
            getMyOptions().time_step;

          // A point later than the segment's right endpoint belongs to a later segment; a point
          // exactly at the endpoint time still counts in this one.
          if (time > right_endpoint.time)
          {
            use_same_datapoint = true;
            break;
          }

          // Points under a filtered-out segment are consumed but not counted, so they are not
          // reconsidered for the next segment.
          if ( enable_filter
               && ( left_endpoint.velocity < minimum_velocity 
                    || left_endpoint.velocity > maximum_velocity ) )
          {
            continue;
          }

          // The fluctuation is the offset, scaled by 1e9 to nm, between the point and the line
          // from the left endpoint at its velocity; e.g. with the left endpoint at 1.000e-6 and
          // time 2.0 and velocity 1e-8, a point at time 2.5 and 1.006e-6 is predicted at 1.005e-6
          // and gives 1.0 nm.
          double fluctuation = 1e9 * (
            data_point.lCoordinate - left_endpoint.lCoordinate
            - left_endpoint.velocity * (time - left_endpoint.time) );
          sum_of_squares += (fluctuation * fluctuation);
          data ++;
        }

      }

    }

    // The guard keeps the averages at 0.0 when no segment passed the filter instead of dividing by
    // zero.
    if (segment_count > 0)
    {
      average_segment_length /= segment_count;
      average_segment_duration /= segment_count;
    }
    double rms = Math.sqrt(sum_of_squares / data);

    // series.size() counts every selected series, including those skipped for having no segments.
    String message = new String(
      "Analyzed " + series.size() + " files containig ");
    message += new String(data + " data points.\n");
    message += new String(
      "RMS value of fluctuations is "
      + Utils.formatDouble(rms, 2) + " nm.\n");
    // Segment length is converted to nm here, while duration is shown in the units of the endpoint
    // times.
    message += new String(
      "Average length of a segment is "
      + Utils.formatDouble(average_segment_length * 1e9, 2) + " nm.\n");
    message += new String(
      "Average durations of a segment is "
      + Utils.formatDouble(average_segment_duration, 2) + " s.");
    MessageEngine.newMessage(message, JOptionPane.INFORMATION_MESSAGE, "RMS");

  }

  /**
   * Draws one histogram of every counted fluctuation from all series and titles it with their
   * pooled RMS; the frame is shown before points are added, and the segment walk matches the one
   * in computeRMS.
   */
  private void fluctuationDistribution(List<TrackingSeries> series_list)
  {
    int data = 0;
    double sum_of_squares = 0.0;
    Histogram plot = new Histogram();
    JFrame frame = new JFrame("Distribution of Fluctuations");
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setMinimumSize(new Dimension(400, 400));
    frame.setPreferredSize(new Dimension(800, 600));
    frame.getContentPane().add(plot, BorderLayout.CENTER);
    frame.pack();
    plot.setBinWidth(bin_size);
    plot.addDataSet("Distribution of Fluctuations", histogramStyle);
    plot.setXLabel("fluctuation (distance from a datapoing to a segement) [nm]");
    frame.setVisible(true);

    for (TrackingSeries tracking_series : series_list)
    {
      if (!tracking_series.haveSegments()) continue;
      
      boolean use_same_datapoint = true;
      Iterator data_iterator = tracking_series.getTrackingData().iterator();
      Iterator segment_iterator =
        tracking_series.getSegments().endPoints.iterator();

      EndPoint left_endpoint, right_endpoint;

      right_endpoint = (EndPoint)segment_iterator.next();
      DataPoint data_point = (DataPoint)data_iterator.next();

      while (segment_iterator.hasNext())
      {
        left_endpoint = right_endpoint;
        right_endpoint = (EndPoint)segment_iterator.next();

        while (data_iterator.hasNext())
        {
	  if (! use_same_datapoint)
          {
            data_point = (DataPoint)data_iterator.next();
          }
          else use_same_datapoint = false;

          double time = data_point.step * tracking_series.
            getMyOptions().time_step;

          if (time > right_endpoint.time)
          {
            use_same_datapoint = true;
            break;
          }

          if ( enable_filter
               && ( left_endpoint.velocity < minimum_velocity 
                    || left_endpoint.velocity > maximum_velocity ) )
          {
            continue;
          }

          double fluctuation = 1e9 * (
            data_point.lCoordinate - left_endpoint.lCoordinate
            - left_endpoint.velocity * (time - left_endpoint.time) );
          plot.addPoint(0, fluctuation);
          sum_of_squares += (fluctuation * fluctuation);
          data ++;

        }

      }

    }

    // The RMS pools all points of all series, so series with more points weigh more;
    // rmsDistributionPlot instead computes one RMS per series.
    double rms = Math.sqrt(sum_of_squares / data);

    plot.setTitle("RMS of fluctuations = "
      + Utils.formatDouble(rms, 2) + " nm");
    plot.setBinWidth(bin_size);

  }

  /**
   * Plots the RMS histogram chart and/or an xy plot.
   * @param series_list A list of {@link TrackingSeries} objects
   *                    to be displayed.
   * @param whether_histogram indicates whether to display the histogram chart
   * @param whether_xyplot indicates whether to display the xy plot
   */
  private void rmsDistributionPlot(
    List<TrackingSeries> series_list,
    boolean whether_histogram,
    boolean whether_xyplot)
  {
    // Both charts are filled in the same pass, though the frame below shows only one of them.
    Histogram histogram = new Histogram();
    histogram.setBinWidth(bin_size);
    histogram.setTitle("RMS  of Fluctuations");
    histogram.addDataSet("RMS  of Fluctuations", histogramStyle);
    histogram.setXLabel("RMS  of fluctuations [nm]");

    Plot xyPlot = new Plot();
    xyPlot.setTitle("RMS  of Fluctuations");
    xyPlot.addDataSet("RMS  of Fluctuations", plotStyle);
    xyPlot.setYLabel("RMS  of fluctuations [nm]");
    xyPlot.setXLabel("Tracking Series ID");

    int series_counter = 0;

    for (TrackingSeries tracking_series : series_list)
    {
      // The counter advances before the segment check, so a skipped series still uses up an x
      // position; x is the 1-based position of the series in the list, e.g. the third series plots
      // at x = 3 even if the second had no segments.
      series_counter ++;

      // Sums restart per series, so each RMS reflects only that series' points.
      int data = 0;
      double sum_of_squares = 0.0;

      if (!tracking_series.haveSegments()) continue;
      
      boolean use_same_datapoint = true;
      Iterator data_iterator = tracking_series.getTrackingData().iterator();
      Iterator segment_iterator =
        tracking_series.getSegments().endPoints.iterator();

      EndPoint left_endpoint, right_endpoint;

      right_endpoint = (EndPoint)segment_iterator.next();
      DataPoint data_point = (DataPoint)data_iterator.next();
      
      while (segment_iterator.hasNext())
      {
        left_endpoint = right_endpoint;
        right_endpoint = (EndPoint)segment_iterator.next();

        while (data_iterator.hasNext())
        {
	  if (! use_same_datapoint)
          {
            data_point = (DataPoint)data_iterator.next();
          }
          else use_same_datapoint = false;

          double time = data_point.step * tracking_series
            .getMyOptions().time_step;
          if (time > right_endpoint.time)
          {
            use_same_datapoint = true;
            break;
          }

          if ( enable_filter
               && ( left_endpoint.velocity < minimum_velocity 
                    || left_endpoint.velocity > maximum_velocity ) )
          {
            continue;
          }

          double fluctuation = 1e9 * (
            data_point.lCoordinate - left_endpoint.lCoordinate
            - left_endpoint.velocity * (time - left_endpoint.time) );
          sum_of_squares += fluctuation * fluctuation;
          ++data;
        }

      }

      // A series whose points were all filtered out, or that had none inside any segment, adds no
      // point to either chart.
      if (data > 0)
      {
        double rms = Math.sqrt(sum_of_squares / data);
        histogram.addPoint(0, rms);
        xyPlot.addPoint(0, series_counter, rms);
      }
    }

    JFrame frame = new JFrame("RMS of Fluctuations");
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setMinimumSize(new Dimension(400, 400));
    frame.setPreferredSize(new Dimension(800, 600));
    // When both flags are true only the histogram is shown; with neither, the frame opens empty.
    if (whether_histogram)
    {
      frame.getContentPane().add(histogram, BorderLayout.CENTER);
      histogram.setBinWidth(bin_size);
    }
    else if (whether_xyplot)
    {
      frame.getContentPane().add(xyPlot, BorderLayout.CENTER);
    }
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Writes each counted fluctuation in nm on its own line, for all series in list order, with no
   * header or separator between series; output_file must already be set, normally by the chooser
   * approval in actionPerformed.
   */
  private void saveToFile(List series_list) throws IOException
  {
    int data = 0;
    
    // Missing parent directories are created first; getParentFile is null for a bare filename,
    // which then resolves against the working directory.
    File file_directory = output_file.getParentFile();
    if ( file_directory != null
         && ! file_directory.exists() )
    {
      file_directory.mkdirs();
    }
    // createNewFile leaves an existing file alone, and the FileWriter below then overwrites its
    // contents.
    output_file.createNewFile();

    PrintWriter output =
      new PrintWriter(
        new BufferedWriter(
          new FileWriter(output_file)));

    for ( Iterator it = series_list.iterator() ; it.hasNext() ; )
    {
      TrackingSeries tracking_series = (TrackingSeries)it.next();
      if (!tracking_series.haveSegments()) continue;
      
      boolean use_same_datapoint = true;
      Iterator data_iterator = tracking_series.getTrackingData().iterator();
      Iterator segment_iterator =
        tracking_series.getSegments().endPoints.iterator();

      EndPoint left_endpoint, right_endpoint;

      right_endpoint = (EndPoint)segment_iterator.next();
      DataPoint data_point = (DataPoint)data_iterator.next();

      while (segment_iterator.hasNext())
      {
        left_endpoint = right_endpoint;
        right_endpoint = (EndPoint)segment_iterator.next();

        while (data_iterator.hasNext())
        {
	  if (! use_same_datapoint)
          {
            data_point = (DataPoint)data_iterator.next();
          }
          else use_same_datapoint = false;

          double time = data_point.step * tracking_series.
            getMyOptions().time_step;

          if (time > right_endpoint.time)
          {
            use_same_datapoint = true;
            break;
          }

          if ( enable_filter
               && ( left_endpoint.velocity < minimum_velocity 
                    || left_endpoint.velocity > maximum_velocity ) )
          {
            continue;
          }

          double fluctuation = 1e9 * (
            data_point.lCoordinate - left_endpoint.lCoordinate
            - left_endpoint.velocity * (time - left_endpoint.time) );
          output.println(fluctuation);
        }

      }

    }

    output.close();
    // PrintWriter keeps write errors to itself, so a file cut short must be reported here.
    if (output.checkError()) throw new IOException("could not write " + output_file);

  }

  private void openFileDialog()
  {
    // The widget is built once, starting in the directory of the last output file, and this object
    // is added as its listener so approve and cancel events reach actionPerformed.
    if (file_widget == null)
    {
      file_widget = new FileChooserWidget(output_file.getParentFile());
      file_widget.setTitle("Choose a file");
      file_widget.file_chooser.setDialogType(JFileChooser.SAVE_DIALOG);
      file_widget.file_chooser.setMultiSelectionEnabled(false);
      file_widget.file_chooser.addActionListener(this);
    }

    // Rescanning on each opening makes files created since the last save show up in the list.
    file_widget.file_chooser.rescanCurrentDirectory();
    file_widget.setVisible(true);
  }

}

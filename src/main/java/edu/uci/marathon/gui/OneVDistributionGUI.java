/*
 * Lets the user choose a velocity, segment-duration or segment-length distribution, a bin count
 * and a velocity-change threshold, then draws a histogram over the selected series that have
 * segments. The constructor loads saved choices from Marathon.properties through restoreState and
 * puts them into the inherited form fields. Pressing Show Distribution reads the form back into
 * the shared options object, saves it with storeState and calls plotDistribution. For duration and
 * length, consecutive end points are merged into one run while their velocity stays within the
 * threshold of the run's first point. Each distribution is built in two passes: the first finds
 * the range that sets the bin width, the second adds the histogram points.
 */
package edu.uci.marathon.gui;

import edu.uci.marathon.EndPoint;
import edu.uci.marathon.Marathon;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.plots.Histogram;
import edu.uci.marathon.plots.Plot;
import edu.uci.marathon.plots.PlotDataStyle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

public class OneVDistributionGUI extends OneVDistributionGUITemplate implements ActionListener {

  /**
   * A single options object serves every Show Distribution press; the constructor fills it from
   * saved properties and actionPerformed overwrites it from the form.
   */
  OneVDistributionOptions options;

  public static final PlotDataStyle plotStyle = new PlotDataStyle(Plot.HISTOGRAM_COLOR, 1.0f, PlotDataStyle.CIRCLE);

  public OneVDistributionGUI() {
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      setTitle("One Variable Distribution");
      setVisible(true);
      number_bins_text.setInputVerifier(new IntegerVerifier(true));
      velocity_change_text.setInputVerifier(new DoubleVerifier(true));
      options = new OneVDistributionOptions();
      restoreState(options);
      velocity_change_text.setText(Double.toString(options.min_difference));
      number_bins_text.setText(Integer.toString(options.n_bins));
      // doClick selects the radio button for the restored type inside its group; a stored type
      // outside 1 to 3 falls back to velocity.
      switch(options.type) {
        case OneVDistributionOptions.VELOCITY_DISTRIBUTION:
          velocityRadioButton.doClick();
          break;
        case OneVDistributionOptions.TIME_DISTRIBUTION:
          timeRadioButton.doClick();
          break;
        case OneVDistributionOptions.LENGTH_DISTRIBUTION:
          lengthRadioButton.doClick();
          break;
        default:
          velocityRadioButton.doClick();
          break;
      }
      closeButton.addActionListener(this);
      showButton.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
  String command = e.getActionCommand();
  // No action command is set on the buttons, so these strings are the button texts set in the
  // template; renaming a button label changes which branch runs.
  if(command == "Close") {
    setVisible(false);
  } else if (command == "Show Distribution") {
    if(velocityRadioButton.isSelected()) {
      options.type = OneVDistributionOptions.VELOCITY_DISTRIBUTION;
    } else if(timeRadioButton.isSelected()) {
      options.type = OneVDistributionOptions.TIME_DISTRIBUTION;
    } else if(lengthRadioButton.isSelected()) {
      options.type = OneVDistributionOptions.LENGTH_DISTRIBUTION;
    } else {
      // When no radio button is selected, nothing is stored or plotted.
      return;
    }
    options.n_bins = Integer.parseInt(number_bins_text.getText());
    options.min_difference = Double.parseDouble(velocity_change_text.getText());
    // A bin count of zero or below is ignored: nothing is stored and no plot opens, which also
    // keeps the bin-width division away from zero.
    if(options.n_bins > 0) {
      storeState(options);
      plotDistribution(options);
    }
  }
}

/**
 * Collects the selected series that have segments, opens an 800x600 frame holding a Histogram,
 * then fills data set 0 for the chosen type.
 */
private void plotDistribution(OneVDistributionOptions options) {
    List selected = Marathon.getSelected();
    List segmentedSeries = new ArrayList(selected.size());

    TrackingSeries series;
    for(Iterator i = selected.iterator(); i.hasNext();) {
      series = (TrackingSeries) (i.next());
      if(series.haveSegments()) {
        segmentedSeries.add(series);
      }
    }

    // The frame is shown before any data is added, so the early returns below leave a labelled
    // window with no points.
    Histogram plot = new Histogram();
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(plot, BorderLayout.CENTER);
    frame.setMinimumSize(new Dimension(400, 400));
    frame.setPreferredSize(new Dimension(800, 600));
    frame.pack();
    frame.setVisible(true);

    plot.setYLabel("frequency");
    double minimum = 0.0;
    double maximum = 0.0;

    // init records whether minimum and maximum hold a real value yet; the first value seeds both.
    boolean init = false;
    if(options.type == OneVDistributionOptions.VELOCITY_DISTRIBUTION) {
      plot.setTitle("Velocity Distribution");
      plot.setXLabel("velocity [nm/s]");
      plot.addDataSet("Segment velocity distribution", plotStyle);
      for(Iterator i = segmentedSeries.iterator(); i.hasNext(); ) {
        series = (TrackingSeries) i.next();
        for(Iterator j = series.getSegments().endPoints.iterator(); j.hasNext(); ) {
          EndPoint point = (EndPoint)j.next();
          // The last end point of each series is left out when finding the velocity range.
          if(j.hasNext()) {
            if(!init) {
              minimum = point.velocity;
              maximum = minimum;
              init = true;
            } else {
              if(point.velocity > maximum)
                maximum = point.velocity;
              if(point.velocity < minimum)
                minimum = point.velocity;
            }
          }
        }
      }
      // This covers both the case with no data (both still 0.0) and the case where every value is
      // the same; either would give a zero bin width.
      if (maximum == minimum) return;
      // Raw velocities are scaled by 1e9 to match the nm/s axis, e.g. minimum 1e-8, maximum 6e-8
      // and 10 bins give (5e-8/10)*1e9 = 5 nm/s per bin.
      plot.setBinWidth(((maximum - minimum)/options.n_bins)*1e9);
      for(Iterator i = segmentedSeries.iterator(); i.hasNext(); ) {
        series = (TrackingSeries) i.next();
        Iterator j = series.getSegments().endPoints.iterator();
        double old_velocity;
        // A value is added only when a later point differs from the run's starting velocity by
        // more than min_difference, and the value added is that starting velocity. With threshold
        // 50 and velocities 10, 12, 80, 81: 12 stays in the run, 80 adds 10 and starts a new run,
        // and 81 stays, so the run at 80 adds nothing.
        EndPoint point = (EndPoint)j.next();
        old_velocity = point.velocity;
        while(j.hasNext()) {
          point = (EndPoint)j.next();
          // min_difference is compared with unscaled velocities, so the default 50.0e-9 matches 50
          // nm/s on the axis.
          if(Math.abs(old_velocity - point.velocity) > options.min_difference) {
            plot.addPoint(0, (old_velocity)*1e9);
            old_velocity = point.velocity;
          }
        }
      }
      plot.setBinWidth(((maximum - minimum)/options.n_bins)*1e9);
    } else if(options.type == OneVDistributionOptions.TIME_DISTRIBUTION) {
      plot.setTitle("Time Distribution");
      plot.setXLabel("duration [s]");
      plot.addDataSet("Segment duration distribution", plotStyle);
      for(Iterator i = segmentedSeries.iterator(); i.hasNext(); ) {
        series = (TrackingSeries) i.next();
        // next() is called twice before any hasNext() check, so each segmented series needs at
        // least two end points here.
        Iterator j = series.getSegments().endPoints.iterator();
        EndPoint point = (EndPoint)j.next();
        double old_time = point.time;
        double old_velocity = point.velocity;
        point = (EndPoint)j.next();
        double velocity = point.velocity;
        double time = point.time;
        // The loaded point is tested only while another point follows, so the run that reaches the
        // last end point is closed after the loop. With threshold 50, the points (t 0, v 10), (2,
        // 10), (5, 80), (9, 80) give 5 - 0 = 5 inside the loop, then 9 - 5 = 4 after it.
        while(j.hasNext()) {
          if(Math.abs(velocity - old_velocity) > options.min_difference) {
            double temp = time - old_time;
            if(!init) {
              minimum = temp;
              maximum = minimum;
              init = true;
            } else {
              if(temp > maximum)
                maximum = temp;
              if(temp < minimum)
                minimum = temp;
            }
            old_velocity = velocity;
            old_time = time;
          }
          point = (EndPoint)j.next();
          velocity = point.velocity;
          time = point.time;
        }
        // The final run always adds its duration, even when no velocity change ends it.
        double temp = time - old_time;
        if(!init) {
          minimum = temp;
          maximum = minimum;
          init = true;
        } else {
          if(temp > maximum)
            maximum = temp;
          if(temp < minimum)
            minimum = temp;
        }
      }
      if (maximum == minimum) return;
      // Durations are already in seconds, so no 1e9 scaling applies here.
      plot.setBinWidth(((maximum - minimum)/options.n_bins));
      // This repeats the run logic of the range pass, so the points added are the same values the
      // bin width came from.
      for(Iterator i = segmentedSeries.iterator(); i.hasNext(); ) {
        series = (TrackingSeries) i.next();
        Iterator j = series.getSegments().endPoints.iterator();
        EndPoint point = (EndPoint)j.next();
        double old_time = point.time;
        double old_velocity = point.velocity;
        point = (EndPoint)j.next();
        double velocity = point.velocity;
        double time = point.time;
        while(j.hasNext()) {
          if(Math.abs(velocity - old_velocity) > options.min_difference) {
            plot.addPoint(0, (time-old_time));
            old_velocity = velocity;
            old_time = time;
          }
          point = (EndPoint)j.next();
          velocity = point.velocity;
          time = point.time;
        }
        plot.addPoint(0, (time-old_time));
      }
      plot.setBinWidth(((maximum - minimum)/options.n_bins));
    } else if(options.type == OneVDistributionOptions.LENGTH_DISTRIBUTION) {
      plot.setTitle("Length Distribution");
      plot.setXLabel("length [nm]");
      plot.addDataSet("Segment length distribution", plotStyle);
      for(Iterator i = segmentedSeries.iterator(); i.hasNext(); ) {
        series = (TrackingSeries) i.next();
        Iterator j = series.getSegments().endPoints.iterator();
        EndPoint point = (EndPoint)j.next();
        // Differences in lCoordinate give run lengths, which are scaled by 1e9 to nm when plotted.
        double old_position = point.lCoordinate;
        double old_velocity = point.velocity;
        point = (EndPoint)j.next();
        double velocity = point.velocity;
        double position = point.lCoordinate;
        while(j.hasNext()) {
          if(Math.abs(velocity - old_velocity) > options.min_difference) {
            double temp = position - old_position;
            if(!init) {
              minimum = temp;
              maximum = minimum;
              init = true;
            } else {
              if(temp > maximum)
                maximum = temp;
              if(temp < minimum)
                minimum = temp;
            }
            old_velocity = velocity;
            old_position = position;
          }
          point = (EndPoint)j.next();
          velocity = point.velocity;
          position = point.lCoordinate;
        }
        double temp = position - old_position;
        if(!init) {
          minimum = temp;
          maximum = minimum;
          init = true;
        } else {
          if(temp > maximum)
            maximum = temp;
          if(temp < minimum)
            minimum = temp;
        }
      }
      if (maximum == minimum) return;
      // The width is scaled like the points below, e.g. lengths from 2e-8 to 1.2e-7 with 10 bins
      // give 1e-7*1e9/10 = 10 nm per bin.
      plot.setBinWidth(((maximum - minimum)*1e9/options.n_bins));
      for(Iterator i = segmentedSeries.iterator(); i.hasNext(); ) {
        series = (TrackingSeries) i.next();
        Iterator j = series.getSegments().endPoints.iterator();
        EndPoint point = (EndPoint)j.next();
        double old_position = point.lCoordinate;
        double old_velocity = point.velocity;
        point = (EndPoint)j.next();
        double velocity = point.velocity;
        double position = point.lCoordinate;
        while(j.hasNext()) {
          if(Math.abs(velocity - old_velocity) > options.min_difference) {
            plot.addPoint(0, (position-old_position)*1e9);
            old_velocity = velocity;
            old_position = position;
          }
          point = (EndPoint)j.next();
          velocity = point.velocity;
          position = point.lCoordinate;
        }
        plot.addPoint(0, (position-old_position)*1e9);
      }
      plot.setBinWidth(((maximum - minimum)*1e9/options.n_bins));
    }
    plot.setVisible(true);
  }

  /**
   * Defaults are written first, then each key is read on its own. If a property is missing or
   * cannot be parsed, the parse throws and only that field goes back to its default. The type is
   * not range-checked here; the constructor's switch handles unknown values.
   */
  private void restoreState(OneVDistributionOptions options) {
    options.type = OneVDistributionOptions.VELOCITY_DISTRIBUTION;
    options.n_bins = 10;
    options.min_difference = 50.0e-9;
    try {
      options.type = Integer.parseInt(Marathon.properties.getProperty("Marathon_OneVDist_type"));
    } catch (Exception e) {
      options.type = OneVDistributionOptions.VELOCITY_DISTRIBUTION;
    }
    try {
      options.n_bins = Integer.parseInt(Marathon.properties.getProperty("Marathon_OneVDist_n_bins"));
    } catch (Exception e) {
      options.n_bins = 10;
    }
    try {
      options.min_difference = Double.parseDouble(Marathon.properties.getProperty("Marathon_OneVDist_min_difference"));
    } catch (Exception e) {
      options.min_difference = 50.0e-9;
    }
  }

  /**
   * Saves the options as strings under the same keys restoreState reads, so the next window opens
   * with these choices; it is reached only with a positive bin count.
   */
  private void storeState(OneVDistributionOptions options) {
    String store;
    store = Integer.toString(options.type);
    Marathon.properties.setProperty("Marathon_OneVDist_type", store);
    store = Integer.toString(options.n_bins);
    Marathon.properties.setProperty("Marathon_OneVDist_n_bins", store);
    store = Double.toString(options.min_difference);
    Marathon.properties.setProperty("Marathon_OneVDist_min_difference", store);
  }

}

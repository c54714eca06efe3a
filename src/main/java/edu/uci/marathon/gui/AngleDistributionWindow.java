package edu.uci.marathon.gui;

import edu.uci.marathon.DataPoint;
import edu.uci.marathon.MainData;
import edu.uci.marathon.TrackingSeries;
import edu.uci.marathon.generators.MSGenerator;
import edu.uci.marathon.plots.Histogram;
import edu.uci.marathon.plots.Plot;
import edu.uci.marathon.plots.PlotDataStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Plots, for one tracking series at a time, a histogram of the directions of motion in the X-Y
 * plane weighted by step length, with single markers for the average direction and, when the
 * series has one, the microtubule direction. The constructor registers three data sets whose order
 * fixes the indices displayFile uses. Buttons and text fields send action commands to
 * actionPerformed, which moves file_index through data.trackingData and redraws, and checkButtons
 * then keeps the navigation buttons within the list's bounds.
 */
public class AngleDistributionWindow extends AngleDistributionWindowTemplate implements ActionListener
{
    Histogram histogram = new Histogram();
    MainData data;
    /**
     * Index into data.trackingData of the series being shown.
     */
    int file_index;
    
    public static final PlotDataStyle mtStyle = new PlotDataStyle( new Color(225,58,26,150),  1.f, PlotDataStyle.CIRCLE  );
    public static final PlotDataStyle averageStyle = new PlotDataStyle( new Color(48,160,51,150),  1.f, PlotDataStyle.CIRCLE  );
    public static final PlotDataStyle dataStyle = new PlotDataStyle( Plot.HISTOGRAM_COLOR,  1.f, PlotDataStyle.CIRCLE  );
    
    public AngleDistributionWindow( MainData md ) {
        super();
        data = md;
        
        setTitle("Angle Distribution");
        
        graphPanel.setLayout( new BorderLayout() );
        graphPanel.add( histogram );
        
        pack();
        setVisible(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        histogram.setXLabel( "angle from X axis in radians" );
        histogram.setYLabel( "culmulative distance traveled in that direction [nm]" );
        histogram.setTitle( "Distribution of the directions of motion in the X-Y plane" );
        

        // The order here sets the indices used by clear and addPoint in displayFile: 0
        // microtubule, 1 average, 2 tracking data.
        histogram.addDataSet( "Microtubule Direction", mtStyle );
        histogram.addDataSet( "Average Direction", averageStyle );
        histogram.addDataSet( "Tracking Data", dataStyle );
        
        
        
        checkButtons();
        
        prevButton.setActionCommand( "previous file" );
        prevButton.addActionListener( this );
        
        nextButton.setActionCommand( "next file" );
        nextButton.addActionListener( this );
        
        fileNameText.setActionCommand("file");
        fileNameText.addActionListener( this );
        
        binSizeText.setActionCommand("bin size");
        binSizeText.addActionListener( this );
        
        file_index = 0;
        
        binSizeText.setInputVerifier( new DoubleVerifier() );
        binSizeText.setText( "0.05" );
        
        // With an empty series list nothing is drawn and both navigation buttons stay disabled.
        if ( data.trackingData.size() > 0 ) {
            TrackingSeries series = data.trackingData.get(0);
            displayFile( series );
        }
    }
    
    
    void displayFile( TrackingSeries series ) {
        if ( series == null )
            return;
        final double defBin = 0.05;
        
        
        double binSize;
        // Text that does not parse falls back to 0.05.
        try {
           binSize = Double.parseDouble( binSizeText.getText() );
        } catch ( Exception e ) {
           binSize = defBin;  
        }
        
        // Bins span the shifted angle range 0 to PI; with binSize 0.05, (int)(62.83) + 1 gives 63
        // bins, and the extra bin keeps an angle of exactly +PI/2 (index 62) in range.
        final int N = (int) ( Math.PI / binSize ) + 1;
        
        double[] dist = new double[N];
        for( int i = 0; i < N; i++ ) {
            dist[i] = 0;
        }
            
        histogram.clear( 0 );
        histogram.clear( 1 );
        histogram.clear( 2 );
        
        // parse the file if the data is not there
        if ( ! MSGenerator.getTrackingData( series ) ) {
            return;
        }
        
        DataPoint prev = null;
        
        double sinSum = 0, cosSum = 0;
        
        // Each step runs between consecutive points; the first point only seeds prev.
        for( DataPoint p : series.getTrackingData() ) {
            if ( prev == null ) {
                prev = p;
                continue;
            }
            
            double x = (p.xCoordinate - prev.xCoordinate) * series.getMyOptions().x_resolution;
            double y = (p.yCoordinate - prev.yCoordinate) * series.getMyOptions().y_resolution;
            
            double r = Math.sqrt( x*x + y*y );
            double angle;
            
            // atan folds each direction into -PI/2 to PI/2, so opposite directions share a bin; a
            // step with no movement gets PI/2 and r = 0 but still adds to the direction sums.
            if ( x == 0 ) 
                angle = Math.PI/2;
            else
                angle = Math.atan( y/x );
            
            // Adding PI/2 maps the angle onto 0 to PI; for example -PI/4 with binSize 0.05 gives
            // 0.785 / 0.05 = 15.7, so bin 15.
            dist[ (int) ( ( angle + Math.PI/2 ) / binSize) ] += r;
            
            // The average direction comes from summed unit vectors of the doubled angle, so that
            // folded angles near +PI/2 and -PI/2 add up instead of cancelling.
            sinSum += Math.sin( 2*angle );
            cosSum += Math.cos( 2*angle );
            
            prev = p;
        }
        
        // Halving atan2 undoes the doubling; angles PI/2 - 0.1 and -PI/2 + 0.1 double to PI - 0.2
        // and -PI + 0.2, the sines cancel, atan2 gives PI and the result is PI/2. With no steps
        // both sums are 0 and the result is 0.
        double averageDirection = Math.atan2( sinSum, cosSum ) / 2;
        
        histogram.setBinWidth(binSize);
        int maxT = 0;
        // Empty bins are skipped; each point sits at its bin centre shifted back by PI/2, and maxT
        // keeps the tallest truncated height for the markers.
        for( int i = 0; i < N; i++ ) {
            if ( dist[i] > 0 ) {
                // scale by a factor of 10^9 to show in nanometers
                dist[i] *= 1000000000;
                int d = (int) dist[i];
                if ( d > maxT )
                    maxT = d;
                histogram.addPoint( 2, i * binSize + binSize/2 - Math.PI/2, d );
            }
        }
        
        // Marker heights use maxT so they reach the tallest bar.
        histogram.addPoint( 1, averageDirection, maxT );
        
        if ( series.haveMT() ) {
        	// atan of the microtubule slope a puts its direction in the same range as the data
        	// angles.
        	histogram.addPoint( 0, Math.atan( series.getMT().a ), maxT );
        }
        
        fileNameText.setText( series.getDataFile().getName() );
    }

    /**
     * Next and previous move file_index by one and rely on checkButtons having disabled the button
     * at either end; bin size redraws the current series.
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        
        if ( cmd == "next file" ) {
            TrackingSeries series = data.trackingData.get(++file_index);
            displayFile( series );
        }
        else if ( cmd == "previous file") {
            TrackingSeries series = data.trackingData.get(--file_index);
            displayFile( series );
        }
        else if ( cmd == "file" ) {
            String fileName = fileNameText.getText();
            final int size = data.trackingData.size();
            // A name with no exact match leaves the index and plot unchanged.
            for( int i = 0; i < size; i++ ) {
                TrackingSeries series = data.trackingData.get(i);                
                if ( fileName.compareTo( series.getDataFile().getName() ) == 0 ) {
                    file_index = i;
                    displayFile( series );
                    break;
                }
            }
        } else if ( cmd == "bin size" ) {
            TrackingSeries series = data.trackingData.get(file_index);
            displayFile( series );
        }
                
        checkButtons();
    }
    
    /**
     * Next is enabled only below the last index and previous only above zero.
     */
    private void checkButtons() {
        if ( file_index < data.trackingData.size()-1)
            nextButton.setEnabled(true);
        else
            nextButton.setEnabled(false);
        
        if ( file_index > 0)
            prevButton.setEnabled(true);
        else
            prevButton.setEnabled(false);
    }
}

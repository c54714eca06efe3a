package edu.uci.marathon;

/**
 * 
 * VTPoint class. 
 * Used for describing CVT data points - data points with added velocity 
 *  (at this data point).
 *  
 */



public class VTPoint extends Point {
    
    
    /** Velocity at this point */    
    public double v; 
    
    /** Standard deviation of the velocty at this point */
    public double sv;    
    
    /**
     * Constructs a VTPoint corresponding to (t, x) coordinates.
     * @param t the time
     * @param x coordinate
     */
    public VTPoint(double t, double x) {
        // v and sv stay 0 until set by the caller.
        super(t, x);
    }
    
    
    /**
     * Constructs a VTPoint corresponding to a Point.
     * @param p Point to convert to VTPoint
     */
    public VTPoint(Point p) {
        super(p);
    }
    
}

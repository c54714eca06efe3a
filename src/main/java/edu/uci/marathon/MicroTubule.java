package edu.uci.marathon;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 *
 * MicroTubule holds the properties of a single Microtubule.
 *
 *
 */
public class MicroTubule implements Serializable{
    private static final long serialVersionUID = 1L;

    // line y = a*x + b through the end points
    public final transient double a, b, dx, dy;
    public final double x_b, x_e, y_b, y_e;
    public double distance;
    public double maxDistance;

    MicroTubule(double x_b, double y_b, double x_e, double y_e){
        this.x_b = x_b;
        this.y_b = y_b;
        this.x_e = x_e;
        this.y_e = y_e;

        a = (y_b - y_e)/(x_b - x_e);
        b = y_b - a*x_b;

        double x = x_e - x_b;
        double y = y_e - y_b;
        double d = Math.sqrt(x*x + y*y);

        // unit vector in the direction of the MT
        this.dx = x/d;
        this.dy = y/d;
    }

    // this method is used by the Java serialization tool;
    // it recomputes the transient fields
    private Object readResolve() throws ObjectStreamException {
        // Final fields cannot be set after deserialization, so the constructor rebuilds the
        // object; distance and maxDistance are copied because the constructor leaves them at 0.
        MicroTubule new_mt = new MicroTubule(x_b, y_b, x_e, y_e);
        
        new_mt.distance = distance;
        new_mt.maxDistance = maxDistance;
        
        return new_mt;
    }
}

package edu.uci.marathon;

import java.io.Serializable;

/** Class which contains two doubles x and y. Could be considered vector
 * or point... whatever. It has methods for adding to it, methods for
 * assigning new values (the equals methods) and methods to check
 * if the instance had changed since it's last marking. Use setChanged to 
 * mark it. Starts out as "changed".
 *
 */
public class Point implements Serializable {
    private static final long serialVersionUID = 1L;

    protected double x;
    protected double y;
    /**
     * Transient, so a deserialized Point reads false here, unlike the true that the constructors
     * set.
     */
    protected transient boolean changed=true;
    /** Constructor
     * @param X the x coordinate
     * @param Y the y coordinate
     */
    public Point(double X, double Y) {
        x = X;
        y = Y;
        changed = true;
    }

    /** Constructor for copying
     * @param p the point to copy
     */
    public Point(Point p) {
        x = p.x;
        y = p.y;
        changed = true;
    }

    public String toString() {
        return new String("Point: " + x + "; " + y);
    }

    /** Adds dx to x, and dy to y
     * @param dx added to x
     * @param dy added to y
     */
    public void add(double dx, double dy) {
        x += dx;
        y += dy;
        changed = true;
    }

    /** Adds np to this point
     * @param np the point to add
     */
    public void add(Point np) {
        x += np.x;
        y += np.y;
        changed = true;
    }

    /** Puts x = X and y = Y
     * @param X the new x coordinate
     * @param Y the new y coordinate
     */
    public void equals(double X, double Y) {
        x = X;
        y = Y;
        changed = true;
    }

    /** Puts this point equal np
     * @param np the point whose coordinates are taken
     */
    public void equals(Point np) {
        x = np.x;
        y = np.y;
        changed = true;
    }

    /** 
     * @return the x coordinate
     */
    public double x() {
        return x;
    }

    /** 
     * @return the y coordinate
     */
    public double y() {
        return y;
    }
    
    /**
     * Every mutator sets the flag to true; only setChanged can clear it, so clearing it lets a
     * caller detect later moves.
     */
    public boolean isChanged() {
        return changed;
    }
    
    /** Use to set it if you want to mark it
     * use with true in the end
     * @param mark to mark or not to mark
     */
    public void setChanged(boolean mark) {
        changed=mark;
    }
}

package edu.uci.marathon;

/**
 * The DoublePoint class extends the Point class so that a linked list of
 * points can be created where a move to just one updates the others. It
 * delegates its move methods to the next point in the list before altering
 * itself, and does the same for all equals() methods.
 */
public class DoublePoint extends Point
{
    /**
     * Moves and assignments applied to this point are passed on down the next chain. The chain
     * must not loop back to this point, or the calls recurse without end.
     */
    Point next;

    public DoublePoint (double x, double y)
    {
        super (x,y);
        next = null;
    }

    public DoublePoint (Point p)
    {
        super (p);
        next = null;
    }

    public DoublePoint (double x, double y, Point p)
    {
        super (x, y);
        next = p;
    }

    public DoublePoint (Point p1, Point p2)
    {
        super (p1);
        next = p2;
    }

    /**
     * Add the values of the specified 'x' and 'y' in elementwise fashion.
     */
    @Override
    public void add(double x, double y)
    {
        // Next is updated before this point. For an addition, the order does not change the
        // result.
        if (next != null)
            next.add (x,y);
        super.add(x, y);
    }

    /**
     * Add the coordinates of the specified point to this point.
     */
    @Override
    public void add (Point pt)
    {
        if (next != null)
            next.add (pt);
        super.add (pt);
    }

    /**
     * Assign the specified 'x' and 'y' values to the fields of this point,
     * moving the next point by the same offset.
     */
    @Override
    public void equals (double x, double y)
    {
        if (next != null)
        {
            // The offset must be taken before super.equals changes this.x and this.y; otherwise dx
            // and dy would be zero.
            double dx = x - this.x;
            double dy = y - this.y;
            next.add (dx, dy);
        }
        super.equals (x, y);
    }

    /**
     * Assign <i>this</i> point the coordinates of the specified point,
     * moving the next point by the same offset.
     */
    @Override
    public void equals (Point pt)
    {
        if (next != null)
        {
            double dx = pt.x() - this.x;
            double dy = pt.y() - this.y;
            next.add (dx, dy);
        }
        super.equals (pt);
    }

}

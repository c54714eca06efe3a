package edu.uci.marathon;

import java.io.Serializable;

/**
 * One endpoint of a linear segment, with appropriate information.
 */
public class EndPoint implements Serializable
{
    /**
     * A fixed serial version lets saved EndPoint objects keep loading while the three fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The time of the endpoint.
     */
    public double time;

    /**
     * The 'extended' l coordinate of the endpoint.
     */
    public double lCoordinate;

    /**
     * The velocity of the segment preceding / originating from the endpoint.
     */
    public double velocity;

    public EndPoint(double timeArg, double lArg, double velocityArg)
    {
        time=timeArg;
        lCoordinate=lArg;
        velocity=velocityArg;
    }
}

package edu.uci.marathon;

/**
 * Provides methods for detecting special characteristics of the Time:L
 * tracking data.
 */
class ExtraProcessing
{
    /**
     * The main entry point for the run detection. Does nothing unless run
     * detection is enabled in <tt>getMyOptions().detect_runs</tt>; the
     * threshold is <tt>getMyOptions().pause_velocity_threshold</tt>.
     */
    public static void checkRuns(TrackingSeries tl)
    {
        if(!tl.getMyOptions().detect_runs)
        {
            return;
        }
        getRuns(tl,tl.getMyOptions().pause_velocity_threshold);
    }
    
    /**
     * Classifies the velocity of each segment into just three discrete values:
     * above <tt>t</tt> it is running (1), below <tt>-t</tt> it is backward
     * running (-1), otherwise it is pausing (0). Consecutive segments of the
     * same class are merged by removing the endpoint between them.
     *
     * @param t the threshold to be used for classifying the velocity of the segments.
     * @param tl the tracking series containing the segments
     */
    public static void getRuns(TrackingSeries tl, double t)
    {
        if(!tl.haveSegments())
        {
            return;
        }
        int last_speed=0;
        int glitches=0;
        int speed;
        
        SegmentData residual_data;

        residual_data=tl.getSegments();
        // The size is read again on every pass because removing endpoints shrinks the list. The
        // last endpoint's velocity is never classified.
        for(int i=0;i<tl.getSegments().endPoints.size()-1;++i)
        {
            double velocity=tl.getSegments().endPoints.get(i).velocity;
            if(velocity>t)
            {
                speed=1;
            }
            else
            {
                if(velocity<-t)
                {
                    speed=-1;
                }
                else
                {
                    speed=0;
                }
            }
            if(i>0)
            {
                if(last_speed==speed)
                {
                    // After the removal, index i holds the next endpoint. The decrement makes the
                    // loop examine that index again, still compared with the same last_speed.
                    residual_data.removeEndPoint(i);
                    --i;
                }
            }
            last_speed=speed;
        }
        
        tl.setSegments(residual_data);
        int runs;
        runs=tl.getSegments().endPoints.size()-1;
        Debug.println("Detected "+runs+" runs.");

    }
}

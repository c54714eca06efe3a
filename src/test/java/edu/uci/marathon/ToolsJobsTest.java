package edu.uci.marathon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToolsJobsTest extends MarathonTestCase {

    @Test
    public void processAllFitsTheRuns() throws Exception {
        openProcessed("track1.txt", "track3.txt");
        assertEquals(4, series(0).getSegments().endPoints.size());
        assertEquals(5, series(1).getSegments().endPoints.size());
    }
}

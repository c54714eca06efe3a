/*
 * Checks the Filter menu items, which drop series from the loaded data by their microtubule
 * distance or by fit quality. names lists the remaining file names in list order, so each
 * assertion pins down exactly which series survive. The distance test first computes MT for two
 * tracks and picks a limit between their maxima. The sigma tests rely on averages the program
 * refreshes on its own timer, so they sleep before each filter whose result depends on those
 * averages.
 */
package edu.uci.marathon;

import static org.junit.Assert.assertEquals;

import java.util.stream.Collectors;

import org.junit.Test;

public class FilterJobsTest extends MarathonTestCase {

    static String names() {
        // Joined with single spaces in list order, so a wrong survivor and a wrong order both fail
        // the comparison.
        return Marathon.data.trackingData.stream().map(ts -> ts.getDataFile().getName()).collect(Collectors.joining(" "));
    }

    @Test
    public void absoluteDistanceComparesTheLargestH() throws Exception {
        double old = Marathon.options.max_mt_distance;
        try {
            open("track1.txt", "track3.txt");
            click(menu("Tools", "Get MT"));
            waitFor("MT", () -> Marathon.data.trackingData.stream()
                    .allMatch(ts -> ts.getState() == TrackingSeries.State.COMPLETED && ts.haveMT()));
            for (int r = 0; r < 2; r++) {
                double max = 0;
                // maxDistance must equal the largest absolute hCoordinate among the series'
                // points.
                for (DataPoint p : series(r).getTrackingData()) max = Math.max(max, Math.abs(p.hCoordinate));
                assertEquals(max, series(r).getMT().maxDistance, 0);
            }
            // The midpoint lies strictly between the two maxima whenever they differ, so exactly
            // one series passes. The expected survivor, track1, is the one with the smaller
            // maximum.
            double limit = (series(0).getMT().maxDistance + series(1).getMT().maxDistance) / 2;
            ToolsJobsTest.answer(menu("Filter", "MT: Absolute Distance"), "Distance to Microtubule", Double.toString(limit));
            // The entered limit is also stored as the global option, so the finally block must
            // restore it.
            assertEquals(limit, Marathon.options.max_mt_distance, 0);
            assertEquals("track1.txt", names());
            assertEquals(1, table().getRowCount());
        } finally {
            Marathon.options.max_mt_distance = old;
        }
    }

    @Test
    public void sigmaFiltersRemoveRowsAboveTheAverage() throws Exception {
        openProcessed("calib1.txt", "calib2.txt", "track1.txt", "track3.txt");
        Thread.sleep(600); // let the program's own 300 ms refresh compute the averages of all four
        // MT distance: track3 is 1.7 sigma above the average; fit quality: track1 is 1.4 sigma above
        click(menu("Filter", "MT: 2 Sigma Deviation"));
        // Neither 2-sigma filter removes anything, because the largest deviations, 1.7 and 1.4
        // sigma, are both below 2.
        click(menu("Filter", "Fit: 2 Sigma Deviation"));
        assertEquals("calib1.txt calib2.txt track1.txt track3.txt", names());
        // At 1 sigma, track1's 1.4-sigma fit deviation is over the line, so it goes.
        click(menu("Filter", "Fit: 1 Sigma Deviation"));
        assertEquals("calib1.txt calib2.txt track3.txt", names());
        // Waits for the averages to be recomputed over the three remaining series before track3 is
        // judged on MT distance.
        Thread.sleep(600);
        click(menu("Filter", "MT: 1 Sigma Deviation"));
        assertEquals("calib1.txt calib2.txt", names());
        assertEquals(2, table().getRowCount());
    }
}

package edu.uci.marathon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileJobsTest extends MarathonTestCase {

    @Test
    public void openDataAddsInitializedRows() throws Exception {
        open("track1.txt", "track2.txt");
        assertEquals(2, table().getRowCount());
        assertEquals(TrackingSeries.State.INITIALIZED, series(0).getState());
        assertEquals("150", table().getModel().getValueAt(0, 3));
        assertEquals("3.99", table().getModel().getValueAt(1, 4));
    }
}

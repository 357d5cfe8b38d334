/*
 * Checks the records table, EntityList.highScores, and its persistence in record 1 of
 * EntityList.recordStore. The host is started first so that the store is open.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The records table and its RecordStore. */
public class EntityListTest {

    @BeforeClass
    public static void startHost() {
        Host.start();
    }

    @Test
    public void addScoreKeepsTheSevenBestInDescendingOrder() {
        // Seeds the first seven slots in descending order; only those seven are compared.
        System.arraycopy(new int[] {50, 40, 30, 20, 10, 5, 1}, 0, EntityList.highScores, 0, 7);
        // 45 goes in after 50, and the lowest entry, 1, drops off the end.
        EntityList.addScore(45);
        assertArrayEquals(new int[] {50, 45, 40, 30, 20, 10, 5}, Arrays.copyOf(EntityList.highScores, 7));
        // 2 is below the lowest kept score, 5, so the table does not change; 60 then goes to the
        // top and 5 drops off.
        EntityList.addScore(2);
        EntityList.addScore(60);
        assertArrayEquals(new int[] {60, 50, 45, 40, 30, 20, 10}, Arrays.copyOf(EntityList.highScores, 7));
    }

    @Test
    public void unreadableRecordResetsTheTable() throws Exception {
        EntityList.highScores[0] = 77;
        EntityList.saveScores();
        // Three bytes are too short to hold the table, so the load below fails.
        EntityList.recordStore.setRecord(1, new byte[] {1, 2, 3}, 0, 3);
        EntityList.loadScores();
        assertArrayEquals(new int[8], EntityList.highScores);
        assertEquals(1, EntityList.recordStore.getNumRecords());
        // The reset table is written back as 29 bytes: seven 4-byte scores plus the one-byte sound
        // flag (see JobsTest job5).
        assertEquals(29, EntityList.recordStore.getRecordSize(1));
    }
}

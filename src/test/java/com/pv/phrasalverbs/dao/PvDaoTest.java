/*
 * Checks pvDao's queries against the database that MainActivity copies out, after each setup
 * inserts extra rows at chosen ids. The twelve unit queries and their shuffled counterparts are
 * paired by list index and compared with fixed 50-id ranges. The wrong-option query is compared
 * with a window around the asked id. Every query is also checked against close-guard reports.
 */
package com.pv.phrasalverbs.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.pv.phrasalverbs.MainActivity;
import com.pv.phrasalverbs.objects.pv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class PvDaoTest {

    private final pvDao dao = new pvDao();
    private VeriTabaniYardimcisi vt;

    /**
     * Index i here and index i in shuffledUnits must be the same unit, as both tests walk the two
     * lists with one counter.
     */
    private final List<Function<VeriTabaniYardimcisi, ArrayList<pv>>> units = List.of(
            dao::ilkKisimPv, dao::kisim2Pv, dao::kisim3Pv, dao::kisim4Pv, dao::kisim5Pv, dao::kisim6Pv,
            dao::kisim7Pv, dao::kisim8Pv, dao::kisim9Pv, dao::kisim10Pv, dao::kisim11Pv, dao::kisim12Pv);
    private final List<Function<VeriTabaniYardimcisi, ArrayList<pv>>> shuffledUnits = List.of(
            dao::ilkKisimPvKarisikSorular, dao::kisim2PvKarisikSorular, dao::kisim3PvKarisikSorular,
            dao::kisim4PvKarisikSorular, dao::kisim5PvKarisikSorular, dao::kisim6PvKarisikSorular,
            dao::kisim7PvKarisikSorular, dao::kisim8PvKarisikSorular, dao::kisim9PvKarisikSorular,
            dao::kisim10PvKarisikSorular, dao::kisim11PvKarisikSorular, dao::kisim12PvKarisikSorular);

    /**
     * The cards screen copies the database out of the assets. Rows are added at the upper bounds
     * of units, beside the first rows of the next ones (51, 101, ...), and at the ±15 window.
     */
    @Before
    public void openTheCopiedDatabase() {
        // Committed before MainActivity is built, so the activity sets up with part "1" already
        // stored under partName.
        RuntimeEnvironment.getApplication().getSharedPreferences("partName", 0).edit().putString("part", "1").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        vt = new VeriTabaniYardimcisi(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = vt.getWritableDatabase();
        // Worked ids: 0 lies below unit 1's lower bound, and 50, 100, 150, 500, 550 and 560 are
        // unit upper bounds. 561 lies past the last unit. 38 and 68 sit exactly 15 from 53, while
        // 37 and 69 sit one step further out.
        for (int id : new int[] {0, 37, 38, 50, 68, 69, 100, 150, 500, 550, 560, 561}) {
            db.execSQL("INSERT INTO pv VALUES (?, ?, ?, ?)", new Object[] {id, "verb " + id, "meaning", "example"});
        }
    }

    private static Set<Integer> ids(List<pv> rows) {
        Set<Integer> ids = new TreeSet<>();
        for (pv row : rows) {
            ids.add(row.getPv_id());
        }
        // A TreeSet drops repeats, so a set smaller than the list means some pv_id came back
        // twice.
        assertEquals("no row twice", rows.size(), ids.size());
        return ids;
    }

    @Test
    public void unitRangesMeetWithoutGapOrOverlapAndShuffledUnitsHoldTheSameRows() {
        Set<Integer> inUnits = new TreeSet<>();
        for (int unit = 0; unit < 12; unit++) {
            Set<Integer> rows = ids(units.get(unit).apply(vt));
            // Unit 0 has no lower bound, so id 0 belongs to it. Otherwise unit 2, for example,
            // spans 101 to 150, and unit 11 stops at 560 rather than 600.
            int first = unit == 0 ? Integer.MIN_VALUE : unit * 50 + 1;
            int last = unit == 11 ? 560 : unit * 50 + 50;
            for (int id : rows) {
                assertTrue("id " + id + " in unit " + (unit + 1), id >= first && id <= last);
                assertTrue("id " + id + " in one unit only", inUnits.add(id));
            }
            assertEquals(rows, ids(shuffledUnits.get(unit).apply(vt)));
        }
        Set<Integer> all = ids(dao.tumpv(vt));
        // 561 falls in no unit's range, so it is removed before all rows are compared with the
        // union of the units.
        all.remove(561);
        assertEquals(all, inUnits);
    }

    @Test
    public void wrongOptionsComeFromFifteenIdsEitherSideWithoutTheAskedOne() {
        // For 53 the window is 38 to 68: both edges appear, 37 and 69 do not, and 53 itself is
        // left out. For 1 the asked id is missing while 0 below it is present.
        assertEquals(Set.of(38, 50, 51, 52, 54, 55, 68), ids(dao.rasgele3YanlisSecenekGetir(vt, 53)));
        assertEquals(Set.of(0, 2, 3, 4, 5), ids(dao.rasgele3YanlisSecenekGetir(vt, 1)));
    }

    @Test
    public void everyQueryClosesItsCursor() {
        // Clears close-guard reports left over from setup, so only the queries below can add one.
        ShadowCloseGuard.reset();
        for (int unit = 0; unit < 12; unit++) {
            units.get(unit).apply(vt);
            shuffledUnits.get(unit).apply(vt);
        }
        dao.tumpv(vt);
        dao.rasgele3YanlisSecenekGetir(vt, 53);
        assertEquals(List.of(), ShadowCloseGuard.getErrors());
    }
}

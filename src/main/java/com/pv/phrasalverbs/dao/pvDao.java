/*
 * Reads rows of the pv table into pv objects. Every method takes the same path: it opens the
 * database through the passed helper, runs one raw SELECT, and walks the cursor building a pv from
 * the pv_id, pv_kelime, pv_anlami and pv_ornek columns. It then closes the cursor and returns a
 * new ArrayList. The methods differ only in the WHERE range and in whether ORDER BY RANDOM()
 * shuffles the rows. The first section takes every id up to 50, the next ten take bands of 50 ids
 * (51–100 through 501–550), and the last takes 551–560. The class keeps no fields, so calls may
 * come in any order and from any instance.
 */
package com.pv.phrasalverbs.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pv.phrasalverbs.objects.pv;

import java.util.ArrayList;

public class pvDao {
    /**
     * Returns every row of the pv table with no WHERE clause. Without ORDER BY, the row order is
     * whatever SQLite's scan produces, which SQL does not promise.
     */
    public ArrayList<pv> tumpv(VeriTabaniYardimcisi vt) {

        ArrayList <pv> pvArrayList = new ArrayList<>();
        // The database handle is not closed anywhere in this class and stays with the helper; only
        // the cursor is released here.
        SQLiteDatabase db = vt.getWritableDatabase();

        // The null second argument means the SQL has no ? placeholders to bind.
        Cursor c = db.rawQuery("SELECT * FROM pv ",null);

        // A fresh cursor sits before the first row, so the first moveToNext lands on row 0. On an
        // empty table it returns false at once, and the method returns an empty list, never null.
        while (c.moveToNext()){
            // Columns are looked up by name, so the mapping does not depend on the column order
            // SELECT * returns. A missing column gives index -1 and the getter then fails. The
            // argument order here must match the pv constructor: id, kelime, anlami, ornek.
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        // The cursor is closed only after every row has been copied into pv objects, so the
        // returned list no longer depends on it.
        c.close();
        return pvArrayList;
    }

    // yanlış şıklar için verilen pv_id dışındaki, ±15 aralığındaki pv'leri rastgele sırayla getirir
    public ArrayList<pv> rasgele3YanlisSecenekGetir(VeriTabaniYardimcisi vt, int id) {
        // id is an int, so concatenating it into the SQL can only produce a numeric literal. A
        // negative value such as -5 prints as -5, and "-5 +15" still evaluates to 10.
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        // For id = 100 the string becomes "pv_id <=100 +15 AND pv_id >=100 -15"; SQLite adds
        // before it compares, so the band is 85..115 with 100 left out. If the ids in that band
        // are contiguous, that is 30 rows, all returned because there is no LIMIT, in a new random
        // order each call. Near the low end the band is clipped: id = 3 covers -12..18, so only
        // ids 1..18 minus 3 can match, 17 rows at most. The band also crosses section edges: id 50
        // reaches 65.
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id != "+id+" AND pv_id <="+id+" +15 AND pv_id >="+id+" -15" +" ORDER BY RANDOM()",null);
        // Same row-to-pv mapping as tumpv; an id with no neighbours in the band yields an empty
        // list.
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Section one has only an upper bound, pv_id <= 50, so any id at or below 0 would land here
     * together with 1..50. With no ORDER BY, the order is unspecified.
     */
    public ArrayList<pv> ilkKisimPv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id <=50",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));
            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Same WHERE clause as ilkKisimPv, but ORDER BY RANDOM() sorts by a random value drawn per
     * row, so each call gives a new permutation of the same set. Two calls may still match by
     * chance.
     */
    public ArrayList<pv> ilkKisimPvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id <=50 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * A strict > on the lower bound and <= on the upper keep the bands disjoint: id 50 belongs
     * only to section one, and ids 51 and 100 only to this one.
     */
    public ArrayList<pv> kisim2Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >50 AND pv_id <=100",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim2Pv. The WHERE clause must stay identical to it so that the ordered
     * and shuffled lists hold the same rows.
     */
    public ArrayList<pv> kisim2PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >50 AND pv_id <=100 ORDER BY RANDOM()",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 101..150. Each band's lower bound equals the previous band's upper bound, up to 550.
     * Moving one edge means moving its neighbour's as well, or ids end up in a gap or in two
     * sections.
     */
    public ArrayList<pv> kisim3Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >100 AND pv_id <=150",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim3Pv over 101..150; the random order is drawn anew on every call.
     */
    public ArrayList<pv> kisim3PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >100 AND pv_id <=150 ORDER BY RANDOM()",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 151..200, in unspecified order.
     */
    public ArrayList<pv> kisim4Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >150 AND pv_id <=200",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim4Pv over 151..200.
     */
    public ArrayList<pv> kisim4PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >150 AND pv_id <=200 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 201..250, in unspecified order.
     */
    public ArrayList<pv> kisim5Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >200 AND pv_id <=250",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim5Pv over 201..250.
     */
    public ArrayList<pv> kisim5PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >200 AND pv_id <=250 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 251..300, in unspecified order.
     */
    public ArrayList<pv> kisim6Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >250 AND pv_id <=300",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim6Pv over 251..300.
     */
    public ArrayList<pv> kisim6PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >250 AND pv_id <=300 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 301..350, in unspecified order.
     */
    public ArrayList<pv> kisim7Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >300 AND pv_id <=350",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim7Pv over 301..350.
     */
    public ArrayList<pv> kisim7PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >300 AND pv_id <=350 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 351..400, in unspecified order.
     */
    public ArrayList<pv> kisim8Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >350 AND pv_id <=400",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim8Pv over 351..400.
     */
    public ArrayList<pv> kisim8PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >350 AND pv_id <=400 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 401..450, in unspecified order.
     */
    public ArrayList<pv> kisim9Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >400 AND pv_id <=450",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim9Pv over 401..450.
     */
    public ArrayList<pv> kisim9PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >400 AND pv_id <=450 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 451..500, in unspecified order.
     */
    public ArrayList<pv> kisim10Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >450 AND pv_id <=500",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim10Pv over 451..500.
     */
    public ArrayList<pv> kisim10PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >450 AND pv_id <=500 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Band 501..550, the last one 50 ids wide.
     */
    public ArrayList<pv> kisim11Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >500 AND pv_id <=550",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim11Pv over 501..550.
     */
    public ArrayList<pv> kisim11PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >500 AND pv_id <=550 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * The final band is only ten ids wide, 551..560, so this section returns at most 10 rows. An
     * id above 560 would appear in tumpv and in the neighbour query, but in no section.
     */
    public ArrayList<pv> kisim12Pv(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >550 AND pv_id <=560",null);

        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }

    /**
     * Shuffled twin of kisim12Pv. With ten ids at most, no call can return more than 10 distinct
     * rows.
     */
    public ArrayList<pv> kisim12PvKarisikSorular(VeriTabaniYardimcisi vt) {
        ArrayList <pv> pvArrayList = new ArrayList<>();
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM pv WHERE pv_id >550 AND pv_id <=560 ORDER BY RANDOM()",null);
        while (c.moveToNext()){
            pv p = new pv(c.getInt(c.getColumnIndex("pv_id")),
                    c.getString(c.getColumnIndex("pv_kelime")),
                    c.getString(c.getColumnIndex("pv_anlami")),
                    c.getString(c.getColumnIndex("pv_ornek")));

            pvArrayList.add(p);
        }
        c.close();
        return pvArrayList;
    }


}

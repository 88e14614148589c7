package com.pv.phrasalverbs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the phrasal verb database that DatabaseCopyHelper copied out of the assets. The copied
 * table pv is left as it is: nothing is created or upgraded here.
 */
public class VeriTabaniYardimcisi extends SQLiteOpenHelper {

    public static final String VERITABANI_ADI = "phrasalverbs.sqlite";

    public VeriTabaniYardimcisi(Context context) {
        super(context, VERITABANI_ADI, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

package com.pv.phrasalverbs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the phrasal verb database out of the assets to the app's database path on first use, so
 * that VeriTabaniYardimcisi opens it there.
 */
public class DatabaseCopyHelper {

    private final Context context;
    private final File dbFile;

    public DatabaseCopyHelper(Context context) {
        this.context = context;
        this.dbFile = context.getDatabasePath(VeriTabaniYardimcisi.VERITABANI_ADI);
    }

    /**
     * Copies the database only when no file is there yet, so the stored data is never replaced.
     */
    public void createDataBase() throws IOException {
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(VeriTabaniYardimcisi.VERITABANI_ADI);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A partial copy is removed, so that the next start copies the database again.
            dbFile.delete();
            throw e;
        }
    }

    /**
     * Opens the copied database, as a check that it is there, and closes it again: pvDao reads it
     * through VeriTabaniYardimcisi.
     */
    public void openDataBase() {
        SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY).close();
    }
}

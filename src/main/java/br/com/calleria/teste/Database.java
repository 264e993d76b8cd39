/*
 * Opens the SQLite file at a fixed absolute path for the location query, returning null instead
 * when that file is absent.
 */
package br.com.calleria.teste;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class Database {

    public static SQLiteDatabase getDatabase(Context context) {

        SQLiteDatabase database = null;

        File file = new File("/data/data/br.com.calleria.gps/databases/JCOM_GPS.db");

        // The existence check stops openOrCreateDatabase from creating an empty file.
        if (file.exists()) {
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }

        return database;

    }



}

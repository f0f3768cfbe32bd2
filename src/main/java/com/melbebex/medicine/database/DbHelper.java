/*
 * Keeps one shared read-only SQLite handle over a drugs database that is unpacked from a zipped
 * asset. getDatabase reopens the handle when it is null or closed, and before each reopen it runs
 * the copy check. That check unpacks the asset when the file is missing or the version stored in
 * shared preferences is below 20, and it records 20 once the copy finishes. getDatabaseFilePath
 * chooses the file location for every step.
 */
package com.melbebex.medicine.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class DbHelper {
    private static SQLiteDatabase db;

    public static SQLiteDatabase getDatabase(Context context) throws IOException {
        if (db == null || !db.isOpen()) {
            copyDatabaseFromAssets(context);
            Log.d("DBH", "Opening DB");
            db = SQLiteDatabase.openDatabase(getDatabaseFilePath(context), null, SQLiteDatabase.OPEN_READONLY);
        }
        return db;
    }

    private static void unzip(InputStream in, OutputStream out) throws IOException {
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(in));
        try {
            while (zipIn.getNextEntry() != null) {
                // Each entry is streamed into the same out, 1024 bytes at a time, until read
                // signals the end of that entry with -1.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = zipIn.read(buffer)) > -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                zipIn.closeEntry();
            }
        } finally {
            zipIn.close();
        }
        in.close();
    }

    /**
     * Example: ("drugs.drug_id", "firms.firm_name") becomes "drugs.drug_id as _id", which is left
     * as is because it now has an alias, and "firms.firm_name as firms_firm_name". The caller's
     * first element is rewritten in place, and an empty argument list throws
     * ArrayIndexOutOfBoundsException at columns[0].
     */
    public static String[] buildProjection(String... columns) {
        String[] cols = new String[columns.length];
        if (columns[0].toUpperCase().endsWith("ID")) {
            columns[0] = columns[0] + " as _id";
        }
        // Qualified column names get an alias with the dot replaced by an underscore
        for (int i = 0; i < columns.length; i++) {
            cols[i] = columns[i];
            if (cols[i].contains(".") && !cols[i].contains(" as ")) {
                cols[i] = cols[i] + " as " + cols[i].replaceAll("\\.", "_");
            }
        }
        return cols;
    }

    public static void deleteDatabase(Context context) {
        new File(getDatabaseFilePath(context)).delete();
    }

    private static void copyDatabaseFromAssets(Context context) throws IOException {
        File dbFile = new File(getDatabaseFilePath(context));
        boolean needUpdate = false;
        SharedPreferences sp = context.getSharedPreferences("DBH", Context.MODE_PRIVATE);
        if (!dbFile.exists()) {
            Log.d("DBH", "DB doesn't exist");
            needUpdate = true;
            dbFile.getParentFile().mkdirs();
        } else if (sp.getInt("DB_VERSION", 0) < 20) {
            Log.d("DBH", "Forcing updating DB");
            needUpdate = true;
        }
        if (needUpdate) {
            context.sendBroadcast(new Intent("dbh_unpack"));
            Log.d("DBH", "Unpacking DB from assets");
            InputStream in = context.getAssets().open("drugs.zip.amr");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(dbFile);
                unzip(in, fileOutputStream);
            } finally {
                in.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            Log.d("DBH", "Copying complete!");
            // The version is written only after unpacking returns, so an exception along the way
            // keeps the old value and the next open tries again.
            sp.edit().putInt("DB_VERSION", 20).commit();
        }
    }

    private static String getDatabaseFilePath(Context context) {
        File db = context.getDatabasePath("drugs");
        String dbPath = null;
        try {
            // getExternalFilesDir returns null when external storage is unavailable, and the
            // resulting NullPointerException falls back to the internal database path. A
            // NoSuchMethodError falls back to a path built by hand under external storage.
            dbPath = context.getExternalFilesDir(null).getAbsolutePath() + "/";
        } catch (NoSuchMethodError e) {
            dbPath = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/db/";
        } catch (NullPointerException e) {
            return db.getAbsolutePath();
        }
        // When an external location is chosen, any copy at the internal database path is deleted.
        if (db.exists()) db.delete();
        return dbPath + "drugs";
    }
}

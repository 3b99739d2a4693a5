/*
 * Keeps one process-wide SQLite handle for the app's single table of AR image and video download
 * records. initializeInstance must run before getInstance, which otherwise throws. The static
 * helper is built from the first context passed, and later calls to initializeInstance change
 * nothing. Callers pair openDatabase with closeDatabase, and a shared counter makes the first open
 * create the writable connection and the last close release it, so nested users share one
 * connection.
 */
package com.dortetec.controller.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class Database {

    public static final String TAG = "DatabaseHelper";
    public static final String DATABASE_NAME = "DorteTec.db";

    /**
     * Version handed to the helper; raising it makes the helper call onUpgrade with the stored
     * version as oldVersion.
     */
    private static final int DATABASE_VERSION = 1;
    private static final int DATABASE_VERSION_0 = 0;

    /*
    * ar video/image download table details
    */
    public static final String TABLE_NAME_AR_IMAGE_AND_VIDEO_DOWNLOAD = "KodakSmileAR";
    /**
     * ColumnId is an autoincrementing integer key. Every other column is text except
     * DownloadStatus, an integer that is 0 when an insert leaves it out.
     */
    public static final String COLUMN_NAME_ID = "ColumnId";
    public static final String COLUMN_NAME_TARGET_IMAGE_ID = "TargetImageId";
    public static final String COLUMN_NAME_META_DATA_IMAGE_URL = "ImageUrl";
    public static final String COLUMN_NAME_META_DATA_VIDEO_URL = "VideoUrl";
    public static final String COLUMN_NAME_DOWNLOADED_IMAGE_URL = "ImageDownloadedUrl";
    public static final String COLUMN_NAME_DOWNLOADED_VIDEO_URL = "VideoDownloadedUrl";
    public static final String COLUMN_NAME_DOWNLOADED_STATUS = "DownloadStatus";

    /*
    * Create table queries for each tables
    */

    private static final String CREATE_TABLE_AR_IMAGE_AND_VIDEO_DOWNLOAD = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME_AR_IMAGE_AND_VIDEO_DOWNLOAD
            + "("
            + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_NAME_TARGET_IMAGE_ID + " TEXT, "
            + COLUMN_NAME_META_DATA_IMAGE_URL + " TEXT, "
            + COLUMN_NAME_META_DATA_VIDEO_URL + " TEXT, "
            + COLUMN_NAME_DOWNLOADED_IMAGE_URL + " TEXT, "
            + COLUMN_NAME_DOWNLOADED_VIDEO_URL + " TEXT, "
            + COLUMN_NAME_DOWNLOADED_STATUS + " INTEGER DEFAULT 0 )";




    /**
     * Counts openDatabase calls not yet matched by closeDatabase; it changes only inside the
     * synchronized open and close methods.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static Database databaseInstance;
    private Context context;
    private static SQLiteOpenHelper sqliteOpenHelper;
    /**
     * After the last close this still refers to the closed connection, until the next first open
     * replaces it.
     */
    private SQLiteDatabase sqliteDatabase;


    private Database() {

    }

    public static synchronized void initializeInstance(Context context) {
        if(databaseInstance == null) {
            databaseInstance = new Database();
            sqliteOpenHelper = new OpenHelper(context);
        }
    }

    public static synchronized Database getInstance() {

        if (databaseInstance == null) {
            throw new IllegalStateException(Database.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return databaseInstance;
    }

    /***
     * @return: Open read writable database only once.
     */
    public synchronized SQLiteDatabase openDatabase() {

        // Example: two callers open in turn and the counter goes 1 then 2. Only the first call
        // opens a connection, and both get the same object.
        if (mOpenCounter.incrementAndGet() == 1) {

            sqliteDatabase = sqliteOpenHelper.getWritableDatabase();
           // Write-ahead logging lets reads on other threads go on while a write is in progress.
           sqliteDatabase.enableWriteAheadLogging();
        }

        return sqliteDatabase;
    }

    /***
     * Close database only once
     */
    public synchronized void closeDatabase() {

        // Continuing the example, the first close drops the counter to 1 and keeps the connection,
        // and the second drops it to 0 and closes it. Each close must match an earlier open.
        if (mOpenCounter.decrementAndGet() == 0) {
            if(sqliteDatabase != null)
            sqliteDatabase.close();
        }
    }


    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

            // Exceptions are printed and not rethrown, so the helper's open still completes even
            // if the table statement fails.
            try {
                /* create all necessary tables */
                sqLiteDatabase.execSQL(CREATE_TABLE_AR_IMAGE_AND_VIDEO_DOWNLOAD);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

            // Only a database stored at version 0 runs the zero-to-one step; other old versions
            // pass through unchanged.
            if(oldVersion == DATABASE_VERSION_0) {

                upgradeFromZerroToOne(sqLiteDatabase);
            }
        }


        private void upgradeFromZerroToOne(SQLiteDatabase db) {

        }
    }


}

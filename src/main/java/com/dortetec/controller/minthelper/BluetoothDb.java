/*
 * Stores Bluetooth printers as address and name rows in one SQLite table, which SQLiteOpenHelper
 * creates the first time a database is opened. insertBluetoothDevice writes a row, deleteAll
 * empties the table, and getAllBluetoothData turns each row into a FoundBluetooth.
 */
package com.dortetec.controller.minthelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the printer the user chose last (the screens clear the table before each insert), read
 * back at the start of each discovery.
 */
public class BluetoothDb extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "BluetoothDb.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DEVICE = "found_bluetooth";
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_NAME = "name";

    public BluetoothDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The address is the primary key, so the table holds at most one row per device address.
        db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (" + COLUMN_ADDRESS + " TEXT PRIMARY KEY, " + COLUMN_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void insertBluetoothDevice(String address, String name) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ADDRESS, address);
        values.put(COLUMN_NAME, name);
        // CONFLICT_REPLACE makes a second insert of the same address replace the first row:
        // inserting "AA:BB" with name "P1" and then with "P2" leaves one row named "P2" instead of
        // failing on the key.
        getWritableDatabase().insertWithOnConflict(TABLE_DEVICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE_DEVICE, null, null);
    }

    public ArrayList<FoundBluetooth> getAllBluetoothData() {
        ArrayList<FoundBluetooth> list = new ArrayList<>();
        // No ORDER BY is given, so the row order is not fixed; the columns are asked for as
        // address then name, which the indexes 0 and 1 below depend on.
        Cursor cursor = getReadableDatabase().query(TABLE_DEVICE, new String[]{COLUMN_ADDRESS, COLUMN_NAME}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new FoundBluetooth(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closing in finally frees the cursor even when building a FoundBluetooth throws.
            cursor.close();
        }
        return list;
    }
}

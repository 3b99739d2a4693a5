package com.dortetec.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local store of the printers seen (one row per MAC address: print count, firmware and TMD
 * versions, battery level, auto power-off time) and of the awards won by printing. BaseActivity
 * writes it from the printer's replies. Kept in its own file, apart from Database (AR targets).
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DorteTecPrinter.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PRINTER = "printer";
    private static final String COLUMN_MAC = "mac";
    private static final String COLUMN_PRINT_COUNT = "print_count";
    private static final String COLUMN_FIRMWARE = "firmware";
    private static final String COLUMN_TMD = "tmd";
    private static final String COLUMN_BATTERY_LEVEL = "battery_level";
    private static final String COLUMN_AUTO_POWER_OFF = "auto_power_off";

    /**
     * An award row: the print count it was won at, and is_extra = 1 while it is newly won.
     */
    private static final String TABLE_AWARD = "award";
    private static final String COLUMN_REWARD_ID = "reward_id";
    private static final String COLUMN_WON_AT_PRINT_COUNT = "won_at_print_count";
    private static final String COLUMN_IS_EXTRA = "is_extra";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PRINTER + " (" + COLUMN_MAC + " TEXT PRIMARY KEY, "
                + COLUMN_PRINT_COUNT + " TEXT, " + COLUMN_FIRMWARE + " TEXT, " + COLUMN_TMD + " TEXT, "
                + COLUMN_BATTERY_LEVEL + " TEXT, " + COLUMN_AUTO_POWER_OFF + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_AWARD + " (" + COLUMN_REWARD_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_WON_AT_PRINT_COUNT + " INTEGER, " + COLUMN_IS_EXTRA + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void updatePrintCount(String mac, String count) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PRINT_COUNT, count);
        updatePrinter(mac, values);
    }

    public void updateFirmwareAndTMD(String mac, String firmware, String tmd) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FIRMWARE, firmware);
        values.put(COLUMN_TMD, tmd);
        updatePrinter(mac, values);
    }

    public void updateBatteryLevel(String mac, String level) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_BATTERY_LEVEL, level);
        updatePrinter(mac, values);
    }

    public void updateAutoPowerOffTime(String mac, String time) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_AUTO_POWER_OFF, time);
        updatePrinter(mac, values);
    }

    /**
     * Records each reward as won at printCount and marks it newly won. A reward already stored is
     * left as it is.
     */
    public void updateAward(ArrayList<Integer> rewardIds, int printCount) {
        SQLiteDatabase db = getWritableDatabase();
        for (Integer rewardId : rewardIds) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_REWARD_ID, rewardId);
            values.put(COLUMN_WON_AT_PRINT_COUNT, printCount);
            values.put(COLUMN_IS_EXTRA, 1);
            db.insertWithOnConflict(TABLE_AWARD, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Turns the newly won awards into regular ones (on print start and after a sticker upload).
     */
    public void updateSwapExtraAward() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_EXTRA, 0);
        getWritableDatabase().update(TABLE_AWARD, values, COLUMN_IS_EXTRA + " = ?", new String[]{"1"});
    }

    /**
     * Updates the printer's row, creating it on first sight of that MAC address.
     */
    private void updatePrinter(String mac, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE_PRINTER, values, COLUMN_MAC + " = ?", new String[]{mac}) == 0) {
            values.put(COLUMN_MAC, mac);
            db.insert(TABLE_PRINTER, null, values);
        }
    }
}

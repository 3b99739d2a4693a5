/*
 * Exercises the local databases under Robolectric. Database is a singleton that must be
 * initialised with the application before getInstance, and it hands out one SQLiteDatabase that
 * stays open until each openDatabase has been matched by closeDatabase. SqliteHelper is checked
 * separately: its face-cluster table is dropped and rebuilt with no active network, then written
 * and read back.
 */
package com.dortetec.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import com.dortetec.ModelDatabase.SqliteHelper;
import com.dortetec.SetterGetter.ClusterFaceModel;
import com.dortetec.controller.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local AR database: one shared connection, opened and closed by count, with its table's defaults. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void sharedConnectionClosesWithTheLastRelease() {
        // initializeInstance has to run before getInstance, because it gives the singleton its
        // context.
        Database.initializeInstance(RuntimeEnvironment.getApplication());
        Database db = Database.getInstance();
        SQLiteDatabase first = db.openDatabase();
        // A second open returns the same connection object and raises the open count to two.
        assertSame(first, db.openDatabase());
        db.closeDatabase();
        // One open call is still unmatched, so the first close must leave the connection open;
        // only the second close shuts it.
        assertTrue(first.isOpen());
        db.closeDatabase();
        assertFalse(first.isOpen());
    }

    @Test
    public void arRowsReadBackWithDownloadStatusZero() {
        Database.initializeInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase sql = Database.getInstance().openDatabase();
        ContentValues v = new ContentValues();
        // Only the id and the URL are set; the downloaded-status column is left out, so the 0 read
        // back comes from the table's own default.
        v.put(Database.COLUMN_NAME_TARGET_IMAGE_ID, "t1");
        v.put(Database.COLUMN_NAME_META_DATA_VIDEO_URL, "http://example/v.mp4");
        sql.insert(Database.TABLE_NAME_AR_IMAGE_AND_VIDEO_DOWNLOAD, null, v);
        try (Cursor c = sql.query(Database.TABLE_NAME_AR_IMAGE_AND_VIDEO_DOWNLOAD, null,
                Database.COLUMN_NAME_TARGET_IMAGE_ID + "=?", new String[] {"t1"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(Database.COLUMN_NAME_DOWNLOADED_STATUS)));
        }
        // Matches this test's open, so the shared count goes back to zero.
        Database.getInstance().closeDatabase();
    }

    /** Rebuilding the face-cluster table while offline leaves it usable: a cluster added next is read back and counted. */
    @Test
    public void clusterTableRebuiltOfflineKeepsNewClusters() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to anything that checks
        // connectivity.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SqliteHelper helper = SqliteHelper.getInstance(app);
        helper.deleteTableAndrecreate(SqliteHelper.TABLE_FACE_CLUSTER);
        ClusterFaceModel cluster = new ClusterFaceModel();
        cluster.setFaceIdsList("1,2");
        cluster.setImagecount(2);
        helper.addclusterToClusterTable(cluster);
        // One add gives a count of 1, which shows the rebuilt table starts empty.
        assertEquals(1, helper.getClusterCount());
        assertEquals("1,2", helper.getClusterFaces().get(0).getFaceIdsList());
    }
}

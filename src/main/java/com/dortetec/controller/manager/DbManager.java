package com.dortetec.controller.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.easyar.Target;

import com.dortetec.Model.ARImageAndVideoPath;
import com.dortetec.Model.MetaDataResponse;
import com.dortetec.controller.database.Database;
import com.dortetec.controller.exception.DorteTecException;
import com.dortetec.controller.model.ParseManager;
import com.dortetec.controller.util.AppUtil;

import java.util.ArrayList;

/**
 * This manager class contains methods which perform database related operations.
 */
public class DbManager {

    /**
     * This method is used to save meta data into database.
     * @param targetImage - contains target image information used for AR Target
     * */
    public static long AddTargetImageDetails(Target targetImage) throws DorteTecException {
        // Stays 0 when targetImage is null, since nothing is written then. Otherwise it holds the
        // new row id from insert, or the count of changed rows from update.
        long rowId = 0;
        Database database = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            database = Database.getInstance();
            sqLiteDatabase = database.openDatabase();
            // The existence check and the write run inside one transaction, so the
            // update-or-insert choice and the write commit together.
            beginTransaction(sqLiteDatabase);
            if (targetImage != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("TargetImageId", targetImage.uid());

                MetaDataResponse response = ParseManager.prepareWebServiceResponseObject(MetaDataResponse.class, targetImage.meta());

                contentValues.put("ImageUrl", AppUtil.isStringNull(response.getImage_url()));
                contentValues.put("VideoUrl", AppUtil.isStringNull(response.getVideo_url()));
                // Every save resets DownloadStatus to 0, including an update of an existing row,
                // so the row is returned again by getUnDownloadedRecord.
                contentValues.put("DownloadStatus", 0);


                // Updating when the id is already stored keeps saving the same target twice from
                // adding a second row with that TargetImageId.
                boolean doesProductIdExist = doesProductIdExist(targetImage.uid(), sqLiteDatabase, "KodakSmileAR");
                if (doesProductIdExist) {
                    rowId = sqLiteDatabase.update("KodakSmileAR", contentValues,
                            "TargetImageId = ?",
                            new String[] { String.valueOf(targetImage.uid()) });
                } else {
                    rowId = sqLiteDatabase.insert("KodakSmileAR", null, contentValues);
                }

                // This is reached only when nothing threw. On a failure the transaction ends
                // unmarked and its writes are rolled back.
                setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception e) {
            // dispatchExceptionDetails always throws, so the exception leaves this method after
            // the finally block has run.
            ExceptionManager.dispatchExceptionDetails(1242, e.getMessage(), e);
        } finally {
            // The transaction is ended before the database is closed. It commits only if
            // setTransactionSuccessful ran.
            endTransaction(sqLiteDatabase);
            database.closeDatabase();
        }

        return rowId;
    }

    /**
     * This method is used to check product id in database.
     * @param productId     - product id of smile ar detail
     * @param db            - SQLiteDatabase object
     * @param tableName     - name of table
     * @return boolean
     * */
    static private boolean doesProductIdExist(String productId, SQLiteDatabase db, String tableName) throws DorteTecException {

        Cursor cursor = null;
        boolean doesExist = false;

        try {

            // Only the key column is fetched, because only whether any row matches is used.
            cursor = db.query(tableName, new String[]{"TargetImageId"}
                    , "TargetImageId = ?"
                    , new String[]{productId}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                doesExist = true;
            }

        } catch (Exception excep) {
            ExceptionManager.dispatchExceptionDetails(1242, excep.getMessage(), excep);
        } finally {
            // The cursor is closed in finally, so it is released even when the query throws.
            AppUtil.closeCursor(cursor);
        }

        return doesExist;
    }

    /**
     * This method is used to start transaction.
     * @param sqLiteDatabase - SQLiteDatabase object
     * */
    static public void beginTransaction(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            try {
                // A non-exclusive transaction starts in immediate mode, so other connections can
                // still read while this write is open. A failure here is not reported to the
                // caller.
                sqLiteDatabase.beginTransactionNonExclusive();
            } catch (Exception e) {

            }
        }
    }

    /**
     * This method is used to set the status of transaction is Successful.
     * @param sqLiteDatabase - SQLiteDatabase object
     * */
    static public void setTransactionSuccessful(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            try {
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {

            }
        }
    }

    /**
     * This method is used to end transaction.
     * @param sqLiteDatabase - SQLiteDatabase object
     * */
    static public void endTransaction(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            try {
                sqLiteDatabase.endTransaction();
            } catch (Exception e) {

            }
        }
    }

    /**
     * This method is used to get un-downloaded image and video records from database.
     * @return arrayList - contains meta data
     * */
    public static ArrayList<MetaDataResponse> getUnDownloadedRecord() throws DorteTecException {
        // The list is empty, never null, when no row matches. If the query fails, the method
        // throws instead of returning.
        ArrayList<MetaDataResponse> arrayList = new ArrayList<>();
        Cursor cursor = null;
        Database database = null;

        try {
            database = Database.getInstance();
            // Rows with DownloadStatus 0 were saved by AddTargetImageDetails and have no
            // downloaded files yet. updateARImageAndVideoFileUrl sets the status to 1.
            cursor = database.openDatabase().query("KodakSmileAR"
                    , null
                    , "DownloadStatus = ?"
                    , new String[] {String.valueOf(0)}
                    , null, null, null, null);

            // moveToFirst is false for an empty result, so the do-while never reads from an empty
            // cursor.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MetaDataResponse response = prepareMetaDataType(cursor);
                    arrayList.add(response);
                } while (cursor.moveToNext());
            }

        } catch (Exception excep) {
            ExceptionManager.dispatchExceptionDetails(1242, excep.getMessage(), excep);
        } finally {
            AppUtil.closeCursor(cursor);
            database.closeDatabase();
        }

        return arrayList;
    }

    /**
     * This method is used to set all data to meta data object from cursor.
     * @param cursor - contains meta data record
     * @return response - Object of MetaDataResponse
     * */
    private static MetaDataResponse prepareMetaDataType(Cursor cursor) {

        // This reads only the current cursor row. The query must include the TargetImageId,
        // ImageUrl and VideoUrl columns.
        MetaDataResponse response = new MetaDataResponse();

        int imageUrlColIndex = cursor.getColumnIndex("ImageUrl");
        int videoUrlColIndex = cursor.getColumnIndex("VideoUrl");
        int targetImageIdColIndex = cursor.getColumnIndex("TargetImageId");

        String targetImageId = cursor.getString(targetImageIdColIndex);
        String imageUrl = cursor.getString(imageUrlColIndex);
        String videoUrl = cursor.getString(videoUrlColIndex);

        response.setTargetImageId(targetImageId);
        response.setImage_url(imageUrl);
        response.setVideo_url(videoUrl);

        return response;
    }

    /**
     * This method is used to update download image and video url to database .
     * @param targetImageId - id of the target image
     * @param imageDownloadedUrl - filepath of downloaded image
     * @param videoDownloadedUrl - filepath of downloaded video
     *
     * @return long - number of updated rows
     * */
    public static long updateARImageAndVideoFileUrl(String targetImageId, String imageDownloadedUrl, String videoDownloadedUrl) throws DorteTecException {
        Database database = null;
        SQLiteDatabase sqLiteDatabase = null;
        long rowId = 0;

        try {
            database = Database.getInstance();
            sqLiteDatabase = database.openDatabase();
            beginTransaction(sqLiteDatabase);

            ContentValues contentValues = new ContentValues();
            contentValues.put("ImageDownloadedUrl", imageDownloadedUrl);
            contentValues.put("VideoDownloadedUrl", videoDownloadedUrl);
            // Setting 1 removes the row from the results of getUnDownloadedRecord.
            contentValues.put("DownloadStatus", 1);

            // The result is the number of rows changed, which is 0 when no row has this
            // TargetImageId.
            rowId = sqLiteDatabase.update("KodakSmileAR", contentValues,
                    "TargetImageId = ?",
                    new String[]{String.valueOf(targetImageId)});

            setTransactionSuccessful(sqLiteDatabase);

        } catch (Exception excep) {
            ExceptionManager.dispatchExceptionDetails(1010, excep.getMessage(), excep);
        } finally {
            endTransaction(sqLiteDatabase);
            database.closeDatabase();
        }

        return rowId;
    }

    /**
     * This method is used to load image and video url from database .
     * @param targetImageId - id of the target image
     * @param imageAndVideoPathLoadInterface - Callback interface
     * */
    public static void getDownloadedARImageAndVideo(String targetImageId, ImageAndVideoPathLoadInterface imageAndVideoPathLoadInterface) throws DorteTecException {
        ArrayList<ARImageAndVideoPath> imageAndVideoPathArrayList = new ArrayList<>();
        Cursor cursor = null;
        Database database = null;

        try {
            database = Database.getInstance();
            // Rows are matched on TargetImageId, so the list holds every stored row for that
            // target.
            cursor = database.openDatabase().query("KodakSmileAR"
                    , null
                    , "TargetImageId = ?"
                    , new String[]{targetImageId}
                    , null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ARImageAndVideoPath response = prepareDownloadedImageAndVideoType(cursor);
                    imageAndVideoPathArrayList.add(response);

                } while (cursor.moveToNext());
            }
        } catch (Exception excep) {
            ExceptionManager.dispatchExceptionDetails(1242, excep.getMessage(), excep);
        } finally {
            AppUtil.closeCursor(cursor);
            database.closeDatabase();
        }

        // The callback runs on the calling thread after the database is closed. It gets an empty
        // list when nothing matches and is not called when the lookup throws.
        imageAndVideoPathLoadInterface.dbLoaded(imageAndVideoPathArrayList);
    }

    /**
     * This method is used to set all data to meta data object from cursor.
     * @param cursor - contains meta data record
     * @return imageAndVideoPath - Object of ARImageAndVideoPath
     * */
    private static ARImageAndVideoPath prepareDownloadedImageAndVideoType(Cursor cursor) {

        ARImageAndVideoPath imageAndVideoPath = new ARImageAndVideoPath();

        int targetImageIdColIndex = cursor.getColumnIndex("TargetImageId");
        int imageDownloadedUrlColIndex = cursor.getColumnIndex("ImageDownloadedUrl");
        int videoDownloadedUrlColIndex = cursor.getColumnIndex("VideoDownloadedUrl");
        int imageUrlColIndex = cursor.getColumnIndex("ImageUrl");
        int videoUrlColIndex = cursor.getColumnIndex("VideoUrl");

        String targetImageId = cursor.getString(targetImageIdColIndex);
        String imageDownloadedUrl = cursor.getString(imageDownloadedUrlColIndex);
        String videoDownloadedUrl = cursor.getString(videoDownloadedUrlColIndex);
        String imageUrl = cursor.getString(imageUrlColIndex);
        String videoUrl = cursor.getString(videoUrlColIndex);

        imageAndVideoPath.setTargetImageId(targetImageId);
        imageAndVideoPath.setImageDownloadedUrl(imageDownloadedUrl);
        imageAndVideoPath.setVideoDownloadedUrl(videoDownloadedUrl);
        imageAndVideoPath.setImageServerUrl(imageUrl);
        imageAndVideoPath.setVideoServerUrl(videoUrl);

        return imageAndVideoPath;
    }

    /**
     * This callback interface is used to deliver downloaded image and video details from db
     * */
    public interface ImageAndVideoPathLoadInterface {
        void dbLoaded(ArrayList<ARImageAndVideoPath> arImageAndVideoPathArrayList);
    }

    /**
     * This method is used to delete all data of particular image of target.
     * @param productId - id of the target image
     * */
    public static boolean deleteTargetIdData(String productId) {
        Database database = null;
        try {
            database = Database.getInstance();
            SQLiteDatabase sqLiteDatabase = database.openDatabase();
            // This removes every row with this TargetImageId.
            sqLiteDatabase.delete("KodakSmileAR", "TargetImageId = ?", new String[]{String.valueOf(productId)});
            return true;

        } catch (Exception excep) {
            // Failures here are written to the debug log and reported by returning false; they are
            // not rethrown, unlike the other methods in this class.
            Log.d("ERROR : ", String.valueOf(excep.getMessage()), excep);
        } finally {
            database.closeDatabase();
        }

        return false;
    }
}

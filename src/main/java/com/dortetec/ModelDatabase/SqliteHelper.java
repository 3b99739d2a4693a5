/*
 * Keeps the app's photo-analysis data in a local SQLite database with five tables: images with
 * their place names, detected faces, face clusters, object names and locations. A single shared
 * helper from getInstance opens the database. Each data method then gets a readable or writable
 * handle for its call, builds SQL from the column constants, and copies values between cursor rows
 * and the ImageModel, DetectedFaceModel, ClusterFaceModel and LocationModel beans. Most inserts,
 * updates and deletes run in their own transaction and log failures instead of rethrowing them.
 * Integer flags for processing-done and is-new split rows into pending and finished sets, and the
 * count and fetch methods select on those flags.
 */
package com.dortetec.ModelDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.dortetec.SetterGetter.ClusterFaceModel;
import com.dortetec.SetterGetter.DetectedFaceModel;
import com.dortetec.SetterGetter.ImageModel;
import com.dortetec.SetterGetter.LocationModel;
import com.dortetec.SetterGetter.SearchResultModel;
import com.dortetec.controller.manager.DeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper creates the database file on first open and calls onConfigure, then onCreate or
 * onUpgrade, before it hands out a handle. The private constructor means the only way to get an
 * instance is through getInstance.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    /**
     * Tag for all Log.d calls here, except the upload fetch, which logs under an empty tag.
     */
    private static final String TAG = "dbhelper";

    /**
     * The stored version is compared with this value. Raising it makes onUpgrade drop and recreate
     * every table, so all stored rows are lost.
     */
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "SmileDatabase";
    private static final String DATABASE_FILE_PATH = Environment.getExternalStorageDirectory() + "/MyDb/";

    /**
     * Holds the single helper created by getInstance. It stays null until the first call.
     */
    public static SqliteHelper sInstance;

    // Table Name
    public static final String TABLE_ALL_IMAGES = "allImages";
    public static final String TABLE_FACE_DETECTION = "faceDetection";
    public static final String TABLE_FACE_CLUSTER = "facecluster";
    public static final String TABLE_OBJECT = "object";
    public static final String TABLE_LOCATION = "location";

    // location Table Columns names
    public static final String COLUMN_LOCATION_ID = "locationid";
    /**
     * Location columns. Each one has a matching img_loc_ column in the images table, so a
     * LocationModel can be written to either table field by field.
     */
    public static final String COLUMN_LOCATION_COUNTRYNAME = "countryname";
    public static final String COLUMN_LOCATION_COUNTRYCODE = "countrycode";
    public static final String COLUMN_LOCATION_ADMINAREA = "adminarea";
    public static final String COLUMN_LOCATION_SUBADMINAREA = "subadminarea";
    public static final String COLUMN_LOCATION_LOCALITY = "locality";
    public static final String COLUMN_LOCATION_SUBLOCALITY = "sublocality";
    public static final String COLUMN_LOCATION_PREMISES = "premises";

    // Object Table Columns names
    public static final String COLUMN_OBJECT_OBJECT_ID = "objectid";
    public static final String COLUMN_OBJECT_NAME = "objectname";


    // FAce Cluster Table Columns names
    public static final String COLUMN_FACE_CLUSTER_CLUSTER_ID = "clusterid";
    /**
     * Holds free text. Inserts and reads copy it as is; no method here splits it.
     */
    public static final String COLUMN_FACE_CLUSTER_FACE_ID_CSV = "faceid_CSV";
    /**
     * The same column name, isdeleted, is also used in the image and face tables.
     */
    public static final String COLUMN_FACE_CLUSTER_IS_DELETED = "isdeleted";
    public static final String COLUMN_FACE_CLUSTER_CLUSTER_DATA = "clusterdata";
    public static final String COLUMN_FACE_CLUSTER_IMAGE_COUNT = "imagecount";
    public static final String COLUMN_FACE_CLUSTER_OF_CLASS = "ofclass";

    // FAce Detection Table Columns names
    public static final String COLUMN_FACE_DETECTION_FACE_ID = "faceid";
    /**
     * Has the same column name, imageid, as the MediaStore id in the images table, but here it is
     * declared TEXT.
     */
    public static final String COLUMN_FACE_DETECTION_CONTAINER_IMG_ID = "imageid";
    public static final String COLUMN_FACE_DETECTION_IS_DELETED = "isdeleted";
    public static final String COLUMN_FACE_DETECTION_FACE_DATA = "facedata";
    public static final String COLUMN_FACE_DETECTION_OF_CLASS = "ofclass";
    /**
     * Integer flag. The count and fetch methods treat 1 as a newly found face and 0 as one already
     * handled; a NULL value matches neither.
     */
    public static final String COLUMN_FACE_DETECTION_IS_NEW = "face_detect_isnew";
    /**
     * Face image path. It is not set when a face is inserted;
     * updateFaceImgPathInFaceDetectionTable fills it in later.
     */
    public static final String COLUMN_FACE_DETECTION_FACE_LOCATION = "faceimglocation";

    // All Images Table Columns names
    public static final String COLUMN_ALL_IMAGES_ID = "id";
    /**
     * MediaStore id of the image. Update, delete and last-added lookups match on this column, not
     * on the primary key id.
     */
    public static final String COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID = "imageid";
    /**
     * Text that the search methods match with LIKE '%id%', so one row can hold several face ids.
     */
    public static final String COLUMN_ALL_IMAGES_FACE_ID = "faceid";
    public static final String COLUMN_ALL_IMAGES_FACE_COUNT = "facecount";
    /**
     * Text that the search method splits on commas to collect the distinct object names found in
     * the results.
     */
    public static final String COLUMN_ALL_IMAGES_OBJECT_ID = "objectid";
    public static final String COLUMN_ALL_IMAGES_IS_DELETED = "isdeleted";
    public static final String COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE = "locationondevice";
    /**
     * Place-name columns of an image. All are NOT NULL except premises, and the location search
     * compares against six of them.
     */
    public static final String COLUMN_ALL_IMAGES_COUNTRYNAME = "img_loc_countryname";
    public static final String COLUMN_ALL_IMAGES_COUNTRYCODE = "img_loc_countrycode";
    public static final String COLUMN_ALL_IMAGES_ADMINAREA = "img_loc_adminarea";
    public static final String COLUMN_ALL_IMAGES_SUBADMINAREA = "img_loc_subadminarea";
    public static final String COLUMN_ALL_IMAGES_LOCALITY = "img_loc_locality";
    public static final String COLUMN_ALL_IMAGES_SUBLOCALITY = "img_loc_sublocality";
    public static final String COLUMN_ALL_IMAGES_PREMISES = "img_loc_premises";
    /**
     * Integer flag. Rows with 0 are pending and are returned by getAllImageData; rows with 1 are
     * picked up by getDataForUpload.
     */
    public static final String COLUMN_ALL_PROCESSING_DONE = "img_processing_done";

    /**
     * id is INTEGER PRIMARY KEY and so aliases the SQLite rowid. Inserts leave it unset and SQLite
     * assigns the next value. imageid has no UNIQUE constraint, so the same MediaStore id can be
     * stored twice.
     */
    private static String CREATE_IMAGES_TABLE = "CREATE TABLE " + TABLE_ALL_IMAGES + "(" + COLUMN_ALL_IMAGES_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID + " INTEGER ,"
            + COLUMN_ALL_IMAGES_FACE_ID + " TEXT ,"
            + COLUMN_ALL_IMAGES_FACE_COUNT + " INTEGER ,"
            + COLUMN_ALL_IMAGES_OBJECT_ID + " TEXT ,"
            + COLUMN_ALL_IMAGES_IS_DELETED + " INTEGER ,"
            + COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE + " TEXT  NOT NULL ,"
            + COLUMN_ALL_IMAGES_COUNTRYNAME + " TEXT  NOT NULL ,"
            + COLUMN_ALL_IMAGES_COUNTRYCODE + " TEXT  NOT NULL ,"
            + COLUMN_ALL_IMAGES_ADMINAREA + " TEXT  NOT NULL ,"
            + COLUMN_ALL_IMAGES_SUBADMINAREA + " TEXT  NOT NULL ,"
            + COLUMN_ALL_IMAGES_LOCALITY + " TEXT  NOT NULL, "
            + COLUMN_ALL_IMAGES_SUBLOCALITY + " TEXT  NOT NULL, "
            + COLUMN_ALL_IMAGES_PREMISES + " TEXT, "
            + COLUMN_ALL_PROCESSING_DONE +  " INTEGER   "
            + ") ";

    /**
     * faceid aliases the rowid and is assigned on insert. That generated value is what
     * addFaceToFaceDetectionTable returns.
     */
    private static String CREATE_FACE_DETECTION_TABLE = "CREATE TABLE " + TABLE_FACE_DETECTION + "("+  COLUMN_FACE_DETECTION_FACE_ID +" INTEGER PRIMARY KEY,"
            + COLUMN_FACE_DETECTION_CONTAINER_IMG_ID + " TEXT ,"
            + COLUMN_FACE_DETECTION_FACE_DATA + " TEXT ,"
            + COLUMN_FACE_DETECTION_OF_CLASS + " TEXT ,"
            + COLUMN_FACE_DETECTION_IS_DELETED + " INTEGER ,"
            + COLUMN_FACE_DETECTION_FACE_LOCATION + " TEXT ,"
            + COLUMN_FACE_DETECTION_IS_NEW + " INTEGER  "
            + ") ";

    /**
     * clusterid aliases the rowid and is assigned on insert. updateClusterImage uses it to address
     * a cluster.
     */
    private static String CREATE_FACE_CLUSTER_TABLE = "CREATE TABLE " + TABLE_FACE_CLUSTER + "("+  COLUMN_FACE_CLUSTER_CLUSTER_ID +" INTEGER PRIMARY KEY,"
            + COLUMN_FACE_CLUSTER_CLUSTER_DATA + " TEXT ,"
            + COLUMN_FACE_CLUSTER_FACE_ID_CSV + " TEXT ,"
            + COLUMN_FACE_CLUSTER_OF_CLASS + " TEXT ,"
            + COLUMN_FACE_CLUSTER_IS_DELETED + " INTEGER ,"
            + COLUMN_FACE_CLUSTER_IMAGE_COUNT + " INTEGER  "
            + ") ";

    /**
     * The UNIQUE constraint on objectname stops an object name from being stored twice. It is what
     * makes addObjectInObjectTable skip repeated names.
     */
    private static String CREATE_OBJECT_TABLE = "CREATE TABLE " + TABLE_OBJECT + "("+  COLUMN_OBJECT_OBJECT_ID +" INTEGER PRIMARY KEY,"
            + COLUMN_OBJECT_NAME + " TEXT  NOT NULL UNIQUE  "
            + ") ";

    /**
     * Has the same NOT NULL rules as the image location columns, but no uniqueness, so adding the
     * same place twice stores two rows.
     */
    private static String CREATE_LOCATION_TABLE = "CREATE TABLE " + TABLE_LOCATION + "("+  COLUMN_LOCATION_ID +" INTEGER PRIMARY KEY,"
            + COLUMN_LOCATION_COUNTRYNAME + " TEXT  NOT NULL ,"
            + COLUMN_LOCATION_COUNTRYCODE + " TEXT  NOT NULL ,"
            + COLUMN_LOCATION_ADMINAREA + " TEXT  NOT NULL ,"
            + COLUMN_LOCATION_SUBADMINAREA + " TEXT  NOT NULL ,"
            + COLUMN_LOCATION_LOCALITY + " TEXT  NOT NULL, "
            + COLUMN_LOCATION_SUBLOCALITY + " TEXT  NOT NULL, "
            + COLUMN_LOCATION_PREMISES + " TEXT  "
            + ") ";


    /**
     * Passing a null cursor factory makes SQLite use its default cursors.
     */
    private SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The method is synchronized, so two threads calling it at the same moment cannot each create
     * a helper.
     */
    public static synchronized SqliteHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context rather than the caller's context, so the helper does
            // not hold on to a short-lived Activity.
            sInstance = new SqliteHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs each time a connection is opened, before onCreate or onUpgrade.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Turns on foreign-key enforcement for the connection. None of the CREATE statements here
        // declare foreign keys.
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Runs once, only when the database file does not exist yet. It builds all five tables empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_IMAGES_TABLE);
        db.execSQL(CREATE_FACE_DETECTION_TABLE);
        db.execSQL(CREATE_FACE_CLUSTER_TABLE);
        db.execSQL(CREATE_OBJECT_TABLE);
        db.execSQL(CREATE_LOCATION_TABLE);
    }

    /**
     * Drops and recreates all five tables, so every row is lost. It runs on the caller's thread
     * without a transaction. The creation order differs from onCreate, but the result is the same
     * because no table refers to another.
     */
    public void deleteTablesAndRecreate(){
        Log.d(TAG, "dbhelper deleteTables");

        SQLiteDatabase db = this.getWritableDatabase();

        // IF EXISTS keeps the drop from failing when a table is already missing.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALL_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FACE_DETECTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FACE_CLUSTER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OBJECT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);

        // The tables are rebuilt from the same CREATE strings as onCreate, so the schema is
        // identical to a freshly created database.
        db.execSQL(CREATE_LOCATION_TABLE);
        db.execSQL(CREATE_OBJECT_TABLE);
        db.execSQL(CREATE_IMAGES_TABLE);
        db.execSQL(CREATE_FACE_DETECTION_TABLE);
        db.execSQL(CREATE_FACE_CLUSTER_TABLE);

    }

    /**
     * Called when the stored version differs from DATABASE_VERSION. The data is discarded instead
     * of migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only when the versions differ are the tables dropped and rebuilt.
        if (oldVersion != newVersion) {
            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALL_IMAGES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FACE_DETECTION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FACE_CLUSTER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OBJECT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);

            // Create tables again
            onCreate(db);
        }
    }

    /**
     * Returns the row count of the named table. The name goes into the SQL text, so it must be a
     * real table name such as one of the TABLE_ constants. rawQuery runs before the try, so an
     * unknown table throws to the caller instead of giving 0.
     */
    public int getNumRows(String table){

        String countQuery = " select count(*) from "+table;
        countQuery = String.format(countQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            // A count(*) query always returns one row, so this reads the count from column 0.
            if (cursor.moveToFirst()) {
                numRows = cursor.getInt(0);
            }
        } catch (Exception e) {
            numRows = 0;
            Log.d(TAG, "Error while trying to get number of rows in " + table);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return numRows;
    }

    /**
     * Empties one table by dropping and recreating it. The switch compares names case-sensitively
     * against the five constants. Any other name is dropped if such a table exists but is not
     * recreated.
     */
    public void deleteTableAndrecreate(String tableName){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        // Each case recreates the table with its own CREATE statement, so the columns match
        // onCreate.
        switch (tableName){
            case TABLE_ALL_IMAGES:
                db.execSQL(CREATE_IMAGES_TABLE);
                break;
            case TABLE_FACE_DETECTION:
                db.execSQL(CREATE_FACE_DETECTION_TABLE);
                break;
            case TABLE_FACE_CLUSTER:
                db.execSQL(CREATE_FACE_CLUSTER_TABLE);
                break;
            case TABLE_OBJECT:
                db.execSQL(CREATE_OBJECT_TABLE);
                break;
            case TABLE_LOCATION:
                db.execSQL(CREATE_LOCATION_TABLE);
                break;
        }

    }

    /**
     * Inserts one image row. The primary key id is assigned by SQLite, and imageid is the
     * MediaStore id taken from the model.
     */
    public void addImageToImageTable(ImageModel imageModel){

        SQLiteDatabase db = this.getWritableDatabase();
        // The insert runs in its own transaction. If any step throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the insert back.
        db.beginTransaction();
        try{
            ContentValues values = new ContentValues();

            values.put(COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID , imageModel.getImageid());
            values.put(COLUMN_ALL_IMAGES_FACE_ID , imageModel.getFaceid());
            values.put(COLUMN_ALL_IMAGES_FACE_COUNT , imageModel.getFacecount());
            values.put(COLUMN_ALL_IMAGES_OBJECT_ID , imageModel.getObjectid());
            values.put(COLUMN_ALL_IMAGES_IS_DELETED, imageModel.getIsdeleted());
            values.put(COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE, imageModel.getLocationOnDevice());
            values.put(COLUMN_ALL_PROCESSING_DONE, imageModel.getProcessingDone());

            // The model must carry a LocationModel whose six fields other than premises are
            // non-null. A null location, or a null in any NOT NULL column, ends in a logged
            // exception and no stored row.
            LocationModel locationModel = imageModel.getImglocation();
            values.put(COLUMN_ALL_IMAGES_COUNTRYNAME, locationModel.getCountryname());
            values.put(COLUMN_ALL_IMAGES_COUNTRYCODE, locationModel.getCountrycode());
            values.put(COLUMN_ALL_IMAGES_ADMINAREA, locationModel.getAdminarea());
            values.put(COLUMN_ALL_IMAGES_SUBADMINAREA, locationModel.getSubadminarea());
            values.put(COLUMN_ALL_IMAGES_LOCALITY, locationModel.getLocality());
            values.put(COLUMN_ALL_IMAGES_SUBLOCALITY, locationModel.getSublocality());
            values.put(COLUMN_ALL_IMAGES_PREMISES, locationModel.getPremises());

            // insertOrThrow reports a constraint failure as an exception, which the catch below
            // logs.
            db.insertOrThrow(TABLE_ALL_IMAGES, null, values);
            // Marks the transaction for commit. This is reached only when the insert succeeded.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add image to database");
        }
        finally {
            // Ends the transaction whether or not the insert succeeded. It commits only if it was
            // marked successful and otherwise rolls back.
            db.endTransaction();
        }


    }

    /**
     * Stores one object name. Because objectname is UNIQUE, a name already present is not stored
     * again.
     */
    public void addObjectInObjectTable(String name){

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try{

            ContentValues values = new ContentValues();
            values.put(COLUMN_OBJECT_NAME , name);

            // SQLiteDatabase.insert reports a failed insert, such as a duplicate name, by
            // returning -1 instead of throwing. In that case the transaction still commits, with
            // no row added.
            db.insert(TABLE_OBJECT, null, values);
            db.setTransactionSuccessful();
        }
        catch (SQLiteConstraintException e){
            Log.d(TAG, "Error while trying to add object to database");
        }catch (Exception e){

        }
        finally {
            db.endTransaction();
        }
    }


    /**
     * Returns every stored object name in the order SQLite gives. The list is empty, not null,
     * when the table has no rows.
     */
    public List<String> getObjectsListFromObjTable(){
        String selectObjectsQuery = "SELECT * FROM " + TABLE_OBJECT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectObjectsQuery, null);
        List<String> objectsList = new ArrayList<>();
        try {
            // moveToFirst is false on an empty result. The do-while runs only after a first row
            // exists and stops when moveToNext is false.
            if (cursor.moveToFirst()) {
                do {
                    objectsList.add(cursor.getString(cursor.getColumnIndex(COLUMN_OBJECT_NAME)));
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to  fetch Images By FaceIds from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return objectsList;

    }
    /**
     * Inserts one location row. As with images, a null in any field except premises breaks the NOT
     * NULL constraint and the insert is rolled back and logged.
     */
    public void addLocationInLocationTable(LocationModel locationModel){

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try{
            ContentValues values = new ContentValues();
            values.put(COLUMN_LOCATION_COUNTRYNAME, locationModel.getCountryname());
            values.put(COLUMN_LOCATION_COUNTRYCODE, locationModel.getCountrycode());
            values.put(COLUMN_LOCATION_ADMINAREA, locationModel.getAdminarea());
            values.put(COLUMN_LOCATION_SUBADMINAREA, locationModel.getSubadminarea());
            values.put(COLUMN_LOCATION_LOCALITY, locationModel.getLocality());
            values.put(COLUMN_LOCATION_SUBLOCALITY, locationModel.getSublocality());
            values.put(COLUMN_LOCATION_PREMISES, locationModel.getPremises());

            // insertOrThrow makes constraint failures throw, so the catch skips
            // setTransactionSuccessful and the row is not kept.
            db.insertOrThrow(TABLE_LOCATION, null, values);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add image to database");
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Reads all locations and skips any that isEmpty reports as empty. It returns null when the
     * table has no rows, and an empty list when rows exist but all are empty.
     */
    public List<LocationModel> getLocationsListFromLocationTable(){

        String selectLocationQuery = "SELECT * FROM " + TABLE_LOCATION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectLocationQuery, null);
        // Stays null until a first row is found, which is how callers can tell an empty table
        // apart.
        List<LocationModel> locationList = null;
        try {
            if (cursor.moveToFirst()) {
                locationList = new ArrayList<>();
                do {
                    LocationModel location = new LocationModel();

                    location.setLocationid(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
                    location.setCountryname(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_COUNTRYNAME)));
                    location.setCountrycode(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_COUNTRYCODE)));
                    location.setAdminarea(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ADMINAREA)));
                    location.setSubadminarea(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_SUBADMINAREA)));
                    location.setLocality(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_LOCALITY)));
                    location.setSublocality(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_SUBLOCALITY)));
                    location.setPremises(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_PREMISES)));

                    // The model's own isEmpty check decides which rows are left out of the list.
                    if(!location.isEmpty())
                        locationList.add(location);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to fetch location from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return locationList;
    }
    /**
     * Returns the distinct values of one location column. The column name goes directly into the
     * SQL, so it must be one of the COLUMN_LOCATION_ constants. The result is null when the table
     * has no rows.
     */
    public List<String> getColumnDataFromLocationTable(String column){
        // DISTINCT makes SQLite return each value only once. For example, three rows with
        // countryname India, India and Japan give two entries.
        String selectLocationQuery = "SELECT DISTINCT "+ column +" FROM " + TABLE_LOCATION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectLocationQuery, null);
        List<String> columnDataList = null;
        try {
            if (cursor.moveToFirst()) {
                columnDataList = new ArrayList<>();
                do {
                    columnDataList.add(cursor.getString(cursor.getColumnIndex(column)));
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to fetch location from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return columnDataList;
    }

    /**
     * Sets clusterdata for one cluster id. If no cluster has that id, the update changes nothing
     * and raises no error.
     */
    public void updateClusterImage(String clusterImageLocation, int clusterID){

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FACE_CLUSTER_CLUSTER_DATA,clusterImageLocation);

            // The id is passed as a bound argument, so it is converted to text and compared with
            // the integer key by SQLite.
            db.update(TABLE_FACE_CLUSTER, values, COLUMN_FACE_CLUSTER_CLUSTER_ID + " = ?",
                    new String[] { String.valueOf(clusterID) });
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add detected face to database");
        }
        finally {
            db.endTransaction();
        }

    }

    /**
     * Counts faces whose is-new flag is 0. Rows whose flag is NULL are not counted, because NULL =
     * 0 is not true in SQL.
     */
    public int getFaceUploadedCount(){

        String countQuery = " select count(*) from "+TABLE_FACE_DETECTION + " WHERE "+ COLUMN_FACE_DETECTION_IS_NEW + " = 0";
        countQuery = String.format(countQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            if (cursor.moveToFirst()) {
                numRows = cursor.getInt(0);
            }
        } catch (Exception e) {
            numRows = 0;
            Log.d(TAG, "Error while trying to get number of new faces");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return numRows;
    }

    /**
     * Counts image rows with processing-done 0, which are the same rows getAllImageData returns.
     * For example, 10 images with 3 marked 1 give 7.
     */
    public int checkImageProcessingDoneCount(){

        String countQuery = " select count(*) from "+TABLE_ALL_IMAGES + " WHERE "+ COLUMN_ALL_PROCESSING_DONE + " = 0";
        countQuery = String.format(countQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            if (cursor.moveToFirst()) {
                numRows = cursor.getInt(0);
            }
        } catch (Exception e) {
            numRows = 0;
            Log.d(TAG, "Error while trying to get number of new faces");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return numRows;
    }


    /**
     * Returns every image still marked with processing-done 0, each with its place names copied
     * into a LocationModel. The list is empty, not null, when no rows match.
     */
    public ArrayList<ImageModel> getAllImageData(){

        ArrayList<ImageModel> imageList = new ArrayList<>();
        // Only rows equal to 0 are selected. An image inserted with a NULL flag is returned
        // neither here nor by getDataForUpload.
        String selectLocationQuery = "SELECT * FROM " + TABLE_ALL_IMAGES + " WHERE "+ COLUMN_ALL_PROCESSING_DONE + " = 0 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectLocationQuery, null);
        try {
            if (cursor.moveToFirst()) {
                imageList = new ArrayList<>();
                do {
                    ImageModel imageModel = new ImageModel();

                    imageModel.setImageid(cursor.getLong(cursor.getColumnIndex(COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID)));
                    imageModel.setFaceid(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_ID)));
                    imageModel.setIsdeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_IMAGES_IS_DELETED)));
                    imageModel.setObjectid(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_OBJECT_ID)));
                    imageModel.setFacecount(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_COUNT)));
                    imageModel.setLocationOnDevice(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE)));
                    imageModel.setProcessingDone(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_PROCESSING_DONE)));
                    LocationModel locationModel = new LocationModel();
                    locationModel.setCountryname(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_COUNTRYNAME)));
                    locationModel.setCountrycode(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_COUNTRYCODE)));
                    locationModel.setAdminarea(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_ADMINAREA)));
                    locationModel.setSubadminarea(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_SUBADMINAREA)));
                    locationModel.setLocality(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCALITY)));
                    locationModel.setSublocality(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_SUBLOCALITY)));
                    locationModel.setPremises(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_PREMISES)));

                    imageModel.setImglocation(locationModel);
                    imageList.add(imageModel);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to fetch location from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return imageList;
    }

    /**
     * Returns the number of image rows. It runs the full SELECT * and takes the cursor's row
     * count, which gives the same number as getNumRows on the images table.
     */
    public int getAllImageCount(){

        ArrayList<ImageModel> imageList = new ArrayList<>();
        String selectLocationQuery = "SELECT * FROM " + TABLE_ALL_IMAGES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectLocationQuery, null);
        int imgCount=0;
        try {
            // getCount makes the cursor step through the whole result to find the total.
            imgCount = cursor.getCount();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to fetch location from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return imgCount;
    }

    /**
     * Rewrites every column of the image rows whose MediaStore imageid matches the model. If
     * several rows share that imageid, all are overwritten; if none do, nothing changes.
     */
    public void UpdateImageTable(ImageModel imageModel){

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try{

            ContentValues values = new ContentValues();
            values.put(COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID , imageModel.getImageid());
            values.put(COLUMN_ALL_IMAGES_FACE_ID , imageModel.getFaceid());
            values.put(COLUMN_ALL_IMAGES_FACE_COUNT , imageModel.getFacecount());
            values.put(COLUMN_ALL_IMAGES_OBJECT_ID , imageModel.getObjectid());
            values.put(COLUMN_ALL_IMAGES_IS_DELETED, imageModel.getIsdeleted());
            values.put(COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE, imageModel.getLocationOnDevice());
            values.put(COLUMN_ALL_PROCESSING_DONE, imageModel.getProcessingDone());

            LocationModel locationModel = imageModel.getImglocation();
            values.put(COLUMN_ALL_IMAGES_COUNTRYNAME, locationModel.getCountryname());
            values.put(COLUMN_ALL_IMAGES_COUNTRYCODE, locationModel.getCountrycode());
            values.put(COLUMN_ALL_IMAGES_ADMINAREA, locationModel.getAdminarea());
            values.put(COLUMN_ALL_IMAGES_SUBADMINAREA, locationModel.getSubadminarea());
            values.put(COLUMN_ALL_IMAGES_LOCALITY, locationModel.getLocality());
            values.put(COLUMN_ALL_IMAGES_SUBLOCALITY, locationModel.getSublocality());
            values.put(COLUMN_ALL_IMAGES_PREMISES, locationModel.getPremises());

            // The WHERE clause matches on imageid, not on the primary key id. A null in a NOT NULL
            // location column makes the update throw and roll back.
            db.update(TABLE_ALL_IMAGES, values, COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID + " = ?",
                    new String[] { String.valueOf(imageModel.getImageid()) });
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add image to database");
        }
        finally {
            db.endTransaction();
        }


    }

    /**
     * Inserts a detected face and returns the faceid that SQLite assigned, or -1 if the insert
     * failed. That id is the key updateFaceImgPathInFaceDetectionTable and
     * deleteFaceInFaceDetectionTable expect.
     */
    public long addFaceToFaceDetectionTable(DetectedFaceModel detectedFaceModel){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Stays -1 when insertOrThrow throws, because the assignment inside the try never happens.
        long id=-1;
        try
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FACE_DETECTION_CONTAINER_IMG_ID , detectedFaceModel.getParentimageid());
            values.put(COLUMN_FACE_DETECTION_FACE_DATA , detectedFaceModel.getFacedata());
            values.put(COLUMN_FACE_DETECTION_IS_DELETED , detectedFaceModel.getIsdeleted());
            values.put(COLUMN_FACE_DETECTION_OF_CLASS , detectedFaceModel.getOfclass());
            values.put(COLUMN_FACE_DETECTION_IS_NEW , detectedFaceModel.getIsNewlyAdded());

            // Inserting Row
            id = db.insertOrThrow(TABLE_FACE_DETECTION, null, values);
            // Reached only after the insert returned a new id, so a failed insert is rolled back.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add detected face to database");
        }
        finally {
            db.endTransaction();
        }

        return id;
    }

    /**
     * Stores the image path of one face, with surrounding whitespace trimmed. A null path throws
     * on trim, and the catch logs and rolls back.
     */
    public void updateFaceImgPathInFaceDetectionTable(long faceId, String path){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            // Trimming keeps stray spaces out of the stored path before it is read back as a file
            // location.
            values.put(COLUMN_FACE_DETECTION_FACE_LOCATION, path.trim());

            db.update(TABLE_FACE_DETECTION, values, COLUMN_FACE_DETECTION_FACE_ID + " = ?",
                    new String[] { String.valueOf(faceId) });
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add detected face to database");
        }
        finally {
            db.endTransaction();
        }
    }
    /**
     * Deletes the face row with this faceid. An id with no row deletes nothing.
     */
    public void deleteFaceInFaceDetectionTable(long faceId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try
        {
            db.delete(TABLE_FACE_DETECTION, COLUMN_FACE_DETECTION_FACE_ID + " = ?",
                    new String[] { String.valueOf(faceId) });
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add detected face to database");
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Returns up to 100 image rows whose processing-done flag is 1, each with its LocationModel
     * filled in. The list is empty, not null, when nothing matches.
     */
    public ArrayList<ImageModel> getDataForUpload(){

        ArrayList<ImageModel> imageList = new ArrayList<>();
        // LIMIT 100 caps each call without ORDER BY, so which 100 rows come back is whatever order
        // SQLite returns.
        String selectLocationQuery = "SELECT * FROM " + TABLE_ALL_IMAGES + " WHERE "+ COLUMN_ALL_PROCESSING_DONE + " = 1 "
                + " LIMIT 100";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectLocationQuery, null);
        try {
            if (cursor.moveToFirst()) {
                imageList = new ArrayList<>();
                do {
                    ImageModel imageModel = new ImageModel();

                    imageModel.setImageid(cursor.getLong(cursor.getColumnIndex(COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID)));
                    imageModel.setFaceid(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_ID)));
                    imageModel.setIsdeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_IMAGES_IS_DELETED)));
                    imageModel.setObjectid(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_OBJECT_ID)));
                    imageModel.setFacecount(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_COUNT)));
                    imageModel.setLocationOnDevice(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE)));
                    imageModel.setProcessingDone(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_PROCESSING_DONE)));
                    LocationModel locationModel = new LocationModel();
                    locationModel.setCountryname(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_COUNTRYNAME)));
                    locationModel.setCountrycode(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_COUNTRYCODE)));
                    locationModel.setAdminarea(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_ADMINAREA)));
                    locationModel.setSubadminarea(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_SUBADMINAREA)));
                    locationModel.setLocality(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCALITY)));
                    locationModel.setSublocality(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_SUBLOCALITY)));
                    locationModel.setPremises(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_PREMISES)));

                    imageModel.setImglocation(locationModel);
                    imageList.add(imageModel);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("", "Error while trying to fetch location from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return imageList;
    }


    /**
     * Returns up to limit faces whose is-new flag is 1, with only faceid and the face image path
     * filled in. The list is empty, not null, when there are none.
     */
    public List<DetectedFaceModel> getNewlyDetectedFaces(int limit, long startingId){
        List<DetectedFaceModel> facelist = new ArrayList<>();
        String selectFaceQuery="";

        // The limit is added to the SQL as text. In SQLite a negative LIMIT means no upper bound,
        // so for example -1 returns every new face.
        selectFaceQuery = String.format("SELECT faceid , faceimglocation FROM faceDetection WHERE face_detect_isnew = 1 "
                +  " LIMIT "+ limit);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectFaceQuery, null);
        try {
            // Each row's two columns are read by name into a fresh DetectedFaceModel, whose other
            // fields keep their defaults.
            if (cursor.moveToFirst()) {
                do {
                    DetectedFaceModel face = new DetectedFaceModel();

                    face.setFaceid(cursor.getLong(cursor.getColumnIndex(COLUMN_FACE_DETECTION_FACE_ID)));
                    face.setFaceimgPath(cursor.getString(cursor.getColumnIndex(COLUMN_FACE_DETECTION_FACE_LOCATION)));

                    facelist.add(face);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get Detected Faces from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Log.d(TAG, " returning " + facelist.size() + " faces.");
        return facelist;

    }

    /**
     * Counts faces whose is-new flag is 1. This is the total that getNewlyDetectedFaces pages
     * through with its limit.
     */
    public int getNumNewFacesInFaceDetectionTable(){
        String countQuery = " select count(*) from "+TABLE_FACE_DETECTION + " WHERE "+ COLUMN_FACE_DETECTION_IS_NEW + " = 1";
        countQuery = String.format(countQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            if (cursor.moveToFirst()) {
                numRows = cursor.getInt(0);
            }
        } catch (Exception e) {
            numRows = 0;
            Log.d(TAG, "Error while trying to get number of new faces");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return numRows;
    }

    /**
     * Sets the is-new flag to newValue for every face whose faceid lies in the inclusive range
     * from startId to endId. For example, 5 and 9 update faces 5, 6, 7, 8 and 9. If startId is
     * greater than endId, nothing is updated.
     */
    public void updateFaceISNEWInFaceDetectionTable(long startId, long endId, int newValue){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try
        {
            // newValue, startId and endId are added as text before String.format fills the table
            // and column names into the two %s slots.
            String strSQL = "UPDATE "+ String.format("%s SET %s = " + newValue+" WHERE " +COLUMN_FACE_DETECTION_FACE_ID +
                    " >= "+ startId + " AND "+ COLUMN_FACE_DETECTION_FACE_ID + " <= " +endId, TABLE_FACE_DETECTION,
                    COLUMN_FACE_DETECTION_IS_NEW);

            db.execSQL(strSQL);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to update is new value of detected faces to database");
        }
        finally {
            db.endTransaction();
        }
    }


    /**
     * Returns the largest MediaStore imageid in the images table. It returns -1 when the table is
     * empty, because MAX is then NULL and the outer comparison matches no row.
     */
    public long getLastImageIDAdded(){

        long facId =-1;
        SQLiteDatabase db = this.getReadableDatabase();

        // The subquery finds the maximum, and the outer query returns every row holding that
        // value. Duplicates of the same id can therefore give more than one row.
        String selectQuery = "SELECT "+ COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID + "    FROM allImages" +
                "    WHERE   " + COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID
                + " = (SELECT MAX(" + COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID + ")" + "  FROM allImages" + ");";

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // The loop overwrites facId on each row, but every row carries the same maximum value,
            // so the result does not depend on row order.
            if (cursor.moveToFirst()) {
                do {
                    facId = cursor.getLong(cursor.getColumnIndex(COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID));
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to  fetch Images By FaceIds from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return facId;

    }

    /**
     * Inserts one cluster row. SQLite assigns clusterid, and no id is returned to the caller.
     */
    public void addclusterToClusterTable(ClusterFaceModel clusterFaceModel){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FACE_CLUSTER_CLUSTER_DATA , clusterFaceModel.getClusterData());
            values.put(COLUMN_FACE_CLUSTER_FACE_ID_CSV , clusterFaceModel.getFaceIdsList());
            values.put(COLUMN_FACE_CLUSTER_IS_DELETED , clusterFaceModel.getIsdeleted());
            values.put(COLUMN_FACE_CLUSTER_OF_CLASS , clusterFaceModel.getOfClass());
            values.put(COLUMN_FACE_CLUSTER_IMAGE_COUNT, clusterFaceModel.getImagecount());

            // Inserting Row
            db.insertOrThrow(TABLE_FACE_CLUSTER, null, values);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add cluster to database");
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Returns all cluster rows with every column filled in. There is no filter on isdeleted, so
     * rows with any isdeleted value are included. The list is empty when the table is empty.
     */
    public List<ClusterFaceModel> getClusterFaces(){

        List<ClusterFaceModel> clusterFaces = new ArrayList<>();
        String selectFaceQuery = String.format("SELECT * FROM "+ TABLE_FACE_CLUSTER);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectFaceQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ClusterFaceModel cluster = new ClusterFaceModel();

                    cluster.setClusterId(cursor.getLong(cursor.getColumnIndex(COLUMN_FACE_CLUSTER_CLUSTER_ID)));
                    cluster.setFaceIdsList(cursor.getString(cursor.getColumnIndex(COLUMN_FACE_CLUSTER_FACE_ID_CSV)));
                    cluster.setIsdeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_FACE_CLUSTER_IS_DELETED)));
                    cluster.setClusterData(cursor.getString(cursor.getColumnIndex(COLUMN_FACE_CLUSTER_CLUSTER_DATA)));
                    cluster.setOfClass(cursor.getString(cursor.getColumnIndex(COLUMN_FACE_CLUSTER_OF_CLASS)));
                    cluster.setImagecount(cursor.getInt(cursor.getColumnIndex(COLUMN_FACE_CLUSTER_IMAGE_COUNT)));

                    clusterFaces.add(cluster);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get Cluster Faces from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return clusterFaces;
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // A null value passes through as null, and the callers' string concatenation then puts the
        // text null into the SQL.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Finds images matching any of the given face ids and any of the given object ids by
     * substring. When both lists are empty or null, there is no WHERE clause and every image is
     * returned. It returns null, not an empty list, when no row matches.
     */
    public List<ImageModel> fetchImagesByFaceIdObjIds(List<String> faceIdsList, List<String> objIdslist){

        List<ImageModel> imageList = null;
        String faceQuery = "";
        String objQuery = "";
        // A null or empty list adds no condition for faces.
        if(faceIdsList!=null && faceIdsList.size()!=0){

            for (String faceId : faceIdsList) {
                // LIKE '%id%' matches the id anywhere in the text, so an id of 1 also matches a
                // stored 12.
                faceQuery+=  COLUMN_ALL_IMAGES_FACE_ID + " LIKE '%" + escapeSql(faceId) + "%' OR ";
            }
            // Removes the final four-character " OR " and wraps the terms in parentheses. For
            // example, ids 12 and 7 give ( faceid LIKE '%12%' OR faceid LIKE '%7%' ).
            faceQuery = " ( " +(faceQuery.endsWith(" OR ") ? faceQuery.substring(0, faceQuery.length()-4) : faceQuery) + " ) ";
        }
        // The object ids are handled the same way: any one of them is enough for a row to match on
        // objects.
        if(objIdslist!=null && objIdslist.size()!=0){
            for (String objId:objIdslist){
                objQuery+=  COLUMN_ALL_IMAGES_OBJECT_ID + " LIKE '%" + escapeSql(objId) + "%' OR ";
            }
            objQuery = " ( " +(objQuery.endsWith(" OR ") ? objQuery.substring(0, objQuery.length()-4) : objQuery) + " ) ";
        }

        String query="";

        // When both groups are present they are joined with AND, so a row must match at least one
        // face and at least one object.
        if(!faceQuery.isEmpty() && !objQuery.isEmpty())
            query = " WHERE " + faceQuery + " AND " + objQuery;
        else if(!faceQuery.isEmpty())
            query = " WHERE " + faceQuery ;
        else if(!objQuery.isEmpty())
            query = " WHERE " + objQuery ;
        String selectFaceQuery = "SELECT * FROM "+ TABLE_ALL_IMAGES + query;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectFaceQuery, null);
        try {
            // imageList is created only when the first row exists, which leaves it null for an
            // empty result.
            if (cursor.moveToFirst()) {
                imageList = new ArrayList<>();
                do {
                    ImageModel imageModel = new ImageModel();

                    imageModel.setImageid(cursor.getLong(cursor.getColumnIndex(COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID)));
                    imageModel.setFaceid(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_ID)));
                    imageModel.setIsdeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_IMAGES_IS_DELETED)));
                    imageModel.setObjectid(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_OBJECT_ID)));
                    imageModel.setFacecount(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_COUNT)));
                    imageModel.setLocationOnDevice(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE)));
                    LocationModel locationModel = new LocationModel();
                    locationModel.setCountryname(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_COUNTRYNAME)));
                    locationModel.setCountrycode(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_COUNTRYCODE)));
                    locationModel.setAdminarea(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_ADMINAREA)));
                    locationModel.setSubadminarea(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_SUBADMINAREA)));
                    locationModel.setLocality(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCALITY)));
                    locationModel.setSublocality(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_SUBLOCALITY)));
                    locationModel.setPremises(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_PREMISES)));

                    imageModel.setImglocation(locationModel);
                    imageList.add(imageModel);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to  fetch Images By FaceIds from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return imageList;
    }

    /**
     * Runs a combined search and returns a SearchResultModel with three parts: the matching
     * images, the distinct non-empty locations of those images, and the distinct object names
     * found in their objectid text. Each part stays null when nothing fills it. locationArrList
     * must not be null, because getQueryForLocation reads its size.
     */
    public SearchResultModel fetchSearchReultsByFaceIdObjIdsLocation(List<String> faceIdsList, List<String> objIdslist,
                                                                     List<String> locationArrList){
        SearchResultModel searchResult = new SearchResultModel();

        List<ImageModel> imageList = null;
        List<LocationModel> locationList = null;
        List<String> objectList = null;
        String faceQuery = "";
        String objQuery = "";
        if(faceIdsList!=null && faceIdsList.size()!=0){

            for (String faceId : faceIdsList) {
                // Removes a final dot and the text after it, so 15.jpg becomes 15 and a.b.png
                // becomes a.b. An id without a dot is unchanged.
                faceId = faceId.replaceFirst("[.][^.]+$", "");
                faceQuery+=  COLUMN_ALL_IMAGES_FACE_ID + " LIKE '%" + escapeSql(faceId) + "%' OR ";
            }
            faceQuery = " ( " +(faceQuery.endsWith(" OR ") ? faceQuery.substring(0, faceQuery.length()-4) : faceQuery) + " ) ";
        }
        // Object ids are joined with AND in this method, so an image must contain every given
        // object id, not just one.
        if(objIdslist!=null && objIdslist.size()!=0){
            for (String objId:objIdslist){
                // Each term ends in " AND " and the next step trims the final one.
                objQuery+=  COLUMN_ALL_IMAGES_OBJECT_ID + " LIKE '%" + escapeSql(objId) + "%' AND ";
            }
            // Cuts the last five characters, which are " AND ". For example, ids cat and dog give
            // ( objectid LIKE '%cat%' AND objectid LIKE '%dog%' ).
            objQuery = " ( " +(objQuery.endsWith(" AND ") ? objQuery.substring(0, objQuery.length()-5) : objQuery) + " ) ";
        }
        // Returns an empty string when no location entry is non-empty, and then no location
        // condition is added.
        String locationQuery = getQueryForLocation(locationArrList);

        String query="";

        // Conditions are added in the order faces, objects, locations. The first one present gets
        // WHERE and each later one gets AND, so all present groups must hold.
        if(!faceQuery.isEmpty())
            query = " WHERE " + faceQuery ;

        // Without a face condition, the object condition starts the WHERE clause.
        if(!objQuery.isEmpty()){
            if(query.isEmpty())
                query = " WHERE " + objQuery;
            else
                query = query + " AND " +objQuery;
        }
        // The location condition is joined last in the same way.
        if(!locationQuery.isEmpty()){
            if(query.isEmpty())
                query = " WHERE " + locationQuery;
            else
                query = query + " AND " + locationQuery;
        }

        String selectFaceQuery = "SELECT * FROM "+ TABLE_ALL_IMAGES + query;
        Log.d("Query" , selectFaceQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectFaceQuery, null);
        try {
            if (cursor.moveToFirst()) {
                imageList = new ArrayList<>();

                do {
                    ImageModel imageModel = new ImageModel();

                    imageModel.setImageid(cursor.getLong(cursor.getColumnIndex(COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID)));
                    imageModel.setFaceid(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_ID)));
                    imageModel.setIsdeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_IMAGES_IS_DELETED)));
                    imageModel.setObjectid(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_OBJECT_ID)));
                    imageModel.setFacecount(cursor.getInt(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_COUNT)));
                    imageModel.setLocationOnDevice(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE)));
                    LocationModel locationModel = new LocationModel();
                    locationModel.setCountryname(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_COUNTRYNAME)));
                    locationModel.setCountrycode(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_COUNTRYCODE)));
                    locationModel.setAdminarea(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_ADMINAREA)));
                    locationModel.setSubadminarea(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_SUBADMINAREA)));
                    locationModel.setLocality(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCALITY)));
                    locationModel.setSublocality(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_SUBLOCALITY)));
                    locationModel.setPremises(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_PREMISES)));

                    imageModel.setImglocation(locationModel);
                    imageList.add(imageModel);

                    //locationlist
                    try {
                        // Only locations that isEmpty does not reject are collected.
                        if (!locationModel.isEmpty()) {
                            if(locationList == null){
                                locationList = new ArrayList<>();
                            }
                            // Whether a location is already in the list is decided by
                            // LocationModel.equals, so it is added once.
                            if (!locationList.contains(locationModel)) {
                                locationList.add(locationModel);
                            }
                        }
                    } catch (Exception ex) {

                    }

                    // object list
                    try {
                        // The object text of this image is split into names for the objects list
                        // of the result.
                        String objPresent = imageModel.getObjectid();
                        if (objPresent != null && !objPresent.isEmpty()) {
                            String[] idsSearch;
                            objPresent = objPresent.trim();
                            // Text with commas is split into several names; text without one is
                            // treated as a single name. For example, cat,dog gives cat and dog.
                            if (objPresent.contains(",")) {
                                idsSearch = objPresent.split(",");
                            } else {
                                idsSearch = new String[1];
                                idsSearch[0] = objPresent;
                            }
                            for (int j = 0; j < idsSearch.length; j++) {
                                String category = idsSearch[j];
                                // Names are checked for emptiness before trimming, so a part
                                // holding only spaces is trimmed to an empty string and added.
                                if (category != null && !category.isEmpty()) {
                                    category = category.trim();
                                    if(objectList == null){
                                        objectList = new ArrayList<>();
                                    }
                                    // Keeps each name once across all rows, in the order first
                                    // seen.
                                    if (!objectList.contains(category)) {
                                        objectList.add(category);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {


                    }


                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to  fetch Images By FaceIds from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The three lists are stored as built. Any that stayed null, such as images when nothing
        // matched, is passed on as null.
        searchResult.setImagesResult(imageList);
        searchResult.setLocationsInResult(locationList);
        searchResult.setObjectsInResult(objectList);
        return searchResult;
    }

    /**
     * Builds the location condition. Each non-empty entry must equal one of six place columns, and
     * all entries must hold together. For example, Paris and FR give ( (countryname = 'Paris' OR
     * ... ) AND (countryname = 'FR' OR ... ) ). The list and its entries must not be null.
     */
    private String getQueryForLocation(List<String> locationArr){
        StringBuilder query = new StringBuilder();
        for(int i=0; i< locationArr.size(); i++){
            // Empty strings are skipped and add no condition.
            if(!locationArr.get(i).equals("")){
                String location = escapeSql(locationArr.get(i));
                // AND is placed before every group except the first.
                if(!query.toString().equals("")){
                    query.append(" AND ");
                }
                // The value is compared for exact equality with countryname, adminarea,
                // subadminarea, locality, sublocality and countrycode. premises is not compared.
                query.append("(").append(COLUMN_ALL_IMAGES_COUNTRYNAME).append(" = '").append(location).append("' OR ");
                query.append(COLUMN_ALL_IMAGES_ADMINAREA).append(" = '").append(location).append("' OR ");
                query.append(COLUMN_ALL_IMAGES_SUBADMINAREA).append(" = '").append(location).append("' OR ");
                query.append(COLUMN_ALL_IMAGES_LOCALITY).append(" = '").append(location).append("' OR ");
                query.append(COLUMN_ALL_IMAGES_SUBLOCALITY).append(" = '").append(location).append("' OR ");
                // Closes the OR group for this entry, so one matching column is enough for it to
                // hold.
                query.append(COLUMN_ALL_IMAGES_COUNTRYCODE).append(" = '").append(location).append("' ").append(")");
            }
        }
        String queryToReturn = query.toString();
        // Adds the outer parentheses only when at least one group was written, so an empty result
        // stays empty.
        if(!queryToReturn.equals("")){
            queryToReturn = " ( " + queryToReturn + " ) ";
        }
        return queryToReturn;
    }

    /**
     * Scans every image row and checks whether the file at its stored device path still exists.
     * For each missing file it collects the row's faceid column text. The list is empty when all
     * files exist.
     */
    public ArrayList<String> getDeletedImages(){
        ArrayList<String> list = new ArrayList<>();
        String selectLocationQuery = "SELECT * FROM " + TABLE_ALL_IMAGES ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectLocationQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ImageModel imageModel = new ImageModel();

                    // The NOT NULL constraint means every row has a path string. It is checked
                    // against the file system, not against MediaStore.
                    File file = new File(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_LOCATION_ON_DEVICE)));

                    if(!file.exists()){
                        // String.valueOf turns a NULL faceid into the text null before it is
                        // added.
                        String imgId= String.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_ALL_IMAGES_FACE_ID)));
                        list.add(imgId);
                    }
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to fetch location from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Deletes every image row whose MediaStore imageid equals the given string. If no row matches,
     * nothing is deleted.
     */
    public void deleteImages(String imgId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try
        {

            // The text argument is bound as a parameter and compared with the INTEGER column, so
            // 42 matches a stored 42.
            db.delete(TABLE_ALL_IMAGES, COLUMN_ALL_IMAGES_MEDIASTORE_IMAGE_ID + " = ?",
                    new String[] { String.valueOf(imgId) });
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error while trying to add detected face to database");
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Counts every face row, whatever its is-new or isdeleted values.
     */
    public int getAllFaceCount(){

        String countQuery = " select count(*) from "+TABLE_FACE_DETECTION;
        countQuery = String.format(countQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            if (cursor.moveToFirst()) {
                numRows = cursor.getInt(0);
            }
        } catch (Exception e) {
            numRows = 0;
            Log.d(TAG, "Error while trying to get number of new faces");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return numRows;
    }

    /**
     * Counts every cluster row, whatever its isdeleted value.
     */
    public int getClusterCount(){

        String countQuery = " select count(*) from "+TABLE_FACE_CLUSTER;
        countQuery = String.format(countQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = 0;
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            if (cursor.moveToFirst()) {
                numRows = cursor.getInt(0);
            }
        } catch (Exception e) {
            numRows = 0;
            Log.d(TAG, "Error while trying to get number of new faces");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return numRows;
    }


}

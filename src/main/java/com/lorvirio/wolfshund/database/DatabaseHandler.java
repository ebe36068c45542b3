/*
 * Keeps the app's alarms and quick buttons in a local SQLite database through Android's
 * SQLiteOpenHelper, which calls onCreate on first open and onUpgrade when the stored version is
 * lower than DATABASE_VERSION. Creation builds both tables from the column constants and seeds two
 * alarms and two quick buttons. Each write turns a model into ContentValues with createAlarmValues
 * or createQuickButtonValues, or puts one or two columns directly. It then runs one insert, update
 * or delete in its own transaction, matching rows by the model's _id. Each read runs a query,
 * passes every cursor row through parseAlarm or parseQuickButton, and closes the cursor. The
 * column constants are the only link between the schema, the writers and the parsers, so a new
 * field must appear in all three.
 */
package com.lorvirio.wolfshund.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorvirio.wolfshund.models.AlarmModel;
import com.lorvirio.wolfshund.models.QuickButtonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no model state of its own. Each public method fetches the database from the helper, so
 * callers construct one with a Context and may call the methods in any order.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 12;

    // Database Name
    private static final String DATABASE_NAME = "AlarmDatabase";

    // Table name
    private static final String TABLE_QUICK_BUTTONS = "quickButton";
    /**
     * Both table names are concatenated into SQL without quoting, so they must stay plain
     * identifiers.
     */
    private static final String TABLE_ALARMS = "alarms";

    // Column to quick button table
    private static final String QUICK_BUTTON_ID = "QUICK_BUTTON_ID";
    private static final String QUICK_BUTTON_NAME = "QUICK_BUTTON_NAME";
    private static final String QUICK_BUTTON_AFTER_HOURS = "QUICK_BUTTON_AFTER_HOURS";
    /**
     * Databases created before this column existed get it from onUpgrade with default 0.
     */
    private static final String QUICK_BUTTON_AFTER_MINUTES = "QUICK_BUTTON_AFTER_MINUTES";
    private static final String QUICK_BUTTON_DURATION_OF_SNOOZE = "QUICK_BUTTON_DURATION_OF_SNOOZE";
    private static final String QUICK_BUTTON_AUTO_SNOOZE_OPTION = "QUICK_BUTTON_AUTO_SNOOZE_OPTION";
    private static final String QUICK_BUTTON_AUTO_SNOOZE_ALARM_DURATION = "QUICK_BUTTON_AUTO_SNOOZE_ALARM_DURATION";
    private static final String QUICK_BUTTON_AUTO_SNOOZE_SNOOZE_DURATION = "QUICK_BUTTON_AUTO_SNOOZE_SNOOZE_DURATION";
    private static final String QUICK_BUTTON_AUTO_SNOOZE_REPEAT_TIMES = "QUICK_BUTTON_AUTO_SNOOZE_REPEAT_TIMES";
    private static final String QUICK_BUTTON_SMART_STOP_ALARM = "QUICK_BUTTON_SMART_STOP_ALARM";
    private static final String QUICK_BUTTON_SMART_STOP_SNOOZE = "QUICK_BUTTON_SMART_STOP_SNOOZE";
    private static final String QUICK_BUTTON_SOUND_PATH = "QUICK_BUTTON_SOUND_PATH";
    private static final String QUICK_BUTTON_SOUND_NAME = "QUICK_BUTTON_SOUND_NAME";
    private static final String QUICK_BUTTON_POSITION = "QUICK_BUTTON_POSITION";
    /**
     * getFavoriteQuickButtons selects rows where this column equals 1.
     */
    private static final String QUICK_BUTTON_FAVORITE = "QUICK_BUTTON_FAVORITE";
    private static final String QUICK_BUTTON_VIBRATION = "QUICK_BUTTON_VIBRATION";
    private static final String QUICK_BUTTON_ALARM_DURATION = "QUICK_BUTTON_ALARM_DURATION";
    private static final String QUICK_BUTTON_NOTIFICATION_BUTTON = "QUICK_BUTTON_NOTIFICATION_BUTTON";
    /**
     * Added to older databases by onUpgrade with default 75. Rows created by the seed methods use
     * 70 instead.
     */
    private static final String QUICK_BUTTON_SOUND_VOLUME = "QUICK_BUTTON_SOUND_VOLUME";

    // Column to alarm table
    private static final String ALARM_ID = "ALARM_ID";
    private static final String ALARM_NAME = "ALARM_NAME";
    private static final String ALARM_HOURS = "ALARM_HOURS";
    private static final String ALARM_MINUTES = "ALARM_MINUTES";
    private static final String ALARM_DURATION_OF_SNOOZE = "ALARM_DURATION_OF_SNOOZE";
    private static final String ALARM_AUTO_SNOOZE_OPTION = "ALARM_AUTO_SNOOZE_OPTION";
    private static final String ALARM_AUTO_SNOOZE_ALARM_DURATION = "ALARM_AUTO_SNOOZE_ALARM_DURATION";
    private static final String ALARM_AUTO_SNOOZE_SNOOZE_DURATION = "ALARM_AUTO_SNOOZE_SNOOZE_DURATION";
    private static final String ALARM_AUTO_SNOOZE_REPEAT_TIMES = "ALARM_AUTO_SNOOZE_REPEAT_TIMES";
    private static final String ALARM_SMART_STOP_ALARM = "ALARM_SMART_STOP_ALARM";
    private static final String ALARM_SMART_STOP_SNOOZE = "ALARM_SMART_STOP_SNOOZE";
    private static final String ALARM_SOUND_PATH = "ALARM_SOUND_PATH";
    private static final String ALARM_SOUND_NAME = "ALARM_SOUND_NAME";
    private static final String ALARM_POSITION = "ALARM_POSITION";
    private static final String ALARM_FAVORITE = "ALARM_FAVORITE";
    /**
     * getActiveAlarms filters on this equal to 1. updateActiveAlarm writes it together with
     * ALARM_ALARM_AT.
     */
    private static final String ALARM_ACTIVE = "ALARM_ACTIVE";
    /**
     * getAllNoTempAlarms and getFavoriteAlarms keep only rows where this is 0.
     */
    private static final String ALARM_TEMP = "ALARM_TEMP";
    /**
     * Apart from the id, this is the only column parseAlarm reads with getLong. A time value
     * larger than an int is kept intact here.
     */
    private static final String ALARM_ALARM_AT = "ALARM_ALARM_AT";
    private static final String ALARM_VIBRATION = "ALARM_VIBRATION";
    private static final String ALARM_ALARM_DURATION = "ALARM_ALARM_DURATION";
    private static final String ALARM_NOTIFICATION_BUTTON = "ALARM_NOTIFICATION_BUTTON";
    /**
     * Added to older databases by onUpgrade with default 75, like the quick button volume column.
     */
    private static final String ALARM_SOUND_VOLUME = "ALARM_SOUND_VOLUME";

    // Create command for each table
    private String CREATE_QUICK_BUTTON_TABLE = "CREATE TABLE " + TABLE_QUICK_BUTTONS + "(" +
            QUICK_BUTTON_ID + " INTEGER PRIMARY KEY," + QUICK_BUTTON_NAME + " TEXT," +
            QUICK_BUTTON_AFTER_HOURS + " INTEGER," +  QUICK_BUTTON_AFTER_MINUTES + " INTEGER," +
            QUICK_BUTTON_DURATION_OF_SNOOZE + " INTEGER," + QUICK_BUTTON_AUTO_SNOOZE_OPTION + " INTEGER," +
            QUICK_BUTTON_AUTO_SNOOZE_ALARM_DURATION + " INTEGER," + QUICK_BUTTON_AUTO_SNOOZE_SNOOZE_DURATION + " INTEGER," +
            QUICK_BUTTON_AUTO_SNOOZE_REPEAT_TIMES + " INTEGER," + QUICK_BUTTON_SMART_STOP_ALARM + " INTEGER," +
            QUICK_BUTTON_SMART_STOP_SNOOZE + " INTEGER," + QUICK_BUTTON_SOUND_PATH + " TEXT," +
            QUICK_BUTTON_SOUND_NAME + " TEXT," + QUICK_BUTTON_POSITION + " INTEGER," +
            QUICK_BUTTON_FAVORITE + " INTEGER," + QUICK_BUTTON_VIBRATION + " INTEGER," +
            QUICK_BUTTON_ALARM_DURATION + " INTEGER," + QUICK_BUTTON_NOTIFICATION_BUTTON + " INTEGER," +
            QUICK_BUTTON_SOUND_VOLUME + " INTEGER" + ")";

    /**
     * In both tables the id column is INTEGER PRIMARY KEY, which SQLite makes an alias of the
     * rowid. Because the value builders never put an id, SQLite assigns one on every insert. This
     * table has fixed hours and minutes where the quick button table has after-hours and
     * after-minutes, plus active, temp and alarm-at columns.
     */
    private String CREATE_ALARM_TABLE = "CREATE TABLE " + TABLE_ALARMS + "(" +
            ALARM_ID + " INTEGER PRIMARY KEY," + ALARM_NAME + " TEXT," +
            ALARM_HOURS + " INTEGER," +  ALARM_MINUTES + " INTEGER," +
            ALARM_DURATION_OF_SNOOZE + " INTEGER," + ALARM_AUTO_SNOOZE_OPTION + " INTEGER," +
            ALARM_AUTO_SNOOZE_ALARM_DURATION + " INTEGER," + ALARM_AUTO_SNOOZE_SNOOZE_DURATION + " INTEGER," +
            ALARM_AUTO_SNOOZE_REPEAT_TIMES + " INTEGER," + ALARM_SMART_STOP_ALARM + " INTEGER," +
            ALARM_SMART_STOP_SNOOZE + " INTEGER," + ALARM_SOUND_PATH + " TEXT," +
            ALARM_SOUND_NAME + " TEXT," + ALARM_POSITION + " INTEGER," +
            ALARM_FAVORITE + " INTEGER," + ALARM_ACTIVE + " INTEGER," +
            ALARM_TEMP + " INTEGER," + ALARM_ALARM_AT + " INTEGER," +
            ALARM_VIBRATION + " INTEGER," + ALARM_ALARM_DURATION + " INTEGER," +
            ALARM_NOTIFICATION_BUTTON + " INTEGER," + ALARM_SOUND_VOLUME + " INTEGER" + ")";

    /**
     * Passing DATABASE_VERSION means that raising the constant makes SQLiteOpenHelper call
     * onUpgrade on databases created at a lower version. The null factory gives the default cursor
     * type.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Create all tables in database
     * @param db database
     */
    private void createTables(SQLiteDatabase db) {
        // Table creation and the four seed inserts run in one transaction, so they are committed
        // together.
        db.beginTransaction();

        // Create quick button table
        db.execSQL(CREATE_QUICK_BUTTON_TABLE);
        Log.d("TABLE", "Quick button table created");

        // Both CREATE strings are instance fields built from the constants, so any column added
        // there only reaches fresh installs. Existing databases need a matching step in onUpgrade.
        db.execSQL(CREATE_ALARM_TABLE);
        Log.d("TABLE", "Alarmn table created");

        // The seed methods take the db passed in rather than calling getWritableDatabase. This
        // code runs inside onCreate, where the helper is still opening the database and a nested
        // getWritableDatabase call would be recursive.
        addDefaultAlarms(db);
        addDefaultQuickButtons(db);

        // Marking the transaction successful before endTransaction is what commits it. Without
        // this line, endTransaction discards the tables and seed rows.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Remove all tables from database
     * @param db database
     */
    private void removeTables(SQLiteDatabase db) {
        // DROP TABLE IF EXISTS does not fail when a table is absent, so this also runs against a
        // database with only one table or none.
        db.beginTransaction();

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUICK_BUTTONS);
        Log.d("TABLE", "Quick button table removed");

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARMS);
        Log.d("TABLE", "Alarm table removed");

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Add quick button to table
     * @param quickButtonModel
     */
    public void addQuickButton(QuickButtonModel quickButtonModel) {
        // The first getWritableDatabase call on a device creates or upgrades the file, so it may
        // run onCreate or onUpgrade before the insert.
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        ContentValues values = createQuickButtonValues(quickButtonModel);
        // The values carry no id, so SQLite assigns the next rowid. The id returned by insert, or
        // -1 on failure, is not kept, and the model's _id is not set from it.
        db.insert(TABLE_QUICK_BUTTONS, null, values);

        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Add data to quick button");
    }

    /**
     * Add alarm to table
     * @param alarmModel
     */
    public void addAlarm(AlarmModel alarmModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        ContentValues values = createAlarmValues(alarmModel);
        // As with quick buttons, the new row's id is not written back to the model. getLastAlarm
        // returns the row with the highest id, which is the row SQLite just assigned.
        db.insert(TABLE_ALARMS, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Add data to alarms");
    }

    /**
     * Update quick button in table
     * @param quickButtonModel
     */
    public void updateQuickButton(QuickButtonModel quickButtonModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        ContentValues values = createQuickButtonValues(quickButtonModel);
        // Every column is rewritten from the model, so any field not filled in on the model
        // replaces the stored value. An _id that matches no row updates zero rows and raises no
        // error.
        db.update(TABLE_QUICK_BUTTONS, values, QUICK_BUTTON_ID + " = ?", new String[] { String.valueOf(quickButtonModel._id) });
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Update quick button data");
    }

    /**
     * Update alarm in table
     * @param alarmModel
     */
    public void updateAlarm(AlarmModel alarmModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        ContentValues values = createAlarmValues(alarmModel);
        // Overwrites all alarm columns, including active, temp and alarmAt, from the model for the
        // row whose id equals _id.
        db.update(TABLE_ALARMS, values, ALARM_ID + " = ?", new String[]{String.valueOf(alarmModel._id)});
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Update alarm data");
    }

    /**
     * Delete quick button in table
     * @param quickButtonModel
     */
    public void deleteQuickButton(QuickButtonModel quickButtonModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        // Only _id is read from the model. An id with no row deletes nothing.
        db.delete(TABLE_QUICK_BUTTONS, QUICK_BUTTON_ID + " = ?", new String[]{String.valueOf(quickButtonModel._id)});
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Delete quick button data");
    }

    /**
     * Delete alarm in table
     * @param alarmModel
     */
    public void deleteAlarm(AlarmModel alarmModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        db.delete(TABLE_ALARMS, ALARM_ID + " = ?", new String[]{String.valueOf(alarmModel._id)});
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Delete alarm data");
    }

    /**
     * Update favorite on quick button
     * @param quickButtonModel
     */
    public void updateFavoriteQuickButton(QuickButtonModel quickButtonModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        ContentValues values = new ContentValues();
        // Only the favorite column changes. The Boolean is bound as 1 or 0, which matches the "=
        // 1" filter in getFavoriteQuickButtons and the "== 1" test in parseQuickButton.
        values.put(QUICK_BUTTON_FAVORITE, quickButtonModel.favorite);
        db.update(TABLE_QUICK_BUTTONS, values, QUICK_BUTTON_ID + " = ?", new String[]{String.valueOf(quickButtonModel._id)});
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Update favorite quick button data");
    }

    /**
     * Update favorite on alarm
     * @param alarmModel
     */
    public void updateFavoriteAlarm(AlarmModel alarmModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        ContentValues values = new ContentValues();
        // Writes only the favorite flag, leaving every other alarm column as stored.
        values.put(ALARM_FAVORITE, alarmModel.favorite);
        db.update(TABLE_ALARMS, values, ALARM_ID + " = ?", new String[]{String.valueOf(alarmModel._id)});
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Update favorite alarm data");
    }

    /**
     *  Update active status on alarm
     * @param alarmModel
     */
    public void updateActiveAlarm(AlarmModel alarmModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        ContentValues values = new ContentValues();
        // Only the active flag and alarmAt are written, in one update. Every other column keeps
        // its stored value, so this does not undo other changes made to the alarm.
        values.put(ALARM_ACTIVE, alarmModel.active);
        values.put(ALARM_ALARM_AT, alarmModel.alarmAt);
        db.update(TABLE_ALARMS, values, ALARM_ID + " = ?", new String[]{String.valueOf(alarmModel._id)});
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("TABLE", "Update favorite alarm data");
    }

    /**
     *
     * @return list of QuickButtonModel
     */
    public List<QuickButtonModel> getAllQuickButtons() {
        SQLiteDatabase db = this.getReadableDatabase();

        List<QuickButtonModel> quickButtonModels = new ArrayList<>();
        // With no selection, every row comes back in ascending id order. On an empty table
        // moveToFirst is false and an empty list is returned, never null.
        Cursor cursor = db.query(TABLE_QUICK_BUTTONS, null, null, null, null, null, QUICK_BUTTON_ID + " ASC");

        if(cursor.moveToFirst()) {
            do {
                QuickButtonModel quickButtonModel = parseQuickButton(cursor);
                quickButtonModels.add(quickButtonModel);
            } while(cursor.moveToNext());
        }
        // Only the cursor is closed. The database stays open for the helper to reuse on the next
        // call.
        cursor.close();

        return quickButtonModels;
    }

    /**
     *
     * @return list of alarmModel
     */
    public List<AlarmModel> getAllAlarms() {
        SQLiteDatabase db = this.getReadableDatabase();

        List<AlarmModel> alarmModels = new ArrayList<>();
        // Same pattern as getAllQuickButtons: all alarms, temp and inactive ones included, in
        // ascending id order, or an empty list.
        Cursor cursor = db.query(TABLE_ALARMS, null, null, null, null, null, ALARM_ID + " ASC");

        if(cursor.moveToFirst()) {
            do {
                AlarmModel alarmModel = parseAlarm(cursor);
                alarmModels.add(alarmModel);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return alarmModels;
    }

    /**
     * Returns the alarm with the highest id. On an empty table the AlarmModel made by the
     * constructor comes back with none of its fields read from the database.
     */
    public AlarmModel getLastAlarm(){
        SQLiteDatabase db = this.getReadableDatabase();
        AlarmModel alarmModel = new AlarmModel();
        // The order-by argument carries "DESC LIMIT 1". query appends it after ORDER BY, so the
        // SQL ends with ORDER BY ALARM_ID DESC LIMIT 1. At most one row is returned, and the
        // do-while body runs at most once.
        Cursor cursor = db.query(TABLE_ALARMS, null, null, null, null, null,ALARM_ID + " DESC LIMIT 1");

        if(cursor.moveToFirst()){
            do{
                alarmModel = parseAlarm(cursor);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return alarmModel;
    }

    /**
     *
     * @return all alarms without temp alarm
     */
    public List<AlarmModel> getAllNoTempAlarms() {
        SQLiteDatabase db = this.getReadableDatabase();

        List<AlarmModel> alarmModels = new ArrayList<>();
        // The selection is inline with no bound arguments. Since flags are written as 0 or 1, this
        // keeps rows whose temp flag is false. A NULL in the column would match neither = 0 nor =
        // 1.
        String sql = ALARM_TEMP + " = 0";
        Cursor cursor = db.query(TABLE_ALARMS, null, sql, null, null, null, ALARM_ID + " ASC");

        if(cursor.moveToFirst()) {
            do {
                AlarmModel alarmModel = parseAlarm(cursor);
                alarmModels.add(alarmModel);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return alarmModels;
    }

    /**
     *
     * @return list of all active alarms
     */
    public List<AlarmModel> getActiveAlarms() {
        SQLiteDatabase db = this.getReadableDatabase();

        List<AlarmModel> alarmModels = new ArrayList<>();
        String sql = ALARM_ACTIVE + " = 1";
        // Active alarms are returned whatever their temp or favorite flags, ordered by id.
        Cursor cursor = db.query(TABLE_ALARMS, null, sql, null, null, null, ALARM_ID + " ASC");

        if(cursor.moveToFirst()) {
            do {
                AlarmModel alarmModel = parseAlarm(cursor);
                alarmModels.add(alarmModel);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return alarmModels;
    }

    /**
     *
     * @return List of favorite quick buttons
     */
    public List<QuickButtonModel> getFavoriteQuickButtons() {
        SQLiteDatabase db = this.getReadableDatabase();

        List<QuickButtonModel> quickButtonModels = new ArrayList<>();
        // Returns favorites only, in id order. On a fresh database both seeded quick buttons
        // qualify because they are created with favorite true.
        String sql = QUICK_BUTTON_FAVORITE + " = 1";
        Cursor cursor = db.query(TABLE_QUICK_BUTTONS, null, sql, null, null, null, QUICK_BUTTON_ID + " ASC");

        if(cursor.moveToFirst()) {
            do {
                QuickButtonModel quickButtonModel = parseQuickButton(cursor);
                quickButtonModels.add(quickButtonModel);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return quickButtonModels;
    }

    /**
     *
     * @return favorite alarms
     */
    public List<AlarmModel> getFavoriteAlarms(boolean checkStatus) {
        SQLiteDatabase db = this.getReadableDatabase();

        List<AlarmModel> alarmModels = new ArrayList<>();
        // Temp alarms are always excluded. For a favorite, non-temp alarm that is active, the row
        // is returned when checkStatus is false but dropped when it is true, because " AND
        // ALARM_ACTIVE = 0" is appended.
        String sql = ALARM_FAVORITE + " = 1 AND " + ALARM_TEMP + " = 0";
        if(checkStatus) {
            sql += " AND " + ALARM_ACTIVE + " = 0";
        }
        Cursor cursor = db.query(TABLE_ALARMS, null, sql, null, null, null, ALARM_ID + " ASC");

        if(cursor.moveToFirst()) {
            do {
                AlarmModel alarmModel = parseAlarm(cursor);
                alarmModels.add(alarmModel);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return alarmModels;
    }

    /**
     *
     * @param alarmId
     * @return AlarmModel
     */
    public AlarmModel getAlarmById(long alarmId) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is bound as a ? argument. It is converted with String.valueOf, so 5L is sent as
        // "5".
        String sql = ALARM_ID + " = ?";
        String[] sql_value = new String[]{ String.valueOf(alarmId) };
        // When no row has this id, this freshly constructed model is returned instead of null.
        // Callers have to tell a miss apart by inspecting its fields.
        AlarmModel alarmModel = new AlarmModel();
        String limit = "1";
        // A limit of "1" caps the result at one row, so the loop below assigns the model at most
        // once.
        Cursor cursor = db.query(TABLE_ALARMS, null, sql, sql_value, null, null, null, limit);

        if(cursor.moveToFirst()) {
            do {
                alarmModel = parseAlarm(cursor);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return alarmModel;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file has no version yet, which in practice means the first
        // open on a device.
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // oldVersion and newVersion are ignored. Each column is checked by name and added only if
        // missing, so running this on any older schema adds just what it lacks, and a repeated run
        // changes nothing. Only these three columns are handled here, so a future column needs the
        // same check as well as a place in its CREATE string.
        if(!checkIfColumnExists(QUICK_BUTTON_SOUND_VOLUME, TABLE_QUICK_BUTTONS, sqLiteDatabase)) {
            addColumnToTable(QUICK_BUTTON_SOUND_VOLUME, "INTEGER", TABLE_QUICK_BUTTONS, "75", sqLiteDatabase);
        }

        if(!checkIfColumnExists(ALARM_SOUND_VOLUME, TABLE_ALARMS, sqLiteDatabase)) {
            // Example: a database without this column gets it here. Every existing alarm then
            // reads soundVolume 75, while alarms seeded on fresh installs carry 70.
            addColumnToTable(ALARM_SOUND_VOLUME, "INTEGER", TABLE_ALARMS, "75", sqLiteDatabase);
        }

        if(!checkIfColumnExists(QUICK_BUTTON_AFTER_MINUTES, TABLE_QUICK_BUTTONS, sqLiteDatabase)) {
            // Existing quick button rows get afterMinutes 0. An old "After 8 hours" button
            // therefore reads back as 8 hours and 0 minutes.
            addColumnToTable(QUICK_BUTTON_AFTER_MINUTES, "INTEGER", TABLE_QUICK_BUTTONS, "0", sqLiteDatabase);
        }
    }

    /**
     * Check if column exists in table
     * @param columnName name of the column
     * @param tableName name of table
     * @param db
     * @return true if yes, false if no
     */
    private boolean checkIfColumnExists(String columnName, String tableName, SQLiteDatabase db) {
        // A SELECT * cursor reports the table's column names even when the table has no rows, so
        // the check also works on an empty table. If the table itself is missing, rawQuery throws
        // instead of returning false.
        String sqlExec = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(sqlExec, null);
        // getColumnIndex returns -1 for a name the cursor does not have. Any other index means the
        // column exists.
        boolean exists = cursor.getColumnIndex(columnName) != -1;
        cursor.close();
        return exists;
    }

    /**
     * Add column to table
     * @param columnName name of column to add
     * @param typeColumn type of column to add
     * @param tableName table where insert the new column
     * @param defaultValue default value for old entries
     * @param db
     */
    private void addColumnToTable(String columnName, String typeColumn, String tableName, String defaultValue, SQLiteDatabase db) {
        // Names, type and default are joined raw into the SQL, so they must be literal identifiers
        // and values like the constants passed from onUpgrade. DEFAULT fills the new column in
        // every existing row. For example, "75" gives all old alarms volume 75.
        String sqlExec = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + typeColumn + " DEFAULT " + defaultValue;
        db.execSQL(sqlExec);
    }

    /**
     * Parse cursor to QuickButtonModel
     * @param cursor database cursor
     * @return QuickButtonModel
     */
    private QuickButtonModel parseQuickButton(Cursor cursor) {
        QuickButtonModel quickButtonModel = new QuickButtonModel();

        // Columns are found by name, so their order in the table does not matter. Every constant
        // read here must exist in the table, which onUpgrade guarantees for the columns added
        // later.
        quickButtonModel._id = cursor.getLong(cursor.getColumnIndex(QUICK_BUTTON_ID));
        quickButtonModel.nameOfAlarm = cursor.getString(cursor.getColumnIndex(QUICK_BUTTON_NAME));
        quickButtonModel.afterHours = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_AFTER_HOURS));
        quickButtonModel.afterMinutes = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_AFTER_MINUTES));
        quickButtonModel.durationOfSnooze = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_DURATION_OF_SNOOZE));
        // Flags are stored as integers, and only exactly 1 reads as true. 0, any other number, or
        // NULL (read as 0) gives false.
        quickButtonModel.autoSnoozeOption = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_AUTO_SNOOZE_OPTION)) == 1;
        quickButtonModel.autoSnoozeAlarmDuration = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_AUTO_SNOOZE_ALARM_DURATION));
        quickButtonModel.autoSnoozeSnoozeDuration = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_AUTO_SNOOZE_SNOOZE_DURATION));
        quickButtonModel.autoSnoozeRepeatTimes = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_AUTO_SNOOZE_REPEAT_TIMES));
        quickButtonModel.smartStopAlarm = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_SMART_STOP_ALARM)) == 1;
        quickButtonModel.smartStopSnooze = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_SMART_STOP_SNOOZE)) == 1;
        // getString returns null for a NULL cell, so soundName and soundPath can come back null if
        // they were stored that way.
        quickButtonModel.soundName = cursor.getString(cursor.getColumnIndex(QUICK_BUTTON_SOUND_NAME));
        quickButtonModel.soundPath = cursor.getString(cursor.getColumnIndex(QUICK_BUTTON_SOUND_PATH));
        quickButtonModel.position = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_POSITION));
        quickButtonModel.favorite = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_FAVORITE)) == 1;
        quickButtonModel.vibration = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_VIBRATION)) == 1;
        quickButtonModel.alarmDuration = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_ALARM_DURATION));
        quickButtonModel.notificationButton = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_NOTIFICATION_BUTTON));
        quickButtonModel.soundVolume = cursor.getInt(cursor.getColumnIndex(QUICK_BUTTON_SOUND_VOLUME));

        return quickButtonModel;
    }

    /**
     * Parse QuickButtonModel to content values
     * @param quickButtonModel
     * @return ContentValues
     */
    private ContentValues createQuickButtonValues(QuickButtonModel quickButtonModel) {
        ContentValues values = new ContentValues();

        // No id is put, so the same values serve insert, where SQLite assigns the id, and update,
        // where the where clause picks the row.
        values.put(QUICK_BUTTON_NAME, quickButtonModel.nameOfAlarm); // QuickButton name
        values.put(QUICK_BUTTON_AFTER_HOURS, quickButtonModel.afterHours); // QuickButton hours
        values.put(QUICK_BUTTON_AFTER_MINUTES, quickButtonModel.afterMinutes); // QuickButton minutes
        values.put(QUICK_BUTTON_DURATION_OF_SNOOZE, quickButtonModel.durationOfSnooze); // QuickButton duration of snooze
        // This flag and the two smart-stop flags are turned into 1 or 0 here. favorite and
        // vibration below are put as Booleans, which Android also binds as 1 or 0, so
        // parseQuickButton reads all five the same way.
        values.put(QUICK_BUTTON_AUTO_SNOOZE_OPTION, quickButtonModel.autoSnoozeOption? 1 : 0); // QuickButton auto snooze option
        values.put(QUICK_BUTTON_AUTO_SNOOZE_ALARM_DURATION, quickButtonModel.autoSnoozeAlarmDuration); // QuickButton auto snooze alarm duration
        values.put(QUICK_BUTTON_AUTO_SNOOZE_SNOOZE_DURATION, quickButtonModel.autoSnoozeSnoozeDuration); // QuickButton auto snooze snooze duration
        values.put(QUICK_BUTTON_AUTO_SNOOZE_REPEAT_TIMES, quickButtonModel.autoSnoozeRepeatTimes); // QuickButton auto snooze repeat times
        values.put(QUICK_BUTTON_SMART_STOP_ALARM, quickButtonModel.smartStopAlarm? 1 : 0); // QuickButton smart stop alarm
        values.put(QUICK_BUTTON_SMART_STOP_SNOOZE, quickButtonModel.smartStopSnooze? 1 : 0); // QuickButton smart stop snooze
        values.put(QUICK_BUTTON_SOUND_NAME, quickButtonModel.soundName); // QuickButton sound name
        values.put(QUICK_BUTTON_SOUND_PATH, quickButtonModel.soundPath); // QuickButton sound path
        values.put(QUICK_BUTTON_POSITION, quickButtonModel.position); // QuickButton position
        // Stored as 1 or 0, which the "= 1" filter in getFavoriteQuickButtons relies on.
        values.put(QUICK_BUTTON_FAVORITE, quickButtonModel.favorite); // QuickButton favorite
        values.put(QUICK_BUTTON_VIBRATION, quickButtonModel.vibration); // QuickButton vibration
        values.put(QUICK_BUTTON_ALARM_DURATION, quickButtonModel.alarmDuration); // QuickButton alarm duration
        values.put(QUICK_BUTTON_NOTIFICATION_BUTTON, quickButtonModel.notificationButton); // QuickButton notification button
        values.put(QUICK_BUTTON_SOUND_VOLUME, quickButtonModel.soundVolume); // Quick button sound volume

        return values;
    }

    /**
     * Parse alarm model to content values
     * @param alarmModel
     * @return ContentValues
     */
    private ContentValues createAlarmValues(AlarmModel alarmModel) {
        ContentValues values = new ContentValues();

        // Mirrors createQuickButtonValues, using the alarm's fixed hours and minutes and adding
        // active, temp and alarmAt. The id is left out for the same reason.
        values.put(ALARM_NAME, alarmModel.nameOfAlarm); // Alarm name
        values.put(ALARM_HOURS, alarmModel.hours); // Alarm hours
        values.put(ALARM_MINUTES, alarmModel.minutes); // Alarm minutes
        values.put(ALARM_DURATION_OF_SNOOZE, alarmModel.durationOfSnooze);
        values.put(ALARM_AUTO_SNOOZE_OPTION, alarmModel.autoSnoozeOption? 1 : 0);
        values.put(ALARM_AUTO_SNOOZE_ALARM_DURATION, alarmModel.autoSnoozeAlarmDuration);
        values.put(ALARM_AUTO_SNOOZE_SNOOZE_DURATION, alarmModel.autoSnoozeSnoozeDuration);
        values.put(ALARM_AUTO_SNOOZE_REPEAT_TIMES, alarmModel.autoSnoozeRepeatTimes);
        values.put(ALARM_SMART_STOP_ALARM, alarmModel.smartStopAlarm? 1 : 0);
        values.put(ALARM_SMART_STOP_SNOOZE, alarmModel.smartStopSnooze? 1 : 0);
        values.put(ALARM_SOUND_NAME, alarmModel.soundName);
        values.put(ALARM_SOUND_PATH, alarmModel.soundPath);
        values.put(ALARM_POSITION, alarmModel.position);
        values.put(ALARM_FAVORITE, alarmModel.favorite);
        // active and tempAlarm are put as Booleans and bound as 1 or 0. That is what the "= 1" and
        // "= 0" selections in the alarm queries compare against.
        values.put(ALARM_ACTIVE, alarmModel.active);
        values.put(ALARM_TEMP, alarmModel.tempAlarm);
        // alarmAt goes in as written on the model, and parseAlarm reads it back with getLong.
        values.put(ALARM_ALARM_AT, alarmModel.alarmAt);
        values.put(ALARM_VIBRATION, alarmModel.vibration);
        values.put(ALARM_ALARM_DURATION, alarmModel.alarmDuration);
        values.put(ALARM_NOTIFICATION_BUTTON, alarmModel.notificationButton);
        values.put(ALARM_SOUND_VOLUME, alarmModel.soundVolume);

        return values;
    }

    /**
     * Parse cursor to AlarmModel
     * @param cursor
     * @return AlarmModel
     */
    private AlarmModel parseAlarm(Cursor cursor) {
        AlarmModel alarmModel = new AlarmModel();

        // The id and alarmAt are read as long, and every other numeric column as int. A value
        // beyond int range in an int column would not survive the round trip.
        alarmModel._id = cursor.getLong(cursor.getColumnIndex(ALARM_ID));
        alarmModel.nameOfAlarm = cursor.getString(cursor.getColumnIndex(ALARM_NAME));
        alarmModel.hours = cursor.getInt(cursor.getColumnIndex(ALARM_HOURS));
        alarmModel.minutes = cursor.getInt(cursor.getColumnIndex(ALARM_MINUTES));
        alarmModel.durationOfSnooze = cursor.getInt(cursor.getColumnIndex(ALARM_DURATION_OF_SNOOZE));
        alarmModel.autoSnoozeOption = cursor.getInt(cursor.getColumnIndex(ALARM_AUTO_SNOOZE_OPTION)) == 1;
        alarmModel.autoSnoozeAlarmDuration = cursor.getInt(cursor.getColumnIndex(ALARM_AUTO_SNOOZE_ALARM_DURATION));
        alarmModel.autoSnoozeSnoozeDuration = cursor.getInt(cursor.getColumnIndex(ALARM_AUTO_SNOOZE_SNOOZE_DURATION));
        alarmModel.autoSnoozeRepeatTimes = cursor.getInt(cursor.getColumnIndex(ALARM_AUTO_SNOOZE_REPEAT_TIMES));
        alarmModel.smartStopAlarm = cursor.getInt(cursor.getColumnIndex(ALARM_SMART_STOP_ALARM)) == 1;
        alarmModel.smartStopSnooze = cursor.getInt(cursor.getColumnIndex(ALARM_SMART_STOP_SNOOZE)) == 1;
        alarmModel.soundName = cursor.getString(cursor.getColumnIndex(ALARM_SOUND_NAME));
        alarmModel.soundPath = cursor.getString(cursor.getColumnIndex(ALARM_SOUND_PATH));
        alarmModel.position = cursor.getInt(cursor.getColumnIndex(ALARM_POSITION));
        alarmModel.favorite = cursor.getInt(cursor.getColumnIndex(ALARM_FAVORITE)) == 1;
        // active and tempAlarm follow the same "== 1" rule as the other flags, so they match what
        // getActiveAlarms and getAllNoTempAlarms select.
        alarmModel.active = cursor.getInt(cursor.getColumnIndex(ALARM_ACTIVE)) == 1;
        alarmModel.tempAlarm = cursor.getInt(cursor.getColumnIndex(ALARM_TEMP)) == 1;
        alarmModel.alarmAt = cursor.getLong(cursor.getColumnIndex(ALARM_ALARM_AT));
        alarmModel.vibration = cursor.getInt(cursor.getColumnIndex(ALARM_VIBRATION)) == 1;
        alarmModel.alarmDuration = cursor.getInt(cursor.getColumnIndex(ALARM_ALARM_DURATION));
        alarmModel.notificationButton = cursor.getInt(cursor.getColumnIndex(ALARM_NOTIFICATION_BUTTON));
        alarmModel.soundVolume = cursor.getInt(cursor.getColumnIndex(ALARM_SOUND_VOLUME));

        return alarmModel;
    }

    /**
     * Used only while seeding in onCreate. It fills every field that createAlarmValues writes, so
     * the seeded rows have no NULL columns.
     */
    private AlarmModel generateDefaultAlarmAt(int hours, int minutes, String name) {
        AlarmModel alarmModel = new AlarmModel();

        alarmModel.nameOfAlarm = name;
        alarmModel.hours = hours;
        alarmModel.minutes = minutes;
        alarmModel.durationOfSnooze = 10;
        alarmModel.autoSnoozeOption = false;
        alarmModel.autoSnoozeAlarmDuration = 5;
        alarmModel.autoSnoozeSnoozeDuration = 10;
        alarmModel.autoSnoozeRepeatTimes = 5;
        alarmModel.smartStopAlarm = false;
        alarmModel.smartStopSnooze = false;
        alarmModel.soundName = "-1"; // Set to default sound name
        alarmModel.soundPath = "-1"; // Set to default sound path
        alarmModel.position = 0;
        // The seed alarms are favorites but inactive. Right after creation,
        // getFavoriteAlarms(true) and getAllNoTempAlarms both return the two of them, and
        // getActiveAlarms returns none.
        alarmModel.favorite = true;
        alarmModel.active = false;
        alarmModel.tempAlarm = false;
        // alarmAt starts at 0 because the alarm is inactive. updateActiveAlarm later writes the
        // active flag and this value together.
        alarmModel.alarmAt = 0;
        alarmModel.vibration = true;
        alarmModel.alarmDuration = 30;
        alarmModel.notificationButton = 10;
        // 70 here differs from the 75 that onUpgrade gives to rows that existed before the volume
        // column was added.
        alarmModel.soundVolume = 70;

        return alarmModel;
    }

    /**
     * Same defaults as generateDefaultAlarmAt, except there are no active, temp or alarmAt fields.
     * hours and minutes go into afterHours and afterMinutes.
     */
    private QuickButtonModel generateDefaultQuickButton(int hours, int minutes, String name) {
        QuickButtonModel quickButtonModel = new QuickButtonModel();

        quickButtonModel.nameOfAlarm = name;
        quickButtonModel.afterHours = hours;
        quickButtonModel.afterMinutes = minutes;
        quickButtonModel.durationOfSnooze = 10;
        quickButtonModel.autoSnoozeOption = false;
        quickButtonModel.autoSnoozeAlarmDuration = 5;
        quickButtonModel.autoSnoozeSnoozeDuration = 10;
        quickButtonModel.autoSnoozeRepeatTimes = 5;
        quickButtonModel.smartStopAlarm = false;
        quickButtonModel.smartStopSnooze = false;
        quickButtonModel.soundName = "-1";
        quickButtonModel.soundPath = "-1";
        quickButtonModel.position = 0;
        quickButtonModel.favorite = true;
        quickButtonModel.vibration = true;
        quickButtonModel.alarmDuration = 30;
        quickButtonModel.notificationButton = 10;
        quickButtonModel.soundVolume = 70;

        return quickButtonModel;
    }

    private void addDefaultAlarms(SQLiteDatabase db) {
        // On a fresh table SQLite gives the first row id 1 and the next one id 2. getAllAlarms
        // therefore lists "At 8" (8:00) before "At 7:30" (7 hours, 30 minutes), and getLastAlarm
        // returns "At 7:30".
        AlarmModel alarmModel = generateDefaultAlarmAt(8, 0, "At 8");
        ContentValues values = createAlarmValues(alarmModel);

        // Inserts go through the transaction opened in createTables, so they commit only with the
        // table creation.
        db.insert(TABLE_ALARMS, null, values);

        AlarmModel alarmModel2 = generateDefaultAlarmAt(7, 30, "At 7:30");
        values = createAlarmValues(alarmModel2);

        db.insert(TABLE_ALARMS, null, values);
    }

    private void addDefaultQuickButtons(SQLiteDatabase db) {
        // Seeds two buttons with afterHours/afterMinutes of 8/0 and 7/30. Both are favorites, so
        // on a fresh database getFavoriteQuickButtons returns both, in id order.
        QuickButtonModel quickButtonModel = generateDefaultQuickButton(8, 0, "After 8 hours");
        ContentValues values = createQuickButtonValues(quickButtonModel);

        db.insert(TABLE_QUICK_BUTTONS, null, values);

        QuickButtonModel quickButtonModel2 = generateDefaultQuickButton(7, 30, "After 7 and half hours");
        values = createQuickButtonValues(quickButtonModel2);

        // No transaction is opened here. This method relies on the one begun in createTables,
        // which is its only caller.
        db.insert(TABLE_QUICK_BUTTONS, null, values);
    }
}

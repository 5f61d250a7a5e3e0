/*
 * Stores devices in a tbl_device table through the platform SQLiteOpenHelper, converting between
 * Device objects and rows of name, address, picture and link-state columns. The table is created
 * in onCreate, and onUpgrade drops and recreates it, so stored rows are lost on a version change.
 * Counting and deleting match on address, while update matches on name. The database name and
 * version are whatever the caller passes to the constructor.
 */
package com.dordedex.luson.breo.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordedex.luson.breo.adapter.Device;

import java.util.ArrayList;
import java.util.List;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String COL_ADDRESS = "address";
    private static final String COL_ICONLINKSTATE = "iconLinkState";
    private static final String COL_ID = "id";
    private static final String COL_NAME = "name";
    private static final String COL_PICTURE = "picture";
    public static final String DB_NAME = "db_breo";
    private static int DB_VERSION = 1;
    /**
     * The id column autoincrements, so inserts never supply it; name and address reject NULL, so
     * inserting a Device whose name or address is null makes insert return -1 instead of a row id.
     */
    private static final String TABLE_CREATE = "CREATE TABLE  tbl_device"
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT NOT NULL," +
            "address TEXT NOT NULL," +
            "picture INTEGER," +
            "iconLinkState INTEGER);";
    private static final String TABLE_NAME = "tbl_device";

    public MySQLiteOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
    }

    /**
     * Gives the number of rows with the given address, which lets callers check for an existing
     * entry before inserting; the cursor is closed before returning. The address is a bound
     * argument, so quotes in it cannot change the SQL, but a null address makes the binding throw.
     */
    public int countfindDeviceAddress(String address) {
        SQLiteDatabase dBase = getReadableDatabase();
        Cursor cursor = dBase.rawQuery("select id,name,address,picture,iconLinkState from tbl_device where address = ?", new String[] {
                address
        });
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the number of rows removed, which is zero when no row has that address.
     */
    public int delete(String address) {
        SQLiteDatabase dBase = getWritableDatabase();
        return dBase.delete("tbl_device", "address = ?", new String[] {
                address
        });
    }

    /**
     * A null where clause removes every row, while the table itself remains.
     */
    public int deleteAll() {
        SQLiteDatabase dBase = getWritableDatabase();
        return dBase.delete("tbl_device", null, null);
    }

    public List<Device> findAllDevices() {
        List<Device> devices = new ArrayList<Device>();
        SQLiteDatabase dBase = getWritableDatabase();
        Cursor cursor = dBase.query(TABLE_NAME, new String[] {
                "id",
                "name",
                "address",
                "picture",
                "iconLinkState"
        }, null, null, null, null, null);

        // Columns are read by position, matching the order of the projection array above;
        // reordering that array without changing these indexes would put values into the wrong
        // fields.
        while (cursor.moveToNext()) {
            cursor.getLong(0);
            String name = cursor.getString(1);
            String address = cursor.getString(2);
            int picture = cursor.getInt(3);
            int iconLinkState = cursor.getInt(4);

            // The Device constructor takes picture first, then name, address and link state, which
            // is not the column order.
            devices.add(new Device(
                    picture, name, address, iconLinkState
            ));
        }

        cursor.close();
        return devices;
    }

    public long insert(Device device) {
        SQLiteDatabase dBase = getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(COL_NAME, device.getName());
        cValues.put(COL_ADDRESS, device.getAddress());
        cValues.put(COL_PICTURE, device.getPicture());
        cValues.put(COL_ICONLINKSTATE, device.getIconLinkState());
        // Returns the new row id, or -1 when the row is rejected.
        return dBase.insert(TABLE_NAME, null, cValues);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating discards every saved device whenever the version rises.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Rows are matched by their stored name, so the name argument must be the value before the
     * change. Every row with that name is overwritten with all four fields from the device, and
     * the count of updated rows is returned.
     */
    public int update(String name, Device device) {
        SQLiteDatabase dBase = getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("name", device.getName());
        cValues.put("address", device.getAddress());
        cValues.put("picture", device.getPicture());
        cValues.put("iconLinkState", device.getIconLinkState());
        return dBase.update("tbl_device", cValues, "name = ?", new String[] {
                name
        });
    }
}

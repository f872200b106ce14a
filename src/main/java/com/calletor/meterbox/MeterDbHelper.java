/*
 * Stores saved meter readings in a SQLite database named "meters". The sound, light, magnetic and
 * compass tables share a single-axis layout, and the gradient table has X and Y columns. Each
 * method opens its own database handle and closes it before returning. Callers pass the table
 * name, and reads and inserts choose their column set by comparing that name, ignoring case, with
 * "gradiMeterInfo". Every value, including the id key, is stored as TEXT.
 */
package com.calletor.meterbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MeterDbHelper extends SQLiteOpenHelper
{

    public MeterDbHelper(Context context)
    {
        // This is schema version 1. Raising the number makes SQLiteOpenHelper call onUpgrade,
        // which drops every table together with its saved readings.
        super(context, "meters", null, 1);
    }

    
    /**
     * Deletes the row with the given id and returns the number of rows removed, which is 0 when no
     * row matches. The table name goes into the SQL as given, while the id is bound as an
     * argument.
     */
    public int deleteMeter(String tableName, String meterId)
    {
        SQLiteDatabase database = getWritableDatabase();
        int result = database.delete(tableName, "id=?", new String[] { String.valueOf(meterId) });
        database.close();
        return result;
    }
    
    /**
     * Returns one MeterInfo per row in cursor order. No ORDER BY is given, so that order is not
     * guaranteed to be insertion or id order.
     */
    public ArrayList queryMeters(String tableName)
    {
        MeterInfo info = null;
        SQLiteDatabase database = getReadableDatabase();
        
        String[] normalColumns = {"id", "name", "minValue", "maxValue", "avgValue", "curValue"};
        String[] gradiMeterColumns = {"id", "name", "minValueX", "maxValueX", "avgValueX", "curValueX",
                "minValueY", "maxValueY", "avgValueY", "curValueY"};

        // The column arrays fix the cursor's column order. The getString indexes below depend on
        // it, so a column added to an array must also be read at its matching index.
        Cursor cursor = null;
        if (tableName.equalsIgnoreCase("gradiMeterInfo"))
            cursor = database.query(tableName, gradiMeterColumns, null, null, null, null, null);
        else
            cursor = database.query(tableName, normalColumns, null, null, null, null, null);
        
        ArrayList result = new ArrayList();
        String id = null, name = null, minValue = null, maxValue = null, avgValue = null, curValue = null;
        String minValueX = null, maxValueX = null, avgValueX = null, curValueX = null;
        String minValueY = null, maxValueY = null, avgValueY = null, curValueY = null;
        while (cursor.moveToNext())
        {
            // This check repeats per row with the same name as above, so it always picks the
            // branch that matches the columns the cursor was opened with.
            if (tableName.equalsIgnoreCase("gradiMeterInfo"))
            {
                id = cursor.getString(0);
                name = cursor.getString(1);
                minValueX = cursor.getString(2);
                maxValueX = cursor.getString(3);
                avgValueX = cursor.getString(4);
                curValueX = cursor.getString(5);
                minValueY = cursor.getString(6);
                maxValueY = cursor.getString(7);
                avgValueY = cursor.getString(8);
                curValueY = cursor.getString(9);
                // The gradient constructor takes ten strings in the same order as
                // gradiMeterColumns. For example, index 6 is minValueY.
                info = new MeterInfo(id, name, minValueX, maxValueX, avgValueX, curValueX, minValueY, maxValueY, avgValueY, curValueY);
            }
            else
            {
                id = cursor.getString(0);
                name = cursor.getString(1);
                minValue = cursor.getString(2);
                maxValue = cursor.getString(3);
                avgValue = cursor.getString(4);
                curValue = cursor.getString(5);
                info = new MeterInfo(id, name, minValue, maxValue, avgValue, curValue);
            }
            result.add(info);
        }
        // The cursor is closed before the database. The MeterInfo objects already hold the String
        // values, so they stay usable after both close.
        cursor.close();
        database.close();
        return result;
    }

    /**
     * Writes a new row holding id, name and the column set that matches the table. Under the
     * primary key, a second insert with an existing id fails, and SQLiteDatabase.insert reports
     * that by returning -1 rather than throwing.
     */
    public void insertMeter(String tableName, MeterInfo info)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("name", info.getName());
        if (tableName.equalsIgnoreCase("gradiMeterInfo"))
        {
            values.put("minValueX", info.getMinValueX());
            values.put("maxValueX", info.getMaxValueX());
            values.put("avgValueX", info.getAvgValueX());
            values.put("curValueX", info.getCurValueX());

            values.put("minValueY", info.getMinValueY());
            values.put("maxValueY", info.getMaxValueY());
            values.put("avgValueY", info.getAvgValueY());
            values.put("curValueY", info.getCurValueY());
        }
        else
        {
            values.put("minValue", info.getMinValue());
            values.put("maxValue", info.getMaxValue());
            values.put("avgValue", info.getAvgValue());
            values.put("curValue", info.getCurValue());
        }
        
        database.insert(tableName, null, values);
        database.close();
    }
    
    /**
     * Changes only the name of the row with the given id and leaves the stored readings as they
     * are. It returns the number of rows updated, which is 0 when the id is absent.
     */
    public int updateMeter(String tableName, MeterInfo info)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        int result = database.update(tableName, values, "id=?", new String[] { String.valueOf(info.getId()) });
        database.close();
        return result;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created. Each table makes
     * id its primary key, so two rows with the same id cannot coexist in one table.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        database.execSQL("CREATE TABLE soundMeterInfo ("+ 
                    "  id TEXT NOT NULL," +
                    "  name TEXT NOT NULL," +
                    "  minValue TEXT,"+
                    "  maxValue TEXT," +
                    "  avgValue TEXT," +
                    "  curValue TEXT,"+
                    " PRIMARY KEY (id)); ");
        database.execSQL("CREATE TABLE lightMeterInfo ("+ 
                "  id TEXT NOT NULL," +
                "  name TEXT NOT NULL," +
                "  minValue TEXT,"+
                "  maxValue TEXT," +
                "  avgValue TEXT," +
                "  curValue TEXT,"+
                " PRIMARY KEY (id)); ");
        database.execSQL("CREATE TABLE gradiMeterInfo ("+ 
                "  id TEXT NOT NULL," +
                "  name TEXT NOT NULL," +
                "  minValueX TEXT,"+
                "  maxValueX TEXT," +
                "  avgValueX TEXT," +
                "  curValueX TEXT,"+
                "  minValueY TEXT,"+
                "  maxValueY TEXT," +
                "  avgValueY TEXT," +
                "  curValueY TEXT,"+
                " PRIMARY KEY (id)); ");
        database.execSQL("CREATE TABLE magneMeterInfo ("+ 
                "  id TEXT NOT NULL," +
                "  name TEXT NOT NULL," +
                "  minValue TEXT,"+
                "  maxValue TEXT," +
                "  avgValue TEXT," +
                "  curValue TEXT,"+
                " PRIMARY KEY (id)); ");
        database.execSQL("CREATE TABLE compassMeterInfo ("+ 
                "  id TEXT NOT NULL," +
                "  name TEXT NOT NULL," +
                "  minValue TEXT,"+
                "  maxValue TEXT," +
                "  avgValue TEXT," +
                "  curValue TEXT,"+
                " PRIMARY KEY (id)); ");
    }

    /**
     * Runs when the stored version is lower than the one passed to the constructor. It throws away
     * all saved readings and rebuilds the empty schema through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        database.execSQL("DROP TABLE IF EXISTS soundMeterInfo");
        database.execSQL("DROP TABLE IF EXISTS lightMeterInfo");
        database.execSQL("DROP TABLE IF EXISTS gradiMeterInfo");
        database.execSQL("DROP TABLE IF EXISTS magneMeterInfo");
        database.execSQL("DROP TABLE IF EXISTS compassMeterInfo");
        
        onCreate(database);
    }
}

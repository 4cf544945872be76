/*
 * Opens the SQLite file voting.db at version 1 and stores chat messages in a messages table with
 * id, status, fbid and message columns. onCreate runs no SQL, so nothing here creates that table,
 * and a missing table shows up only as a printed SQLiteException. Each data method opens the
 * writable database, runs one statement and closes it in finally, so calls never share an open
 * handle.
 */
package com.talrodor.flamer.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talrodor.androidpushnotifications.ChatMessageList1;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper
{
    public DBHelper(Context context)
    {

        // Raising this version number makes SQLiteOpenHelper call onUpgrade, which only calls
        // onCreate.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }
    /**
     * Opening the writable database may already run onCreate or onUpgrade. Calling onCreate again
     * has no effect while it is empty, and this handle is not closed here.
     */
    public void onAlterTable()
    {
        SQLiteDatabase db = getWritableDatabase();
        onCreate(db);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onCreate(db);
    }

    /**
     * As a static field it is set when the class loads, before any constructor runs, so the super
     * call above already sees the name.
     */
    private static String DB_NAME = "voting.db";

    /**
     * Returns the new row id narrowed to int. insert reports its own failures as -1, and 0 is
     * returned only if a SQLiteException escapes the insert.
     */
    public int addMsgData(ChatMessageList1 object1) {
        int Id = 0;

        SQLiteDatabase mSqLiteDatabase = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();


            // getmessages reads a status of 1 back as setStrSender(true) and any other value as
            // false.
            values.put("status", object1.getStatus());
            values.put("fbid",object1.getFbid());
            values.put("message",object1.getStrMessage());
            Id = (int) mSqLiteDatabase.insert("messages", null, values);

        } catch (SQLiteException e) {
            e.printStackTrace();

        } finally {
            if (mSqLiteDatabase != null)
                mSqLiteDatabase.close();
        }
        return Id;
    }


    public void deleteAllDataForTable(String aTableName) {

        SQLiteDatabase mSqLiteDatabase = getWritableDatabase();
        try {
            // Removes every row but keeps the table. aTableName is pasted into the SQL text, so it
            // must be a bare table name.
            mSqLiteDatabase.execSQL("DELETE FROM " + aTableName);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (mSqLiteDatabase != null)
                mSqLiteDatabase.close();

        }
    }

    public void deleteMessages(String id) {
        SQLiteDatabase mSqLiteDatabase = getWritableDatabase();
        try {
            // Matching no row is not an error, and the call just deletes nothing.
            mSqLiteDatabase.delete("messages", "id=?", new String[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (mSqLiteDatabase != null)
                mSqLiteDatabase.close();
        }
    }



    public ArrayList<ChatMessageList1>   getmessages(String fbid)
    {
        Cursor cursor = null;
        SQLiteDatabase mSqLiteDatabase = getWritableDatabase();

        ArrayList<ChatMessageList1> chatUserListItems = new ArrayList<ChatMessageList1>();

        try {
            // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
            String LISTING_DETAIL_SELECT_QUERY = "SELECT * FROM messages where fbid = ?";
            String[] ar = new String[1];
            ar[0] = String.valueOf(fbid);
            cursor = mSqLiteDatabase.rawQuery(LISTING_DETAIL_SELECT_QUERY, ar);
            // The check is needed because the do-while reads the first row before testing; on an
            // empty cursor getInt would fail.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ChatMessageList1 list = new ChatMessageList1();
                    list.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (cursor.getInt(cursor.getColumnIndex("status"))==1) {
                        list.setStrSender(true);
                    } else {
                        list.setStrSender(false);
                    }
                    list.setFbid((cursor.getString(cursor.getColumnIndex("fbid"))));
                    list.setStrMessage(cursor.getString(cursor.getColumnIndex("message")));
                    chatUserListItems.add(list);
                } while (cursor.moveToNext());
            }

            Log.w("Database", "Operator Count - " + cursor.getCount());
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (mSqLiteDatabase != null)
                mSqLiteDatabase.close();
            if(cursor != null)
                cursor.close();
        }
        // Empty when no row matches fbid or when the query threw.
        return chatUserListItems;
    }




    /**
     * Returns the message of the last row the query yields for fbid (the latest, in the order
     * getmessages lists them), or "" when there is none or on error.
     */
    public String getlastmessage(String fbid)
    {
        Cursor cursor = null;
        SQLiteDatabase mSqLiteDatabase = getWritableDatabase();

        try {
            String selectQuery = "SELECT * FROM messages where fbid = ?";
            String[] ar = new String[1];
            ar[0] = String.valueOf(fbid);
            cursor = mSqLiteDatabase.rawQuery(selectQuery, ar);
            Log.w("Database", "last message - " + cursor.getCount());

            if (cursor.getCount() > 0) {
                cursor.moveToLast();

                // Returning inside try still runs finally, so the string is read before the cursor
                // and database are closed.
                return (cursor.getString(cursor.getColumnIndex("message")));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (mSqLiteDatabase != null)
                mSqLiteDatabase.close();
            if(cursor != null)
                cursor.close();
        }
        // Reached when no row matched or a SQLiteException was caught.
        return "";
    }
}

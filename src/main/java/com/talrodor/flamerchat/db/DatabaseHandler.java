/*
 * Keeps matches and chat messages in a two-table SQLite database. Each match row is scoped by the
 * signed-in user's fbid, which is read from the default preferences key "facebookid" on every
 * query. Message rows are keyed only by the partner key, so all signed-in accounts on the device
 * share them. Each method opens the database, does one job and closes it. insertMatchList swaps
 * the user's whole match list in one transaction, and updateNewUserMessage changes ladt, which
 * sets the order of the match list.
 */
package com.talrodor.flamerchat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.talrodor.flamer.pojo.LikeMatcheddataForListview;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Matches of the signed-in user and the chat messages, keyed "tinderclone_" + fbid of the partner.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "flamerchat.db";
    /**
     * Raising this runs onUpgrade, which drops both tables and so loses every stored match and
     * message.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_MATCHES = "matches";
    private static final String TABLE_MESSAGES = "chat_messages";

    /**
     * Kept so each query can look up the signed-in fbid at call time.
     */
    private Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ladt is TEXT, so "ladt DESC" compares strings and not dates.
        db.execSQL("CREATE TABLE " + TABLE_MATCHES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_fbid TEXT,"
                + " fbid TEXT, name TEXT, image_url TEXT, flag TEXT, ladt TEXT, file_path TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, fbid TEXT,"
                + " message TEXT, status INTEGER, msg_status TEXT, date_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: the tables are dropped and then rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MATCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        onCreate(db);
    }

    /**
     * Read again on every call, so the queries follow whoever is signed in now. With no stored id
     * this yields the default, which matches no rows written under a real id.
     */
    private String userFbid() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("facebookid", "");
    }

    /**
     * Replaces the stored matches of userFacebookid with the given list.
     */
    public void insertMatchList(ArrayList<LikeMatcheddataForListview> list, String userFacebookid) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting and inserting inside one transaction means that a failure part way through
        // rolls back and leaves the old list in place.
        db.beginTransaction();
        try {
            db.delete(TABLE_MATCHES, "user_fbid=?", new String[]{userFacebookid});
            for (LikeMatcheddataForListview item : list) {
                ContentValues values = new ContentValues();
                values.put("user_fbid", userFacebookid);
                values.put("fbid", item.getFacebookid());
                values.put("name", item.getUserName());
                values.put("image_url", item.getImageUrl());
                values.put("flag", item.getFlag());
                values.put("ladt", item.getladt());
                values.put("file_path", item.getFilePath());
                // insert returns -1 instead of throwing, so a row that fails is skipped while the
                // transaction still commits.
                db.insert(TABLE_MATCHES, null, values);
            }
            // Reached only when no exception was thrown; endTransaction then commits, and
            // otherwise it rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Matches of the signed-in user, the latest activity first.
     */
    public ArrayList<LikeMatcheddataForListview> getUserFindMatch() {
        ArrayList<LikeMatcheddataForListview> list = new ArrayList<LikeMatcheddataForListview>();
        SQLiteDatabase db = getReadableDatabase();
        // Newest first holds only as long as the ladt strings sort in date order as text.
        Cursor cursor = db.query(TABLE_MATCHES, null, "user_fbid=?", new String[]{userFbid()}, null, null, "ladt DESC");
        while (cursor.moveToNext()) {
            list.add(readMatch(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The signed-in user's match with fbid, or null when there is none.
     */
    public LikeMatcheddataForListview getMatchedUserByFB_ID(String fbid) {
        LikeMatcheddataForListview match = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_MATCHES, null, "user_fbid=? AND fbid=?", new String[]{userFbid(), fbid}, null, null, null);
        // If duplicate rows exist, the first one the cursor gives back is used.
        if (cursor.moveToFirst()) {
            match = readMatch(cursor);
        }
        cursor.close();
        db.close();
        return match;
    }

    /**
     * Returns null when there is no match, as does the date lookup below.
     */
    public String getMatchedUserUrlByFB_ID(String fbid) {
        LikeMatcheddataForListview match = getMatchedUserByFB_ID(fbid);
        return match != null ? match.getImageUrl() : null;
    }

    public String getMatchedUserDateByFB_ID(String fbid) {
        LikeMatcheddataForListview match = getMatchedUserByFB_ID(fbid);
        return match != null ? match.getladt() : null;
    }

    /**
     * Sets the date of the latest activity with the match fbid.
     */
    public void updateNewUserMessage(String fbid, String dateTime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ladt", dateTime);
        // If no row matches, nothing changes and no error is raised.
        db.update(TABLE_MATCHES, values, "user_fbid=? AND fbid=?", new String[]{userFbid(), fbid});
        db.close();
    }

    private LikeMatcheddataForListview readMatch(Cursor cursor) {
        LikeMatcheddataForListview match = new LikeMatcheddataForListview();
        // Columns are found by name, because the query selects every column.
        match.setFacebookid(cursor.getString(cursor.getColumnIndex("fbid")));
        match.setUserName(cursor.getString(cursor.getColumnIndex("name")));
        match.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
        match.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
        match.setladt(cursor.getString(cursor.getColumnIndex("ladt")));
        match.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        return match;
    }

    /**
     * Stores a message; status 1 is sent by this side, msg_status "0" is not read yet.
     */
    public long addMsgData(ChatMessageList1 message) {
        // Returns the new row id, or -1 when the insert fails.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fbid", message.getFbid());
        values.put("message", message.getStrMessage());
        values.put("status", message.getStatus());
        values.put("msg_status", message.getMsg_status());
        values.put("date_time", message.getStrDateTime());
        long id = db.insert(TABLE_MESSAGES, null, values);
        db.close();
        return id;
    }

    /**
     * The conversation fbid, oldest first.
     */
    public ArrayList<ChatMessageList1> getmessages(String fbid) {
        ArrayList<ChatMessageList1> list = new ArrayList<ChatMessageList1>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorts by the autoincrement id, which is the order of insertion. date_time is display
        // text, such as XmppService's "EEE hh:mm a", and can't be sorted.
        Cursor cursor = db.query(TABLE_MESSAGES, null, "fbid=?", new String[]{fbid}, null, null, "id");
        while (cursor.moveToNext()) {
            ChatMessageList1 message = new ChatMessageList1();
            message.setId(cursor.getInt(cursor.getColumnIndex("id")));
            message.setFbid(fbid);
            message.setStrMessage(cursor.getString(cursor.getColumnIndex("message")));
            message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            // The sender flag comes from status: 1 means this side sent it.
            message.setStrSender(message.getStatus() == 1);
            message.setMsg_status(cursor.getString(cursor.getColumnIndex("msg_status")));
            message.setStrDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
            list.add(message);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The newest message of the conversation fbid under lastMsg, msg_status and status; lastMsg is
     * absent when there is none.
     */
    public HashMap<String, String> getlastmessage(String fbid) {
        HashMap<String, String> lastMessage = new HashMap<String, String>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorting by id descending with limit "1" returns the single newest row. getString turns
        // the integer status into text, for example "1".
        Cursor cursor = db.query(TABLE_MESSAGES, null, "fbid=?", new String[]{fbid}, null, null, "id DESC", "1");
        if (cursor.moveToFirst()) {
            lastMessage.put("lastMsg", cursor.getString(cursor.getColumnIndex("message")));
            lastMessage.put("msg_status", cursor.getString(cursor.getColumnIndex("msg_status")));
            lastMessage.put("status", cursor.getString(cursor.getColumnIndex("status")));
        }
        cursor.close();
        db.close();
        return lastMessage;
    }

    /**
     * Marks every message of the conversation fbid as read.
     */
    public void updateMessageStatus(String fbid) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("msg_status", "1");
        // There is no msg_status filter, so every row of the conversation is rewritten, even rows
        // already read.
        db.update(TABLE_MESSAGES, values, "fbid=?", new String[]{fbid});
        db.close();
    }

    public void deleteMessage(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Takes the row id that getmessages stores through setId.
        db.delete(TABLE_MESSAGES, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void clearMessages(String fbid) {
        SQLiteDatabase db = getWritableDatabase();
        // Empties the conversation and leaves the match row in place.
        db.delete(TABLE_MESSAGES, "fbid=?", new String[]{fbid});
        db.close();
    }
}

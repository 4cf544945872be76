/*
 * Checks the chat database: match lists kept per owner fbid and chat messages kept per
 * conversation id. Each test signs in TestApp.USER and opens a handler; matches are added in
 * batches under an owner's fbid, and messages one at a time through the message helper. Match
 * reads return only the signed-in owner's rows, and message reads only the asked conversation's.
 */
package com.talrodor.flamerchat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.talrodor.flamer.pojo.LikeMatcheddataForListview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * A fresh handler per test, made after signing in.
     */
    private DatabaseHandler db;

    @Before
    public void setUp() {
        TestApp.signIn(RuntimeEnvironment.getApplication(), TestApp.USER);
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    private static LikeMatcheddataForListview match(String fbid, String date) {
        LikeMatcheddataForListview match = new LikeMatcheddataForListview();
        match.setFacebookid(fbid);
        match.setUserName("User " + fbid);
        match.setFlag("1");
        match.setladt(date);
        return match;
    }

    /**
     * msg_status follows status, "1" for 1 and "0" otherwise; the row id from addMsgData is
     * returned for later deletes.
     */
    private long message(String fbid, String text, int status) {
        ChatMessageList1 message = new ChatMessageList1();
        message.setFbid(fbid);
        message.setStrMessage(text);
        message.setStatus(status);
        message.setMsg_status(status == 1 ? "1" : "0");
        return db.addMsgData(message);
    }

    @Test
    public void matchesAreKeptPerSignedInUserAndReplacedOnInsert() {
        db.insertMatchList(new ArrayList<>(Arrays.asList(match("1002", "2024-05-01 18:30:00"))), "1001");
        db.insertMatchList(new ArrayList<>(Arrays.asList(match("1001", "2024-05-01 18:30:00"))), "1004");
        // Inserting for 1001 again replaces its earlier list, so 1002 appears once rather than
        // twice.
        db.insertMatchList(new ArrayList<>(Arrays.asList(match("1003", "2024-04-20 09:15:00"),
                match("1002", "2024-05-01 18:30:00"))), "1001");
        // Gives 1003 a newer date than 1002's, which is why it comes first below.
        db.updateNewUserMessage("1003", "2024-06-01 08:00:00");

        ArrayList<LikeMatcheddataForListview> matches = db.getUserFindMatch();
        // A count of 2 expects the signed-in owner to be 1001; the list stored for 1004 is left
        // out.
        assertEquals(2, matches.size());
        assertEquals("1003", matches.get(0).getFacebookid());
        assertEquals("2024-06-01 08:00:00", db.getMatchedUserDateByFB_ID("1003"));
        // 1004 was only an owner, never a match, so there is no match row for it.
        assertNull(db.getMatchedUserByFB_ID("1004"));
    }

    @Test
    public void lastMessageIsTheNewestOfItsConversation() {
        // With no messages the map is still returned, just without a "lastMsg" key.
        assertFalse(db.getlastmessage("tinderclone_1002").containsKey("lastMsg"));
        message("tinderclone_1002", "first", 0);
        message("tinderclone_1002", "second", 1);
        message("tinderclone_1003", "other", 0);

        HashMap<String, String> last = db.getlastmessage("tinderclone_1002");
        // The newest message of this conversation wins; the later one for 1003 does not count.
        assertEquals("second", last.get("lastMsg"));
        assertEquals("1", last.get("msg_status"));
        assertEquals("1", last.get("status"));
    }

    @Test
    public void messagesAreKeptPerConversationAndDeleted() {
        long first = message("tinderclone_1002", "first", 0);
        message("tinderclone_1002", "second", 1);
        message("tinderclone_1003", "other", 0);

        ArrayList<ChatMessageList1> chat = db.getmessages("tinderclone_1002");
        assertEquals(2, chat.size());
        // Status 0 reads as not sent by the user.
        assertFalse(chat.get(0).isStrSender());
        assertEquals("second", chat.get(1).getStrMessage());

        // The row id comes back as a long while deleteMessage takes an int.
        db.deleteMessage((int) first);
        assertEquals(1, db.getmessages("tinderclone_1002").size());
        // Clearing one conversation leaves the other conversation's message in place.
        db.clearMessages("tinderclone_1002");
        assertEquals(0, db.getmessages("tinderclone_1002").size());
        assertEquals(1, db.getmessages("tinderclone_1003").size());
    }
}

/*
 * Checks the message store that works on the database file shipped with the app. The test first
 * copies that file into the databases folder, then adds messages for two fbids, reads them back
 * per fbid, and deletes by row id and by table. Status 1 marks a message as sent by the user.
 */
package com.talrodor.flamer.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talrodor.androidpushnotifications.ChatMessageList1;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static ChatMessageList1 message(String fbid, String text, int status) {
        ChatMessageList1 message = new ChatMessageList1();
        message.setFbid(fbid);
        message.setStrMessage(text);
        message.setStatus(status);
        return message;
    }

    @Test
    public void shippedDatabaseKeepsMessagesPerFbid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LoginActivity copies the asset to the device's databases folder; here that folder is the host's.
        File db = app.getDatabasePath("voting.db");
        // The folder may not exist yet on the host, and the copy would fail without it.
        db.getParentFile().mkdirs();
        FileUtils.copyFile(app.getAssets().open("db/voting.db"), new FileOutputStream(db));

        DBHelper helper = new DBHelper(app);
        helper.addMsgData(message("1002", "first", 1));
        // addMsgData returns the new row id, used below to delete exactly this row.
        int second = helper.addMsgData(message("1002", "second", 0));
        helper.addMsgData(message("1003", "other", 0));
        assertTrue(second > 0);

        ArrayList<ChatMessageList1> messages = helper.getmessages("1002");
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).isStrSender());
        assertEquals("second", helper.getlastmessage("1002"));
        // An fbid with no messages gives an empty string, not null.
        assertEquals("", helper.getlastmessage("1004"));

        // The row id goes in as a string; once the newest message is gone, "first" is the last one
        // again.
        helper.deleteMessages(String.valueOf(second));
        assertEquals("first", helper.getlastmessage("1002"));
        // Clearing the whole table also removes other fbids' messages.
        helper.deleteAllDataForTable("messages");
        assertEquals(0, helper.getmessages("1003").size());
    }
}

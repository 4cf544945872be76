/*
 * Logs the app's XMPP client in as tinderclone_1001, then has a separately built Smack connection
 * for tinderclone_1002 send it messages. The test checks that each message is stored in the local
 * database and either raises a notification or, when that chat is marked open, refreshes the
 * in-memory chat list. Login results arrive as LoginEvent and refreshes as RefreshSingleChatEvent
 * on the default EventBus. The test registers for them in setUp and unregisters in tearDown, where
 * the static client is also disconnected so the next test starts unconnected.
 */
package com.welvelix.soham.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.android.slidingmenu.Chatsinglefragment;
import com.talrodor.flamerchat.db.DatabaseHandler;
import com.welvelix.soham.ChatApplication;
import com.welvelix.soham.ChoiceActivity;
import com.welvelix.soham.event.LoginEvent;
import com.welvelix.soham.event.RefreshSingleChatEvent;
import com.welvelix.soham.utils.Constants;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestApp;

/**
 * Against the Prosody that xmpp/prosody.sh starts; the app's client dials the host in "xmpp.host".
 */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {

    public static final String PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts RefreshSingleChatEvent deliveries; the second message's wait expects exactly one.
     */
    private int refreshed;
    /**
     * Volatile because the event may be posted from the connection's thread while waitFor reads it
     * on the test thread.
     */
    private volatile LoginEvent loginEvent;

    @Before
    public void setUp() {
        // No chat counts as open at the start; the first test later sets this to the sender's id
        // to make that chat the open one.
        Chatsinglefragment.fbid = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        XmppService.disconnect();
    }

    public void onEvent(RefreshSingleChatEvent event) {
        refreshed++;
    }

    public void onEvent(LoginEvent event) {
        loginEvent = event;
    }

    /**
     * loginEvent is never reset, and JUnit makes a new instance per test, so each test may call
     * this once; a second call would return the first result at once.
     */
    private LoginEvent login(String password) {
        XmppService.setupAndConnect(app, Constants.SERVER, "", "tinderclone_1001", password);
        TestApp.waitFor(() -> loginEvent != null);
        return loginEvent;
    }

    /**
     * Bob's own client, pinging its server so that Alice's presence is in before he writes.
     */
    private static XMPPTCPConnection bob() throws Exception {
        // Security is disabled and the port is fixed at 5222, on the host named by the xmpp.host
        // system property.
        XMPPTCPConnection bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("tinderclone_1002", PASSWORD).setServiceName(Constants.DOMAIN)
                .setHost(System.getProperty("xmpp.host")).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        bob.connect();
        bob.login();
        // An IQ with an empty ping child; nextResultOrThrow blocks until the server answers, and
        // throws on an error reply or on timeout.
        IQ ping = new IQ("ping", "urn:xmpp:ping") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.setEmptyElement();
                return xml;
            }
        };
        ping.setTo(Constants.DOMAIN);
        bob.createPacketCollectorAndSend(ping).nextResultOrThrow();
        return bob;
    }

    @Test
    public void loggedInClientStoresMessagesAndShowsOrNotifiesThem() throws Exception {
        assertTrue(login(PASSWORD).success);
        assertTrue(XmppService.isConnected());
        DatabaseHandler db = new DatabaseHandler(app);
        XMPPTCPConnection bob = bob();
        try {
            // The message goes to Alice's node plus the chat suffix, and the database files it
            // under the sender's node, tinderclone_1002.
            ChatManager.getInstanceFor(bob).createChat("tinderclone_1001" + Constants.SUFFIX_CHAT).sendMessage("Hi Alice");
            TestApp.waitFor(() -> db.getmessages("tinderclone_1002").size() == 1);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The first notification's content intent must open ChoiceActivity.
            String opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                    .getSavedIntent().getComponent().getClassName();
            assertEquals(ChoiceActivity.class.getName(), opens);

            // With 1002's chat marked open and the list emptied, the next message should land at
            // index 0 and fire one refresh, while the notification count stays at one.
            Chatsinglefragment.fbid = "1002";
            ChatApplication.singleChat.clear();
            ChatManager.getInstanceFor(bob).createChat("tinderclone_1001" + Constants.SUFFIX_CHAT).sendMessage("Still there?");
            TestApp.waitFor(() -> refreshed == 1);
            assertEquals("Still there?", ChatApplication.singleChat.get(0).getStrMessage());
            assertEquals(2, db.getmessages("tinderclone_1002").size());
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        } finally {
            bob.disconnect();
        }
        // tearDown disconnects again; this call is here so that isConnected can be checked to turn
        // false.
        XmppService.disconnect();
        assertFalse(XmppService.isConnected());
    }

    @Test
    public void wrongPasswordFailsTheLogin() {
        // A wrong password must still deliver a LoginEvent, with success false, and leave the
        // client unconnected.
        assertFalse(login("wrong").success);
        assertFalse(XmppService.isConnected());
    }
}

/*
 * Keeps one XMPP connection in a static field that the whole process shares. setupAndConnect
 * returns at once when connected; otherwise a new thread runs connect, which is synchronized and
 * checks again, so overlapping calls don't log in twice. On success a chat listener is added and
 * LoginEvent(true) is posted sticky; on failure LoginEvent(false) is posted. Each incoming message
 * that has a body is handed to the main thread, stored through DatabaseHandler, then either added
 * to the open conversation or shown as a notification.
 */
package com.welvelix.soham.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.slidingmenu.Chatsinglefragment;
import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.talrodor.flamerchat.db.DatabaseHandler;
import com.welvelix.soham.ChatApplication;
import com.welvelix.soham.event.LoginEvent;
import com.welvelix.soham.event.RefreshSingleChatEvent;
import com.welvelix.soham.utils.LogUtils;
import com.welvelix.soham.utils.NotificationUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.util.XmppStringUtils;

/**
 * Holds the one XMPP connection of the app. The host dialled is the system property "xmpp.host"
 * when set, else the given server; the service name stays the given one.
 */
public class XmppService {

	/**
	 * Null until the first successful login and again after disconnect.
	 */
	private static XMPPTCPConnection connection;

	public static void setupAndConnect(final Context context, final String server, final String serviceName,
			final String user, final String password) {
		if (isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty serviceName falls back to server. The application context is passed so
				// the long-lived listener holds no activity.
				connect(context.getApplicationContext(), server, serviceName.isEmpty() ? server : serviceName, user,
						password);
			}
		}).start();
	}

	private static synchronized void connect(final Context context, String server, String serviceName, String user,
			String password) {
		// Checked again under the lock, because another thread may have connected after the first
		// check.
		if (isConnected()) {
			return;
		}
		// Port 5222 is fixed, and the host is the "xmpp.host" system property when set, otherwise
		// server.
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
				.setUsernameAndPassword(user, password)
				.setServiceName(serviceName)
				.setHost(System.getProperty("xmpp.host", server))
				.setPort(5222)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
				.build();
		XMPPTCPConnection newConnection = new XMPPTCPConnection(config);
		try {
			newConnection.connect();
			newConnection.login();
		} catch (Exception e) {
			LogUtils.printLogE("XMPP login failed: " + e);
			newConnection.disconnect();
			EventBus.getDefault().postSticky(new LoginEvent(false));
			return;
		}
		// Set only after login succeeds, so isConnected never reports a connection that is only
		// half set up.
		connection = newConnection;
		ChatManager.getInstanceFor(connection).addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				chat.addMessageListener(new ChatMessageListener() {
					@Override
					public void processMessage(Chat chat, Message message) {
						// Messages with no body are ignored.
						if (message.getBody() != null) {
							// The local part of the sender's address is the partner key, for
							// example "tinderclone_1002" from "tinderclone_1002@host/resource".
							receiveMessage(context, XmppStringUtils.parseLocalpart(message.getFrom()), message.getBody());
						}
					}
				});
			}
		});
		EventBus.getDefault().postSticky(new LoginEvent(true));
	}

	/**
	 * Stores a message from user; it is shown in the open conversation with that user, else notified.
	 */
	private static void receiveMessage(final Context context, final String user, final String body) {
		// Posted to the main looper so the shared list and the UI refresh run on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Open means the sender matches the fragment's static fbid with the prefix added:
				// fbid "1002" matches sender "tinderclone_1002".
				boolean open = user.equals("tinderclone_" + Chatsinglefragment.fbid);
				ChatMessageList1 chatmsg = new ChatMessageList1();
				chatmsg.setFbid(user);
				// Status 0 marks a received message, so getmessages sets it as not from this side.
				chatmsg.setStatus(0);
				chatmsg.setStrMessage(body);
				// A message shown at once is stored as read, "1"; otherwise it is stored as
				// unread, "0".
				chatmsg.setMsg_status(open ? "1" : "0");
				// Holds only the weekday and time, formatted in the default locale.
				chatmsg.setStrDateTime(new SimpleDateFormat("EEE hh:mm a").format(new Date()));
				new DatabaseHandler(context).addMsgData(chatmsg);
				if (open) {
					// Added to the shared list before the event is posted, so the refresh already
					// sees it.
					ChatApplication.singleChat.add(chatmsg);
					EventBus.getDefault().post(new RefreshSingleChatEvent());
				} else {
					NotificationUtils.showNotification(context, "New message", body);
				}
			}
		});
	}

	public static boolean isConnected() {
		// True only when a connection is stored and is still connected.
		return connection != null && connection.isConnected();
	}

	public static void disconnect() {
		if (connection != null) {
			connection.disconnect();
			// Clearing the field lets the next setupAndConnect build a new connection.
			connection = null;
		}
	}
}

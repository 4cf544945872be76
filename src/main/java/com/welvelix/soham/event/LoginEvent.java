/*
 * Result of an XMPP login attempt, posted sticky by XmppService.
 */
package com.welvelix.soham.event;

public class LoginEvent {

	public boolean success;

	public LoginEvent(boolean success) {
		this.success = success;
	}
}

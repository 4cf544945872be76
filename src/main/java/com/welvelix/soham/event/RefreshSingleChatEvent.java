/*
 * Empty marker telling the open conversation to redraw.
 */
package com.welvelix.soham.event;

public class RefreshSingleChatEvent {
}

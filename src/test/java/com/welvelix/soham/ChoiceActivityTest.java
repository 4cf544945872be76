/*
 * Checks the choice screen: the single-chat button opens the chat, and logout clears the logged-in
 * flag and the in-memory chat list, shows a toast, opens login and finishes.
 */
package com.welvelix.soham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.slidingmenu.Chatactivity;
import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.welvelix.soham.utils.Constants;

import net.provenlogic.crushmatic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoiceActivityTest {

    @Test
    public void singleChatOpensTheChatAndLogoutClearsTheChatState() {
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        choice.findViewById(R.id.activity_choice_singlechat).performClick();
        assertEquals(Chatactivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());

        // Login state and a chat entry are set up first so logout has something to clear;
        // singleChat is a static list on ChatApplication.
        Constants.storeLoginCredentials(choice, true, "tinderclone_1001", "secret");
        ChatApplication.singleChat.add(new ChatMessageList1());
        choice.findViewById(R.id.activity_choice_logout).performClick();
        assertFalse(Constants.getBoolean(choice, Constants.PREFERENCE_LOGGED_IN));
        assertTrue(ChatApplication.singleChat.isEmpty());
        assertEquals("Successfully logged out", ShadowToast.getTextOfLatestToast());
        // The login intent is next because the chat intent was already taken from the queue above.
        assertEquals(LoginActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choice.isFinishing());
    }
}

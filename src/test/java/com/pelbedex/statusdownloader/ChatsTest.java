/*
 * Drives the notification listener service directly under Robolectric and checks what reaches the
 * database, the Chats page, the message view, the alert and the removal broadcast. Posts go
 * through onNotificationPosted with WhatsApp's package, then the main looper is idled so that work
 * the service queued on the main thread runs before the assertions. Screens, a helper of these
 * tests, supplies the launched main activity and list rows.
 */
package com.pelbedex.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbedex.statusdownloader.activities.ViewActivity;
import com.pelbedex.statusdownloader.fragments.DeletedFragment;
import com.pelbedex.statusdownloader.service.DbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {
    private NotificationListenerExampleService service;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the database starts empty in every
        // test.
        service = Robolectric.setupService(NotificationListenerExampleService.class);
    }

    private StatusBarNotification notification(String pkg, String title, String text, long time) {
        Notification notification = new Notification();
        // These keys are the ones Notification.EXTRA_TITLE and EXTRA_TEXT stand for.
        notification.extras.putString("android.title", title);
        notification.extras.putString("android.text", text);
        // The arguments are id 1, no tag, uid and pid 0, the process's user and no override group;
        // the last one is the post time.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, time);
    }

    private void post(String title, String text, long time) {
        service.onNotificationPosted(notification("com.whatsapp", title, text, time));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView chats() {
        return Screens.laidOut(DeletedFragment.deletedFragment.getView());
    }

    private String text(RecyclerView recyclerView, int row, int id) {
        return ((TextView) Screens.row(recyclerView, row).findViewById(id)).getText().toString();
    }

    @Test
    public void postedMessagesReachTheChatsPageNewestSenderFirstWithCounts() {
        Screens.launch();
        post("Sam", "Hi", 1_700_000_001_000L);
        post("Alice", "Hello", 1_700_000_003_000L);
        // Sam's posts arrive out of time order. Alice leads because her newest time,
        // 1_700_000_003_000, beats Sam's 1_700_000_002_000, and Sam's two posts count 2.
        post("Sam", "Still there?", 1_700_000_002_000L);
        RecyclerView chats = chats();
        assertEquals(2, chats.getAdapter().getItemCount());
        assertEquals("Alice", text(chats, 0, R.id.textViewName));
        assertEquals("1 messages - ", text(chats, 0, R.id.textNumberOfmsgs));
        assertEquals("Sam", text(chats, 1, R.id.textViewName));
        assertEquals("2 messages - ", text(chats, 1, R.id.textNumberOfmsgs));
    }

    @Test
    public void titlesAreCleanedAndSummariesAndOtherAppsAreNotStored() {
        // The expected totals work out as follows. Family gets one, two and three, from titles
        // cleaned to Family, and O'Brien's quote survives as a bound argument. The WhatsApp title,
        // both summary texts, a null text, a null title and another package store nothing, which
        // leaves 2 users.
        post("Team @ Family", "one", 1L);
        post("Family (3 messages): Sam", "two", 2L);
        post("Family: Sam", "three", 3L);
        post("O'Brien", "quoted", 4L);
        post("WhatsApp", "Checking for new messages", 5L);
        post("Family", "5 messages from 2 chats", 6L);
        post("Family", "3 new messages", 7L);
        post("Family", null, 8L);
        post(null, "no title", 10L);
        service.onNotificationPosted(notification("com.other", "Family", "elsewhere", 9L));
        DbAdapter dbAdapter = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        assertEquals(2, dbAdapter.getUserData().size());
        assertEquals(3, dbAdapter.getMessages(String.valueOf(dbAdapter.getUserKey("Family"))).size());
        assertEquals(1, dbAdapter.getMessages(String.valueOf(dbAdapter.getUserKey("O'Brien"))).size());
    }

    @Test
    public void searchFiltersChatsBySenderIgnoringCase() {
        post("Sam", "Hi", 1L);
        post("Alice", "Hello", 2L);
        MainActivity activity = Screens.launch().get();
        // aLI has mixed case, so matching Alice shows that the filter ignores case; false leaves
        // the query unsubmitted.
        activity.searchView.setQuery("aLI", false);
        RecyclerView chats = chats();
        assertEquals(1, chats.getAdapter().getItemCount());
        assertEquals("Alice", text(chats, 0, R.id.textViewName));
    }

    @Test
    public void clickOpensTheChatWithItsMessagesOldestFirstAndTheDeletedLabel() {
        post("Sam", "Hi", 2000L);
        post("Sam", "This message was deleted", 3000L);
        // The messages are inserted at 2000, 3000 and 1000, yet the view must list them by time:
        // First, Hi, then the deleted one.
        post("Sam", "First", 1000L);
        MainActivity activity = Screens.launch().get();
        Screens.row(chats(), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
        ViewActivity viewActivity = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        assertEquals("Sam", viewActivity.getTitle());
        RecyclerView messages = viewActivity.findViewById(R.id.recyclerView);
        assertEquals(3, messages.getAdapter().getItemCount());
        assertEquals("First", text(messages, 0, R.id.message_text));
        assertEquals("Hi", text(messages, 1, R.id.message_text));
        View deleted = Screens.row(messages, 2);
        // A row whose text is the deleted-message notice shows the deleted label and hides the
        // bubble.
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.text_deleted).getVisibility());
        assertEquals(View.GONE, deleted.findViewById(R.id.bubble_layout).getVisibility());
    }

    @Test
    public void longClickSelectsAChatAndItsDeleteButtonRemovesIt() {
        post("Sam", "Hi", 1L);
        Screens.launch();
        // A long click selects the row, which should reveal its delete button.
        Screens.row(chats(), 0).performLongClick();
        View deleteButton = Screens.row(chats(), 0).findViewById(R.id.delete_button);
        assertEquals(View.VISIBLE, deleteButton.getVisibility());
        deleteButton.performClick();
        assertEquals(0, chats().getAdapter().getItemCount());
        // Checks the database as well as the list.
        assertTrue(new DbAdapter(RuntimeEnvironment.getApplication()).open().getUserData().isEmpty());
    }

    @Test
    public void aDeletedMessagePostsAnAlertThatOpensTheChat() {
        post("Sam", "This message was deleted", 1L);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The first notification posted is expected to be the alert for Sam's deleted message.
        Notification alert = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Deleted message detected from Sam", shadowOf(alert).getContentText());
        Intent intent = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sam", intent.getStringExtra("NAME"));
        // KEYID must be the stored key as a string, the form ViewActivity passes to getMessages.
        assertEquals(String.valueOf(service.dbAdapter.getUserKey("Sam")), intent.getStringExtra("KEYID"));
    }

    @Test
    public void aRemovalIsBroadcastOnlyWhileTheAppHasAnotherNotification() {
        StatusBarNotification removed = notification("com.whatsapp", "Sam", "Hi", 1L);
        // With no other active notification from the app, a removal sends no broadcast.
        service.onNotificationRemoved(removed);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // Once another WhatsApp notification is active, the same removal is broadcast with the
        // removed notification as its extra.
        shadowOf(service).addActiveNotification(notification("com.whatsapp", "Alice", "Hello", 2L));
        service.onNotificationRemoved(removed);
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.github.exampledev.notificationlistenerexample", broadcast.getAction());
        assertEquals(removed, broadcast.getParcelableExtra("Notification Code"));
    }
}

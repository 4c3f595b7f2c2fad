/*
 * Tests the friend list built from the phone's contacts. A stub provider under the contacts
 * authority supplies two fixed rows, and the stub discovery service says which numbers belong to
 * members. The first test checks the list order, the member marking that arrives later, the
 * uploaded contact payload and that the friend switch ends up on. The other tests check that a
 * contact's name reads on the window and that back finishes the activity. Before every test, setUp
 * starts the stub server, clears the discovery stub and installs the provider.
 */
package com.cyvolio.cloud.frame.friend;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.DiscoveryEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    /** The phone's contacts as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created successfully.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same two-row cursor with only the display-name and number
            // columns, whatever its URI, selection or order. So the list order is fixed: Ann
            // first, then Bob.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"Ann", "138-0000-1111"});
            // Bob's number is written with spaces, but the member the test registers is bare
            // digits, so marking Bob depends on that difference being ignored.
            cursor.addRow(new Object[] {"Bob", "139 2222 3333"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups, inserts, deletes and updates do nothing here; the provider serves
            // reads only.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        StubServer.start();
        DiscoveryEndpoints.reset();
        // Registering the provider under ContactsContract.AUTHORITY routes the activity's contacts
        // queries to Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void contactsAreListedAndMembersMarkedWithWhatTheyShared() {
        DiscoveryEndpoints.addMember("13922223333", 150);
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        // Both contacts are listed in the cursor's order right after setup, before the member
        // lookup answers.
        assertEquals(2, activity.friends.size());
        assertEquals("Ann", activity.friends.get(0).displayName);

        // Member marking arrives asynchronously, so waitFor polls until Bob's state leaves 0.
        waitFor(() -> activity.friends.get(1).state != 0);
        assertEquals(0, activity.friends.get(0).state);
        // Ann is not a member and stays at state 0. Bob becomes 1 and gets the share text for the
        // count registered with the stub.
        assertEquals(1, activity.friends.get(1).state);
        assertEquals(activity.getString(R.string.app_friend_share_count_4), activity.friends.get(1).shareText);
        String upload = DiscoveryEndpoints.contactUploads().get(0);
        // The contact upload sent to the service carries a "keys" field but not the member's bare
        // number.
        assertTrue(!upload.contains("13922223333") && upload.contains("\"keys\""));
        // Loading the list also leaves the friend switch turned on.
        assertTrue(FriendListHelper.getFriendSwitch(RuntimeEnvironment.getApplication()));
    }

    /** A contact's name reads on the window (it was near-black on the dark window). */
    @Test
    public void aContactsNameReadsOnTheWindow() {
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.app_friendlist_lv);
        // Position 0's row is built straight from the adapter, so no layout pass is needed; it is
        // Ann's because the provider gives Ann first.
        android.widget.TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.app_friendlist_item_name);
        assertEquals("Ann", name.getText().toString());
        assertTrue(readsOnWindow(activity, name));
    }

    /** Back closes the friend list (the key was swallowed and the screen stayed). */
    @Test
    public void backClosesTheList() {
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        // A full press, down and then up, goes through dispatchKeyEvent, the path a real hardware
        // key takes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}

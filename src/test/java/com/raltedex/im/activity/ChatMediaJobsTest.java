/*
 * Drives the conversation screen's input-bar plugins under Robolectric and checks either what the
 * chat peer receives or what the screen reports. Each test opens a private chat through ChatSteps
 * and taps a plugin by its shown title. It then reads the peer's next incoming message of a given
 * type and compares its JSON fields with what was sent. Plugins that cannot work on the test
 * device are checked only through the latest toast, so each check reads the toast right after its
 * own tap. Whatever ChatSteps left open is closed after every test.
 */
package com.raltedex.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.testutil.ChatSteps;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static com.raltedex.im.testutil.ChatSteps.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs D3-D5, D13: pictures, location, file, short video and speech input, calls, and contact
 * cards, sent from the input bar's plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaJobsTest
{
    /**
     * Runs after every test so screens and sessions opened by one test do not carry into the next.
     */
    @After
    public void tearDown()
    {
        ChatSteps.closeAll();
    }

    /** D3: the picture plugin asks for the camera permission, then a picture picked from the gallery reaches the peer. */
    @Test
    public void d3SendPicture() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d3alice", "d3bob");
        // The camera permission starts denied, so the grant checked two lines later can only come
        // from the picture step between them.
        assertEquals(PackageManager.PERMISSION_DENIED, chat.screen.checkSelfPermission(Manifest.permission.CAMERA));
        // The file the picture step hands to the screen is read back in full, so the peer's
        // payload can be compared byte for byte.
        byte[] photo = Files.readAllBytes(ChatSteps.picture(chat.screen).toPath());
        assertEquals(PackageManager.PERMISSION_GRANTED, chat.screen.checkSelfPermission(Manifest.permission.CAMERA));
        // The image message carries the picture as Base64 text in "data", and decoding it must
        // give exactly the bytes read above.
        assertArrayEquals(photo, Base64.getDecoder().decode(ChatSteps.receive(chat.peer, "RC:ImgMsg").get("data").getAsString()));
    }

    /** D4: location asks for its permission and says when there is no fix, then sends the fix; a picked document goes out; short video and speech input are unavailable. */
    @Test
    public void d4SendLocationFileVideoSpeech() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d4alice", "d4bob");
        ConversationActivity screen = chat.screen;
        // The first tap comes before any last-known location exists, so once the permission
        // request is granted the screen can only report that no location is available.
        ChatSteps.plugin(screen, screen.getString(R.string.location_plugin));
        ChatSteps.grant(screen);
        assertEquals(screen.getString(R.string.location_plugin_unavailable), ShadowToast.getTextOfLatestToast());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // Setting a GPS last-known location on the shadow LocationManager gives the second tap a
        // fix to send.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ChatSteps.plugin(screen, screen.getString(R.string.location_plugin));
        JsonObject location = ChatSteps.receive(chat.peer, "RC:LBSMsg");
        // The coordinates travel as JSON numbers, and the 1e-9 tolerance allows for rounding in
        // that round trip.
        assertEquals(31.2304, location.get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.4737, location.get("longitude").getAsDouble(), 1e-9);

        ChatSteps.plugin(screen, screen.getString(R.string.file_plugin));
        // The file plugin starts a picker for a result, and taking that intent from the shadow
        // lets the test answer it itself.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/notes.txt");
        // Registering the stream makes the content resolver return these bytes for the picked URI,
        // so no real document provider is needed.
        shadowOf(screen.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("d4 notes".getBytes(StandardCharsets.UTF_8)));
        // Answering the picker with RESULT_OK and the URI as data is what makes the screen send
        // the document.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        JsonObject file = ChatSteps.receive(chat.peer, "RC:FileMsg");
        // The name reaching the peer matches the URI's last path segment, and the body decodes
        // from Base64 back to the registered text.
        assertEquals("notes.txt", file.get("name").getAsString());
        assertEquals("d4 notes", new String(Base64.getDecoder().decode(file.get("data").getAsString()), StandardCharsets.UTF_8));

        // Both plugins must answer with the same formatted unavailable string, filled in with the
        // tapped plugin's own title.
        for (int title : new int[]{io.rong.imkit.R.string.rc_kit_short_video, io.rong.imkit.R.string.rc_kit_voice_input})
        {
            ChatSteps.plugin(screen, screen.getString(title));
            assertEquals(screen.getString(io.rong.imkit.R.string.rc_kit_unavailable, screen.getString(title)), ShadowToast.getTextOfLatestToast());
        }
    }

    /** D5: voice and video calls say they are unavailable on this device. */
    @Test
    public void d5Calls() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d5alice", "d5bob");
        // The call plugins get the same check as short video and speech input: the toast must be
        // the unavailable string formatted with the tapped title.
        for (int title : new int[]{io.rong.imkit.R.string.rc_kit_voice_call, io.rong.imkit.R.string.rc_kit_video_call})
        {
            ChatSteps.plugin(chat.screen, chat.screen.getString(title));
            assertEquals(chat.screen.getString(io.rong.imkit.R.string.rc_kit_unavailable, chat.screen.getString(title)), ShadowToast.getTextOfLatestToast());
        }
    }

    /** D13: the card plugin lists the friends, the name filter narrows them and clearing it brings all back; the picked card reaches the peer; a card opens its profile, one's own the code page. */
    @Test
    public void d13ContactCard() throws Exception
    {
        ChatSteps.Chat chat = ChatSteps.privateChat("d13alice", "d13bob");
        JsonObject carol = TestSession.peer("d13carol");
        // Both other users add the test user as a friend, so the card selector must list exactly
        // two people.
        api(chat.peer, "/friend/add", "friend_id", chat.me.getId());
        api(carol, "/friend/add", "friend_id", chat.me.getId());
        ChatSteps.plugin(chat.screen, chat.screen.getString(io.rong.imkit.R.string.rc_kit_contact_card));
        Activity select = ChatSteps.next(chat.screen);
        RecyclerView friends = (RecyclerView) select.findViewById(R.id.rv_content);
        // The friend list loads asynchronously, so the count is waited for rather than asserted at
        // once.
        TestBackend.waitUntil(() -> friends.getAdapter().getItemCount() == 2);
        EditText filter = (EditText) select.findViewById(R.id.et_content);
        filter.setText("carol");
        // Typing "carol" leaves one entry, and emptying the filter must bring back both, so
        // filtering always starts from the full list rather than the last result.
        assertEquals(1, friends.getAdapter().getItemCount());
        filter.setText("");
        assertEquals(2, friends.getAdapter().getItemCount());
        // Finishing with nobody picked only shows the tip, and the selector stays open for the
        // next steps.
        ChatSteps.click(select.getWindow().getDecorView(), select.getString(R.string.text_finish));
        assertEquals(select.getString(R.string.select_contacts_tips), ShadowToast.getTextOfLatestToast());
        filter.setText("carol");
        // Layout is forced so the filtered list has a view holder at position 0 to click.
        ChatSteps.layout(select.getWindow().getDecorView());
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatSteps.click(select.getWindow().getDecorView(), select.getString(R.string.text_finish));
        // Finishing with a pick closes the selector, and the chosen friend's id and name arrive as
        // a card message.
        assertTrue(select.isFinishing());
        JsonObject card = ChatSteps.receive(chat.peer, "RC:CardMsg");
        assertEquals(ChatSteps.id(carol), card.get("userId").getAsString());
        assertEquals("d13carol", card.get("name").getAsString());

        // The peer sends a card naming the peer itself, so tapping its bubble must start a profile
        // screen carrying that id.
        ChatSteps.send(chat.peer, 1, chat.me.getId(), "RC:CardMsg", "{\"userId\":\"" + ChatSteps.id(chat.peer) + "\",\"name\":\"d13bob\"}");
        ChatSteps.bubble(chat.screen, "d13bob").performClick();
        assertEquals(ChatSteps.id(chat.peer), shadowOf(chat.screen).getNextStartedActivity().getStringExtra("extra_user_id"));
        // A card naming the user themself opens the user's own code page instead of a profile.
        ChatSteps.send(chat.peer, 1, chat.me.getId(), "RC:CardMsg", "{\"userId\":\"" + chat.me.getId() + "\",\"name\":\"d13alice\"}");
        ChatSteps.bubble(chat.screen, "d13alice").performClick();
        assertEquals(UserCodeActivity.class.getName(), shadowOf(chat.screen).getNextStartedActivity().getComponent().getClassName());
    }
}

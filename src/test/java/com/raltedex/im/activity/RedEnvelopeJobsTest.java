/*
 * Drives red envelopes and transfers through a chat's plugins, using the GroupScreens helpers
 * after a stored-session login. Each test registers its user through login, opens a private chat
 * or a group chat, and sends through the send screen and the pay password dialog. It then reads
 * the results on the backend: which messages peers received and the balances, starting from
 * 1000.00 as the assertions show. envelopeScreen and login are static so that other tests can
 * reuse them, and tearDown closes every screen the helpers opened. The tests also check where taps
 * on the message bubbles lead.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltedex.im.R;
import com.raltedex.im.appview.RedEnvelopesReceivedView;
import com.raltedex.im.appview.RedEnvelopesSendView;
import com.raltedex.im.dialog.EnterPayPsdDialog;
import com.raltedex.im.dialog.RedEnvelopesDialog;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.redpacket.RedPacketMessage;
import com.raltedex.im.redpacket.RedPacketPlugin;
import com.raltedex.im.testutil.TestBackend;
import com.raltedex.im.testutil.TestSession;
import com.raltedex.im.transfer.TransferMessage;
import com.raltedex.im.transfer.TransferPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.raltedex.im.testutil.GroupScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs E1-E5: red envelopes and transfers in chats, from the program's start with a stored
 * session; balances are read on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeJobsTest
{
    @After
    public void tearDown()
    {
        // Closes all screens opened through the GroupScreens helpers, so the next test starts from
        // the program's start again.
        closeAll();
    }

    /** The chat's red envelope plugin: the send screen, loaded. */
    static Activity envelopeScreen(Activity chat) throws Exception
    {
        // Taps the chat's red envelope plugin, and next returns the screen that this tap started.
        plugin(chat, RedPacketPlugin.class);
        final Activity send = next(chat);
        // The screen counts as loaded once tv_balance has text, which means its balance request
        // has answered.
        await(() -> ((TextView) send.findViewById(R.id.tv_balance)).length() > 0);
        return send;
    }

    /** Logs the user in, registered with words so that a pay password can be set for it. */
    static UserModel login(String username, boolean payPassword) throws Exception
    {
        // Registers with mnemonic words. With payPassword false the account has no pay password,
        // and e1 relies on that to reach the set-password screen.
        registerWithWords(username);
        UserModel me = TestSession.login(username);
        if (payPassword)
        {
            setPayPassword(me.get_token());
        }
        return me;
    }

    @Test
    public void e1PrivateEnvelope() throws Exception
    {
        JsonObject pal = TestSession.peer("e1pal");
        // No pay password yet, so the first send goes to the set-one flow.
        UserModel user = login("e1me", false);
        String me = user.get_token();
        Activity chat = chatWith(main(), pal, "e1pal", user.getId());

        // Without a pay password the app leads to setting one
        Activity send = envelopeScreen(chat);
        type(send, R.id.et_money, "5");
        send.findViewById(R.id.tv_submit).performClick();
        // Accepts the dialog offering to set a pay password, which starts SetPayPsdOneActivity
        // from the send screen.
        confirm();
        assertEquals(SetPayPsdOneActivity.class.getName(), awaitStarted(send));

        // A wrong password is refused, the right one sends; twice
        setPayPassword(me);
        send = envelopeScreen(chat);
        type(send, R.id.et_money, "5");
        send.findViewById(R.id.tv_submit).performClick();
        // A password other than PAY_PASSWORD is refused, and the balance stays at 1000.00.
        payPassword("000000");
        awaitToast("Wrong pay password");
        assertEquals("1000.00", balance(me));
        // Submits the same screen again after the refusal, this time with the right password.
        send.findViewById(R.id.tv_submit).performClick();
        payPassword(PAY_PASSWORD);
        final Activity first = send;
        // Waits for the first send screen to close before the second send opens a new one.
        await(first::isFinishing);
        send = envelopeScreen(chat);
        type(send, R.id.et_money, "2.5");
        send.findViewById(R.id.tv_submit).performClick();
        payPassword(PAY_PASSWORD);
        // Waits until pal has received both envelope messages. The sender's balance is 1000 - 5 -
        // 2.5 = 992.50.
        List<JsonObject> envelopes = received(pal, "RCD:RedPacketMsg", 2);
        assertEquals("992.50", balance(me));
        api("/redbag/get_personal", token(pal), "id", envelopes.get(0).get("id").getAsString());
        api("/redbag/get_personal", token(pal), "id", envelopes.get(1).get("id").getAsString());
        // Pal claims both: 1000 + 5 + 2.5 = 1007.50.
        assertEquals("1007.50", balance(token(pal)));
    }

    @Test
    public void e2GroupEnvelopeLuckyAndEqual() throws Exception
    {
        UserModel me = login("e2me", true);
        String group = newGroup(me.get_token(), "E2 group");
        // Ann and bob join the group, so a count of 2 covers both of them.
        JsonObject ann = member("e2ann", group), bob = member("e2bob", group);
        Activity chat = groupChat(main(), "E2 group");

        // Lucky (the default): the typed amount is the total, split at random
        Activity send = envelopeScreen(chat);
        type(send, R.id.et_money, "10");
        type(send, R.id.et_count, "2");
        send.findViewById(R.id.tv_submit).performClick();
        payPassword(PAY_PASSWORD);
        String lucky = received(ann, "RCD:RedPacketMsg", 1).get(0).get("id").getAsString();
        // A lucky envelope takes the whole typed amount: 1000 - 10 = 990.00.
        assertEquals("990.00", balance(me.get_token()));
        double a = api("/redbag/get", token(ann), "id", lucky).getAsJsonObject().get("amount").getAsDouble();
        double b = api("/redbag/get", token(bob), "id", lucky).getAsJsonObject().get("amount").getAsDouble();
        // The split is random, so only the sum of the two shares is checked, with a tolerance of
        // 0.001.
        assertEquals(10, a + b, 0.001);

        // Equal: the typed amount is each one's share
        send = envelopeScreen(chat);
        TextView type = send.findViewById(R.id.tv_type);
        ((Spanned) type.getText()).getSpans(0, type.length(), ClickableSpan.class)[0].onClick(type);
        // The tips text changes to envelope_tips1, which confirms that equal is now chosen.
        assertEquals(string(R.string.envelope_tips1), text(send, R.id.tv_tips));
        type(send, R.id.et_money, "3");
        type(send, R.id.et_count, "2");
        send.findViewById(R.id.tv_submit).performClick();
        payPassword(PAY_PASSWORD);
        String equal = received(ann, "RCD:RedPacketMsg", 1).get(0).get("id").getAsString();
        // In equal mode, 3 each times 2 makes 6, so 990 - 6 = 984.00.
        assertEquals("984.00", balance(me.get_token()));
        assertEquals("3.00", api("/redbag/get", token(ann), "id", equal).getAsJsonObject().get("amount").getAsString());
        assertEquals("3.00", api("/redbag/get", token(bob), "id", equal).getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void e3GrabAnEnvelope() throws Exception
    {
        // Pal sends below with PAY_PASSWORD as fee_password, which is why a paying peer is used.
        JsonObject pal = payingPeer("e3pal");
        UserModel user = login("e3me", false);
        String me = user.getId();
        Activity chat = chatWith(main(), pal, "e3pal", me);
        // Sends 8 USDT to me through the API, and the envelope's id comes back in the response.
        String bag = api("/redbag/send_personal", token(pal), "to_user_id", me, "money", "8", "title", "For you",
                "coin_type", "USDT", "fee_password", PAY_PASSWORD).getAsJsonObject().get("id").getAsString();
        // Posts the chat message separately. Its content carries the id of the bag, which ties the
        // bubble to the envelope sent above.
        TestBackend.post("/im/send", "im_token", pal.get("im_token").getAsString(), "conversation_type", "1", "target_id", me,
                "object_name", "RCD:RedPacketMsg", "content", "{\"id\":\"" + bag + "\",\"title\":\"For you\",\"extra\":\"\","
                        + "\"user\":{\"id\":\"" + pal.get("id").getAsString() + "\",\"name\":\"e3pal\",\"portrait\":\"http://backend.example/static/avatar/e3.png\"}}");

        // The bubble opens the envelope dialog; opening it credits the amount and shows the details
        clickMessage(chat, RedPacketMessage.class);
        // The bubble opens a RedEnvelopesDialog, and iv_open inside it claims the envelope.
        await(() -> dialog() instanceof RedEnvelopesDialog);
        dialogView().findViewById(R.id.iv_open).performClick();
        Activity details = next(chat);
        assertEquals(RedEnvelopesDetailsActivity.class, details.getClass());
        await(() -> "8.00".equals(text(details, R.id.tv_sum)));
        // Opening the envelope credits me: 1000 + 8 = 1008.00.
        assertEquals("1008.00", balance(user.get_token()));

        // Once opened, the bubble leads to the details again
        clickMessage(chat, RedPacketMessage.class);
        // An envelope that is already open skips the dialog, and the bubble starts the details
        // screen directly.
        assertEquals(RedEnvelopesDetailsActivity.class.getName(), awaitStarted(chat));
    }

    @Test
    public void e4DetailsAndRecords() throws Exception
    {
        JsonObject pal = payingPeer("e4pal");
        UserModel me = login("e4me", true);
        Activity chat = chatWith(main(), pal, "e4pal", me.getId());
        String got = api("/redbag/send_personal", token(pal), "to_user_id", me.getId(), "money", "6", "coin_type", "USDT",
                "fee_password", PAY_PASSWORD).getAsJsonObject().get("id").getAsString();
        api("/redbag/get_personal", me.get_token(), "id", got);
        api("/redbag/send_personal", me.get_token(), "to_user_id", pal.get("id").getAsString(), "money", "4", "coin_type", "USDT",
                "fee_password", PAY_PASSWORD);

        // The send screen's menu opens the records: received first
        Activity send = envelopeScreen(chat);
        // The title's right item opens a menu dialog, where envelope_record leads to the records
        // screen.
        clickTitleRight(send);
        clickText(dialogView(), string(R.string.envelope_record));
        Activity records = next(send);
        // The received list is found by its view class in the records window, because it opens
        // first.
        View received = find(records.getWindow().getDecorView(), RedEnvelopesReceivedView.class);
        row(list(received, R.id.rv_content), "6.00").performClick();
        Activity gotDetails = next(records);
        await(() -> "6.00".equals(text(gotDetails, R.id.tv_sum)));
        // ll_money is visible because the viewer received this envelope, and tv_save leads to the
        // wallet.
        assertEquals(View.VISIBLE, gotDetails.findViewById(R.id.ll_money).getVisibility());
        gotDetails.findViewById(R.id.tv_save).performClick();
        assertEquals(WalletActivity.class.getName(), awaitStarted(gotDetails));

        // Sent: the sender, who got nothing, sees no amount and no "saved to your wallet"
        clickTitleRight(records);
        View sent = find(records.getWindow().getDecorView(), RedEnvelopesSendView.class);
        row(list(sent, R.id.rv_content), "4.00").performClick();
        Activity sentDetails = next(records);
        final TextView summary = sentDetails.findViewById(R.id.tv_details);
        // Pal never claimed the 4.00, so the summary starts with "0/1 opened".
        await(() -> summary.getText().toString().startsWith("0/1 opened"));
        assertEquals(View.GONE, sentDetails.findViewById(R.id.ll_money).getVisibility());
        assertEquals(View.GONE, sentDetails.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void e5TransferInAChat() throws Exception
    {
        JsonObject pal = TestSession.peer("e5pal");
        UserModel user = login("e5me", true);
        String me = user.get_token();
        Activity chat = chatWith(main(), pal, "e5pal", user.getId());

        plugin(chat, TransferPlugin.class);
        final Activity transfer = next(chat);
        // Waits until the transfer screen shows the peer's name, which means the screen has
        // loaded.
        await(() -> "e5pal".equals(text(transfer, R.id.tv_name)));
        type(transfer, R.id.et_amount, "7");
        // Taps tv_finish again on every poll until the pay dialog is showing, so the test does not
        // depend on when a single tap takes effect.
        await(() ->
        {
            transfer.findViewById(R.id.tv_finish).performClick();
            return dialog() instanceof EnterPayPsdDialog && dialog().isShowing();
        });
        payPassword(PAY_PASSWORD);
        JsonObject message = received(pal, "RCD:TsfMsg", 1).get(0);
        // Only the leading 7 is checked, so any decimal format of the amount passes.
        assertTrue(message.get("coinCount").getAsString().startsWith("7"));
        assertEquals("993.00", balance(me));
        // The transfer moves 7 directly: me 1000 - 7 = 993.00, and pal 1000 + 7 = 1007.00.
        assertEquals("1007.00", balance(token(pal)));

        // Tapping the transfer bubble does nothing
        Dialog before = dialog();
        clickMessage(chat, TransferMessage.class);
        assertNull(peekStarted(chat));
        assertSame(before, dialog());
    }
}

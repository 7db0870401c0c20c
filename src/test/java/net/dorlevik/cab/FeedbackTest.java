/*
 * Checks the feedback screen. A counter out of 50 and the button's background follow the text.
 * Sending is refused with no user, blank text, over-long text or a client id the server rejects. A
 * successful send is stored by the server as phone, colon and text. Each send sets the text,
 * clicks fb_sure and calls settle() before the asserts read the latest toast and the server's
 * feedback list.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.DadiFBActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Feedback (DadiFBActivity): the counter, the refusals and the message to the server. */
public class FeedbackTest extends AppTest {
	private static String counter(DadiFBActivity fb) {
		return ((TextView) fb.findViewById(R.id.fb_content_length)).getText().toString();
	}

	/**
	 * Reads which drawable resource the background was created from, so the default and clicked
	 * looks are told apart without comparing bitmaps.
	 */
	private static int button(DadiFBActivity fb) {
		return shadowOf(fb.findViewById(R.id.fb_sure).getBackground()).getCreatedFromResId();
	}

	private static void send(DadiFBActivity fb, String text) throws Exception {
		((EditText) fb.findViewById(R.id.fb_code_edit)).setText(text);
		fb.findViewById(R.id.fb_sure).performClick();
		settle();
	}

	@Test
	public void feedbackIsSentFromTheDrawer() throws Exception {
		registered("13812345678");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		DrawerTest.tap(map, 5);
		DadiFBActivity fb = follow(map, DadiFBActivity.class);
		// Emptied before the send so the exact string comparison below sees only this message.
		server.feedback.clear();
		assertEquals("0/50", counter(fb));
		send(fb, "司机很准时");
		// The entry reads as the registered phone number, a colon and the text sent.
		assertEquals("[13812345678:司机很准时]", server.feedback.toString());
		assertEquals(fb.getString(R.string.fb_success), ShadowToast.getTextOfLatestToast());
		// After a successful send the box is emptied and the counter returns to 0/50.
		assertEquals("", ((EditText) fb.findViewById(R.id.fb_code_edit)).getText().toString());
		assertEquals("0/50", counter(fb));
	}

	@Test
	public void counterAndButtonFollowTheText() throws Exception {
		DadiFBActivity fb = Robolectric.buildActivity(DadiFBActivity.class).setup().get();
		EditText edit = (EditText) fb.findViewById(R.id.fb_code_edit);
		assertEquals(R.drawable.feedback_btn_default, button(fb));
		edit.setText("abc");
		assertEquals("3/50", counter(fb));
		assertEquals(R.drawable.feedback_btn_clicked, button(fb));
		// A 51-character text still shows 50/50: the counter stops at the limit.
		edit.setText("x".repeat(51));
		assertEquals("50/50", counter(fb));
		edit.setText("");
		assertEquals("0/50", counter(fb));
		assertEquals(R.drawable.feedback_btn_default, button(fb));
	}

	@Test
	public void tooLongEmptyNoUserAndRefusedFeedback() throws Exception {
		DadiFBActivity fb = Robolectric.buildActivity(DadiFBActivity.class).setup().get();
		StaticValues.context = fb;
		send(fb, "很好");
		assertEquals(fb.getString(R.string.fb_nouser), ShadowToast.getTextOfLatestToast());

		registered("13812345678");
		server.feedback.clear();
		ShadowToast.reset();
		// Blank text is dropped without a toast and never reaches the server.
		send(fb, "   ");
		assertNull(ShadowToast.getTextOfLatestToast());
		// Fifty-one characters draw fb_toolong, and the server list stays empty.
		send(fb, "x".repeat(51));
		assertEquals(fb.getString(R.string.fb_toolong), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback.isEmpty());

		// With a client id the server rejects, the send fails with fb_filed and the text stays in
		// the box for another try.
		Preferences.setClientId("unknown", fb);
		send(fb, "很好");
		assertEquals(fb.getString(R.string.fb_filed), ShadowToast.getTextOfLatestToast());
		assertEquals("很好", ((EditText) fb.findViewById(R.id.fb_code_edit)).getText().toString());
		assertTrue(server.feedback.isEmpty());
	}

	/** With the server out of reach, feedback tells of the failure and keeps the text. */
	@Test
	public void unreachableServerIsToldAsFailure() throws Exception {
		registered("13812345678");
		DadiFBActivity fb = Robolectric.buildActivity(DadiFBActivity.class).setup().get();
		// Cut off after the screen is built, so only the send itself fails.
		serverOutOfReach();
		send(fb, "很好");
		assertEquals(fb.getString(R.string.fb_filed), ShadowToast.getTextOfLatestToast());
		assertEquals("很好", ((EditText) fb.findViewById(R.id.fb_code_edit)).getText().toString());
	}
}

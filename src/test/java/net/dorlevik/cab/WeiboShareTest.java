/*
 * Opens AuthActivity directly and checks sign-in and sharing. Signing in stores an access token
 * that the screen shows, and a share sent with a position set in StaticValues finishes the screen.
 * Refusals come as toasts. The sign-in saved by a first visit must satisfy a second visit without
 * disturbing other Preferences such as the clientId.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.ui.activitys.AuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Weibo sign-in and share (AuthActivity; no screen starts it, so the host does). */
public class WeiboShareTest extends AppTest {
	/**
	 * 140 copies of one character, the longest text accepted. refusals adds one more character to
	 * reach a length that is refused.
	 */
	private static final String TEXT_140 = new String(new char[140]).replace('\0', '好');

	private AuthActivity open() {
		return Robolectric.buildActivity(AuthActivity.class).setup().get();
	}

	private static void share(AuthActivity a, String text) {
		((EditText) a.findViewById(R.id.share_info)).setText(text);
		a.findViewById(R.id.share_btn).performClick();
	}

	@Test
	public void signInAndShare() throws Exception {
		final AuthActivity a = open();
		a.findViewById(R.id.share_sina).performClick();
		idleFor(0);
		assertEquals("新浪认证成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) a.findViewById(R.id.showinfo)).getText().toString().contains(AuthActivity.accessToken.getToken()));
		// The share reads its position from these statics, so they are set before sending.
		StaticValues.curLatitude = 31.239;
		StaticValues.curLongitude = 121.5062;
		share(a, TEXT_140);
		waitFor(() -> a.isFinishing() && "发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A second visit keeps the saved sign-in and the app's other settings. */
	@Test
	public void signInIsKeptForTheNextVisit() throws Exception {
		AuthActivity first = open();
		// A clientId set before sign-in must survive the saving of the sign-in.
		Preferences.setClientId("c1", first);
		first.findViewById(R.id.share_sina).performClick();
		idleFor(0);
		first.finish();
		AuthActivity again = open();
		again.findViewById(R.id.share_sina).performClick();
		assertEquals("已经认证通过，无需再次认证", ShadowToast.getTextOfLatestToast());
		assertEquals("c1", Preferences.getClientId(again));
	}

	@Test
	public void refusals() throws Exception {
		AuthActivity a = open();
		// Sharing before sign-in is refused before the text is checked at all.
		share(a, "hello");
		assertEquals("你还没有新浪授权哦,亲！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.share_sina).performClick();
		idleFor(0);
		// Whitespace-only text counts as empty.
		share(a, "  ");
		assertEquals("分享的内容为空哦，亲！", ShadowToast.getTextOfLatestToast());
		share(a, TEXT_140 + "好");
		assertEquals("分享的内容应该少于140字哦，亲！", ShadowToast.getTextOfLatestToast());
	}
}

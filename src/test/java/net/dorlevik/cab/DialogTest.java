/*
 * Checks that in each of the app's yes/no dialogs the positive button calls only yes and the
 * negative button only no. It also checks that one dismissProgress hides a progress dialog shown
 * twice. calls records the callbacks in order, and press shows a dialog, then clicks a button on
 * the latest one.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.wrapper.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's dialogs (DialogUtil, CustomDialog): which callback a button runs, and the progress dialog. */
public class DialogTest extends AppTest {
	/**
	 * An instance field, so each test starts with an empty list. The loop also clears it for each
	 * dialog form.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final CustomDialog.DialogOperation operation = new CustomDialog.DialogOperation() {
		@Override
		public void yes() {
			calls.add("yes");
		}

		@Override
		public void no() {
			calls.add("no");
		}
	};

	private static void press(Runnable show, int button) {
		show.run();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs looper work the click posted, so a callback delivered through the looper has run
		// before the check.
		idleFor(0);
	}

	@Test
	public void yesRunsOnlyYesAndCancelOnlyNo() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		for (Runnable show : Arrays.<Runnable>asList(
				() -> DialogUtil.showYesNoDialog(a, R.string.exit_app, operation),
				() -> DialogUtil.showYesNoDialog(a, "退出？", operation),
				() -> DialogUtil.showYesNoEditTextDialog(a, R.string.exit_app, new EditText(a), operation),
				() -> new CustomDialog(a, new TextView(a), operation).show())) {
			calls.clear();
			press(show, AlertDialog.BUTTON_POSITIVE);
			// Each show makes a new dialog, so the negative press lands on the second one.
			// Together the two presses must leave exactly [yes, no].
			press(show, AlertDialog.BUTTON_NEGATIVE);
			assertEquals("[yes, no]", calls.toString());
		}
	}

	@Test
	public void progressShownTwiceIsGoneAfterOneDismiss() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUtil.showProgressDialog(a, "1");
		Dialog first = ShadowDialog.getLatestDialog();
		DialogUtil.showProgressDialog(a, "2");
		// The dialog from the first show must be hidden as well as the latest, so one dismiss
		// covers both.
		DialogUtil.dismissProgress(a);
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

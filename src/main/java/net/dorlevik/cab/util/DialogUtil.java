/*
 * Shows the app's dialogs and toasts: one-button warnings, yes/no confirmations whose answer goes
 * to a CustomDialog.DialogOperation, and a progress dialog. The progress dialog is kept in a
 * static field, so showProgressDialog and dismissProgress pair up across screens, and only one is
 * tracked at a time. The warning and yes/no methods catch any exception and only print it, so a
 * dialog that fails to appear goes unreported to the caller. Titles and button texts come from
 * string resources.
 */
package net.dorlevik.cab.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.dorlevik.cab.R;
import net.dorlevik.cab.wrapper.CustomDialog;

public class DialogUtil {

	/**
	 * Builder of the latest progress dialog. Only showProgressDialog writes it, replacing it on
	 * each call.
	 */
	private static AlertDialog.Builder builder = null;

	// The progress dialog currently shown, so that it can be dismissed later
	private static AlertDialog progressDialog = null;

	/**
	 * The button only dismisses the dialog; no callback reaches the caller.
	 */
	private static void showWarningDialog(Context context, String title,
			String message, String positive) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title).setMessage(message);
			builder.setPositiveButton(positive,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills in the default warning title and button text from resources before delegating to the
	 * private variant.
	 */
	public static void showWarningDialog(Context context, String message) {
		try {
			String warningTitle = context.getResources().getString(
					R.string.defaultWarningTitle);
			String warningButtonName = context.getResources().getString(
					R.string.defaultWarningButton);
			DialogUtil.showWarningDialog(context, warningTitle, message,
					warningButtonName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A progress dialog still shown from an earlier call is closed first, so that dismissProgress
	 * leaves none on screen.
	 */
	public static void showProgressDialog(Context context, String text) {
		dismissProgress(context);
		DialogUtil.builder = new AlertDialog.Builder(context);
		// The inflated layout must contain progress_system_text, whose text is set to the given
		// message. It is inflated with a null parent because the dialog supplies its own
		// container.
		View view = LayoutInflater.from(context).inflate(
				R.layout.system_progress, null);
		TextView tv = (TextView) view.findViewById(R.id.progress_system_text);
		tv.setText(text);
		DialogUtil.builder.setView(view);
		progressDialog = DialogUtil.builder.create();
		progressDialog.show();
	}

	/**
	 * Does nothing when no progress dialog is tracked; the context argument is not read. Clearing
	 * the field keeps a second call from dismissing the same dialog again.
	 */
	public static void dismissProgress(Context context) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * no() runs from the dismiss listener, which fires on a close by cancel or the back key. The
	 * positive button removes that listener before calling yes(), so the close AlertDialog makes
	 * after the click does not call no() as well.
	 */
	public static void showYesNoDialog(Context context, int messageResId,
			final CustomDialog.DialogOperation dialogOperation) {
		try {
			String warningTitle = context.getResources().getString(
					R.string.defaultWarningTitle);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(warningTitle).setMessage(messageResId);
			builder.setPositiveButton(R.string.yesbutton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The close that follows is no cancel, so no() stays out of it.
							((AlertDialog) dialog).setOnDismissListener(null);
							if (dialogOperation != null) {
								dialogOperation.yes();
							}
						}
					});
			builder.setNegativeButton(R.string.cancelbutton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// The dismiss listener is attached to the created dialog itself, the same object the
			// positive button's handler receives and clears.
			AlertDialog alertDialog = builder.create();
			alertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (dialogOperation != null) {
								dialogOperation.no();
							}
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the resource-id variant, but the message is given as text.
	 */
	public static void showYesNoDialog(Context context, String message,
			final CustomDialog.DialogOperation dialogOperation) {
		try {
			String warningTitle = context.getResources().getString(
					R.string.defaultWarningTitle);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(warningTitle).setMessage(message);
			builder.setPositiveButton(R.string.yesbutton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The close that follows is no cancel, so no() stays out of it.
							((AlertDialog) dialog).setOnDismissListener(null);
							if (dialogOperation != null) {
								dialogOperation.yes();
							}
						}
					});
			builder.setNegativeButton(R.string.cancelbutton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (dialogOperation != null) {
								dialogOperation.no();
							}
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like showYesNoDialog, but shows editText as the content under the update-warning
	 * title. yes() gets no value, so the callback must read the text from editText itself. An
	 * EditText that already has a parent view cannot be added; the resulting exception is caught
	 * and printed.
	 */
	public static void showYesNoEditTextDialog(Context context,
			int messageResId, EditText editText,
			final CustomDialog.DialogOperation dialogOperation) {
		try {
			String warningTitle = context.getResources().getString(
					R.string.defaultWarningTitleUpdate);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(warningTitle).setMessage(messageResId);
			builder.setView(editText);
			builder.setPositiveButton(R.string.yesbutton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The close that follows is no cancel, so no() stays out of it.
							((AlertDialog) dialog).setOnDismissListener(null);
							if (dialogOperation != null) {
								dialogOperation.yes();
							}
						}
					});
			builder.setNegativeButton(R.string.cancelbutton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (dialogOperation != null) {
								dialogOperation.no();
							}
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the message resource and shows it under the default warning title and button.
	 */
	public static void showWarningDialog(Context context, int messageid) {
		DialogUtil.showWarningDialog(context, context.getResources().getString(
				messageid));
	}

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, int messageid) {
		Toast.makeText(context, context.getResources().getString(messageid),
				Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, int messageid) {
		Toast.makeText(context, context.getResources().getString(messageid),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Only resultCode -1 shows the communication-error toast; any other code is ignored.
	 */
	public static void showCommunicationError(Context context, int resultCode) {
		if (resultCode == -1) {
			DialogUtil.showShortToast(context, R.string.errorcommunicate);
		}
	}

	public static void showNoInternet(Context context) {
		DialogUtil.showWarningDialog(context, R.string.net_error);
	}
}

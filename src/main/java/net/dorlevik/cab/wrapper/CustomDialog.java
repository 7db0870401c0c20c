/*
 * Shows an AlertDialog that wraps a caller-supplied view with one positive and one negative
 * button, and reports the outcome through a DialogOperation. The title and button labels come from
 * explicit strings when they are set. Otherwise show() resolves them from string resource ids
 * against the context. The setters return the instance, so they can be chained before show(). A
 * positive click leads to yes(), and a close by any other route reaches no() through the dismiss
 * listener.
 */
package net.dorlevik.cab.wrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import net.dorlevik.cab.R;

public class CustomDialog {

	private static final String TAG = "CustomDialog";

	private DialogOperation dialogOperation;

	/**
	 * Fallback resource ids, read only inside show() and only while the matching string field is
	 * still null.
	 */
	private int titleId = R.string.customdialogtitle;
	private int fstBtnId = R.string.savebutton;
	private int sndBtnId = R.string.cancelbutton;

	/**
	 * Explicit labels win over the ids. show() also writes each resolved id back into these
	 * fields, so after a first show() the id setters no longer change what appears.
	 */
	private String title;
	private String fstBtnStr;
	private String sndBtnStr;

	private View mainContentView;// XXX more flexible

	private Context context;

	/**
	 * A null dialogOperation is allowed, since both callbacks check it before calling.
	 */
	public CustomDialog(Context context, View mainContentView, DialogOperation dialogOperation) {
		super();
		this.dialogOperation = dialogOperation;
		this.mainContentView = mainContentView;
		this.context = context;
	}

	public void show() {

		/**
		 * 创建一个对话框.
		 */
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (this.title == null) {
			this.title = context.getResources().getString(titleId);
		}

		if(this.fstBtnStr ==null){
			this.fstBtnStr = context.getResources().getString(fstBtnId);
		}
		if(this.sndBtnStr ==null){
			this.sndBtnStr =  context.getResources().getString(sndBtnId);
		}

		/**
		 * 设置对话框的标题
		 */
		builder.setTitle(this.title)
				/**
				 * 设置对话框显示的View对象
				 */
				.setView(mainContentView)

				/**
				 * 设置确定按钮
				 */
				.setPositiveButton(fstBtnStr,

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, "yes clicked");
								// The close that follows is no cancel, so no() stays out of it.
								((AlertDialog) dialog).setOnDismissListener(null);
								if (dialogOperation != null) {
									dialogOperation.yes();
								}
							}
						})

				/**
				 * 设置取消按钮
				 */
				.setNegativeButton(sndBtnStr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "no clicked");
						// Dismissing here fires the dismiss listener set below, which is the route
						// by which this button reaches no().
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = builder.create();

		// no() runs on a dismissal by the negative button or the back key; the positive button
		// removes this listener before yes(), as AlertDialog closes itself after that click.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.d(TAG, "onDismiss");
				if (dialogOperation != null) {
					dialogOperation.no();
				}
			}
		});

		// 显示对话框
		alertDialog.show();
	}

	public interface DialogOperation {
		void yes();

		void no();
	}

	public interface CloseOperation {
		void close();
	}

	public CustomDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public CustomDialog setSndBtnId(int sndBtnId) {
		this.sndBtnId = sndBtnId;
		return this;
	}

	public CustomDialog setFstBtnStr(String fstBtnStr) {
		this.fstBtnStr = fstBtnStr;
		return this;
	}

	public CustomDialog setFstBtnId(int fstBtnId) {
		this.fstBtnId = fstBtnId;
		return this;
	}

	public CustomDialog setSndBtnStr(String sndBtnStr) {
		this.sndBtnStr = sndBtnStr;
		return this;
	}

	public CustomDialog setTitleId(int titleId) {
		this.titleId = titleId;
		return this;
	}
}

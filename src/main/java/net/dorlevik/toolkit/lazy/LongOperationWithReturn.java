/*
 * Runs ExcutionWithReturn.longExcute on the AsyncTask's background thread, with an optional
 * progress dialog shown in onPreExecute. onPostExecute dismisses the dialog and posts uiUpdate
 * with the result through a Handler. setShowDialog must be called before execute, because
 * onPreExecute reads the flag when the task starts. The Handler is created in the constructor, so
 * uiUpdate runs on the looper of the thread that built this object.
 */
package net.dorlevik.toolkit.lazy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import net.dorlevik.android.toolkit.R;

/**
 * 异步处理，可返回结果
 */
public class LongOperationWithReturn extends AsyncTask<String, Void, Object>
{
	private ProgressDialog dialog;
	private boolean showDialog;
	private final Handler handler;
	private final Runnable runnable;
	private Context context;
	private ExcutionWithReturn excution;
	private Object result;

	public LongOperationWithReturn (Context context,
			ExcutionWithReturn excution)
	{
		this.context = context;
		this.excution = excution;
		this.showDialog = true;
		this.handler = new Handler();
		// The runnable reads the result field set by doInBackground, not the onPostExecute
		// parameter, which holds the same value.
		this.runnable = new Runnable()
		{
			public void run ()
			{
				excution.uiUpdate( result );
			}
		};
	}

	public LongOperationWithReturn setShowDialog (boolean showDialog)
	{
		this.showDialog = showDialog;
		return this;
	}

	@Override
	protected Object doInBackground (String... params)
	{
		result = excution.longExcute();
		return result;
	}
 
	@Override
	protected void onPostExecute (Object result)
	{
		try
		{
			// The dialog exists only if showDialog was true when onPreExecute ran.
			if( showDialog )
				dialog.dismiss();
			dialog = null;
			// uiUpdate is posted to the Handler rather than called directly, so it runs on the
			// Handler's thread after the current message finishes.
			handler.post( runnable );
		} catch( Exception e )
		{
		}
	}

	@Override
	protected void onPreExecute ()
	{
		if( showDialog )
		{
			dialog = new ProgressDialog( context );
			dialog.setMessage( context.getText( R.string.myloding ) );
			dialog.setTitle( context.getText( R.string.mylodingtitle ) );
			dialog.show();
		}
	}

	@Override
	protected void onProgressUpdate (Void... values)
	{
	}

	/**
	 * longExcute runs off the UI thread, and its return value is passed unchanged to uiUpdate.
	 */
	public interface ExcutionWithReturn
	{
		public Object longExcute ();

		public void uiUpdate (Object obj);
	}

}

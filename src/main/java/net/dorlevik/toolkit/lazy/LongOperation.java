package net.dorlevik.toolkit.lazy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import net.dorlevik.android.toolkit.R;

/**
 * 异步处理
 */
public class LongOperation extends AsyncTask<String, Void, String>
{
	private static final String	TAG	= "LongOperation";
	private ProgressDialog		dialog;
	private boolean				showDialog;
	private final Handler		handler;
	private final Runnable		runnable;
	private Context				context;
	private Excution			excution;

	/**
	 * new Handler() binds to the constructing thread's looper, so construct this on the UI thread.
	 */
	public LongOperation (final Context context, final Excution excution)
	{
		this.context = context;
		this.excution = excution;
		this.showDialog = true;
		this.handler = new Handler();
		this.runnable = new Runnable()
		{
			public void run ()
			{
				excution.uiUpdate();
			}
		};
	}

	public LongOperation setShowDialog (boolean showDialog)
	{
		this.showDialog = showDialog;
		return this;
	}

	@Override
	protected String doInBackground (String... params)
	{
		Log.d( TAG, "doInBackground()" );
		// Runs on a background thread, and the result passed on is always null.
		excution.longExcute();
		return null;
	}

	@Override
	protected void onPostExecute (String result)
	{
		Log.d( TAG, "onPostExecute()" );

		try
		{
			// Call setShowDialog before execute, so this matches whether onPreExecute created the
			// dialog.
			if( showDialog )
				dialog.dismiss();
			dialog = null;
			// uiUpdate is posted to the constructing thread's handler rather than run here.
			handler.post( runnable );
		} catch( Exception e )
		{
		}
	}

	@Override
	protected void onPreExecute ()
	{
		Log.d( TAG, "onPreExecute()" );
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
		Log.d( TAG, "onProgressUpdate()" );
	}

	public interface Excution
	{
		public void longExcute ();

		public void uiUpdate ();
	}
}

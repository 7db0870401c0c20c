/*
 * Runs a caller's long task off the main thread with AsyncTask, optionally covering it with a
 * ProgressDialog, then hands control back for a UI update. onPreExecute() creates and shows the
 * dialog when showDialog is set. doInBackground() calls longExcute(), and onPostExecute()
 * dismisses the dialog and posts uiUpdate() through a Handler. setShowDialog() has to be called
 * before execute() so that both dialog steps see the same flag.
 */
package net.dorlevik.core.lazy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import net.dorlevik.cab.R;

public class LongOperation extends AsyncTask<String, Void, String> {
    private static final String TAG = "LongOperation";
    private ProgressDialog dialog;

    private boolean showDialog = true;

    private Context context;
    private Excution excution;
    private final Handler handler;
    private final Runnable runnable;

    public LongOperation(Context context, final Excution excution) {
        this.context = context;
        this.excution = excution;
        showDialog = true;

        // The no-argument Handler binds to the constructing thread's Looper, so uiUpdate() runs on
        // that thread. Constructing on a thread without a Looper throws.
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                excution.uiUpdate();
            }
        };
    }

    public LongOperation setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    @Override
    protected String doInBackground(String... params) {

        Log.d(TAG, "doInBackground()");
        excution.longExcute();

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d(TAG, "onPostExecute()");
        // If dismiss() throws, the catch below also skips the post, so uiUpdate() does not run in
        // that case.
        try {
            if (showDialog) {
                dialog.dismiss();
            }
            dialog = null;
            handler.post(runnable);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute()");
        if (showDialog) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getText(R.string.myloding));
            dialog.setTitle(context.getText(R.string.mylodingtitle));
            dialog.show();
        }

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        Log.d(TAG, "onProgressUpdate()");

    }

    public interface Excution {
        public void longExcute();

        public void uiUpdate();
    }

}

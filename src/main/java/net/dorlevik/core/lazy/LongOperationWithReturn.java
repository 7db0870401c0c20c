/*
 * Runs a caller's task on a background thread through AsyncTask and hands the value it returns to
 * uiUpdate(). onPreExecute() shows a ProgressDialog when showDialog is set, and doInBackground()
 * stores the result. onPostExecute() dismisses the dialog and posts uiUpdate() through a Handler
 * bound to the constructing thread's Looper.
 */
package net.dorlevik.core.lazy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import net.dorlevik.cab.R;

public class LongOperationWithReturn extends AsyncTask<String, Void, Object> {

    private static final String TAG = "LongOperation";

    private Context context;
    private ExcutionWithReturn excution;

    private boolean showDialog = true;

    private ProgressDialog dialog;

    /**
     * Set on the background thread and read by the runnable on the Handler's thread. The runnable
     * uses this field, not the onPostExecute() parameter.
     */
    private Object result;

    private final Handler handler;
    private final Runnable runnable;

    public LongOperationWithReturn(Context context, final ExcutionWithReturn excution) {
        this.context = context;
        this.excution = excution;
        showDialog = true;

        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                excution.uiUpdate(result);
            }
        };
    }

    public LongOperationWithReturn setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    @Override
    protected Object doInBackground(String... params) {
        result = excution.longExcute();
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result is passed on to uiUpdate() unchanged. An exception from dismiss() is
        // caught and skips the post.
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
        if (showDialog) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getText(R.string.loading));
            dialog.setTitle(context.getText(R.string.loadinginfo));
            dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    public interface ExcutionWithReturn {
        Object longExcute();

        void uiUpdate(Object result);
    }
}

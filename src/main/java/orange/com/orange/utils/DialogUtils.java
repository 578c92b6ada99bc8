/*
 * Static UI helpers for a blocking progress dialog, short toasts and a two-button alert. At most
 * one progress dialog is tracked, in a static field that each start replaces and each stop clears.
 */
package orange.com.orange.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogUtils {

    /**
     * Shared by every caller, so a stop from any screen dismisses whichever dialog was started
     * last.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows a progress dialog, replacing the one already shown, until stopProgressDialog is called.
     */
    public static void startProgressDialog(Context context, String message) {
        stopProgressDialog();
        // Indeterminate and not cancelable, so the user cannot dismiss it; it stays until
        // stopProgressDialog runs.
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog had already stopped showing, so a later stop finds nothing
        // to dismiss.
        progressDialog = null;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each button tap calls the matching listener method, so the listener must be non-null
     * whenever a button can be pressed.
     */
    public static void showAlertDialog(Context context, String positive, String negative, String message, final DialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.positiveButtonClick();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.negativeButtonClick();
                    }
                })
                .show();
    }

    public interface DialogClickListener {
        void positiveButtonClick();

        void negativeButtonClick();
    }
}

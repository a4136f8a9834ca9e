/*
 * Wraps AlertDialog.Builder in one static call that sets the title, message, buttons and listeners
 * and shows the dialog at once. Nothing is kept, so callers get no handle to the dialog.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/** Builds and shows the app's message dialogs. */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Shows a dialog with a title, a message and a positive button; the negative button is added
     * only when negText is not empty. The listeners are told of the dismiss and of a cancel.
     */
    public static void showDialog(Context context, String title, String message, String negText,
            DialogInterface.OnClickListener negAction, String posText,
            DialogInterface.OnClickListener posAction, DialogInterface.OnDismissListener onDismiss,
            DialogInterface.OnCancelListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(posText, posAction)
                .setOnDismissListener(onDismiss)
                .setOnCancelListener(onCancel);
        // TextUtils.isEmpty treats null and "" alike, so either one gives a dialog with only the
        // positive button, and negAction is then never used.
        if (!TextUtils.isEmpty(negText)) {
            builder.setNegativeButton(negText, negAction);
        }
        // show() builds and displays in one step, so this must be called on the UI thread.
        builder.show();
    }
}

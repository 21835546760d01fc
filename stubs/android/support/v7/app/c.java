/*
 * Stand-in for the support library's AlertDialog under the shrunken name the plan classes call
 * (c, with its builder c.a): hands on to the framework's android.app.AlertDialog.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class a {

        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        // The title.
        public a a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        // The framework's alert icon.
        public a a() {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            return this;
        }

        // A cancelable dialog.
        public a b() {
            builder.setCancelable(true);
            return this;
        }

        // The positive button.
        public a a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        // The negative button.
        public a b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        public c c() {
            return new c(builder.create());
        }
    }
}

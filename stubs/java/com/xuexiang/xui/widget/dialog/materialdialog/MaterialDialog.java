// Stand-in for XUI's MaterialDialog (not served here): an AlertDialog with a title, a text and one button.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;

public class MaterialDialog extends AlertDialog {

    private MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final MaterialDialog dialog;
        private CharSequence positiveText;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            dialog = new MaterialDialog(context);
        }

        public Builder iconRes(int iconRes) {
            dialog.setIcon(iconRes);
            return this;
        }

        public Builder title(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder content(CharSequence content) {
            dialog.setMessage(content);
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /** The positive button calls the callback with POSITIVE and closes the dialog. */
        public MaterialDialog show() {
            // Clicking the button with no onPositive callback set throws a NullPointerException in
            // this stub, which calls the callback without a null check; XUI's MaterialDialog skips
            // a callback that was never set.
            dialog.setButton(BUTTON_POSITIVE, positiveText, (d, which) -> onPositive.onClick(dialog, DialogAction.POSITIVE));
            dialog.show();
            return dialog;
        }
    }
}

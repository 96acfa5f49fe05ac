// Stand-in for XUI's DialogAction (not served here): the button of a MaterialDialog that was clicked.
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    /**
     * Only POSITIVE is defined here; the real enum also has NEUTRAL and NEGATIVE.
     */
    POSITIVE
}

// Stand-in for XUI's XUICommonListItemView (not served here): a row with its text and an accessory.
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XUICommonListItemView extends LinearLayout {

    public static final int ACCESSORY_TYPE_CUSTOM = 3;

    private final TextView textView;
    private int accessoryType;

    public XUICommonListItemView(Context context, CharSequence text) {
        super(context);
        textView = new TextView(context);
        textView.setText(text);
        addView(textView, new LayoutParams(0, -2, 1));
    }

    public void setAccessoryType(int accessoryType) {
        this.accessoryType = accessoryType;
    }

    public void addAccessoryCustomView(View view) {
        if (accessoryType == ACCESSORY_TYPE_CUSTOM) {
            addView(view);
        }
    }

    public CharSequence getText() {
        return textView.getText();
    }
}

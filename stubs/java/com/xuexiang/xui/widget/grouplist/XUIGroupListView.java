// Stand-in for XUI's XUIGroupListView (not served here): titled sections of rows.
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUIGroupListView extends LinearLayout {

    public XUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public XUICommonListItemView createItemView(CharSequence text) {
        return new XUICommonListItemView(getContext(), text);
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    public static class Section {
        private final Context context;
        private CharSequence title;
        private final Map<XUICommonListItemView, OnClickListener> items = new LinkedHashMap<>();

        Section(Context context) {
            this.context = context;
        }

        public Section setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Section addItemView(XUICommonListItemView itemView, OnClickListener listener) {
            items.put(itemView, listener);
            return this;
        }

        /** Adds the title and then each row with its click listener. */
        public void addTo(XUIGroupListView groupListView) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            groupListView.addView(titleView);
            for (Map.Entry<XUICommonListItemView, OnClickListener> item : items.entrySet()) {
                item.getKey().setOnClickListener(item.getValue());
                groupListView.addView(item.getKey());
            }
        }
    }
}

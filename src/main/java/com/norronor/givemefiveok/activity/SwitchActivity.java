/*
 * Lets the user pick one of three lines (url, url2 and url3 from Utils.configBean) and writes the
 * choice into the shared Utils.URL_CURRENT; the check-box listeners also set Utils.CURRENT_LINE.
 * initGroupListView builds three list rows, each carrying its own SmoothCheckBox. Checking one box
 * clears the other two, and tapping a row sets the boxes and the URL directly. onCreate then ticks
 * the box whose URL matches the current one. The confirm button returns RESULT_SWITCH to
 * WebActivity, which reloads Utils.URL_CURRENT.
 */
package com.norronor.givemefiveok.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.grouplist.XUICommonListItemView;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;
import com.xuexiang.xutil.common.logger.Logger;
import com.norronor.givemefiveok.R;
import com.norronor.givemefiveok.utils.Utils;

public class SwitchActivity extends AppCompatActivity {

    //(创建控件，Group)ListView
    private XUIGroupListView xuiGroupListView;
    //创建控件，Group ListView，创建的ItemView
    private XUICommonListItemView itemWithCustomUrl1;
    private XUICommonListItemView itemWithCustomUrl2;
    private XUICommonListItemView itemWithCustomUrl3;

    /**
     * One box per line, kept as fields so each listener can clear the other two: box n belongs to
     * line n and to configBean url, url2 or url3.
     */
    private SmoothCheckBox smoothCheckBox1;
    private SmoothCheckBox smoothCheckBox2;
    private SmoothCheckBox smoothCheckBox3;

    private ButtonView buttonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);

        xuiGroupListView = findViewById(R.id.groupLisView);
        // This must run before the block below that ticks a box, because it creates the three
        // SmoothCheckBox fields, which are null until then.
        initGroupListView();

        buttonView = findViewById(R.id.switchConfirm);
        // Confirm returns the choice. Back instead ends with the default canceled result, which
        // WebActivity ignores, although Utils.URL_CURRENT keeps whatever the boxes already set.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Logger.d("CURRENT_URL = " + Utils.URL_CURRENT);
                intent.putExtra("CURRENT_URL", Utils.URL_CURRENT);
                // WebActivity then reloads Utils.URL_CURRENT, so the extra only repeats the shared
                // value.
                setResult(WebActivity.RESULT_SWITCH, intent);
                finish();
            }
        });

        // The URLs are compared in the order url, url2, url3, so if two lines share a URL the
        // first match wins; if none matches, every box stays unchecked.
        if (Utils.URL_CURRENT.equals(Utils.configBean.getUrl())){
            smoothCheckBox1.setChecked(true);
            smoothCheckBox2.setChecked(false);
            smoothCheckBox3.setChecked(false);
        } else if (Utils.URL_CURRENT.equals(Utils.configBean.getUrl2())) {
            smoothCheckBox1.setChecked(false);
            smoothCheckBox2.setChecked(true);
            smoothCheckBox3.setChecked(false);
        } else if (Utils.URL_CURRENT.equals(Utils.configBean.getUrl3())) {
            smoothCheckBox1.setChecked(false);
            smoothCheckBox2.setChecked(false);
            smoothCheckBox3.setChecked(true);
        }
    }

    private void initGroupListView() {
        //创建自定义view
        //第一个自定义的图标的变量：itemWithCustomUrl1
        itemWithCustomUrl1 = xuiGroupListView.createItemView("线路1");
        // The custom accessory type lets the row carry the SmoothCheckBox that
        // addAccessoryCustomView attaches below.
        itemWithCustomUrl1.setAccessoryType(XUICommonListItemView.ACCESSORY_TYPE_CUSTOM);

        smoothCheckBox1 = new SmoothCheckBox(this);
        smoothCheckBox1.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Only a change to checked acts. Clearing the other two boxes keeps a single line
                // selected, and their listeners then see false and do nothing, so the calls do not
                // loop.
                if (isChecked){
                    Utils.URL_CURRENT = Utils.configBean.getUrl();
                    Utils.CURRENT_LINE = 1;
                    smoothCheckBox2.setChecked(false);
                    smoothCheckBox3.setChecked(false);
                }
            }
        });
        itemWithCustomUrl1.addAccessoryCustomView(smoothCheckBox1);

        //第二个自定义的图标的变量：itemWithCustomUrl2
        itemWithCustomUrl2 = xuiGroupListView.createItemView("线路2");
        itemWithCustomUrl2.setAccessoryType(XUICommonListItemView.ACCESSORY_TYPE_CUSTOM);

        smoothCheckBox2 = new SmoothCheckBox(this);
        smoothCheckBox2.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked){
                    Utils.URL_CURRENT = Utils.configBean.getUrl2();
                    Utils.CURRENT_LINE = 2;
                    smoothCheckBox1.setChecked(false);
                    smoothCheckBox3.setChecked(false);
                }
            }
        });
        itemWithCustomUrl2.addAccessoryCustomView(smoothCheckBox2);

        //第三个自定义的图标的变量：itemWithCustomUrl3
        itemWithCustomUrl3 = xuiGroupListView.createItemView("线路3");
        itemWithCustomUrl3.setAccessoryType(XUICommonListItemView.ACCESSORY_TYPE_CUSTOM);

        smoothCheckBox3 = new SmoothCheckBox(this);
        smoothCheckBox3.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked){
                    Utils.URL_CURRENT = Utils.configBean.getUrl3();
                    Utils.CURRENT_LINE = 3;
                    smoothCheckBox2.setChecked(false);
                    smoothCheckBox1.setChecked(false);
                }
            }
        });
        itemWithCustomUrl3.addAccessoryCustomView(smoothCheckBox3);

        //OnClickListener点击监听
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One handler serves all three rows, so the row is told apart by its title text,
                // which must match the strings given to createItemView exactly.
                if (view instanceof XUICommonListItemView) {
                    CharSequence text = ((XUICommonListItemView) view).getText();
                    Logger.d("smoothCheckBox1==>" + smoothCheckBox1.isChecked());
                    Logger.d("smoothCheckBox2==>" + smoothCheckBox2.isChecked());
                    Logger.d("smoothCheckBox3==>" + smoothCheckBox3.isChecked());
                    // This branch itself sets only URL_CURRENT; CURRENT_LINE is written only
                    // inside the box listeners.
                    if (text.equals("线路1")) {
                        smoothCheckBox1.setChecked(true);
                        smoothCheckBox2.setChecked(false);
                        smoothCheckBox3.setChecked(false);
                        Utils.URL_CURRENT = Utils.configBean.getUrl();
                    } else if (text.equals("线路2")) {
                        smoothCheckBox1.setChecked(false);
                        smoothCheckBox2.setChecked(true);
                        smoothCheckBox3.setChecked(false);
                        Utils.URL_CURRENT = Utils.configBean.getUrl2();
                    } else if (text.equals("线路3")) {
                        smoothCheckBox1.setChecked(false);
                        smoothCheckBox2.setChecked(false);
                        smoothCheckBox3.setChecked(true);
                        Utils.URL_CURRENT = Utils.configBean.getUrl3();
                    }
                }
            }
        };
        //InitListView 初始化ListView
        XUIGroupListView.newSection(this)
                .setTitle("请选择需要切换的线路")
                .addItemView(itemWithCustomUrl1, onClickListener)
                .addItemView(itemWithCustomUrl2, onClickListener)
                .addItemView(itemWithCustomUrl3, onClickListener)
                .addTo(xuiGroupListView);
    }
}

package com.norronor.givemefiveok.base;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;

/**
 * Builds the AgentWeb view as soon as the content view is set, from what the subclass names:
 * the parent, the indicator, the WebViewClient and the URL.
 */
public abstract class BaseAgentWebActivity extends AppCompatActivity {

    protected AgentWeb mAgentWeb;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The getters below run inside this call, so getAgentWebParent must name a view of the
        // layout just set, and whatever they read must be ready before it. Each call builds a new
        // AgentWeb into mAgentWeb.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
                .setWebViewClient(getWebViewClient())
                .go(getUrl());
    }

    protected abstract String getUrl();

    protected abstract ViewGroup getAgentWebParent();

    protected abstract int getIndicatorColor();

    protected abstract int getIndicatorHeight();

    protected abstract WebViewClient getWebViewClient();
}

// Stand-in for XUI's BaseSplashActivity (not served here): a plain splash view, then onSplashFinished.
package com.xuexiang.xui.widget.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSplashActivity extends AppCompatActivity {

    private View splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashView = new View(this);
        splashView.setBackgroundColor(Color.parseColor("#D32F2F"));
        setContentView(splashView);
        onCreateActivity();
    }

    /** Fades the splash in when asked, waits getSplashDurationMillis(), then calls onSplashFinished. */
    protected void startSplash(boolean enableAlphaAnim) {
        if (enableAlphaAnim) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(getSplashDurationMillis());
            splashView.startAnimation(fadeIn);
        }
        splashView.postDelayed(this::onSplashFinished, getSplashDurationMillis());
    }

    protected abstract void onCreateActivity();

    protected abstract void onSplashFinished();

    protected abstract long getSplashDurationMillis();
}

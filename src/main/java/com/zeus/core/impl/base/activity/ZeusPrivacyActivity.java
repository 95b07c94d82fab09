/*
 * Shows a full-screen black window and holds the user there until the privacy policy is settled.
 * onCreate copies an extra string from the launch intent and builds an empty black FrameLayout. It
 * then either asks the SDK to show the policy dialog, with this activity as the listener, or goes
 * straight on when consent is already recorded. Both onAccept and onRefuse lead to
 * startNextActivity, which loads the next activity class by name, forwards the stored extra and
 * finishes this one. Back and Home key events are consumed, and activity-result, new-intent and
 * permission callbacks are passed on to ZeusPlatform.Lifecycle.
 */
package com.zeus.core.impl.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;

/**
 * 黑色全屏页面：未同意隐私协议时先弹出隐私协议，之后启动下一个Activity。
 */
public class ZeusPrivacyActivity extends Activity implements OnPrivacyPolicyListener {

    private static final String TAG = ZeusPrivacyActivity.class.getName();

    private ViewGroup container;
    /**
     * Foreground flag: cleared in onPause and set again in onResume.
     */
    private boolean resumed = true;
    /**
     * Nothing in this class sets this to true, so dispatchKeyEvent consumes Back and Home for the
     * whole life of the activity.
     */
    private boolean allowBackKey = false;

    /**
     * Copied from the launch intent in onCreate and passed on unchanged under the same extra key;
     * it stays null when the extra is absent.
     */
    private String magicData;
    /**
     * The target is resolved by name at runtime, so this class needs no compile-time reference to
     * it. If the class cannot be found or startActivity throws, the exception is only printed and
     * finish is skipped, leaving the user on this black screen.
     */
    private void startNextActivity() {
        LogUtils.d(TAG, "[startNextActivity] ");
        try {
            Class<?> nextActivityClass = Class.forName("com.quararex.sdk.MainActivity");
            Intent intent = new Intent(this, nextActivityClass);
            intent.putExtra("magic_extra_data", magicData);

            startActivity(intent);
            // finish runs only after startActivity returned, so this gate is removed from the back
            // stack and Back in the next activity does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true marks the event as handled, so the default dispatch never sees these two
        // keys; every other key code goes through super unchanged.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_HOME) && !allowBackKey) {
            // 按返回键和HOME按键的时候不执行任何操作
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAccept() {
        startNextActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the policy dialog is up, this is the activity receiving results, new intents and
        // permission answers; each is handed to ZeusPlatform.Lifecycle after the framework's own
        // handling.
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 设置AndroidP刘海屏的使用方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // These run only on API 28 and above, where layoutInDisplayCutoutMode exists. The
            // layout extends under a cutout on the short edges and the status bar is hidden, so
            // the black background covers the whole display.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView adds content, or Android
        // throws, which is why it comes right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String action = getIntent().getAction();
        LogUtils.w(TAG, "[action] " + action);
        // The launch intent goes through the SDK's game-center start check before the extra is
        // read from it.
        ZeusSDK.getInstance().checkStartFromGameCenter(getIntent());
        Intent intent = getIntent();
        // Guards magicData so it simply stays null if there is no intent.
        if (intent != null) {
            magicData = intent.getStringExtra("magic_extra_data");
        }
        //布局容器
        container = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setBackgroundColor(Color.BLACK);
        setContentView(container, frameLayoutParams);

        // Without recorded consent the dialog is shown and the flow resumes in onAccept or
        // onRefuse. The false argument is passed through as is.
        if (!ZeusSDK.getInstance().isAgreePrivacyPolicy()){
            ZeusSDK.getInstance().showPrivacyPolicy(this, false, this);
        }else {
            startNextActivity();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "[onDestroy] ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "[onPause] ");
        resumed = false;
    }

    @Override
    public void onRefuse() {
        // A refusal takes the same path as an acceptance: the next activity is started either way.
        startNextActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "[onResume] ");
        resumed = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "[onStop] ");
    }
}

/*
 * Base for the SDK's activities. onCreate makes the window fullscreen with no title, hides the
 * navigation bar in immersive sticky mode, and turns off autofill on Android 8 and later. It also
 * creates the shared preferences helper and applies status bar, navigation bar, notch and display
 * setup based on the current orientation. Subclasses also get thread-safe error toasts and a
 * keyboard-hiding helper.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldavan.sdk.cservice.base.CSSErrors;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.base.utils.SpHelper;
import com.zaldavan.sdk.cservice.base.utils.ToastUtil;
import com.zaldavan.sdk.cservice.utils.CutoutUtil;
import com.zaldavan.sdk.cservice.utils.DisplayUtil;
import com.zaldavan.sdk.cservice.utils.StatusNavUtils;

public class BaseActivity extends AppCompatActivity {

    public SpHelper spHelper;
    private int screenType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated from saved state. The app's
        // launch activity is then started with CLEAR_TOP so the flow restarts from its entry
        // screen.
        if (savedInstanceState != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // fullScreen calls requestWindowFeature, so it has to run here, before any subclass calls
        // setContentView.
        fullScreen();
        hideNavigationBar(true);
        closeAutoFillonAndroid8();
        checkSpHelper();
        int orientation = getResources().getConfiguration().orientation;
        LogUtils.i("Configuration is " + orientation);
        // Any orientation other than landscape, including undefined, is treated as portrait.
        screenType = orientation == Configuration.ORIENTATION_LANDSCAPE ? Constants.SCREEN_TYPE_LAND : Constants.SCREEN_TYPE_PORT;
        StatusNavUtils.setStatusNavBar(this, screenType);
        // Notch handling is applied only when the device has a cutout and the screen is in
        // landscape.
        if (CutoutUtil.hasNotchScreen(this)) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CutoutUtil.useNotch(this, screenType);
            }
        }
        DisplayUtil.setDefaultDisplay(this);
    }

    /////////////////////////////////////////
    ///////set config
    ////////////////////////////////////////
    private void closeAutoFillonAndroid8() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView()
                    .setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    private void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 隐藏底部虚拟按键
     */
    private void hideNavigationBar(boolean checkDeviceHasNavigationBar) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Immersive sticky lets the bars reappear briefly on a swipe and then hide again. The
        // boolean parameter does not change this.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
    }

    /**
     * Posted to the UI thread, so it can be called from any thread. The application context is
     * used for the toast.
     */
    public void showError(final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastTip(getApplicationContext(), tip, false);
            }
        });
    }

    /**
     * The code is turned into text by CSSErrors, then shown the same way as the string version.
     */
    public void showError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastTip(getApplicationContext(), CSSErrors.getErrorMessage(errorCode), false);
            }
        });
    }

    /**
     * check SpHelper object
     */
    public void checkSpHelper() {
        // Created lazily and only once, so repeated calls keep the same helper.
        if (null == spHelper) {
            spHelper = new SpHelper(this, Constants.SP_NAME);
        }
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing happens.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}

/*
 * Base for the app's screens: a subclass passes its layout, and optionally a title view and
 * orientation, to a constructor, and onCreate then sets up the window, status bar, orientation and
 * keyboard mode before calling initView, initData and initListener in that order. Every instance
 * registers with BaseActivityManager on create and is removed on destroy, and that registry lets
 * openActivity skip a class already open and closeActivity finish other screens. Clicks from views
 * using this activity as listener go to widgetClick, and resources are returned with the font
 * scale forced to 1.0.
 */
package ke.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ke.core.R;
import ke.core.immersion.ImmersionBar;
import ke.core.manager.BaseActivityManager;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * 0 means no title view and turns the immersion bar off; 1 runs only the status bar setup; any
     * other value is used as the title view's ID.
     */
    private int titleViewID = 0;
    private int pageOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean statusBarDarkFont = false;

    private int contentViewId;

    protected ImmersionBar mImmersionBar;

    public int getTitleViewID() {
        return titleViewID;
    }

    public void setTitleViewID(int titleViewID) {
        this.titleViewID = titleViewID;
    }

    public int getPageOrientation() {

        // On API 26 a portrait request becomes unspecified, and the field itself is overwritten,
        // so later calls also return unspecified.
        if (pageOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                pageOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        }

        return pageOrientation;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public boolean isStatusBarDarkFont() {
        return statusBarDarkFont;
    }

    public void setStatusBarDarkFont(boolean statusBarDarkFont) {
        this.statusBarDarkFont = statusBarDarkFont;
    }

    public BaseActivity(int contentViewId) {
        this.contentViewId = contentViewId;
    }

    public BaseActivity(int contentViewId, int titleViewID) {
        this(contentViewId);
        this.titleViewID = titleViewID;
    }

    /** The third argument is the orientation: 0 is landscape. */
    public BaseActivity(int contentViewId, int titleViewID, int pageOrientation) {
        this(contentViewId, titleViewID);
        this.pageOrientation = pageOrientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentViewId);
        // initConfig runs after the layout is set but before the immersion bar and orientation are
        // applied, so setters called there for title view, dark font or orientation still take
        // effect.
        initConfig();

        if (enableImmersionBar()) {
            initImmersionBar();
        }

        setRequestedOrientation(getPageOrientation());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This call replaces the mode set just above; the combined flags keep the keyboard hidden
        // on entry and pan the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        BaseActivityManager.getAppManager().addActivity(this);

        // The new screen slides in from the right while the one below holds; finish and
        // onBackPressed play the reverse.
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_hold);

        initView();
        initData();
        initListener();
    }

    protected boolean enableImmersionBar() {
        return titleViewID != 0;
    }

    protected void initImmersionBar() {

        mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(statusBarDarkFont);
        mImmersionBar.init();

        int titleViewID = this.titleViewID;
        // Example: with titleViewID 1 only the status bar is initialised; with a layout ID the bar
        // is set up again with that view as title bar and keyboard handling on.
        if (titleViewID != 1) {
            mImmersionBar.titleBar(titleViewID).keyboardEnable(true).init();
        }

    }


    protected void initConfig() {  //init all config
    }

    protected abstract void initListener(); //init widget's listener

    protected abstract void initView(); //init widget's value

    protected abstract void initData(); //init data

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    protected abstract void widgetClick(View v); //handle view click

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    public void outLog(String packs, String str) {
        Log.i(packs, str);
    }

    @Override
    public void onBackPressed() {

        // Calls super.finish directly, bypassing this class's finish override, and applies the
        // same exit animation itself.
        super.finish();

        overridePendingTransition(R.anim.activity_hold, R.anim.activity_slide_out_right);

    }

    @Override
    public void finish() {

        super.finish();

        overridePendingTransition(R.anim.activity_hold, R.anim.activity_slide_out_right);

    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle, -1);
    }

    public void openActivity(Class<?> cls, Bundle bundle, int requestCode) {
        // A class the activity manager already tracks is not started again, so a second call for
        // an open screen does nothing.
        if (BaseActivityManager.getAppManager().isActivityExist(cls)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, cls);
        if (bundle != null)
            intent.putExtras(bundle);

        // -1 is the marker for no result wanted; any other code starts the activity for a result.
        if (requestCode != -1) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public void closeActivity(Class<?> cls) {

        BaseActivityManager.getAppManager().finishActivity(cls);

    }

    public void closeActivity(Activity activity) {

        BaseActivityManager.getAppManager().finishActivity(activity);

    }

    public void closeActivity(Activity activity, int resultCode) {

        setResult(resultCode);
        BaseActivityManager.getAppManager().finishActivity(activity);

    }

    public void closeActivity(Activity activity, int resultCode, Intent intent) {

        setResult(resultCode, intent);
        BaseActivityManager.getAppManager().finishActivity(activity);
    }

    public void hideSoftInput() {
        // Both keyboard helpers act only when some view has focus, since they need that view or
        // its window token.
        if (getCurrentFocus() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

        }
    }

    public void showInputMethod() {
        if (getCurrentFocus() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(getCurrentFocus(), 0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate.
        BaseActivityManager.getAppManager().removeActivity(this);
    }

    @Override
    public Resources getResources() {

        Resources resources = super.getResources();

        // Example: with the system font size at 1.3 the shared configuration is reset to 1.0 so
        // text keeps its designed size; at 1.0 nothing is written.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }
}

/*
 * Collects status bar settings for one activity and applies them in a single step: with creates a
 * fresh builder, the chained setters only record the dark-icon choice, the title view id and
 * keyboard handling, and init writes everything to the window. Nothing changes before init is
 * called, and each call to init adds the bar height to the title view's top padding again.
 */
package ke.core.immersion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar for one activity: the bar turns transparent over the content, with dark or
 * light icons, and a bound title view is padded down by the bar's height.
 */
public class ImmersionBar {

    private final Activity activity;
    private boolean darkFont;
    private int titleBarId;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar titleBar(int viewId) {
        this.titleBarId = viewId;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /**
     * Applies the settings given so far; after titleBar(...) it also pads that view.
     */
    public void init() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the content draw under the
        // transparent bar, which is why the title view gets extra top padding below.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Light-bar icons exist only from API 23, so on older systems the request for dark icons
        // has no effect.
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // An id of 0 means titleBar was never called; an id with no view in the current layout is
        // skipped as well, so init must run after the content view is set.
        View titleView = titleBarId == 0 ? null : activity.findViewById(titleBarId);
        if (titleView != null) {
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + getStatusBarHeight(activity),
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Reads the system's own dimension; if the resource is missing, the padding grows by 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}

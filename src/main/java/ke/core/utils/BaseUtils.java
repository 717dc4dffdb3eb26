package ke.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Small shared helpers.
 */
public class BaseUtils {

    public interface CountDownInterface {
        void onTick(int time);

        void onFinish();
    }

    /**
     * Counts down on the main thread: onTick once a second with the seconds left, then onFinish.
     */
    public static void countDown(final int seconds, final CountDownInterface callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                left--;
                if (left > 0) {
                    callback.onTick(left);
                    handler.postDelayed(this, 1000);
                } else {
                    callback.onFinish();
                }
            }
        }, 1000);
    }
}

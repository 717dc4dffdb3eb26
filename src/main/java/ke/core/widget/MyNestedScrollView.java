package ke.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The scroll view that the layouts name.
 */
public class MyNestedScrollView extends NestedScrollView {

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

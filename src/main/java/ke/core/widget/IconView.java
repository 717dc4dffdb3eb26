package ke.core.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows icon glyphs from the icon font in the assets.
 */
public class IconView extends AppCompatTextView {

    private static Typeface iconTypeface;

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
        }
        setTypeface(iconTypeface);
    }
}

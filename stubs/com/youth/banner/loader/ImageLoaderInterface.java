/* Stand-in for the banner library's ImageLoaderInterface (not served here): makes and fills a page's view. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}

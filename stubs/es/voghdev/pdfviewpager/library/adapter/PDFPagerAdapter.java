/*
 * Stand-in for the PDF viewer library's PDFPagerAdapter (not served here): one page per PDF page
 * of a file (a name in the cache folder, or an absolute path), drawn by PdfRenderer into an
 * ImageView. Where PdfRenderer does not run (e.g. under Robolectric) the pages are counted in the
 * file and each is a plain TextView "第 n 页".
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int count;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        File file = new File(fileName);
        if (!file.isAbsolute()) file = new File(context.getCacheDir(), fileName);
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            count = renderer.getPageCount();
        } catch (Exception | LinkageError e) {
            close();
            count = countPages(file);
        }
    }

    /**
     * The library's adapter only renders through PdfRenderer; here, where that fails, pages are
     * counted by matching /Type /Page (but not /Pages) in the raw bytes, and an unreadable file
     * gives zero pages.
     */
    private static int countPages(File file) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            Matcher matcher = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
            int pages = 0;
            while (matcher.find()) pages++;
            return pages;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (renderer != null) {
            PdfRenderer.Page page = renderer.openPage(position);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            // Pages are plain ImageViews with no zooming, unlike the library's PDFPagerAdapter,
            // which puts each page in a zoomable view.
            ImageView image = new ImageView(context);
            image.setImageBitmap(bitmap);
            view = image;
        } else {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText("第 " + (position + 1) + " 页");
            view = text;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void close() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
        }
        renderer = null;
        descriptor = null;
    }
}

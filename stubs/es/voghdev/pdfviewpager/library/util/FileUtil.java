/* Stand-in for the PDF viewer library's FileUtil (not served here): the file name of a URL. */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}

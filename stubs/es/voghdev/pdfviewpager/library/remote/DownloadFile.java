/* Stand-in for the PDF viewer library's DownloadFile (not served here): only its listener is used. */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}

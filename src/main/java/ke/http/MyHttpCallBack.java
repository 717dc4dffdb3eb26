package ke.http;

/**
 * What a request reports, always on the main thread: onStart before it is sent, then onSuccess with
 * the response body or onFailure with the reason.
 */
public abstract class MyHttpCallBack {

    public void onStart() {
    }

    public abstract void onSuccess(String result);

    public abstract void onFailure(String strMsg);
}

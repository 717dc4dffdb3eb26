/*
 * Runs GET requests on one shared OkHttp client and hands their results to the callback on the
 * main looper. get calls onStart directly on the caller's thread. It then adds each parameter to
 * the URL as a query pair, tags the request with the context and enqueues it. OkHttp's worker
 * thread reads the outcome, and fail or a posted runnable passes it on through mainHandler.
 * cancelTag finds calls with that tag in the dispatcher's queued and running lists, and a
 * cancelled call's failure is dropped.
 */
package ke.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's GET requests on OkHttp, tagged with the context that asked, and reports to the
 * callback on the main thread.
 */
public class MyHttpClient {

    private static final MyHttpClient INSTANCE = new MyHttpClient();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MyHttpClient() {
    }

    public static MyHttpClient getInstance() {
        return INSTANCE;
    }

    public void get(Context tag, String url, MyHttpParams params, final MyHttpCallBack callBack) {
        callBack.onStart();
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, and by then onStart has
        // already run.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).tag(tag).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    fail(callBack, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A reply outside the 2xx range fails with its status code, so a 404 gives
                    // "HTTP 404", and its body is not read.
                    if (!response.isSuccessful()) {
                        fail(callBack, "HTTP " + response.code());
                        return;
                    }
                    // The body is read here on the worker thread, before the finally closes the
                    // response; the posted runnable only gets the finished string.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        fail(callBack, String.valueOf(e.getMessage()));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final MyHttpCallBack callBack, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(message);
            }
        });
    }

    /**
     * Cancels the queued and running requests of this context; their callbacks are not called.
     */
    public void cancelTag(Context tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // Tags are compared by identity, so only requests sent with this very Context instance
            // match.
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
    }
}

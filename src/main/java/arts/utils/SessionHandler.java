/*
 * Wraps ServiceApi.createSession. getSession posts the request and, when the "data" string of the
 * answer parses, stores it in sessionId and then tells the callback true. Any failure, whether
 * HTTP or JSON, reports false and leaves any earlier sessionId unchanged, so getSessionId returns
 * null until the first success.
 */
package arts.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Gets a session from the art-style service and keeps its id for the uploads and polls that
 * follow.
 */
public class SessionHandler {

    /** Told whether a session was had. */
    public interface GetSessionCallback {
        void onSessionResult(boolean success);
    }

    private final Context context;
    private String sessionId;

    public SessionHandler(Context context) {
        this.context = context;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Asks the service for a session. */
    public void getSession(final GetSessionCallback callback) {
        ServiceApi.createSession(context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // sessionId is stored before the callback runs, so the callback can already
                    // read it through getSessionId.
                    sessionId = new JSONObject(new String(responseBody)).getString("data");
                    callback.onSessionResult(true);
                } catch (Exception e) {
                    callback.onSessionResult(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onSessionResult(false);
            }
        });
    }
}

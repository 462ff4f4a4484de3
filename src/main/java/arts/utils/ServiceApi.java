/*
 * Wraps each endpoint of the art-style service in one static method that passes the raw answer to
 * a loopj response handler. upload and getSubmissionResult both send a session id, so
 * createSession must have succeeded before either one is called. The submission id that upload
 * returns is what the polls then ask about. Requests share two static clients: one returns at once
 * and one blocks the poller's thread.
 */
package arts.utils;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.midevan.bookeditor.Utils.Constant;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The calls to the art-style service, at Constant.artServiceUrl. Every answer is JSON with the
 * result under "data": a session id, the style list, a submission id, a submission's state.
 */
public class ServiceApi {

    /**
     * Used by every call except the polls; it sends the request on its own threads and returns at
     * once.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();
    /** For the polls, which run on a timer's thread (no looper): the answer comes on that thread. */
    private static final SyncHttpClient pollClient = new SyncHttpClient();

    /** Asks for a new session; "data" is its id. */
    public static void createSession(Context context, AsyncHttpResponseHandler handler) {
        client.post(context, Constant.artServiceUrl + "session", null, handler);
    }

    /** Lists the styles; "data" is an array of {id, name, filePath}. */
    public static void getStyles(AsyncHttpResponseHandler handler) {
        client.get(Constant.artServiceUrl + "styles", handler);
    }

    /**
     * Sends the picture at imageUri, as it is stored, to be painted in the style styleId, its
     * colours cut to the given number of levels per channel; "data" is the submission id. A picture
     * that cannot be opened is reported to the handler as a failure.
     */
    public static void upload(Context context, String sessionId, Uri imageUri, String token, Long levels,
                              String deviceToken, long styleId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sessionId", sessionId);
        params.put("token", token);
        params.put("deviceToken", deviceToken);
        // levels is unboxed here, so a null levels throws before any request is made.
        params.put("levels", levels.longValue());
        params.put("styleId", styleId);
        try {
            // Opening the stream before posting lets a missing or forbidden picture reach
            // handler.onFailure with status 0 and no headers or body. The final true asks
            // RequestParams to close the stream once it has been sent.
            InputStream image = context.getContentResolver().openInputStream(imageUri);
            params.put("image", image, "image", "application/octet-stream", true);
        } catch (FileNotFoundException | SecurityException e) {
            handler.onFailure(0, null, null, e);
            return;
        }
        client.post(context, Constant.artServiceUrl + "upload", params, handler);
    }

    /**
     * The state of a submission; "data" is {status: processing|done|error, imageId, filepath}.
     * Blocks until the answer has been handed to the handler.
     */
    public static void getSubmissionResult(String sessionId, Long submissionId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sessionId", sessionId);
        pollClient.get(Constant.artServiceUrl + "submissions/" + submissionId, params, handler);
    }
}

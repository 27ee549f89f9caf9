/*
 * Downloads a .pls playlist on a background thread and collects the value of each line whose key
 * starts with "file", case-insensitively. Results come back on the main thread: onStart before the
 * download, then exactly one of onComplete, onError or onCancel. The constructor starts the task
 * when a callback is given.
 */
package in.live.radiofm.remote.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Reads a .pls playlist and hands back its stream URLs (the FileN= entries, in order).
 * Runs itself from the constructor.
 */
public class GetStreamingUrl extends AsyncTask<Void, Void, Void> {

    private CallBack mCallBackListener;
    private String mPlaylistUrl;
    private LinkedList<String> mUrls;
    // The playlist could not be read: the caller hears onError() instead of onComplete().
    private boolean mFailed;

    public GetStreamingUrl(Context context, String playlistUrl, CallBack callBackListener) {
        mCallBackListener = callBackListener;
        mPlaylistUrl = playlistUrl;
        // Without a callback the task never runs, so no callback method is ever called on null.
        if (mCallBackListener != null) {
            execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallBackListener.onStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mPlaylistUrl).openConnection();
            // Connecting and each read are each limited to 15 seconds. A timeout throws and ends
            // in onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            LinkedList<String> urls = new LinkedList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // "File1=http://..." : the key is case-insensitive in practice.
                int eq = line.indexOf('=');
                if (eq > 4 && line.substring(0, 4).equalsIgnoreCase("file")) {
                    urls.add(line.substring(eq + 1).trim());
                }
            }
            reader.close();
            // Set only after the whole body is read. A playlist with no File entries gives an
            // empty list, not null.
            mUrls = urls;
        } catch (Exception e) {
            e.printStackTrace();
            mFailed = true;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!isCancelled()) {
            if (mFailed) {
                mCallBackListener.onError();
            } else {
                // The list can be empty; the caller decides what to do when it has no URL to play.
                mCallBackListener.onComplete(mUrls);
            }
        } else {
            mCallBackListener.onCancel();
        }
    }

    public interface CallBack {
        void onStart();

        void onCancel();

        void onError();

        void onComplete(LinkedList<String> streamingUrl);
    }
}

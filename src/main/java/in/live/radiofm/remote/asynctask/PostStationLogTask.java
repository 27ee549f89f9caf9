/*
 * Sends {"st_id": id} to the station-log path, first on the primary domain and then on the backup.
 * Any response is ignored. There are no callbacks, and failures are only printed.
 */
package in.live.radiofm.remote.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import in.live.radiofm.R;
import in.live.radiofm.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a played station's id to the server's station log. The caller runs it with execute().
 */
public class PostStationLogTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private String mStationId;

    public PostStationLogTask(Context context, String stationId) {
        // The task runs past the caller's screen, so it holds the application context.
        mContext = context.getApplicationContext();
        mStationId = stationId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        NetworkAPIHandler handler = NetworkAPIHandler.getInstance();
        try {
            // Primary domain first; an empty answer or a failure falls back to the backup domain.
            String data = handler.post(getAPI(false), getPostData());
            // Only an empty primary answer triggers the backup post, which is sent once and whose
            // answer is dropped.
            if (TextUtils.isEmpty(data)) {
                handler.post(getAPI(true), getPostData());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // After an exception the backup is tried once; if it also throws, the log entry is
                // lost.
                handler.post(getAPI(true), getPostData());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    private String getAPI(boolean isBackup) {
        return mContext.getString(isBackup ? R.string.domain_2 : R.string.domain_1)
                + mContext.getString(R.string.api_station_log);
    }

    private String getPostData() {
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("st_id", mStationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObj.toString();
    }
}

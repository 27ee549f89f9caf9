package in.live.radiofm.remote.asynctask;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.remote.helper.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Startup request: sends the FCM token and the stored anonymous id, and receives the anonymous
 * id and the splash station.
 */
public class PostFirebaseMessagingIdTask extends ApiRequestTask {

    public PostFirebaseMessagingIdTask(CallBack callBackListener) {
        super(R.string.api_startup, callBackListener);
        // A null callback means the task never executes.
        if (callBackListener != null) {
            execute();
        }
    }

    @Override
    void putPostData(JSONObject mainObj) throws JSONException {
        // The a_id is empty on the first start; the server then hands out a new one.
        mainObj.put("fcm_id", AppApplication.getInstance().getDeviceToken());
        mainObj.put("a_id", PreferenceHelper.getAnonymousId(AppApplication.getInstance()));
        mainObj.put("cc", AppApplication.getCountryCode());
        mainObj.put("app_version", AppApplication.getAppVersion());
        mainObj.put("device", AppApplication.getMobileModel());
    }

    public interface CallBack extends ApiRequestTask.CallBack {
    }
}

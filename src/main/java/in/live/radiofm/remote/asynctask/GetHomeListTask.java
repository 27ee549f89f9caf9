package in.live.radiofm.remote.asynctask;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the home data: countries, genres, languages and featured stations.
 */
public class GetHomeListTask extends ApiRequestTask {

    public GetHomeListTask(CallBack callBackListener) {
        super(R.string.api_home, callBackListener);
        // A null callback means the task never executes.
        if (callBackListener != null) {
            execute();
        }
    }

    @Override
    void putPostData(JSONObject mainObj) throws JSONException {
        mainObj.put("cc", AppApplication.getCountryCode());
    }

    public interface CallBack extends ApiRequestTask.CallBack {
    }
}

package in.live.radiofm.remote.asynctask;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one list (countries, or the stations of a country, genre, language, the festive or the
 * recommended list) by type and value.
 */
public class GetListDataTask extends ApiRequestTask {

    private String mType;
    private String mValue;

    public GetListDataTask(String type, String value, CallBack callBackListener) {
        super(R.string.api_list_data, callBackListener);
        mType = type;
        mValue = value;
        // A null callback means the task never executes.
        if (callBackListener != null) {
            execute();
        }
    }

    @Override
    void putPostData(JSONObject mainObj) throws JSONException {
        mainObj.put("type", mType);
        mainObj.put("value", mValue);
        mainObj.put("cc", AppApplication.getCountryCode());
    }

    public interface CallBack extends ApiRequestTask.CallBack {
    }
}

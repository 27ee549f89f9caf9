/*
 * Fills in the search request's fields. ApiRequestTask posts them to the search path and returns
 * the raw response through the callback, and the constructor starts the request at once.
 */
package in.live.radiofm.remote.asynctask;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches stations by name, genre or country name.
 */
public class GetSearchedListTask extends ApiRequestTask {

    private String mSearchText;

    public GetSearchedListTask(String searchText, CallBack callBackListener) {
        super(R.string.api_search, callBackListener);
        mSearchText = searchText;
        // A null callback means the task never executes.
        if (callBackListener != null) {
            execute();
        }
    }

    @Override
    void putPostData(JSONObject mainObj) throws JSONException {
        // JSONObject.put with a null value removes the key, so a null text sends no "search"
        // field.
        mainObj.put("search", mSearchText);
        mainObj.put("cc", AppApplication.getCountryCode());
    }

    public interface CallBack extends ApiRequestTask.CallBack {
    }
}

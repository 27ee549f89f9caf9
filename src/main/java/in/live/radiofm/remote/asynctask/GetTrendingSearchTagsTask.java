/*
 * Fetches the trending search tags for the device's country on a background thread and reports the
 * raw response text through CallBack. The constructor starts the task right away when a callback
 * is given. onStart fires before the network work, then exactly one of onComplete, onError or
 * onCancel fires afterwards. The request posts a JSON body with the country code to the primary
 * domain, and it falls back to the backup domain when that call returns nothing or throws. The
 * callback, the network handler, the response and the failure flag are shared between the
 * background step and the UI-thread steps.
 */
package in.live.radiofm.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTrendingSearchTagsTask extends AsyncTask<Void, Void, Void> {

  private CallBack mCallBackListener;
  private NetworkAPIHandler mNetworkApiHandler;
  private String mResponse;
  // Every attempt threw: the caller hears onError() instead of onComplete().
  private boolean mFailed;

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    mCallBackListener.onStart();
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      // The primary domain is tried first, and an empty or null reply leads to one more attempt on
      // the backup domain. If both replies are empty, mResponse stays null and onComplete receives
      // null.
      String data = mNetworkApiHandler.post(getAPI(false), getPostData());
      if (!TextUtils.isEmpty(data)) {
        mResponse = data;
      } else {
        data = mNetworkApiHandler.post(getAPI(true), getPostData());
        if (!TextUtils.isEmpty(data)) {
          mResponse = data;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      try {
        // This runs when any post in the try block threw, including the backup post. Up to two
        // further posts then go to the backup domain.
        String data = mNetworkApiHandler.post(getAPI(true), getPostData());
        if (!TextUtils.isEmpty(data)) {
          mResponse = data;
        } else {
          data = mNetworkApiHandler.post(getAPI(true), getPostData());
          if (!TextUtils.isEmpty(data)) {
            mResponse = data;
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        mFailed = true;
      }
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    // A cancelled task reports onCancel even if a response had already arrived.
    if (!isCancelled()) {
      if (mFailed) {
        mCallBackListener.onError();
      } else {
        mCallBackListener.onComplete(mResponse);
      }
    } else {
      mCallBackListener.onCancel();
    }
  }

  /**
   * With a null callback the task is never executed, so no request is made and no callback can be
   * dereferenced.
   */
  public GetTrendingSearchTagsTask(CallBack callBackListener) {
    mCallBackListener = callBackListener;
    if (mCallBackListener != null) {
      mNetworkApiHandler = NetworkAPIHandler.getInstance();
      execute();
    }
  }

  /**
   * The URL is the chosen domain string followed by the shared endpoint path resource.
   */
  private String getAPI(boolean isBackup) {
    if (isBackup) {
      return AppApplication.getInstance().getString(R.string.domain_2)
          + AppApplication.getInstance().getString(R.string.api_trending_searches);
    } else {
      return AppApplication.getInstance().getString(R.string.domain_1)
          + AppApplication.getInstance().getString(R.string.api_trending_searches);
    }
  }

  /**
   * The body is a single-key object such as {"cc": "<country code>"}. A JSONException is only
   * printed, and the body is then sent without that key.
   */
  private String getPostData() {
    JSONObject mainObj = new JSONObject();
    try {
      mainObj.put("cc", AppApplication.getCountryCode());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return mainObj.toString();
  }

  /**
   * Only a RUNNING task is cancelled, and the handler is also told to abort its request. A pending
   * or finished task is left unchanged.
   */
  public void cancelAsync() {
    try {
      if (getStatus() == Status.RUNNING) {
        cancel(true);
        if (mNetworkApiHandler != null) {
          mNetworkApiHandler.cancel();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface CallBack {
    void onStart();

    void onComplete(String data);

    void onError();

    void onCancel();
  }
}

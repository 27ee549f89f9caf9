/*
 * Labels each row with the language's name and passes taps, with the tapped LanguageListData, to
 * an optional LanguageClickListener. HomeTagAdapter does the inflating, binding and position
 * lookup. This class only supplies the label and the forwarding, and it drops taps while no
 * listener is set.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.view.View;

import in.live.radiofm.remote.model.LanguageListData;

import java.util.List;

/**
 * Home languages, one name a row.
 */
public class HomeLanguagesAdapter extends HomeTagAdapter<LanguageListData> {

    private LanguageClickListener mClickListener;

    public interface LanguageClickListener {
        void onLanguageClicked(View view, int position, LanguageListData model);
    }

    public HomeLanguagesAdapter(Context context, List<LanguageListData> dataList) {
        super(context, dataList);
    }

    public void setLanguageClickListener(LanguageClickListener listener) {
        mClickListener = listener;
    }

    @Override
    protected String getLabel(LanguageListData item) {
        return item.getLanguageName();
    }

    @Override
    protected void onTagClicked(View view, int position, LanguageListData item) {
        if (mClickListener != null) {
            mClickListener.onLanguageClicked(view, position, item);
        }
    }
}

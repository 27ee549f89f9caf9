package in.live.radiofm.ui.activities;

import in.live.radiofm.R;

/**
 * The recommended stations (Home's "see all" for stations).
 */
public class RecommendedActivity extends CountryStationsActivity {

    @Override
    protected String[] getListRequest() {
        return new String[]{"recommended", "", getString(R.string.title_recommended)};
    }
}

package in.live.radiofm.ui.activities;

import in.live.radiofm.R;

/**
 * The festive stations (Home's genre at position 0).
 */
public class FestiveStationsActivity extends CountryStationsActivity {

    @Override
    protected String[] getListRequest() {
        return new String[]{"festive", "", getString(R.string.title_festive)};
    }
}

package in.live.radiofm.ui.activities;

/**
 * The stations of the language in the "languageCode" extra, titled by "languageName".
 */
public class LanguageStationsActivity extends CountryStationsActivity {

    @Override
    protected String[] getListRequest() {
        return new String[]{"language", getIntent().getStringExtra("languageCode"), getIntent().getStringExtra("languageName")};
    }
}

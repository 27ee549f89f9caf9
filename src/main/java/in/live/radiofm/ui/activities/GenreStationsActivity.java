package in.live.radiofm.ui.activities;

/**
 * The stations of the genre named in the "genre" extra.
 */
public class GenreStationsActivity extends CountryStationsActivity {

    @Override
    protected String[] getListRequest() {
        return new String[]{"genre", getIntent().getStringExtra("genre"), getIntent().getStringExtra("genre")};
    }
}

package in.live.radiofm.remote.model;

/**
 * One language of the home data.
 */
public class LanguageListData {

    private String mId;
    private String mLanguageCode;
    private String mLanguageName;
    private String mCountryCode;
    private String mLanguageColor;

    public void setId(String id) {
        mId = id;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    public String getLanguageName() {
        return mLanguageName;
    }

    public void setLanguageName(String languageName) {
        mLanguageName = languageName;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public void setLanguageColor(String languageColor) {
        mLanguageColor = languageColor;
    }
}

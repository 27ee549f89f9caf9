package in.live.radiofm.remote.model;

import java.io.Serializable;

/**
 * One country as the API lists it. Serializable because it travels in an Intent extra.
 */
public class CountryListData implements Serializable {

    private String mCountryCode;
    private String mCountryFlagImage;
    private String mCountryStationCount;
    private String mCountryName;

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getCountryFlagImage() {
        return mCountryFlagImage;
    }

    public void setCountryFlagImage(String countryFlagImage) {
        mCountryFlagImage = countryFlagImage;
    }

    public String getCountryStationCount() {
        return mCountryStationCount;
    }

    public void setCountryStationCount(String countryStationCount) {
        mCountryStationCount = countryStationCount;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }
}

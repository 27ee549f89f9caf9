package in.live.radiofm.remote.model;

/**
 * One radio station as the API lists it (a "data" entry, or the startup "splash_data").
 */
public class StationModel {

    private String mStationId;
    private String mStationName;
    private String mStationImage;
    private String mStationGenre;
    private String mStationRegion;
    private String mStationStreamLink;
    private String mStationCountryName;
    private String mPaidStation;
    private String mSubscriptionType;

    public String getStationId() {
        return mStationId;
    }

    public void setStationId(String stationId) {
        mStationId = stationId;
    }

    public String getStationName() {
        return mStationName;
    }

    public void setStationName(String stationName) {
        mStationName = stationName;
    }

    public String getStationImage() {
        return mStationImage;
    }

    public void setStationImage(String stationImage) {
        mStationImage = stationImage;
    }

    public String getStationGenre() {
        return mStationGenre;
    }

    public void setStationGenre(String stationGenre) {
        mStationGenre = stationGenre;
    }

    public String getStationRegion() {
        return mStationRegion;
    }

    public void setStationRegion(String stationRegion) {
        mStationRegion = stationRegion;
    }

    public String getStationStreamLink() {
        return mStationStreamLink;
    }

    public void setStationStreamLink(String stationStreamLink) {
        mStationStreamLink = stationStreamLink;
    }

    public String getStationCountryName() {
        return mStationCountryName;
    }

    public void setStationCountryName(String stationCountryName) {
        mStationCountryName = stationCountryName;
    }

    public String getPaidStation() {
        return mPaidStation;
    }

    public void setPaidStation(String paidStation) {
        mPaidStation = paidStation;
    }

    public String getSubscriptionType() {
        return mSubscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        mSubscriptionType = subscriptionType;
    }
}

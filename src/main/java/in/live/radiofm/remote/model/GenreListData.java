package in.live.radiofm.remote.model;

/**
 * One genre of the home data.
 */
public class GenreListData {

    private String mId;
    private String mName;
    private String mGenreColor;

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setGenreColor(String genreColor) {
        mGenreColor = genreColor;
    }
}

package in.live.radiofm.media.utils;

import java.util.List;

/**
 * Holds the list the user last played from (stations, and the ad row where the list has one)
 * and the index of the station playing in it.
 */
public class MediaDataHelper {

    private static MediaDataHelper ourInstance;
    private List<Object> mCurrentPlaylist;
    private int mCurrentPosition;

    public static synchronized MediaDataHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new MediaDataHelper();
        }
        return ourInstance;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show in the playlist.
     */
    public void setCurrentPlaylist(List<Object> playlist, int position) {
        mCurrentPlaylist = playlist;
        mCurrentPosition = position;
    }

    public List<Object> getCurrentPlaylist() {
        return mCurrentPlaylist;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public boolean isCurrentPlaylistAvailable() {
        return mCurrentPlaylist != null && !mCurrentPlaylist.isEmpty();
    }
}

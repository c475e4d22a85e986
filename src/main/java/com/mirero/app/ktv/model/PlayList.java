/*
 * Keeps an ordered song queue with a cursor, mCurrPlayPos, which the current, next and previous
 * getters move and read. A map from song id to the index the song was added at lets songs be
 * removed by id.
 */
package com.mirero.app.ktv.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayList {
    List<Song> mPlayList = new ArrayList<Song>();
    Map<String, Integer> mIdMap = new HashMap<String, Integer>();
    /**
     * -1 means no song has been picked yet.
     */
    int mCurrPlayPos = -1;

    public Song getCurrentSong() {
        if (mCurrPlayPos == -1) {
            mCurrPlayPos = 0;
        }
        return getSong(mCurrPlayPos);
    }

    public Song getNextSong() {
        if (mPlayList.isEmpty()) {
            return null;
        }
        // Wraps past the end: with 3 songs, position 2 goes to 0, and the starting -1 also goes to
        // 0.
        mCurrPlayPos = ((mCurrPlayPos + 1) % mPlayList.size());
        return getSong(mCurrPlayPos % mPlayList.size());
    }

    public Song getPrevSong() {
        // wrap around to the last song when moving back from the first one
        if ((mCurrPlayPos - 1) < 0) {
            // On an empty list this sets the cursor to -1, so the result is null.
            mCurrPlayPos = mPlayList.size() - 1;
        } else {
            mCurrPlayPos--;
        }
        return getSong(mCurrPlayPos);
    }

    public Song getSong(int pos) {
        if (pos < 0 || pos >= mPlayList.size()) {
            return null;
        }
        
        return mPlayList.get(pos);
    }

    public PlayList addSong(final Song song) {
        mIdMap.put(song.mId, mPlayList.size());
        mPlayList.add(song);
        return this;
    }

    public PlayList removeSong(final Song song) {
        mPlayList.remove(song);
        mIdMap.remove(song.mId);
        return this;
    }

    public PlayList removeSongById(final String id) {
        // The id must be in the map, since unboxing a missing entry throws NullPointerException.
        // The scan then replaces the stored index with the song's actual position in the list.
        int pos = mIdMap.get(id);
        for (int i = 0; i < mPlayList.size(); i++) {
            if (id.equals(mPlayList.get(i).mId)) {
                pos = i;
                break;
            }
        }
        mPlayList.remove(pos);
        mIdMap.remove(id);
        return this;
    }
    
    public int size() {
        return mPlayList.size();
    }
    
    public boolean isEmpty() {
        return  mPlayList.size() == 0;
    }
    
    public void clear(){
        mPlayList.clear();
        mIdMap.clear();
    }
}

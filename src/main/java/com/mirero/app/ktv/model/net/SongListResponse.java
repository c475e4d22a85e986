/*
 * Converts the "data" array of a song-list reply into Song objects, attaching the singer and the
 * caller's favorite flag to each; TopSongListAPI reuses it.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListResponse {
    public static List<Song> ParseResponse(JSONObject json) throws JSONException {
        final List<Song> songList = new ArrayList<Song>();
        
        final JSONArray dataArray = json.getJSONArray("data");
        final int count = dataArray.length();
        
        for (int i=0; i<count; i++) {
            final JSONObject dataObj = dataArray.getJSONObject(i);
            final Song song = new Song(dataObj.getJSONObject("song"));
            
            // A singer is attached only when the song has a nonzero user id and the entry carries
            // "user"; otherwise the singer is explicitly set to null.
            if (song.mUserId != 0 && dataObj.has("user")) {
                final User singer = new User(dataObj.getJSONObject("user"));
                song.setSinger(singer);
            } else {
                song.setSinger(null);
            }
            
            if (dataObj.has("isfavorite")) {
                // Only the value 1 counts as favorite; 0, 2 or a missing key all give false.
                final int isFavInt = dataObj.getInt("isfavorite");
                final boolean isFav = (isFavInt == 1);
                song.setIsFavoriteByMe(isFav);
            } else {
                song.setIsFavoriteByMe(false);
            }
            songList.add(song);
        }
        
        return songList;
    }
}

/*
 * Tracks which server-side plugins are switched on and offers a check for the SongPK plugin. The
 * constructor first restores the list from preferences, then asks the server for a fresh list. On
 * a successful, non-empty reply the in-memory list is replaced, the raw JSON is saved for the next
 * start, and a broadcast tells listeners that the list changed.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mirero.app.ktv.model.net.PluginUsedAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginModel {
    public static final String PLUGIN_NAME_SONGPK = "SongPK";
    public static final String BROADCAST_PLUGIN_LIST_DOWNLOADED = "com.mirero.app.ktv.pluginlist_downloaded";
    private static final String PREFERENCE_PLUGIN_LIST = "plugin_list";

    /**
     * Null when nothing was saved or the saved JSON failed to parse; it is public and is replaced
     * from the network callback.
     */
    public List<Plugin> mPluginList;
    private SharedPreferences mSp;
    private Context mContext;

    public PluginModel(Context context, SharedPreferences sp) {
        mContext = context;
        mSp = sp;
        mPluginList = getPluginListFromLocal();
        getPluginListFromServer();
    }

    public boolean isSongPKAvailable() {
        // A plugin matches when its name is a suffix of SongPK, for example SongPK itself. Only a
        // matching plugin marked unavailable gives false, so a null or empty list, or no match at
        // all, gives true.
        if (mPluginList != null && mPluginList.size() > 0) {
            int size = mPluginList.size();
            for (int i = 0; i < size; i++) {
                Plugin plugin = mPluginList.get(i);
                if (PLUGIN_NAME_SONGPK.endsWith(plugin.getmPluginName()) && !plugin.isAvailable()) {
                    return false;
                }
            }
        }

        return true;
    }

    private void getPluginListFromServer() {
        PluginUsedAPI api = new PluginUsedAPI();
        new WandaHttpResponseHandler(
                api, new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        if (response.status == 0) {
                            PluginUsedAPI.PluginUsedAPIResponse res = (PluginUsedAPI.PluginUsedAPIResponse) response;
                            // An empty or missing list keeps the previous one, and a non-zero
                            // status is ignored with no broadcast.
                            if (res.mList == null || res.mList.size() == 0) {
                                return;
                            } else {
                                mPluginList = res.mList;
                                savePluginList(res.mListJson);
                                mContext.sendBroadcast(new Intent(PluginModel.BROADCAST_PLUGIN_LIST_DOWNLOADED));
                            }
                        }
                    }
                });
        WandaRestClient.execute(api);

    }

    private List<Plugin> getPluginListFromLocal() {
        // Expects an object with a data array whose entries carry enname and a numeric isused,
        // where 0 means unavailable and any other value means available.
        String jsonStr = mSp.getString(PREFERENCE_PLUGIN_LIST, null);
        List<Plugin> list = null;
        if (jsonStr != null) {
            try {
                list = new ArrayList<Plugin>();
                final JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray entries = jsonObject.getJSONArray("data");

                int len = entries.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jPlugin = entries.getJSONObject(i);
                    Plugin plugin = new Plugin();
                    plugin.setmPluginName(jPlugin.getString("enname"));
                    plugin.setAvailable((jPlugin.getInt("isused") == 0) ? false
                            : true);
                    list.add(plugin);
                }
            } catch (JSONException e) {
                // Any malformed entry drops the whole list to null rather than keeping the entries
                // parsed so far.
                list = null;
                e.printStackTrace();
            }
        }

        return list;

    }

    private void savePluginList(String json) {
        // Writes to the global preferences with a synchronous commit.
        final SharedPreferences.Editor prefs = GlobalModel.getInst().mPrefs.edit();
        prefs.putString(PREFERENCE_PLUGIN_LIST, json);
        prefs.commit();
    }

}

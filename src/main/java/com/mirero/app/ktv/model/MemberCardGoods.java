/*
 * Immutable record of one member-card goods entry parsed from a JSON object with eight required
 * keys; any missing key, or a count that isn't numeric, makes the constructor throw JSONException.
 */
package com.mirero.app.ktv.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardGoods {

    public final String mApplyCompanys;

    public final String mEffectiveDate;

    public final String mExpiryDate;

    public final int mCount;

    public final String mRef;

    public final String mScopeName;

    public final String mScope;

    public final String mName;

    /**
     * constructor
     * @param jsonobj
     * @throws JSONException 必须捕获JSONException，以防止Json格式出错
     */
    public MemberCardGoods(JSONObject jsonobj) throws JSONException{
        mApplyCompanys = jsonobj.getString("applycompanys");
        mEffectiveDate = jsonobj.getString("effectivedate");
        mExpiryDate = jsonobj.getString("expirydate");
        // getInt also accepts a numeric string such as "5", giving 5.
        mCount = jsonobj.getInt("count");
        mRef = jsonobj.getString("ref");
        mScopeName = jsonobj.getString("scopename");
        mScope = jsonobj.getString("scope");
        mName = jsonobj.getString("name");
    }

}

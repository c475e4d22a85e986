/*
 * Holds the header, list of body lines and footer of a member card protocol text, built from
 * values, from JSON ("header", a "body" array of strings, "footer") or from a Parcel. boxing and
 * unBoxing turn an instance into a Base64 string of its marshalled Parcel and back;
 * MemberCardModel stores that string in preferences. writeToParcel and the Parcel constructor must
 * therefore keep the same order.
 */
package com.mirero.app.ktv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardProtocol implements Parcelable {

    public final String mHeaderMsg;

    public final List<String> mBodyMsg;

    public final String mFooterMsg;

    /**
     * @param header
     * @param body
     * @param footer
     */
    public MemberCardProtocol(String header, List<String> body, String footer) {
        // The body list is kept as passed, not copied, so later changes to the caller's list show
        // here.
        mHeaderMsg = header;
        mBodyMsg = body;
        mFooterMsg = footer;
    }

    /**
     * constructor
     * @param jsonobj
     * @throws JSONException 必须捕获JSONException，以防止Json格式出错
     */
    public MemberCardProtocol(JSONObject jsonobj) throws JSONException{
        mBodyMsg = new ArrayList<String>();
        mHeaderMsg = jsonobj.getString("header");
        JSONArray jsonBody = jsonobj.getJSONArray("body");
        // Body lines keep the array's order; an empty array gives an empty list.
        for (int i = 0; i < jsonBody.length(); i++) {
            mBodyMsg.add(jsonBody.getString(i));
        }
        mFooterMsg = jsonobj.getString("footer");
    }

    /**
     * constructor, Parcelable
     * @param source
     */
    MemberCardProtocol(Parcel source) {
        mBodyMsg = new ArrayList<String>();
        mHeaderMsg = source.readString();
        // readStringList fills the list created just above, which is why it is allocated before
        // any read.
        source.readStringList(mBodyMsg);
        mFooterMsg = source.readString();
    }

    public int describeContents() {
         return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHeaderMsg);
        dest.writeStringList(mBodyMsg);
        dest.writeString(mFooterMsg);
    }

    /**
     * A null protocol becomes "", which unBoxing maps back to null, so a missing protocol
     * round-trips as null.
     */
    public static String boxing(MemberCardProtocol protocol) {
        if (protocol == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        Parcel p = Parcel.obtain();
        protocol.writeToParcel(p, 0);
        byte[] b = p.marshall();
        buffer.append(Base64.encodeToString(b, Base64.DEFAULT));
        p.recycle();
        return buffer.toString();
    }

    public static MemberCardProtocol unBoxing(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Parcel p = Parcel.obtain();
        byte[] b = Base64.decode(str, Base64.DEFAULT);
        p.unmarshall(b, 0, b.length);
        // Resets the read position after unmarshall, which leaves it at the end.
        p.setDataPosition(0);
        MemberCardProtocol ret = new MemberCardProtocol(p);
        p.recycle();

        return ret;
    }

    public static Parcelable.Creator<MemberCardProtocol> CREATOR = new Parcelable.Creator<MemberCardProtocol>() {
        public MemberCardProtocol createFromParcel(Parcel source) {
            return new MemberCardProtocol(source);
        }

        public MemberCardProtocol[] newArray(int size) {
            return new MemberCardProtocol[size];
        }

    };

}

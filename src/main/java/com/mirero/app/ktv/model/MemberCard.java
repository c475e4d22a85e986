/*
 * Holds one member card's number, name, description, numeric status and display text, built from a
 * JSON object, from explicit values or from a Parcel. To persist a card, it is written to a
 * Parcel, the marshalled bytes are Base64-encoded, and that string is stored under one key in
 * GlobalModel's shared preferences. The Context constructor reverses this and throws
 * IllegalStateException when nothing usable is stored. writeToParcel and the Parcel constructor
 * must keep the same field order, because both Parcelable transport and the stored string depend
 * on it.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCard implements Parcelable, Serializable{

    private static final long serialVersionUID = -1161911280289825538L;

    /**
     * 会员卡状态: 正常使用
     */
    public static final int STATUS_NORMAL = 0;
    /**
     * 会员卡状态: 未开通
     */
    public static final int STATUS_NO_OPEN = 1;
    /**
     * 会员卡状态: 已过期
     */
    public static final int STATUS_EXPIRED = 2;
    /**
     * 会员卡状态: 无效
     */
    public static final int STATUS_INVALID = 3;
    /**
     * Key for the stored Base64 string; an empty value means no card is stored.
     */
    private static final String PREFERENCE_MEMBER_CARD_KEY = "member_card";
    public static final String PREFERENCE_NOTIFICATION_COUNT = "member_card_notification_count";
    public static final String PREFERENCE_MEMBER_CARD_ACTIVE_KEY = "member_card_active_key";
    public static final int NOTIFICATION_MAXIMUN_COUNT = 4;

    public String mCardNumber;
    public String mCardName;
    public String mDescription;
    public int mStatus;
    public String mDisplayStatus;


    /**
     * Loads the stored card and throws IllegalStateException when none is stored or it was
     * cleared; MemberCardModel.getMemberCardInfo catches this to detect that no card is present.
     */
    public MemberCard(Context context) {
        readDataFromDisk(context);
    }

    /**
     * constructor
     * @param cardNumber 会员卡号
     * @param cardName 会员卡名称
     * @param description 会员卡简要说明
     * @param status 会员卡状态
     * @param displayStatus 会员卡状态
     */
    public MemberCard(String cardNumber, String cardName, String description, int status, String displayStatus, boolean membercardActive) {
        mCardNumber = cardNumber;
        mCardName = cardName;
        mDescription = description;
        mStatus = status;
        mDisplayStatus = displayStatus;
    }

    /**
     * constructor
     * @param jsonobj
     * @throws JSONException 必须捕获JSONException，以防止Json格式出错
     */
    public MemberCard(JSONObject jsonobj) throws JSONException{
        // Every key is required: a missing key or a non-numeric status throws JSONException, so no
        // partly filled card is built.
        mCardNumber = jsonobj.getString("cardnumber");
        mCardName = jsonobj.getString("cardname");
        mDescription = jsonobj.getString("description");
        mStatus = jsonobj.getInt("status");
        mDisplayStatus = jsonobj.getString("displaystatus");
    }

    /**
     * constructor, Parcelable
     * @param source
     */
    MemberCard(Parcel source) {
        // Reads in exactly the order writeToParcel writes: three strings, an int, then a string.
        mCardNumber = source.readString();
        mCardName = source.readString();
        mDescription = source.readString();
        mStatus = source.readInt();
        mDisplayStatus = source.readString();
    }

    public void saveDataToDisk(Context context) {
        // Writes through GlobalModel's preferences rather than the given context; commit() writes
        // synchronously, so a MemberCard(Context) built right afterwards sees the new value.
        SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
        editor.putString(PREFERENCE_MEMBER_CARD_KEY, boxing(this));
        editor.commit();
    }

    public static void clearDiskData(Context context) {
        SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
        // Stores an empty string instead of removing the key; readDataFromDisk treats that as no
        // card and throws.
        editor.putString(PREFERENCE_MEMBER_CARD_KEY, "");
        editor.commit();
    }

    private void readDataFromDisk(Context context) {
        MemberCard card = null;
        String encodedMemberCard = GlobalModel.getInst().mPrefs.getString(PREFERENCE_MEMBER_CARD_KEY, "");
        MemberCard obj;
        // unBoxing returns null only for empty input, which this check already excludes.
        if (!TextUtils.isEmpty(encodedMemberCard)) {
            obj = unBoxing(encodedMemberCard);
            if (obj instanceof MemberCard) {
                card = (MemberCard) obj;
            }
        }
        if (card != null) {
            this.mCardName = card.mCardName;
            this.mCardNumber = card.mCardNumber;
            this.mDescription = card.mDescription;
            this.mDisplayStatus = card.mDisplayStatus;
            this.mStatus = card.mStatus;
        } else {
            // A constructor cannot return null, so absence is reported by throwing.
            throw new IllegalStateException();
        }
    }

    public int describeContents() {
         return 0;
    }

    /**
     * This order defines both the Parcelable format and the stored format; reordering would make
     * previously saved strings decode into the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCardNumber);
        dest.writeString(mCardName);
        dest.writeString(mDescription);
        dest.writeInt(mStatus);
        dest.writeString(mDisplayStatus);
    }

    private static String boxing(MemberCard memberCard) {
        if (memberCard == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        // Parcel.obtain takes a pooled parcel; recycle returns it once the bytes have been copied
        // out by marshall.
        Parcel p = Parcel.obtain();
        memberCard.writeToParcel(p, 0);
        byte[] b = p.marshall();
        buffer.append(Base64.encodeToString(b, Base64.DEFAULT));
        p.recycle();
        return buffer.toString();
    }

    private static MemberCard unBoxing(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Parcel p = Parcel.obtain();
        byte[] b = Base64.decode(str, Base64.DEFAULT);
        // unmarshall leaves the read position at the end of the data, so the position is reset to
        // 0 before the fields are read back.
        p.unmarshall(b, 0, b.length);
        p.setDataPosition(0);
        MemberCard ret = new MemberCard(p);
        p.recycle();

        return ret;
    }

    /**
     * Android uses this to rebuild cards from a Parcel, for example when a card is passed in an
     * Intent.
     */
    public static Parcelable.Creator<MemberCard> CREATOR = new Parcelable.Creator<MemberCard>() {
        public MemberCard createFromParcel(Parcel source) {
            return new MemberCard(source);
        }

        public MemberCard[] newArray(int size) {
            return new MemberCard[size];
        }

    };
}

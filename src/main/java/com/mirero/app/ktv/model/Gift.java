/*
 * Describes a gift item parsed from a server JSON object and passed between components as a Parcel
 * or by Java serialization. Only gid, name and unit are required in the JSON. The other fields
 * fall back to 0 or null when their key is absent. quantity is the only field that can change
 * after construction.
 */
package com.mirero.app.ktv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Gift implements Serializable, Parcelable {

    private static final long serialVersionUID = 4284815172846490968L;

    public final int gid;

    /**
     * Not final, so it can be changed after parsing, for example to track a chosen amount.
     */
    public int quantity;

    public final double price;

    public final String name;

    public final String unit;

    public final String description;

    public final String bigPicUrl;

    public final String middlePicUrl;

    public final String smallPicUrl;

    /**
     * @throws JSONException
     */
    public Gift(JSONObject giftObj) throws JSONException {
        // These three keys are required; a missing one throws JSONException and no Gift is
        // created.
        this.gid = giftObj.getInt("gid");
        this.name = giftObj.getString("name");
        this.unit = giftObj.getString("unit");

        // Keys that are absent give 0 for numbers and null for text, so a gift with only gid, name
        // and unit still parses.
        if (giftObj.has("quantity")) {
            this.quantity = giftObj.getInt("quantity");
        } else {
            this.quantity = 0;
        }

        if (giftObj.has("price")) {
            this.price = giftObj.getDouble("price");
        } else {
            this.price = 0;
        }

        if (giftObj.has("quantity")) {
            this.quantity = giftObj.getInt("quantity");
        } else {
            this.quantity = 0;
        }

        if (giftObj.has("description")) {
            this.description = giftObj.getString("description");
        } else {
            this.description = null;
        }

        if (giftObj.has("picsrc1")) {
            this.bigPicUrl = giftObj.getString("picsrc1");
        } else {
            this.bigPicUrl = null;
        }

        if (giftObj.has("picsrc2")) {
            this.middlePicUrl = giftObj.getString("picsrc2");
        } else {
            this.middlePicUrl = null;
        }

        if (giftObj.has("picsrc3")) {
            this.smallPicUrl = giftObj.getString("picsrc3");
        } else {
            this.smallPicUrl = null;
        }
    }

    /**
     * Must read the same fields in the same order as writeToParcel, int, int, double, then six
     * strings; any change to the order corrupts every later field.
     */
    public Gift(Parcel source) {
        gid = source.readInt();
        quantity = source.readInt();
        price = source.readDouble();
        name = source.readString();
        unit = source.readString();
        description = source.readString();
        bigPicUrl = source.readString();
        middlePicUrl = source.readString();
        smallPicUrl = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The string fields may be null here; Parcel writeString and readString carry null values
     * through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid);
        dest.writeInt(quantity);
        dest.writeDouble(price);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(description);
        dest.writeString(bigPicUrl);
        dest.writeString(middlePicUrl);
        dest.writeString(smallPicUrl);
    }

    public static Creator<Gift> CREATOR = new Creator<Gift>() {

        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}

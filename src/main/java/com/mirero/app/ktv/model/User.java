/*
 * Holds an immutable user profile: id, nickname, picture name, sex, grade, type and score. A User
 * is built from values, from a JSON object or from an Android Parcel, and it can also be
 * Java-serialized. writeToParcel and the Parcel constructor must keep the same seven-field order.
 * Picture URLs are derived from mPicName through UrlHelper, and getGradeString maps a grade number
 * to a localized name from a resource array.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.net.UrlHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable, Serializable {
    /**
     * Named codes for the sex and type fields; GRADE_MIN and GRADE_MAX bound the clamp in
     * getGradeString.
     */
    public final static int SEX_FEMALE = 2;
    public final static int SEX_MALE   = 1;
    public final static int GRADE_MIN  = 1;
    public final static int GRADE_MAX  = 6;
    public final static int USER_TYPE_NORMAL = 1;
    public final static int USER_TYPE_SUPER = 2;
    
    /**
     * Fixed serialization id; changing it breaks Java deserialization of earlier serialized users.
     */
    private static final long serialVersionUID = 6682939517825862849L;
    
    public final int mUid;
    public final String mNick;
    public final String mPicName;
    public final int mSex;
    public final int mGrade;
    public final int mType;
    public final int mScore;
    
    public User(int id, String nick, String picName, int sex, int grade, int type, int score) {
    	mUid = id;
    	mNick = nick;
    	mPicName = picName;
    	mSex = sex;
    	mGrade = grade;
    	mType = type;
    	mScore = score;
    }
    
    /**
     * Every key except "score" is required and throws JSONException when missing. optInt turns a
     * missing or non-numeric "score" into 0.
     */
    public User(JSONObject joUser) throws JSONException {
        mUid = joUser.getInt("uid");
        String nick = joUser.getString("nick");
        if(TextUtils.isEmpty(nick)) {
        	nick = "";
    	}
        mNick = nick;
        mPicName = joUser.getString("picsrc");
        mSex = joUser.getInt("sex");
        mGrade = joUser.getInt("grade");
        mType = joUser.getInt("type");
        mScore = joUser.optInt("score");
    }

    /**
     * Package-private, so only CREATOR and same-package code rebuild a User from a Parcel. The
     * reads must mirror the order used in writeToParcel.
     */
    User(Parcel in) {
        mUid = in.readInt();
        mNick = in.readString();
        mPicName = in.readString();
        mSex = in.readInt();
        mGrade = in.readInt();
        mType = in.readInt();
        mScore = in.readInt();
    }
    
    public static Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };


    /**
     * All three picture getters pass the same mPicName to UrlHelper.getKTVPhotoUrl, each with a
     * different integer.
     */
    public String getSmallPicUri() {
    	return UrlHelper.getKTVPhotoUrl(mPicName, 3);
    }
    
    public String getMiddlePicUri() {
    	return UrlHelper.getKTVPhotoUrl(mPicName, 2);
    }
    
    public String getBigPicUri() {
        return UrlHelper.getKTVPhotoUrl(mPicName, 1);
    }
    
    /**
     * Uses the grade argument, not mGrade, and clamps it into 1..6 before indexing, so the
     * resource array must hold at least six names. Example: grade 0 becomes 1 and returns
     * gradeNames[0]; grade 9 becomes 6 and returns gradeNames[5].
     */
    public String getGradeString(Context ctx, int grade) {
        String[] gradeNames = ctx.getResources().getStringArray(R.array.grade_name);
        if (grade <= GRADE_MIN) {
            grade = GRADE_MIN;
        }
        
        if (grade >= GRADE_MAX) {
            grade = GRADE_MAX;
        }
        
        return gradeNames[grade - 1];
    }
    
    /**
     * Debug text listing the fields in declaration order, up to mType.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("User id = " + mUid).append(" ");
        builder.append("User nick = " + mNick).append(" ");
        builder.append("User photo = " + mPicName).append(" ");
        builder.append("User sex = " + mSex).append(" ");
        builder.append("User grade = " + mGrade).append(" ");
        builder.append("User type = " + mType).append(" ");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor: uid, nick, picture name, sex, grade, type,
     * score.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUid);
        dest.writeString(mNick);
        dest.writeString(mPicName);
        dest.writeInt(mSex);
        dest.writeInt(mGrade);
        dest.writeInt(mType);
        dest.writeInt(mScore);
    }
}

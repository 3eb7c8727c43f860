/*
 * Stored and transferred record of a user's integer series at a date-time. xUtils annotations map
 * the fields to columns, and Gson reads ecgId from the JSON key "id". ecgStr is a comma-separated
 * list that getEcgArr parses and getAvgEcg averages into a string. compareTo returns 0 for every
 * argument, so all records compare as equal.
 */
package com.selviro.lixunbra.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.selviro.lixunbra.entity.base.IEntity;

import java.io.Serializable;

public class EcgEntity implements Comparable<IEntity>, Serializable {

    @Id(column = "_ecgId")
    @SerializedName("id")
    private String ecgId;
    @Column(column = "_userId")
    private String userId;
    @Column(column = "_dateTime")
    private String dateTime;
    @Column(column = "_ecgStr")
    private String ecgStr;

    public String getEcgId() {
        return ecgId;
    }

    public void setEcgId( String ecgId ) {
        this.ecgId = ecgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId( String userId ) {
        this.userId = userId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime( String dateTime ) {
        this.dateTime = dateTime;
    }

    public String getEcgStr() {
        return ecgStr;
    }

    public void setEcgStr( String ecgStr ) {
        this.ecgStr = ecgStr;
    }

    @Override
    public String toString() {
        return "EcgEntity{" +
                "ecgId='" + ecgId + '\'' +
                ", userId='" + userId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", ecgStr='" + ecgStr + '\'' +
                '}';
    }

    public String getAvgEcg() {
        int sum = 0;
        int[] ecgArr = getEcgArr();
        for( int i = 0; i < ecgArr.length; i++ ) {
            sum += ecgArr[i];
        }
        // Integer division truncates: "70,80,76" gives 226/3 = "75". The divisor is floored at 1,
        // so an empty or null ecgStr gives "0".
        return String.format( "%d", sum / Math.max( ecgArr.length, 1 ) );
    }

    public int[] getEcgArr() {
        if( TextUtils.isEmpty( ecgStr ) ) {
            return new int[0];
        }
        String[] arr = ecgStr.split( "," );
        int[] mEcgArr = new int[arr.length];
        for( int i = 0; i < mEcgArr.length; i++ ) {
            mEcgArr[i] = Integer.valueOf( arr[i] );
            // Entries equal to 0xFFFF become 0 but stay in the array, so they lower the average
            // rather than being skipped. A non-numeric entry throws NumberFormatException.
            if( mEcgArr[i] == 0XFFFF ) {
                mEcgArr[i] = 0;
            }
        }
        return mEcgArr;
    }

    @Override
    public int compareTo( @NonNull IEntity another ) {
        return 0;
    }
}

/*
 * Stored and transferred record of a user's integer series at a date-time. xUtils annotations map
 * the fields to columns, and Gson reads hrId from the JSON key "id". hrStr is comma-separated:
 * getHrArr parses it, and getAvgHr averages the result into a string. compareTo returns 0 for
 * every argument, so all records compare as equal.
 */
package com.selviro.lixunbra.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.selviro.lixunbra.entity.base.IEntity;

import java.io.Serializable;

public class HrEntity implements Comparable<IEntity>, Serializable {

    @Id(column = "_hrId")
    @SerializedName("id")
    private String hrId;
    @Column(column = "_userId")
    private String userId;
    @Column(column = "_dateTime")
    private String dateTime;
    @Column(column = "_hrStr")
    private String hrStr;

    public String getHrId() {
        return hrId;
    }

    public void setHrId( String hrId ) {
        this.hrId = hrId;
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

    public String getHrStr() {
        return hrStr;
    }

    public void setHrStr( String hrStr ) {
        this.hrStr = hrStr;
    }

    @Override
    public String toString() {
        return "HrEntity{" +
                "hrId='" + hrId + '\'' +
                ", userId='" + userId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", hrStr='" + hrStr + '\'' +
                '}';
    }

    public String getAvgHr() {
        int sum = 0;
        int[] hrArr = getHrArr();
        for( int i = 0; i < hrArr.length; i++ ) {
            sum += hrArr[i];
        }
        // Truncating integer mean with the divisor floored at 1: "60,75" gives 135/2 = "67", and
        // an empty or null hrStr gives "0".
        return String.format( "%d", sum / Math.max( hrArr.length, 1 ) );
    }

    public int[] getHrArr() {
        if( TextUtils.isEmpty( hrStr ) ) {
            return new int[0];
        }
        String[] arr = hrStr.split( "," );
        int[] mHrArr = new int[arr.length];
        for( int i = 0; i < mHrArr.length; i++ ) {
            mHrArr[i] = Integer.valueOf( arr[i] );
            // Here the replaced value is 0xFF, not the 0xFFFF used by the other series parsers.
            // Replaced entries still count in the average. Non-numeric entries throw
            // NumberFormatException.
            if( mHrArr[i] == 0XFF ) {
                mHrArr[i] = 0;
            }
        }
        return mHrArr;
    }

    @Override
    public int compareTo( @NonNull IEntity another ) {
        return 0;
    }
}

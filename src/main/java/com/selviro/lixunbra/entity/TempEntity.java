/*
 * Stored and transferred temperature record. xUtils annotations map the fields to columns; Gson
 * reads tepmId from "id" and tempStr from "temperatureStr". tempStr is a comma-separated list of
 * decimals that getTempArr parses to floats and getAvgTemp averages into a two-decimal string.
 * compareTo returns 0 for every argument, so all records compare as equal.
 */
package com.selviro.lixunbra.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.selviro.lixunbra.entity.base.IEntity;

import java.io.Serializable;

public class TempEntity implements Comparable<IEntity>, Serializable {

    @Id(column = "_tepmId")
    @SerializedName("id")
    private String tepmId;
    @Column(column = "_userId")
    private String userId;
    @Column(column = "_dateTime")
    private String dateTime;
    @Column(column = "_tempStr")
    @SerializedName("temperatureStr")
    private String tempStr;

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

    public String getTepmId() {
        return tepmId;
    }

    public void setTepmId( String tepmId ) {
        this.tepmId = tepmId;
    }

    public String getTempStr() {
        return tempStr;
    }

    public void setTempStr( String tempStr ) {
        this.tempStr = tempStr;
    }

    public String getAvgTemp() {
        float sum = 0;
        float[] tempArr = getTempArr();
        for( int i = 0, length = tempArr.length; i < length; i++ ) {
            sum += tempArr[i];
        }
        // The divisor is floored at 1, so an empty or null tempStr gives "0.00". For example,
        // "36.5,37.0" gives 73.5/2 = "36.75". String.format uses the default locale, so the
        // decimal separator follows it.
        return String.format( "%.2f", sum / Math.max( tempArr.length, 1 ) );
    }

    public float[] getTempArr() {
        if( TextUtils.isEmpty( tempStr ) ) {
            return new float[0];
        }
        String[] arr = tempStr.split( "," );
        float[] mTempArr = new float[arr.length];
        for( int i = 0; i < mTempArr.length; i++ ) {
            // Values are kept as parsed, with no sentinel replacement. A non-numeric entry throws
            // NumberFormatException.
            mTempArr[i] = Float.valueOf( arr[i] );
        }
        return mTempArr;
    }

    @Override
    public int compareTo( @NonNull IEntity another ) {
        return 0;
    }
}

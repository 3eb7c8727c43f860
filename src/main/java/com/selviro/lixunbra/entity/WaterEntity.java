/*
 * Stored and transferred water record. xUtils annotations map the fields to columns, and Gson
 * reads waterId from the JSON key "id". waterStr is a comma-separated list of numbers:
 * getLastWater returns the final one as a whole-number string, and getWaterArr parses all of them
 * as floats. compareTo returns 0 for every argument, so all records compare as equal.
 */
package com.selviro.lixunbra.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.selviro.lixunbra.entity.base.IEntity;

import java.io.Serializable;

public class WaterEntity implements Comparable<IEntity>, Serializable {

    @Id(column = "_waterId")
    @SerializedName("id")
    private String waterId;
    @Column(column = "_userId")
    private String userId;
    @Column(column = "_dateTime")
    private String dateTime;
    @Column(column = "_waterStr")
    private String waterStr;

    public String getWaterId() {
        return waterId;
    }

    public void setWaterId( String waterId ) {
        this.waterId = waterId;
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

    public String getWaterStr() {
        return waterStr;
    }

    public void setWaterStr( String waterStr ) {
        this.waterStr = waterStr;
    }

    @Override
    public String toString() {
        return "WaterEntity{" +
                "waterId='" + waterId + '\'' +
                ", userId='" + userId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", waterStr='" + waterStr + '\'' +
                '}';
    }

    public String getLastWater() {
        // An empty or null waterStr gives "--" here, whereas getWaterArr returns an empty array
        // for it.
        if( TextUtils.isEmpty( waterStr ) ) {
            return "--";
        }
        int water = 0;
        String[] arr = waterStr.split( "," );
        // Parses every entry, not just the last, so a non-numeric or decimal entry anywhere throws
        // NumberFormatException. "200,350,500" gives "500".
        for( String wr : arr ) {
            water = Integer.valueOf( wr );
        }
        return String.format( "%d", water );
    }

    public float[] getWaterArr() {
        if( TextUtils.isEmpty( waterStr ) ) {
            return new float[0];
        }
        String[] arr = waterStr.split( "," );
        float[] mWaterArr = new float[arr.length];
        for( int i = 0; i < mWaterArr.length; i++ ) {
            // Float.valueOf accepts decimals such as "250.5", which getLastWater's Integer.valueOf
            // would reject.
            mWaterArr[i] = Float.valueOf( arr[i] );
        }
        return mWaterArr;
    }

    @Override
    public int compareTo( @NonNull IEntity another ) {
        return 0;
    }
}

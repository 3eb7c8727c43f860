/*
 * Stored and transferred record of paired readings shown in mmHg. xUtils annotations map its
 * fields to database columns, and Gson reads the id from the JSON key "id". bloodStr holds
 * comma-separated values in pairs: getBloodHArr takes the even positions, getBloodLArr takes the
 * odd positions, and getAvgBlood averages both into a display string. compareTo returns 0 for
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

public class BloodEntity implements Comparable<IEntity>, Serializable {

    @Id(column = "_bloodId")
    @SerializedName("id")
    private String bloodId;
    @Column(column = "_userId")
    private String userId;
    @Column(column = "_dateTime")
    private String dateTime;
    @Column(column = "_bloodStr")
    private String bloodStr;

    public String getBloodId() {
        return bloodId;
    }

    public void setBloodId( String bloodId ) {
        this.bloodId = bloodId;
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

    public String getBloodStr() {
        return bloodStr;
    }

    public void setBloodStr( String bloodStr ) {
        this.bloodStr = bloodStr;
    }

    @Override
    public String toString() {
        return "BloodEntity{" +
                "bloodId='" + bloodId + '\'' +
                ", userId='" + userId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", bloodStr='" + bloodStr + '\'' +
                '}';
    }

    @Override
    public int compareTo( @NonNull IEntity another ) {
        return 0;
    }

    /**
     * Averages each series with integer division over the pair count, with the divisor floored at
     * 1 so an empty or null bloodStr yields "0/0 mmHg". For example, "120,80,130,90" gives "125/85
     * mmHg". Both arrays have length arr.length / 2, so one length serves both sums.
     */
    public String getAvgBlood() {
        int h = 0, l = 0;
        int[] arrBloodH = getBloodHArr();
        int[] arrBloodL = getBloodLArr();
        for( int i = 0, length = arrBloodH.length; i < length; i++ ) {
            h += arrBloodH[i];
            l += arrBloodL[i];
        }
        return String.format( "%d/%d mmHg", h / Math.max( arrBloodH.length, 1 ), l / Math.max( arrBloodH.length, 1 ) );
    }

    public int[] getBloodHArr() {
        if( TextUtils.isEmpty( bloodStr ) ) {
            return new int[0];
        }
        String[] arr = bloodStr.split( "," );
        // Counts pairs only, so a trailing unpaired value is dropped: "120,80,130" yields one
        // reading. A non-numeric entry makes Integer.valueOf throw NumberFormatException.
        int[] mBloodHArr = new int[arr.length / 2];
        for( int i = 0; i < mBloodHArr.length; i++ ) {
            mBloodHArr[i] = Integer.valueOf( arr[i * 2] );
            // A value of 0xFFFF is stored as 0, and that entry still counts toward the average's
            // divisor.
            if( mBloodHArr[i] == 0XFFFF ) {
                mBloodHArr[i] = 0;
            }
        }
        return mBloodHArr;
    }

    public int[] getBloodLArr() {
        if( TextUtils.isEmpty( bloodStr ) ) {
            return new int[0];
        }
        String[] arr = bloodStr.split( "," );
        int[] mBloodLArr = new int[arr.length / 2];
        for( int i = 0; i < mBloodLArr.length; i++ ) {
            mBloodLArr[i] = Integer.valueOf( arr[i * 2 + 1] );
            if( mBloodLArr[i] == 0XFFFF ) {
                mBloodLArr[i] = 0;
            }
        }
        return mBloodLArr;
    }
}

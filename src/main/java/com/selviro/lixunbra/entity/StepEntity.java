/*
 * Stored and transferred step record. xUtils annotations map the fields to columns, and Gson reads
 * stepId from the JSON key "id". stepStr is a comma-separated list of integers. getStepArr expects
 * exactly 24 of them and getTotalStep sums that array, while getAvgStep averages the raw list
 * without the 24-entry check. compareTo returns 0 for every argument, so all records compare as
 * equal.
 */
package com.selviro.lixunbra.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.selviro.lixunbra.entity.base.IEntity;

import java.io.Serializable;

public class StepEntity implements Comparable<IEntity>, Serializable {

    @Id(column = "_stepId")
    @SerializedName("id")
    private String stepId;
    @Column(column = "_userId")
    private String userId;
    @Column(column = "_dateTime")
    private String dateTime;
    @Column(column = "_stepStr")
    private String stepStr;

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

    public String getAvgStep() {
        if( TextUtils.isEmpty( stepStr ) ) {
            // Returns "--" rather than "0" for an empty or null stepStr. Otherwise the mean uses
            // truncating integer division, e.g. "10,25" gives "17".
            return "--";
        }
        int sum = 0;
        String[] stepArr = stepStr.split( "," );
        for( int i = 0; i < stepArr.length; i++ ) {
            sum += Integer.valueOf( stepArr[i] );
        }
        return String.format( "%d", sum / stepArr.length );
    }

    public int[] getStepArr() {
        if( TextUtils.isEmpty( stepStr ) ) {
            return new int[24];
        }
        String[] arr = stepStr.split( "," );
        // Any count other than 24 yields 24 zeros instead of a partial array. getTotalStep then
        // returns 0 even when getAvgStep still reports an average for the same string.
        if( arr.length != 24 ) {
            return new int[24];
        }
        int[] mStepArr = new int[arr.length];
        for( int i = 0; i < mStepArr.length; i++ ) {
            // A non-numeric entry throws NumberFormatException. Values are kept as parsed, with no
            // sentinel replacement.
            mStepArr[i] = Integer.valueOf( arr[i] );
        }
        return mStepArr;
    }

    public int getTotalStep() {
        int step = 0;
        int[] stepArr = getStepArr();
        for( int aStepArr : stepArr ) {
            step += aStepArr;
        }
        return step;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId( String stepId ) {
        this.stepId = stepId;
    }

    public String getStepStr() {
        return stepStr;
    }

    public void setStepStr( String stepStr ) {
        this.stepStr = stepStr;
    }

    @Override
    public String toString() {
        return "StepEntity{" +
                "stepId='" + stepId + '\'' +
                ", userId='" + userId + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", stepStr='" + stepStr + '\'' +
                '}';
    }

    @Override
    public int compareTo( @NonNull IEntity another ) {
        return 0;
    }
}

package com.selviro.lixunbra.utils;

import android.graphics.Color;
import android.widget.TextView;

import com.selviro.lixunbra.R;

/**
 * Maps a measured value to a result string resource. For water and blood it also sets the text
 * colour: values below the lower bound show in red, and the two higher bands share one other
 * colour. getHrResult returns the resource id instead of setting a view.
 */
public class ResultUtil {

    public static void getWaterResult(TextView tvResult,float resultF){
        // The bands are half-open: 38 falls in the second band and 45 in the third.
        if(resultF<38){
            tvResult.setText(R.string.water_result_1);
            tvResult.setTextColor(Color.rgb(255, 5, 5));
        }else if(resultF<45){
            tvResult.setText(R.string.water_result_2);
            tvResult.setTextColor(Color.rgb(36, 185, 163));
        }else{
            tvResult.setText(R.string.water_result_3);
            tvResult.setTextColor(Color.rgb(36, 185, 163));
        }
    }

    public static void getBloodResult(TextView tvResult,float resultF){
        if(resultF<90){
            tvResult.setText(R.string.blood_result_1);
            tvResult.setTextColor(Color.rgb(255, 5, 5));
        }else if(resultF<140){
            tvResult.setText(R.string.blood_result_2);
            tvResult.setTextColor(Color.rgb(36, 185, 163));
        }else{
            tvResult.setText(R.string.blood_result_3);
            tvResult.setTextColor(Color.rgb(36, 185, 163));
        }
    }

    public static int getHrResult(int hr){
        // Heart rate bands split at 60 and 100, so hr 100 returns hr_result_3.
        if(hr < 60){
            return R.string.hr_result_1;
        }else if(hr < 100){
            return R.string.hr_result_2;
        }else{
            return R.string.hr_result_3;
        }
    }

}

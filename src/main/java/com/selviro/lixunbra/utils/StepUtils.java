package com.selviro.lixunbra.utils;

import com.selviro.lixunbra.net.dto.UserInfoDTO;

/**
 * Estimates distance and calories from a step count and the user's height and weight, and returns
 * them in a StepInfo.
 */
public class StepUtils {

    public static StepInfo parser2Step(int stepCount, UserInfoDTO userInfoDTO) {
        StepInfo stepInfo = new StepInfo();
        int height;
        double weight;

        // A missing or zero height falls back to 165, and a missing or zero weight falls back to
        // 48.
        if (userInfoDTO.getHeight() == null || userInfoDTO.getHeight().intValue() == 0) {
            height = 165;
        } else {
            height = userInfoDTO.getHeight().intValue();
        }

        if (userInfoDTO.getWeight() == null || userInfoDTO.getWeight().intValue() == 0) {
            weight = 48;
        } else {
            weight = userInfoDTO.getWeight().intValue();
        }

        // Uses integer division, so a height of 170 gives 42.
        int oneStepLength = height / 4;
        double distance = 0;

        // Each pair of steps counts as three step lengths, and an odd step adds one more. With 5
        // steps and height 170: (2*3+1)*42*0.01 = 2.94.
        if (stepCount % 2 == 0) {
            int twoRStep = stepCount / 2;
            distance = twoRStep * 3 * oneStepLength * (0.01);
        } else {
            int twoRStep = stepCount / 2;
            distance = (twoRStep * 3 + 1) * oneStepLength * (0.01);
        }
        // Continuing the example with weight 48: 48*2.94*0.001 = 0.14112.
        double calories = weight * distance * 0.001;
        stepInfo.distance=distance;
        stepInfo.calories=calories;
        return stepInfo;
    }

    public static class StepInfo {
        private int step;
        private double distance;
        private double calories;

        public double getDistance() {
            return distance;
        }

        public double getCalories() {
            return calories;
        }
    }
}

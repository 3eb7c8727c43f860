package com.selviro.lixunbra.utils;

import java.util.Arrays;

/**
 * Finds the largest or smallest value of an int array by sorting a copy, so the caller's array
 * keeps its order. main prints the smallest value of a sample array.
 */
public class MathUtil {

    public static int getMax(int[] array) {
        int[] x = new int[array.length];
        // Copying before the sort leaves the input untouched. An empty array makes the later x[0]
        // access throw.
        System.arraycopy(array, 0, x, 0, x.length);
        Arrays.sort(x);
        if(x[0] > x[x.length-1]){
            return x[0];
        }
        return x[x.length-1];
    }
    public static int getMin(int[] array) {
        int[] x = new int[array.length];
        System.arraycopy(array, 0, x, 0, x.length);
        Arrays.sort(x);
        if(x[0] > x[x.length-1]){
            return x[x.length-1];
        }
        return x[0];
    }

    public static void main(String[] args) {
        int[] x = new int[] { 5, 6, 2 };
        Arrays.sort(x);
        System.out.println(x[0]);
    }
}

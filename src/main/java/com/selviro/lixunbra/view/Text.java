/*
 * Prints the sum of the integers 1 through 100 that are not multiples of 9, which is 4456.
 */
package com.selviro.lixunbra.view;

public class Text {

    public static void main(String[] args) {
        int sum = 0;
        for (int i = 1; i <= 100; i++) {
            if (!(i % 9 == 0)) {
                sum += i;
            }
        }
        System.out.println(sum);
    }
}

/*
 * Offers lenient integer parsing with a fallback value and a fixed-size ring buffer of ints that
 * reports the integer mean of the values it holds.
 */
package com.telvotor.wm.utils;

import java.util.Arrays;

public class NumberUtil {

    /**
     * Returns defaultValue for null or unparseable text, e.g. "12a" or "" give the default, while
     * "-7" gives -7.
     */
    public static int getInt(String value, int defaultValue) {
        int result;
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                result = defaultValue;
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Keeps only the last size values added; older ones are overwritten in place.
     */
    static public class CircleQueueOfInt {
        int[] array;
        int nextIndex = 0;

        public CircleQueueOfInt(int size) {
            array = new int[size];
        }

        public CircleQueueOfInt add(int item) {
            // The modulo wraps writes: with size 3, the fourth add overwrites slot 0.
            array[nextIndex % array.length] = item;
            nextIndex++;
            return this;
        }

        /**
         * Before the buffer fills, only the first nextIndex slots are averaged with integer
         * division, e.g. 1 and 2 give 1; once full, the double mean is truncated toward zero.
         */
        public int getAvg() {
            if (nextIndex == 0) return 0;
            else if (nextIndex < array.length) {
                int sum = 0;
                for (int i = 0; i < nextIndex; i++) {
                    sum += array[i];
                }
                return sum / nextIndex;
            } else {
                return (int) Arrays.stream(array).summaryStatistics().getAverage();
            }
        }
    }

}

/*
 * Holds one shared comparator that orders the keys of BaseActivity's sorted category map.
 */
package com.wellero.tnn.utils;

import java.math.BigInteger;
import java.util.Comparator;

public class NaturalOrderComparator {
    /** Runs of digits compare by their value, so "2" comes before "10"; other characters one by one. */
    public static final Comparator<String> NUMERICAL_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            int i = 0;
            int j = 0;
            // Both strings are walked together. For "Category 2" against "Category 10", the
            // letters and space match and step on, then the digit runs 2 and 10 compare as
            // numbers, giving a negative result.
            while (i < a.length() && j < b.length()) {
                if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
                    int startA = i;
                    int startB = j;
                    while (i < a.length() && Character.isDigit(a.charAt(i))) {
                        i++;
                    }
                    while (j < b.length() && Character.isDigit(b.charAt(j))) {
                        j++;
                    }
                    // BigInteger compares digit runs of any length. "02" and "2" have equal value,
                    // so the walk goes on.
                    int byValue = new BigInteger(a.substring(startA, i)).compareTo(new BigInteger(b.substring(startB, j)));
                    if (byValue != 0) {
                        return byValue;
                    }
                } else if (a.charAt(i) != b.charAt(j)) {
                    // Differing non-digit characters compare by their char codes.
                    return a.charAt(i) - b.charAt(j);
                } else {
                    i++;
                    j++;
                }
            }
            // When one string runs out, the one with less left comes first: "a" against "a1" gives
            // 0 - 1 = -1.
            int byRest = (a.length() - i) - (b.length() - j);
            // Equal values written differently ("02", "2") stay apart as keys of a sorted map.
            return byRest != 0 ? byRest : a.compareTo(b);
        }
    };
}

/*
 * Declares two getters, one returning a String, one an int.
 */
package com.google.android.gms.ads.l;

public interface a_2 {
    String F();

    int K();
}

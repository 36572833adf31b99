/*
 * Declares seven void callbacks, two taking an error code or an a_2.
 */
package com.google.android.gms.ads.l;

public interface b_2 {
    void E();

    void I();

    void Q();

    void a(int errorCode);

    void a(a_2 rewardItem);

    void r();

    void s();
}

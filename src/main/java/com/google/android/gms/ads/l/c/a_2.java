/*
 * Adds a no-argument call, a boolean query and two setup overloads taking configuration and
 * bundles to the inherited pause/resume callbacks.
 */
package com.google.android.gms.ads.l.c;

import android.content.Context;
import android.os.Bundle;

public interface a_2 extends com.google.android.gms.ads.k.b_2 {
    void J();

    boolean M();

    void a(Context context, com.google.android.gms.ads.k.a_2 adConfiguration, String mediationData,
           b_2 listener, Bundle serverParameters, Bundle mediationExtras);

    void a(com.google.android.gms.ads.k.a_2 adConfiguration, Bundle serverParameters,
           Bundle mediationExtras);
}

/*
 * Declares a setup call taking context, bundles, a size and configuration, plus a View getter.
 */
package com.google.android.gms.ads.k;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface c_2 extends b_2 {
    void a(Context context, d listener,
           Bundle serverParameters, com.google.android.gms.ads.d adSize,
           com.google.android.gms.ads.k.a_2 adConfiguration, Bundle serverParametersBundle);

    View b();
}

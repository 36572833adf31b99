package com.google.android.gms.ads.k;

import android.os.Bundle;

public interface b_2 {
    void i();

    void onPause();

    void onResume();

    /**
     * Collects options and turns them into a {@link Bundle}.
     */
    class a_2 {

        private int a;

        /**
         * Returns a bundle holding the capabilities value.
         */
        public Bundle a() {
            Bundle bundle = new Bundle();
            bundle.putInt("capabilities", a);
            return bundle;
        }

        /**
         * Returns this so calls can be chained; a() writes the stored value unchanged under the
         * "capabilities" key.
         */
        public a_2 a(int capabilities) {
            this.a = capabilities;
            return this;
        }
    }
}

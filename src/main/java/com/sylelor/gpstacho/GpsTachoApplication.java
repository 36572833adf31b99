/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.sylelor.gpstacho;

import android.app.Application;

public class GpsTachoApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}

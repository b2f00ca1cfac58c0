/*
 * Sets up the Apptimize SDK with the application context and a fixed app key whenever init is
 * called.
 */
package com.fenravan.mobile.shopwise.base;

import com.apptimize.Apptimize;
import com.fenravan.mobile.shopwise.SWApplication;

public class ApptimizeHelper {

    public static void init() {

        Apptimize.setup(SWApplication.getAppContext(), "YOUR_APPTIMIZE_APP_KEY");
    }

}

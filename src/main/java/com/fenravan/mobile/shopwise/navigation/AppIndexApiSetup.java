/*
 * Supplies the AppIndexApiPage whose web and app URIs an implementer exposes.
 */
package com.fenravan.mobile.shopwise.navigation;

public interface AppIndexApiSetup {
    public AppIndexApiPage getAppIndexApiPage();
}

/*
 * Builds the URL a container's configuration XML is downloaded from. In test mode it is a fixed
 * test address; otherwise it is a CDN path or a redirect script, both built from the site and
 * container IDs plus a random number.
 */
package com.zentatix.lib;

import java.util.Locale;

public class TCContainerConfiguration {

    //MARK: Properties
    private final int siteID;
    private final int containerID;
    private final Boolean useCDN;

    //MARK: Constructor
    public TCContainerConfiguration(int siteID, int containerID, Boolean useCDN) {
        this.siteID = siteID;
        this.containerID = containerID;
        this.useCDN = useCDN;
    }

    //MARK: Public
    public String downloadURL() {
        String configurationURL;
        // Test mode takes precedence over useCDN.
        if (TCState.getInstance().testMode) {
            configurationURL = "http://preprod.example/~tester/SDK/test_config.xml";

        } else {
            // useCDN is unboxed here, so a null value throws NullPointerException. The random r
            // value changes on each call, so two calls give different URLs; with siteID 12 and
            // containerID 3 the CDN form ends in /mobile/12/3.xml?r= followed by that number.
            configurationURL = useCDN ?
                String.format(Locale.US, "https://cdn.zentatix.com/mobile/%d/%d.xml?r=%d", siteID, containerID, TCState.getInstance().getRandomUnsignedInt()):
                String.format(Locale.US, "https://redirect%d.zentatix.com/utils/getAppXMLConf.php?c=%d&r=%d", siteID, containerID, TCState.getInstance().getRandomUnsignedInt());
        }
        TCLogger.getInstance().logMessage("Configuration xml: " + configurationURL, 6);
        return configurationURL;
    }
}

/*
 * Produces the tag container for one site and container pair and keeps it refreshed.
 * defaultContainer parses a configuration saved in shared preferences, or failing that a bundled
 * asset of the same name, then for a non-zero siteID either starts a download or returns null
 * while one is pending. reloadContainer only broadcasts a configuration request; the downloaded
 * text comes back through containerForConfigurationString, which parses it, stores it, hands the
 * container to the ZentaTix instance, broadcasts the change and records the download time.
 * isFetchingConfiguration is set by each request and cleared by each parse.
 */
package com.zentatix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.content.LocalBroadcastManager;

import com.zentatix.lib.enums.ETCRequestType;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class TCContainerFactory {

    private final int siteID;
    private final int containerID;
    private final TCContainerConfiguration configuration;
    private final Context applicationContext;
    /**
     * True from a configuration request until the next parse; while true, defaultContainer returns
     * null.
     */
    private Boolean isFetchingConfiguration;

    public TCContainerFactory(int siteID, int containerID, Context context) {
        this.siteID = siteID;
        this.containerID = containerID;
        applicationContext = context;
        // The factory always asks for the CDN form of the URL.
        configuration = new TCContainerConfiguration(siteID, containerID, true);
        isFetchingConfiguration = false;
    }

    public void reloadContainer() {
        TCLogger.getInstance().logMessage("Downloading container", 4);

        final String containerURL = configuration.downloadURL();

        Intent localIntent = new Intent("TCNotification: Configuration Request");
        localIntent.putExtra("url", containerURL);
        localIntent.putExtra("RequestType", ETCRequestType.CONFIGURATION.getValue() + "");
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(localIntent);

        // Set after the broadcast and cleared only in parseConfigurationData.
        isFetchingConfiguration = true;
    }

    private void downloadContainerIfNecessary(TCContainer container) {
        if (container == null) {
            reloadContainer();
        } else {
            final String label = String.format(Locale.US, "ContainerLastDownloadTime_%d_%d", siteID, containerID);
            // The container frequency is divided by 1000 before comparing with the elapsed time;
            // for example a frequency of 3600000 gives 3600, so a reload starts once now exceeds
            // the last saved time by more than 3600.
            final double frequency = container.frequency / 1000.0;
            final double now = TCPredefinedVariables.getInstance().getNow();
            // Double.parseDouble throws NumberFormatException for text that is not a number and
            // NullPointerException for null.
            final double lastDownloadTime = Double.parseDouble(TCSharedPreferences.retrieveInfoFromSharedPreferences(label, applicationContext));

            // Strictly greater: elapsed time equal to the frequency does not reload.
            if (now - lastDownloadTime > frequency) {
                reloadContainer();
            }
        }
    }

    private TCContainer parseConfigurationData(String configurationData) {
        // Cleared before parsing, so the flag drops even when the parse yields null.
        isFetchingConfiguration = false;

        final TCParser parser = new TCParser(configurationData);
        return parser.parse();
    }

    public void containerForConfigurationString(String conf, ZentaTix TC) {
        final String label = String.format(Locale.US, "TCConf_%d_%d", siteID, containerID);
        final String previousConfiguration = TCSharedPreferences.retrieveInfoFromSharedPreferences(label, applicationContext);
        // A null or empty conf is ignored, and text identical to the saved one is skipped
        // entirely, so the download time is not refreshed in that case.
        if (!previousConfiguration.equals(conf) && conf != null && !conf.isEmpty()) {
            final TCContainer container = parseConfigurationData(conf);
            if (container != null) {
                // Saved only after a successful parse, so text that fails to parse never replaces
                // the stored configuration.
                TCSharedPreferences.saveInfoToSharedPreferences(label, conf, applicationContext);

                //Container successfully set. Can start fetching data
                TCLogger.getInstance().logMessage("Configuration downloaded, setting container (" + siteID + " , " + containerID + ")", 4);
                // Tab runs are turned into line breaks to make the logged configuration readable.
                TCLogger.getInstance().logMessage(conf.replaceAll("[\t]+", "\n"), 2);
                TCLogger.getInstance().logMessage("Found " + container.tags.size() + " tags, OK", 4);

                TC.setContainer(container);

                Intent localIntent = new Intent("TCNotification: Container Changed");
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(localIntent);

                // Stored as the string form of the double, which downloadContainerIfNecessary
                // reads back with parseDouble.
                final String now = String.valueOf(TCPredefinedVariables.getInstance().getNow());
                final String timeLabel = String.format(Locale.US, "ContainerLastDownloadTime_%d_%d", siteID, containerID);
                TCSharedPreferences.saveInfoToSharedPreferences(timeLabel, now, applicationContext);
            }
        }
    }

    public TCContainer defaultContainer() {
        TCContainer container = null;

        final String confLabel = String.format(Locale.US, "TCConf_%d_%d", siteID, containerID);
        final String savedConfiguration = TCSharedPreferences.retrieveInfoFromSharedPreferences(confLabel, applicationContext);
        // A saved configuration takes priority over the bundled asset.
        if (savedConfiguration != null && !savedConfiguration.isEmpty()) {
            TCLogger.getInstance().logMessage("Loading container from user defaults", 4);
            TCLogger.getInstance().logMessage(savedConfiguration.replaceAll("[\t]+", "\n"), 4);
            container = parseConfigurationData(savedConfiguration);
        } else {
            AssetManager assetManager = applicationContext.getAssets();
            BufferedReader reader = null;

            try {
                // The asset file name is the same string as the preferences key, e.g. TCConf_12_3.
                final InputStream is = assetManager.open(confLabel);

                // We need to use a reader, since inputStream can handle only bytes.
                reader = new BufferedReader(new InputStreamReader(is));

                String mLine;
                String content = "";
                mLine = reader.readLine();
                while (mLine != null) {
                    // readLine strips line terminators, so lines are joined with no separator: two
                    // lines "<a>" and "<b>" become "<a><b>".
                    content += mLine;
                    mLine = reader.readLine();
                }

                TCLogger.getInstance().logMessage("Loading container from default configuration", 4);
                container = parseConfigurationData(content);
            } catch (FileNotFoundException e) {
                // A missing asset leaves container null; this catch must precede the IOException
                // one because FileNotFoundException is its subclass.
                TCLogger.getInstance().logMessage("No default configuration file: " + e.getMessage(), 7);
            } catch (IOException e) {
                TCLogger.getInstance().logMessage("Error loading configuration from file: " + e.getMessage(), 7);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        TCLogger.getInstance().logMessage("Error closing file: " + e.getMessage(), 7);
                    }
                }
            }
        }

        // With siteID 0 no download is attempted and the locally loaded container is returned;
        // otherwise a pending fetch makes the result null, and a null container, or one older than
        // its frequency, triggers reloadContainer.
        if (siteID != 0) {
            // Download container if not saved yet
            if (isFetchingConfiguration)
                container = null;
            else
                downloadContainerIfNecessary(container);
        }

        return container;
    }
}

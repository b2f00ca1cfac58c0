/*
 * Wires the SDK up on construction: it points the logger at the application context, registers
 * TCDispatcher and TCCustomURL_210, takes over the network receiver from any earlier instance,
 * stamps the first download time and loads the default container. execute then turns each event
 * into hits for the dispatcher, while broadcast HTTP and configuration requests run on a small
 * thread pool; a downloaded configuration goes back to the factory along with this instance.
 */
package com.zentatix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the tag manager: holds the container of one site and container ID, turns each
 * executed set of app vars into one hit per tag, and performs the HTTP requests the SDK
 * broadcasts.
 */
public class ZentaTix {
    private final Context appContext;
    private final TCContainerFactory containerFactory;
    /**
     * Volatile so that a container set from another thread is seen by execute, which reads it once
     * into a local.
     */
    private volatile TCContainer container;
    /**
     * The size comes from a constant; requests beyond it wait in the pool's queue.
     */
    private final ExecutorService network = Executors.newFixedThreadPool(TCConstants.kTCCorePoolSize);
    /**
     * The one instance whose receiver answers network broadcasts, guarded by the class lock.
     */
    private static ZentaTix active;

    /**
     * "TCNotification: HTTP Request" carries a hit URL to GET. "TCNotification: Configuration
     * Request" carries the configuration URL; its body is handed to the container factory.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String url = intent.getStringExtra("url");
            // The action is read on the broadcast thread; only the request itself runs on the
            // pool.
            final boolean configuration = "TCNotification: Configuration Request".equals(intent.getAction());
            network.execute(new Runnable() {
                @Override
                public void run() {
                    final String body = get(url);
                    // A failed request gives null and is dropped; the body of a hit request is
                    // ignored.
                    if (configuration && body != null) {
                        containerFactory.containerForConfigurationString(body, ZentaTix.this);
                    }
                }
            });
        }
    };

    public ZentaTix(int siteID, int containerID, Context context) {
        // The application context outlives any activity that was passed in, and every registration
        // below uses it.
        appContext = context.getApplicationContext();
        TCLogger.getInstance().setAppContext(appContext);
        TCDispatcher.getInstance().registerBroadcastReceiver(appContext);
        TCCustomURL_210.getInstance().registerBroadcastReceiver(appContext);
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(appContext);
        // A newer instance unregisters the previous receiver and shuts down its pool, so each
        // broadcast is fetched once; shutdown still lets queued requests finish.
        synchronized (ZentaTix.class) {
            if (active != null) {
                broadcastManager.unregisterReceiver(active.networkReceiver);
                active.network.shutdown();
            }
            active = this;
        }
        // One receiver serves both actions and tells them apart by the intent's action.
        broadcastManager.registerReceiver(networkReceiver, new IntentFilter("TCNotification: HTTP Request"));
        broadcastManager.registerReceiver(networkReceiver, new IntentFilter("TCNotification: Configuration Request"));

        // At the first launch the bundled configuration counts as just downloaded: the factory
        // reads this time as a number whenever it has a container.
        final String timeLabel = String.format(Locale.US, TCConstants.kTCUserInfo_LastDownloadTime, siteID, containerID);
        // Empty means never saved, because the preference read returns "" for a missing key.
        if (TCSharedPreferences.retrieveInfoFromSharedPreferences(timeLabel, appContext).isEmpty()) {
            TCSharedPreferences.saveInfoToSharedPreferences(timeLabel, String.valueOf(TCPredefinedVariables.getInstance().getNow()), appContext);
        }

        // Built after the time is stamped, so the stored time exists before the factory and its
        // default container are created.
        containerFactory = new TCContainerFactory(siteID, containerID, appContext);
        container = containerFactory.defaultContainer();
    }

    public void setContainer(TCContainer container) {
        this.container = container;
    }

    /**
     * Sends one hit per tag of the container, its references resolved from these app vars. With
     * no container yet, nothing is sent.
     */
    public void execute(TCAppVars appVars) {
        // Read once, so a container swapped in during the loop cannot mix the tags of two
        // containers.
        final TCContainer current = container;
        if (current == null) {
            TCLogger.getInstance().logMessage("No container, event dropped", Log.WARN);
            return;
        }
        appVars.replaceConstantsNames();
        for (TCTag tag : current.tags) {
            // Each tag is resolved into its own copy, so the container's tags keep their
            // references for later events.
            TCDispatcher.getInstance().dispatchHitToOperationQueue(new TCHit(TCDynamicResolver.resolveTag(tag, appVars)));
        }
    }

    /**
     * The response body, lines joined without separators, or null when the request fails.
     */
    private String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts use one constant; hitting either throws SocketTimeoutException, an
            // IOException, so the method returns null.
            connection.setConnectTimeout(TCConstants.kTCNetworkDefaultTimeoutInMs);
            connection.setReadTimeout(TCConstants.kTCNetworkDefaultTimeoutInMs);
            final StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    body.append(line);
                }
            }
            // The status is logged only after the body has been read; an error status makes
            // getInputStream throw, so the catch handles it instead.
            TCLogger.getInstance().logMessage("HTTP " + connection.getResponseCode() + " for " + url, Log.DEBUG);
            return body.toString();
        } catch (IOException e) {
            TCLogger.getInstance().logMessage("HTTP request failed for " + url + ": " + e.getMessage(), Log.ERROR);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * A lazily created singleton with two jobs: writing messages to logcat through Log.println, and
 * saving or restoring the dispatcher's pending hits as one serialized list in a file under the
 * app's files directory. setAppContext must run before either file method because the file path
 * comes from that context; ZentaTix calls it in its constructor.
 */
package com.zentatix.lib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs to logcat under the "ZentaTix" tag and keeps queued hits in a file while the app is away.
 */
public class TCLogger {
    /**
     * Double-checked locking; volatile makes the new instance visible to other threads as soon as
     * it is assigned.
     */
    private static volatile TCLogger INSTANCE = null;

    public static TCLogger getInstance() {
        if (INSTANCE == null) {
            synchronized (TCLogger.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TCLogger();
                }
            }
        }
        return INSTANCE;
    }

    private volatile Context appContext;

    /**
     * The context whose files directory holds the offline hits.
     */
    void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * level is an android.util.Log priority, from Log.VERBOSE (2) to Log.ASSERT (7).
     */
    public void logMessage(String message, int level) {
        Log.println(level, TCConstants.kTCLogTag, message);
    }

    /**
     * Replaces the offline file with the hits of these operations.
     */
    public void writeDispatcherOfflineData(List<TCDispatchOperation> operations) {
        // Only the hits are kept, not the waiting conditions of each operation.
        final ArrayList<TCHit> hits = new ArrayList<>();
        for (TCDispatchOperation operation : operations) {
            hits.add(operation.hit);
        }
        // FileOutputStream truncates the file, so writing an empty list replaces older hits with
        // an empty list.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(offlineHitsFile()))) {
            out.writeObject(hits);
        } catch (IOException e) {
            logMessage("Error writing offline hits: " + e.getMessage(), Log.ERROR);
        }
    }

    /**
     * Reads the offline hits and deletes the file, so each hit is restored once. Null when there
     * is no file or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public List<TCHit> restoreDispatcherOfflineData() {
        final File file = offlineHitsFile();
        if (!file.exists()) {
            return null;
        }
        // Stays null when reading fails, which the caller sees as no hits.
        List<TCHit> hits = null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            hits = (List<TCHit>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            logMessage("Error reading offline hits: " + e.getMessage(), Log.ERROR);
        }
        // Deleted even when reading failed, so a file that cannot be read is not tried again.
        file.delete();
        return hits;
    }

    private File offlineHitsFile() {
        return new File(appContext.getFilesDir(), TCConstants.kTCDefaultOfflineFileNameHits);
    }
}

/*
 * Holds the endpoint and login credentials for the MLR tracker in one shared instance and, when
 * init runs, copies them into MLRTracker's static state. setup() can be called more than once:
 * each call overwrites the same instance's values instead of making a new one, so the credentials
 * from the most recent call are the ones init passes on.
 */
package com.fenravan.tracker.mlr;

import com.fenravan.tracker.TrackingSetup;

public class MLRSetup extends TrackingSetup{

    private String apiEndpoint;
    private String login;
    private String password;

    /**
     * Created on the first setup() call and reused by every later one.
     */
    private static MLRSetup mSetup;

    /**
     * Creates the shared setup on first use and stores the given endpoint and credentials in it.
     */
    public static MLRSetup setup(String apiEndpoint, String login, String password){

        if(mSetup == null){
            mSetup = new MLRSetup();
        }
        mSetup.setApiEndpoint(apiEndpoint);
        mSetup.setLogin(login);
        mSetup.setPassword(password);

        return mSetup;
    }

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public void setApiEndpoint(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected void init() {
        // Copies the field values as they are at this moment, so setter calls made after init do
        // not reach the tracker until init runs again.
        MLRTracker.init(apiEndpoint, login, password);
    }
}

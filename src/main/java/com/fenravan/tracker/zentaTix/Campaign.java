/*
 * Serializable holder for the four campaign attribution values passed between screens, plus the
 * format and keys used to append them to a page name. merge fills the blank fields of an incoming
 * campaign from a default one. It returns the incoming object, or the default when there is no
 * incoming campaign.
 */
package com.fenravan.tracker.zentaTix;

import android.text.TextUtils;

import java.io.Serializable;

public class Campaign implements Serializable {

    /**
     * The format arguments go in this order: page name, source, medium, campaign, content. For
     * example, page "home" with s, m, c and empty content gives
     * "home&ypsource=s&ypmedium=m&ypcampaign=c&ypcontent=".
     */
    public static final String CAMPAIGN_PAGE_NAME_FORMAT = "%s&ypsource=%s&ypmedium=%s&ypcampaign=%s&ypcontent=%s";

    public static final String SOURCE_KEY = "ypsource";
    public static final String MEIDIUM_KEY = "ypmedium";
    public static final String CAMPAIGN_KEY = "ypcampaign";
    public static final String CONTENT_KEY = "ypcontent";

    private String ypsource;
    private String ypmedium;
    private String ypcampaign;
    private String ypcontent;

    public Campaign(String ypsource, String ypmedium, String ypcampaign) {
        // Content defaults to an empty string, not to null.
        this(ypsource, ypmedium, ypcampaign, "");
    }

    public Campaign() {
    }

    public Campaign(String ypsource, String ypmedium, String ypcampaign, String ypcontent) {
        this.ypsource = ypsource;
        this.ypmedium = ypmedium;
        this.ypcampaign = ypcampaign;
        this.ypcontent = ypcontent;
    }

    public String getYpsource() {
        return ypsource;
    }

    public void setYpsource(String ypsource) {
        this.ypsource = ypsource;
    }

    public String getYpmedium() {
        return ypmedium;
    }

    public void setYpmedium(String ypmedium) {
        this.ypmedium = ypmedium;
    }

    public String getYpcampaign() {
        return ypcampaign;
    }

    public void setYpcampaign(String ypcampaign) {
        this.ypcampaign = ypcampaign;
    }

    public String getYpcontent() {
        return ypcontent;
    }

    public void setYpcontent(String ypcontent) {
        this.ypcontent = ypcontent;
    }

    /**
     * Changes origin in place and returns it, and destination itself is never changed. For
     * example, origin (source "mail", other fields empty) merged with a default of (web, cpc,
     * spring, x) gives mail, cpc, spring, x.
     */
    public static Campaign merge(Campaign origin, Campaign destination) {
        if (destination == null) {
            throw new IllegalStateException("default Campaing cannot be null");
        }

        if (origin != null) {
            //fill empty values of the new campaign from the default campaign
            origin.setYpcampaign(setCampaignValue(origin.getYpcampaign(), destination.getYpcampaign()));
            origin.setYpsource(setCampaignValue(origin.getYpsource(), destination.getYpsource()));
            origin.setYpmedium(setCampaignValue(origin.getYpmedium(), destination.getYpmedium()));
            origin.setYpcontent(setCampaignValue(origin.getYpcontent(), destination.getYpcontent()));
            destination = origin;
        }

        return destination;
    }

    private static String setCampaignValue(String newValue, String defaultValue) {
        // Both null and empty count as missing, so an empty origin value is replaced by the
        // default, which may itself be null.
        return !TextUtils.isEmpty(newValue) ? newValue : defaultValue;
    }
}

/*
 * Describes one user touch to be sent to TCTracker, in one of two forms. The first uses named
 * fields: link name, position, area, optional id, rank and extra parameters. The second is a free
 * set of key/value pairs held in a TCAppVars. The shorter named constructors fill missing fields
 * with null or zero and all end in the full one. track chooses the form by whether vars was set,
 * so a touch built from pairs ignores the named fields.
 */
package com.fenravan.tracker.zentaTix;

import com.zentatix.lib.TCAppVars;
import com.fenravan.dam.model.model.Merchant;
import com.fenravan.tracker.TrackingBean;

import java.io.Serializable;
import java.util.Map;

public class TCTouch extends TrackingBean implements Serializable {

    private String linkName;
    private String position;
    private String area;
    private int rank;
    private String id;
    /**
     * Non-null only when the touch is built from key/value pairs, and its presence selects the
     * pair form in track.
     */
    private TCAppVars vars;
    private Map<String, String> extraParams;
    private Merchant merchant;
    private String externalName;
    private String externalPosition;


    /**
     * Define your touch with parameters
     */
    public TCTouch(String linkName, String position, String area, String id, int rank, Map<String, String> extraParams) {
        this.linkName = linkName;
        this.position = position;
        this.area = area;
        this.id = id;
        this.rank = rank;
        this.extraParams = extraParams;
    }

    /**
     * Other building method taking params by pairs
     */
    public TCTouch(String... keyValues) {
        // An odd count is rejected because the last key would have no value. Zero arguments give
        // an empty vars, which still selects the pair form.
        if (keyValues.length % 2 > 0) {
            throw new IllegalStateException("Should have an even number of params");
        }
        vars = new TCAppVars();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Even indexes hold keys and the next index holds the value. For example,
            // ("a","1","b","2") puts a=1 and b=2.
            vars.put(keyValues[i], keyValues[i + 1]);
        }
    }

    public TCTouch(String linkName, String position, String area, String id, int rank) {
        this(linkName, position, area, id, rank, null);
    }

    public TCTouch(String linkName, String position, String area, String id, Map<String, String> extraParams) {
        this(linkName, position, area, id, 0, extraParams);
    }

    public TCTouch(String linkName, String position, String area, String id) {
        this(linkName, position, area, id, 0, null);
    }

    public TCTouch(String linkName, String position, String area) {
        this(linkName, position, area, null, 0, null);
    }

    public TCTouch(String linkName, String position, String area, int rank) {
        this(linkName, position, area, null, rank, null);
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public boolean isValid() {
        // Always valid, because no field is required before tracking.
        return true;
    }

    @Override
    public void track() {
        if (vars == null) {
            TCTracker.onTouch(getLinkName(), getPosition(), getArea(), getId(), getRank(), getExtraParams());
        } else {
            TCTracker.onTouch(vars);
        }
    }
}

/*
 * Stores extra name/value parameters grouped by vendor in a two-level map, with a reserved
 * "AllVendors" group whose entries apply to every vendor. put checks the vendor, name and value,
 * creates a vendor's inner map the first time it is used, and logs an error instead of storing
 * anything when a check fails. getForVendor builds a new merged map: the shared group goes in
 * first and the vendor's own group is laid over it. For Parcel transport the whole structure is
 * flattened into one string list of (vendor, name, value) triples, and each triple is rebuilt
 * through put, so the same checks apply on the way back in.
 */
package com.zentatix.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable works through the HashMap field as it is; Parcelable goes through the explicit
 * string-list layout below.
 */
public class TCAdditionalParameters implements Parcelable, Serializable
{
    public HashMap<String, HashMap<String, String>> parameters; // Map of Additional Parameters. Vendors are indexes, then parameters for a specific vendor are stored in a sub-Map

    public TCAdditionalParameters()
    {
        parameters = new HashMap<>();
    }

    // Parameters to broadcast to a vendor: the for all vendors params completed by the specific vendor params,
    // with preference to the single vendor param in case of identical name
    public HashMap<String, String> getForVendor(String vendor)
    {
        // A new map is built on every call, so a caller can change the result without touching the
        // stored parameters.
        HashMap<String, String> dic = new HashMap<>();

        // Get the for All Vendors parameters first:
        HashMap<String, String> prm = get("AllVendors");
        if (prm != null)
        {
            dic.putAll(prm);
        }

        // Complete or replace by the for specific vendor:
        prm = get(vendor);
        // Applied second so its entries win. For example, AllVendors {a=1, b=2} plus vendor {b=3}
        // gives {a=1, b=3}. An unknown vendor adds nothing, leaving only the shared values.
        if (prm != null)
        {
            dic.putAll(prm);
        }

        return dic;
    }

    /**
     * Returns the stored inner map itself, so changes made by the caller are kept. Returns null
     * when the vendor has no entry.
     */
    public HashMap<String, String> get(String key)
    {
        return parameters.get(key);
    }

    public void put(String vendor, String name, String value)
    {
        // Empty vendors and names are rejected but an empty value is accepted. Putting a name that
        // already exists for the vendor overwrites its value.
        if ((vendor != null) && (!vendor.isEmpty()) && (name != null) &&
                (!name.isEmpty()) && (value != null))
        {
            HashMap<String, String> prm = get(vendor);
            if (prm == null)
            {
                prm = new HashMap<>();
                parameters.put(vendor, prm);
            }
            prm.put(name, value);
        }
        else
        {
            TCLogger.getInstance().logMessage("Error putting additional parameters: Vendor=" + vendor + " Key=" + name + " and value=" + value, Log.ERROR);
        }
    }

    public void putForAllVendors(String name, String value)
    {
        // The vendor is fixed here, so put's own checks pass for any input accepted at this point.
        // Only the error message differs.
        if ((name != null) && (!name.isEmpty()) && (value != null))
        {
            put("AllVendors", name, value);
        }
        else
        {
            TCLogger.getInstance().logMessage("Error putting additional parameters for all vendors: Key=" + name + " and value=" + value, Log.ERROR);
        }
    }

    // Methods to implement Parcelable
    public static final Parcelable.Creator<TCAdditionalParameters> CREATOR = new Parcelable.Creator<TCAdditionalParameters>()
    {
        // Delegates to the private constructor, which reads the triples written by writeToParcel.
        public TCAdditionalParameters createFromParcel(Parcel in)
        {
            return new TCAdditionalParameters(in);
        }

        public TCAdditionalParameters[] newArray(int size)
        {
            return new TCAdditionalParameters[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each parameter becomes three consecutive strings: vendor, name, value. Vendors with an
        // empty inner map write nothing, so they are missing after a round trip. The order follows
        // HashMap iteration.
        List<String> list = new ArrayList<>();
        for(String vendorKey : parameters.keySet())
        {
            HashMap<String, String> dic = get(vendorKey);
            for(String key : dic.keySet())
            {
                list.add(vendorKey);
                list.add(key);
                list.add(dic.get(key));
            }
        }
        parcel.writeStringList(list);
    }

    private TCAdditionalParameters(Parcel parcel)
    {
        List<String> list = new ArrayList<>();
        parcel.readStringList(list);
        if (list.size() % 3 != 0)
        {
            TCLogger.getInstance().logMessage("Error in un-parcelling TCAdditionalParameters, wrong number of elements in parcel", Log.ERROR);
        }
        // Each step consumes one triple. Because it goes through put, a triple with a null value
        // is logged and dropped rather than restored.
        for(int i = 0; i < list.size(); i += 3)
        {
            put(list.get(i), list.get(i + 1), list.get(i + 2));
        }
    }

    public String toString()
    {
        // Produces one tab-indented line "(vendor: name = value)" per parameter, wrapped in
        // braces.
        String str = "{\n";
        for(String vendorKey : parameters.keySet())
        {
            HashMap<String, String> dic = get(vendorKey);
            for(String key : dic.keySet())
            {
                str += "\t(" + vendorKey + ": " + key + " = " + dic.get(key) + ")\n";
            }
        }
        str += "}";
        return str;
    }
}

/*
 * Holds one suggestion string. Equality and hash use only that string, so equal entries match in
 * list comparisons and collapse in hash-based sets.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

/**
 * One auto-suggest entry. Equal when the values are equal, so suggestion lists can be compared.
 */
public class SuggestedValue {

    private String value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SuggestedValue that = (SuggestedValue) o;

        // Two entries with null values count as equal.
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}

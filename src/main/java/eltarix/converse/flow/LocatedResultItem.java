/*
 * A result item that also carries a postal code string.
 */
package eltarix.converse.flow;

public class LocatedResultItem extends ResultItem {
    public String postalCode;
}

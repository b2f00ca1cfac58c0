/*
 * The constants are lowercase, so valueOf and name() use spellings such as "regular".
 */
package com.fenravan.android.webservice.ypapi.bo.data;

/**
 * Fuel grades of a gas price; none stands for a price without a known grade.
 */
public enum GasType {
    none,
    regular,
    midgrade,
    premium,
    diesel
}

/*
 * Gson-mapped request body whose fields can be set but not read back. An unset quantity is sent as
 * 0, and an unset serial is left out because Gson skips null fields by default.
 */
package com.fenravan.android.soajs.bo.bag;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the add-item and delete-items bag calls: the product's serial and, to add, how many.
 */
public class SoajsBagUpdate {

    @SerializedName("serial")
    private String serial;

    @SerializedName("quantity")
    private int quantity;

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

/*
 * Declares the backend REST endpoints for user info, login, cart, catalog and the order steps as a
 * Retrofit interface, and Retrofit generates the implementation at runtime. Every method returns
 * void and hands its decoded response to the SoajsCallback passed last, so calls finish
 * asynchronously instead of returning a value. @Query arguments become URL query parameters, and
 * @Body arguments are serialized as the request body by the adapter's converter.
 */
package com.fenravan.android.soajs.service;

import com.fenravan.android.soajs.SoajsCallback;
import com.fenravan.android.soajs.bo.bag.SoajsBag;
import com.fenravan.android.soajs.bo.bag.SoajsBagUpdate;
import com.fenravan.android.soajs.bo.base.SoajsBasicData;
import com.fenravan.android.soajs.bo.catalog.Catalog;
import com.fenravan.android.soajs.bo.catalog.Input;
import com.fenravan.android.soajs.bo.catalog.SoajsProductPreview;
import com.fenravan.android.soajs.bo.catalog.SoajsUser;
import com.fenravan.android.soajs.bo.order.InputAddress;
import com.fenravan.android.soajs.bo.order.InputCreditCard;
import com.fenravan.android.soajs.bo.order.InputMerchantsInfo;
import com.fenravan.android.soajs.bo.order.InputOrder;
import com.fenravan.android.soajs.bo.order.InputPointOfSale;
import com.fenravan.android.soajs.bo.order.SoajsOrderConfirmation;
import com.fenravan.android.soajs.bo.order.SoajsPointsOfSale;
import com.fenravan.android.soajs.bo.order.SoajsUserInfo;
import com.fenravan.android.soajs.bo.product.SoajsProduct;
import com.fenravan.android.soajs.bo.yid.SoajsYIDToken;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SoajsApiRestService {

    @GET("/order/getUserInfo")
    void getUserInfo(@Query("userId") String userID, SoajsCallback<SoajsUserInfo> cb);

    @POST("/iurac/yp/login")
    void loginYID(@Body SoajsYIDToken yidToken, SoajsCallback<SoajsUser> cb);

    @GET("/order/createUserInfo")
    void createUserInfo(@Query("userId") String userID, SoajsCallback<Boolean> cb);

    @GET("/shoppingCart/mergeCart")
    void mergeBag(@Query("userId") String userID, SoajsCallback<SoajsBag> cb);

    /**
     * The cart read and both cart changes send the same userId and guest pair, and each one
     * answers with a SoajsBag.
     */
    @GET("/shoppingCart/getCart")
    void getBag(@Query("userId") String userID, @Query("guest") boolean guest, SoajsCallback<SoajsBag> cb);

    @POST("/shoppingCart/addItemToCart")
    void addItemToBag(@Query("userId") String userID, @Query("guest") boolean guest, @Body SoajsBagUpdate soajsBagUpdate, SoajsCallback<SoajsBag> cb);

    @POST("/shoppingCart/deleteItems")
    void deleteItems(@Query("userId") String userID, @Query("guest") boolean guest, @Body SoajsBagUpdate soajsBagUpdate, SoajsCallback<SoajsBag> cb);

    @GET("/catalog/categories")
    void getBasicData(SoajsCallback<SoajsBasicData> cb);

    /**
     * Catalog search is a POST so the Input filter object can travel in the body. Results arrive
     * as a Catalog of SoajsProductPreview items, and full detail for a single item comes from
     * getProduct by serial.
     */
    @POST("/catalog/products")
    void getProducts(@Body Input products, SoajsCallback<Catalog<SoajsProductPreview>> cb);

    @GET("/catalog/productInfo")
    void getProduct(@Query("serial") String serial, SoajsCallback<SoajsProduct> cb);

    /**
     * The address and card operations all answer with a SoajsUserInfo, so the caller gets user
     * info back after each change.
     */
    @POST("/order/addShippingAddress")
    void addShippingAddress(@Query("userId") String userID, @Body InputAddress address, SoajsCallback<SoajsUserInfo> cb);

    @POST("/order/deleteAddress")
    void deleteAddress(@Query("userId") String userID, @Body InputAddress address, SoajsCallback<SoajsUserInfo> cb);

    @POST("/order/deleteCreditCard")
    void deleteCreditCard(@Query("userId") String userID, @Body InputCreditCard creditCard, SoajsCallback<SoajsUserInfo> cb);

    @POST("/order/getPointsOfSale")
    void getPointsOfSale(@Query("userId") String userID, @Body InputPointOfSale pointsOfSale, SoajsCallback<SoajsPointsOfSale> cb);

    /**
     * The addressKey goes in the query string and the merchants info goes in the body. The result
     * is decoded as SoajsUserInfo, the same as the two tax lookups that follow.
     */
    @POST("/order/getShippingAndDeliveryMethods")
    void getShippingAndDeliveryMethods(@Query("userId") String userID, @Query("addressKey") String addressKey, @Body InputMerchantsInfo merchantsInfo, SoajsCallback<SoajsUserInfo> cb);

    @POST("/order/getTaxForPickupAddress")
    void getTaxForPickupAddress(@Query("userId") String userID, @Body InputMerchantsInfo merchantsInfo, SoajsCallback<SoajsUserInfo> cb);

    @POST("/order/getTaxValues")
    void getTaxValues(@Query("userId") String userID, @Body InputMerchantsInfo merchantsInfo, SoajsCallback<SoajsUserInfo> cb);

    /**
     * Its result type, SoajsOrderConfirmation, differs from the SoajsUserInfo returned by the
     * address, card, shipping and tax calls above.
     */
    @POST("/order/createOrder")
    void createOrder(@Query("userId") String userID, @Body InputOrder inputOrder, SoajsCallback<SoajsOrderConfirmation> cb);
}

/*
 * Wraps each SOAJS REST call the app makes in a static method that forwards its arguments to one
 * shared Retrofit service and returns nothing, so each result arrives later through the caller's
 * SoajsCallback. getService builds that service lazily from the endpoint and tenant key read from
 * application properties, attaches a SoajsAuthRequestInterceptor to every request, and rebuilds
 * the service whenever that interceptor reports updated auth. User-scoped calls send only the
 * user's id; the get, add and delete bag calls also send the anonymous flag.
 */
package com.fenravan.mobile.shopwise.api;

import com.fenravan.android.soajs.SoajsAuthRequestInterceptor;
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
import com.fenravan.android.soajs.service.SoajsApiRestService;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;

public class SoajsApi {

  /**
   * Shared by every call in this class and visible within the package; it stays null until the
   * first getService call and is replaced each time the service is rebuilt.
   */
  static SoajsApiRestService soajsApiRestService;

  private static SoajsApiRestService getService() {
    // Rebuilding on an auth update creates a new adapter and interceptor from the current tenant
    // key and endpoint, so later calls stop using the old service; when neither condition holds,
    // the existing instance is returned unchanged.
    if (soajsApiRestService == null || SoajsAuthRequestInterceptor.isSoajsAuthUpdated()) {
      RestAdapter.Builder builder = new RestAdapter.Builder();
      builder.setRequestInterceptor(
          new SoajsAuthRequestInterceptor(SWApplication.getAppContext(), getTenantKey()));
      builder.setEndpoint(getBaseUrl());
      // BASIC logging writes the request method and URL, plus the response status and timing, to
      // the Android log under the SOAJS tag.
      RestAdapter adapter =
          builder.setLogLevel(RestAdapter.LogLevel.BASIC).setLog(new AndroidLog("SOAJS")).build();
      soajsApiRestService = adapter.create(SoajsApiRestService.class);
    }
    return soajsApiRestService;
  }

  /**
   * Read again on each rebuild, so a changed property takes effect only the next time getService
   * builds a service.
   */
  public static String getBaseUrl() {
    return SWApplication.getProperty(ConfigValues.SOAJS_ENDPOINT.toString());
  }

  public static String getTenantKey() {
    return SWApplication.getProperty(ConfigValues.SOAJS_TENANT_KEY.toString());
  }

  public static void login(String yidToken, SoajsCallback<SoajsUser> cb) {
    getService().loginYID(new SoajsYIDToken(yidToken), cb);
  }

  public static void getProducts(Input input, SoajsCallback<Catalog<SoajsProductPreview>> cb) {
    getService().getProducts(input, cb);
  }

  public static void getProductBySerial(String productSerial, SoajsCallback<SoajsProduct> cb) {
    getService().getProduct(productSerial, cb);
  }

  public static void getShoppingBag(SoajsUser soajsUser, SoajsCallback<SoajsBag> cb) {
    // getId() and isAnonymous() are read before any request is made, so a null user throws here
    // instead of reaching the callback.
    getService().getBag(soajsUser.getId(), soajsUser.isAnonymous(), cb);
  }

  public static void addItemToBag(
      SoajsUser soajsUser, SoajsBagUpdate bagInput, SoajsCallback<SoajsBag> cb) {
    getService().addItemToBag(soajsUser.getId(), soajsUser.isAnonymous(), bagInput, cb);
  }

  public static void deleteItems(
      SoajsUser soajsUser, SoajsBagUpdate bagInput, SoajsCallback<SoajsBag> cb) {
    getService().deleteItems(soajsUser.getId(), soajsUser.isAnonymous(), bagInput, cb);
  }

  public static void mergeShoppingBag(SoajsUser soajsUser, SoajsCallback<SoajsBag> cb) {
    // Unlike the other bag calls, this one doesn't send the anonymous flag; only the user id
    // identifies the bag to merge.
    getService().mergeBag(soajsUser.getId(), cb);
  }

  public static void createUserInfo(SoajsUser soajsUser, SoajsCallback<Boolean> cb) {
    getService().createUserInfo(soajsUser.getId(), cb);
  }

  public static void getBasicData(SoajsCallback<SoajsBasicData> cb) {
    getService().getBasicData(cb);
  }

  public static void getUserInfo(SoajsUser soajsUser, SoajsCallback<SoajsUserInfo> cb) {
    getService().getUserInfo(soajsUser.getId(), cb);
  }

  public static void addShippingAddress(
      SoajsUser soajsUser, InputAddress address, SoajsCallback<SoajsUserInfo> cb) {
    getService().addShippingAddress(soajsUser.getId(), address, cb);
  }

  public static void deleteAddress(
      SoajsUser soajsUser, InputAddress address, SoajsCallback<SoajsUserInfo> cb) {
    getService().deleteAddress(soajsUser.getId(), address, cb);
  }

  public static void deleteCreditCard(
      SoajsUser soajsUser, InputCreditCard card, SoajsCallback<SoajsUserInfo> cb) {
    getService().deleteCreditCard(soajsUser.getId(), card, cb);
  }

  public static void getShippingAndDeliveryMethods(
      SoajsUser user,
      String addressKey,
      InputMerchantsInfo shippingMerchantsList,
      SoajsCallback<SoajsUserInfo> cb) {
    getService().getShippingAndDeliveryMethods(user.getId(), addressKey, shippingMerchantsList, cb);
  }

  public static void getTaxValues(
      SoajsUser soajsUser, InputMerchantsInfo taxInput, SoajsCallback<SoajsUserInfo> cb) {
    getService().getTaxValues(soajsUser.getId(), taxInput, cb);
  }

  public static void getTaxForPickupAddress(
      SoajsUser soajsUser, InputMerchantsInfo taxInput, SoajsCallback<SoajsUserInfo> soajsCallback) {
    // Takes the same input and callback types as getTaxValues but goes to a separate service
    // method.
    getService().getTaxForPickupAddress(soajsUser.getId(), taxInput, soajsCallback);
  }

  public static void getPointsOfSale(
      SoajsUser user, InputPointOfSale inputPointOfSale, SoajsCallback<SoajsPointsOfSale> cb) {
    getService().getPointsOfSale(user.getId(), inputPointOfSale, cb);
  }

  public static void createOrder(
      SoajsUser user, InputOrder order, SoajsCallback<SoajsOrderConfirmation> cb) {
    getService().createOrder(user.getId(), order, cb);
  }
}

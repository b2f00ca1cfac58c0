/*
 * Runs SoajsApi's catalog, bag, user info, address, shipping, tax, store and order calls against
 * the backend BackendRule serves. Every call goes through Calls.soajs or Calls.soajsFailure, which
 * wait for the callback and unwrap its data or its message. Users come from three helpers:
 * signedIn signs in to YID and then to the shop, shopper also creates user info, and guest builds
 * a user from a parcel. Later steps in a test build on earlier ones: an address added as addr1 is
 * the one later calls use, and expected totals follow from the catalog prices.
 */
package com.fenravan.mobile.shopwise.api;

import static com.fenravan.mobile.shopwise.api.Calls.result;
import static com.fenravan.mobile.shopwise.api.Calls.soajs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.fenravan.android.soajs.bo.bag.SoajsBag;
import com.fenravan.android.soajs.bo.bag.SoajsBagUpdate;
import com.fenravan.android.soajs.bo.base.SoajsBasicData;
import com.fenravan.android.soajs.bo.catalog.Catalog;
import com.fenravan.android.soajs.bo.catalog.Input;
import com.fenravan.android.soajs.bo.catalog.SoajsProductPreview;
import com.fenravan.android.soajs.bo.catalog.SoajsUser;
import com.fenravan.android.soajs.bo.order.InputAddress;
import com.fenravan.android.soajs.bo.order.InputMerchantsInfo;
import com.fenravan.android.soajs.bo.order.InputOrder;
import com.fenravan.android.soajs.bo.order.InputPointOfSale;
import com.fenravan.android.soajs.bo.order.SoajsAddress;
import com.fenravan.android.soajs.bo.order.SoajsMerchantInfo;
import com.fenravan.android.soajs.bo.order.SoajsOrderConfirmation;
import com.fenravan.android.soajs.bo.order.SoajsPointOfSaleInfo;
import com.fenravan.android.soajs.bo.order.SoajsPointsOfSale;
import com.fenravan.android.soajs.bo.order.SoajsUserInfo;
import com.fenravan.android.soajs.bo.product.SoajsProduct;
import com.fenravan.android.webservice.yid.bo.YIDLogonStatus;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The shop, bag and order client (SoajsApi) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SoajsApiTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void catalogGivesCategoriesProductsAndAProductBySerial() throws Exception {
        // The method reference serves as the Consumer that receives the callback.
        SoajsBasicData basic = soajs(SoajsApi::getBasicData);
        // Categories are nested maps keyed by name: electronics, then its child audio.
        assertEquals("Audio", basic.getCategories().get("electronics").getChildren().get("audio").getLabel());

        // An empty Input asks for the whole catalog; the backend returns 4 products, SKU-1001
        // first at a lowest price of 89.99.
        Catalog<SoajsProductPreview> catalog = soajs(cb -> SoajsApi.getProducts(new Input(), cb));
        assertEquals(4, catalog.getRecords().size());
        assertEquals("SKU-1001", catalog.getRecords().get(0).getSerial());
        assertEquals(89.99, catalog.getRecords().get(0).getPriceMin(), 0.001);

        SoajsProduct product = soajs(cb -> SoajsApi.getProductBySerial("SKU-2001", cb));
        assertEquals(349.0, product.getProductInfo().getPrice(), 0.001);
    }

    @Test
    public void cartAddsAndDeletesItemsAndMergesTheGuestBagOnSignIn() throws Exception {
        SoajsUser guest = guest("guest-7");
        // Two units of SKU-1001 give a count of 2.
        SoajsBag bag = soajs(cb -> SoajsApi.addItemToBag(guest, item("SKU-1001", 2), cb));
        assertEquals(2, bag.getCount());
        // A second serial makes two lines in the bag.
        bag = soajs(cb -> SoajsApi.addItemToBag(guest, item("SKU-2001", 1), cb));
        assertEquals(2, bag.getItems().size());
        // a bag handed on in an Intent is written to a parcel: the copy and the bag keep their items
        Parcel parcel = Parcel.obtain();
        bag.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(2, SoajsBag.CREATOR.createFromParcel(parcel).getItems().size());
        // Writing the bag to a parcel must leave the original's items in place, as well as giving
        // a copy with both lines.
        assertEquals(2, bag.getItems().size());
        // A quantity of 0 with SKU-2001 removes that line from the bag.
        bag = soajs(cb -> SoajsApi.deleteItems(guest, item("SKU-2001", 0), cb));
        // The total is 179.98 = 2 × 89.99, the two remaining units of SKU-1001.
        assertEquals(179.98, bag.getTotalPrice(), 0.001);
        assertEquals("1005", bag.getItems().get(0).getMerchantId());

        SoajsUser user = shopper();
        // Merging into the signed-in user yields a bag that belongs to that user. Its count of 2
        // matches the guest bag's two remaining units.
        SoajsBag merged = soajs(cb -> SoajsApi.mergeShoppingBag(user, cb));
        assertEquals(user.getId(), merged.getSoajsUser().getId());
        assertEquals(2, merged.getCount());
        SoajsBag read = soajs(cb -> SoajsApi.getShoppingBag(user, cb));
        assertEquals(2, read.getCount());
    }

    @Test
    public void userInfoIsReadOnceCreated() throws Exception {
        SoajsUser user = signedIn();
        // The explicit type argument is needed because soajsFailure returns a String, so nothing
        // else fixes T. Before createUserInfo, the failure message names the user id.
        assertEquals("No user info for " + user.getId(), Calls.<SoajsUserInfo>soajsFailure(cb -> SoajsApi.getUserInfo(user, cb)));
        // Creating user info reports true, and the same read then succeeds with all merchants
        // valid and no merchants yet.
        assertTrue(soajs(cb -> SoajsApi.createUserInfo(user, cb)));
        SoajsUserInfo info = soajs(cb -> SoajsApi.getUserInfo(user, cb));
        assertTrue(info.isAllMerchantsValid());
        assertTrue(info.getMerchants().isEmpty());
    }

    @Test
    public void shippingAddressesAreAddedAndDeleted() throws Exception {
        SoajsUser user = shopper();
        // The first address added to a new shopper is given the key addr1.
        SoajsUserInfo info = soajs(cb -> SoajsApi.addShippingAddress(user, address("QC"), cb));
        assertEquals("addr1", info.getAddressKey());
        InputAddress added = new InputAddress();
        added.setAddressKey("addr1");
        info = soajs(cb -> SoajsApi.deleteAddress(user, added, cb));
        // The delete above succeeded, so deleting the same key a second time must fail with
        // "Unknown address".
        assertEquals("Unknown address", Calls.<SoajsUserInfo>soajsFailure(cb -> SoajsApi.deleteAddress(user, added, cb)));
    }

    @Test
    public void shippingAndTaxAreAskedForTheAddressOrTheStore() throws Exception {
        SoajsUser user = shopper();
        // Two units of SKU-1001 at 89.99 make the 179.98 expected below.
        addToBag(user, "SKU-1001", 2);
        SoajsUserInfo info = soajs(cb -> SoajsApi.addShippingAddress(user, address("ON"), cb));

        // Asks for shipping to addr1, the Ontario address just added, so merchant 1005 ships to
        // state ON.
        info = soajs(cb -> SoajsApi.getShippingAndDeliveryMethods(user, "addr1", new InputMerchantsInfo(), cb));
        SoajsMerchantInfo shipped = info.getMerchants().get("1005");
        assertEquals(179.98, shipped.getItemsTotalCost(), 0.001);
        assertEquals("ON", shipped.getShipTo().getState());
        info = soajs(cb -> SoajsApi.getTaxValues(user, new InputMerchantsInfo(), cb));
        assertEquals(179.98, info.getMerchants().get("1005").getItemsTotalCost(), 0.001);

        // The pickup tax call marks the merchant's acquiring mode as "pickup".
        info = soajs(cb -> SoajsApi.getTaxForPickupAddress(user, new InputMerchantsInfo(), cb));
        assertEquals("pickup", info.getMerchants().get("1005").getAcquiringMode());
    }

    @Test
    public void pointsOfSaleAreTheStoresOfTheBag() throws Exception {
        SoajsUser user = shopper();
        addToBag(user, "SKU-2001", 1);
        // With one SKU-2001 in the bag, exactly one store is in range, and its name and city are
        // checked.
        SoajsPointsOfSale pointsOfSale = soajs(cb -> SoajsApi.getPointsOfSale(user, new InputPointOfSale(), cb));
        List<SoajsPointOfSaleInfo> stores = pointsOfSale.getMerchantsInRange();
        assertEquals(1, stores.size());
        assertEquals("Maison Déco Laurier", stores.get(0).getName());
        assertEquals("Montréal", stores.get(0).getAddress().getCity());
    }

    @Test
    public void anOrderIsCreatedFromTheBagAndTheBillingServiceLeavesItUnpaid() throws Exception {
        SoajsUser user = shopper();
        // An order on an empty bag fails. Once one item is in the bag, the order comes back as
        // O1000 with status "unpaid".
        assertEquals("The bag is empty", Calls.<SoajsOrderConfirmation>soajsFailure(cb -> SoajsApi.createOrder(user, new InputOrder(), cb)));
        addToBag(user, "SKU-1001", 1);
        SoajsOrderConfirmation order = soajs(cb -> SoajsApi.createOrder(user, new InputOrder(), cb));
        assertEquals("O1000", order.getOrderId());
        assertEquals("unpaid", order.getStatus());
    }

    /** Signed in to YID, then to the shop with that session, as the app's sign-in does. */
    private static SoajsUser signedIn() throws Exception {
        // Signs in to YID first; its session token then signs the user in to the shop.
        YIDLogonStatus session = result(h -> YidApi.logOnNative("g1", "ana@example.com", "sig", "1700000000", "facebook", h));
        return soajs(cb -> SoajsApi.login(session.getToken(), cb));
    }

    /** A signed-in user with user info. */
    private static SoajsUser shopper() throws Exception {
        SoajsUser user = signedIn();
        assertTrue(soajs(cb -> SoajsApi.createUserInfo(user, cb)));
        return user;
    }

    /** A guest, as a SoajsUser comes in a parcel. */
    private static SoajsUser guest(String id) {
        // The id string is written before the byte, in the order CREATOR reads them.
        // setDataPosition(0) rewinds the parcel so reading starts at the id.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(id);
        parcel.writeByte((byte) 1);
        parcel.setDataPosition(0);
        return SoajsUser.CREATOR.createFromParcel(parcel);
    }

    private static void addToBag(SoajsUser user, String serial, int quantity) throws Exception {
        SoajsBag bag = soajs(cb -> SoajsApi.addItemToBag(user, item(serial, quantity), cb));
        // Checks the bag count against the quantity, which holds only when the bag was empty
        // before this call.
        assertEquals(quantity, bag.getCount());
    }

    private static SoajsBagUpdate item(String serial, int quantity) {
        SoajsBagUpdate update = new SoajsBagUpdate();
        update.setSerial(serial);
        update.setQuantity(quantity);
        return update;
    }

    private static InputAddress address(String province) {
        InputAddress input = new InputAddress();
        // Gson builds the SoajsAddress from JSON with the province inserted as state.
        input.setAddress(new Gson().fromJson("{\"addressLine1\":\"10 Main St\",\"city\":\"Town\",\"state\":\"" + province + "\",\"zip\":\"A1A 1A1\"}", SoajsAddress.class));
        return input;
    }
}

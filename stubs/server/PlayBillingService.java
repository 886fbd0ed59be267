/*
 * Stand-in for the Play Store's billing service (the "com.android.vending.billing.
 * InAppBillingService.BIND" service of the com.android.vending package), which Google Play
 * Billing's BillingClient binds to and which cannot be had here. install(app) lets the device
 * resolve and bind it, as it would with the Play Store installed.
 *
 * It sells the store products the stand-in server's data names (the issues' products in
 * issues.json, the subscriptions, consumable packs and bundles in products.json) at the prices of
 * store.json (by store product id, else by the product's type); a subscription's "id#plan" store
 * product id gives its base plan and offer tag (billing period "P1Y" for "p1y"). Nothing is
 * owned: the purchases it answers are empty, and a purchase flow ends as cancelled (nobody pays).
 * The members it answers are the ones the billing library calls for connecting, product details,
 * purchases and the purchase flow; the others answer with a RemoteException.
 */
package stubs.server;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.play_billing.zzaa;
import com.google.android.gms.internal.play_billing.zzac;
import com.google.android.gms.internal.play_billing.zzae;
import com.google.android.gms.internal.play_billing.zzag;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzak;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zzap;
import com.google.android.gms.internal.play_billing.zzy;

import org.robolectric.Shadows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The billing service's binder: the library takes it as its local service interface. */
@SuppressWarnings("unchecked")
public final class PlayBillingService extends Binder implements zzan {

    static final String PACKAGE = "com.android.vending";
    static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    /** Store product id to its details (type "inapp" or "subs", title, price). */
    private final Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();

    PlayBillingService(Path dataDir) throws IOException {
        attachInterface(this, DESCRIPTOR);
        Map<String, Object> store = (Map<String, Object>) read(dataDir, "store.json");
        Map<String, Object> prices = (Map<String, Object>) store.get("prices");
        String currency = (String) store.get("currency");
        for (Map<String, Object> issue : (List<Map<String, Object>>) read(dataDir, "issues.json")) {
            Map<String, Object> product = (Map<String, Object>) issue.get("product");
            if (product != null) {
                add(String.valueOf(product.get("storeProductId")), null, "inapp", product, prices, currency);
            }
        }
        Map<String, Object> products = (Map<String, Object>) read(dataDir, "products.json");
        for (String list : new String[]{"subscriptions", "bundles"}) {
            for (Map<String, Object> product : (List<Map<String, Object>>) products.get(list)) {
                Map<String, Object> stores = (Map<String, Object>) product.get("storeProducts");
                String[] id = String.valueOf(((Map<String, Object>) stores.get("googleplay")).get("storeProductId")).split("#", 2);
                String type = "subscription".equals(product.get("type")) ? "subs" : "inapp";
                add(id[0], id.length > 1 ? id[1] : null, type, product, prices, currency);
            }
        }
    }

    /** Lets the app's BillingClient find and bind this service, as on a device with the Play Store. */
    public static void install(Application app) throws IOException {
        PlayBillingService service = new PlayBillingService(StandInServer.defaultDataDir());
        ComponentName component = new ComponentName(PACKAGE, PlayBillingService.class.getName());
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = PACKAGE;
        resolved.serviceInfo.name = component.getClassName();
        resolved.serviceInfo.applicationInfo = new ApplicationInfo();
        resolved.serviceInfo.applicationInfo.packageName = PACKAGE;
        Intent bind = new Intent(ACTION).setPackage(PACKAGE);
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(component), component, service);
    }

    private void add(String id, String plan, String type, Map<String, Object> product,
                     Map<String, Object> prices, String currency) {
        Object price = prices.containsKey(id) ? prices.get(id) : prices.get(String.valueOf(product.get("type")));
        if (price == null) {
            return;
        }
        long micros = Math.round(((Number) price).doubleValue() * 1_000_000);
        String formatted = String.format(Locale.GERMANY, "%.2f %s", micros / 1e6, "EUR".equals(currency) ? "€" : currency);
        Map<String, Object> offer = Json.obj("priceAmountMicros", micros, "priceCurrencyCode", currency, "formattedPrice", formatted);
        Map<String, Object> details = catalogue.get(id);
        if (details == null) {
            details = Json.obj("productId", id, "type", type, "title", product.get("title"),
                    "name", product.get("title"), "description", product.get("description"));
            catalogue.put(id, details);
        }
        if ("inapp".equals(type)) {
            details.put("oneTimePurchaseOfferDetails", offer);
        } else {
            String basePlan = plan != null ? plan : "base";
            offer.put("billingPeriod", basePlan.toUpperCase(Locale.ROOT));
            offer.put("recurrenceMode", 1);
            List<Object> offers = (List<Object>) details.computeIfAbsent("subscriptionOfferDetails", k -> new ArrayList<>());
            offers.add(Json.obj("basePlanId", basePlan, "offerIdToken", id + ":" + basePlan,
                    "offerTags", new ArrayList<>(List.of(basePlan)), "pricingPhases", new ArrayList<>(List.of(offer))));
        }
    }

    private static Object read(Path dataDir, String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", code == OK ? "" : "The purchase was not paid.");
        return bundle;
    }

    /** The purchases the device owns of a type: none. */
    private static Bundle purchases() {
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return bundle;
    }

    private static RemoteException notOffered() {
        return new RemoteException("not offered by the Play Store stand-in");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** isBillingSupported: every API version and type. */
    @Override
    public int zza(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int zzy(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    /** Product details: the catalogue's entries of the asked type for the asked ids. */
    @Override
    public Bundle zzl(int apiVersion, String packageName, String type, Bundle items, Bundle extraParams) {
        ArrayList<String> found = new ArrayList<>();
        for (String id : items.getStringArrayList("ITEM_ID_LIST")) {
            Map<String, Object> details = catalogue.get(id);
            if (details != null && type.equals(details.get("type"))) {
                found.add(Json.write(details));
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", found);
        return bundle;
    }

    /** getPurchases (with and without extra parameters). */
    @Override
    public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return purchases();
    }

    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        return purchases();
    }

    /** The purchase flow (buy intent): nobody pays, the flow ends as cancelled. */
    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return response(USER_CANCELED);
    }

    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(USER_CANCELED);
    }

    @Override
    public Bundle zzd(int a, String b, String c, Bundle d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public Bundle zze(int a, String b, String c, Bundle d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public Bundle zzh(int a, String b, String c, String d, Bundle e) throws RemoteException {
        throw notOffered();
    }

    @Override
    public Bundle zzk(int a, String b, String c, Bundle d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public void zzm(int a, String b, Bundle c, zzy d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public void zzn(int a, String b, Bundle c, zzaa d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public void zzo(int a, String b, Bundle c, zzac d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public void zzp(int a, String b, Bundle c, zzae d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public void zzq(int a, String b, Bundle c, zzag d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public void zzr(int a, String b, Bundle c, zzai d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public void zzs(int a, String b, Bundle c, zzak d) throws RemoteException {
        throw notOffered();
    }

    @Override
    public void zzt(int a, String b, Bundle c, zzap d) throws RemoteException {
        throw notOffered();
    }
}

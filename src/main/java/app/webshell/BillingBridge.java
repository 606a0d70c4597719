/*
 * Exposes Play Billing purchases and sound playback to JavaScript in the WebView through its
 * @JavascriptInterface methods. giapFetch and giapPurchase both go through connectBilling, which
 * replaces billingClient with a new PlayBillingClient tied to the shared purchaseListener. Once
 * setup answers with code 0, connectBilling requests details for a fixed list of in-app SKUs and
 * sends the outcome to a BillingCallback. launchBillingFlow needs billingClient to be set by an
 * earlier connectBilling call. It builds FlowParams and an extras Bundle, waits for a buy-intent
 * Bundle and starts ProxyBillingActivity with it. After argument checks pass, every failure is
 * reported through notifyPurchasesUpdated rather than thrown.
 */
package app.webshell;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import internal.ArrayReadOnlyList;
import internal.ReadOnlyIterator;
import internal.ReadOnlyList;
import internal.ReadOnlyListIterator;
import internal.ResponseUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import billing.BillingStatus;
import billing.BuyIntentExtraParamsTask;
import billing.BuyIntentTask;
import billing.FlowParams;
import billing.PlayBillingClient;
import billing.SetupListener;
import billing.SkuDetailsFetcher;
import billing.SkuEntry;
import billing.Statuses;
import billing.TimeoutCallback;

import core.BillingCallback;
import app.core.DelegatingCallback;

import net.brimelin.common.UriHelper;

import task.BridgeTask;

@SuppressWarnings({ "unused", "CatchMayIgnoreException" })
public class BillingBridge {

  // playSound posts a BridgeTask here instead of doing the work on the JavaScript bridge call.
  public final BackgroundExecutor executor = new BackgroundExecutor();

  public final Context context;

  public final WebView webView;

  // Replaced on every connectBilling call and cast back to PlayBillingClient in launchBillingFlow,
  // so it stays null until the first connect.
  public PlayBillingClient billingClient;

  public final Queue<String> pendingSkus = new ArrayDeque<>();

  // Read only by findSkuDetails; while it is null every lookup returns null.
  public List<SkuDetails> skuDetailsList;

  // Assigned by startPlayback and reset to null when preparing the player fails.
  public MediaPlayer player;

  // Result of the latest giapPurchase lookup; it is cleared before each lookup, so a miss leaves
  // it null.
  public SkuDetails selectedSku;

  // One listener instance is passed to every PlayBillingClient that connectBilling creates, so
  // purchase updates reach the same object across reconnects.
  public final PurchaseUpdateListener purchaseListener = new PurchaseUpdateListener(this);

  public BillingBridge(final Context context, final WebView webView) {
    this.context = context;
    this.webView = webView;
  }

  // Resolves name to a Uri with UriHelper and prepares the player synchronously on the
  // notification stream, then starts it. If setDataSource, the stream setup or prepare throws, the
  // player is released and the field nulled before rethrowing, so no half-prepared player stays
  // reachable.
  public final void startPlayback(String name) throws IOException {
    final Uri uri = UriHelper.resolve(context, name);
    player = new MediaPlayer();
    try {
      player.setDataSource(context, uri);
      player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
      player.prepare();
    } catch (IOException | RuntimeException e) {
      player.release();
      player = null;
      throw e;
    }
    // Volume (75% on both channels) and the completion listener are applied only after a
    // successful prepare; the catch path always rethrows before reaching this line.
    player.setVolume(0.75f, 0.75f);
    player.setOnCompletionListener(new PlaybackCompletionListener(this));
    player.start();
  }

  // Walks the ContextWrapper chain recursively through getBaseContext until it finds an Activity.
  // For example, an Activity wrapped in two ContextWrappers is found on the third call. A null
  // context, or a base that is not a ContextWrapper, gives null.
  public Activity findActivity(Context context) {
    if (context == null) {
      return null;
    } else if (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      } else {
        final ContextWrapper contextWrapper = (ContextWrapper) context;
        return this.findActivity(contextWrapper.getBaseContext());
      }
    } else {
      return null;
    }
  }

  // Scans the whole list comparing each item's b() to sku, with no early exit, so when there are
  // duplicates the last match wins; returns null when the list is unset or nothing matches.
  public SkuDetails findSkuDetails(final String sku) {
    SkuDetails result = null;
    final List<SkuDetails> double_list = skuDetailsList;
    if (double_list != null) {
      for (final SkuDetails details : double_list) {
        if (details.b().equals(sku)) {
          result = details;
        }
      }
    }
    return result;
  }

  // giapFetch and giapPurchase pass their result handlers to connectBilling as this type.
  public interface PurchaseCallback {
    void onResult(JSONObject obj);
  }

  // Throws IllegalArgumentException if context or purchaseListener is null, then connects a fresh
  // client. Only a setup response code of 0 leads to the SKU query; any other code makes the setup
  // callback do nothing.
  public final void connectBilling(PurchaseCallback purchaseCallback) {
    final Context appContext = context;
    final PurchaseUpdateListener updateListener = purchaseListener;
    if (appContext == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    if (updateListener == null) {
      throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
    }
    final PlayBillingClient client = new PlayBillingClient(true, appContext, updateListener);
    billingClient = client;
    client.connect(new SetupListener() {
      @Override
      public void onSetupFinished(BillingStatus billingResult) {
        if (billingResult.responseCode == 0) {
          final List<String> list = new ArrayList<>();
          list.add("1m");
          list.add("3m");
          list.add("1y");
          // Each id is checked and wrapped in a SkuEntry. An empty id would throw
          // IllegalArgumentException inside the setup callback, not to the caller of
          // connectBilling.
          final List<String> skuList = new ArrayList<>(list);
          // The caller's purchaseCallback travels inside this listener, which receives either the
          // details or a failure status with null details.
          final BillingCallback listener = new BillingCallback(BillingBridge.this, purchaseCallback);
          final PlayBillingClient callback = (PlayBillingClient) billingClient;
          // If the client lost its connection between setup and this check, the listener gets
          // DISCONNECTED with null details.
          if (callback.isConnected()) {
            if (!TextUtils.isEmpty("inapp")) {
              final ArrayList skusList = new ArrayList();
              for (String sku : skuList) {
                if (TextUtils.isEmpty(sku)) {
                  throw new IllegalArgumentException("SKU must be set.");
                }
                skusList.add(new SkuEntry(sku));
              }
              // The fetcher is submitted with a 30000 timeout value and a TimeoutCallback bound to
              // the same listener. When submit returns null, the listener immediately gets the
              // client's currentStatus() and null details.
              if (callback.submit(new SkuDetailsFetcher(callback, "inapp", skusList, listener), 30000L,
                      new TimeoutCallback(listener, 0), callback.resolveHandler()) == null) {
                listener.onSkuDetails(callback.currentStatus(), null);
              }
            } else {
              int flags = ResponseUtils.flags;
              Log.isLoggable("BillingClient", Log.WARN);
              listener.onSkuDetails(Statuses.EMPTY_SKU_TYPE, null);
            }
          } else {
            listener.onSkuDetails(Statuses.DISCONNECTED, null);
          }
        }
      }
    });
  }

  // Requests a purchase flow for a single SkuDetails. A null argument throws
  // IllegalArgumentException. Disconnection, missing capabilities, error codes and timeouts return
  // early after calling notifyPurchasesUpdated, so the outcome reaches the purchase listener
  // rather than the caller.
  public final void launchBillingFlow(Activity aActivity, SkuDetails skuDetails) {
    final FlowParams.UpdateParams.Builder updateBuilder = new FlowParams.UpdateParams.Builder();
    // allowEmpty lets the later old-SKU check pass even though no old purchase token, id or
    // external transaction id is ever supplied.
    updateBuilder.allowEmpty = true;
    List<SkuDetails> aSkuDetails = new ArrayList<>();
    aSkuDetails.add(skuDetails);
    String type = null;
    String skuPackageName = null;
    // Validate the requested products before building the flow parameters.
    int hasDetails;
    if (!aSkuDetails.isEmpty()) {
      hasDetails = 1;
    } else {
      hasDetails = 0;
    }
    if (hasDetails == 0) {
      throw new IllegalArgumentException("Details of the products must be provided.");
    }
    if (hasDetails == 0) {
      throw null;
    }
    // A null skuDetails argument arrives here as a null element of the one-item list.
    if (aSkuDetails.contains(null)) {
      throw new IllegalArgumentException("SKU cannot be null.");
    }
    // The type and package checks apply only to lists of more than one item, and play_pass_subs
    // items are exempt from both; with the single item added above, both loops are skipped.
    if (aSkuDetails.size() > 1) {
      final SkuDetails skuDetails2 = aSkuDetails.get(0);
      type = skuDetails2.c();
      for (int size = aSkuDetails.size(), index = 0; index < size; ++index) {
        final SkuDetails skuDetails3 = aSkuDetails.get(index);
        if (!type.equals("play_pass_subs")) {
          if (!skuDetails3.c().equals("play_pass_subs")) {
            if (!type.equals(skuDetails3.c())) {
              throw new IllegalArgumentException("SKUs should have the same type.");
            }
          }
        }
      }
      skuPackageName = skuDetails2.d();
      for (int size2 = aSkuDetails.size(), index = 0; index < size2; ++index) {
        final SkuDetails skuDetails4 = aSkuDetails.get(index);
        if (!type.equals("play_pass_subs")) {
          if (!skuDetails4.c().equals("play_pass_subs")) {
            if (!skuPackageName.equals(skuDetails4.d())) {
              throw new IllegalArgumentException("All SKUs must have the same package name.");
            }
          }
        }
      }
    }
    final FlowParams params = new FlowParams();
    // A non-empty d() on the first item sets hasSkuPackageName, which counts as an extra parameter
    // below, so such a purchase needs extraParamsSupported.
    params.hasSkuPackageName = hasDetails != 0 && !aSkuDetails.get(0).d().isEmpty();
    params.accountId = null;
    params.profileId = null;
    int hasOldSku;
    if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) {
      hasOldSku = 0;
    } else {
      hasOldSku = 1;
    }
    final boolean hasExternalId = !TextUtils.isEmpty(null);
    if (hasOldSku != 0 && hasExternalId) {
      throw new IllegalArgumentException(
              "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
    }
    if (!updateBuilder.allowEmpty && hasOldSku == 0 && !hasExternalId) {
      throw new IllegalArgumentException(
              "Old SKU purchase information(token/id) or original external transaction id must be provided.");
    }
    final FlowParams.UpdateParams updateParams = new FlowParams.UpdateParams();
    updateParams.oldPurchaseToken = null;
    updateParams.prorationMode = 0;
    params.updateParams = updateParams;
    params.skuDetailsList = new ArrayList<>(aSkuDetails);
    params.offerPersonalized = false;
    final ReadOnlyListIterator emptyIterator = ReadOnlyList.EMPTY_ITERATOR;
    params.productDetails = ArrayReadOnlyList.EMPTY;
    final PlayBillingClient client = (PlayBillingClient) this.billingClient;
    // A disconnected client reports DISCONNECTED and no buy intent is requested.
    if (!client.isConnected()) {
      client.notifyPurchasesUpdated(Statuses.DISCONNECTED);
    } else {
      final ArrayList<SkuDetails> list = new ArrayList<>();
      list.addAll(params.skuDetailsList);

      final ReadOnlyList optional = params.productDetails;

      final Iterator<SkuDetails> iterator = list.iterator();
      // The first item supplies the sku and type sent with the request; any further items travel
      // as additionalSkus.
      final SkuDetails skuDetails5 = iterator.hasNext() ? iterator.next() : null;
      final ReadOnlyIterator productIterator = (ReadOnlyIterator) optional.iterator();
      final FlowParams.ProductParams productParams =
              (FlowParams.ProductParams) (productIterator.hasNext() ? productIterator.next() : null);
      if (skuDetails5 == null) {
        Objects.requireNonNull(productParams);
        throw null;
      }
      final String sku = skuDetails5.b();
      type = skuDetails5.c();
      // Each capability check in this chain stops the flow with its own status. A subs item needs
      // subscriptionsSupported, extra parameters need extraParamsSupported, several items need
      // multiItemSupported, and product details need productDetailsSupported.
      if (type.equals("subs") && !client.subscriptionsSupported) {
        int flags = ResponseUtils.flags;
        Log.isLoggable("BillingClient", Log.WARN);
        client.notifyPurchasesUpdated(Statuses.SUBSCRIPTIONS_UNSUPPORTED);
      } else {
        // Here accountId and profileId are null, prorationMode is 0 and offerPersonalized is
        // false, so b2 is true only when hasSkuPackageName is set.
        final boolean b2 = params.accountId != null || params.profileId != null
                || params.updateParams.prorationMode != 0 || params.hasSkuPackageName || params.offerPersonalized;
        if (b2 && !client.extraParamsSupported) {
          int flags = ResponseUtils.flags;
          Log.isLoggable("BillingClient", Log.WARN);
          client.notifyPurchasesUpdated(Statuses.EXTRA_PARAMS_UNSUPPORTED);
        } else if (list.size() > 1 && !client.multiItemSupported) {
          int flags = ResponseUtils.flags;
          Log.isLoggable("BillingClient", Log.WARN);
          client.notifyPurchasesUpdated(Statuses.MULTI_ITEM_UNSUPPORTED);
        } else if (!optional.isEmpty() && !client.productDetailsSupported) {
          int flags = ResponseUtils.flags;
          Log.isLoggable("BillingClient", Log.WARN);
          client.notifyPurchasesUpdated(Statuses.PRODUCT_DETAILS_UNSUPPORTED);
        } else {
          Future future;
          // With extra parameters supported, the request carries an options Bundle and an API
          // version. Otherwise BuyIntentTask sends only sku and type.
          if (client.extraParamsSupported) {
            final boolean v9 = client.v9Supported;
            final boolean pendingEnabled = client.pendingPurchasesEnabled;
            final boolean alternativeEnabled = client.alternativeBillingEnabled;
            final String libraryVersion = client.clientVersion;
            int flags = ResponseUtils.flags;
            final Bundle bundle = new Bundle();
            bundle.putString("playBillingLibraryVersion", libraryVersion);
            final int prorationMode = params.updateParams.prorationMode;
            if (prorationMode != 0) {
              bundle.putInt("prorationMode", prorationMode);
            }
            if (!TextUtils.isEmpty(params.accountId)) {
              bundle.putString("accountId", params.accountId);
            }
            if (!TextUtils.isEmpty(params.profileId)) {
              bundle.putString("obfuscatedProfileId", params.profileId);
            }
            if (params.offerPersonalized) {
              bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
            }
            if (!TextUtils.isEmpty(null)) {
              bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
            }
            if (!TextUtils.isEmpty(params.updateParams.oldPurchaseToken)) {
              bundle.putString("oldSkuPurchaseToken", params.updateParams.oldPurchaseToken);
            }
            if (!TextUtils.isEmpty(null)) {
              bundle.putString("oldSkuPurchaseId", null);
            }
            if (!TextUtils.isEmpty(null)) {
              bundle.putString("originalExternalTransactionId", null);
            }
            if (!TextUtils.isEmpty(null)) {
              bundle.putString("paymentsPurchaseParams", null);
            }
            // The enablePendingPurchases flag is sent only when the client supports v9 and pending
            // purchases are enabled.
            if (v9 && pendingEnabled) {
              bundle.putBoolean("enablePendingPurchases", true);
            }
            if (alternativeEnabled) {
              bundle.putBoolean("enableAlternativeBilling", true);
            }
            List productList;
            int hasPackageName;
            if (!list.isEmpty()) {
              final ArrayList<String> skuDetailsTokens = new ArrayList<>();
              final ArrayList<String> offerIdTokens = new ArrayList<>();
              final ArrayList<String> offerIds = new ArrayList<>();
              final ArrayList<Integer> offerTypes = new ArrayList<>();
              final ArrayList<String> serializedDocids = new ArrayList<>();
              boolean hasOfferIdToken = false;
              boolean hasOfferId = false;
              int hasOfferType = 0;
              boolean hasDocid = false;
              // For each item, values are read from its b with optString and optInt. The offer
              // lists get one entry per item, even an empty one, so their positions line up with
              // the items. skuDetailsTokens keeps only the non-empty values.
              for (SkuDetails details : list) {
                if (!details.b.optString("skuDetailsToken").isEmpty()) {
                  skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                }
                String s = details.b.optString("offerIdToken");
                // offer_id_token is used as the fallback key when offerIdToken is empty.
                if (s.isEmpty()) {
                  s = details.b.optString("offer_id_token");
                }
                final String optString = details.b.optString("offer_id");
                final int optInt = details.b.optInt("offer_type");
                final String optString2 = details.b.optString("serializedDocid");
                offerIdTokens.add(s);
                hasOfferIdToken |= !TextUtils.isEmpty(s);
                offerIds.add(optString);
                hasOfferId |= !TextUtils.isEmpty(optString);
                offerTypes.add(Integer.valueOf(optInt));
                hasOfferType |= optInt != 0 ? 1 : 0;
                hasDocid |= !TextUtils.isEmpty(optString2);
                serializedDocids.add(optString2);
              }
              productList = optional;
              // Each list is attached only if at least one item had a value. For example, two
              // items where only the second has an offer_id still send ["", thatId] under
              // SKU_OFFER_ID_LIST.
              if (!skuDetailsTokens.isEmpty()) {
                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
              }
              if (hasOfferIdToken) {
                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
              }
              if (hasOfferId) {
                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
              }
              if (hasOfferType != 0) {
                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
              }
              if (hasDocid) {
                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
              }
              final int size = list.size();
              hasPackageName = 1;
              // The extra items go out as parallel lists of b() and c() values, starting at index
              // 1. Three items give two entries in each list.
              if (size > 1) {
                final ArrayList<String> list7 = new ArrayList<>(list.size() - 1);
                final ArrayList<String> list8 = new ArrayList<>(list.size() - 1);
                for (int j2 = 1; j2 < list.size(); ++j2) {
                  list7.add(list.get(j2).b());
                  list8.add(list.get(j2).c());
                }
                bundle.putStringArrayList("additionalSkus", list7);
                bundle.putStringArrayList("additionalSkuTypes", list8);
              }
            } else {
              productList = optional;
              hasPackageName = 1;
              final ArrayList<String> list9 = new ArrayList<>(productList.size() - 1);
              final ArrayList<String> list10 = new ArrayList<>(productList.size() - 1);
              final ArrayList<String> list12 = new ArrayList<>();
              final ArrayList<String> list11 = new ArrayList<>();
              if (productList.size() > 0) {
                Objects.requireNonNull((FlowParams.ProductParams) productList.get(0));
                throw null;
              }
              bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", list11);
              if (!list12.isEmpty()) {
                bundle.putStringArrayList("skuDetailsTokens", list12);
              }
              if (!list9.isEmpty()) {
                bundle.putStringArrayList("additionalSkus", list9);
                bundle.putStringArrayList("additionalSkuTypes", list10);
              }
            }
            // Sending an offer token list needs offerTokensSupported; without it the flow ends
            // with OFFER_TOKENS_UNSUPPORTED before any request is made.
            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.offerTokensSupported) {
              client.notifyPurchasesUpdated(Statuses.OFFER_TOKENS_UNSUPPORTED);
              return;
            }
            // An empty d() leaves skuPackageName unset and drops hasPackageName to 0, which rules
            // out version 15 below.
            if (!TextUtils.isEmpty(skuDetails5.d())) {
              bundle.putString("skuPackageName", skuDetails5.d());
            } else {
              if (productParams != null) {
                throw null;
              }
              hasPackageName = 0;
            }
            if (!TextUtils.isEmpty(null)) {
              bundle.putString("accountName", null);
            }

            // If the calling activity's intent has a non-empty PROXY_PACKAGE extra, that package
            // name is forwarded along with its versionName, or with the text "package not found"
            // when it is not installed.
            final Intent intent = aActivity.getIntent();
            if (intent == null) {
              Log.isLoggable("BillingClient", Log.WARN);
            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
              final String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
              bundle.putString("proxyPackage", stringExtra);
              try {
                final String value = client.context.getPackageManager().getPackageInfo(stringExtra, 0).versionName;
                bundle.putString("proxyPackageVersion", value);
              } catch (PackageManager.NameNotFoundException ex3) {
                bundle.putString("proxyPackageVersion", "package not found");
              }
            }

            // Buy-intent API version depends on what the connected client supports.
            final int n3 = (client.productDetailsSupported && !productList.isEmpty()) ? 17
                    : ((client.v15Supported && hasPackageName != 0) ? 15 : (client.v9Supported ? 9 : 6));
            // For example, with productDetailsSupported and an empty productList, v15Supported and
            // a non-empty d() give 15. The same case with an empty d() and v9Supported gives 9.
            // submit gets no timeout callback here, so timeouts surface through the get below.
            future = client.submit(new BuyIntentExtraParamsTask(client, n3, sku, type, params, bundle), 5000L, null,
                    client.handler);
          } else {
            future = client.submit(new BuyIntentTask(client, sku, type), 5000L, null, client.handler);
          }
          // Request the buy intent and hand it to the proxy activity.
          try {
            // Blocks the calling thread for up to 5000 ms waiting for the buy-intent Bundle.
            final Bundle bundle2 = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            final int responseCode = ResponseUtils.getResponseCode(bundle2, "BillingClient");
            final String debugMessage = ResponseUtils.getDebugMessage(bundle2, "BillingClient");
            // A non-zero code is copied, with its debug message, into a BillingStatus and
            // reported; no activity is started.
            if (responseCode != 0) {
              Log.isLoggable("BillingClient", Log.WARN);
              final BillingStatus billingResult = new BillingStatus();
              billingResult.responseCode = responseCode;
              billingResult.debugMessage = debugMessage;
              client.notifyPurchasesUpdated(billingResult);
              return;
            }
            // The PendingIntent from BUY_INTENT is handed to ProxyBillingActivity, which is
            // started from the caller's activity.
            final Intent intent2 = new Intent(aActivity, ProxyBillingActivity.class);
            intent2.putExtra("BUY_INTENT", (PendingIntent) bundle2.getParcelable("BUY_INTENT"));
            aActivity.startActivity(intent2);
          } catch (TimeoutException | CancellationException ex) {
            int flags = ResponseUtils.flags;
            Log.isLoggable("BillingClient", Log.WARN);
            client.notifyPurchasesUpdated(Statuses.TIMEOUT);
            return;
          } catch (Exception ex2) {
            int flags = ResponseUtils.flags;
            Log.isLoggable("BillingClient", Log.WARN);
            client.notifyPurchasesUpdated(Statuses.DISCONNECTED);
            return;
          }
          final BillingStatus okStatus = Statuses.OK;
        }
      }
    }
  }

  // Page JavaScript calls this to reconnect and reload the SKU details, with a new
  // PurchaseUpdateListener as the result callback rather than the shared purchaseListener.
  @JavascriptInterface
  public void giapFetch() {
    connectBilling(new PurchaseUpdateListener(this));
  }

  // Looks up cached details for sku, then always reconnects. A hit passes a DelegatingCallback; a
  // miss passes a BillingCallback built from the sku string.
  @JavascriptInterface
  public void giapPurchase(String sku) {
    Objects.toString(findActivity(context));
    selectedSku = null;
    selectedSku = findSkuDetails(sku);
    if (selectedSku != null) {
      this.connectBilling(new DelegatingCallback(this));
    } else {
      this.connectBilling(new BillingCallback(this, sku));
    }
  }

  // Воспроизведение звуков
  @JavascriptInterface
  public void playSound(final String name) {
    // A null name from JavaScript is ignored; otherwise the name is handed to a BridgeTask posted
    // on executor.
    if (name == null) {
      return;
    }
    executor.post(new BridgeTask(this, name, 1));
  }
}

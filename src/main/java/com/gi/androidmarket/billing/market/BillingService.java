package com.gi.androidmarket.billing.market;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;
import com.gi.androidmarket.billing.PurchaseItem;
import com.gi.androidmarket.billing.db.PurchaseDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store for one context: sends purchase and restore requests, keeps every reported
 * order in PurchaseDatabase and passes the answers to PurchaseObserverRegistry.
 */
public class BillingService {
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	/**
	 * Shared by all instances. nextNonce is synchronized, so each request gets a distinct,
	 * increasing number, starting at 1.
	 */
	private static int lastNonce;
	protected Context context;

	public static final class PurchaseResponse {
		public final int nonce;
		public final PurchaseItem item;

		PurchaseResponse(int nonce, PurchaseItem item) {
			this.nonce = nonce;
			this.item = item;
		}
	}

	public static final class RestoreResponse {
		public final int nonce;
		public final List<PurchaseItem> items;

		RestoreResponse(int nonce, List<PurchaseItem> items) {
			this.nonce = nonce;
			this.items = items;
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public PurchaseResponse requestPurchase(String productId) {
		// The order is stored before observers hear of it, so isPurchased already reflects it
		// inside their callbacks.
		PurchaseItem item = record(MarketBillingService.requestPurchase(context.getPackageName(), productId));
		PurchaseResponse response = new PurchaseResponse(nextNonce(), item);
		PurchaseObserverRegistry.purchaseResponse(context, response);
		return response;
	}

	public RestoreResponse restoreTransactions() {
		List<PurchaseItem> items = new ArrayList<PurchaseItem>();
		// Every restored order is written to the database as well.
		for (MarketBillingService.Order order : MarketBillingService.restoreTransactions(context.getPackageName())) {
			items.add(record(order));
		}
		RestoreResponse response = new RestoreResponse(nextNonce(), items);
		PurchaseObserverRegistry.restoreResponse(context, response);
		return response;
	}

	/**
	 * Tells the store the notifications were handled. startId is the nonce of the request that
	 * brought them; the store needs only the notification ids.
	 */
	public void confirmNotifications(int startId, String[] notificationIds) {
		MarketBillingService.confirmNotifications(notificationIds);
	}

	/** Drops the context: setContext must be called again before the next request. */
	public void unbind() {
		context = null;
	}

	private static synchronized int nextNonce() {
		return ++lastNonce;
	}

	private PurchaseItem record(MarketBillingService.Order order) {
		// The store's state code is mapped by position: 0 is PURCHASED and 1 is CANCELED. Any
		// other code throws ArrayIndexOutOfBoundsException.
		PurchaseItem item = new PurchaseItem(order.productId, MarketTypes.PurchaseState.values()[order.purchaseState],
				order.orderId, order.purchaseTime, order.notificationId);
		// The database is opened and closed per item, so no handle outlives the call.
		PurchaseDatabase database = new PurchaseDatabase(context);
		database.updatePurchase(item);
		database.close();
		return item;
	}
}

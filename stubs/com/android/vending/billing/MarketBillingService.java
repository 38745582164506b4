// Stand-in: replaces the Google Play (Android Market) in-app billing service of the device, a host
// service that is not rebuilt here. It answers unpaid: nothing is owned, a purchase request ends
// canceled and a restore returns nothing. Only a test's own call to recordPurchase makes the account
// own an item.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MarketBillingService {

	public static final int PURCHASED = 0;
	public static final int CANCELED = 1;

	/** The store's answer about one item: the order, its state and the notification to confirm. */
	public static final class Order {
		public final String orderId, productId, notificationId;
		public final int purchaseState;
		public final long purchaseTime;

		Order(String orderId, String productId, String notificationId, int purchaseState, long purchaseTime) {
			this.orderId = orderId;
			this.productId = productId;
			this.notificationId = notificationId;
			this.purchaseState = purchaseState;
			this.purchaseTime = purchaseTime;
		}
	}

	private static final Map<String, Map<String, Order>> owned = new HashMap<String, Map<String, Order>>();
	private static final Set<String> pending = new HashSet<String>();
	private static int lastId;

	private MarketBillingService() {
	}

	/** Test only: the account pays for productId of packageName. */
	public static synchronized void recordPurchase(String packageName, String productId) {
		Map<String, Order> orders = owned.get(packageName);
		if (orders == null) {
			orders = new LinkedHashMap<String, Order>();
			owned.put(packageName, orders);
		}
		orders.put(productId, new Order("order-" + (++lastId), productId, null, PURCHASED, System.currentTimeMillis()));
	}

	/** Test only: a new, empty account. */
	public static synchronized void clear() {
		owned.clear();
		pending.clear();
	}

	/** Test only: notifications sent and not yet confirmed. */
	public static synchronized Set<String> pendingNotifications() {
		return new HashSet<String>(pending);
	}

	/** Buys productId: purchased if the account owns it, otherwise canceled (nobody pays). */
	public static synchronized Order requestPurchase(String packageName, String productId) {
		Map<String, Order> orders = owned.get(packageName);
		Order paid = orders == null ? null : orders.get(productId);
		String notificationId = "notify-" + (++lastId);
		pending.add(notificationId);
		if (paid == null) {
			return new Order(null, productId, notificationId, CANCELED, System.currentTimeMillis());
		}
		return new Order(paid.orderId, productId, notificationId, PURCHASED, paid.purchaseTime);
	}

	/** The items the account owns for packageName. */
	public static synchronized List<Order> restoreTransactions(String packageName) {
		Map<String, Order> orders = owned.get(packageName);
		return orders == null ? new ArrayList<Order>() : new ArrayList<Order>(orders.values());
	}

	/** Confirms notifications; false if one of them was not sent or already confirmed. */
	public static synchronized boolean confirmNotifications(String[] notificationIds) {
		boolean all = true;
		for (String id : notificationIds) {
			all &= pending.remove(id);
		}
		return all;
	}
}

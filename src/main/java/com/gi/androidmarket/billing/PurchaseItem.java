package com.gi.androidmarket.billing;

import com.gi.androidmarket.billing.market.MarketTypes;

/**
 * One item as the store reported it: product, purchase state, order and the notification to confirm.
 */
public class PurchaseItem {
	/**
	 * All fields are final, so an item is a fixed snapshot of one store report.
	 */
	private final String productId;
	private final MarketTypes.PurchaseState purchaseState;
	/**
	 * Null when nothing was bought. PurchaseDatabase skips such items.
	 */
	private final String orderId;
	private final long purchaseTime;
	private final String notificationId;

	public PurchaseItem(String productId, MarketTypes.PurchaseState purchaseState, String orderId, long purchaseTime,
			String notificationId) {
		this.productId = productId;
		this.purchaseState = purchaseState;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.notificationId = notificationId;
	}

	public String getProductId() {
		return productId;
	}

	/** The store's item id is the product id. */
	public String getItemId() {
		return productId;
	}

	public MarketTypes.PurchaseState getPurchaseState() {
		return purchaseState;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	/** Null for restored items: a restore sends nothing to confirm. */
	public String getNotificationId() {
		return notificationId;
	}
}

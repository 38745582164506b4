package com.gi.androidmarket.billing.market;

public final class MarketTypes {

	/** In the order of the store's state codes. */
	public enum PurchaseState {
		PURCHASED, CANCELED
	}

	/**
	 * purchaseResponse maps PURCHASED to OK and every other state to USER_CANCELED.
	 */
	public enum RequestStatus {
		OK, USER_CANCELED
	}
}

/*
 * Handles billing purchase-state callbacks that arrive without a screen attached. Each state
 * change stores the order id, start id, notification id and item in fields, and logs the state
 * with any developer payload. For a purchased item, it then confirms the notification through the
 * billing service, but only if the subclass allows it. Subclasses supply that switch and the
 * service. The restore, purchase and billing-supported callbacks do nothing here.
 */
package com.gi.androidmarket.billing.market.background;

import com.gi.androidmarket.billing.PurchaseItem;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.MarketTypes;
import com.gi.androidmarket.billing.market.PurchaseObserver;
import com.gi.androidutilities.utils.log.Logger;

public abstract class BackgroundPurchaseObserver extends PurchaseObserver {

	private int startId;
	private String notificationId;	
	protected PurchaseItem item;
	protected String orderId;

	protected BackgroundPurchaseObserver() {
		super(null, null);
	}


	@Override
	public void onCheckBillingSupportedResponse(boolean supported, String type) {

	}
	
	
	@Override
	public void onPurchaseStateChange(MarketTypes.PurchaseState purchaseState, String orderId, int quantity, long purchaseTime, String developerPayload, int startId, String notificationId, PurchaseItem item) {
		// The fields must be set before the confirm step, because confirmNotifications reads the
		// start id and notification id back through the getters.
		this.orderId = orderId;
		this.startId = startId;
		this.notificationId = notificationId;
		this.item = item;
		
		Logger.logMessage("AndroidMarket", "onPurchaseStateChange() itemId: " + item.getItemId() + " " + purchaseState);

		if (developerPayload == null) {
			Logger.logMessage("AndroidMarket", "BackgroundPurchaseObserver", item.getItemId() + " - " + purchaseState.toString());
		} else {
			Logger.logMessage("AndroidMarket", "BackgroundPurchaseObserver",
					item.getItemId() + " - " + purchaseState + "\n\t" + developerPayload);
		}

		// Only the PURCHASED state leads to a confirmation; every other state is just recorded and
		// logged.
		if (purchaseState == MarketTypes.PurchaseState.PURCHASED) {
			confirmNotifications(isRestartEnabled());
		}
	}


	protected abstract boolean isRestartEnabled();

	
	@Override
	public void onRestoreResponse(BillingService.RestoreResponse response, MarketTypes.RequestStatus requestStatus) {
		
	}

	
	@Override
	public void onPurchaseResponse(BillingService.PurchaseResponse response, MarketTypes.RequestStatus requestStatus) {
		
	}

	
	protected abstract BillingService getBillingService();

	
	/**
	 * When restart is false nothing is sent. Otherwise the service first gets the inherited
	 * context, then confirms using the start id and single notification id stored by the latest
	 * state change.
	 */
	private void confirmNotifications(boolean restart) {
		if (restart) {
			BillingService billingService = getBillingService();
			billingService.setContext(context);
			try {
				billingService.confirmNotifications(getStartId(), getNotificationIds());
			} catch (NullPointerException e) {
			}
		}
	}

	
	public int getStartId() {
		return startId;
	}


	public String[] getNotificationIds() {
		// Wraps the one stored notification id in a one-element array, as the confirm call takes
		// an array; it holds null if no state change has arrived yet.
		String[] notificationIds = {notificationId};
		return notificationIds;
	}
	
}

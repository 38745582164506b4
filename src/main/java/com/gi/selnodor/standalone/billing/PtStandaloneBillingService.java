package com.gi.selnodor.standalone.billing;

import com.gi.androidmarket.billing.market.BillingService;

/**
 * The billing service of the standalone books.
 */
public class PtStandaloneBillingService extends BillingService {

	public enum AppType {
		/**
		 * Its lowercased name starts the config name, e.g. selnodor_books_1.
		 */
		SELNODOR_BOOKS
	}
}

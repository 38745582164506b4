/*
 * Points the inherited transaction-restore screen at Home as the class it returns to.
 */
package com.selnodor.es.emma;

import com.gi.homecollection.HomeCollectionRestoreTransactions;

public class RestoreTransactions extends HomeCollectionRestoreTransactions {

	public static final String TAG = RestoreTransactions.class.getSimpleName();

	@Override
	protected Class<?> getHomeClass() {
		return Home.class;
	}
}

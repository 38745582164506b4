package com.gi.homecollection;

import com.gi.selnodor.standalone.billing.PtBaseRestoreTransactions;

/**
 * Restore screen of the home collection: it goes on to the home screen.
 */
public abstract class HomeCollectionRestoreTransactions extends PtBaseRestoreTransactions {

	/**
	 * null: the restore screen sets no layout of its own.
	 */
	@Override
	protected Integer getLayoutId() {
		return null;
	}

	@Override
	protected Class<?> getNextActivityClass() {
		return getHomeClass();
	}

	protected abstract Class<?> getHomeClass();
}

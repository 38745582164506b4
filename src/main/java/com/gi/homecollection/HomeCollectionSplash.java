package com.gi.homecollection;

import com.gi.selnodor.standalone.BaseSplash;
import com.gi.selnodor.standalone.billing.PtStandaloneBillingService;

import java.util.Locale;

/** Splash of a home-collection app: after the remote config it opens the home, or the restore first. */
public abstract class HomeCollectionSplash extends BaseSplash {

	protected abstract Class<?> getHomeClass();

	protected abstract PtStandaloneBillingService.AppType getAppType();

	protected abstract String getVersion();

	protected abstract Class<?> getRestoreTransactionsClass();

	@Override
	protected Class<?> getMainActivityClass() {
		return getHomeClass();
	}

	@Override
	protected Class<?> getRestoreActivityClass() {
		return getRestoreTransactionsClass();
	}

	@Override
	protected Integer getLayoutId() {
		return null;
	}

	/** The config is named by app type and version, e.g. selnodor_books_1. */
	@Override
	protected String getConfigName() {
		// Locale.US keeps the lowercasing the same on every device: SELNODOR_BOOKS with version 1
		// gives selnodor_books_1.
		return getAppType().name().toLowerCase(Locale.US) + "_" + getVersion();
	}
}

/*
 * Configures the inherited splash screen with Home as its home class, the books app type for the
 * billing service, version "1" and RestoreTransactions as the restore screen.
 */
package com.selnodor.es.emma;

import com.gi.homecollection.HomeCollectionSplash;
import com.gi.selnodor.standalone.billing.PtStandaloneBillingService;

public class Splash extends HomeCollectionSplash {
    public static final String TAG = Splash.class.getSimpleName();

    @Override
    protected Class<?> getHomeClass() {
        return Home.class;
    }

    @Override
    protected PtStandaloneBillingService.AppType getAppType() {
        return PtStandaloneBillingService.AppType.SELNODOR_BOOKS;
    }

    @Override
    protected String getVersion() {
        return "1";
    }

    @Override
    protected Class<?> getRestoreTransactionsClass() {
        return RestoreTransactions.class;
    }
}

package com.gi.homecollection.stores;

import com.gi.homecollection.HomeCollectionStandaloneInAppBilling;
import com.gi.touchybooksmotor.facade.TBMFacade;

/**
 * Google Play variant of a home-collection book with standalone in-app billing. The app names its
 * splash class, project id, device type and test mode; the rest is the same for every such book:
 * the book at the root of the assets, ads and "more apps" from the ads config, push that starts
 * the splash.
 */
public abstract class PTSIABHomeCollectionGoogle extends HomeCollectionStandaloneInAppBilling {

	protected abstract String getSplashClassName();

	protected abstract String getProjectId();

	protected abstract boolean isTestMode();

	@Override
	protected Store getStore() {
		return Store.GOOGLE;
	}

	@Override
	protected String getPublicationDir() {
		return getAssetsPrefix();
	}

	/** The store page of this app. */
	@Override
	protected String getDescriptionUrl() {
		// The package name also serves as the in-app id and the push app name.
		return "market://details?id=" + getPackageName();
	}

	/** The "more apps" link (url_more_apps) comes with the ads config. */
	@Override
	protected String getMoreAppsUrl() {
		return getAdsConfigUrl();
	}

	@Override
	public boolean isMoreAppsEnabled() {
		return true;
	}

	@Override
	protected String getConfigSuffix() {
		return "google";
	}

	@Override
	protected boolean areAdsEnabled() {
		return true;
	}

	@Override
	protected boolean isSlideshowEnabled() {
		return true;
	}

	@Override
	protected boolean isMultilanguage() {
		return false;
	}

	/** Sets the engine up again after a shutdown, before the scenes are read anew. */
	@Override
	protected void loadScenes() {
		// load.plist is read from the root of the assets, since getPublicationDir returns the
		// assets prefix; handler and activity are set before setUp.
		TBMFacade facade = TBMFacade.getInstance();
		facade.setCustomActionHandler(this);
		facade.setActivity(this);
		facade.setUp(this, getPublicationDir(), "load.plist", getDataSource());
	}

	@Override
	protected String getInAppId() {
		return getPackageName();
	}

	@Override
	protected boolean isPushEnabled() {
		return true;
	}

	@Override
	protected String getPushAppName() {
		return getPackageName();
	}

	@Override
	protected String getPushAppKey() {
		// Push key and push id are both the project id.
		return getProjectId();
	}

	@Override
	protected String getPushCategory() {
		// The push category is the config suffix, "google".
		return getConfigSuffix();
	}

	@Override
	protected String getPushAppId() {
		return getProjectId();
	}

	@Override
	protected int getPushIconId() {
		return getIconResId();
	}

	/** A push notification starts the app at its splash. */
	@Override
	protected Class<?> getPushActivityClass() {
		try {
			// A name with no class behind it gives null rather than an exception.
			return Class.forName(getSplashClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}

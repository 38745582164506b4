package com.gi.touchybooksmotor.facade;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.gi.touchybooksmotor.actors.NavigationScene;
import com.gi.touchybooksmotor.customactions.CustomActionHandler;
import com.gi.touchybooksmotor.factory.ActionFactory;
import com.gi.touchybooksmotor.factory.ActorFactory;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.factory.SceneFactory;
import com.gi.touchybooksmotor.managers.ActorSwitcher;
import com.gi.touchybooksmotor.managers.GISoundManager;
import com.gi.touchybooksmotor.managers.PageNavigator;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.gi.touchybooksmotor.settings.EbookInfo;
import com.gi.touchybooksmotor.settings.GameDefaults;
import com.gi.touchybooksmotor.settings.ResourceLocator;
import com.gi.touchybooksmotor.touch.InputTracker;
import com.gi.touchybooksmotor.touch.TouchState;
import com.gi.touchybooksmotor.views.ContentFrameLayout;
import com.gi.androidutilities.utils.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.Cocos2D;
import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.GLResourceHelper;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.BufferProvider;
import org.cocos2d.utils.CCFormatter;
import org.cocos2d.utils.PlistParser;
import org.cocos2d.utils.javolution.MathLib;
import org.cocos2d.utils.javolution.TextBuilder;

/**
 * Process-wide engine entry point. Its state lives in one lazily created instance that shutdown
 * clears.
 */
public class TBMFacade implements FacadeTypes {
	private static TBMFacade instance;
	/** application context **/
	private Context context;

	private String bundlePath = null;
	private String plistName;
	/** source of the ebook data */
	private DataSource dataSource;
	/** engine configuration */
	private HashMap<String, Object> config;
	private CustomActionHandler customActionHandler;
	/** main intent activity */
	private Activity activity;
	/** name of the target system */
	private String systemName = null;
	/** has the engine been started? */
	private Boolean started = false;
	/** is the engine paused? */
	private Boolean paused = false;
	/** has the layout been laid out? */
	private Boolean layoutReady = false;
	/** is this a demo or a full version? */
	private boolean demoMode = false;
	private Boolean soundEnabled = false;

	/** engine layout */
	private ContentFrameLayout layout;

	/**
	 * Lazy creation without synchronization, so calls are expected from a single thread.
	 */
	public static TBMFacade getInstance() {
		if (instance == null) {
			instance = new TBMFacade();
		}

		return instance;
	}

	/**
	 * Initializes the engine with an ebook.
	 * 
	 * @param context
	 *            the application context
	 * @param bundlePath
	 *            name of the folder where the ebook is kept
	 * @param plistName
	 *            name of the plist file of the ebook
	 * @param systemName
	 *            name of the target system
	 * @param ebookInfo
	 *            more information about the ebook
	 * @param data
	 *            ereader settings
	 * @param dataSource
	 *            the source of the media data (assets, external storage or resources)
	 * @param isDemo
	 *            is this a demo or a full version?
	 * @return the engine configuration
	 * @throws IOException
	 */
	public HashMap<String, Object> load(Context context, String bundlePath, String plistName, String systemName, HashMap<String, Object> ebookInfo,
			HashMap<String, Object> data, DataSource dataSource, Boolean isDemo) throws IOException {

		// assign vars
		this.context = context;
		this.dataSource = dataSource;
		this.plistName = plistName;
		this.bundlePath = bundlePath;
		demoMode = isDemo;
		this.systemName = systemName;
		// Runs after bundlePath and dataSource are set, because the resource locator is configured
		// from them.
		getInstance().initResources();

		// get configuration from ereader plist file
		if (data == null || (config != null && !config.equals(data))) {
			// the configuration has changed
			config = null;
		}
		if (data != null) {
			// By this point config is either null or equal to data, so a repeated identical data
			// map is cloned without rereading the plist. New data is merged over the plist, with
			// data winning on duplicate keys.
			if (config != null && config.equals(data)) {
				// use data dict
				config = (HashMap<String, Object>) data.clone();
			} else {
				config = loadPlist(this.plistName, dataSource);
				config.putAll(data);
			}
		} else if (config == null) {
			config = loadPlist(this.plistName, dataSource);
		}

		// get ebook information
		if (ebookInfo == null) {
			// A missing or unreadable metadata.plist is only logged; the ebook info then falls
			// back to the legacy fields in config.
			try {
				ebookInfo = loadPlist("metadata.plist", dataSource);
			} catch (Exception fnfe) {
				// file not found
				Log.w(getClass().getSimpleName(), "metadata.plist no existe");
			}
		}
		if (ebookInfo != null) {
			EbookInfo.getInstance().load(ebookInfo);

		} else {
			EbookInfo.getInstance().loadLegacy(config);
		}

		// get designed display size (if any)
		String designSize = (String) config.get("coordinateSystem");
		Object displaySize = config.get("displaySize");
		// displaySize overrides coordinateSystem and must look like "1024,768"; any other
		// component count skips registration, and a non-numeric part throws NumberFormatException.
		if (displaySize != null) {
			designSize = (String) displaySize;
			String[] designSizeComponents = designSize.split(",");
			if (designSizeComponents.length == 2) {
				CGSize ebookSize = CGSize.make(Float.parseFloat(designSizeComponents[0]), Float.parseFloat(designSizeComponents[1]));
				ScreenScaler.getInstance().registerDesignSize(designSize, ebookSize);
			}
		}
		// set display size
		ScreenScaler.getInstance().setResolution(systemName, designSize);

		// Callers get a shallow copy, so replacing keys in it does not affect the engine's config.
		return (HashMap<String, Object>) config.clone();
	}

	/**
	 * Creates a FrameLayout for rendering purposes.
	 * 
	 * @param ctx
	 *            the application context
	 * @return the FrameLayout
	 */
	public ContentFrameLayout createLayout(Context ctx) {
		assert systemName != null : "system can't be nil";
		assert bundlePath != null : "path can't be nil";

		ContentFrameLayout newLayout = null;
		// The layout is created once and reused, so later calls return the same view even with a
		// new context. layoutReady flips to true after the first layout pass.
		if (layout == null) {
			newLayout = new ContentFrameLayout(ctx) {
				@Override
				protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
					super.onLayout(changed, left, top, right, bottom);
					layoutReady = true;
				}
			};
		}
		context = ctx;

		if (newLayout != null) {
			layout = newLayout;
		} else {
			newLayout = layout;
		}

		return newLayout;
	}

	/**
	 * Reboots the engine.
	 * 
	 * @throws IOException
	 * 
	 */
	public void restart() throws IOException {
		// A restart always applies landscape orientation before starting the engine.
		Configuration config = new Configuration();
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		onConfigurationChanged(config);
	}

	/**
	 * Reboots the engine with a new configuration.
	 * 
	 * @param configuration
	 *            the new configuration
	 * @throws IOException
	 */
	public void onConfigurationChanged(Configuration configuration) throws IOException {
		applyConfiguration(configuration);

		startEngine();

	}

	/**
	 * Applies the initial settings to the engine.
	 * 
	 * @param configuration
	 *            the new configuration
	 */
	public void applyConfiguration(Configuration configuration) {
		DirectorManager.getInstance().applyOrientation(configuration);
	}

	/**
	 * Pauses the engine.
	 */
	public void pause() {
		DirectorManager.getInstance().pauseAll();
		paused = true;
	}

	/**
	 * Resume the engine.
	 */
	public void resume() {
		DirectorManager.getInstance().resumeAll();
		paused = false;
	}

	/**
	 * Gets the current page index.
	 * 
	 * @return the current page index, or null if the manager does not navigate pages
	 */
	public Integer getCurrentPageIndex() {
		// The page methods below go through PageNavigator; if the current manager is not one, the
		// setters do nothing and the getters return null.
		return ResourceLocator.manager instanceof PageNavigator ? ((PageNavigator) ResourceLocator.manager).getCurrentPageIndex() : null;
	}

	/**
	 * Goes to the page with the given index.
	 * 
	 * @param pageIndex
	 *            the new page index
	 */
	public void setCurrentPageIndex(Integer pageIndex) {
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).goToPageIndex(pageIndex, null, 0.5f);
		}
	}

	/**
	 * Goes to the previous page.
	 */
	public void previousPage() {
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).previousPage(null, 0.5f);
		}
	}

	/**
	 * Goes to the next page.
	 */
	public void nextPage() {
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).nextPage(null, 0.5f);
		}
	}

	/**
	 * Gets the name of the current page.
	 */
	public String getCurrentPageName() {
		// Unlike the other page methods this has no type check, so it throws NullPointerException
		// if the manager is unset.
		return ResourceLocator.manager.getCurrentName();
	}

	/**
	 * Goes to the page with the given name.
	 */
	public void goToPage(String pageName) {
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).goToPage(pageName, null, 0.5f);
		}
	}

	/** Gets the list of page names. */
	public List<String> getPageNames() {

		return ResourceLocator.manager instanceof PageNavigator ? ((PageNavigator) ResourceLocator.manager).getPageNames() : null;
	}

	/** Enables/disables the sound effects. */
	public void setSoundEffectsEnabled(Boolean enabled) {
		GISoundManager.sharedSoundManager().enableSoundsEffects(enabled);
	}

	/** Returns if sound effects are enabled. */
	public Boolean isSoundEffectsEnabled() {
		return GISoundManager.sharedSoundManager().isFxEnabled();
	}

	/** Sets the list of resource folders of the given type. */
	public void setResourceDirs(List<String> resources, ResourceType type) {
		ResourceLocator.getInstance().setResourceDirs(resources, type);
	}

	/**
	 * Shuts the engine down.
	 */
	public void shutdown() {
		// free memory
		paused = false;
		started = false;
		DirectorManager.getInstance().purgeSpriteFrames();
		if (config != null) {
			config.clear();
			config = null;
		}
		ResourceLocator.reset();
		SceneManager.reset();
		DirectorManager.end();
		SceneLoader.reset();
		ScreenScaler.resetInstance();
		InputTracker.resetInstance();
		ActionFactory.resetInstance();
		ActorFactory.resetInstance();
		NodeFactory.resetInstance();
		SceneFactory.resetInstance();
		InputTracker.resetInstance();
		TouchState.clear();
		NavigationScene.resetButtonImages();
		SceneLoader.reset();

		GISoundManager.end();
		ActorSwitcher.resetInstance();

		CCDirector.destroy();
		CCActionManager.destroy();
		CCKeyDispatcher.destroy();
		CCTouchDispatcher.destroy();
		CCSprite.destroy();
		GLResourceHelper.destroy();
		PoolHolder.destroy();
		CGPoint.destroy();
		CGRect.destroy();
		MathLib.destroy();
		TextBuilder.destroy();
		BufferProvider.destroy();
		CCFormatter.destroy();
		PlistParser.destroy();
		Cocos2D.destroy();
		CCScheduler.purgeSharedScheduler();
		instance = null;

		this.activity = null;
	}

	/**
	 * Purges the cached sprite frames.
	 */
	public void purgeSpriteFrames() {
		// free memory
		DirectorManager.getInstance().purgeSpriteFrames();
	}

	/**
	 * Start the engine if needed.<br>
	 * Resumes the engine if paused. <p>
	 * 
	 * Requires a view be set before calling start.
	 * @throws IOException 
	 */
	public void startEngine() throws IOException {
		// start
		if (!started) {
			// If config was cleared, it is reloaded from the plist, so plistName and dataSource
			// must already be set.
			if (config == null) {
				config = loadPlist(plistName, dataSource);
			}
			started = true;
			Log.i(TBMFacade.class.getSimpleName(), "Engine version " + GameDefaults.version);
			Log.i(TBMFacade.class.getSimpleName(), "Engine alias " + GameDefaults.codename);
			DirectorManager director = DirectorManager.getInstance();
			// attachToView uses the layout from createLayout, which must therefore run first.
			director.attachToView(layout);
			director.setSoundEnabled(this.soundEnabled);
			SceneLoader sceneBootStrap = SceneLoader.getInstance();
			// A manager set earlier is kept; SceneManager is only the default.
			if (ResourceLocator.manager == null) {
				ResourceLocator.manager = SceneManager.getInstance();
			}
			sceneBootStrap.setData(config);

			ResourceLocator.manager.init(config);
		} else if (paused) {
			resume();
		}
	}

	// SYSTEM SETTINGS
	/**
	 * Sets the engine initial settings separated from initialization.
	 */
	public void  setUp(Context context, String bundlePath, String plistName, DataSource dataSource) {
		// These assignments go to the singleton, not to this, in case they are called on a stale
		// reference.
		getInstance().context = context;
		getInstance().bundlePath = bundlePath;
		getInstance().plistName = plistName;
		getInstance().dataSource = dataSource;
		getInstance().initResources();
	}

	public Boolean checkVersion(HashMap<String, Object> config) throws IOException {
		Boolean isVersionCompatible = true;
		setConfig(config);
		// Check the version
		String version = GameDefaults.version;
		// Builder-made books are compared against engineVersion instead of version.
		Object fromBuilder = getConfig().get("fromBuilder");
		if (fromBuilder != null && (Boolean) fromBuilder) {
			version = GameDefaults.engineVersion;
		}
		isVersionCompatible = isVersionCompatible(version);
		return isVersionCompatible;
	}

	private static Boolean isVersionCompatible(String version) {

		// A config without motorVersion leads to a NullPointerException in compareVersions.
		String motorVersion = (String) getInstance().getConfig().get("motorVersion");
		return compareVersions(version, motorVersion);

	}

	/**
	 * Returns true when ebookVersion is at least motorVersion, comparing only the major and minor
	 * parts. Example: 2.1 against 2.0.9 is true and 1.9 against 2.0 is false. Non-numeric parts
	 * throw NumberFormatException.
	 */
	public static Boolean compareVersions(String ebookVersion, String motorVersion) {

		Boolean result = true;

		List<String> ebookVersionComponents = new ArrayList<String>(Arrays.asList(ebookVersion.split("\\.")));

		List<String> motorVersionComponents = new ArrayList<String>(Arrays.asList(motorVersion.split("\\.")));

		while (ebookVersionComponents.size() < 3) {
			ebookVersionComponents.add("0");
		}
		while (motorVersionComponents.size() < 3) {
			motorVersionComponents.add("0");
		}

		// Only the first two components are compared, so a patch level never affects the result.
		for (int i = 0; i < 2; i++) {
			Integer ebookVersionInt = Integer.parseInt(ebookVersionComponents.get(i));
			Integer motorVersionInt = Integer.parseInt(motorVersionComponents.get(i));
			result = ebookVersionInt >= motorVersionInt;
			// a higher component decides, the lower ones are not compared
			if (!result || ebookVersionInt > motorVersionInt) {
				break;
			}
		}
		return result;
	}

	/**
	 * Store the data needed to locate the book assets.
	 */
	protected void initResources() {
		// Assets are read relative to a prefix; the other sources use a root directory under
		// external storage.
		if (dataSource == DataSource.In_assets) {
			ResourceLocator.getInstance().setAssetsPrefix(bundlePath);
		} else {
			ResourceLocator.getInstance().setEbookRootDir(bundlePath);
		}
	}

	protected void setConfig(HashMap<String, Object> data) throws IOException {
		// get configuration from ereader plist file
		if (data == null || (config != null && !config.equals(data))) {
			// the configuration has changed
			config = null;
		}
		if (data != null) {
			// use data dict
			this.config = (HashMap<String, Object>) data.clone();
		} else if (config == null) {
			config = loadPlist(plistName, dataSource);
		}
	}

	/**
	 * Loads a plist file from a specific data source.<br>
	 * If it is not found, then it is searched in the resources' directory.
	 * 
	 * @param fileName
	 *            the name of the plist file
	 * @param dataSource
	 *            if the file is located in the assets directory, on external storage or in the resources
	 * @return the plist file
	 * @throws IOException
	 */
	public HashMap<String, Object> loadPlist(String fileName, DataSource dataSource) throws IOException {
		HashMap<String, Object> result = null;
		InputStream is = null;

		try {
			is = openStream(fileName, dataSource);
		} catch (IOException e) {
			is = openStream(fileName.replace(".plist", ".mp3"), dataSource);
		}
		if (is != null) {
			try {
				result = PlistParser.parse(is);
			} finally {
				is.close();
			}
		}

		return result;
	}

	/**
	 * Opens a file from the given data source, falling back to the raw resources.
	 */
	private InputStream openStream(String fileName, DataSource dataSource) throws IOException {
		InputStream is = null;

		switch (dataSource) {
		// A failure in assets or external storage falls back to the raw resources, and the first
		// error is rethrown only if no raw resource exists.
		case In_assets:
			try {
				is = openAssetStream(fileName);
			} catch (IOException e1) {
				is = openRawStream(fileName);
				if (is == null) {
					throw e1;
				}
			}
			break;
		case In_external_storage:
			try {
				is = openExternalStream(fileName);
			} catch (IOException e1) {
				is = openRawStream(fileName);
				if (is == null) {
					throw e1;
				}
			}
			break;
		case In_resources:
			try {
				is = openRawStream(fileName);
			} catch (IOException e1) {
				throw e1;
			}
			break;
		}

		return is;
	}

	private InputStream openAssetStream(String fileName) throws IOException {
		// The prefix is concatenated directly, so it must end with a separator.
		return this.context.getAssets().open(new StringBuilder(String.valueOf(ResourceLocator.getInstance().getAssetsPrefix())).append(fileName).toString());
	}

	private InputStream openExternalStream(String fileName) throws IOException {
		String dataPath = new StringBuilder(String.valueOf(ResourceLocator.getInstance().getEbookRootDir())).append(fileName).toString();
		Logger.log(this.getClass().getSimpleName(), "DATA PATH: " + dataPath);
		File base = Environment.getExternalStorageDirectory();
		File path = new File(base, dataPath);
		return new BufferedInputStream(new FileInputStream(path));
	}

	private InputStream openRawStream(String fileName) throws IOException {
		InputStream is = null;

		String[] components = fileName.split("\\.");
		// Everything after the first dot is ignored, and a missing resource yields null instead of
		// an exception.
		int resourceId = this.context.getResources().getIdentifier(components[0], "raw", this.context.getPackageName());
		if (resourceId != 0) {
			is = this.context.getResources().openRawResource(resourceId);
		}

		return is;
	}

	// GETTERS

	/**
	 * Gets the handler of the custom actions.
	 */
	public CustomActionHandler getCustomActionHandler() {
		return customActionHandler;
	}

	/**
	 * Sets the handler of the custom actions.
	 * 
	 * @see #getCustomActionHandler()
	 */
	public void setCustomActionHandler(CustomActionHandler handler) {
		customActionHandler = handler;
	}

	/**
	 * Retrieves if the renderer layout is ready.
	 */
	public Boolean getLayoutReady() {
		return layoutReady;
	}

	/**
	 * Retrieves the renderer layout.
	 */
	public ContentFrameLayout getLayout() {
		return layout;
	}

	/**
	 * Retrieves the publication mode. (Demo/Full)
	 */
	public boolean isDemoMode() {
		return this.demoMode;
	}

	/**
	 * Returns the system config dict.
	 */
	public HashMap<String, Object> getConfig() {
		return config;
	}

	/**
	 * Returns the actual data source. (Assets/External storage/Resources)
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @param activity the activity to set
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}

/*
 * Hosts a picture book rendered by the TBMFacade engine inside an Android activity and wires
 * splash, exit dialogs, menus, ads and push around it. onCreate installs the engine layout, covers
 * it with a splash dialog and starts BookLoadTask, which sets up the facade, loads and merges the
 * book's plists in the background, then decorates the engine surface and fades the splash out. The
 * end of that fade dismisses the splash and starts AdsConfigTask, which loads the ad config,
 * registers push and adds a banner. Pausing and resuming the engine depend on the shared paused
 * and exiting flags and on whether the exit dialogs are still showing. Subclasses supply store,
 * publication, push and ad settings through the abstract methods.
 */
package com.tb.touchybooksstandalone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.gi.adslibrary.AdManager2;
import com.gi.adslibrary.publicity.PublicityConfig;
import com.gi.androidutilities.net.download.JsonDownloader;
import com.gi.androidutilities.utils.bitmap.BitmapLoader;
import com.gi.androidutilities.utils.device.DeviceUtils;
import com.gi.androidutilities.utils.log.Logger;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.androidutilitiesretro.dialog.util.ButtonBinding;
import com.gi.androidutilitiesretro.dialog.util.DialogCallback;
import com.gi.touchyBooks.menu.MenuButton;
import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.customactions.CustomActionHandler;
import com.gi.touchybooksmotor.views.ContentFrameLayout;
import com.tb.touchybooksstandalone.config.PushConfig;
import com.tb.touchybooksstandalone.display.FrameDecorator;
import com.tb.touchybooksstandalone.display.NodeScreenshot;
import com.tb.touchybooksstandalone.multilang.PTSMultilangBookMenu;
import com.tb.touchybooksstandalone.push.PushRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;
import org.json.JSONObject;

/**
 * Implements CustomActionHandler so that the engine hands custom actions to performAction; the
 * activity registers itself with the facade in onCreate and again in the background load.
 */
public abstract class PTBaseAppDelegate extends CustomFragmentActivity implements CustomActionHandler {
	
	/**
	 * Each of the three dialog fields captures the superclass's currentDialog right after the
	 * matching show call, so the show call must come first.
	 */
	private DialogFragment splashDialog;
	/**
	 * resumeIfAllowed treats this and slideDialog as closed once they are null or their
	 * getDialog() returns null.
	 */
	private DialogFragment scaleDialog;
	private DialogFragment slideDialog;
	/**
	 * Set once the user confirms exit; while it is true, onPause, pauseGame and pauseWindowFocus
	 * leave the engine running and paused untouched.
	 */
	protected boolean exiting = false;
	private MenuButton menuButton;
	protected ContentFrameLayout contentLayout;
	/** The layout over the engine view that overlays (promotions) are added to: the content layout. */
	protected ViewGroup mainLayout;
	/** The app's settings from the remote config, set by applyRemoteConfig. */
	protected JSONObject settings;

	public enum Store {
		GOOGLE, AMAZON, NOOK, SAMSUNG, OTHERS;
	}
	
	/**
	 * Reference time for BookLoadTask's layout wait, which gives up 10000 ms after this moment,
	 * not after the task starts.
	 */
	private long startTime;

	/**
	 * Static, and written from MoreAppsThread's background thread; it stays null until a fetch
	 * succeeds, and the More apps button then falls back to getDescriptionUrl.
	 */
	public static String moreAppsUrl;

	/**
	 * Starts true, so no focus event can resume the engine until resumeWindowFocus or
	 * onFocusChanged(true) clears it.
	 */
	private boolean paused = true;
	
	/**
	 * Decoded once and reused by every splash dialog until it is recycled, which happens when the
	 * first splash is dismissed after its fade.
	 */
	private Bitmap splashBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Any exception during setup ends in the subclass's finishActivity rather than leaving a
		// half-built activity.
		try {
			context = this;
			Logger.log("Standalone", "***************************INICIO  ONCREATE");
			super.onCreate(savedInstanceState);
			// Both fields start as the same engine layout; BookLoadTask later replaces
			// contentLayout with facade.getLayout() but leaves mainLayout as it is.
			this.mainLayout = this.contentLayout = TBMFacade.getInstance().createLayout(this);
			setContentView(this.contentLayout);
			// splash
			onDialogEvent(2);
			this.startTime = Calendar.getInstance().getTimeInMillis();

			TBMFacade facade = TBMFacade.getInstance();

			// The action handler and activity are given to the facade before loadBook starts the
			// background task that sets the facade up.
			facade.setCustomActionHandler(this);
			facade.setActivity(this);

			loadBook();
			
			Logger.log("Standalone", "**************************FIN ONCREATE");
			
			// The More apps URL is fetched on its own thread, in parallel with the book load.
			checkMoreApps();
			onAppStart();

		} catch (Exception e) {
			finishActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Screens are kept on for every store except SAMSUNG and NOOK.
		if (getStore() != Store.SAMSUNG && getStore() != Store.NOOK) {
			setKeepScreenOn(true);
		}

		// Clears paused and goes through onWindowFocusChanged(true), so the engine resumes only if
		// its layout is ready and neither exit dialog is showing.
		resumeWindowFocus();

		if (menuButton != null) {
			menuButton.resetListeners();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseWindowFocus();
		// During exit the engine is left alone because the activity is already finishing.
		if (!exiting) {
			TBMFacade.getInstance().pause();
			paused = true;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Engine sprite frames are purged first, then the subclass frees its own memory.
		TBMFacade.getInstance().purgeSpriteFrames();
		freeMemory();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		resumeIfAllowed(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only Back returns true, which stops the default back handling from closing the activity
		// so the exit dialog can decide; Menu and the D-pad keys return false.
		boolean ok = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (menuButton != null) {
				menuButton.openPublication();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// exit confirmation
			onDialogEvent(0);
			ok = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			TBMFacade.getInstance().nextPage();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			TBMFacade.getInstance().previousPage();
			break;
		default:
			break;
		}
		return ok;
	}

	@Override
	public boolean onDialogEvent(int event) {
		boolean ok = true;
		Animation anim;
		List<ButtonBinding> buttons;

		switch (event) {
		case 0:
			// exit confirmation
			TBMFacade.getInstance().pause();
			// Grows the dialog from nothing to full size around its centre over 350 ms.
			anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(350);
			buttons = new ArrayList<ButtonBinding>();
			buttons.add(new ButtonBinding(R.id.buttonYes, new DialogClickListener()));
			buttons.add(new ButtonBinding(R.id.buttonNo, new DialogClickListener()));
			showListDialog(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, R.id.dialogContent, anim, buttons, R.layout.ad_alert);
			scaleDialog = currentDialog;
			break;
		case 1:
			// full screen exit dialog with more apps
			TBMFacade.getInstance().pause();
			// Slides the panel up from one full height below to its place over 250 ms;
			// dismissSlideDialog plays the reverse.
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			anim.setDuration(250);
			buttons = new ArrayList<ButtonBinding>();
			buttons.add(new ButtonBinding(R.id.buttonMoreApps, new MoreAppsClickListener()));
			buttons.add(new ButtonBinding(R.id.buttonNoGracies, new MoreAppsClickListener()));
			showListDialog(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, R.id.alertFullScreen, anim, buttons, R.layout.ad_alert_full,
					new DialogCallback(new DialogShowListener()));
			slideDialog = currentDialog;
			break;
		case 2:
			// splash
			try {
				showSplashDialog(null);
			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError while decoding the splash ends the process with status 1.
				System.exit(1);
			}
			break;
		case 4:
			// splash while scenes load
			showSplashDialog(new ShowListener(this));
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}

	/**
	 * Builds a full-screen FIT_XY image over a translucent dialog; the splashSpriteImage id is how
	 * BookLoadTask later finds the image to fade it out.
	 */
	protected void showSplashDialog(OnShowListener listener) {
		ImageView image = new ImageView(this);
		image.setId(R.id.splashSpriteImage);
		image.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		if (this.splashBitmap == null || this.splashBitmap.isRecycled()) {
			this.splashBitmap = BitmapLoader.decodeResource(getResources(), getSplashImageId(), this);
		}
		image.setImageBitmap(this.splashBitmap);
		image.setScaleType(ScaleType.FIT_XY);

		showViewDialog(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, null, image, new DialogCallback(listener));
		this.splashDialog = currentDialog;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// For request 99: RESULT_OK jumps to the goToSceneIndex extra, and a missing extra yields
		// -1 so nothing happens; result 2 finishes the activity; a cancel shows an interstitial if
		// isInterstitialOnResultEnabled allows it.
		case 99:
			switch (resultCode) {
			case RESULT_OK:
				int goToSceneIndex = data.getIntExtra("goToSceneIndex", -1);
				if (goToSceneIndex >= 0) {
					TBMFacade.getInstance().setCurrentPageIndex(Integer.valueOf(goToSceneIndex));
				}
				break;
			case 2:
				finishActivity();
				break;
			case RESULT_CANCELED:
				AdManager2.getInstance().showInterstitial(this, isInterstitialOnResultEnabled());
				break;
			}
			break;
		}
	}

	@Override
	public void performAction(String action, List<Object> arrayParams) {
		// Actions match case-insensitively in two chains: the first opens the description URL or
		// saves a capture, the second finishes the activity or changes the language.
		if (action.equalsIgnoreCase("exit_and_show_description")) {
			NodeScreenshot.openUrl(this, getDescriptionUrl());
		} else if (action.equalsIgnoreCase("saveToDisk")) {
			 // The display size stands in for a scene that reports no size; the image is saved
			 // under the node's name. saveToDisk requires a String as the first parameter. Any
			 // other type throws ClassCastException here.
			 NodeScreenshot.captureNodeImage(this, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, (String) arrayParams.get(0),
				 (String) arrayParams.get(0));
		}

		// Finishing happens only after the description URL has already been opened by the first
		// chain.
		if (action.equalsIgnoreCase("exit_and_show_description")) {
			finishActivity();
		} else if (action.equalsIgnoreCase("change_language") && arrayParams != null && arrayParams.size() > 0) {
			try {
				String lang = (String) arrayParams.get(0);
				PTSMultilangBookMenu.changeLanguage(getAssets(), lang);
			} catch (ClassCastException e) {
			}
		}
	}

	private void loadBook() {
		// Runs asynchronously, so onCreate returns while the book is still loading behind the
		// splash.
		new BookLoadTask(this).execute();
	}

	/**
	 * Defaults a subclass may override: lock view shown, start view hidden, banner at bottom
	 * centre, full (non-demo) version.
	 */
	protected boolean hasLockView() {
		return true;
	}

	protected boolean hasStartView() {
		return false;
	}
	
	protected int getAdGravity() {
		return Gravity.CENTER | Gravity.BOTTOM;
	}

	protected boolean isDemoVersion() {
		return false;
	}

	// Clase para cargar un libro en background

	protected class BookLoadTask extends AsyncTask<Void, Void, Void> {

		private Context appContext;
		private Boolean loaded;
		private HashMap<String, Object> metadata;
		private HashMap<String, Object> mainPlist;

		public BookLoadTask(Context context) {
			appContext = context;
			loaded = false;
			metadata = null;
			mainPlist = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The onBookLoadStart hook runs on the UI thread before any background work.
			onBookLoadStart();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {				
				TBMFacade facade = TBMFacade.getInstance();
				// setUp runs first; loadPlists and the version check below then read through the
				// same facade.
				facade.setUp(PTBaseAppDelegate.this, getPublicationDir(), "load.plist", getDataSource());
				loadPlists(getDataSource());
				// A missing main plist or a failed version check leaves loaded false, so
				// onPostExecute exits the app.
				if (mainPlist != null && facade.checkVersion(mainPlist)) {

					String deviceName = getMenuVariant();
					// Rewrites the scenes and games maps of mainPlist in place before facade.load
					// receives it.
					mergeMenuConfig();

					facade.setCustomActionHandler(PTBaseAppDelegate.this);

					HashMap<String, Object> config = facade.load(appContext,
							getPublicationDir(), "load.plist", deviceName, metadata, mainPlist,
							getDataSource(), isDemoVersion());

					String configFilePath = getPublicationDir() + "/"
							+ "load.plist";

					assert config != null : "Ebook file " + configFilePath + " not found";

					

					if (isMultilanguage()) {
						PTSMultilangBookMenu
								.setDefaultPublicationLanguage(getAssets());
					}
					// Polls every 100 ms until the layout is ready or 10 s have passed since
					// startTime; with onCreate at 0 ms and loading done at 3000 ms, it waits at
					// most 7000 ms more. loaded becomes true either way.
					long actualTime = Calendar.getInstance().getTimeInMillis();
					while (!TBMFacade.getInstance().getLayoutReady()
							&& actualTime < startTime + 10000) {
						actualTime = Calendar.getInstance().getTimeInMillis();
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					loaded = true;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (loaded) {
				try {
					// contentLayout is read from the facade again after restart, so the borders,
					// buttons and later ad views go onto that layout.
					TBMFacade.getInstance().restart();
				} catch (IOException e) {
					e.printStackTrace();
				}

				contentLayout = TBMFacade.getInstance().getLayout();

				// Decoration happens only when the layout holds exactly one child, taken to be the
				// engine surface; its layout-param size is passed to the border decorator.
				if (contentLayout != null && contentLayout.getChildCount() == 1) {
					final CCGLSurfaceView childView = (CCGLSurfaceView) contentLayout.getChildAt(0);
					CGSize surfaceSize = CGSize.make(childView.getLayoutParams().width,
							childView.getLayoutParams().height);

					FrameDecorator.addBorders(PTBaseAppDelegate.this, contentLayout, surfaceSize);
					addHomeButton(contentLayout);

					setupMenuButtons(contentLayout, isDemoVersion());
				}

				// The fade's end dismisses the splash, recycles its bitmap and starts the ads
				// config.
				fadeOutView(splashDialog.getDialog().findViewById(R.id.splashSpriteImage));
			} else {
				// Without a loaded book the process ends through System.exit(0).
				exitApp();
			}
		}

		/**
		 * Obtiene qué variante del menú debe utilizarse en función de si tiene
		 * o no un menú personalizado con el builder y el tipo de dispositivo
		 * utilizado (iPhone, iPad, etc...)
		 */
		private String getMenuVariant() {
			// The result is the device type, except "fromBuilder" for an iPhone whose config has
			// fromBuilder true; an iPad with fromBuilder true stays "iPad", and a non-Boolean
			// value is ignored.
			String deviceName = getDeviceType();
			Object configObj = TBMFacade.getInstance().getConfig().get("fromBuilder");
			if (configObj != null) {
				try {
					boolean builderConfig = (Boolean) configObj;
					if (getDeviceType().equals("iPhone")
							&& builderConfig) {
						deviceName = "fromBuilder";
					}
				} catch (ClassCastException e) {
				}
			}
			return deviceName;
		}

		/**
		 * Demos try demo_load.plist first and fall back to the full load.plist with a buy-demo
		 * scene added; full versions load load.plist, whose IOException propagates. For both,
		 * metadata.plist is optional.
		 */
		private void loadPlists(DataSource dataSource) throws IOException {
			TBMFacade facade = TBMFacade.getInstance();
			if (isDemoVersion()) {
				try {
					mainPlist = facade.loadPlist("demo_load.plist", dataSource);
				} catch (IOException e) {
				}
				try {
					metadata = facade.loadPlist("metadata.plist", dataSource);
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "MetadataFile no existe o da algún error en la lectura");
				}
				
				if (this.metadata != null) {
					// Demos always have hasGames forced to false, so removeDisabledSprites later
					// strips the games sprites from the main menu.
					HashMap<String, Object> features = (HashMap<String, Object>) metadata.get("features");
					Boolean hasGames = (Boolean)features.get("hasGames");
					if (hasGames != null && hasGames) {
						features.put("hasGames", false);
					}
				}
				
				if(mainPlist != null) {
					HashMap<String, Object> planearEscenas = (HashMap<String, Object>) mainPlist.get("scenes");
				}

				if (mainPlist == null) {
					mainPlist = facade.loadPlist("load.plist", dataSource);
					HashMap<String, Object> buyDemoPlist = null;
					HashMap<String, Object> buyDemoScene = null;
					// The buy-demo scene comes from the ads or no-ads raw plist, depending on
					// areAdsEnabled, and is read from that plist's s01_buy_demo key;
					// try-with-resources closes each stream.
					if (areAdsEnabled()) {
						try (InputStream in = appContext.getResources().openRawResource(R.raw.buy_demo_ads)) {
							buyDemoPlist = PlistParser.parse(in);
						}
						buyDemoScene = (HashMap<String, Object>)buyDemoPlist.get("s01_buy_demo");
					} else {
						try (InputStream in = appContext.getResources().openRawResource(R.raw.buy_demo)) {
							buyDemoPlist = PlistParser.parse(in);
						}
						buyDemoScene = (HashMap<String, Object>)buyDemoPlist.get("s01_buy_demo");
					}
					
					HashMap<String, Object> scenes = (HashMap<String, Object>)mainPlist.get("scenes");
					// The scene is stored under the same s01_buy_demo key in the main plist's
					// scenes.
					scenes.put("s01_buy_demo", buyDemoScene);
				}
			} else {
				// Both plists are read through the facade from the subclass's data source.
				mainPlist = facade.loadPlist("load.plist", dataSource);
				try {
					metadata = facade.loadPlist("metadata.plist", dataSource);
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), "MetadataFile no existe o da algún error en la lectura");
				}
			}
		}

		private void mergeMenuConfig() throws IOException {
			TBMFacade facade = TBMFacade.getInstance();
			String motorVersion = (String) mainPlist.get("motorVersion");
			// Merging runs only when motorVersion is absent or compareVersions returns true, and
			// it needs both metadata and the main plist.
			if (motorVersion == null
					|| facade.compareVersions(motorVersion, "1.10")) {
				if (metadata != null && mainPlist != null) {
					HashMap<String, Object> mainPlistScenes = (HashMap<String, Object>) mainPlist
							.get("scenes");
					HashMap<String, Object> mainPlistGames = (HashMap<String, Object>) mainPlist
							.get("games");
					HashMap<String, Object> publicationMenu = loadPublicationMenu();
					
					HashMap<String, Object> menuPlistScenes = (HashMap<String, Object>) publicationMenu
							.get("scenes");
					// The TreeMap sorts scene keys, so element 0 is the lowest key; for keys s02
					// and s01 it is s01.
					TreeMap<String, Object> mainPlistScenesTree = new TreeMap<String, Object>(
							mainPlistScenes);
					String[] mainPlistScenesArray = mainPlistScenesTree
							.keySet()
							.toArray(
									new String[mainPlistScenesTree.keySet()
											.size()]);

					String menuToAdd = (String) metadata
							.get("mainMenuTemplate");
					String playModeSelection = (String) metadata
							.get("playModeSelectionScene");

					if (menuToAdd != null) {
						// With no playModeSelectionScene, or an empty one, the menu replaces the
						// first sorted scene; otherwise it replaces the scene that key names.
						String groupId = (playModeSelection == null || playModeSelection
								.equals("")) ? mainPlistScenesArray[0]
								: playModeSelection;

						HashMap<String, Object> menuToAddScene = (HashMap<String, Object>) menuPlistScenes
								.get(menuToAdd);
						removeDisabledSprites(menuToAddScene);
						// put overwrites the book scene at groupId with the menu template scene.
						mainPlistScenes.put(groupId, menuToAddScene);
						mainPlist.put("scenes", mainPlistScenes);
					}

					// * Games

					Set<String> menuPlistScenesKeys = menuPlistScenes.keySet();
					String[] menuPlistScenesArray = menuPlistScenesKeys
							.toArray(
									new String[menuPlistScenesKeys
											.size()]);

					// Every menu scene except the main menu template, compared case-insensitively,
					// goes into the games map; for menu scenes mainMenu and gameA with template
					// mainMenu, only gameA is added.
					if (mainPlistGames != null) {
						for (String menu : menuPlistScenesArray) {
							if (menuToAdd == null || !menuToAdd.equalsIgnoreCase(menu)) {
								mainPlistGames.put(menu,
										menuPlistScenes.get(menu));
							}
						}
					}

					// When the main plist had no games map, this stores null under games.
					mainPlist.put("games", mainPlistGames);
				}
			}
		}

		private HashMap<String,Object> loadPublicationMenu() throws IOException
		{
			// Picks one of four resource plists by multilanguage support and by whether the menu
			// variant is fromBuilder.
			TBMFacade facade = TBMFacade.getInstance();
			HashMap<String,Object> result = null;
			String menuType = getMenuVariant();
			if(isMultilanguage())
			{
				if(menuType.equalsIgnoreCase("fromBuilder"))
				{
					result = facade.loadPlist("publication_menu_builder_multilanguage.plist", DataSource.In_resources);
				}
				else
				{
					result = facade.loadPlist("publication_menu_multilanguage.plist", DataSource.In_resources);
				}
			}
			else
			{
				if(menuType.equalsIgnoreCase("fromBuilder"))
				{
					result = facade.loadPlist("publication_menu_builder.plist", DataSource.In_resources);
				}
				else
				{
					result = facade.loadPlist("publication_menu.plist", DataSource.In_resources);
				}
			}
			return result;
		}
		
		private void removeDisabledSprites(HashMap<String, Object> scene) {
			// Edits the scene map in place: the games sprites are dropped unless hasGames is true,
			// and the autoplay sprites unless hasAutoplay is true; a missing key counts as false.
			if (metadata != null) {
				HashMap<String, Object> features = (HashMap<String, Object>) metadata
						.get("features");
				if (!features.containsKey("hasGames")
						|| !((Boolean) features.get("hasGames"))) {
					if (scene != null) {
						HashMap<String, Object> sprites = (HashMap<String, Object>) scene
								.get("sprites");
						if (sprites != null) {
							sprites.remove("games");
							sprites.remove("games_touch");
						}
					}
				}
				if (!features.containsKey("hasAutoplay")
						|| !((Boolean) features.get("hasAutoplay"))) {
					if (scene != null) {
						HashMap<String, Object> sprites = (HashMap<String, Object>) scene
								.get("sprites");
						if (sprites != null) {
							sprites.remove("autoplay");
							sprites.remove("autoplay_touch");
						}
					}
				}
			}
		}
	};

	/**
	 * Shuts the engine down, purges the texture cache and calls the subclass's loadScenes in the
	 * background, then dismisses the dialog and finishes the given activity.
	 */
	protected class SceneLoadTask extends AsyncTask<Void, Void, Void> {

		private Activity activity;

		public SceneLoadTask(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			TBMFacade.getInstance().shutdown();
			CCTextureCache.purgeSharedTextureCache();
			loadScenes();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			long actualTime = Calendar.getInstance().getTimeInMillis();
			long stopTime = actualTime + 10;
			while (actualTime < stopTime) {
				actualTime = Calendar.getInstance().getTimeInMillis();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			try {
				// A failed dismissal is ignored so the activity is still finished.
				dismissDialog();
			} catch (Exception e) {
				// Silenciamos este error
			}
			if (activity != null) {
				activity.finish();
			}

		}
	}

	private class DialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Yes dismisses the dialog and exits; No resumes the engine and then dismisses the
			// dialog.
			if (v.getId() == R.id.buttonYes) {
				dismissDialog();
				// exiting is set before finishActivity so that the onPause that follows skips
				// pausing the engine.
				exiting = true;
				finishActivity();
			} else {
				TBMFacade.getInstance().resume();
				dismissDialog();
			}
		}
	}

	public class ShowListener implements OnShowListener {

		private Activity activity = null;

		public ShowListener(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onShow(DialogInterface dialog) {
			// Starts the scene reload only once the splash is actually visible.
			new SceneLoadTask(activity).execute();
		}

	}

	private class MoreAppsThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Any failure yields null, which is written to moreAppsUrl as well.
			moreAppsUrl = fetchMoreAppsUrl();
		}

		private String fetchMoreAppsUrl() {
			String url = null;
			try {
				String configUrl = getMoreAppsUrl();
				// Reads the url_more_apps field of the JSON that getMoreAppsUrl points to; a
				// missing field throws and is caught below.
				JSONObject objectDataConfig = (JSONObject) JsonDownloader.fetchJson(configUrl, "UTF-8", false);
				url = objectDataConfig.getString("url_more_apps");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}
	}

	private class MoreAppsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// More apps opens the fetched URL or, failing that, the description URL, and does
			// nothing for a null or empty one; the other button slides the panel away.
			if (v.getId() == R.id.buttonMoreApps) {
				try {
					String url = null;

					if (moreAppsUrl != null) {
						url = moreAppsUrl;
					} else {
						url = getDescriptionUrl();
					}

					if (url != null && !url.equals("")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				dismissSlideDialog();
			}
		}
	}

	public void openUrlFromConfig() {
		// Opens the description URL in whatever app handles ACTION_VIEW for it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getDescriptionUrl()));
		startActivity(intent);
	}

	public void onFocusChanged(boolean hasFocus) {
		// Gaining focus clears paused before the resume check; losing focus leaves paused as it
		// is, and resumeIfAllowed then does nothing.
		if (hasFocus) {
			paused = false;
		}
		resumeIfAllowed(hasFocus);
	}

	public void pauseGame() {
		// Same effect as pauseWindowFocus: pause only while not exiting, and record it.
		if (!exiting) {
			TBMFacade.getInstance().pause();
			paused = true;
		}
	}

	protected void checkMoreApps() {
		// The URL fetch runs only when the subclass enables More apps.
		if (isMoreAppsEnabled()) {
			new MoreAppsThread().start();
		}
	}

	protected abstract String getMoreAppsUrl();

	public abstract boolean isMoreAppsEnabled();

	protected abstract Store getStore();

	protected abstract String getPublicationDir();

	protected abstract DataSource getDataSource();

	protected abstract void loadScenes();

	protected abstract String getDescriptionUrl();

	protected abstract Class<?> getMenuActivityClass();

	protected abstract String getPushCategory();

	protected abstract String getDeviceType();

	protected abstract void finishActivity();

	protected abstract boolean isMultilanguage();

	protected abstract boolean isPushEnabled();

	protected abstract String getPushAppName();

	protected abstract String getPushAppKey();

	protected abstract String getPushAppId();

	protected abstract int getPushIconId();

	protected abstract Class<?> getPushActivityClass();

	protected abstract int getIconResId();

	public abstract boolean isStoreVersion();

	protected abstract void openStore();

	protected abstract String getPackId();

	protected abstract String getAssetsPrefix();

	protected abstract String getIconName();

	protected abstract String getProductId();

	protected abstract String getExternalUrl();

	protected abstract boolean isSlideshowEnabled();

	/** Copies the remote config the splash loaded into settings. */
	protected abstract void applyRemoteConfig();

	/** Runs once the book activity is created. */
	protected abstract void onAppStart();

	protected void initApp() {
		// The base version only copies the remote config into settings.
		applyRemoteConfig();
	}

	protected abstract void showLogo();

	/** Shows the splash of the given dialog event (2 or 4) as the logo. */
	protected void displayLogo(int event) {
		onDialogEvent(event);
	}

	public void stopAnimations() {
		// Stopping animations means pausing the whole engine.
		pauseGame();
	}

	/** Drops the data fetched from the servers, so it is fetched again. */
	protected void resetData() {
	}

	protected abstract void freeMemory();

	protected abstract boolean isContentLocked();

	protected abstract boolean isPurchaseRequired();

	protected void resumeWindowFocus() {
		// Clears paused first so the focus check that follows may resume.
		paused = false;
		onWindowFocusChanged(true);
	}

	protected void pauseWindowFocus() {
		if (!exiting) {
			TBMFacade.getInstance().pause();
			paused = true;
		}
	}

	protected void resumeIfAllowed(boolean hasFocus) {
		// Resumes only if focus is gained, the engine layout is ready, both exit dialogs are
		// closed and paused is false; with the exit confirmation open, scaleDialog.getDialog() is
		// non-null and nothing resumes.
		if (hasFocus && TBMFacade.getInstance().getLayoutReady()
				&& (scaleDialog == null || (scaleDialog != null && scaleDialog.getDialog() == null))
				&& (slideDialog == null || (slideDialog != null && slideDialog.getDialog() == null)) && !paused) {
			TBMFacade.getInstance().resume();
		}
	}

	protected int getSplashImageId() {
		// Subclasses may return another drawable for the splash.
		return R.drawable.splash;
	}

	private void fadeOutView(View view) {
		// Waits 1 s, then fades over 1 s; fill-after keeps the image invisible until the listener
		// removes it, and the image stops taking clicks and focus while it fades.
		AlphaAnimation gone = new AlphaAnimation(1.0f, 0.0f);

		gone.setStartOffset(1000);
		gone.setDuration(1000);
		gone.setFillAfter(true);
		gone.setAnimationListener(new AnimationEndListener(view));
		view.setClickable(false);
		view.setFocusable(false);
		view.startAnimation(gone);
	}

	/**
	 * Finishes the splash in order: removes the image, sets a dismiss listener that recycles the
	 * bitmap, dismisses the dialog, then starts the ads config.
	 */
	private class AnimationEndListener implements AnimationListener {

		private View view;

		public AnimationEndListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			((ViewGroup) view.getParent()).removeView(view);
			this.view = null;
			// The listener is set before dismiss so the recycle happens on this dismissal, once
			// the dialog no longer draws the bitmap.
			splashDialog.getDialog().setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					splashBitmap.recycle();
				}
			});
			splashDialog.dismiss();
			loadAdsConfig();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private void addHomeButton(ViewGroup viewGroup) {
		boolean moreAppsEnabled = isMoreAppsEnabled();
		// Added only when More apps is enabled; tapping it opens the full-screen More apps panel
		// (event 1).
		if (moreAppsEnabled) {
			String deviceType = getDeviceType();
			ImageView homeButton = new ImageView(this);
			homeButton.setScaleType(ScaleType.FIT_START);
			homeButton.setClickable(true);
			int width = 0;
			int height = 0;
			if (deviceType.equalsIgnoreCase("iPhone")) {
				// Scaled from reference sizes of 56x60 on a 480x320 screen for iPhone and 160x131
				// on 1024x768 for iPad; a 960x640 layout gives a 112x120 button. Other device
				// types get 0x0.
				width = (viewGroup.getRight() - viewGroup.getLeft()) * 56 / 480;
				height = (viewGroup.getBottom() - viewGroup.getTop()) * 60 / 320;
			} else if (deviceType.equalsIgnoreCase("iPad")) {
				width = (viewGroup.getRight() - viewGroup.getLeft()) * 160 / 1024;
				height = (viewGroup.getBottom() - viewGroup.getTop()) * 131 / 768;
			}

			homeButton.setImageResource(R.drawable.home_button);
			homeButton.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			((MarginLayoutParams) homeButton.getLayoutParams()).setMargins(viewGroup.getLeft(), viewGroup.getTop(), 0, 0);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDialogEvent(1);
				}
			});
			viewGroup.addView(homeButton);
		}
	}

	protected MenuButton createMenuButton(boolean demoVersion) {
		// Subclasses may override the menu button's publication id and storage path through the
		// getters below.
		return new MenuButton(this,
				getMenuActivityClass(),
				getPublicationId(),
				getExternalStoragePath(),
				demoVersion);
	}

	protected void setupMenuButtons(ContentFrameLayout layout, boolean demoVersion) {
		// The menu button is created only once, so repeated setup reuses it.
		if (menuButton == null) {
			menuButton = createMenuButton(demoVersion);
		}
		// The lock and start views use the reference size of the device type; other device types
		// get neither.
		if (hasLockView() && menuButton != null) {
			String deviceType = getDeviceType();
			if (deviceType.equalsIgnoreCase("iPhone")) {
				menuButton.addLockView(layout, true, 480, 320);
			} else if (deviceType.equalsIgnoreCase("iPad")) {
				menuButton.addLockView(layout, false, 1024, 768);
			}
		}

		if (hasStartView() && menuButton != null) {
			String deviceType = getDeviceType();
			if (deviceType.equalsIgnoreCase("iPhone")) {
				menuButton.addStartView(layout, true, 480, 320);
			} else if (deviceType.equalsIgnoreCase("iPad")) {
				menuButton.addStartView(layout, false, 1024, 768);
			}
		}
	}

	protected void setKeepScreenOn(boolean keepScreenOn) {
		// Adds or clears the window's keep-screen-on flag.
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	protected Long getPublicationId() {
		// -1 is the default publication id for subclasses that do not override it.
		return new Long(-1);
	}

	protected String getExternalStoragePath() {
		return "";
	}

	protected void onBookLoadStart() {

	}

	protected String getAdsConfigUrl() {
		// Built from a fixed base, the package name and the subclass's suffix, joined by an
		// underscore.
		return "http://books-config.example/TB/config_libros/config_" + getAppPackage() + "_" + getConfigSuffix() + ".json";
	}

	protected abstract String getConfigSuffix();

	protected String getAppPackage() {
		return getPackageName();
	}

	/**
	 * Banner, interstitial and on-result interstitial all default to the single areAdsEnabled
	 * switch.
	 */
	protected boolean isBannerAdEnabled() {
		return areAdsEnabled();
	}

	protected boolean isInterstitialAdEnabled() {
		return areAdsEnabled();
	}

	protected boolean isInterstitialOnResultEnabled() {
		return areAdsEnabled();
	}

	protected abstract boolean areAdsEnabled();

	public void hideAdContainer() {
		// The outer container is hidden on the UI thread, and the home button is added again only
		// if that container exists.
		AdManager2.hideContainer(this, R.id.adContainer);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View v = findViewById(R.id.adContainerContainer);
				if (v != null) {
					v.setVisibility(View.GONE);
					addHomeButton(contentLayout);
				}
			}
		});
	}

	protected void addBannerAd() {
		// Adds the banner to contentLayout at getAdGravity, then shows both a banner and an
		// interstitial, each gated by its own switch.
		if (areAdsEnabled()) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				View adView = inflater.inflate(R.layout.ad_admob, null);
				if (adView != null) {
					adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, getAdGravity()));
					adView.setId(R.id.adContainer);
					contentLayout.addView(adView);

					AdManager2.getInstance().showBanner(this, adView, isBannerAdEnabled());
					AdManager2.getInstance().showInterstitial(this, isInterstitialAdEnabled());
				}
			}
		}
	}

	protected void exitApp() {
		// Ends the whole process with status 0, not just the activity.
		System.exit(0);
	}

	protected void loadAdsConfig() {
		// Called when the splash fade ends, so ads and push start only after the book is visible.
		new AdsConfigTask().execute();
	}

	public class AdsConfigTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			// Download or parse failures are only logged; the ad config then keeps whatever
			// PublicityConfig already held.
			if (areAdsEnabled()) {
				try {
					JSONObject objectDataConfig = (JSONObject) JsonDownloader.fetchJson(getAdsConfigUrl(), "UTf-8", false);

					if (objectDataConfig != null) {
						PublicityConfig adConfig = PublicityConfig.getInstance();
						JSONObject objectAds = objectDataConfig.getJSONObject("ads");
						adConfig.load(objectAds);
					} else {
						Log.e("BaseTouchyBooksStandAlone", "objectDataConfig = " + objectDataConfig);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Push registration runs on this same background thread, whether or not the ad config
			// loaded.
			if (isPushEnabled()) {
				PushRegistrar.getInstance().register(PTBaseAppDelegate.this, getPushAppName(), 
						isPushEnabled(), 
						"push.account@mail.example", 
						"YOUR_C2DM_SENDER_ID", 
						PushConfig.NOTIFICATION_TYPE, 
						PushConfig.START_TYPE, 
						getPushCategory(),
						getPushAppKey(),
						"com.gi.pushlibrary.c2dm.C2DMReceiver"
						);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A second banner view is added here on the UI thread once the config is loaded.
			if (areAdsEnabled()) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (inflater != null) {
					View adView = inflater.inflate(R.layout.ad_admob, null);
					if (adView != null) {
						adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, getAdGravity()));
						contentLayout.addView(adView);

						AdManager2.getInstance().showBanner(PTBaseAppDelegate.this, adView, areAdsEnabled());
					}
				}
			}
		}
	}

	private class DialogShowListener implements OnShowListener {

		@Override
		public void onShow(DialogInterface dialog) {
			// Both images are looked up on the shown slide dialog; the default images are used for
			// any country other than ES, DE, FR or IT, and other device types keep the layout's
			// images.
			ImageView leftImage = (ImageView) slideDialog.getDialog().findViewById(R.id.leftImage);
			ImageView rightImage = (ImageView) slideDialog.getDialog().findViewById(R.id.rightImage);

			String country = DeviceUtils.getCountryCode();
			if (getDeviceType().equals("iPhone")) {
				if (country.equalsIgnoreCase("ES")) {
					leftImage.setImageResource(R.drawable.alert_full_left_iphone_es);
					rightImage.setImageResource(R.drawable.alert_full_right_iphone_es);
				} else if (country.equalsIgnoreCase("DE")) {
					leftImage.setImageResource(R.drawable.alert_full_left_iphone_de);
					rightImage.setImageResource(R.drawable.alert_full_right_iphone_de);
				} else if (country.equalsIgnoreCase("FR")) {
					leftImage.setImageResource(R.drawable.alert_full_left_iphone_fr);
					rightImage.setImageResource(R.drawable.alert_full_right_iphone_fr);
				} else if (country.equalsIgnoreCase("IT")) {
					leftImage.setImageResource(R.drawable.alert_full_left_iphone_it);
					rightImage.setImageResource(R.drawable.alert_full_right_iphone_it);
				} else {
					leftImage.setImageResource(R.drawable.alert_full_left_iphone);
					rightImage.setImageResource(R.drawable.alert_full_right_iphone);
				}
			} else if (getDeviceType().equals("iPad")) {
				if (country.equalsIgnoreCase("ES")) {
					leftImage.setImageResource(R.drawable.alert_full_left_ipad_es);
					rightImage.setImageResource(R.drawable.alert_full_right_ipad_es);
				} else if (country.equalsIgnoreCase("DE")) {
					leftImage.setImageResource(R.drawable.alert_full_left_ipad_de);
					rightImage.setImageResource(R.drawable.alert_full_right_ipad_de);
				} else if (country.equalsIgnoreCase("FR")) {
					leftImage.setImageResource(R.drawable.alert_full_left_ipad_fr);
					rightImage.setImageResource(R.drawable.alert_full_right_ipad_fr);
				} else if (country.equalsIgnoreCase("IT")) {
					leftImage.setImageResource(R.drawable.alert_full_left_ipad_it);
					rightImage.setImageResource(R.drawable.alert_full_right_ipad_it);
				} else {
					leftImage.setImageResource(R.drawable.alert_full_left_ipad);
					rightImage.setImageResource(R.drawable.alert_full_right_ipad);
				}

			}
		}

	}

	private void dismissSlideDialog() {
		if (slideDialog != null) {
			// Slides the panel down by its own height over 350 ms, then dismisses it and resumes
			// the engine; with no slide dialog, the engine resumes at once.
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			anim.setDuration(350);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dismissDialog();
					TBMFacade.getInstance().resume();
				}
			});
			View slideView = slideDialog.getDialog().findViewById(R.id.alertFullScreen);
			slideView.startAnimation(anim);
		} else {
			TBMFacade.getInstance().resume();
		}
	}
}

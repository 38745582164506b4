/*
 * Keeps the book's ordered page list, the current scene, a stack of pushed pages and a set of
 * navigation locks, and turns each navigation request into a new scene handed to DirectorManager.
 * init must run first: it calls applySettings, which builds the page list from the "scenes" keys
 * and reads the "games" map, then shows the start page. Linear moves (showPage, nextPage,
 * previousPage, goToPageIndex) clear the history. pushPage, popPage and popToRoot keep a
 * newest-first name stack whose last entry is the page the first push started from. Every path
 * ends in activateActor, which loads the scene, makes it current and asks the director to replace
 * the running scene.
 */
package com.gi.touchybooksmotor.managers;

import android.content.res.Configuration;
import android.util.Log;

import com.gi.androidutilities.utils.log.Logger;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.actors.NavigationScene;
import com.gi.touchybooksmotor.actors.listeners.ActorListener;
import com.gi.touchybooksmotor.effect.StringUtils;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.managers.navigation.Navigable;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.gi.touchybooksmotor.settings.GameDefaults;
import com.gi.touchybooksmotor.settings.PropertyKeys;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class SceneManager implements ActorListener, PageNavigator, SceneController {

	/**
	 * Builds the instance lazily on first call; after reset the next call builds a fresh one.
	 */
	public static SceneManager getInstance() {
		if (instance == null) {
			instance = new SceneManager();
		}
		return instance;
	}

	private static SceneManager instance = null;

	public SceneManager() {
		super();
		// The root directory is read once here, so a later change in ResourceLocator is seen only
		// after reset.
		this.ebookRootDir = ResourceLocator.getInstance().getEbookRootDir();
		
		this.startScene = null;
		// forcing orientation
		this.orientationConfig= new Configuration();
		this.orientationConfig.orientation= Configuration.ORIENTATION_LANDSCAPE;
		
		this.pageLocks = new ArrayList<Navigable>();
		this.history = new ArrayList<String>();		
	}

	/**
	 * Raw "scenes" map from the settings; only its keys are used, to build sceneNames.
	 */
	private HashMap<String, Object>	sceneMap;
	/**
	 * Page names in sorted key order; the list index is the page index used by goToPageIndex and
	 * getCurrentPageIndex.
	 */
	private List<String>					sceneNames;
	private BaseScene				currentActor;
	/**
	 * Names that are not pages but can still be reached by goToPage, which pushes them.
	 */
	private HashMap<String, Object>	games;
	private String					ebookRootDir;
	private String					startScene;
	private List<Navigable>					pageLocks;
	private Configuration			orientationConfig;
	/**
	 * Pushed page names, newest first; once a push happens, the last entry is the page the push
	 * started from.
	 */
	private List<String> history;
	
	
	@Override
	public void init(HashMap<String, Object> settings) {
		applySettings(settings);
		// applySettings must run before this check, because it fills sceneNames and may set
		// startScene.
		if(this.startScene == null) { // this happens when no specific start scene was set
			this.startScene = this.sceneNames.get(0);
		}		
		// A null transition name and -1 time let the director use its configured transition and
		// duration.
		showPage(this.startScene, null,-1f);
	}
	
	@Override
	public BaseScene getCurrentActor() {
		return currentActor;
	}

	@Override
	public String getCurrentName(){
		return this.currentActor.getName();
	}
	
	@Override
	public void reload(){
		// Re-showing the current name goes through showPage with samePage true, so the scene is
		// rebuilt without a transition and the history is cleared.
		goToPage(this.currentActor.getName(), null, -1f);
	}
	
	@Override
	public List<String> getPageNames() {
		return this.sceneNames;
	}

	
	
	@Override
	public Integer getCurrentPageIndex() {
		// Gives -1 while a pushed game, which is not in sceneNames, is current.
		Integer result=this.sceneNames.indexOf(this.currentActor.getName());
		return result;
	}

	
	@Override
	public void goToPage(String name, String transitionName, Float transitionTime){
	  // Book pages are shown directly and clear the history; names found only in games are pushed;
	  // any other name is ignored.
	  int idx=sceneNames.indexOf(name);
	  if(idx!=-1){
		  showPage(name, transitionName, transitionTime);
	  }else if(games.containsKey(name)){
		  pushPage( name,  transitionName,  transitionTime);
	  }
	}
	
	@Override
	public void goToPageIndex(Integer idx, String transitionName, Float transitionTime){
	  // An out-of-range index is ignored rather than clamped.
	  if(idx>=0 && idx<this.sceneNames.size()){
		  showPage(sceneNames.get(idx), transitionName, transitionTime);
	  }
		
	}

	@Override
	public boolean nextPage(String transitionName, Float transitionTime){
		boolean lock=false;
		// Every lock is asked even after one refuses, so all next() calls still run.
		for(Navigable unlockBlocker:this.pageLocks){
			 lock|=!unlockBlocker.next();
		}
		
		if(lock){
			Logger.log(getClass().getSimpleName(), "Next page change locked");
		}else{
			// Starts at 0, so the book wraps to the first page. With pages [p1, p2, p3] and p3
			// current, index 2 equals size-1, so p1 is shown. The same happens when the current
			// scene is not a page.
			Integer nextPageIdx=0;
			if(this.currentActor!=null){
				Integer currentPageIdx=this.sceneNames.indexOf(this.currentActor.getName());
				if(currentPageIdx!=-1 && currentPageIdx<this.sceneNames.size()-1){
					nextPageIdx=currentPageIdx+1;
				}
			} 
			showPage(this.sceneNames.get(nextPageIdx), transitionName, transitionTime);
		}
		// Returns true whenever no lock refused, even if the move wrapped around.
		return !lock; 
	}
	
	
	@Override
	public boolean previousPage(String transitionName, Float transitionTime){
		boolean lock=false;
		for(Navigable unlockBlocker:this.pageLocks){
			 lock|=!unlockBlocker.previous();
		}
		if(lock){
			Logger.log(getClass().getSimpleName(), "Prev page change locked");
		}else{
			Integer nextPageIdx=0;
			if(this.currentActor!=null){
				Integer currentPageIdx=this.sceneNames.indexOf(this.currentActor.getName());
				// On the first page this gives -1, so nothing is shown but true is still returned.
				// With no current actor the index stays 0 and the first page is shown.
				nextPageIdx=currentPageIdx-1;
			} 
			if(nextPageIdx>=0){
				showPage(this.sceneNames.get(nextPageIdx), transitionName, transitionTime);
			}
		}
		
		return !lock; 
	}
	
	@Override
	public void pushPage(String pageName, String transitionName, Float transitionTime){
		BaseScene newscene= SceneLoader.getInstance().createScene(pageName);
		if(newscene!=null){
			// The first push records the page it starts from, so popPage and popToRoot have a page
			// to return to. pushActor also needs the list to be non-empty.
			if(this.history.size()==0){
			  this.history.add(this.currentActor.getName());
			}
			pushActor(newscene,transitionName, transitionTime);
		}		
	}
	
	public void pushActor(BaseScene actor, String transitionName, Float transitionTime){
		// Skips adding the name when the newest entry already is it, so pushing the same
		// page twice keeps one entry.
		if(!this.history.get(0).equals(actor.getName())){
		  this.history.add(0,actor.getName());
		}
		// Pushes always show the transition and play it forward.
		activateActor(actor, transitionName, transitionTime, true, true);			
	}
	
	@Override
	public void popPage(String transitionName, Float transitionTime){
		// With one entry left, the root page, nothing happens, so the history never empties
		// through popping.
		if(this.history.size() >1){
			this.history.remove(0);
			String name=this.history.get(0);
			BaseScene newscene= SceneLoader.getInstance().createScene(name);
			if(newscene!=null){
				// Pops recreate the revealed scene and play the transition backward.
				activateActor(newscene,transitionName, transitionTime, true,false);
			}
		}
	}
	
	@Override
	public void popToRoot(String transitionName, Float transitionTime){
		Integer count=this.history.size();
		if(count>1){
			// Every entry but the last (the root) goes, so with history [c, b, a] this leaves [a].
			this.history.subList(0, count-1).clear();
			String name=this.history.get(0);
			// The root page is built anew from its name, not restored from an earlier instance.
			BaseScene newscene= SceneLoader.getInstance().createScene(name);
			if(newscene!=null){
				activateActor(newscene,transitionName, transitionTime, true, false);
			}
		}
	}
	
	
	
	
	
	/**
	 * Every optional key is applied only when present and not blank, so absent keys leave earlier
	 * values in place. The exceptions are the transition, which falls back to "CCFadeTransition",
	 * and debugMode, which falls back to false.
	 */
	public void applySettings(HashMap<String, Object> settings) {
		String bgMusicName = (String) settings.get("bgMusic");
		if (StringUtils.isNotBlank(bgMusicName)) {
			GISoundManager.sharedSoundManager().setBgMusic(
					ResourceLocator.getInstance().resolveResourcePath(bgMusicName,ResourceType.TBMFacadeResourceTypeSound), 0);
		}
		String texturePixelFormat = (String) settings.get(PropertyKeys.texturePixelFormatKey);
		if (StringUtils.isNotBlank(texturePixelFormat)) {
			DirectorManager.getInstance().setTextureFormat(texturePixelFormat);
		}
		String textureAlphaPixelFormat = (String) settings.get(PropertyKeys.textureAlphaPixelFormatKey);
		if (StringUtils.isNotBlank(textureAlphaPixelFormat)) {
			DirectorManager.getInstance().setAlphaTextureFormat(textureAlphaPixelFormat);
		}
		String prevImageName = (String) settings.get("prevPageImage");
		if (StringUtils.isNotBlank(prevImageName)) {
			NavigationScene.setPrevPageImage(prevImageName);
		}
		String nextImageName = (String) settings.get("nextPageImage");
		if (StringUtils.isNotBlank(nextImageName)) {
			NavigationScene.setNextPageImage(nextImageName);
		}
		String rewindImageName = (String) settings.get("rewindImage");
		if (StringUtils.isNotBlank(rewindImageName)) {
			NavigationScene.setRewindImage(rewindImageName);
		}
		String transitionDurationString = (String) settings.get("transitionTime");
		if (StringUtils.isNotBlank(transitionDurationString)) {
			// The value must parse as a float; it becomes the duration used whenever a call passes
			// -1.
			DirectorManager.getInstance().setTransitionDuration(Float.parseFloat(transitionDurationString));
		}
		String transitionClazzName = (String) settings.get("transition");
		if (StringUtils.isNotBlank(transitionClazzName)) {
			DirectorManager.getInstance().setTransitionClass(transitionClazzName);
		} else {
			DirectorManager.getInstance().setTransitionClass("CCFadeTransition");
		}
		String start = (String) settings.get("startScene");
		if (StringUtils.isNotBlank(start)) {
			this.startScene = start;
		}
		
		Object highlight = settings.get("interactionHighlightEnabled");	
		if (highlight != null) {
			// The value must be a Boolean object, not a string, for this cast to succeed.
			Boolean enable = (Boolean) highlight;
			ResourceLocator.getInstance().setInteractionHighlightEnabled(enable);
		}
		Boolean debugMode = (Boolean) settings.get("debugMode");
		if (debugMode != null) {
			ResourceLocator.debugMode = debugMode;
		}else{
			ResourceLocator.debugMode = false;
		}

		// "scenes" is required: its keys are read at once to build the page order.
		sceneMap = (HashMap<String, Object>) settings.get("scenes");
		// Sorting is plain String order, so "page10" comes before "page2"; scene keys need padded
		// numbers to keep reading order.
		TreeSet sorted=new TreeSet(sceneMap.keySet());
		
		
		if(TBMFacade.getInstance().isDemoMode()){
			Log.w(SceneManager.class.getSimpleName(), "Running a SAMPLE");
			// Demo mode keeps at most GameDefaults.demoPageCount pages and appends the demo scene.
			Integer count=Math.min(GameDefaults.demoPageCount, sorted.size());
			
			this.sceneNames= new ArrayList<String>(sorted);
			this.sceneNames=this.sceneNames.subList(0, count);
			this.sceneNames.add(GameDefaults.demoSceneName);
		}else{
			this.sceneNames = new ArrayList<String>(sorted);
		}
		
		
		games=(HashMap<String, Object>)settings.get("games");
	}

	
	public void showPage(String sceneName, String transitionName, Float transitionTime) {
		// Both flags stay false when nothing is current yet, so the first page is shown without a
		// direction hint.
		Boolean forward= false;

		Boolean samePage=false;
		if(this.currentActor!=null){
			// The direction comes from comparing names as strings, matching the sorted page order;
			// "p3" after "p2" plays forward.
			forward=sceneName.compareTo(this.currentActor.getName())>0;
			samePage= sceneName.equals(this.currentActor.getName());
		}
		
		// Showing a page cancels the history and starts over
		this.history.clear();
		BaseScene newScene= SceneLoader.getInstance().createScene(sceneName);
		// A reshown page (samePage) is swapped in without a transition.
		activateActor(newScene, transitionName, transitionTime, !samePage, forward);
	}

	/** Hands the new actor to the director for activation, Also passes a direction hint 
	 * so the transition can go back or forward..<br/>
	 * Called on construction and on navigation.
	 * @param forward - so the transition plays back or ahead
	 */
	public void activateActor(BaseScene scene, String transitionName,
			Float transitionTime, Boolean withTransition, Boolean forward) {
		
		// The outgoing scene is told it is leaving before the new one is loaded.
		if(this.currentActor!=null){ 
			this.currentActor.prepareForExit();
		}
		SceneLoader loader=SceneLoader.getInstance();

		// A navigation scene reports its buttons back to this manager through the listener
		// callbacks below.
		if(scene instanceof NavigationScene){
			((NavigationScene)scene).setListener(this);
		}
		// The scene is loaded before it becomes current and before the director shows it, so the
		// director always receives a loaded scene.
		loader.loadScene(scene);  
		
		this.currentActor = scene;

		DirectorManager.getInstance().replaceScene(scene, transitionName,transitionTime, withTransition,forward);
	}
	
	public void goToFirstPage() {
		showPage(this.sceneNames.get(0), null, -1f);
	}


	public void addPageLock(Navigable lock){
		// A lock already in the list is not added again, as checked with equals.
		if(this.pageLocks.indexOf(lock)== -1){
				this.pageLocks.add(lock);	
		}
	}


	@Override
	public boolean onEnter(NavigationScene scene) {
		// Goes to the previous page; the result tells the scene whether any lock refused the move.
		boolean result=previousPage(null, -1f);
		return result;
	}

	@Override
	public boolean onExit(NavigationScene scene) {
		// Goes to the next page; at the last page this wraps to the first page.
		boolean result=nextPage(null, -1f);
		return result;
	}

	@Override
	public void onRestart(NavigationScene scene) {
		goToFirstPage();
	}

	
	/**
	 * Clears and drops the collections and the current scene's children, then drops the instance,
	 * so the next getInstance starts from an empty state. The director and sound singletons are
	 * not touched here.
	 */
	public static void reset(){
		if(instance!=null){
		  if(instance.sceneMap!=null){
			  instance.sceneMap.clear();
			  instance.sceneMap=null;
		  }
		  if(instance.sceneNames!=null){
			  instance.sceneNames.clear();
			  instance.sceneNames=null;
		  }
		  if(instance.currentActor !=null){
			  instance.currentActor.removeAllChildren();
			  instance.currentActor=null;
		  }
		  if(instance.games!=null){
			  instance.games.clear();
			  instance.games=null;
		  }
		  if(instance.history!=null){
			  instance.history.clear();
			  instance.history=null;
		  }
		  instance.pageLocks=null;
		}
		instance=null;
		
		
	}
	
	
}

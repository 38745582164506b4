/*
 * Implements the IGIActionCallback operations as no-argument methods, so they can be invoked by
 * name, as GIActionGoToPrevScene does with "prevScene". Each method reads callbackData in its own
 * shape. Actor operations take a List whose element 0 names the target and element 1 carries the
 * argument. Scene navigation takes a HashMap with sceneName, transition and duration. Sounds and
 * read mode take a plain String. Navigation is delegated to ResourceLocator.manager only when it
 * is a PageNavigator, while performCallback and performCustomAction dispatch by reflection or to
 * the facade's custom handler.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.ParticleActor;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.effect.BooleanConverter;
import com.gi.touchybooksmotor.managers.GISoundManager;
import com.gi.touchybooksmotor.managers.PageNavigator;
import com.gi.touchybooksmotor.settings.GameDefaults;
import com.gi.touchybooksmotor.settings.PropertyKeys;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class GIActionCallback implements IGIActionCallback {

	/**
	 * Its shape must match the method that will be invoked; readModeChange replaces it with a
	 * one-element list.
	 */
	private Object callbackData;
	
	// Keywords for callback target
	public static final String CURRENT_SCENE_KEYWORD = "CurrentScene";
	/**
	 * Both keywords are compared case-insensitively, so "scenemanager" also matches.
	 */
	public static final String SCENE_MANAGER_KEYWORD = "SceneManager";
	
	// Keywords for scene navigation callbacks
	public static final String CALLBACK_DATA_SCENE_NAME = "sceneName";
	/**
	 * Read by the scene navigation methods; the duration entry must be a Float, because it is cast
	 * directly.
	 */
	public static final String CALLBACK_DATA_SCENE_TRANSITION = "sceneTransition";
	public static final String CALLBACK_DATA_SCENE_TRANSITION_DURATION = "sceneTransitionDuration";
	
	/**
	 * Leaves callbackData null; popScene explicitly accepts that.
	 */
	public GIActionCallback() {
		super();
	}
	
	public GIActionCallback(final Object callbackData) {
		this.callbackData = callbackData;
	}
	
	/**
	 * @see IGIActionCallback#enableActor()
	 */
	@Override
	public void enableActor() {
		// Element 1 goes through BooleanConverter; an unknown target name is ignored.
		List<?> params = (List<?>) callbackData;
		Actor dest = instanceFromCallbackData();
		if (dest != null)
			dest.setActive(BooleanConverter.toBoolean(params.get(1))); 
	}

	/**
	 * @see IGIActionCallback#animateActor()
	 */
	@Override
	public void animateActor() {
		List<?> params = (List<?>) callbackData;
		Actor dest = instanceFromCallbackData();
		if (dest != null)
			dest.runActionNamed((String) params.get(1));
	}

	/**
	 * @see IGIActionCallback#stopActorAnimation()
	 */
	@Override
	public void stopActorAnimation() {
		Actor dest = instanceFromCallbackData();
		List<?> params = (List<?>) callbackData;
		if (dest != null) dest.stopActionNamed((String) params.get(1));
	}

	/**
	 * @see IGIActionCallback#changeScene()
	 */
	@Override
	public void changeScene() {
		HashMap<String, Object> params = (HashMap<String, Object>) this.callbackData;
		String sceneName = (String) params.get(CALLBACK_DATA_SCENE_NAME);
		String transition = (String) params.get(CALLBACK_DATA_SCENE_TRANSITION);
		// -1 is passed on when no duration is given; for example {sceneName:"p2"} navigates with a
		// null transition and -1.
		float duration = -1;
		Float givenDuration = (Float) params.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
		if (givenDuration != null) duration = givenDuration.floatValue();
		// Navigation does nothing when the manager is not a PageNavigator.
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).goToPage(sceneName, transition, duration);
		}
	}

	/**
	 * @see IGIActionCallback#nextScene()
	 */
	@Override
	public void nextScene() {
		HashMap<String, Object> params = (HashMap<String, Object>) this.callbackData;
		String transition = (String) params.get(CALLBACK_DATA_SCENE_TRANSITION);
		float duration = -1;
		Float givenDuration = (Float) params.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
		if (givenDuration != null) duration = givenDuration.floatValue();
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).nextPage(transition, duration);
		}
	}

	/**
	 * @see IGIActionCallback#prevScene()
	 */
	@Override
	public void prevScene() {
		HashMap<String, Object> params = (HashMap<String, Object>) this.callbackData;
		String transition = (String) params.get(CALLBACK_DATA_SCENE_TRANSITION);
		float duration = -1;
		Float givenDuration = (Float) params.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
		if (givenDuration != null) duration = givenDuration.floatValue();
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).previousPage(transition, duration);
		}
	}

	/**
	 * @see IGIActionCallback#pushScene()
	 */
	@Override
	public void pushScene() {
		HashMap<String, Object> params = (HashMap<String, Object>) this.callbackData;
		String sceneName = (String) params.get(CALLBACK_DATA_SCENE_NAME);
		String transition = (String) params.get(CALLBACK_DATA_SCENE_TRANSITION);
		float duration = -1;
		Float givenDuration = (Float) params.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
		if (givenDuration != null) duration = givenDuration.floatValue();
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).pushPage(sceneName, transition, duration);
		}
	}

	/**
	 * @see IGIActionCallback#popScene()
	 */
	@Override
	public void popScene() {
		HashMap<String, Object> params = (HashMap<String, Object>) this.callbackData;
		// Unlike the other navigation methods, this one works with null data, falling back to a
		// null transition and -1.
		String transition = null;
		float duration = -1;
		if (params != null) {
			Object givenTransition = params.get(CALLBACK_DATA_SCENE_TRANSITION);
			if (givenTransition != null) transition = (String) givenTransition;
			Float givenDuration = (Float) params.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
			if (givenDuration != null) duration = givenDuration.floatValue();
		}
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).popPage(transition, duration);
		}
	}

	/**
	 * @see IGIActionCallback#popAllScenes()
	 */
	@Override
	public void popAllScenes() {
		HashMap<String, Object> params = (HashMap<String, Object>) this.callbackData;
		String transition = (String) params.get(CALLBACK_DATA_SCENE_TRANSITION);
		float duration = -1;
		Float givenDuration = (Float) params.get(CALLBACK_DATA_SCENE_TRANSITION_DURATION);
		if (givenDuration != null) duration = givenDuration.floatValue();
		if (ResourceLocator.manager instanceof PageNavigator) {
			((PageNavigator) ResourceLocator.manager).popToRoot(transition, duration);
		}
	}

	/**
	 * @see IGIActionCallback#removeActor()
	 */
	@Override
	public void removeActor() {
		List<?> params = (List<?>) callbackData;
		Actor dest = instanceFromCallbackData();
		// Removal happens only when element 1 is present; it must be a Boolean, which becomes the
		// cleanup flag.
		Object cleanup = params.get(1);
		if (cleanup != null && dest != null)
			dest.removeFromParentCleaningFromCache((Boolean) cleanup);
	}

	/**
	 * @see IGIActionCallback#enableBGMusic()
	 */
	@Override
	public void enableBGMusic() {
		List<?> params = (List<?>) callbackData;
		// This list has no target name: element 0 is the play flag and the optional element 1 is a
		// Float fade, which defaults to 0. True restarts the current music with that fade, and
		// false sets the music to null.
		Boolean paramIsPlaying = (Boolean) params.get(0);
		Float paramFade = 0f;
		if (params.size() > 1) {
			paramFade = (Float) params.get(1);
		}
		if (paramIsPlaying)
			GISoundManager.sharedSoundManager().restartBgMusicWithFadeInterval(paramFade);
		else
			GISoundManager.sharedSoundManager().setBgMusic(null, paramFade);
	}

	/**
	 * @see IGIActionCallback#changeBGMusic()
	 */
	@Override
	public void changeBGMusic() {
		ResourceLocator locator = ResourceLocator.getInstance();
		ArrayList<?> params = (ArrayList<?>) callbackData;
		// The name is given an "mp3" extension and then resolved as a sound resource.
		String bgMusicPath = (String) params.get(0);
		bgMusicPath = locator.resolveResourcePath(locator.qualifyName(bgMusicPath, "mp3"), ResourceType.TBMFacadeResourceTypeSound);
		float fade = 0;
		if (params.size() > 1)
			fade = (Float) params.get(1);
		GISoundManager.sharedSoundManager().setBgMusic(bgMusicPath, fade);
	}

	/**
	 * @see IGIActionCallback#playSound()
	 */
	@Override
	public void playSound() {
		String soundPath = (String) callbackData;
		// stopSound applies the same conversion and resolution, so both methods reach the same
		// path for the same name.
		soundPath = GISoundManager.sharedSoundManager().changeSoundsAac(soundPath);
		GISoundManager.sharedSoundManager().playSound(ResourceLocator.getInstance().resolveResourcePath(soundPath, ResourceType.TBMFacadeResourceTypeSound));
	}

	/**
	 * @see IGIActionCallback#stopSound()
	 */
	@Override
	public void stopSound() {
		String soundPath = (String) callbackData;
		soundPath = GISoundManager.sharedSoundManager().changeSoundsAac(soundPath);
		GISoundManager.sharedSoundManager().stopSound(ResourceLocator.getInstance().resolveResourcePath(soundPath, ResourceType.TBMFacadeResourceTypeSound));
	}

	/**
	 * @see IGIActionCallback#stopAllSounds()
	 */
	@Override
	public void stopAllSounds() {
		GISoundManager.sharedSoundManager().stopAllSounds();
	}

	/**
	 * @see IGIActionCallback#particleChange()
	 */
	@Override
	public void particleChange() {
		List<?> params = (List<?>) callbackData;
		Actor dest = instanceFromCallbackData();
		// The assert only runs with assertions enabled; otherwise a non-particle actor fails with
		// a ClassCastException at the cast below.
		assert dest instanceof ParticleActor : String.format("Actor %s is not particle kind", (String) params.get(0));
		((ParticleActor) dest).changeProperties((HashMap<String, Object>) params.get(1));
	}

	/**
	 * @see IGIActionCallback#particleStop()
	 */
	@Override
	public void particleStop() {
		Actor dest = instanceFromCallbackData();
		List<?> params = (List<?>) callbackData;
		assert dest instanceof ParticleActor : String.format("Actor %s is not particle kind", (String) params.get(0));
		((ParticleActor) dest).stopParticles();
	}

	/**
	 * @see IGIActionCallback#particleStart()
	 */
	@Override
	public void particleStart() {
		Actor dest = instanceFromCallbackData();
		List<?> params = (List<?>) callbackData;
		assert dest instanceof ParticleActor : String.format("Actor %s is not particle kind", (String) params.get(0));
		((ParticleActor) dest).startParticles();
	}

	/**
	 * @see IGIActionCallback#dropEnd()
	 */
	@Override
	public void dropEnd() {
		Actor target = instanceFromCallbackData();
		// Element 1 is itself a list of search parameters; highlight passes the same shape with
		// "dragging" instead of "dropEnd".
		ArrayList<?> params = (ArrayList<?>) ((List<?>) callbackData).get(1);
		if (target != null)
			target.searchTargetAndRunAction(params, "dropEnd");
	}

	/**
	 * @see IGIActionCallback#highlight()
	 */
	@Override
	public void highlight() {
		Actor target = instanceFromCallbackData();
		ArrayList<?> params = (ArrayList<?>) ((List<?>) callbackData).get(1);
		if (target != null)
			target.searchTargetAndRunAction(params, "dragging");
	}

	/**
	 * @see IGIActionCallback#zIndexChange()
	 */
	@Override
	public void zIndexChange() {
		List<?> params = (List<?>) callbackData;
		Actor dest = instanceFromCallbackData();
		if (dest == null)
			return;
		// The zMaxKey value sends the actor to Integer.MAX_VALUE; any other value must be an
		// integer string, for example "3" gives z-index 3.
		if (params.get(1).equals(PropertyKeys.zMaxKey)) {
			dest.sendAtZIndex(Integer.MAX_VALUE);
		} else {
			dest.sendAtZIndex(Integer.parseInt((String) params.get(1)));
		}
	}

	/**
	 * @see IGIActionCallback#changeState()
	 */
	@Override
	public void changeState() {
		List<?> params = (List<?>) callbackData;
		Actor instance = instanceFromCallbackData();
		String state = (String) params.get(1);
		if (instance != null) {
			instance.setState(state);
			instance.getState();
		}
	}

	/**
	 * @see IGIActionCallback#changeTexture()
	 */
	@Override
	public void changeTexture() {
		List<?> params = (List<?>) callbackData;
		Actor instance = instanceFromCallbackData();
		// The last element is the texture name, so ["hero","tex.png"] uses "tex.png".
		if (instance != null)
			instance.changeTexture((String) params.get(params.size() -1));
	}

	/**
	 * @see IGIActionCallback#vibrate()
	 */
	@Override
	public void vibrate() {
	}

	/**
	 * @see IGIActionCallback#readModeChange()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void readModeChange() {
		// The three modes are matched case-insensitively. On a match, callbackData becomes the
		// one-element list [readMode] and performCustomAction runs, so the handler receives the
		// mode name as the action name and null parameters.
		final String readMode = (String) callbackData;
		boolean validReadMode = true;
		if (readMode.equalsIgnoreCase(GameDefaults.readItForMeMode))
			ResourceLocator.getInstance().setReadMode(ReadMode.TBMFacadeReadModeForMe);
		else if (readMode.equalsIgnoreCase(GameDefaults.readItMyselfMode))
			ResourceLocator.getInstance().setReadMode(ReadMode.TBMFacadeReadModeMyself);
		else if (readMode.equalsIgnoreCase(GameDefaults.autoplayMode))
			ResourceLocator.getInstance().setReadMode(ReadMode.TBMFacadeReadModeAutoplay);
		else { 
			// With assertions off, an unknown mode just skips the notification.
			assert false : String.format("Read mode %s not valid", readMode); 
			validReadMode = false;
		}
		if (validReadMode) {
			List<String> data = new ArrayList<String>();
			data.add(readMode);
			callbackData = data;
			performCustomAction();
		}
	}
	
	/**
	 * @see IGIActionCallback#performCustomAction()
	 */
	@Override
	public void performCustomAction() {
		// Element 0 is the action name and the rest is passed as a subList view of the data; a
		// one-element list gives null parameters.
		final List<Object> data = (List<Object>) callbackData;
		final String actionName = (String) data.get(0);
		List<Object> parameters = null;
		final Integer dataCount = data.size();
		if (dataCount > 1)
			parameters = data.subList(1, dataCount);
		TBMFacade.getInstance().getCustomActionHandler().performAction(actionName, parameters);
	}

	/**
	 * @see IGIActionCallback#performCallback()
	 */
	@Override
	public void performCallback() {
		// Element 0 is the target, element 1 the method name and the rest are arguments. The
		// "SceneManager" keyword uses the manager object directly, while any other name goes
		// through instanceFromCallbackData.
		final List<Object> data = (List<Object>) this.callbackData;
		final Integer dataCount = data.size();
		assert dataCount >= 2 : "GIActionCallFunc requires at least 2 parameters";
		String targetName = (String) data.get(0);
		String methodName = (String) data.get(1);
		final Object instance = targetName.equalsIgnoreCase(SCENE_MANAGER_KEYWORD) ? ResourceLocator.manager : instanceFromCallbackData();
		Class<?>[] methodParamTypes;
		Object[] methodParams;
		Method method;
		try { 
			// The arrays are sized dataCount - 2, so exactly two items look up a no-argument
			// method.
			methodParamTypes = new Class<?>[dataCount - 2];
			methodParams = new Object[dataCount - 2];
			if (dataCount > 2) {
				for (int i = 0; i < methodParams.length; ++i) {
					Object param = data.get(i + 2);
					// The parameter types come from each argument's runtime class, so getMethod
					// needs an exact match: an Integer argument finds m(Integer) but not m(int),
					// and a null argument throws here.
					methodParamTypes[i] = param.getClass();
					methodParams[i] = param;
				}
			}
			method = instance.getClass().getMethod(methodName, methodParamTypes);
			method.invoke(instance, methodParams);
		} catch (NoSuchMethodException e) {
			// Reflection failures are printed and swallowed, so an unmatched method name has no
			// other effect.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieve a reference to instance to which the action must be applied
	 * @return reference to object to which this action must be applied
	 */
	private Actor instanceFromCallbackData() {
		Actor dest;
		String targetName = (String) ((List<?>) this.callbackData).get(0);
		// "SceneManager" targets the manager itself; "CurrentScene" maps to the current scene's
		// name; any other name is searched under the current scene and may return null.
		if (targetName.equalsIgnoreCase(SCENE_MANAGER_KEYWORD)) {
			dest = (Actor) ResourceLocator.manager;
		} else {
			if (targetName.equalsIgnoreCase(CURRENT_SCENE_KEYWORD)) {
				targetName = ResourceLocator.manager.getCurrentName();
			}
			dest = ResourceLocator.manager.getCurrentActor().childByName(targetName);
		}
		return dest;
	}
}

package com.gi.touchybooksmotor.managers;

import android.util.Log;

import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.managers.navigation.Navigable;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Intercepts page turns so the registered actors are stepped through one at a time before the page
 * itself changes.
 */
public class ActorSwitcher implements Navigable {
	static private ActorSwitcher sharedInstance = null;
	private Integer actorCount = 0;
	private HashMap<String, Object> actors;  //registra los actores
	private HashMap<String, Object> settings; //si se requieren 
	private Integer currentIndex; //en que estado estoy
	private List<String> actorNames; //la forma en que se intercambian
	private int mode;
	
	
	
	public ActorSwitcher(){
		//se registra como gestional de paginas
		SceneManager.getInstance().addPageLock(this);
		//inidicar elementos navegable
		this.actors = new HashMap<String, Object>();
		this.currentIndex = -1;
		this.actorNames = new ArrayList<String>();
	}
	
	public static ActorSwitcher getInstance(){
		if(sharedInstance == null){
			sharedInstance = new ActorSwitcher();
		}
		return sharedInstance;
	}
	
	public boolean containsActor(String actorName){
		return actorNames.contains(actorName);
	}
	
	/**
	 * registro de actores
	 * @param actor
	 */
	public void registerActor(Actor actor){
		String actorName = actor.getName();
		Integer atIndex = actorNames.indexOf(actorName);
		if(atIndex!=-1){
			actors.put(actorName, actor);
		}else{
			Log.e(ActorSwitcher.class.getSimpleName(), String.format("Actor %s it's not being managed", actorName));
		}
	}
	
	/**
	 * sirve para interceptar las paginas
	 * @param isForward
	 * @return
	 */
	public boolean switchActor(boolean isForward) {
		boolean canSwitch = true;
		switch (mode) {
		// mode is never assigned here, so it stays at 0.
		case 0:
			// solo en modo de lectura propia
			if (ReadMode.TBMFacadeReadModeMyself == ResourceLocator.getInstance().getReadMode()) {
				// no se intercambia si no hay actores
				if (actorCount > 0) {
					// comprobar si se llego al extremo en la direccion indicada
					if (isForward) {
						canSwitch = actorCount == (currentIndex + 1);
					} else {
						canSwitch = currentIndex == 0;
					}

					if (!canSwitch) {
						Actor fromActor = (Actor) actors.get(actorNames.get(currentIndex));
						// The actor for the target name must have been registered, or toActor is
						// null.
						Integer atPosition = isForward ? currentIndex + 1 : currentIndex - 1;
						Actor toActor = (Actor) actors.get(actorNames.get(atPosition));

						fromActor.runActionNamed("onManageOut");
						toActor.runActionNamed("onManageIn");

						currentIndex = atPosition;
					}
				}
			}
			break;

		default:
			break;
		}

		// Devuelve true si no hubo intercambio de actor
		return canSwitch;
	}
	

	@Override
	public boolean next() {
		return this.switchActor(true);
	}

	@Override
	public boolean previous() {
		return this.switchActor(false);
	}
	
	/**
	 * permite hacer limpieza 
	 */
	public static void resetInstance(){
		sharedInstance = null;
	}

	@SuppressWarnings("unchecked")
	public void setSettings(HashMap<String, Object> settings) {
		this.settings = settings;
		// "actors": the page's managed actors in the order they are shown, starting at the first
		List<String> names = settings != null ? (List<String>) settings.get("actors") : null;
		this.actors.clear();
		this.actorNames = names != null ? new ArrayList<String>(names) : new ArrayList<String>();
		this.actorCount = actorNames.size();
		this.currentIndex = actorCount > 0 ? 0 : -1;
	}
	



	
	
}

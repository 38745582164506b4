package com.gi.touchybooksmotor.scene;

import android.util.Log;

import com.gi.androidutilities.utils.log.Logger;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.factory.ActionFactory;
import com.gi.touchybooksmotor.factory.ActorFactory;
import com.gi.touchybooksmotor.factory.SceneFactory;
import com.gi.touchybooksmotor.managers.ActorSwitcher;
import com.gi.touchybooksmotor.settings.CompatibilityChecks;
import com.gi.touchybooksmotor.settings.GameDefaults;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * {@link SceneLoader} is in charge of loading scenes data from the reader into the engine
 * setting up any actions.
 */
public class SceneLoader {

    private static SceneLoader instance = null;

    private HashMap<String, Object> data;
    private HashMap<String, Object> scenes;
    private HashMap<String, Object> games;
    private HashMap<String, Object> globalAnimations;
    private HashMap<String, Object> globalActors;

    /**
     * Returns the singleton instance of {@link SceneLoader}
     * @return The singleton instance
     */
    public static SceneLoader getInstance() {

        if(instance == null) {
            instance = new SceneLoader();
        }

        return instance;
    }

    public SceneLoader()
    {
        Logger.debug(SceneLoader.class.getSimpleName(), "Initializing singleton instance");
    }

    /**
     * Returns a new {@link BaseScene} instance loaded with its name and data got from its name
     * 
     * @param name The name of the scene to be created
     * @return The newly created {@link BaseScene} instance or null
     */
    public BaseScene createScene(String name) {

        SceneFactory sf = SceneFactory.getInstance();

        BaseScene result = sf.createScene(name, this.getSceneData(name));

        return result;
    }

    /**
     * Loads the specified scene actions and defaults informed on the current book data structure
     * 
     * @param scene The scene to load the actions and defaults on
     */
    public void loadScene(BaseScene scene) {

        Calendar start = Calendar.getInstance();

        HashMap<String, Object> data = this.getSceneDataFor(scene);

        // Assumes the scene data exists; a missing scene makes data null and these lookups throw.
        ArrayList<HashMap<String, Object>> spriteSheets = (ArrayList<HashMap<String, Object>>) data.get("spriteSheets");
        HashMap<String, Object> sprites = (HashMap<String, Object>) data.get("sprites");
        HashMap<String, Object> animations = (HashMap<String, Object>) data.get("animations");
        HashMap<String, Object> settings = (HashMap<String, Object>) data.get("managedTexts");

        // Settings are applied before actors load, because addActors checks ActorSwitcher for
        // managed actors.
        ActorSwitcher.getInstance().setSettings(settings);

        this.addSpriteSheets(spriteSheets, scene);
        this.addActors(sprites, scene);

        if(animations != null) {

            this.buildActionsMap(scene, animations);

            for (String key : animations.keySet()) {

                // "autoplay" only in autoplay mode, "enter" only outside it, any other event always
                if ((FacadeTypes.ReadMode.TBMFacadeReadModeAutoplay == ResourceLocator.getInstance().getReadMode() &&
                        key.equalsIgnoreCase("autoplay")) ||
                (FacadeTypes.ReadMode.TBMFacadeReadModeAutoplay != ResourceLocator.getInstance().getReadMode() &&
                            key.equalsIgnoreCase("enter")) ||
                (! key.equalsIgnoreCase("autoplay") && ! key.equalsIgnoreCase("enter"))) {
                    this.addAnimationActions(key, animations, scene);
                }
            }
        }

        Calendar end = Calendar.getInstance();
        Logger.debug(SceneLoader.class.getSimpleName(), "Loaded scene " + scene.getName() + ", operation time " + (end.getTimeInMillis() - start.getTimeInMillis()) + " ms");
    }

    /**
     * Returns the animation info from the global animations
     * 
     * @param name The name of the global animation, with or without the import prefix
     * @return The animation data
     */
    public HashMap<String, Object> getGlobalAnimation(String name){

        // Accepts a name with or without the prefix; for example "import_animation:fade" looks up
        // "fade".
        name = name.replace("import_animation:", "");

        return (HashMap<String, Object>) this.globalAnimations.get(name);
    }

    /**
     * Searches the scene data for the corresponding to the scene provided
     * 
     * @param scene The scene to find the data for
     * @return A data structure with the corresponding scene data
     */
    public HashMap<String, Object> getSceneDataFor(BaseScene scene) {

        HashMap<String, Object> result = this.getSceneData(scene.getName());

        return result;
    }

    /**
     * Searches the scene data for the corresponding to the scene provided
     * 
     * @param name The scene's name
     * @return A data structure with the corresponding scene data
     */
    public HashMap<String, Object> getSceneData(String name) {

        HashMap<String, Object> result = (HashMap<String, Object>) this.scenes.get(name);
        // The scenes map is checked first, so a name in both maps resolves to the scene entry.
        if (result == null && this.games != null) {
            result = (HashMap<String, Object>) this.games.get(name);
        }

        // Only checked when assertions are enabled; otherwise null is returned.
        assert result != null : "Data for scene " + name + " not found";

        return result;
    }

    /**
     * Adds the sprite sheets into the specified scene creating the corresponding sprite objects
     * 
     * @param spriteSheets The list of sprite sheets to add
     * @param scene The scene to add the sprite sheet to
     */
    public void addSpriteSheets(ArrayList<HashMap<String, Object>> spriteSheets, BaseScene scene) {

        ActorFactory factory = ActorFactory.getInstance();
        HashMap<String, Object> data = new HashMap<String, Object>();

        if(spriteSheets != null) {

            for(HashMap<String, Object> spriteSheet : spriteSheets) {

            	// Each sheet works on a shallow copy, so setting actorType does not change the
            	// source definition.
            	data = (HashMap<String, Object>) spriteSheet.clone();
                data.put("actorType", "TBMSpriteSheet");

                String name = (String) data.get("name");
                // zIndex must be present as a numeric string; otherwise parseInt throws.
                Integer zIndex = Integer.parseInt((String) data.get("zIndex"));

                // The first call creates the sprite-sheet resource; its result is not used, and
                // only the TBMActor created next is added.
                factory.createActor(name, data);

                data.put("actorType", "TBMActor");
                
                scene.addSpriteSheet(factory.createActor(name, data), zIndex);
            }
        }
    }

    /**
     * Adds the actors described in the data structure provided to the specified parent
     * 
     * @param sprites The sprites to add to the parent
     * @param actor The parent of the sprites
     */
    public void addActors(HashMap<String, Object> sprites, Actor actor) {

        if(sprites != null) {

            ActorFactory af = ActorFactory.getInstance();

            Set<String> keyset;

            // Under this compatibility check, actors are added in name order; otherwise the
            // HashMap order applies.
            if(ResourceLocator.getInstance().checkCompatibility(CompatibilityChecks.Check.TBMCompatibilityCheckAddActorsOrderedByName)) {
                //TreeSet orders the elements
                keyset = new TreeSet<String>(sprites.keySet());
            }
            else {
                keyset = sprites.keySet();
            }

            for (String key : keyset) {

                HashMap<String, Object> data = (HashMap<String, Object>) sprites.get(key);

                String globalDefinition = (String) data.get("importDefinition");

                if(globalDefinition != null) {
                    // When the global definition is missing, null is returned and the local data
                    // is kept unchanged.
                    HashMap<String, Object> global = this.mergeGlobalActor(data,globalDefinition);

                    if (global != null) {
                        data = global;
                    }
                }

                Actor child = af.createActor(key, data);

                Actor sprParent;
                String parentName = (String) data.get("spriteSheet");

                // A named sheet is used only when the parent is a scene; nested sprites always
                // attach to their own parent.
                if(parentName != null && actor instanceof BaseScene) {
                    sprParent = actor.getScene().spriteSheetByName(parentName);
                }
                else {
                    sprParent = actor;
                }

                // Imported actors, and children of parents that load eagerly, always load their
                // actions eagerly.
                if(globalDefinition != null || ! sprParent.getLoadActionsOnDemand()) {

                    child.setLoadActionsOnDemand(false);
                }

                int zIndex = 0;
                if (data.get("zIndex") != null) {
                    try {
                        zIndex = Integer.parseInt((String) data.get("zIndex"));
                    } catch (Exception e) {
                        // an unreadable z-index falls back to 0
                    }
                }

                sprParent.addChild(child, Integer.valueOf(zIndex));

		if(this.isManagedActor(child))
	            ActorSwitcher.getInstance().registerActor(child);

                HashMap<String, Object> animations = (HashMap<String, Object>) data.get("animations");
                if(animations != null) {
                    this.buildActionsMap(child, animations);

                    // On-demand actors get only their "enter" actions now; all other events load
                    // later.
                    if(child.getLoadActionsOnDemand() != null && child.getLoadActionsOnDemand()) {
                        this.addAnimationActions("enter", animations, child);
                    }
                    else {
                        this.addAnimations(animations, child);
                    }
                }

                if(data.get("sprites") != null) {
                    HashMap<String, Object> childSprites = (HashMap<String, Object>) data.get("sprites");
                    // Recursion goes depth first, so each child is attached before its own
                    // children are added.
                    this.addActors(childSprites, child);
                }
            }
        }
    }

    /**
     * Tells you if a given Actor is a Managed Actor or not
     * @param actor The given actor
     * @return true if the given actor is a Managed Actor
     */
    public boolean isManagedActor(Actor actor)
    {
        return ActorSwitcher.getInstance().containsActor(actor.getName());
    }

    /**
     * Merges a global Actor with a Local Actor definition, using the Local Actor as main,
     * but taking animations from both and keeping the globalDefinition field that links it with
     * the Global Actor definition
     * @param localDefinition The local definition
     * @param globalDefinitionName The name of the global definition (importDefinition value)
     * @return The merged Actor definition
     */
    public HashMap<String, Object> mergeGlobalActor(HashMap<String, Object> localDefinition, String globalDefinitionName){

        HashMap<String, Object> globalDefinition = (HashMap<String, Object>) this.globalActors.get(globalDefinitionName);

        if(globalDefinition != null) {

            // The result has the union of keys; for every key other than animations, a non-null
            // local value takes priority.
            Set<String> keyset = new TreeSet(globalDefinition.keySet());
            keyset.addAll(localDefinition.keySet());

            HashMap<String, Object> result = new HashMap<String, Object>(keyset.size());

            for (String key : keyset) {

                if (key.equalsIgnoreCase("animations")) {

                    HashMap<String, Object> local = (HashMap<String, Object>) localDefinition.get("animations");
                    HashMap<String, Object> global = (HashMap<String, Object>) globalDefinition.get("animations");

                    Set<String> animSet = new TreeSet<String>();
                    if (local != null) {
                        animSet.addAll(local.keySet());
                    }
                    if (global != null) {
                        animSet.addAll(global.keySet());
                    }

                    HashMap<String, Object> animResult = new HashMap<String, Object>(animSet.size());

                    // Animations merge per event, and a local event replaces the global event of
                    // the same name.
                    for (String animKey : animSet) {
                        Object val = null;

                        if (local != null) {
                            val = local.get(animKey);
                        }
                        if (val == null && global != null) {
                            val = global.get(animKey);
                        }
                        if (val != null) {
                            animResult.put(animKey, val);
                        }
                    }

                    result.put("animations", animResult);
                }
                else {
                    Object val = localDefinition.get(key);

                    if (val == null) {
                        val = globalDefinition.get(key);
                    }

                    result.put(key, val);
                }
            }

            return result;
        }
        else{
            Log.e(this.getClass().getSimpleName(), "Global definition " + globalDefinitionName + " not found");
            return null;
        }
    }

    /**
     * Builds the actions map of the actor from the provided animations. Only keys whose
     * event name is a known event are mapped.
     * 
     * @param animations An {@link HashMap} with the name of each event and the list of
     * actions corresponding to it
     * @param actor {@link Actor} The actor to set the actions map on
     */
    public void buildActionsMap(Actor actor, HashMap<String, Object> animations) {

        Logger.debug(SceneLoader.class.getSimpleName(), "Building actions map for actor " + actor);

        Object[] keys = animations.keySet().toArray();

        HashMap<String, Object> actionsMap= new HashMap<String, Object>();

        String key, eventId, paramList;
        Integer sections;
        String eventParams[];

        for ( Object obj : keys) {

            key = (String) obj;

            // For example, "touch{a,b}" maps both "touch{a}" and "touch{b}" to "touch{a,b}"; a key
            // without braces maps to itself.
            eventId = key.split("\\{")[0];

            // Keys whose part before the first "{" is not an event name are left out of the map.
            if(GameDefaults.isEventName(eventId)) {

                sections = key.split("\\{").length;

                if(sections > 1) {

                    // Only the text after the last "{" supplies the parameters.
                    paramList = key.split("\\{")[sections-1];
                    paramList = paramList.replaceAll("\\}", "");

                    eventParams = paramList.split(",");
                    for(String id : eventParams) {

                        actionsMap.put(new StringBuilder(eventId).append("{").append(id).append("}").toString(), key);
                    }
                }
                else {
                    actionsMap.put(key, key);
                }
            }
        }

        actor.setActionsMap(actionsMap);
    }

    /**
     * Find the animation on the actor's scene
     *
     * @param animation The name of the animation to get
     * @param scene The scene where the animation is searched on
     * @param source The actor that will get the animation
     */
    public void runSceneAnimations(String animation, BaseScene scene, final Actor source) {

        HashMap<String, Object> animations = null;
        String sourceName = source.getName();

        HashMap<String, Object> initialScene = this.getSceneDataFor(scene);

        if(initialScene.get("sprites") != null) {

            // Works on a copy so the scene data is not changed while nested sprites are flattened
            // into it.
            HashMap<String, Object> sprites = new HashMap<String, Object>((HashMap<String, Object>) initialScene.get("sprites"));
            HashMap<String, Object> childSprites;

            if(sprites != null) {
                List<String> keys = new ArrayList<String>(sprites.keySet());
                // Breadth-first search over all nested sprites; the first sprite whose key equals
                // the source name gives the animations.
                while(keys.size() > 0) {
                    String key = keys.get(0);
                    HashMap<String, Object> sprite = (HashMap<String, Object>) sprites.get(key);
                    if(sprite != null) {

                        if(key.equals(sourceName)) {
                            animations = (HashMap<String, Object>) sprite.get("animations");
                            break;
                        }
                        else {
                            if(sprite.get("sprites") != null) {

                                childSprites = (HashMap<String, Object>) sprite.get("sprites");
                                if(childSprites != null) {
                                    for ( Object obj : childSprites.keySet().toArray()) {
                                        String childKey = (String) obj;
                                        keys.add(childKey);
                                        sprites.put(childKey, childSprites.get(childKey));
                                    }
                                }
                            }
                        }
                    }
                    sprites.remove(key);
                    keys.remove(0);
                }
            }
        }

        if(animations != null) {
            this.addAnimationActions(animation,animations, source);
        }
    }

    /** Adds the actions corresponding to the animation event of the animations definition
     * as a single CCSpawn action. In case an Animation Import action is found, it replaces
     * the import for the actions corresponding to it.
     * @param animationName The name of animation's event to add actions for
     * @param animations The animation definitions for the actor provided
     * @param actor The actor to add actions to
     */
    public void addAnimationActions(String animationName, HashMap<String, Object> animations, Actor actor) {


        //Do not load "enter" action in TBMFacadeReadModeMyself mode for TBM-Managed Actors
        boolean isManagedActor = this.isManagedActor(actor);
        FacadeTypes.ReadMode readMode = ResourceLocator.getInstance().getReadMode();

        // Managed actors skip "enter" in TBMFacadeReadModeMyself mode; every other case loads the
        // actions.
        if(!(isManagedActor && animationName.equals("enter") && readMode == FacadeTypes.ReadMode.TBMFacadeReadModeMyself)) {

            // The data list itself is changed in place, so imports stay expanded if this event is
            // loaded again.
            ArrayList<Object> actions = (ArrayList<Object>) animations.get(animationName);
            Integer length;

            if(actions != null) {

                Integer count = actions.size();

                if(count > 0) {

                    for(int i = 0; i < count; i++) {

                        Object action = actions.get(i);

                        if(action instanceof String){

                            String actionStr = (String)action;

                            if(actionStr.startsWith("import_animation:")) {
                                actionStr = actionStr.substring("import_animation:".length());

                                ArrayList<HashMap<String, Object>> importedAnimation = this.getGlobalAnimationList(actionStr);

                                if(importedAnimation != null) {

                                    length = importedAnimation.size();

                                    for(int j = 0; j < length; j++) {
                                        HashMap<String, Object> importedAction = importedAnimation.get(j);

                                        // Imported actions go in right after the marker, which is
                                        // then removed; the loop moves on to the first imported
                                        // action.
                                        actions.add(i + 1 + j, importedAction);
                                    }

                                    actions.remove(i);

                                    // For example, a list of 3 with an import of 4 grows to 6, so
                                    // the bound increases by length-1.
                                    count = count + (length - 1);
                                }
                                else {
                                    Log.e(this.getClass().getSimpleName(), "Global animation " + actionStr + " not found");
                                }
                            }
                        }
                    }

                    HashMap<String, Object> finalAction = new HashMap<String, Object>();

                    // All actions of one event are wrapped in a single CCSpawn, so they run in
                    // parallel.
                    finalAction.put("type", "CCSpawn");
                    finalAction.put("parameters", actions);

                    ActionFactory af = ActionFactory.getInstance();

                    GIActionWrapper ccaction = af.createAction(animationName, finalAction, actor);

                    actor.addActions(new GIActionWrapper[] { ccaction }, animationName);
                }
            }
        }
    }

    /**
     * Iterates over all animation events and adds actions to the actor provided
     * 
     * @param animations The event/actions data structure
     * @param actor The actor to add the actions to
     */
    public void addAnimations(HashMap<String, Object> animations, Actor actor) {

        Object[] keys = animations.keySet().toArray();

        String key;

        for ( Object obj : keys) {

            key = (String) obj;

            this.addAnimationActions(key, animations, actor);
        }
    }

    /**
     * Gets the action list related to a global animation in the Global Animations
     * @param animation the name of the animation to get actions from
     * @return The action list or null
     */
    public ArrayList<HashMap<String, Object>> getGlobalAnimationList(String animation) {

        ArrayList<HashMap<String, Object>> animationList = (ArrayList<HashMap<String, Object>>) this.globalAnimations.get(animation);

        return animationList;
    }

    /**
     * Sets the data that contains all scenes data
     * 
     * @param data The book structure data
     */
    public void setData(HashMap<String, Object> data)  {

        // Passing the same map again does nothing; a new map must contain a "scenes" entry or
        // later lookups fail.
        if(data != this.data) {
            this.data = data;

            this.scenes = (HashMap<String, Object>) this.data.get("scenes");
            this.games = (HashMap<String, Object>) this.data.get("games");
            this.globalAnimations = (HashMap<String, Object>) this.data.get("globalAnimations");
            this.globalActors = (HashMap<String, Object>) this.data.get("globalActors");
        }
    }

    public static void reset() {

        // The loaded maps are cleared in place, so any caller that still holds them sees them
        // empty.
        if(getInstance().data != null) {
            getInstance().data.clear();
            getInstance().data = null;
        }
        if(getInstance().scenes != null) {
            getInstance().scenes.clear();
            getInstance().scenes = null;
        }
        if(getInstance().games != null) {
            getInstance().games.clear();
            getInstance().games = null;
        }
        if(getInstance().globalAnimations != null) {
            getInstance().globalAnimations.clear();
            getInstance().globalAnimations = null;
        }
        if(getInstance().globalActors != null) {
            getInstance().globalActors.clear();
            getInstance().globalActors = null;
        }

        ActorFactory.resetInstance();
        SceneFactory.resetInstance();
        ActionFactory.resetInstance();
        ActorSwitcher.resetInstance();

        // getInstance above may have just created an empty loader, and it is dropped here as well.
        instance = null;
    }
}

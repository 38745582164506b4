/*
 * Builds scene objects from the "sceneType" string in the options map. sceneTypeOf normalises that
 * string and maps it to a SceneType, and each known type is constructed directly with the scene
 * name and options. Any name it does not recognise is offered to each creator in
 * Globals.sceneCreators in turn, and then to this class's own reflective createSceneFromClass.
 * That method loads the class by name and falls back to a plain BaseScene when the class cannot be
 * found. Like NodeFactory, it keeps a lazily created shared instance that resetInstance discards.
 */
package com.gi.touchybooksmotor.factory;

import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.actors.NavigationScene;
import com.gi.touchybooksmotor.core.Globals;
import com.gi.touchybooksmotor.brushes.BrushCanvas;
import com.gi.touchybooksmotor.games.BaseGame;
import com.gi.touchybooksmotor.differences.DifferenceTracker;
import com.gi.touchybooksmotor.differences.MirrorDifferenceTracker;
import com.gi.touchybooksmotor.cards.FlipCardScene;
import com.gi.touchybooksmotor.scenes.BookMenuScene;
import com.gi.touchybooksmotor.scenes.GameModesScene;
import com.gi.touchybooksmotor.scenes.GameIconsScene;
import com.gi.touchybooksmotor.pairs.PairScene;
import com.gi.touchybooksmotor.puzzle.PuzzleScene;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class SceneFactory implements com.gi.touchybooksmotor.managers.SceneCreator {
    private static SceneFactory instance = null;
    public enum SceneType {
        TBMSceneFactorySceneTypeUnknow,
        TBMSceneFactorySceneTypeScene,
        TBMSceneFactorySceneTypeNavigableScene,
        TBMSceneFactorySceneTypeGame,
        TBMSceneFactorySceneTypeGameColoring,
        TBMSceneFactorySceneTypeGameDifferencesMirrored,
        TBMSceneFactorySceneTypeGameDifferences,
        TBMSceneFactorySceneTypeGamesMenuMain,
        TBMSceneFactorySceneTypeGamesMenuGame,
        TBMSceneFactorySceneTypeBookMenu,
        TBMSceneFactorySceneTypeGameMatchPair,
        TBMSceneFactorySceneTypeGamePairs,
        TBMSceneFactorySceneTypeGamePuzzle
    }

    public static SceneFactory getInstance() {
        if (instance == null) {
            instance = new SceneFactory();
        }
        return instance;
    }

    public BaseScene createScene(String name, HashMap<String, Object> options) {
        BaseScene ret = null;
        // options must be non-null because it is read here, before the assert below runs. A
        // missing "sceneType" gives a null className, which sceneTypeOf maps to a NavigationScene.
        String className = (String) options.get("sceneType");
        SceneType type = SceneFactory.sceneTypeOf(className);
        // The check only runs when Java assertions are enabled.
        assert options != null : "Scene data not found";
        switch (type) {
            case TBMSceneFactorySceneTypeUnknow:
                // Unknown types are offered to the registered creators first, then loaded by class name
                for (com.gi.touchybooksmotor.managers.SceneCreator creator : Globals.sceneCreators) {
                    // The first creator that returns a non-null scene wins, so the list order in
                    // Globals.sceneCreators sets the priority.
                    ret = creator.createSceneFromClass(className, name, options);
                    if (ret != null) {
                        break;
                    }
                }
                if (ret == null) {
                    // This runs only when every registered creator returned null. The lookup here
                    // also returns null when the class exists but cannot be built.
                    ret = createSceneFromClass(className, name, options);
                }
                break;
            case TBMSceneFactorySceneTypeScene:
                ret = new BaseScene(name, options);
                break;
            case TBMSceneFactorySceneTypeNavigableScene:
                ret = new NavigationScene(name, options);
                break;
            case TBMSceneFactorySceneTypeGame:
                ret = new BaseGame(name, options);
                break;
            case TBMSceneFactorySceneTypeGameColoring:
                ret = new BrushCanvas(name, options);
                break;
            case TBMSceneFactorySceneTypeGameDifferencesMirrored:
                ret = new MirrorDifferenceTracker(name, options);
                break;
            case TBMSceneFactorySceneTypeGameDifferences:
                ret = new DifferenceTracker(name, options);
                break;
            case TBMSceneFactorySceneTypeGamesMenuMain:
                ret = new GameIconsScene(name, options);
                break;
            case TBMSceneFactorySceneTypeGamesMenuGame:
                ret = new GameModesScene(name, options);
                break;
            case TBMSceneFactorySceneTypeBookMenu:
                ret = new BookMenuScene(name, options);
                break;
            case TBMSceneFactorySceneTypeGameMatchPair:
                ret = new FlipCardScene(name, options);
                break;
            case TBMSceneFactorySceneTypeGamePairs:
                ret = new PairScene(name, options);
                break;
            case TBMSceneFactorySceneTypeGamePuzzle:
                ret = new PuzzleScene(name, options);
                break;
            // Every constant is handled above, so ret would stay null only for a constant added
            // later.
            default:
                break;
        }
        return ret;
    }

    /**
     * Matching is case-insensitive, but the "CC" prefix check is case-sensitive. For example,
     * "CCSceneGame" becomes "TBMSceneGame" and maps to Game, while "ccSceneGame" is not rewritten
     * and maps to Unknown. replaceFirst takes a regex, and "CC" holds no special characters.
     */
    public static SceneType sceneTypeOf(String name) {
        SceneType ret = SceneType.TBMSceneFactorySceneTypeUnknow;
        // Names with the "CC" prefix are treated as their "TBM" counterparts
        if (name != null && name.startsWith("CC")) name = name.replaceFirst("CC", "TBM");
        // The chain stops at the first match. Note that GamesMenuGame is matched by
        // "TBMGamesMenuGame", without "Scene" in the name.
        if (name != null && name.equalsIgnoreCase("TBMScene")) ret = SceneType.TBMSceneFactorySceneTypeScene; else
            if (name != null && name.equalsIgnoreCase("TBMSceneGame")) ret = SceneType.TBMSceneFactorySceneTypeGame; else
                if (name != null && name.equalsIgnoreCase("TBMSceneGame")) ret = SceneType.TBMSceneFactorySceneTypeGame; else
                    if (name != null && name.equalsIgnoreCase("TBMSceneGameColoring")) ret = SceneType.TBMSceneFactorySceneTypeGameColoring; else
                        if (name != null && name.equalsIgnoreCase("TBMSceneGameDifferencesMirrored")) ret = SceneType.TBMSceneFactorySceneTypeGameDifferencesMirrored; else
                            if (name != null && name.equalsIgnoreCase("TBMSceneGameDifferences")) ret = SceneType.TBMSceneFactorySceneTypeGameDifferences; else
                                if (name != null && name.equalsIgnoreCase("TBMSceneGamesMenuMain")) ret = SceneType.TBMSceneFactorySceneTypeGamesMenuMain; else
                                    if (name != null && name.equalsIgnoreCase("TBMGamesMenuGame")) ret = SceneType.TBMSceneFactorySceneTypeGamesMenuGame; else
                                        if (name != null && name.equalsIgnoreCase("TBMSceneBookMenu")) ret = SceneType.TBMSceneFactorySceneTypeBookMenu; else
                                            if (name != null && name.equalsIgnoreCase("TBMSceneGameMatchPair")) ret = SceneType.TBMSceneFactorySceneTypeGameMatchPair; else
                                                if (name != null && name.equalsIgnoreCase("TBMSceneGamePairs")) ret = SceneType.TBMSceneFactorySceneTypeGamePairs; else
                                                    if (name != null && name.equalsIgnoreCase("TBMSceneGamePuzzle")) ret = SceneType.TBMSceneFactorySceneTypeGamePuzzle; else
                                                        if (name == null || name.equalsIgnoreCase("TBMNavigableScene")) ret = SceneType.TBMSceneFactorySceneTypeNavigableScene;
        return ret;
    }

    /**
     * The next getInstance call will build a fresh factory.
     */
    public static void resetInstance() {
        instance = null;
    }

    @Override
    public BaseScene createSceneFromClass(String className, String name, HashMap<String, Object> options) {
        Class sceneClass = null;
        BaseScene ret = null;
        try {
            sceneClass = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sceneClass == null) {
            ret = new BaseScene(name, options);
        } else {
            // Scene classes are expected to have a (String, HashMap) constructor
            // getConstructor matches exact parameter types, so the target class must declare a
            // (String, HashMap) constructor and not one taking Map.
            Class[] paramTypes = {String.class, HashMap.class};
            Object[] params = {name, options};
            try {
                Constructor ctor = sceneClass.getConstructor(paramTypes);
                // A missing constructor, an exception thrown by the constructor, or a class that
                // is not a BaseScene (ClassCastException) is printed and leaves ret null. So,
                // unlike a missing class, these cases return no scene at all.
                ret = (BaseScene) ctor.newInstance(params);
            } catch (Exception e) { e.printStackTrace(); }
        }
        return ret;
    }

}

/*
 * Creates scene transitions by reflection. A class name is prefixed with the cocos2d transitions
 * package and loaded, then its static transition(float, CCScene) method is called, with a fade
 * transition as the fallback.
 */
package com.gi.touchybooksmotor.effect;

import java.lang.reflect.Method;

import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCFadeTransition;

public class TransitionFactory {
    
    public static Class loadTransitionClass(String className) throws ClassNotFoundException {
        // loads transitions
        className = "org.cocos2d.transitions." + className;
        return Class.forName(className);
    }

    /**
     * Any failure, such as a null class, no matching transition method or an error during the
     * call, prints the trace and returns a fade transition of the same duration.
     */
    public static CCScene createTransition(float duration, CCScene newScene, Class transitionClass) {
        CCScene transition = null; 
        try {
            Class[] parameterClasses = new Class[] {float.class, CCScene.class};
            Method factoryMethod;
            factoryMethod = transitionClass.getMethod("transition", parameterClasses);
            // duration is autoboxed to Float here, and invoke unboxes it again for the float
            // parameter.
            Object[] parameters = new Object[] { duration,newScene };
            transition = (CCScene) factoryMethod.invoke(null, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to a basic transition
            transition = CCFadeTransition.transition(duration,newScene);
        }
        return transition;
    }

}

/*
 * Maps short cocos2d action names to fully qualified class names and loads them. The package is
 * chosen by name: the fade transition, names containing "Ease", and the interval package for all
 * others.
 */
package com.gi.touchybooksmotor.effect;

import java.io.File;

public class ActionNames {

    /**
     * For example, "CCEaseIn" becomes org.cocos2d.actions.ease.CCEaseIn and "CCMoveTo" becomes
     * org.cocos2d.actions.interval.CCMoveTo.
     */
    public static String toActionClassName(String actionName) {
        String result = null;
        if (actionName.equals("CCFadeTransition")) {
            result = "org.cocos2d.transitions." + actionName;
        } else if (actionName.contains("Ease")) {
            result = "org.cocos2d.actions.ease." + actionName;
        } else {
            result = "org.cocos2d.actions.interval." + actionName;
        }
        return result;
    }

    public static Class loadActionClass(String actionName) throws ClassNotFoundException {
        String className = toActionClassName(actionName);
        return Class.forName(className);
    }

    public static String lastPathSegment(String path) {
        // split treats File.separator as a regular expression; with "/", "a/b/c.png" gives
        // "c.png".
        String[] segments = path.split(File.separator);
        return segments[segments.length - 1];
    }
    
}

/*
 * Builds a cocos2d action by reflection. ActionNames turns the short action name into a loaded
 * class, and each parameter object is mapped to the declared type of that class's static "action"
 * method, which is then invoked with the same objects.
 */
package com.gi.touchybooksmotor.effect;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCIntervalAction;

public class ActionFactory {

    /**
     * Returns null, after printing the stack trace, when the class, a matching "action" overload
     * or the call fails. getMethod needs the exact declared types, so the count, order and kinds
     * of parameters must match one overload.
     */
    public static Object createAction(String actionClassName, Object[] parameters) {
        CCAction action = null;
        Class actionClass;
        try {
            actionClass = ActionNames.loadActionClass(actionClassName);
            Class[] parameterClasses = new Class[parameters.length];
            for (int i = 0; i < parameterClasses.length; i++) {
                parameterClasses[i] = parameterType(parameters[i], actionClassName);
            }
            Method factoryMethod = actionClass.getMethod("action", parameterClasses);
            action = (CCAction) factoryMethod.invoke(null, parameters);
            return action;
        } catch (Exception e) {
            e.printStackTrace();
            return action;
        }
    }

    /**
     * Boxed Float, Integer and Boolean become float, int and boolean, because getMethod does not
     * match a boxed class to a primitive parameter. A null value throws NullPointerException here,
     * which createAction catches.
     */
    @SuppressWarnings("unchecked")
    private static Class parameterType(Object value, String parentActionName) {
        Class clazz = value.getClass();
        if( clazz.equals(Float.class) ) {
            clazz = float.class;
        } else if( clazz.equals(Integer.class ) ) {
            clazz = int.class;
        } else if( clazz.equals(Boolean.class ) ) {
            clazz = boolean.class;
        } else if (parentActionName.contains("Ease")) {
            clazz = CCIntervalAction.class;
        }
        return clazz;
    }
    
}

/*
 * Receives named custom actions; GIActionCallback passes null parameters when only a name is
 * given.
 */
package com.gi.touchybooksmotor.customactions;

import java.util.List;

public interface CustomActionHandler {
    void performAction(String actionName, List<Object> parameters);
}

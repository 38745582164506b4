/*
 * Converts 0, "o" and "O" to false and 1 to true, and casts any other value to Boolean, so other
 * types throw ClassCastException.
 */
package com.gi.touchybooksmotor.effect;

public class BooleanConverter {

    public static Boolean toBoolean(Object value) {
        if (value.equals(0) || value.equals("o") || value.equals("O")) return false;
        else if (value.equals(1)) return true;
        else return (Boolean) value;
    }
    
}

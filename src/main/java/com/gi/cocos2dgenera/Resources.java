package com.gi.cocos2dgenera;

/**
 * Holds fixed resource identifiers used by this package.
 */
public final class Resources
{
    /**
     * Identificadores de los recursos
     */
    public static final class Ids
    {
        // Layouts Views
        public static final int resourceId     = 2130903059;
    }
}

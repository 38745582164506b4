/*
 * Reports whether a string is non-null and contains at least one non-whitespace character, so
 * null, "" and "  " all count as blank.
 */
package com.gi.touchybooksmotor.effect;

public class StringUtils {
  
  public static boolean isNotBlank( String string ) {
    return     string != null
            && !string.trim().equals( "" );
  }

}

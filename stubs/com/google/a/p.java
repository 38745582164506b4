/*
 * Stand-in for com.google.a.p, a class of the app's shrunk (renamed) copy of Gson that
 * JsonRequest catches around its parse: an unchecked exception.
 */
package com.google.a;

public class p extends RuntimeException {
}

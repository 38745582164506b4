package com.gi.touchybooksmotor.managers;

/** An item listed in ResourceLocator.primaryItems. */
public class PrimaryItem {
}

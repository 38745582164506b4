package com.gi.touchybooksmotor.managers;

/** An item listed in ResourceLocator.secondaryItems. */
public class SecondaryItem {
}

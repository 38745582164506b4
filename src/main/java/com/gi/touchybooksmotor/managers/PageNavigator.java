/*
 * Declares the page moves a book can make: by index or name, next and previous, a stack of pushed
 * pages, and queries for page names and the current index.
 */
package com.gi.touchybooksmotor.managers;

import java.util.List;

public interface PageNavigator {
  void goToPageIndex(Integer idx, String transitionName, Float transitionTime);
  void goToPage (String name, String transitionName, Float transitionTime);
  boolean nextPage(String transitionName, Float transitionTime);
  boolean previousPage(String transitionName, Float transitionTime);
  void pushPage(String pageName, String transitionName, Float transitionTime);
  void popPage(String transitionName, Float transitionTime);
  void popToRoot(String transitionName, Float transitionTime);
  List<String> getPageNames();
  Integer getCurrentPageIndex();
}

/*
 * Modal dialog actor that, on entry, finds its text, overlay and container children by name. It
 * moves the container one window height below the origin, loads the text image from "textImage"
 * and makes the overlay fully transparent. The static currentDialog slot lets only one TextDialog
 * show at a time. "showDialog" claims the slot, "hideDialog" frees it only for its owner, and
 * prepareForExit frees it when the owner leaves.
 */
package com.gi.touchybooksmotor.games;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.managers.display.DirectorManager;

import java.util.HashMap;

import org.cocos2d.types.CGSize;

public class TextDialog extends Actor {

	private Actor dialogOverlay;
	private Actor dialogContainer;
	private Actor dialogText;
	// Only one dialog may be shown at a time
	private static TextDialog currentDialog = null;
	private String textImageName;
	
	public TextDialog(String nodeNamed, HashMap<String, Object> data) {
		super(nodeNamed, data);
		// data must be non-null; the "textImage" value is the texture name applied to the text
		// child in onEnter.
		textImageName = (String) data.get("textImage");
		assert textImageName != null : "Need a text image";
	}

	@Override
	public void onEnter() {
		dialogText = childByName("dialog__text");
		assert dialogText != null : "No se encuentra el hijo: text";
		dialogOverlay = childByName("dialog__overlay");
		assert dialogOverlay != null : "No se encuentra el hijo: overlay";
		dialogContainer = childByName("dialog__container");
		assert dialogContainer != null : "No se encuentra el hijo: container";
		CGSize size = DirectorManager.getInstance().getWinSize();
		// The container starts offscreen, lowered by the full window height, and the overlay
		// starts invisible. Any reveal is left to the children's "show" actions.
		dialogContainer.getNode().setPosition(org.cocos2d.types.CGPoint.make(0, -size.height));
		dialogText.changeTexture(textImageName);
		dialogOverlay.getNode().setOpacity(0);
		super.onEnter();
	}

	@Override
	public void prepareForExit() {
		// Frees the slot so that another dialog can be shown after this one leaves.
		if (currentDialog == this) {
			currentDialog = null;
		}
		super.prepareForExit();
	}

	@Override
	public void runActionNamed(String action) {
		// While any dialog holds the slot, a "showDialog" is not claimed here, though it still
		// reaches the superclass below.
		if ("showDialog".equalsIgnoreCase(action) && currentDialog == null) {
			currentDialog = this;
			dialogOverlay.setTouchable(true);
			dialogOverlay.runActionNamed("show");
			dialogContainer.runActionNamed("show");
		} else if ("hideDialog".equalsIgnoreCase(action) && currentDialog == this) {
			currentDialog = null;
			dialogOverlay.setTouchable(false);
			dialogOverlay.runActionNamed("hide");
			dialogContainer.runActionNamed("hide");
		}
		// Every action, including "showDialog" and "hideDialog", is also passed to the superclass,
		// whether or not the slot changed.
		super.runActionNamed(action);
	}

}

package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.gi.touchybooksmotor.settings.CompatibilityChecks;
import com.gi.touchybooksmotor.settings.ResourceLocator;
import com.gi.touchybooksmotor.touch.TrackedInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.types.CGPoint;

/**
 * An element of a page (the page itself too): its node, its children (mirrored into the node
 * tree), the actions it runs on events, and the touches it takes.
 */
public class Actor {
	protected String name;
	protected ActorNode node;
	protected BaseScene scene;
	protected Actor parent;
	protected List<Actor> children = new ArrayList<Actor>();
	// event (as named in the data, e.g. "touch{a,b}") -> actions run on it
	protected HashMap<String, GIActionWrapper[]> actions = new HashMap<String, GIActionWrapper[]>();
	// event as run (e.g. "touch{a}") -> event as named in the data
	protected HashMap<String, Object> actionsMap = new HashMap<String, Object>();
	protected boolean touchable = false;
	protected boolean draggable = false;
	protected boolean active = true;
	// an actor gets its actions from the scene data when it first runs them, unless the loader
	// sets it to load them with the scene
	protected Boolean loadActionsOnDemand = true;
	protected String state;
	// node position minus the touch point (in the parent's space) while dragged
	private CGPoint dragOffset;

	/**
	 * No node is created for this actor.
	 */
	public Actor(String name) {
		this.name = name;
	}

	// the actor takes touches when the data says so ("touchable") or gives it touch actions, and
	// drags when it has drag actions
	@SuppressWarnings("unchecked")
	public Actor(String name, HashMap<String, Object> params) {
		this.name = name;
		if (params != null) {
			HashMap<String, Object> animations = (HashMap<String, Object>) params.get("animations");
			Object value = params.get("touchable");
			// An explicit "touchable" wins over the events and must be a Boolean; draggable always
			// follows the events.
			touchable = value != null ? (Boolean) value : hasEvent(animations, "touch");
			draggable = hasEvent(animations, "dragBegin") || hasEvent(animations, "dragging") || hasEvent(animations, "drop");
		}
		// A node is made even without data: an empty map gives a plain sprite.
		setNode(createNodeFromData(params != null ? params : new HashMap<String, Object>()));
	}

	@Deprecated
	public Actor(String name, ActorNode node) {
		this.name = name;
		setNode(node);
	}

	private void setNode(ActorNode node) {
		this.node = node;
		// The node hands its touches to this actor.
		if (node != null)
			node.setTouchHandler(this);
	}

	// the node type follows the data: a sprite sheet, a TTF or bitmap-font text, else a sprite
	public ActorNode createNodeFromData(HashMap<String, Object> params) {
		NodeFactory.NodeType type = NodeFactory.NodeType.TBMNodeFactorytNodeTypeSprite;
		// A sprite sheet type wins over fonts, and fontName wins over fontFile.
		if ("TBMSpriteSheet".equals(params.get("actorType")))
			type = NodeFactory.NodeType.TBMNodeFactorytNodeTypeSpriteSheet;
		else if (params.get("fontName") != null)
			type = NodeFactory.NodeType.TBMNodeFactorytNodeTypeTextLabel;
		else if (params.get("fontFile") != null)
			type = NodeFactory.NodeType.TBMNodeFactorytNodeTypeBitMapLabel;
		return NodeFactory.getInstance().createNode(type, params);
	}

	//------------------------
	//	TREE
	//------------------------

	public Actor addChild(Actor child) {
		return addChild(child, 0);
	}

	public Actor addChild(Actor child, Integer zOrder) {
		// The child's node joins the tree only when both actors have a cocos2d node; the actor
		// tree is updated regardless.
		children.add(child);
		child.parent = this;
		if (node != null && child.node != null && child.node.getNode() != null)
			node.addChild(child.node, zOrder);
		// A child added to an actor already in a scene takes that scene, with its whole subtree.
		if (scene != null)
			child.setScene(scene);
		return child;
	}

	public void removeChild(Actor child, boolean cleanup) {
		// Does nothing for an actor that is not a child.
		if (children.remove(child)) {
			if (node != null && child.node != null && child.node.getNode() != null)
				node.removeChild(child.node, cleanup);
			child.parent = null;
		}
	}

	public void removeChildNamed(String childName) {
		Actor child = childByName(childName);
		// childByName also matches this actor itself, which is not removed this way.
		if (child != null && child != this)
			child.removeFromParentCleaningFromCache(true);
	}

	// with clearActionMap the actor also forgets its actions
	public void removeFromParentCleaningFromCache(boolean clearActionMap) {
		// The node cleanup follows clearActionMap.
		if (parent != null)
			parent.removeChild(this, clearActionMap);
		if (clearActionMap) {
			actions.clear();
			actionsMap.clear();
		}
	}

	public void removeAllChildren() {
		// Iterates over a copy because removeChild changes children.
		for (Actor child : new ArrayList<Actor>(children))
			removeChild(child, true);
	}

	// this actor or the first one of that name in its subtree (depth first)
	public Actor childByName(String childName) {
		if (name != null && name.equals(childName))
			return this;
		for (Actor child : children) {
			Actor found = child.childByName(childName);
			if (found != null)
				return found;
		}
		return null;
	}

	public void sendAtZIndex(int zIndex) {
		if (parent != null && parent.node != null && node != null)
			parent.node.reorderChild(node, zIndex);
	}

	public void setScene(BaseScene scene) {
		this.scene = scene;
		for (Actor child : children)
			child.setScene(scene);
	}

	//------------------------
	//	ACTIONS
	//------------------------

	public void addActions(GIActionWrapper[] newActions, String eventName) {
		actions.put(eventName, newActions);
	}

	// runs the actions of an event unless they are still running
	public void runActionNamed(String actionName) {
		GIActionWrapper[] wrappers = actionsFor(actionName);
		// With on-demand loading the scene loader fills the actions in and the lookup is done
		// again; without a scene nothing is loaded.
		if (wrappers == null && loadActionsOnDemand != null && loadActionsOnDemand && scene != null) {
			SceneLoader.getInstance().runSceneAnimations(eventKey(actionName), scene, this);
			wrappers = actionsFor(actionName);
		}
		// A run is skipped while the previous run of these actions is still going, so a repeated
		// event does not restart them.
		if (wrappers != null && node != null && node.areActionsComplete(wrappers)) {
			for (GIActionWrapper wrapper : wrappers) {
				if (wrapper != null)
					runAction(wrapper);
			}
		}
	}

	public void stopActionNamed(String actionName) {
		GIActionWrapper[] wrappers = actionsFor(actionName);
		if (wrappers != null && node != null) {
			for (GIActionWrapper wrapper : wrappers) {
				if (wrapper != null && wrapper.getActionNode() != null)
					node.stopAction(wrapper);
			}
		}
	}

	public GIActionWrapper runAction(GIActionWrapper action) {
		return node.runAction(action);
	}

	private String eventKey(String actionName) {
		Object key = actionsMap.get(actionName);
		// A name not in the map is its own event key.
		return key != null ? (String) key : actionName;
	}

	private GIActionWrapper[] actionsFor(String actionName) {
		return actions.get(eventKey(actionName));
	}

	// whether the animations have actions for the event (with or without parameters)
	private static boolean hasEvent(HashMap<String, Object> animations, String event) {
		if (animations != null) {
			for (String key : animations.keySet()) {
				// For event "touch", the keys "touch" and "touch{a,b}" count but "touchEnd" does
				// not.
				if (key.equals(event) || key.startsWith(event + "{"))
					return true;
			}
		}
		return false;
	}

	// runs "event{target}" for the first target whose box meets this actor's box
	public void searchTargetAndRunAction(ArrayList<?> targets, String event) {
		for (Object target : targets) {
			Actor targetActor = scene != null ? scene.childByName((String) target) : null;
			// The actor never targets itself, and only the first hit runs, e.g. "drop{basket}".
			if (targetActor != null && targetActor != this && targetActor.node != null && node.intersects(targetActor.node)) {
				runActionNamed(event + "{" + target + "}");
				break;
			}
		}
	}

	//------------------------
	//	INPUT
	//------------------------

	// an input held by a dragged actor goes to it; otherwise the children (topmost first) and
	// then this actor get it while it is not finished
	public void onInputReceived(TrackedInput input) {
		Actor holder = input.getActor();
		// An input held by another actor during a drag goes straight to it, bypassing the active
		// check.
		if (holder != null && holder != this) {
			holder.onInputReceived(input);
		} else if (holder == this) {
			handleInput(input);
		} else if (active) {
			dispatchInput(input);
			// Children get the input first; this actor handles it only if they left it unfinished
			// and it falls on this node.
			if (!input.getFinished() && (touchable || draggable) && node != null && node.getNode() != null
					&& node.containsPoint(input.getLastPoint()))
				handleInput(input);
		}
	}

	public void dispatchInput(TrackedInput input) {
		List<Actor> ordered = new ArrayList<Actor>(children);
		if (ResourceLocator.getInstance().checkCompatibility(CompatibilityChecks.Check.TBMCompatibilityCheckDispatchTouchByActorName)) {
			// Sorted ascending, so walking from the end gives the highest z, or last name, first;
			// the sort is stable, so among equal z the later-added child comes first.
			Collections.sort(ordered, new Comparator<Actor>() {
				public int compare(Actor a, Actor b) {
					return a.getName().compareTo(b.getName());
				}
			});
		} else {
			Collections.sort(ordered, new Comparator<Actor>() {
				public int compare(Actor a, Actor b) {
					return Integer.compare(zOf(a), zOf(b));
				}
			});
		}
		// Stops as soon as a handler finishes the input.
		for (int i = ordered.size() - 1; i >= 0 && !input.getFinished(); i--)
			ordered.get(i).onInputReceived(input);
	}

	private static int zOf(Actor actor) {
		// Actors without a cocos2d node sort as z 0.
		return actor.node != null && actor.node.getNode() != null ? actor.node.getZOrder() : 0;
	}

	// states: 3 touch down, 4 move, 5 up
	private void handleInput(TrackedInput input) {
		CGPoint point = toParentSpace(input.getLastPoint());
		switch (input.getState()) {
		case 3:
			// A draggable actor takes hold of the input, so the moves and the up come to it
			// directly.
			if (draggable) {
				input.setActor(this);
				CGPoint position = node.getPosition();
				// Keeps the grab point under the finger: a node at (100,50) touched at (90,40)
				// gives (10,10); a move to (120,60) places it at (130,70).
				dragOffset = CGPoint.make(position.x - point.x, position.y - point.y);
				runActionNamed("dragBegin");
			} else {
				runActionNamed("touch");
			}
			input.updateRemaining(true);
			break;
		case 4:
			// Moves and ups count only for the actor holding the input.
			if (input.getActor() == this) {
				node.setPosition(CGPoint.make(point.x + dragOffset.x, point.y + dragOffset.y));
				runActionNamed("dragging");
				input.updateRemaining(true);
			}
			break;
		case 5:
			if (input.getActor() == this) {
				// The hold ends before the drop actions run.
				input.setActor(null);
				runActionNamed("drop");
				input.updateRemaining(true);
			}
			break;
		default:
			break;
		}
	}

	private CGPoint toParentSpace(CGPoint worldPoint) {
		// Node positions are in the parent's space, so the touch is converted there; a root actor
		// uses the point as given.
		return parent != null && parent.node != null ? parent.node.toNodeSpace(worldPoint) : worldPoint;
	}

	//------------------------
	//	LIFECYCLE
	//------------------------

	public void onEnter() {
		runActionNamed("enter");
	}

	// the actor and its subtree leave the page: the node no longer takes input
	public void prepareForExit() {
		if (node != null)
			node.setHidden(false);
		for (Actor child : children)
			child.prepareForExit();
	}

	public void highlight(float interval) {
		node.setNeedsHighlight();
	}

	public boolean shouldPerformHighlight() {
		// Only active actors with a node that take touches or drags are highlighted.
		return active && node != null && (touchable || draggable);
	}

	// scheduled actors get a tick every frame
	public void update(float dt) {
	}

	public void changeTexture(String textureName) {
		node.setImageFile(textureName);
	}

	//------------------------
	//	ACCESSORS
	//------------------------

	public String getName() {
		return name;
	}

	public ActorNode getNode() {
		return node;
	}

	public BaseScene getScene() {
		return scene;
	}

	public Actor getParent() {
		return parent;
	}

	public List<Actor> getChildren() {
		return children;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap<String, Object> getActions() {
		return (HashMap) actions;
	}

	public void setActionsMap(HashMap<String, Object> actionsMap) {
		this.actionsMap = actionsMap;
	}

	public Boolean getLoadActionsOnDemand() {
		return loadActionsOnDemand;
	}

	public void setLoadActionsOnDemand(boolean loadActionsOnDemand) {
		this.loadActionsOnDemand = loadActionsOnDemand;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

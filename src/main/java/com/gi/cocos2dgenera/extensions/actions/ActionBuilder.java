package com.gi.cocos2dgenera.extensions.actions;

import java.util.List;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/**
 * Builds actions the cocos2d port lacks.
 */
public class ActionBuilder {

	/**
	 * A frame animation: over the duration the sprite shows the animation's frames in turn (missing
	 * frames are skipped); with restoreOriginalFrame it shows its own frame again at the end.
	 */
	public static CCIntervalAction createAnimate(Float duration, CCAnimation animation, Boolean restoreOriginalFrame) {
		// A null duration means 0 and a null restoreOriginalFrame means false.
		return new Animate(duration != null ? duration : 0f, animation, restoreOriginalFrame != null && restoreOriginalFrame);
	}

	private static class Animate extends CCIntervalAction {
		private final List<CCSpriteFrame> frames;
		private final boolean restoreOriginalFrame;
		private CCSpriteFrame originalFrame;

		Animate(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
			super(duration);
			this.frames = animation.frames();
			this.restoreOriginalFrame = restoreOriginalFrame;
		}

		@Override
		public void start(CCNode aTarget) {
			super.start(aTarget);
			// The frame shown at start is what stop puts back; a non-sprite target keeps none.
			originalFrame = aTarget instanceof CCSprite ? ((CCSprite) aTarget).displayedFrame() : null;
		}

		@Override
		public void update(float t) {
			if (target instanceof CCSprite && !frames.isEmpty()) {
				// t runs from 0 to 1; with 4 frames t=0.5 picks index 2, and t=1 would give 4,
				// capped to 3.
				CCSpriteFrame frame = frames.get(Math.min(frames.size() - 1, (int) (t * frames.size())));
				if (frame != null)
					((CCSprite) target).setDisplayFrame(frame);
			}
		}

		@Override
		public void stop() {
			if (restoreOriginalFrame && originalFrame != null && target instanceof CCSprite)
				((CCSprite) target).setDisplayFrame(originalFrame);
			// The frame is put back before the base stop, while target still refers to the sprite.
			super.stop();
		}
	}
}

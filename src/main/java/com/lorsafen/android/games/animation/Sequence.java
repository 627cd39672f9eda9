/*
 * Plays loaded keyframes on a list of targets. jumpTo or jumpToName restarts the keyframes listed
 * under a name; advance updates each active keyframe and, when one runs past its end, starts the
 * keyframes in its chain with the leftover time and drops it. setTargets must come before advance
 * does anything, and before jumpTo reaches a keyframe whose targetIndex is not -1.
 */
package com.lorsafen.android.games.animation;

import com.lorsafen.android.games.graphics.VisualObject;

import java.util.ArrayList;
import java.util.Iterator;

public final class Sequence {
	String[] names;
	FrameRange[] nameRanges, chains;
	Keyframe[] keyframes;
	int nameCount, keyframeCount;

	/**
	 * Filled by setTargets; keyframe targetIndex values index into it, and advance returns early
	 * while it is null.
	 */
	ArrayList targets = null;
	ArrayList active = new ArrayList();

	boolean speedScaled = false;
	float speed = 1f;

	Sequence() {
	}

	/**
	 * A targetIndex of -1, as loaded for type 0 keyframes, maps to a null object.
	 */
	private final VisualObject targetAt(int index) {
		return index == -1 ? null : (VisualObject) targets.get(index);
	}

	public final void resetSpeed() {
		speedScaled = false;
		speed = 1f;
	}

	public final void setSpeed(float speed) {
		// Only turns on speed scaling in advance; playback does not stop.
		speedScaled = true;
		this.speed = speed;
	}

	public final void jumpTo(int nameIndex) {
		FrameRange f = nameRanges[nameIndex];

		// Restarts every keyframe listed under nameIndex and applies its first frame at
		// once.
		for (int i = 0; i < f.count; ++i) {
			Keyframe key = keyframes[f.indices[i]];
			// Removing before adding keeps one entry per keyframe and moves it to the end of
			// active.
			active.remove(key);
			VisualObject o = targetAt(key.targetIndex);

			key.elapsed = 0;
			key.overflow = 0;

			key.reset(o);
			key.update(0, o);

			active.add(key);
		}
	}

	public final void advance(long delta) {
		if (speedScaled) {
			// The compound assignment narrows back to long: 16 ms at speed 0.5 becomes 8, and 15
			// becomes 7.
			delta *= speed;
		}

		if (targets == null)
			return;

		for (Keyframe key : (ArrayList<Keyframe>) active) {
			key.update(delta, targetAt(key.targetIndex));
		}

		boolean removing = true;
		while (removing) {
			Keyframe finished = null;
			for (Iterator i = active.iterator(); i.hasNext();) {
				Keyframe key = (Keyframe) i.next();
				// Only a positive overflow starts the chain; repeatCount 0 keyframes never set it,
				// and elapsed landing exactly on the end waits for a later advance.
				if (key.overflow > 0) {
					delta = key.overflow;
					FrameRange f = chains[key.trackIndex];

					for (int j = 0; j < f.count; ++j) {
						Keyframe k = keyframes[f.indices[j]];
						active.remove(k);
						VisualObject o = targetAt(k.targetIndex);

						k.elapsed = 0;
						k.overflow = 0;

						k.reset(o);
						// The chained keyframe gets the leftover as its first step, so one overrun
						// by 100 ms begins 100 ms in; if it overruns too, a later pass chains it.
						k.update(delta, o);

						active.add(k);
					}

					finished = key;
					// active was just changed, so the scan stops and the while loop rescans from
					// the start.
					break;
				}
			}

			if (finished != null) {
				active.remove(finished);
				removing = true;
			} else
				removing = false;
		}
	}

	public final void setTarget(VisualObject object) {
		// setTargets must already have filled at least one slot.
		targets.set(0, object);
	}

	public final void jumpToName(String name) {
		int index = -1;
		for (int i = 0; i < nameCount; ++i) {
			// The first matching name wins; an unknown name changes nothing.
			if (name.equals(names[i])) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			jumpTo(index);
		}
	}

	public final void setTargets(VisualObject... objects) {
		if (targets == null)
			targets = new ArrayList();
		else
			targets.clear();

		for (VisualObject object : objects) {
			targets.add(object);
		}
	}

	public final void clear() {
		active.clear();
	}

	/**
	 * True once nothing is active, as after clear or when finished keyframes had empty chains.
	 */
	public final boolean isIdle() {
		return active.isEmpty();
	}
}

/*
 * Builds a Sequence from a binary resource laid out as header counts, names, keyframe records with
 * type-specific data, then the index lists for each name and each chain. The reads run strictly in
 * this order, so the order of the sections is the file layout. createKeyframe picks the Keyframe
 * class from the type byte and reads that type's own fields.
 */
package com.lorsafen.android.games.animation;

import android.util.Log;

import com.lorsafen.android.games.graphics.RawEntry;
import com.lorsafen.android.io.LittleEndianInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class SequenceFactory {
	public final static Sequence load(RawEntry res) {
		LittleEndianInputStream s = new LittleEndianInputStream(
				new ByteArrayInputStream(res.data));

		Sequence o = null;
		try {
			o = new Sequence();

			// Every later array is sized from these two counts.
			int nameCount = s.readLittleUnsignedShort();
			int keyframeCount = s.readLittleUnsignedShort();

			o.nameCount = nameCount;
			o.keyframeCount = keyframeCount;

			o.names = new String[nameCount];
			o.nameRanges = new FrameRange[nameCount];
			// chains is indexed by a keyframe's trackIndex, so every stored chain value must be
			// below keyframeCount.
			o.chains = new FrameRange[keyframeCount];
			o.keyframes = new Keyframe[keyframeCount];

			for (int i = 0; i < nameCount; ++i) {
				o.names[i] = s.readPrefixedString();
			}

			for (int i = 0; i < keyframeCount; ++i) {
				int type = s.readUnsignedByte();
				int chain = s.readLittleUnsignedShort();
				int repeats = s.readLittleUnsignedShort();
				float duration = s.readLittleFloat();
				// Type 0 records carry no target byte; their targetIndex of -1 makes Sequence pass
				// a null object.
				int targetIndex = (type == 0) ? -1 : s.readUnsignedByte();
				// This string is read but not used
				s.readPrefixedString();

				// Type data follows the common fields. createKeyframe returns null for a type
				// outside 0 to 10, and the next line would then throw NullPointerException, which
				// the IOException handler does not catch.
				Keyframe f = createKeyframe(type, s);

				f.trackIndex = chain;
				f.repeatCount = repeats;
				// Stored in seconds, kept as whole milliseconds: 0.25 becomes 250, and 0.0004
				// becomes 0.
				f.duration = (int) (1000 * duration);
				// Indexes Sequence.targets, which must hold at least targetIndex + 1 objects.
				f.targetIndex = targetIndex;
				o.keyframes[i] = f;
			}

			// List i holds the keyframe indices that jumpTo(i) restarts.
			for (int i = 0; i < nameCount; ++i) {
				o.nameRanges[i] = new FrameRange();
				int c = s.readLittleUnsignedShort();
				o.nameRanges[i].count = c;
				o.nameRanges[i].indices = new int[c];
				for (int j = 0; j < c; ++j)
					o.nameRanges[i].indices[j] = s.readLittleUnsignedShort();
			}

			// One list per keyframe; list i holds the keyframes started when a keyframe with
			// trackIndex i runs past its end.
			for (int i = 0; i < keyframeCount; ++i) {
				o.chains[i] = new FrameRange();
				int c = s.readLittleUnsignedShort();
				o.chains[i].count = c;
				o.chains[i].indices = new int[c];
				for (int j = 0; j < c; ++j)
					o.chains[i].indices[j] = s.readLittleUnsignedShort();
			}
		} catch (IOException e) {
			// The partly filled Sequence is still returned, with null entries where loading
			// stopped.
			Log.e("SequenceFactory", "Error loading animation sequence", e);
		}

		return o;
	}

	private final static Keyframe createKeyframe(int type,
			LittleEndianInputStream s)
			throws IOException {
		Keyframe f = null;

		switch (type) {
		case 0:
			f = new NoOpKeyframe();
			break;

		case 1:
			FrameKeyframe fk = new FrameKeyframe();
			f = fk;
			fk.frameCount = s.readLittleUnsignedShort();
			fk.frames = new int[fk.frameCount];
			for (int i = 0; i < fk.frameCount; i++) {
				// Only the low 14 bits become the frame number: a stored 0x4005 gives frame 5.
				fk.frames[i] = s.readLittleUnsignedShort() & 0x3FFF;
			}
			break;

		case 2:
			IntRangeKeyframe frkf = new IntRangeKeyframe();
			f = frkf;
			frkf.minFrame = s.readLittleUnsignedShort();
			frkf.maxFrame = s.readLittleUnsignedShort();
			break;

		case 3:
		// Types 3 and 4 load the same way, as do 6 and 10 below.
		case 4:
			PositionKeyframe pkf = new PositionKeyframe();
			f = pkf;
			pkf.startX = s.readLittleFloat();
			pkf.startY = s.readLittleFloat();
			pkf.deltaX = s.readLittleFloat() - pkf.startX;
			pkf.deltaY = s.readLittleFloat() - pkf.startY;
			break;

		case 5:
			RotationKeyframe rkf = new RotationKeyframe();
			f = rkf;
			rkf.startValue = s.readLittleFloat();
			rkf.deltaValue = s.readLittleFloat() - rkf.startValue;
			break;

		case 6:
		case 10:
			ScaleKeyframe skf = new ScaleKeyframe();
			f = skf;
			skf.startX = s.readLittleFloat();
			skf.startY = s.readLittleFloat();
			skf.deltaX = s.readLittleFloat() - skf.startX;
			skf.deltaY = s.readLittleFloat() - skf.startY;
			break;

		case 7:
			TransformKeyframe tkf = new TransformKeyframe();
			f = tkf;
			// Each byte from 0 to 255 maps into 0 to 1, and end values are kept as deltas from the
			// starts.
			tkf.startRed = s.readUnsignedByte() / 255f;
			tkf.startGreen = s.readUnsignedByte() / 255f;
			tkf.startBlue = s.readUnsignedByte() / 255f;
			tkf.startAlpha = s.readUnsignedByte() / 255f;
			tkf.deltaRed = s.readUnsignedByte() / 255f - tkf.startRed;
			tkf.deltaGreen = s.readUnsignedByte() / 255f - tkf.startGreen;
			tkf.deltaBlue = s.readUnsignedByte() / 255f - tkf.startBlue;
			tkf.deltaAlpha = s.readUnsignedByte() / 255f - tkf.startAlpha;
			break;

		case 8:
			VisibilityKeyframe vkf = new VisibilityKeyframe();
			f = vkf;
			vkf.visible = s.readBoolean();
			break;

		case 9:
			// Same fields as a position keyframe, applied to the pivot instead.
			TargetPositionKeyframe tpkf = new TargetPositionKeyframe();
			f = tpkf;
			tpkf.startX = s.readLittleFloat();
			tpkf.startY = s.readLittleFloat();
			tpkf.deltaX = s.readLittleFloat() - tpkf.startX;
			tpkf.deltaY = s.readLittleFloat() - tpkf.startY;
			break;
		}

		return f;
	}
}

/*
 * Steps an Actor directly, without the game, to check the score of one 16 ms step at several
 * positions and when direction gets set.
 */
package com.lorsafen.android.games.donedrinking.character;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The walk's rules: the score grows with the cosine of the lean, and a lean past 300 ends the try. */
public class ActorTest {

	@Test
	public void scoreFromTheLeanAndTheTryEndsPastTheLeanLimit() {
		Actor walker = new Actor();
		walker.reset();
		walker.step(16, 0);
		assertEquals(24, walker.getScore()); // upright: 1.5 a millisecond

		walker.reset();
		walker.position = 185; // a lean of one radian scores cos(1) of that
		walker.step(16, 0);
		// 24 × cos(1) ≈ 12.97, which ends up as 12.
		assertEquals(12, walker.getScore());
		assertEquals(0, walker.direction);

		walker.reset();
		// Reading position as position/185 radians, cos reaches 0 at 185 × π/2 ≈ 290.6.
		walker.position = 295; // past about 290 nothing is scored, the try goes on
		walker.step(16, 0);
		assertEquals(0, walker.getScore());
		assertEquals(0, walker.direction);

		walker.position = 310;
		walker.step(16, 0);
		assertEquals(1, walker.direction);
		// There is no reset before this step, so direction turns from 1 to -1 on the same walker.
		walker.position = -310;
		walker.step(16, 0);
		assertEquals(-1, walker.direction);
	}
}

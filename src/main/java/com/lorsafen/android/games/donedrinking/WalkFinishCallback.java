package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.donedrinking.character.Callback;
import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.TaskListener;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.audio.AudioPlayer;

import java.util.LinkedList;

/**
 * Callback made when walking finishes.
 */
final class WalkFinishCallback implements Callback
{
    /**
     * Main game class.
     */
    final DrinkingLevel level;

    /**
     * CTOR.
     *
     * @param    level    Main game class.
     */
    WalkFinishCallback(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Notfication handler.
     */
    @Override
	public final void onDone()
    {
    	int wayThere = level.character.getScore();

    	// A record is only written when it is strictly longer, so a tie does not touch the
    	// preferences.
    	if (level.longestWalk < wayThere)
    	{
    		level.longestWalk = wayThere;

    		level.preferences.putInt("personal_longest_walk", level.longestWalk);
    	}

    	// get shortest
    	if ((level.shortestWalk < 0) ||
    		(level.shortestWalk > wayThere))
    	{
    		// A negative shortestWalk means no walk has been recorded yet, so the first finished
    		// walk always sets it.
    		level.shortestWalk = wayThere;

    		level.preferences.putInt("personal_shortest_walk", level.shortestWalk);
    	}

    	// update totals

    	// # of walks
    	int walksCount = level.preferences.getInt("personal_total_walks");
    	level.preferences.putInt("personal_total_walks", walksCount + 1);

    	// total distance
    	int distance = level.preferences.getInt("personal_total_distance");
    	// Like the walk bonus, the distance is rounded down to a multiple of 50, e.g. 137 adds
    	// 100.
    	level.preferences.putInt("personal_total_distance", distance + (wayThere / DrinkingLevel.STONE_DISTANCE) * DrinkingLevel.STONE_DISTANCE);

    	// indicate that we have stats now
    	level.preferences.putBoolean("has_personal_stats", true);

    	// remove all signs
    	for (PoolItem effect : (LinkedList<PoolItem>) level.effectList.items)
    	{
    		effect.active = false;
    	}

    	// The try is consumed before the zero check below, so the last try ends the game in this
    	// call. The total time written next is level.totalTime plus the current time, so each call
    	// overwrites the value rather than adding to it.
    	level.triesLeft--;

    	// update the global time
    	level.preferences.putInt("personal_total_time", level.totalTime + (int)level.getTime());

    	// if no more tries left, store the score and time
    	if (0 == level.triesLeft)
    	{
    		// store score
    		level.preferences.putInt("last_score_game", (level.character.getScore() + level.bonusWalk) / DrinkingLevel.STONE_DISTANCE);

    		// store time
    		level.preferences.putInt("last_time_game", (int)level.getTime());

    		// The score stored above is in units of 50, e.g. a score of 137 plus a bonus of 300
    		// gives 437 / 50 = 8.
    		level.isPaused = true;
    	}

    	// update tried indicator
    	level.triesLeftDisplay.setText(Integer.toString(level.triesLeft));

    	// now, drop character
    	((AudioPlayer)level.sounds.get("background")).release();
    	((AudioPlayer)level.sounds.get("background")).reset();
    	((AudioPlayer)level.sounds.get("fall")).start();
    	// The background player is released and reset before the fall sound and fall animation
    	// start.
    	level.character.startFall();

    	// remove table
    	level.addTask(new MoveTween(600, 364.0f, 0.0f, 364.0f, 370.0f, level.tableSprite));
    	level.addTask(new MoveTween(400, 0.0f, 0.0f, 0.0f, 61.0f, level.tableTop));

    	// This 300 ms fade of the sound toggle from 0 to 1 only starts after a 300 ms delay.
    	// SoundToggleListener makes the toggle visible.
    	ValueTween tween = new ValueTween(300, 0.0f, 1.0f, level.soundToggle);
    	TaskListener listener = new SoundToggleListener(level);

    	tween.setListener(listener);

    	level.addTaskDelayed(tween, 300);

    	// drop hanging board
    	((AudioPlayer)level.sounds.get("signFall")).start();
    	// The drag zones move to -80 and 880, outside the 800 px width. DrinkPhaseCallback brings
    	// them back to 20 and 780.
    	level.addTask(new MoveTween(500, -80.0f, 360.0f, level.leftDragZone));
    	level.addTask(new MoveTween(500, 880.0f, 360.0f, level.rightDragZone));
    }
}

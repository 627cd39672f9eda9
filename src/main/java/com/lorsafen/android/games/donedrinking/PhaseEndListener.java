package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.network.ItemInfo;

/**
 * End listener.
 */
final class PhaseEndListener extends EndListener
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
    PhaseEndListener(DrinkingLevel level)
    {
        this.level = level;
    }

    /**
     * Perform the end actions.
     */
    @Override
	public final void onEnd(Task task)
    {
    	level.currentWalk = 0;

    	// reset objects back in place
    	level.tableSprite.setPosition(364, 0.0f);
    	// These restore the start points of the table tweens in WalkFinishCallback, (364, 0) and
    	// (0, 0).
    	level.tableTop.setPosition(0.0f, 0.0f);

    	// The toggle is hidden and set to zero alpha so the next delayed fade in
    	// WalkFinishCallback starts from 0.
    	level.soundToggle.setVisible(false);
    	level.soundToggle.setAlpha(0.0f);

    	// triesLeft reaches zero when WalkFinishCallback has used up the last try.
    	if (0 == level.triesLeft)
    	{
    		// show restart/display best scores
    		level.bottomSprite.setAlpha(0.0f);
    		level.layer.add(level.bottomSprite, DrinkingLevel.SORT_ID);

    		ValueTween tween = new ValueTween(600, 0.0f, 1.0f, level.bottomSprite);

    		level.addTask(tween);

    		// show end display -> after an interval
    		NotifyingTask interval = new NotifyingTask(4000);
    		// After 4000 ms, SceneEventListener destroys the level and selects scene 1.
    		interval.setListener(new SceneEventListener(this));

    		level.addTask(interval);

    		ItemInfo[] items = ServiceLocator.getHofService().getItems();

    		// An empty score list skips the record check.
    		if (items.length > 0)
    		{
    			// are we the winner?
    			int tmpScore = (level.character.getScore() + level.bonusWalk) / DrinkingLevel.STONE_DISTANCE;

    			// items[0].score is compared with the score in units of 50, and only a strictly
    			// higher score counts as a new record.
    			if (items[0].score < tmpScore)
    			{
    				// highlight top score, because we beat it
    				((AudioPlayer)level.sounds.get("new record")).start();

    				tween = new ValueTween(300, 1.0f, 0.0f, level.recordDisplay);

    				// The 300 ms fade of the record display is repeated 8 times and reversed each
    				// time, which makes it blink.
    				tween.setRepeatCount(8);
    				tween.setReversed();

    				level.addTask(tween);
    			}
    		}

    		// make sure that you cannot restart while the display
    		// is fading in
    		level.restartButton.setCaptured(false);

    		// make sure we cannot continue game anymore
    		level.preferences.putInt("can_continue", 0);
    	}
    	else
    	{
    		// pick up character and walk
    		level.character.startReverse();

    		((AudioPlayer)level.sounds.get("revers")).start();

    		// The elapsed time restarts from zero for the reverse walk.
    		level.elapsedTime = 0;
    	}
    }
}

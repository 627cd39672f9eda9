/*
 * Runs when the delayed task from scheduleFade ends. It pulses the camera and media buttons by
 * tweening their alpha from 1 toward 0.2 and their scale toward 0.8, with each tween reversing
 * back over 200 ms and repeating six times. It then clears pendingTween, so the next scheduleFade
 * does not cancel a task that has already finished.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.EndListener;
import com.lorsafen.android.games.animation.ScaleTween;
import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.ValueTween;

final class PanelEntryListener extends EndListener {
    final CharacterEditScreen screen;

    PanelEntryListener(final CharacterEditScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onEnd(Task t) {
        // Four separate tasks are created, alpha and scale for each of the two buttons, so all
        // four run side by side with the same timing.
        Task tween = new ValueTween(200, 1, 0.2f, screen.cameraButton);
        tween.setReversed();
        tween.setRepeatCount(6);
        screen.addTask(tween);
        tween = new ValueTween(200, 1, 0.2f, screen.mediaButton);
        tween.setReversed();
        tween.setRepeatCount(6);
        screen.addTask(tween);
        
        tween = new ScaleTween(200, 1, 1, 0.8f, 0.8f, screen.cameraButton);
        tween.setReversed();
        tween.setRepeatCount(6);
        screen.addTask(tween);
        tween = new ScaleTween(200, 1, 1, 0.8f, 0.8f, screen.mediaButton);
        tween.setReversed();
        tween.setRepeatCount(6);
        screen.addTask(tween);
        
        screen.pendingTween = null;
    }
    
    
    
}

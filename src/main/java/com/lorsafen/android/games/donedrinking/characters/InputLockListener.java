/*
 * On event code 2 from a task, releases the owner's dimmer capture and hides the header image,
 * keyboard and footer bar; it ignores every other event code.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.TaskListener;

final class InputLockListener extends TaskListener
{

    final CharacterEditScreen owner;

    InputLockListener(CharacterEditScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onEvent(int event, Task source)
    {
        if (2 == event)
        {
            owner.dimmer.setCaptured(false);
            owner.headerImage.setVisible(false);
            owner.keyboard.setVisible(false);
            owner.footerBar.setVisible(false);
        }
    }

}

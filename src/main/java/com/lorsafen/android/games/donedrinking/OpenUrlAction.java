/*
 * Closes the update notice and opens its url elsewhere: on tick it removes the dialog group from
 * the stage, then starts a VIEW intent for the parsed url through the game's context.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.Tickable;

final class OpenUrlAction implements Tickable
{
    final GameScreenCallback owner;
    final Group scene;
    final String url;

    OpenUrlAction(GameScreenCallback callback, Group group, String address)
    {
        owner = callback;
        scene = group;
        url = address;
    }

    @Override
    public final void tick()
    {
        owner.game.stage.remove(scene);

        try
        {
            // If no installed activity can handle the URI, the exception is printed and the tick
            // ends; the dialog was already removed either way.
            owner.game.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        catch (ActivityNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }
}

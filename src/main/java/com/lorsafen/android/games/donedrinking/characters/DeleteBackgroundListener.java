/*
 * When ticked, builds a Yes/No confirmation scene over the environment screen and pushes it onto
 * the input handler, so ConfirmDeleteListener receives the answer.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.donedrinking.DrinkingScene;
import com.lorsafen.android.games.graphics.Tickable;

final class DeleteBackgroundListener implements Tickable
{
  final EnvironmentSelectScreen owner;
  DeleteBackgroundListener(EnvironmentSelectScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void tick()
  {
    DrinkingScene scene = new DrinkingScene(owner.stage, owner.effectsPack, owner.assetPack, "Are you sure you want\nto delete background?", "Yes","No");
    // The listener is attached before the push, so the scene already has it when it starts taking
    // input.
    scene.setListener(new ConfirmDeleteListener(owner));
    owner.inputHandler.push(scene);
  }
}

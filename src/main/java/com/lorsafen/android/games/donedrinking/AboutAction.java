/*
 * Handles the options screen's About button: plays the shared click sound, then pushes a
 * TitleScene built from the screen's scene, context, about and menus packs onto its screen stack.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.graphics.Tickable;

final class AboutAction implements Tickable
{
  final OptionsScreen owner;
  
  AboutAction(OptionsScreen screen)
  {
    owner = screen;
  }
  
  @Override
  public final void tick()
  {
    owner.clickSound.start();
    owner.screenManager.push(new TitleScene(owner.scene, owner.context,
                                                   owner.aboutPack, 
                                                   owner.menusPack,
                                                   owner.clickSound));
  }
}

/*
 * Shows a modal how-to-customize overlay: a black dimmer over 800x480 and a centred group holding
 * a background, an arrow, a title and four step captions. The constructor only stores the scene
 * and packages and creates the two sound players. onStart builds and adds the objects, and the
 * first onUpdate after it starts HowToCustomizeTween and plays the appear sound. The dimmer's
 * listener, HowToCustomizeExitListener, reverses the tween, and its HowToCustomizeCallback
 * destroys the scene. onDestroy then removes everything added under the shared id and silences
 * both players.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.SpriteSheet;
import com.lorsafen.android.games.graphics.TextObject;
import javax.microedition.khronos.opengles.GL10;

public final class HowToCustomizeScene extends Animator
{
  Scene scene;
  Quad dimmer;
  Group picture;
  ResourcePackage textures;
  ResourcePackage fonts;
  boolean animated;
  
  /**
   * Base depth: the dimmer sits at layer and the picture one above it, so the picture draws over
   * the dimmer.
   */
  final int layer = 100000;
  
  /**
   * Set at the end of onStart and cleared by the first onUpdate, so the entry animation starts
   * once, after every object exists.
   */
  boolean entering = false;
  
  AudioPlayer appearSound;
  AudioPlayer disappearSound;
  
  HowToCustomizeScene(Scene screen, ResourcePackage pFonts, ResourcePackage pTextures)
  {
    // With animated true the dimmer starts at 0.5 alpha and onUpdate adds no fade. If it is set
    // false before onStart, the dimmer starts clear and onUpdate fades it to 0.5.
    animated = true;
    scene = screen;
    textures = pTextures;
    fonts = pFonts;
    
    appearSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/HTP_appear.ogg");
    disappearSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/HTP_disappear.ogg");
  }
    
  @Override
  public void onStart()
  {
    dimmer = new Quad(800, 480);
    dimmer.setColor(0, 0, 0);
    dimmer.setAlpha(animated?0.5f:0f);
    dimmer.setCaptured(true);
    dimmer.setListener(new HowToCustomizeExitListener(this));
    dimmer.setDepth(this.layer);
    // The dimmer and the picture are both added with id 3002740, so the single removeById in
    // onDestroy takes both off the scene.
    scene.add(dimmer, 3002740);
    
    picture = new Group(800, 480);
    picture.setDepth(this.layer+1);
    picture.setPivot(0.5f, 0.5f);
    picture.setPivotY(0.5f);
    // With its pivot at its centre, placing the group at 400,240 centres it on the 800x480 area,
    // so the tween scales and flips it about the screen centre.
    picture.setPosition(400, 240);
    // Starts fully transparent; the tween raises alpha as it runs.
    picture.setAlpha(0.0f);
    scene.add(picture, 3002740);

    ImageSprite background = new ImageSprite(textures.getTextureRegion(10), 0, 0, -1, GL10.GL_LINEAR);
    background.setPivot(0.5f, 0.5f);
    picture.addChild(background);
    
    ImageSprite arrowRight = new ImageSprite(textures.getTextureRegion(11), 0, 29, 1, GL10.GL_LINEAR);
    arrowRight.setPivot(0.5f, 0.5f);
    picture.addChild(arrowRight);
    
    TextObject title = new TextObject();
    title.setFontAndText(fonts.getDrawable(5), "How to customize");
    title.setLetterSpacing(-2.0f);
    title.setPivot(0.5f, 1.0f);
    title.setPosition(0.0f, -165.0f);
    title.setDepth(10);
    picture.addChild(title);
    
    // One caption font is shared by all four step texts.
    SpriteSheet font = fonts.getDrawable(7);
    TextObject step1 = new TextObject();
    step1.setFontAndText(font, "Step 1. Select character");
    step1.setPivot(0.5f,0.0f);
    step1.setPosition(-142, -148);
    step1.setDepth(12);
    picture.addChild(step1);
    
    TextObject step2 = new TextObject();
    step2.setFontAndText(font, "Step 2. Modify character");
    step2.setPivot(0.5f,0.0f);
    step2.setPosition(142, -148);
    step2.setDepth(12);
    picture.addChild(step2);
    
    TextObject step3 = new TextObject();
    step3.setFontAndText(font, "Step 3. Patch face");
    step3.setPivot(0.5f,0.0f);
    step3.setPosition(-142, 17);
    step3.setDepth(12);
    picture.addChild(step3);
    
    TextObject step4 = new TextObject();
    step4.setFontAndText(font, "Step 4. Select environment");
    step4.setPivot(0.5f,0.0f);
    step4.setPosition(142, 17);
    step4.setDepth(12);
    picture.addChild(step4);

    entering = true;
  }
  
  @Override
  protected void onUpdate(long pCurrentTimeMillis)
  {
    if (entering)
    {
      entering = false;
      // Alpha is reset and the group made visible just before the tween starts, so no frame shows
      // it at full alpha.
      picture.setAlpha(0.0f);
      picture.setVisible(true);
      this.addTask(new HowToCustomizeTween(this));
      
      if (!animated)
      {
        ValueTween overlay = new ValueTween(300, 0f, 0.5f, dimmer);
        this.addTask(overlay);
      }
      
      // The appear sound starts with the tween; the exit listener stops it before starting the
      // disappear sound.
      appearSound.start();
    }
  }
  
  @Override
  public void onDestroy()
  {
    // Removes the dimmer and picture together, then stops and pauses both players.
    scene.removeById(3002740);
    appearSound.stop();
    appearSound.pause();
    disappearSound.stop();
    disappearSound.pause();
  }
}

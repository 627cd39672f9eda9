/*
 * Shows a modal help overlay for placing a face picture: a black dimmer over 800x480 and a centred
 * group with a background, five face sprites and captions in three columns. The constructor stores
 * the scene and packages and creates the appear and disappear players. onStart builds the objects,
 * and the next onUpdate fades the dimmer in, starts PickPictureTween and plays the appear sound.
 * The dimmer's listener, PickPictureExitListener, reverses the tween, and its PickPictureCallback
 * destroys the scene. onDestroy then removes everything added under the shared id and stops both
 * players.
 */
package com.lorsafen.android.games.donedrinking.characters;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.SpriteSheet;
import com.lorsafen.android.games.graphics.TextObject;
import javax.microedition.khronos.opengles.GL10;

public final class PickPictureScene extends Animator
{
  Scene scene;
  Quad dimmer;
  Group picture;
  ResourcePackage textures;
  ResourcePackage fonts;
  
  /**
   * Depth base; the picture at layer plus one draws over the dimmer.
   */
  final int layer = 100000;
  
  /**
   * Set once onStart has built the overlay and cleared by the first onUpdate, so the entry
   * animation and sound start only once per start.
   */
  boolean entering = false;
  
  AudioPlayer appearSound;
  AudioPlayer disappearSound;
  
  PickPictureScene(Scene screen, ResourcePackage pFonts, ResourcePackage pTextures)
  {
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
    // Unlike the how-to-customize overlay, this dimmer always starts clear and onUpdate fades it
    // in.
    dimmer.setAlpha(0f);
    dimmer.setCaptured(true);
    dimmer.setListener(new PickPictureExitListener(this));
    dimmer.setDepth(this.layer);
    // The dimmer and the picture share id 3046634, so the single removeById in onDestroy removes
    // both.
    scene.add(dimmer, 3046634);
    
    picture = new Group(800, 480);
    picture.setDepth(this.layer+1);
    picture.setPivot(0.5f, 0.5f);
    picture.setPosition(400, 240);
    picture.setAlpha(0.0f);
    scene.add(picture, 3046634);

    ImageSprite background = new ImageSprite(textures.getTextureRegion(10), 400, 240, -1, GL10.GL_LINEAR);
    background.setPivot(0.5f, 0.5f);
    picture.addChild(background);
    
    
    SpriteSheet font = fonts.getDrawable(7);
    // sliceMeshRelative is called on this one region with indices 0 to 4 to give the five face
    // sprites.
    Mesh faceBitmap = textures.getTextureRegion(71);
  
    // Left column at x 194: this caption, then pieces 2 and 1 at y 153 and 156, and piece 0
    // further down at 169,255.
    TextObject dragText = new TextObject();
    dragText.setFontAndText(font, "Drag the picture\nto snap the face");
    dragText.setPivot(0.5f,1.0f);
    dragText.setPosition(194, 128);
    dragText.setAlign(3);
    dragText.setDepth(12);
    picture.addChild(dragText);
  
    Mesh face2BitMesh = MeshFactory.sliceMeshRelative(faceBitmap, 2, true);
    ImageSprite face2 = new ImageSprite(face2BitMesh, 194, 153, 11);
    face2.setPivot(0.5f, 0.0f);
    picture.addChild(face2);
    
    Mesh face1BitMesh = MeshFactory.sliceMeshRelative(faceBitmap, 1, true);
    ImageSprite face1 = new ImageSprite(face1BitMesh, 194, 156, 12);
    face1.setPivot(0.5f, 0.0f);
    picture.addChild(face1);

    Mesh face0BitmapMesh = MeshFactory.sliceMeshRelative(faceBitmap, 0, true);
    ImageSprite face0 = new ImageSprite(face0BitmapMesh, 169, 255, 13);
    picture.addChild(face0);
    
    // Middle column at x 414: piece 3 anchored at y 144 with pivot 1.0, the scale caption at 154
    // and piece 4 at 244.
    Mesh face3BitMesh = MeshFactory.sliceMeshRelative(faceBitmap, 3, true);   
    ImageSprite face3 = new ImageSprite(face3BitMesh, 414, 144, 11);
    face3.setPivot(0.5f, 1.0f);
    picture.addChild(face3);
    
    TextObject scaleText = new TextObject();
    scaleText.setFontAndText(font, "Scale and rotate\nthe picture to fit\nthe face shape");
    scaleText.setAlign(3);
    scaleText.setPivot(0.5f,0.0f);
    scaleText.setPosition(414, 154);
    scaleText.setDepth(12);
    picture.addChild(scaleText);
    
    Mesh face4BitmapMesh = MeshFactory.sliceMeshRelative(faceBitmap, 4, true);   
    ImageSprite face4 = new ImageSprite(face4BitmapMesh, 414, 244, 11);
    face4.setPivot(0.5f, 0.0f);
    picture.addChild(face4);

    // Right column at x 616: the camera caption and camera icon, then the gallery caption and
    // gallery icon.
    TextObject notSatisfied = new TextObject();
    notSatisfied.setFontAndText(font, "Not satisfied\nwith result?\n Take anoter\none with\ncamera");
    notSatisfied.setAlign(3);
    notSatisfied.setPivot(0.5f,1.0f);
    notSatisfied.setPosition(616, 163);
    notSatisfied.setDepth(12);
    picture.addChild(notSatisfied);
    
    ImageSprite cameraIcon = new ImageSprite(textures.getTextureRegion(65), 616, 184, 11);
    cameraIcon.setPivot(0.5f,0.0f);
    picture.addChild(cameraIcon);
    
    TextObject gallery = new TextObject();
    gallery.setFontAndText(font, "or from\ngallery");
    gallery.setAlign(3);
    gallery.setPivot(0.5f,1.0f);
    gallery.setPosition(616, 313);
    gallery.setDepth(12);
    picture.addChild(gallery);
    
    ImageSprite galleryIcon = new ImageSprite(textures.getTextureRegion(64), 616, 339, 11);
    galleryIcon.setPivot(0.5f,0.0f);
    picture.addChild(galleryIcon);
    
    entering = true;
  }
  
  @Override
  protected void onUpdate(long pCurrentTimeMillis)
  {
    if (entering)
    {
      entering = false;
      // Alpha is reset and the group shown just before the tween starts raising alpha.
      picture.setAlpha(0.0f);
      picture.setVisible(true);
      this.addTask(new PickPictureTween(this));
      
      // Fades the dimmer from 0 to 0.5 alongside the picture; the exit listener runs the same fade
      // back to 0.
      ValueTween overlay = new ValueTween(300, 0f, 0.5f, dimmer);
      this.addTask(overlay);
      
      appearSound.start();
    }
  }
  
  @Override
  public void onDestroy()
  {
    // Removes dimmer and picture together, then stops and pauses both players.
    scene.removeById(3046634);
    appearSound.stop();
    appearSound.pause();
    disappearSound.stop();
    disappearSound.pause();
  }
}

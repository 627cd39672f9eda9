/*
 * Shows a modal continue-or-restart popup as an Animator. onStart builds a dimmer and a hidden
 * panel of widgets in one scene layer, and the first onUpdate reveals them with a dimmer fade, a
 * scale bounce and a delayed pointer slide. Listeners write state (1 continue, 2 restart, 0 from
 * the pointer) and call fadeOut; the fade's end listener destroys the animator, and onDestroy
 * removes the whole layer. MainMenuScene reads state to decide which transition, if any, to start.
 */
package com.lorsafen.android.games.donedrinking;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.Group;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;

/**
 * The ContinueDialog class
 * 
 * A modal dialog popup, used to ask the player if continue with a previously aborted game.
 */
public final class ContinueDialog extends Animator {
   //communication variables
   final int layer = -177; 
   //0: user is viewing the dialog 1: user has pressed continue 2: user has pressed restart   
   int state = 0;
   
   //graphics
   Scene scene;
   /**
    * The dimmer sits at this depth and the panel one above it, so the panel always draws over the
    * dimmer.
    */
   final int depth = 100000;
   /**
    * Parent of every dialog widget, so alpha, scale and visibility for the whole popup are set on
    * it alone.
    */
   Group panel;   
   /**
    * Slid out after the intro; tapping it dismisses the dialog with state 0.
    */
   ImageSprite pointer;
   Quad dimmer;
   /**
    * Set by onStart so the reveal animations start on the first onUpdate, and only once.
    */
   boolean introPending = false;
   ResourcePackage buttonPack;
   ResourcePackage dialogPack;  
   /**
    * Started by each button listener and stopped in onDestroy.
    */
   AudioPlayer clickSound;
   
   //text
   String messageText = "Starting a new game will erease your current incomplete game. Do you wish to continue?";  
   String titleText = "Are you sure?";  

   public ContinueDialog(Scene scene, ResourcePackage buttonPack, ResourcePackage dialogPack) {
      this.scene = scene;   
      this.buttonPack = buttonPack;
      this.dialogPack = dialogPack;
      clickSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
   }
   
   @Override
   public final void onStart() {
      //----graphics
      //dimmer
      dimmer = new Quad(800.0f, 480.0f);
      dimmer.setColor(0.0f, 0.0f, 0.0f);
      // Starts transparent; onUpdate fades it to half black.
      dimmer.setAlpha(0.0f);
      dimmer.setCaptured(true);
      dimmer.setDepth(depth);
      scene.add(dimmer, layer);
      introPending = true;
         
      //group
      panel = new Group(800.0f, 480.0f);
      panel.setPivotY(0.5f);
      panel.setPivot(0.5f, 0.5f);
      // With a centred pivot at the centre of the 800x480 screen, the bounce scales the popup
      // about the middle.
      panel.setPosition(400.0f, 240.0f);
      panel.setDepth(depth + 1);
      // Kept hidden until onUpdate begins the intro, so it never shows at full size before the
      // bounce.
      panel.setVisible(false);
      panel.setCaptured(true);
      scene.add(panel, layer);
      
      //main image sprite
      ImageSprite background = new ImageSprite(buttonPack.getTextureRegion(0), 0.0f, 0.0f, -1, GL10.GL_LINEAR);
      background.setPivot(0.5f, 0.5f);
      panel.addChild(background);      
      
      //title
      TextObject title = new TextObject();
      title.setAlign(3);
      title.setLineSpacing(3.0f);
      title.setLetterSpacing(-2.0f);
      title.setFontAndText(dialogPack.getDrawable(5), titleText);
      title.setPivot(0.5f,1.0f);
      // The title and message anchor on opposite pivot edges at -75 and -65, which stacks the
      // title above the message.
      title.setPosition(0.0f, -75.0f);
      panel.addChild(title);
      
      //message label
      TextObject message = new TextObject();
      message.setAlign(3);
      message.setLineSpacing(3.0f);
      // The message wraps at 366 units so it fits inside the background image.
      message.setMaxWidth(366.0f);
      message.setFontAndText(dialogPack.getDrawable(6), messageText);
      message.setPivot(0.5f, 0.0f);
      message.setPosition(0.0f, -65.0f);
      panel.addChild(message);
      
      //create text style for TextButton
      TextStyle style = new TextStyle(dialogPack.getDrawable(2));
      style.letterSpacing = -2.0f;
      
      //our mesh to be used
      Mesh mesh = dialogPack.getTextureRegion(1);
      
      //get the meshdatas
      MeshData normal = MeshFactory.createStretchedFrameMesh(mesh, 2, 90.0f);
      MeshData selected = MeshFactory.createStretchedFrameMesh(mesh, 3, 90.0f);
      MeshData disabled = MeshFactory.createStretchedFrameMesh(mesh, 6, 90.0f);
      
      //create TabStyle
      TabStyle tabStyle = new TabStyle(style, 97.0f, 97.0f);
      
      //create continue button
      TextButton continueButton = new TextButton(normal, selected, disabled, tabStyle, "Continue");
      // The two buttons sit left and right of the panel centre (x -103 and 107) on the same row, y
      // 83.
      continueButton.setPosition(-103.0f, 83.0f);
      continueButton.setPivot(0.5f, 0.5f);
      continueButton.setDepth(450);
      continueButton.setCaptured(true);      
      continueButton.setListener(new ContinueListener(this));
      panel.addChild(continueButton);
      
      //create restart button
      TextButton restartButton = new TextButton(normal, selected, disabled, tabStyle, "Restart");
      restartButton.setPosition(107.0f, 83.0f);
      restartButton.setDepth(450);
      restartButton.setPivot(0.5f, 0.5f);
      restartButton.setCaptured(true);      
      restartButton.setListener(new RestartListener(this));
      panel.addChild(restartButton);      
      
      //add pointer button
      pointer = new ImageSprite(buttonPack.getTextureRegion(1), 0.0f, -20.0f, -10);
      pointer.setPivot(0.5f, 0.0f);
      pointer.setCaptured(true);      
      pointer.setListener(new SlideOutListener(this));
      panel.addChild(pointer);      
   }

   /**
    * Fades the panel alpha from 1 to 0 over 300 ms, starting after delay ms; when the fade ends,
    * DialogEndListener destroys the dialog, and the dimmer goes with the layer.
    */
   final void fadeOut(int delay) {
      NotifyingTask fade = new ValueTween(300, 1.0f, 0.0f, panel);
      fade.setListener(new DialogEndListener(this));
      addTaskDelayed(fade, delay);
   }
   
   @Override
   protected final void onUpdate(long elapsed) {
      //see if we can show the dialog in a nicer way
      if (introPending) {
         // Cleared first so the reveal is queued only once.
         introPending = false;          
         
         //show panel
         panel.setVisible(true);                  
                  
         //create fadein task
         addTask(new ValueTween(250, 0.0f, 0.5f, dimmer));         
         
         //create scale bounce
         addTask(new ScaleBounceTween(this));
                  
         //slide button out
         addTaskDelayed(new MoveTween(500, 3.0f, 80.0f, pointer), 500);
      }
   }
   
   @Override
   public final void onDestroy() {
      // Removes everything added under this layer id, meaning the dimmer, the panel and its
      // children.
      scene.removeById(layer);
      clickSound.stop();
      clickSound.pause();
   }
}

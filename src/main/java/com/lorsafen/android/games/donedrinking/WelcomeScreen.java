/*
 * Shows a welcome panel as an Animator scene. onStart adds a black 800x480 backdrop and a hidden
 * group under layerId; the group holds the background image, title, description, the "Sync scores"
 * on/off selector and the OK button. The first onUpdate after that shows the group and runs
 * WelcomeZoomAnimation. Selector changes go to WelcomeSyncScoresListener, and the OK button fades
 * the group out and then destroys the screen through its listeners. onDestroy removes the nodes by
 * id, stops the click sound and releases only texturePack; the atlas belongs to the caller.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.animation.Animator;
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
import com.lorsafen.android.games.hof.SettingsService;
import com.lorsafen.android.games.keyboard.ListOption;
import com.lorsafen.android.games.keyboard.OptionSelectorWidget;
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;

public final class WelcomeScreen extends Animator {

   /**
    * Every node is added under this id, and onDestroy removes them by it.
    */
   final int layerId = 1243001;
   /**
    * Depth of the backdrop; the welcome group uses 100001, one above it.
    */
   final int layerOrder = 100000;
   Scene scene;
   /**
    * Loaded in the constructor and owned by this screen, so onDestroy releases it.
    */
   ResourcePackage texturePack;
   /**
    * Supplied by the caller; drawables 2, 5, 6 and 7 and regions 1, 11 and 13 are used from it.
    */
   ResourcePackage atlas;
   SettingsService settingsStore;
   Group welcomeLayer;
   Quad backdrop;
   /**
    * Set by onStart and consumed by the first onUpdate, so the reveal and zoom happen only once.
    */
   boolean started = false;
   AudioPlayer effectSound;


   /**
    * Only the texture pack and click player are created here; scene nodes wait for onStart.
    */
   public WelcomeScreen(Scene root, Context context, ResourcePackage atlas) {
      this.scene = root;
      this.texturePack = new ResourcePackage(context, "19.pck");
      this.atlas = atlas;
      this.settingsStore = ServiceLocator.getSettings();
      this.effectSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
   }

   @Override
   public final void onDestroy() {
      // Removes both nodes added under layerId, the backdrop and the welcome group.
      this.scene.removeById(this.layerId);
      this.effectSound.stop();
      this.effectSound.pause();
      this.texturePack.releaseAll();
   }

   @Override
   public final void onStart() {

      this.backdrop = new Quad(800.0F, 480.0F);
      this.backdrop.setColor(0.0F, 0.0F, 0.0F);
      this.backdrop.setCaptured(true);
      this.backdrop.setDepth(this.layerOrder);
      this.scene.add(this.backdrop, this.layerId);
      this.started = true;
      this.welcomeLayer = new Group(800.0F, 480.0F);
      // The group's pivot sits at the screen centre (400, 240), so the zoom scales it about the
      // middle.
      this.welcomeLayer.setPosition(400.0F, 240.0F);
      this.welcomeLayer.setPivotY(0.5F);
      this.welcomeLayer.setPivot(0.5F, 0.5F);
      this.welcomeLayer.setDepth(100001);
      // Kept hidden until onUpdate starts the zoom, so it does not appear at full size first.
      this.welcomeLayer.setVisible(false);
      this.welcomeLayer.setCaptured(true);
      this.scene.add(this.welcomeLayer, this.layerId);
      ImageSprite background = new ImageSprite(this.texturePack.getTextureRegion(0), 3.0F, 0.0F, -1, GL10.GL_LINEAR);
      background.setPivot(0.5F, 0.5F);
      this.welcomeLayer.addChild(background);
      TextStyle titleStyle = new TextStyle(this.atlas.getDrawable(5));
      titleStyle.letterSpacing = -2.0F;
      TextObject title = new TextObject();
      title.applyStyleAndText(titleStyle, "Welcome!");
      title.setColor(1.0F, 0.9F, 0.0F);
      title.setPivot(0.5F, 0.0F);
      // Positions inside the group are offsets from its centre: title at -200, description at
      // -155, label and selector at 100, and the OK button at 235.
      title.setPosition(0.0F, -200.0F);
      this.welcomeLayer.addChild(title);
      TextObject description = new TextObject();
      description.setFontAndText(this.atlas.getDrawable(6), "   This game includes Brightlake's 'sync scores' feature - an exciting way to see how you measure up against the world's best. This feature requires wi-fi or cellular network access by enabling GPRS/EDGE - a connection that may result in additional roaming charges (coverage parameters that defined by your phone data plan). Enable wi-fi or cellular network access through GPRS/EDGE connection if you wish to sync your scores and let the world know who is on the top of their game!");
      description.setPivot(0.5F, 0.0F);
      description.setPosition(0.0F, -155.0F);
      // The description wraps at 650 wide, inside the 800-wide group.
      description.setMaxWidth(650.0F);
      description.setAlign(4);
      this.welcomeLayer.addChild(description);
      TextStyle optionStyle = new TextStyle(this.atlas.getDrawable(7));
      optionStyle.colorR = 0.0F;
      optionStyle.colorG = 0.0F;
      optionStyle.colorB = 0.0F;
      TextStyle labelStyle = new TextStyle(this.atlas.getDrawable(5));
      Mesh selectorBackground = this.atlas.getTextureRegion(11);
      Mesh selectorHighlight = this.atlas.getTextureRegion(13);
      // Index 0 is "on" and index 1 is "off"; the select call below depends on that order.
      ListOption[] options = new ListOption[]{new ListOption(5, "on", 53), new ListOption(97, "off", 142)};
      TextObject label = new TextObject(-140.0F, 100.0F, 100, labelStyle, "Sync scores");
      label.setPivot(0.5F, 0.5F);
      this.welcomeLayer.addChild(label);
      OptionSelectorWidget selector = new OptionSelectorWidget(selectorBackground, selectorHighlight, this.getUpdater(), optionStyle, options);
      selector.setPosition(140.0F, 100.0F);
      selector.setDepth(100);
      selector.setPivot(0.5F, 0.5F);
      selector.setCaptured(true);
      // getInt defaults to 1 in the select below, so a missing sync_scores key shows "on", and a
      // stored 0 selects index 1, "off".
      selector.setListener(new WelcomeSyncScoresListener(this));
      // option 0 is "on", so a stored 1 selects index 0
      selector.select(1 - this.settingsStore.getInt("sync_scores", 1));
      this.welcomeLayer.addChild(selector);
      TextStyle buttonStyle = new TextStyle(this.atlas.getDrawable(2));
      buttonStyle.letterSpacing = -2.0F;
      Mesh buttonFrame = this.atlas.getTextureRegion(1);
      // Three meshes come from the same frame region with indexes 2, 3 and 6, all 90 wide.
      MeshData normalMesh = MeshFactory.createStretchedFrameMesh(buttonFrame, 2, 90.0F);
      MeshData pressedMesh = MeshFactory.createStretchedFrameMesh(buttonFrame, 3, 90.0F);
      MeshData disabledMesh = MeshFactory.createStretchedFrameMesh(buttonFrame, 6, 90.0F);
      TabStyle tabStyle = new TabStyle(buttonStyle, 97.0F, 97.0F);
      TextButton okButton = new TextButton(normalMesh, pressedMesh, disabledMesh, tabStyle, "Ok");
      okButton.setPivot(0.5F, 1.0F);
      okButton.setPosition(0.0F, 235.0F);
      okButton.setDepth(100);
      okButton.setCaptured(true);
      okButton.setListener(new WelcomeOkListener(this));
      this.welcomeLayer.addChild(okButton);
      this.started = true;
   }

   @Override
   protected final void onUpdate(long delta) {
      // Runs on the first update after onStart only; clearing the flag keeps the zoom from
      // restarting.
      if(this.started) {
         this.started = false;
         this.welcomeLayer.setVisible(true);
         this.addTask(new WelcomeZoomAnimation(this));
      }

   }
}

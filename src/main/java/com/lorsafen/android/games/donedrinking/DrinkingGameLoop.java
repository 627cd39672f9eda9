/*
 * Drives the game's screen flow. The constructor applies the stored brightness and audio settings.
 * advanceState walks the GameState machine: some states push a new scene onto screenStack, and the
 * others read the result of the scene that just finished and then recurse. onResume calls
 * advanceState whenever the stack is empty, and onStop pops scenes that have been destroyed, so
 * each finished screen hands control back to the machine. onLeaveActive mutes music and can push a
 * CountdownScene over a running level, and onEnterActive later schedules that countdown's tweens.
 */
package com.lorsafen.android.games.donedrinking;

import android.content.Context;
import android.net.Uri;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.animation.FrameTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.ScaleTween;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.donedrinking.characters.CustomizeScene;
import com.lorsafen.android.games.egl.EglConfigChooser;
import com.lorsafen.android.games.egl.Rgb565ConfigChooser;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.hof.GameLoop;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;
import com.lorsafen.android.games.media.MediaSource;
import com.lorsafen.android.games.view.ViewListener;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.net.ssl.HostnameVerifier;

public final class DrinkingGameLoop extends GameLoop {
   DrinkingLevel levelScreen;
   MainMenuScene startDialog;
   /**
    * True only for the first main menu shown after the loading screen; ddStarted sets it and
    * ddShowStartDialog clears it after passing it to MainMenuScene.
    */
   boolean startDialogPending;
   OptionsScreen preferencesDialog;
   GameScreen hofScreen;
   NameEntryScene keyboardDialog;
   AudioPlayer menuMusic;
   CustomizeScene customizeScreen;
   AnimatorStack screenStack = new AnimatorStack();
   TextObject rootNode = null;
   int pendingCount = 0;
   int counter = 0;
   /**
    * The state advanceState resumes from on its next call; it starts at ddCheckStartReason.
    */
   GameState startState;
   /**
    * Filled only when getCameraManager().getUri() does not throw, and handed to the first
    * CustomizeScene created afterwards.
    */
   Uri pendingUri;
   boolean hasPendingUri;
   CountdownScene countdownScene;
   Random random;
   /**
    * Copied into the hall-of-fame screen's isRunning; it is cleared after a level ends with
    * sceneIndex 1 and set again by the next menu result.
    */
   boolean restartAllowed;
   Scene sceneRoot = new Scene();
   Context context;
   SettingsService settings;
   AudioManager audioManager;
   MediaSource saveStore;
   /**
    * Incremented on every onResume call.
    */
   public static int frameCount;
   static final HostnameVerifier hostnameVerifier;


   static {
      frameCount = 0;
      hostnameVerifier = new StrictHostnameVerifier();
   }

   DrinkingGameLoop(Context context) {
      this.customizeScreen = null;
      this.startState = GameState.ddCheckStartReason;
      this.pendingUri = null;
      this.hasPendingUri = false;
      this.random = new Random();
      this.countdownScene = null;
      this.restartAllowed = true;
      this.context = context;
      this.settings = ServiceLocator.getSettings();
      this.audioManager = ServiceLocator.getSoundManager();
      this.saveStore = ServiceLocator.getCameraManager();
      // use_system_brightness defaults to false, so without stored settings the power manager gets
      // setVolume(1.0) from the screen_brightness default.
      if (ServiceLocator.getSettings().getBoolean("use_system_brightness", false)) {
         ServiceLocator.getPowerManager().stop();
      } else {
         float brightness = ServiceLocator.getSettings().getFloat("screen_brightness", 1.0F);
         ServiceLocator.getPowerManager().setVolume(brightness);
      }

      // Each audio type is either muted or given its stored volume, never both; volumes default to
      // 1.0 and mute flags to false.
      if (ServiceLocator.getSettings().getBoolean("music_muted", false)) {
         ServiceLocator.getSoundManager().setTypeMuted(AudioType.eMusic, true);
      } else {
         float musicVolume = ServiceLocator.getSettings().getFloat("music_vol", 1.0F);
         ServiceLocator.getSoundManager().setTypeVolume(AudioType.eMusic, musicVolume);
      }

      if (ServiceLocator.getSettings().getBoolean("effects_muted", false)) {
         ServiceLocator.getSoundManager().setTypeMuted(AudioType.eEffect, true);
      } else {
         float effectsVolume = ServiceLocator.getSettings().getFloat("effects_vol", 1.0F);
         ServiceLocator.getSoundManager().setTypeVolume(AudioType.eEffect, effectsVolume);
      }

   }

   // Moves the screen state machine forward until a new screen has been pushed.
   private Animator advanceState() {
      Animator result;
      Animator nextResult;
      switch(this.startState) {
      case ddCheckStartReason:
         // Menu music is created once here and is stopped and started around levels rather than
         // recreated.
         this.menuMusic = this.audioManager.createPlayer(AudioType.eMusic, "sounds/common/menu_music.ogg");
         this.menuMusic.resume();
         // If getUri throws IllegalStateException, hasPendingUri stays false and the flow shows
         // the loading screen; otherwise it skips straight to customization and starts the menu
         // music.
         try {
            this.pendingUri = ServiceLocator.getCameraManager().getUri();
            this.hasPendingUri = true;
         } catch (IllegalStateException e) {
            // no pending uri to hand over
         }

         if(!this.hasPendingUri) {
            this.startState = GameState.ddLoading;
         } else {
            this.startState = GameState.ddShowCustomize;
            this.menuMusic.start();
         }

         // States that push nothing recurse, so a single call can cross several states before it
         // returns a pushed scene.
         nextResult = this.advanceState();
         result = nextResult;
         break;
      case ddLoading:
         LogoScene loadingScreen = new LogoScene(sceneRoot, context);
         this.screenStack.push(loadingScreen);
         // Once the loading scene finishes, the next call lands in ddStarted, which marks the
         // coming main menu as the first one.
         this.startState = GameState.ddStarted;
         result = loadingScreen;
         break;
      case ddStarted:
         this.startDialogPending = true;
         this.startState = GameState.ddShowStartDialog;
         nextResult = this.advanceState();
         result = nextResult;
         break;
      case ddShowStartDialog:
         this.startDialog = new MainMenuScene(sceneRoot, context, startDialogPending
               , screenStack, settings, audioManager, menuMusic);
         this.startState = GameState.ddCheckStartDlgResult;
         this.screenStack.push(startDialog);
         startDialogPending = false;
         result = startDialog;
         break;
      case ddCheckStartDlgResult:
         // Starts at ddShowStartDialog so that any pendingAction not matched below shows the main
         // menu again; for example, 1 leads to preferences and 2 to customization.
         this.restartAllowed = true;
         this.startState = GameState.ddShowStartDialog;
         if(this.startDialog.pendingAction == MainMenuScene.TRANS_CONTINUE) {
            this.startState = GameState.ddStartLevel;
         }

         if(this.startDialog.pendingAction == MainMenuScene.TRANS_WALK) {
            this.startState = GameState.ddShowHof;
         }

         if(this.startDialog.pendingAction == 7) {
            this.startState = GameState.ddShowKeybord;
         }

         if(this.startDialog.pendingAction == 1) {
            this.startState = GameState.ddShowPreferences;
         }

         if(this.startDialog.pendingAction == 2) {
            this.startState = GameState.ddShowCustomize;
         }

         // The menu object is dropped here; each ddShowStartDialog builds a new one.
         this.startDialog = null;
         nextResult = this.advanceState();
         result = nextResult;
         break;
      case ddStartLevel:
         this.startState = GameState.ddLevelPlay;
         // Music is stopped for the level and started again in ddLevelPlay whatever the level's
         // outcome.
         this.menuMusic.stop();
         this.levelScreen = new DrinkingLevel(sceneRoot, context, settings, screenStack, audioManager);
         this.screenStack.push(levelScreen);
         result = levelScreen;
         break;
      case ddLevelPlay:
         this.startState = GameState.ddShowStartDialog;
         // sceneIndex 1 copies the game's score and time into last_score and last_time, then sends
         // a high score to name entry and any other score to the hall of fame; other values return
         // to the main menu.
         if(this.levelScreen.sceneIndex == 1) {
            this.restartAllowed = false;
            SettingsService store = ServiceLocator.getSettings();
            int value = store.getInt("last_score_game");
            store.putInt("last_score", value);
            value = store.getInt("last_time_game");
            store.putInt("last_time", value);
            if (ServiceLocator.getHofService().isHighScore(ServiceLocator.getSettings().getInt("last_score"))) {
               this.startState = GameState.ddShowKeybord;
            } else {
               this.startState = GameState.ddShowHof;
            }
         }

         this.menuMusic.start();
         this.levelScreen = null;
         nextResult = this.advanceState();
         result = nextResult;
         break;
      case ddShowHof:
         this.startState = GameState.ddHof;
         this.hofScreen = new GameScreen(sceneRoot, context, settings);
         // False after a finished level, true when the hall of fame is reached from the menu.
         this.hofScreen.isRunning = this.restartAllowed;
         this.screenStack.push(hofScreen);
         result = hofScreen;
         break;
      case ddHof:
         // nextAction 1 starts a new level directly; anything else returns to the main menu.
         if(this.hofScreen.nextAction == 1) {
            this.startState = GameState.ddStartLevel;
         } else {
            this.startState = GameState.ddShowStartDialog;
         }

         this.hofScreen = null;
         nextResult = this.advanceState();
         result = nextResult;
         break;
      case ddShowCustomize:
         this.startState = GameState.ddCustomize;
         this.customizeScreen = new CustomizeScene(sceneRoot, context, this.settings);
         // The pending URI is handed over once and cleared, so later visits to customization start
         // without it.
         if(this.hasPendingUri) {
            this.customizeScreen.setPendingUri(this.pendingUri);
            this.pendingUri = null;
            this.hasPendingUri = false;
         }

         this.screenStack.push(customizeScreen);
         result = customizeScreen;
         break;
      case ddCustomize:
         // A finished customization goes straight into a level; otherwise the flow returns to the
         // main menu.
         if(this.customizeScreen.done) {
            this.startState = GameState.ddStartLevel;
         } else {
            this.startState = GameState.ddShowStartDialog;
         }

         this.customizeScreen = null;
         nextResult = this.advanceState();
         result = nextResult;
         break;
      case ddShowKeybord:
         this.startState = GameState.ddKeyboard;
         this.keyboardDialog = new NameEntryScene(sceneRoot, context, settings);
         this.screenStack.push(keyboardDialog);
         result = keyboardDialog;
         break;
      case ddKeyboard:
         this.keyboardDialog = null;
         // Name entry always leads on to the hall of fame.
         this.startState = GameState.ddShowHof;
         nextResult = this.advanceState();
         result = nextResult;
         break;
      case ddShowPreferences:
         this.startState = GameState.ddPreferencesDialog;
         this.preferencesDialog = new OptionsScreen(sceneRoot, context, screenStack, settings);
         this.screenStack.push(preferencesDialog);
         result = preferencesDialog;
         break;
      case ddPreferencesDialog:
         this.preferencesDialog = null;
         this.startState = GameState.ddShowStartDialog;
         nextResult = this.advanceState();
         result = nextResult;
         break;
      default:
         result = null;
      }

      return result;
   }

   @Override
   protected final EglConfigChooser createRenderer() {
      // The chooser is built with the flag true.
      return new Rgb565ConfigChooser(true);
   }

   @Override
   protected final ViewListener getRenderer() {
      // The scene root serves as the view listener.
      return this.sceneRoot;
   }

   @Override
   protected final void onEnterActive() {
      // Undoes the mute from onLeaveActive unless the user has muted music in settings.
      if(!ServiceLocator.getSettings().getBoolean("music_muted", false)) {
         ServiceLocator.getSoundManager().setTypeMuted(AudioType.eMusic, false);
      }

      // replay the countdown before the level continues
      if(this.countdownScene != null) {
         // The countdown timeline hides the background, shows the sprite, and adds scale and fade
         // tweens at 0, 700 and 1400 ms; the ready, tick and go listeners are attached to the
         // three 500 ms scale tweens, and the FrameTween carries the end listener.
         CountdownScene countdown = this.countdownScene;
         countdown.background.setVisible(false);
         countdown.countdownSprite.setVisible(true);
         NotifyingTask endTween = new FrameTween(countdown.countdownSprite);
         endTween.setListener(new CountdownEndListener(countdown));
         countdown.addTask(endTween);
         NotifyingTask readyTween = new ScaleTween(500L, 0.5F, 0.5F, 1.0F, 1.0F, countdown.countdownSprite);
         readyTween.setListener(new ReadySoundListener(countdown));
         countdown.addTask(readyTween);
         NotifyingTask tickTween = new ScaleTween(500L, 0.5F, 0.5F, 1.0F, 1.0F, countdown.countdownSprite);
         tickTween.setListener(new CountdownTickListener(countdown));
         countdown.addTaskDelayed(tickTween, 700L);
         NotifyingTask goTween = new ScaleTween(500L, 0.5F, 0.5F, 1.0F, 1.0F, countdown.countdownSprite);
         goTween.setListener(new GoSoundListener(countdown));
         countdown.addTaskDelayed(goTween, 1400L);
         // Three 300 ms fades from 0 to 1 line up with the three scale tweens, at 0, 700 and 1400
         // ms.
         countdown.addTaskDelayed(new ValueTween(300L, 0.0F, 1.0F, countdown.countdownSprite), 0L);
         countdown.addTaskDelayed(new ValueTween(300L, 0.0F, 1.0F, countdown.countdownSprite), 700L);
         countdown.addTaskDelayed(new ValueTween(300L, 0.0F, 1.0F, countdown.countdownSprite), 1400L);
         // Cleared so the tweens are scheduled only once for each CountdownScene pushed by
         // onLeaveActive.
         this.countdownScene = null;
      }

      if(this.levelScreen != null) {
         // Runs on every return to the active state while a level exists.
         this.levelScreen.menuButton.setCaptured(true);
      }

      super.onEnterActive();
   }

   @Override
   protected final void onGlChanged() {
      // Hands the current GL object to Scene through its static setter.
      Scene.setGL((GL10) this.gl);
   }

   @Override
   protected final void onLeaveActive() {
      // Music is muted unconditionally on leaving, and onEnterActive decides whether to unmute it.
      ServiceLocator.getSoundManager().setTypeMuted(AudioType.eMusic, true);
      Animator top = this.screenStack.peek();
      // No countdown is pushed during the loading screen (state ddStarted), on an empty stack, or
      // over anything other than an unpaused DrinkingLevel.
      if(this.startState != GameState.ddStarted && top != null) {
         if(top instanceof DrinkingLevel && !((DrinkingLevel) top).isPaused) {
            this.countdownScene = new CountdownScene(sceneRoot, context);
            this.screenStack.push(countdownScene);
         }
      }

   }

   @Override
   protected final void onPause() {
      // Only the top scene of the stack receives the elapsed time.
      long time = this.getElapsedTime();
      Animator peek = this.screenStack.peek();
      if(peek != null) {
         peek.update(time);
      }

   }

   @Override
   protected final void onResume() {
      ++frameCount;
      // An empty stack means the last scene has finished, so the machine pushes the next one
      // before pending scenes are started.
      if(this.screenStack.isEmpty()) {
         this.advanceState();
      }

      this.screenStack.startPending();
   }

   @Override
   protected final void onStop() {
      // Removes destroyed scenes, which can leave the stack empty for the next onResume.
      this.screenStack.popDestroyed();
   }
}

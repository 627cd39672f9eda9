package com.lorsafen.android.games.donedrinking;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.animation.MoveTween;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.hof.SettingsService;
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;

/**
 * The MainMenuScene class
 * 
 * The main menu and its buttons.
 */
public final class MainMenuScene extends Animator {
   //communication
   Scene scene;
   /**
    * Stack that the welcome, how-to and continue screens are pushed onto.
    */
   AnimatorStack screens;  
   //graphics
   ImageSprite wheelLeft;
   ImageSprite wheelRight;
   TextButton playButton;
   TextButton walkButton;
   TextButton howToButton;   
   TextButton prefsButton;
   TextButton customizeButton;   
   TextButton testsButton;
   Quad fadeOverlay;

   //process tasks
   final static int TRANS_CONTINUE = 4;
   /**
    * Transition ids stored in pendingAction by beginTransition.
    */
   final static int TRANS_WALK = 3;
   /**
    * Set by PlayClickListener when it pushes the ContinueDialog, and consumed in onUpdate.
    */
   boolean continuePending = false;
   int pendingAction = -1;
   //continue screen
   ContinueDialog continueScreen = null;
   boolean introPending = false;
   //accelerometer variables
   float angularVelocity = 0.0f;
   float tiltY = 0.0f;
   /**
    * Used until the first accelerometer event arrives. AccelerometerListener then overwrites it.
    */
   float tiltX = -1.0f;
   float tiltZ = 0.0f;
   //paused state
   boolean paused = false;
   /**
    * Set by HowToClickListener and removed again in onResume.
    */
   InputBlocker blocker = null;
   //globally accessible
   Context context;
   //resource packs
   ResourcePackage menuPack;  
   ResourcePackage titlePack;
   ResourcePackage extraPack;
   ResourcePackage textPack; 
   SettingsService preferences;
   AudioManager soundFactory;
   AudioPlayer music;
   AudioPlayer clickSound;
   // auto scroller
   boolean unlocked;
   float wheelAngle;
   SensorManager sensorManager;  
   SensorEventListener sensorListener;
   //variables for storing current and default positions of the buttons
   final float playX = 200.0f;
   final float walkX = 240.0f;
   final float customizeX = 400.0f;
   final float prefsX = 560.0f;
   final float howToX = 600.0f;
   final float playBaseY = 230.0f;
   final float walkBaseY = 300.0f;
   final float customizeBaseY = 370.0f;
   /**
    * When unlocked, the buttons are created 500 units above their rest position and dropped in by
    * the intro.
    */
   final float offsetY = 500.0f;   
   
   public MainMenuScene(Scene scene, Context context, boolean unlocked, AnimatorStack stack, 
         SettingsService preferences, AudioManager soundFactory, AudioPlayer music) {   
      //set our referencing variables
      this.scene = scene;
      this.screens = stack;
      this.context = context;
      //create resource packages
      menuPack = new ResourcePackage(context, "1.pck");      
      titlePack = new ResourcePackage(context, "17.pck");
      extraPack = new ResourcePackage(context, "14.pck", true);
      textPack = new ResourcePackage(context, "16.pck");      
      //store preferences
      this.preferences = preferences;
      this.soundFactory = soundFactory;
      this.music = music;
      clickSound = soundFactory.createPlayer(AudioType.eEffect, "sounds/common/click.wav");
      //-----auto scroller
      this.unlocked = unlocked;
      //set initial angle
      if (this.unlocked) {
         // Starting angle in radians.
         wheelAngle = 1.0f;
      } else {
         wheelAngle = 0.0f;
      }      
      // accelerometer
      sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
      Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      sensorListener = new AccelerometerListener(this);
      // Registered here rather than in onStart, and unregistered in onDestroy.
      sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
   }   
   
   /**
    * Converts radians to degrees with pi as 3.14, so an angle of 1.57 gives -90 degrees. The right
    * wheel leads by 0.9 times the current velocity.
    */
   private void updateWheels() {
      //get it to screen space degrees
      wheelLeft.setRotation((-wheelAngle / 3.14f) * 180.0f);
      wheelRight.setRotation(((-wheelAngle + (0.9f *angularVelocity)) / 3.14f) * 180.0f);
   }
   
   @Override
   public final void onStart() {
      //background picture
      ImageSprite background = new ImageSprite(titlePack.getTextureRegion(0), 0.0f, 0.0f, -1);
      // Every menu object goes under layer 992 so onDestroy can remove them all at once.
      scene.add(background, 992);      
            
      //create text style for TextButton
      TextStyle style = new TextStyle(titlePack.getDrawable(2));
      style.letterSpacing = -2.0f;      
      
      //our mesh to be used
      Mesh mesh = titlePack.getTextureRegion(1);
      
      //get the meshdatas
      MeshData normal = MeshFactory.createStretchedFrameMesh(mesh, 2, 160.0f);
      MeshData selected = MeshFactory.createStretchedFrameMesh(mesh, 3, 160.0f);
      MeshData disabled = MeshFactory.createStretchedFrameMesh(mesh, 6, 160.0f);
      
      //y position of the buttons
      float y = 0.0f;
      if (unlocked) {
         y = offsetY;
      }
      
      //create TabStyle
      TabStyle tabStyle = new TabStyle(style, 132.0f, 132.0f);
      
      //main menu play button
      playButton = new TextButton(normal, selected, disabled, tabStyle, "Play");
      playButton.setPivot(0.5f, 0.5f);
      playButton.setPosition(playX, playBaseY - y);
      playButton.setDepth(100);
      playButton.setCaptured(true);
      playButton.setListener(new PlayClickListener(this));
      scene.add(playButton, 992);
      
      //create walk of fame button
      walkButton = new TextButton(normal, selected, disabled, tabStyle, "Walk of Fame");
      walkButton.setPivot(0.5f, 0.5f);
      walkButton.setPosition(walkX, walkBaseY - y);
      walkButton.setDepth(100);
      walkButton.setCaptured(true);
      walkButton.setListener(new WalkClickListener(this));
      scene.add(walkButton, 992);
      
      //create how to button
      howToButton = new TextButton(normal, selected, disabled, tabStyle, "How To?");
      howToButton.setPivot(0.5f, 0.5f);
      howToButton.setPosition(howToX, playBaseY - y);
      howToButton.setDepth(100);
      howToButton.setCaptured(true);
      howToButton.setListener(new HowToClickListener(this));
      scene.add(howToButton, 992);
      
      //create preferences button
      prefsButton = new TextButton(normal, selected, disabled, tabStyle, "Preferences");
      prefsButton.setPivot(0.5f, 0.5f);
      prefsButton.setPosition(prefsX, walkBaseY - y);
      prefsButton.setDepth(100);
      prefsButton.setCaptured(true);
      prefsButton.setListener(new PreferencesClickListener(this));
      scene.add(prefsButton, 992);      
      
      //create customize button
      customizeButton = new TextButton(normal, selected, disabled, tabStyle, "       Customize");
      customizeButton.setPivot(0.5f, 0.5f);
      customizeButton.setPosition(customizeX, customizeBaseY - y);
      customizeButton.setDepth(100);
      customizeButton.setCaptured(true);
      customizeButton.setListener(new CustomizeClickListener(this));
      scene.add(customizeButton, 992);            
      
      //create "new" obj
      ImageSprite newIndicator = new ImageSprite(titlePack.getTextureRegion(3), -121.0f, -3.0f, 112);
      newIndicator.setPivot(0.0f, 0.5f);
      //attach to customize button
      newIndicator.setParent(customizeButton);
      scene.add(newIndicator, 992);            
      
      //create test button
      testsButton = new TextButton(normal, selected, disabled, tabStyle, "Launch tests");
      testsButton.setPivot(0.0f, 1.0f);
      testsButton.setPosition(0.0f, 480.0f);
      // When unlocked, the button starts transparent so the intro can fade it in over 1200 ms.
      testsButton.setAlpha(unlocked? 0.0f : 1.0f);
      testsButton.setDepth(100);
      testsButton.setCaptured(false);
      testsButton.setVisible(false);
      testsButton.setListener(new TestsClickListener(this));
      scene.add(testsButton, 992);
      
      //depending on if this is our first time, show a quad
      if (!unlocked) {
         //create quad
         fadeOverlay = new Quad(800.0f, 480.0f);
         fadeOverlay.setColor(0.0f, 0.0f, 0.0f);
         fadeOverlay.setAlpha(1.0f);
         fadeOverlay.setCaptured(true);     
         // Above the buttons (depth 100) and the wheels (200 and 190).
         fadeOverlay.setDepth(1000);
         scene.add(fadeOverlay, 992);         
      }
      
      //create beer wheels
      wheelLeft = new ImageSprite(menuPack.getTextureRegion(0), 400.0f, 0.0f, 200);
      wheelLeft.setPivot(0.5f, -0.07f);
      scene.add(wheelLeft, 992);
      wheelRight = new ImageSprite(menuPack.getTextureRegion(1), 400.0f, 0.0f, 190);
      wheelRight.setPivot(0.5f, 0.03f);
      wheelRight.setAlpha(0.5f);
      scene.add(wheelRight, 992);
      // Sets the wheel rotation before the first frame is drawn.
      updateWheels();      
     
      //start the intro on the next update
      introPending = true;
      
      //see if we need to show a help overlay
      if (preferences.getInt("first_launch_dialog_already_showed", 0) == 0) {
         preferences.putInt("first_launch_dialog_already_showed", 1);
         //show the welcome screen
         WelcomeScreen welcome = new WelcomeScreen(scene, context, titlePack);
         screens.push(welcome);         
      }
   } 
      
   /**
    * Fades the screen to black and then performs the given transition
    * 
    * @param type the transition to perform
    */
   final void beginTransition(int type) {
      //save the pending action
      pendingAction = type;
      //create quad
      fadeOverlay = new Quad(800.0f, 480.0f);
      fadeOverlay.setColor(0.0f, 0.0f, 0.0f);
      fadeOverlay.setAlpha(0.0f);
      fadeOverlay.setCaptured(true);     
      fadeOverlay.setDepth(1000);
      scene.add(fadeOverlay, 992);
      //create tween
      NotifyingTask fade = new ValueTween(500, 0.0f, 1.0f, fadeOverlay);
      fade.setListener(new TransitionFadeListener(this));
      addTask(fade);         
   } 
   
   @Override
   protected final void onUpdate(long elapsed) {
      if (introPending) {
         introPending = false;
         
         //get music
         if (!music.isPlaying()) {
            music.start();
         }
         
         if (unlocked) {
            //animate the buttons
            //main menu play button
            addTask(new MoveTween(500, playX, playBaseY + 50.0f, playButton));
            addTaskDelayed(new MoveTween(200, playX, playBaseY + 50.0f, playX, playBaseY, playButton), 500);
            
            //walk of fame button
            addTask(new MoveTween(500, walkX, walkBaseY + 50.0f, walkButton));
            addTaskDelayed(new MoveTween(200, walkX, walkBaseY + 50.0f, walkX, walkBaseY, walkButton), 500);
            
            //how to button
            addTask(new MoveTween(500, howToX, playBaseY + 50.0f, howToButton));
            addTaskDelayed(new MoveTween(200, howToX, playBaseY + 50.0f, howToX, playBaseY, howToButton), 500);
            
            //preferences button
            addTask(new MoveTween(500, prefsX, walkBaseY + 50.0f, prefsButton));
            addTaskDelayed(new MoveTween(200, prefsX, walkBaseY + 50.0f, prefsX, walkBaseY, prefsButton), 500);
            
            //customize button
            addTask(new MoveTween(500, customizeX, customizeBaseY + 50.0f, customizeButton));
            addTaskDelayed(new MoveTween(200, customizeX, customizeBaseY + 50.0f, customizeX, customizeBaseY, customizeButton), 500);
            
            //fade in the "Test" button
            addTask(new ValueTween(1200, 0.0f, 1.0f, testsButton));
         } else {
            //create continuation task
            NotifyingTask continuation = new ValueTween(1000, 1.0f, 0.0f, fadeOverlay);
            continuation.setListener(new IntroFadeListener(this));
            //add task
            addTask(continuation);
         }
      }      
      
      //handle cleanups required by the popup screen
      if (continuePending) {
         //see if the user has chosen to restart (2) or continue (1)
         if (continueScreen.state == 2) {
            // Restart clears the saved-game flag, so later Play taps skip the dialog.
            preferences.putInt("can_continue", 0);
            //handle transition
            beginTransition(TRANS_CONTINUE);
         }
         if (continueScreen.state == 1) {
            //handle transition
            beginTransition(TRANS_CONTINUE);
         }
         //remove the screen
         continuePending = false;
         continueScreen = null;
      }
      
      //-----ACCELEROTATION      
      //float seconds variable for all physics calculations
      float seconds = 0.30f;
      // Frames of 310 ms or more count as 0.3 s, so a long stall cannot make the wheels jump.
      if (elapsed < 310) {
         seconds = elapsed / 1000.0f;
      }
      float mul = 5.0f;
      // Tilt acts on the wheel through its current angle, with a gain of 5.
      angularVelocity = angularVelocity + ((tiltY * FloatMath.cos(wheelAngle) + tiltX * FloatMath.sin(wheelAngle)) * seconds * mul);
      //we enforce a second force that neutralizes our own force
      float max = 0.1f;
      float negative = -angularVelocity - (Math.signum(angularVelocity) * max);
      //never damp past zero
      float effective = (Math.abs(angularVelocity) < Math.abs(negative))? -angularVelocity : negative;
      // For a 16 ms frame, a velocity of 0.5 becomes 0.492.
      angularVelocity = angularVelocity + (effective * seconds);    
      // Velocity is added once per update, not scaled by time.
      wheelAngle = wheelAngle + angularVelocity;
      // Wraps the angle back into roughly -pi to pi.
      if (wheelAngle > 3.1416f) {
         wheelAngle -= 6.283f; 
      }
      if (wheelAngle < -3.1416f) {
         wheelAngle += 6.283f; 
      }           
      updateWheels();    
   }
   
   @Override
   public final void onDestroy() {      
      //unload resources
      clickSound.stop();
      clickSound.pause();
      clickSound = null;
      // The layer is removed before the packs its sprites draw from are unloaded.
      scene.removeById(992);
      menuPack.releaseAll();
      titlePack.releaseAll();
      extraPack.releaseAll();
      textPack.releaseAll();
      //stop the acclerometer listener
      sensorManager.unregisterListener(sensorListener);
   }
   
   @Override
   public final void onResume() {
      //remove the input blocking overlay added for the how to screen
      if (blocker != null)  {
         scene.remove(blocker);
         blocker = null;
      }
   }   
}

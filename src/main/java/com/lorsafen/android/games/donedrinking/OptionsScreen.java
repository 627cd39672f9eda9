package com.lorsafen.android.games.donedrinking;

import android.content.Context;

import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.hof.SettingsService;
import com.lorsafen.android.games.audio.AudioManager;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.keyboard.ListOption;
import com.lorsafen.android.games.keyboard.OptionSelectorWidget;
import com.lorsafen.android.games.keyboard.SeekBarWidget;
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;

import java.util.Random;

/**
 * Options screen. Builds all widgets in onStart and fades in from a black overlay; Back fades out
 * before destroying the screen. Each listener class writes its setting to prefs as soon as it
 * changes.
 */
public final class OptionsScreen extends com.lorsafen.android.games.animation.Animator
{
  Scene scene;
  ResourcePackage pack15;
  ResourcePackage pack16;
  ResourcePackage pack17;
  AnimatorStack screenManager;
  boolean fadePending = false;
  Context context;
  com.lorsafen.android.games.graphics.Quad background;
  SettingsService prefs;
  AudioPlayer clickSound;
  boolean useSystemBrightness;
  ImageSprite brightnessButton;
  boolean sfxPlaying;
  /**
   * SfxTickTask picks one clip with nextInt(2), so this array must keep exactly two entries.
   */
  AudioPlayer[] sfxClips = new AudioPlayer[2];
  NotifyingTask timer;
  Random random = new Random();
  boolean musicMuted;
  ImageSprite musicButton;
  boolean effectsMuted;
  ImageSprite effectsButton;
  
  /**
   * Loads the packages and audio players only. Nothing is added to the scene until onStart, and
   * onDestroy releases or stops each of them.
   */
  public OptionsScreen(Scene scene_, Context context_, 
                              AnimatorStack stack, SettingsService settings)
  {
    sfxPlaying = false;
    scene = scene_;
    pack15 = new ResourcePackage(context_, "15.pck");
    pack16 = new ResourcePackage(context_, "16.pck");
    pack17 = new ResourcePackage(context_, "17.pck");
    context = context_;
    screenManager = stack;
    prefs = settings;
    
    AudioManager snd = ServiceLocator.getSoundManager();
    
    sfxClips[0] = snd.createPlayer(AudioType.eEffect, "sounds/common/sfx_test1.ogg");
    sfxClips[1] = snd.createPlayer(AudioType.eEffect, "sounds/common/sfx_test2.ogg");
    clickSound = ServiceLocator.getSoundManager().createPlayer(
                                   AudioType.eEffect, "sounds/common/click.wav");
  }
  
  @Override
  public final void onStart()
  {
    // every object of this screen goes into scene group 177, removed again in onDestroy
    ImageSprite mountains = new ImageSprite(pack17.getTextureRegion(0), 0.0f, 0.0f, -1);
    
    scene.add(mountains, 177);
    
    // Opaque black quad over the full 800x480 layout at depth 1000, above the widgets at depth
    // 100. It starts out covering everything and is faded out.
    background = new com.lorsafen.android.games.graphics.Quad(800.0f, 480.0f);
    background.setColor(0.0f, 0.0f, 0.0f);
    background.setAlpha(1.0f);
    background.setCaptured(true);
    background.setDepth(1000);
    
    scene.add(background, 177);
    // The fade-in tween is added on the next onUpdate, not here.
    fadePending = true;
    
    TextStyle style1 = new TextStyle(pack17.getDrawable(2));
    style1.letterSpacing = -2.0f;
    
    Mesh buttonBase = pack17.getTextureRegion(1);
    
    MeshData wideNormal = MeshFactory.createStretchedFrameMesh(buttonBase, 2, 90.0f);
    MeshData wideSelected = MeshFactory.createStretchedFrameMesh(buttonBase, 3, 90.0f);
    MeshData regularNormal = MeshFactory.createStretchedFrameMesh(buttonBase, 0, 170.0f);
    MeshData regularSelected = MeshFactory.createStretchedFrameMesh(buttonBase, 1, 170.0f);
    // Both widths share frame 6 for the disabled look.
    MeshData wideDisabled = MeshFactory.createStretchedFrameMesh(buttonBase, 6, 90.0f);
    MeshData regularDisabled = MeshFactory.createStretchedFrameMesh(buttonBase, 6, 170.0f);
    
    TabStyle buttonDimensions1 = new TabStyle(style1, 97.0f, 97.0f);
    TabStyle buttonDimensions3 = new TabStyle(style1, 137.0f, 137.0f);
    
    TextButton backButton = new TextButton(wideNormal, wideSelected, wideDisabled,
                            buttonDimensions1, "Back");
    backButton.setPivot(1.0f, 1.0f);
    backButton.setPosition(780.0f, 470.0f);
    backButton.setDepth(100);
    backButton.setCaptured(true);
    backButton.setListener(new BackButtonAction(this));
    scene.add(backButton, 177);
    
    TextButton resetButton = new TextButton(regularNormal, regularSelected, regularDisabled,
                            buttonDimensions3, "Reset High Scores");
    resetButton.setPivot(0.5f, 1.0f);
    resetButton.setPosition(400.0f, 470.0f);
    resetButton.setDepth(100);
    resetButton.setCaptured(true);
    resetButton.setListener(new ResetScoresAction(this, resetButton));
    // Reset is enabled when offline, or online only if has_personal_stats is set.
    // ResetConfirmListener clears that flag, so after a reset it stays disabled while connected.
    boolean enabled = (!ServiceLocator.getHofService().isConnected()) ||
                      prefs.getBoolean("has_personal_stats", false);
    resetButton.setEnabled(enabled);
    scene.add(resetButton, 177);
    
    TextButton aboutButton = new TextButton(wideNormal, wideSelected, wideDisabled,
                            buttonDimensions1, "About");
    aboutButton.setPivot(0.0f, 1.0f);
    aboutButton.setPosition(20.0f, 470.0f);
    aboutButton.setDepth(100);
    aboutButton.setCaptured(true);
    aboutButton.setListener(new AboutAction(this));
    scene.add(aboutButton, 177);
    
    TextStyle popupStyle = new TextStyle(pack17.getDrawable(7));
    
    popupStyle.colorR = 0.0f;
    popupStyle.colorG = 0.0f;
    popupStyle.colorB = 0.0f;
    
    TextStyle optionsStyle = new TextStyle(pack17.getDrawable(5));
    
    Mesh slideBase = pack17.getTextureRegion(11);
    // Region 12 backs the three-choice controls selector; region 11 backs the two-choice ones.
    Mesh slideBase3 = pack17.getTextureRegion(12);
    Mesh slidePip = pack17.getTextureRegion(13);
    
    ListOption[] options1 = new ListOption[2];
    
    options1[0] = new ListOption(5, "on", 53);
    options1[1] = new ListOption(97, "off", 142);
    
    TextObject scoreSyncLabel = new TextObject(665.0f, 
                                               37, 100, optionsStyle, "Sync scores");
    
    scoreSyncLabel.setPivot(0.5f, 0.0f);
    
    scene.add(scoreSyncLabel, 177);
    
    OptionSelectorWidget scoreSyncWidget = 
                           new OptionSelectorWidget(slideBase, slidePip, getUpdater(), 
                                                    popupStyle, options1);
    
    scoreSyncWidget.setPosition(665.0f, (float)78);
    scoreSyncWidget.setDepth(100);
    scoreSyncWidget.setPivot(0.5f, 0.0f);
    scoreSyncWidget.setCaptured(true);
    
    scoreSyncWidget.setListener(new SyncScoresListener(this));
    // Stored 1 selects index 0 ("on") and stored 0 selects index 1 ("off"); SyncScoresListener
    // writes the inverse back. The default of 1 means on.
    scoreSyncWidget.select(1 - prefs.getInt("sync_scores", 1));
    scene.add(scoreSyncWidget, 177);
    
    TextObject unitsLabel = new TextObject(665.0f, 
                                               155, 100, optionsStyle, "Units");
    
    unitsLabel.setPivot(0.5f, 0.0f);
    
    scene.add(unitsLabel, 177);
    
    ListOption[] options2 = new ListOption[2];
    
    options2[0] = new ListOption(5, "meters", 53);
    options2[1] = new ListOption(97, "feet", 142);
    
    OptionSelectorWidget unitsWidget = 
                           new OptionSelectorWidget(slideBase, slidePip, getUpdater(), 
                                                    popupStyle, options2);
    
    unitsWidget.setPosition(665.0f, (float)191);
    unitsWidget.setDepth(100);
    unitsWidget.setPivot(0.5f, 0.0f);
    unitsWidget.setCaptured(true);
    unitsWidget.setListener(new UnitsListener(this));
    // unit_meters 1 selects "meters" and 0 selects "feet"; the default of 0 opens on feet.
    unitsWidget.select(1 - prefs.getInt("unit_meters", 0));
    scene.add(unitsWidget, 177);
    
    TextObject controlsLabel = new TextObject(320.0f, 280, 100,
                                              optionsStyle, "Controls");
    
    controlsLabel.setPivot(0.5f, 0.0f);
    
    scene.add(controlsLabel, 177);
    
    ListOption[] options3 = new ListOption[3];
    
    options3[0] = new ListOption(4, "tap", 53);
    options3[1] = new ListOption(97, "tap + tilt", 142);
    options3[2] = new ListOption(188, "tilt", 232);
    
    OptionSelectorWidget controlsWidget = 
                           new OptionSelectorWidget(slideBase3, slidePip, getUpdater(), 
                                                    popupStyle, options3);
    
    controlsWidget.setPosition(320.0f, 312);
    controlsWidget.setDepth(100);
    controlsWidget.setPivot(0.5f, 0.0f);
    controlsWidget.setCaptured(true);
    
    controlsWidget.setListener(new ControlsListener(this));
    
    // Index = 1 - tap + tilt, so tap only gives 0, both gives 1, tilt only gives 2. Both stored as
    // 0 also gives 1, which ControlsListener would save back as both on.
    controlsWidget.select(1 - prefs.getInt("control_tap", 1) + prefs.getInt("control_tilt", 1));
    scene.add(controlsWidget, 177);
    
    

    Mesh sliderBar = pack17.getTextureRegion(9);
    Mesh sliderPip = pack17.getTextureRegion(10);
    
    TextObject sfxLabel = new TextObject(164.0f, 20.0f, 100, optionsStyle, "Sound FX");
    scene.add(sfxLabel, 177);
    
    effectsMuted = prefs.getBoolean("effects_muted", false);
    // Region 8 holds both toggle icons: frames 2/3 are effects muted/unmuted, and frames 0/1 are
    // music muted/unmuted.
    ImageSprite theButton = new ImageSprite(pack17.getTextureRegion(8), 77.0f, 74.0f, 100);
    effectsButton = theButton;
    
    theButton.setPivot(0.5f, 0.5f);
    theButton.setCaptured(true);
    theButton.setFrame(effectsMuted ? 2 : 3);
    theButton.setListener(new EffectsToggleAction(this));
    scene.add(theButton, 177);
    
    SeekBarWidget slider = new SeekBarWidget(sliderBar, sliderPip);
    
    slider.setPivot(0.0f, 0.5f);
    slider.setPosition(127.0f, 70.0f);
    slider.setCaptured(true);
    slider.setDepth(100);
    slider.setListener(new EffectsVolumeListener(this));
    // This one-argument setPosition loads the saved value (default 1.0); the two-argument call
    // above places the slider on screen.
    slider.setPosition(prefs.getFloat("effects_vol", 1.0f));
    scene.add(slider, 177);
    

    TextObject musicLabel = new TextObject(164.0f, 112.0f, 100, optionsStyle, "Music");
    scene.add(musicLabel, 177);
    
    musicMuted = prefs.getBoolean("music_muted", false);
    ImageSprite theButton2 = new ImageSprite(pack17.getTextureRegion(8), 77.0f, 166.0f, 100);
    musicButton = theButton2;
    
    theButton2.setPivot(0.5f, 0.5f);
    theButton2.setCaptured(true);
    theButton2.setFrame(musicMuted ? 0 : 1);
    theButton2.setListener(new MusicToggleAction(this));
    scene.add(theButton2, 177);
    
    SeekBarWidget slider2 = new SeekBarWidget(sliderBar, sliderPip);
    
    slider2.setPivot(0.0f, 0.5f);
    slider2.setPosition(127.0f, 162.0f);
    slider2.setCaptured(true);
    slider2.setDepth(100);
    slider2.setListener(new MusicVolumeListener(this));
    slider2.setPosition(prefs.getFloat("music_vol", 1.0f));
    scene.add(slider2, 177);
    
    TextObject brightnessLabel = new TextObject(164.0f, 204.0f, 100, optionsStyle, "Screen brightness");
    scene.add(brightnessLabel, 177);
    
    useSystemBrightness = prefs.getBoolean("use_system_brightness", false);
    ImageSprite theButton3 = new ImageSprite(pack17.getTextureRegion(14), 77.0f, 258.0f, 100);
    
    brightnessButton = theButton3;
    theButton3.setPivot(0.5f, 0.5f);
    theButton3.setCaptured(true);
    // Frame 0 means system brightness; frame 1 means the slider's own value.
    theButton3.setFrame(useSystemBrightness ? 0 : 1);
    theButton3.setListener(new BrightnessToggleAction(this));
    
    scene.add(theButton3, 177);
    
    SeekBarWidget slider3 = new SeekBarWidget(sliderBar, sliderPip);
    
    slider3.setPivot(0.0f, 0.5f);
    slider3.setPosition(127.0f, 254.0f);
    slider3.setCaptured(true);
    slider3.setDepth(100);
    slider3.setListener(new BrightnessSliderListener(this));
    slider3.setPosition(prefs.getFloat("screen_brightness", 1.0f));
    
    scene.add(slider3, 177);
    
    // 600 ms repeating timer for the effects preview. SfxTickTask reschedules it every time, but
    // it only plays while the effects slider has set sfxPlaying.
    timer = new NotifyingTask(600L);
    timer.keepAlive();
    timer.setListener(new SfxTickTask(this));
    
    addTask(timer);
  }
  
  @Override
  protected final void onUpdate(long dt)
  {
    // Runs once, because the flag is cleared before the 1000 ms tween from alpha 1 to 0 is added.
    // FadeInDoneListener hides the overlay when it ends.
    if (fadePending)
    {
      fadePending = false;
      NotifyingTask task = new com.lorsafen.android.games.animation.ValueTween(1000L, 1.0f, 0.0f, background);
      task.setListener(new FadeInDoneListener(this));
      addTask(task);
    }
  }
  
  
  @Override
  public final void onDestroy()
  {
    // Group 177 holds every object from onStart, so one call removes them before the packages
    // behind their textures are released. The players are stopped so no preview or click outlives
    // the screen.
    scene.removeById(177);
    pack15.releaseAll();
    pack16.releaseAll();
    pack17.releaseAll();
    
    sfxClips[0].stop();
    sfxClips[0].pause();
    sfxClips[1].stop();
    sfxClips[1].pause();
    clickSound.stop();
    clickSound.pause();
  }
}

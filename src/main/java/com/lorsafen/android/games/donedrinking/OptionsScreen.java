/*
 * Builds and runs the options screen, an Animator whose onStart creates every label and control
 * and wires each control to a small listener class that reads and writes the shared fields and
 * prefs declared here. The screen opens behind an opaque black quad that the first onUpdate fades
 * out over 1000 ms, and the Back button fades the same quad back in before the screen is
 * destroyed. Slider, toggle and selector states are loaded from SettingsService keys when built
 * and written back by their listeners. onDestroy removes the screen's scene group, releases the
 * three resource packs and stops the audio players made in the constructor.
 */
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

public final class OptionsScreen extends com.lorsafen.android.games.animation.Animator
{
  Scene scene;
  ResourcePackage aboutPack;
  ResourcePackage dialogPack;
  ResourcePackage menusPack;
  AnimatorStack screenManager;
  /**
   * Set at the end of onStart's background setup so the first onUpdate starts the fade-in tween;
   * onUpdate clears it so the tween starts only once.
   */
  boolean fadePending = false;
  Context context;
  /**
   * Black 800x480 quad shared by the fade-in and the Back button's fade-out; FadeInDoneListener
   * hides it between the two.
   */
  com.lorsafen.android.games.graphics.Quad background;
  SettingsService prefs;
  /**
   * One click player shared by every action and listener of this screen and by the pushed title
   * scene; stopped and paused in onDestroy.
   */
  AudioPlayer clickSound;
  /**
   * True when brightness follows the system; brightnessButton then shows frame 0, and frame 1
   * otherwise.
   */
  boolean useSystemBrightness;
  ImageSprite brightnessButton;
  /**
   * While true, SfxTickTask starts a random test clip each time the timer ends;
   * EffectsVolumeListener switches it on and off.
   */
  boolean sfxPlaying;
  /**
   * Two test clips; SfxTickTask indexes them with random.nextInt(2), so that bound must match this
   * array's length.
   */
  AudioPlayer[] sfxClips = new AudioPlayer[2];
  /**
   * 600 ms task built in onStart and rescheduled by SfxTickTask after each end, so it repeats for
   * the life of the screen.
   */
  NotifyingTask timer;
  Random random = new Random();
  /**
   * musicButton shows frame 0 while this is true and 1 while false.
   */
  boolean musicMuted;
  ImageSprite musicButton;
  /**
   * Mirrors the effects_muted preference and selects effectsButton's frame; EffectsToggleAction
   * and EffectsVolumeListener both change it.
   */
  boolean effectsMuted;
  ImageSprite effectsButton;
  
  public OptionsScreen(Scene scene_, Context context_, 
                              AnimatorStack stack, SettingsService settings)
  {
    sfxPlaying = false;
    scene = scene_;
    // Each of the three packs is released in onDestroy; the title scene pushed by AboutAction and
    // the popup pushed by ResetScoresAction are built from them too.
    aboutPack = new ResourcePackage(context_, "15.pck");
    dialogPack = new ResourcePackage(context_, "16.pck");
    menusPack = new ResourcePackage(context_, "17.pck");
    context = context_;
    screenManager = stack;
    prefs = settings;
    
    AudioManager snd = ServiceLocator.getSoundManager();
    
    // These three players are each stopped and then paused in onDestroy.
    sfxClips[0] = snd.createPlayer(AudioType.eEffect, "sounds/common/sfx_test1.ogg");
    sfxClips[1] = snd.createPlayer(AudioType.eEffect, "sounds/common/sfx_test2.ogg");
    clickSound = ServiceLocator.getSoundManager().createPlayer(
                                   AudioType.eEffect, "sounds/common/click.wav");
  }
  
  @Override
  public final void onStart()
  {
    // every object of this screen goes into scene group 177, removed again in onDestroy
    ImageSprite mountains = new ImageSprite(menusPack.getTextureRegion(0), 0.0f, 0.0f, -1);
    
    scene.add(mountains, 177);
    
    // The quad starts fully opaque, captured and at depth 1000, while the widgets use depth 100;
    // the fade itself is left to onUpdate through fadePending.
    background = new com.lorsafen.android.games.graphics.Quad(800.0f, 480.0f);
    background.setColor(0.0f, 0.0f, 0.0f);
    background.setAlpha(1.0f);
    background.setCaptured(true);
    background.setDepth(1000);
    
    scene.add(background, 177);
    fadePending = true;
    
    TextStyle buttonTextStyle = new TextStyle(menusPack.getDrawable(2));
    buttonTextStyle.letterSpacing = -2.0f;
    
    Mesh buttonBase = menusPack.getTextureRegion(1);
    
    // Wide meshes use frames 2 and 3 at width 90, regular ones frames 0 and 1 at width 170, and
    // both disabled meshes share frame 6.
    MeshData wideNormal = MeshFactory.createStretchedFrameMesh(buttonBase, 2, 90.0f);
    MeshData wideSelected = MeshFactory.createStretchedFrameMesh(buttonBase, 3, 90.0f);
    MeshData regularNormal = MeshFactory.createStretchedFrameMesh(buttonBase, 0, 170.0f);
    MeshData regularSelected = MeshFactory.createStretchedFrameMesh(buttonBase, 1, 170.0f);
    MeshData wideDisabled = MeshFactory.createStretchedFrameMesh(buttonBase, 6, 90.0f);
    MeshData regularDisabled = MeshFactory.createStretchedFrameMesh(buttonBase, 6, 170.0f);
    
    TabStyle wideButtonStyle = new TabStyle(buttonTextStyle, 97.0f, 97.0f);
    TabStyle regularButtonStyle = new TabStyle(buttonTextStyle, 137.0f, 137.0f);
    
    TextButton backButton = new TextButton(wideNormal, wideSelected, wideDisabled,
                            wideButtonStyle, "Back");
    backButton.setPivot(1.0f, 1.0f);
    backButton.setPosition(780.0f, 470.0f);
    backButton.setDepth(100);
    backButton.setCaptured(true);
    // BackButtonAction fades the screen out and then destroys it.
    backButton.setListener(new BackButtonAction(this));
    scene.add(backButton, 177);
    
    TextButton resetButton = new TextButton(regularNormal, regularSelected, regularDisabled,
                            regularButtonStyle, "Reset High Scores");
    resetButton.setPivot(0.5f, 1.0f);
    resetButton.setPosition(400.0f, 470.0f);
    resetButton.setDepth(100);
    resetButton.setCaptured(true);
    // The action receives the button itself so that ResetConfirmListener can disable it once
    // scores are cleared.
    resetButton.setListener(new ResetScoresAction(this, resetButton));
    // Reset is enabled when the local table holds entries, or else only if has_personal_stats is set.
    // ResetConfirmListener clears the table and that flag, so after a reset it stays disabled.
    boolean enabled = (!ServiceLocator.getHofService().isEmpty()) ||
                      prefs.getBoolean("has_personal_stats", false);
    resetButton.setEnabled(enabled);
    scene.add(resetButton, 177);
    
    TextButton aboutButton = new TextButton(wideNormal, wideSelected, wideDisabled,
                            wideButtonStyle, "About");
    aboutButton.setPivot(0.0f, 1.0f);
    aboutButton.setPosition(20.0f, 470.0f);
    aboutButton.setDepth(100);
    aboutButton.setCaptured(true);
    aboutButton.setListener(new AboutAction(this));
    scene.add(aboutButton, 177);
    
    // This black-text style is passed to all three option selectors.
    TextStyle popupStyle = new TextStyle(menusPack.getDrawable(7));
    
    popupStyle.colorR = 0.0f;
    popupStyle.colorG = 0.0f;
    popupStyle.colorB = 0.0f;
    
    TextStyle optionsStyle = new TextStyle(menusPack.getDrawable(5));
    
    Mesh slideBase = menusPack.getTextureRegion(11);
    Mesh slideBase3 = menusPack.getTextureRegion(12);
    Mesh slidePip = menusPack.getTextureRegion(13);
    
    ListOption[] syncOptions = new ListOption[2];
    
    syncOptions[0] = new ListOption(5, "on", 53);
    syncOptions[1] = new ListOption(97, "off", 142);
    
    TextObject scoreSyncLabel = new TextObject(665.0f, 
                                               37, 100, optionsStyle, "Sync scores");
    
    scoreSyncLabel.setPivot(0.5f, 0.0f);
    
    scene.add(scoreSyncLabel, 177);
    
    OptionSelectorWidget scoreSyncWidget = 
                           new OptionSelectorWidget(slideBase, slidePip, getUpdater(), 
                                                    popupStyle, syncOptions);
    
    scoreSyncWidget.setPosition(665.0f, 78);
    scoreSyncWidget.setDepth(100);
    scoreSyncWidget.setPivot(0.5f, 0.0f);
    scoreSyncWidget.setCaptured(true);
    
    scoreSyncWidget.setListener(new SyncScoresListener(this));
    // sync_scores stores 1 for on, which is index 0, so the stored value is inverted: the default
    // 1 selects index 0, on.
    scoreSyncWidget.select(1 - prefs.getInt("sync_scores", 1));
    scene.add(scoreSyncWidget, 177);
    
    TextObject unitsLabel = new TextObject(665.0f, 
                                               155, 100, optionsStyle, "Units");
    
    unitsLabel.setPivot(0.5f, 0.0f);
    
    scene.add(unitsLabel, 177);
    
    ListOption[] unitOptions = new ListOption[2];
    
    unitOptions[0] = new ListOption(5, "meters", 53);
    unitOptions[1] = new ListOption(97, "feet", 142);
    
    OptionSelectorWidget unitsWidget = 
                           new OptionSelectorWidget(slideBase, slidePip, getUpdater(), 
                                                    popupStyle, unitOptions);
    
    unitsWidget.setPosition(665.0f, 191);
    unitsWidget.setDepth(100);
    unitsWidget.setPivot(0.5f, 0.0f);
    unitsWidget.setCaptured(true);
    unitsWidget.setListener(new UnitsListener(this));
    // unit_meters stores 1 for meters at index 0, so the default 0 selects index 1, feet.
    unitsWidget.select(1 - prefs.getInt("unit_meters", 0));
    scene.add(unitsWidget, 177);
    
    TextObject controlsLabel = new TextObject(320.0f, 280, 100,
                                              optionsStyle, "Controls");
    
    controlsLabel.setPivot(0.5f, 0.0f);
    
    scene.add(controlsLabel, 177);
    
    ListOption[] controlOptions = new ListOption[3];
    
    controlOptions[0] = new ListOption(4, "tap", 53);
    controlOptions[1] = new ListOption(97, "tap + tilt", 142);
    controlOptions[2] = new ListOption(188, "tilt", 232);
    
    // The three-option selector uses slideBase3 in place of the two-option slideBase.
    OptionSelectorWidget controlsWidget = 
                           new OptionSelectorWidget(slideBase3, slidePip, getUpdater(), 
                                                    popupStyle, controlOptions);
    
    controlsWidget.setPosition(320.0f, 312);
    controlsWidget.setDepth(100);
    controlsWidget.setPivot(0.5f, 0.0f);
    controlsWidget.setCaptured(true);
    
    controlsWidget.setListener(new ControlsListener(this));
    
    // The stored flags map back to an index as 1 - tap + tilt: tap only (1, 0) gives 0, both (1,
    // 1) give 1 and tilt only (0, 1) gives 2, matching ControlsListener; the defaults select tap +
    // tilt, and (0, 0), which ControlsListener never writes, also gives 1.
    controlsWidget.select(1 - prefs.getInt("control_tap", 1) + prefs.getInt("control_tilt", 1));
    scene.add(controlsWidget, 177);
    
    

    Mesh sliderBar = menusPack.getTextureRegion(9);
    Mesh sliderPip = menusPack.getTextureRegion(10);
    
    TextObject sfxLabel = new TextObject(164.0f, 20.0f, 100, optionsStyle, "Sound FX");
    scene.add(sfxLabel, 177);
    
    // The mute flag is read before the toggle is built so that its first frame and later toggles
    // start from the stored state.
    effectsMuted = prefs.getBoolean("effects_muted", false);
    // The effects and music toggles share texture region 8 and differ only in the frames they
    // show.
    ImageSprite effectsToggle = new ImageSprite(menusPack.getTextureRegion(8), 77.0f, 74.0f, 100);
    effectsButton = effectsToggle;
    
    effectsToggle.setPivot(0.5f, 0.5f);
    effectsToggle.setCaptured(true);
    effectsToggle.setFrame(effectsMuted ? 2 : 3);
    effectsToggle.setListener(new EffectsToggleAction(this));
    scene.add(effectsToggle, 177);
    
    SeekBarWidget effectsSlider = new SeekBarWidget(sliderBar, sliderPip);
    
    effectsSlider.setPivot(0.0f, 0.5f);
    effectsSlider.setPosition(127.0f, 70.0f);
    effectsSlider.setCaptured(true);
    effectsSlider.setDepth(100);
    effectsSlider.setListener(new EffectsVolumeListener(this));
    // This one-argument setPosition overload receives the saved level, default 1.0, unlike the
    // two-argument placement call above; the music and brightness sliders do the same.
    effectsSlider.setPosition(prefs.getFloat("effects_vol", 1.0f));
    scene.add(effectsSlider, 177);
    

    TextObject musicLabel = new TextObject(164.0f, 112.0f, 100, optionsStyle, "Music");
    scene.add(musicLabel, 177);
    
    musicMuted = prefs.getBoolean("music_muted", false);
    ImageSprite musicToggle = new ImageSprite(menusPack.getTextureRegion(8), 77.0f, 166.0f, 100);
    musicButton = musicToggle;
    
    musicToggle.setPivot(0.5f, 0.5f);
    musicToggle.setCaptured(true);
    musicToggle.setFrame(musicMuted ? 0 : 1);
    musicToggle.setListener(new MusicToggleAction(this));
    scene.add(musicToggle, 177);
    
    SeekBarWidget musicSlider = new SeekBarWidget(sliderBar, sliderPip);
    
    musicSlider.setPivot(0.0f, 0.5f);
    musicSlider.setPosition(127.0f, 162.0f);
    musicSlider.setCaptured(true);
    musicSlider.setDepth(100);
    musicSlider.setListener(new MusicVolumeListener(this));
    musicSlider.setPosition(prefs.getFloat("music_vol", 1.0f));
    scene.add(musicSlider, 177);
    
    TextObject brightnessLabel = new TextObject(164.0f, 204.0f, 100, optionsStyle, "Screen brightness");
    scene.add(brightnessLabel, 177);
    
    // Brightness uses its own texture region 14, with frame 0 for system brightness and frame 1
    // for manual.
    useSystemBrightness = prefs.getBoolean("use_system_brightness", false);
    ImageSprite brightnessToggle = new ImageSprite(menusPack.getTextureRegion(14), 77.0f, 258.0f, 100);
    
    brightnessButton = brightnessToggle;
    brightnessToggle.setPivot(0.5f, 0.5f);
    brightnessToggle.setCaptured(true);
    brightnessToggle.setFrame(useSystemBrightness ? 0 : 1);
    brightnessToggle.setListener(new BrightnessToggleAction(this));
    
    scene.add(brightnessToggle, 177);
    
    SeekBarWidget brightnessSlider = new SeekBarWidget(sliderBar, sliderPip);
    
    brightnessSlider.setPivot(0.0f, 0.5f);
    brightnessSlider.setPosition(127.0f, 254.0f);
    brightnessSlider.setCaptured(true);
    brightnessSlider.setDepth(100);
    brightnessSlider.setListener(new BrightnessSliderListener(this));
    brightnessSlider.setPosition(prefs.getFloat("screen_brightness", 1.0f));
    
    scene.add(brightnessSlider, 177);
    
    // The timer is marked keepAlive and handed to SfxTickTask, which plays a clip only while
    // sfxPlaying is true and reschedules the timer on each end.
    timer = new NotifyingTask(600L);
    timer.keepAlive();
    timer.setListener(new SfxTickTask(this));
    
    addTask(timer);
  }
  
  @Override
  protected final void onUpdate(long dt)
  {
    // Runs only on the first update after onStart, tweening the black quad from alpha 1 to 0 over
    // 1000 ms; FadeInDoneListener then hides it.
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
    // Removes every object added under group 177 before the packs that supply their textures and
    // meshes are released.
    scene.removeById(177);
    aboutPack.releaseAll();
    dialogPack.releaseAll();
    menusPack.releaseAll();
    
    sfxClips[0].stop();
    sfxClips[0].pause();
    sfxClips[1].stop();
    sfxClips[1].pause();
    clickSound.stop();
    clickSound.pause();
  }
}

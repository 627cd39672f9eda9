/*
 * Runs a screen where the player scrolls a seven-page cover-flow reel of environments and confirms
 * one with a Play button. The constructor only stores its collaborators and creates the two sound
 * players and an extra resource pack. onStart builds the scene and must call createReel before
 * building the Play button, whose enabled state reads the reel's scroll position. Every object
 * goes into the scene under one group id, so onDestroy removes them all in one call. onUpdate
 * starts the opening fade once and plays a reel sound whenever the rounded scroll position
 * changes, while fadeInOverlay runs the closing fade and passes its events to ExitFadeListener.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.content.Context;
import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.Task;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
import com.lorsafen.android.games.audio.AudioPlayer;
import com.lorsafen.android.games.audio.AudioType;
import com.lorsafen.android.games.graphics.ImageSprite;
import com.lorsafen.android.games.graphics.Mesh;
import com.lorsafen.android.games.graphics.MeshData;
import com.lorsafen.android.games.graphics.MeshFactory;
import com.lorsafen.android.games.graphics.Quad;
import com.lorsafen.android.games.graphics.ResourcePackage;
import com.lorsafen.android.games.graphics.Scene;
import com.lorsafen.android.games.graphics.TextObject;
import com.lorsafen.android.games.graphics.TextStyle;
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;
import java.util.ArrayList;

public final class EnvironmentSelectScreen extends Animator
{
    int exitCode = 0;

    Scene stage;
    Context context;
    AnimatorStack inputHandler;

    ResourcePackage spriteTable;
    ResourcePackage assetPack;
    ResourcePackage effectsPack;
    /**
     * Untyped list of textures that onDestroy releases; it casts each entry to Texture there, so
     * only textures may be stored here.
     */
    ArrayList updatables = new ArrayList();

    CoverFlow coverFlow;
    TextButton playButton;
    Quad fadeOverlay;
    ImageSprite backButton;
    ImageSprite closeButton;

    /**
     * Indexed by the truncated reel position minus 7 in onStart and showLockedHint; a false flag
     * enables Play and allows the hint to appear.
     */
    FlagHolder[] levelLocks = new FlagHolder[3];
    ImageSprite hintSprite;

    AudioPlayer clickSound;
    AudioPlayer reelSound;


    /**
     * Set at the end of onStart so that the next onUpdate starts the opening fade, then cleared so
     * the fade runs only once.
     */
    boolean justOpened = false;

    /**
     * Keeps the pending hint tween so that a repeated showLockedHint can cancel it before queuing
     * a new one.
     */
    Task hintAnimation = null;

    /**
     * Constructor
     *
     * @param scene          The scene object to draw on
     * @param assets         Resource package with all loaded fonts
     * @param spriteTable    Resource package with all loaded images
     * @param context        Application context for resource creation
     */
    public EnvironmentSelectScreen(Scene scene, ResourcePackage assets, ResourcePackage spriteTable, Context context, AnimatorStack inputHandler)
    {
        super();
        this.stage          = scene;
        this.context        = context;
        this.inputHandler   = inputHandler;
        this.spriteTable    = spriteTable;
        this.assetPack      = assets;
        // Owned by this screen: it is created here and released with releaseAll in onDestroy.
        this.effectsPack    = new ResourcePackage(context, "16.pck");
        this.clickSound     = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
        this.reelSound      = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/customise_reel.ogg");
    }

    /**
     * Creates all required objects and adds them to the scene.
     */
    @Override
    public final void onStart()
    {

        // Background
        stage.add(new ImageSprite(spriteTable.getTextureRegion(41), 0f, 0f, -1), 3002708);
        // Must run before the Play button is built, because the button reads
        // coverFlow.scrollPosition. The reel opens at the saved background index, or at 0 when no
        // index is stored.
        createReel(ServiceLocator.getSettings().getInt("currently_selected_background", 0));
        stage.add(new ImageSprite(spriteTable.getTextureRegion(16), 0, 0, 1000), 3002708);

        ImageSprite leftShadow = new ImageSprite(spriteTable.getTextureRegion(18), 0, 480, 1000);
        leftShadow.setScale(1.1129032f, 1.0f);
        // Each shadow has its pivot at its bottom-left corner, so y = 480 pins it to the bottom
        // edge of the 800 × 480 area.
        leftShadow.setPivot(0f, 1f);
        stage.add(leftShadow, 3002708);

        ImageSprite centerShadow = new ImageSprite(spriteTable.getTextureRegion(18), 276, 480, 900);
        centerShadow.setPivot(0f, 1f);
        stage.add(centerShadow, 3002708);

        ImageSprite rightShadow = new ImageSprite(spriteTable.getTextureRegion(19), 524, 480, 1000);
        rightShadow.setPivot(0f, 1f);
        stage.add(rightShadow, 3002708);


        // Header
        TextObject header = new TextObject();
        header.setFontAndText(assetPack.getDrawable(5), "Select environment");
        header.setPivot(0.5f, 0);
        header.setPosition(400, 10);
        header.setDepth(1010);
        stage.add(header, 3002708);

        // Play button
        TextStyle playTextStyle = new TextStyle(assetPack.getDrawable(2));
        playTextStyle.letterSpacing = -2;

        Mesh frames = assetPack.getTextureRegion(1);

        MeshData framesNormal   = MeshFactory.createStretchedFrameMesh(frames, 2, 110);
        MeshData framesPushed = MeshFactory.createStretchedFrameMesh(frames, 3, 110);
        MeshData framesDisabled = MeshFactory.createStretchedFrameMesh(frames, 6, 110);

        TabStyle tabStyle = new TabStyle(
                playTextStyle,
                107,
                107);

        playButton = new TextButton(framesNormal, framesPushed, framesDisabled, tabStyle, "Play");
        playButton.setPivot(1f, 1f);
        playButton.setPosition(745, 475);
        playButton.setDepth(1100);
        playButton.setCaptured(true);
        // The cast truncates, so a position of 7.8 gives 7 and reads levelLocks[0]; positions 0 to
        // 6 always enable Play.
        int pos = (int) coverFlow.scrollPosition;
        if (pos > 6)
        {
            playButton.setEnabled(!levelLocks[pos - 7].flag);
        }
        else
        {
            playButton.setEnabled(true);
        }
        playButton.setListener(new BackgroundConfirmListener(this));
        stage.add(playButton, 3002708);

        backButton = new ImageSprite(spriteTable.getTextureRegion(43), 38, 37, 990);
        backButton.setCaptured(true);
        backButton.setListener(new BackButtonListener(this));
        stage.add(backButton, 3002708);

        closeButton = new ImageSprite(spriteTable.getTextureRegion(20), 682, 19, 990);
        closeButton.setCaptured(true);
        closeButton.setListener(new CloseButtonListener(this));
        stage.add(closeButton, 3002708);


        // State fade, we use a quad to fade in/out the scene
        fadeOverlay = new Quad(800f, 480f);
        fadeOverlay.setPosition(0f, 0f);
        fadeOverlay.setColor(0f, 0f, 0f);
        // Starts fully opaque so the scene stays hidden until the opening fade in onUpdate brings
        // alpha to 0 over 300 ms.
        fadeOverlay.setAlpha(1.0f);
        fadeOverlay.setCaptured(true);
        fadeOverlay.setDepth(10000);
        stage.add(fadeOverlay, 3002708);

        justOpened = true;

        hintSprite = new ImageSprite(spriteTable.getTextureRegion(66), 486, 360, 899);
        hintSprite.setListener(new DeleteBackgroundListener(this));
        // Starts transparent and not captured; only showLockedHint's delayed tween brings it into
        // view.
        hintSprite.setCaptured(false);
        hintSprite.setAlpha(0f);
        stage.add(hintSprite, 3002708);

    }

    final void createReel(int current_selection)
    {

        TextStyle textStyle = new TextStyle(assetPack.getDrawable(6));
        textStyle.colorR = 0.0f;
        textStyle.colorG = 0.0f;
        textStyle.colorB = 0.0f;

        this.coverFlow = new CoverFlow(
                spriteTable.getTextureRegion(0),
                spriteTable.getTextureRegion(1),
                textStyle,
                tasks);

        coverFlow.addPage(spriteTable.getTextureRegion(3), "Night");
        coverFlow.addPage(spriteTable.getTextureRegion(4), "Office");
        coverFlow.addPage(spriteTable.getTextureRegion(5), "City");
        coverFlow.addPage(spriteTable.getTextureRegion(6), "Village");
        coverFlow.addPage(spriteTable.getTextureRegion(7), "Town");
        coverFlow.addPage(spriteTable.getTextureRegion(8), "Savannah");
        coverFlow.addPage(spriteTable.getTextureRegion(9), "Beach");

        coverFlow.dragStartIndex = current_selection;
        // scrollPosition starts at the same whole index as dragStartIndex, so the reel opens
        // centred on the saved page.
        coverFlow.scrollPosition = coverFlow.dragStartIndex;
        // Seeding lastRound from the start position keeps onUpdate from playing the reel sound on
        // the first frame.
        lastRound = Math.round(coverFlow.scrollPosition);

        coverFlow.setCaptured(true);
        coverFlow.selectionListener = new ItemSelectedListener(this);
        coverFlow.grabListener = new ReelGrabListener(this);
        // Uses the same group id as every other object on this screen, so onDestroy removes the
        // reel too.
        stage.add(coverFlow, 3002708);

    }


    int lastRound = 0;

    @Override
    protected final void onUpdate(long delta)
    {

        if (justOpened)
        {
            justOpened = false;
            ValueTween falloff = new ValueTween(300, 1.0f, 0.0f, fadeOverlay);
            falloff.setListener(new OpeningFadeListener(this));
            addTask(falloff);
        }

        // Math.round switches at the halfway point: scrolling from 1.4 to 1.6 moves current from 1
        // to 2 and plays the sound once, and moving within 1.5 to 2.5 plays nothing more.
        int current = Math.round(coverFlow.scrollPosition);
        if (current != lastRound)
        {
            lastRound = current;
            reelSound.start();
        }

    }

    @Override
    public final void onDestroy()
    {
        // Removes everything that onStart and createReel added, since all of it shares this id.
        stage.removeById(3002708);

        for (Texture t : (ArrayList<Texture>) updatables)
        {
            t.release();
        }

        // Releases every resource in the pack that the constructor created.
        effectsPack.releaseAll();

        // Both players are stopped and then paused.
        clickSound.stop();
        clickSound.pause();
        reelSound.stop();
        reelSound.pause();
    }

    int tickCount = 0;

    final void showLockedHint()
    {
        // Truncates like onStart, so only positions of 7 or more can show the hint.
        int pos = (int) coverFlow.scrollPosition;
        if (pos > 6)
        {

            if (!levelLocks[pos - 7].flag)
            {
                // Cancelling the earlier tween keeps at most one hint fade pending, even when this
                // method is called again before 2000 ms have passed.
                if (hintAnimation != null)
                {
                    hintAnimation.cancel();
                }
                NotifyingTask anim = new ValueTween(300, 1.0f, hintSprite);
                anim.setListener(new HintShownListener(this));
                hintAnimation = anim;
                // The 300 ms ValueTween with value 1.0 on hintSprite starts 2000 ms after this
                // call, and HintShownListener gets its events.
                addTaskDelayed(hintAnimation, 2000);
            }

        }

    }


    protected final void fadeInOverlay()
    {
        // Reverses the opening fade: the overlay is shown and captured again, then its alpha goes
        // from 0 to 1 over 400 ms.
        fadeOverlay.setVisible(true);
        fadeOverlay.setCaptured(true);
        NotifyingTask fadeTask = new ValueTween(400, 0.0f, 1.0f, fadeOverlay);
        fadeTask.setListener(new ExitFadeListener(this));
        addTask(fadeTask);
    }


}

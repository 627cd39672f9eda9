/*
 * Runs the character edit screen as an Animator. onStart builds the Cancel and Apply buttons, the
 * name field, the camera and media buttons, three body figures on a carousel and a hidden slide-up
 * keyboard. Every object is added to the scene under id 3002836, so onDestroy removes them all
 * with one call. Each frame, onUpdate places the figures around an ellipse from bodyPosition,
 * samples drag velocity and polls for a camera or media image. The small listener classes work
 * through this object's package fields: they flip flags, start tweens and call saveCustomHeads,
 * scheduleFade or startExitTransition. New heads are also written to slot -100 and flagged in
 * settings, so onStart can rebuild them when restoreRequested is set.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.FloatMath;

import com.lorsafen.android.games.animation.Animator;
import com.lorsafen.android.games.animation.AnimatorStack;
import com.lorsafen.android.games.animation.NotifyingTask;
import com.lorsafen.android.games.animation.ValueTween;
import com.lorsafen.android.games.hof.ServiceLocator;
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
import com.lorsafen.android.games.graphics.Texture;
import com.lorsafen.android.games.keyboard.KeyboardBuilder;
import com.lorsafen.android.games.keyboard.KeyboardView;
import com.lorsafen.android.games.keyboard.TabStyle;
import com.lorsafen.android.games.keyboard.TextButton;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class CharacterEditScreen extends Animator {
    /**
     * Supplies selectable, headType, name and slotIndex. The Apply and Cancel listeners also write
     * results back through slotIndex.
     */
    CarouselItem charData;
    KeyboardView keyboard ;
    DragTouchHandler dragTracker;
    Quad dimmer;
    BodyConfig navigator;
    ImageSprite headerImage;
    
    ResourcePackage sceneAtlas;
    ResourcePackage uiAtlas;
    Quad caret;
    TextObject nameText;
    Quad overlay;
    
    ImageSprite cameraButton;
    ImageSprite mediaButton;
    Quad footerBar;
    ResourcePackage faceAtlas;
    TextButton cancelButton;
    TextButton applyButton;
    Context context;
    Scene scene;
    /**
     * Holds the three carousel figures. buildBodySprites replaces them, so any code that swaps
     * heads must remove the old groups from the scene first.
     */
    Group[] bodyFigures;
    
    String characterName;
    /**
     * Consumed on the first onUpdate to start the intro wobble and the button-pulse timer. The
     * restore path clears it so neither runs again.
     */
    boolean needsIntro = true;
    StringBuilder nameBuffer;
    /**
     * True only after saveCustomHeads or the restore path has filled headBitmaps. ApplyListener
     * saves images and bumps the content id only when it is set.
     */
    boolean hasCustomHeads = false;
    /**
     * Set by the camera and media listeners. Cleared by onUpdate once the camera manager is
     * available, which makes the image load happen exactly once per request.
     */
    boolean cameraRequested = false;
    boolean mediaRequested = false;
    /**
     * Remembers whether the caret was showing when Enter was pressed, so NameButtonListener can
     * show it again on reopening.
     */
    boolean nameEntered = false;
    /**
     * Once new heads are accepted this becomes true, and scheduleFade stops queuing the button
     * pulse.
     */
    boolean leaving = false;
    AnimatorStack taskRunner;
    /**
     * The single delayed task whose end pulses the camera and media buttons. PanelEntryListener
     * resets it to null when it fires.
     */
    NotifyingTask pendingTween = null;
    
    /* Sound FX */
    AudioPlayer clickSound;
    AudioPlayer keyboardAppearSound;
    AudioPlayer keyboardDisappearSound;
    AudioPlayer errorSound;
    AudioPlayer reelSound;
    /**
     * Every texture built by buildBodySprites, including those from replaced figures. All are
     * released in onDestroy.
     */
    ArrayList<Texture> loadedBitmaps = new ArrayList<Texture>();
    /**
     * Filled from saveCustomHeads' four arguments in order, or from slot -100 on restore. Index 3
     * is saved with the others but never drawn.
     */
    Bitmap[] headBitmaps = new Bitmap[4];

    public CharacterEditScreen(Scene scene, ResourcePackage facesAtlas, ResourcePackage uiAtlas, 
                        AnimatorStack taskRunner, Context context, CarouselItem data, BodyConfig nav) {
        bodyFigures = new Group[3];

        this.scene = scene;
        this.taskRunner = taskRunner;
        this.uiAtlas = uiAtlas;
        this.faceAtlas = facesAtlas;
        this.context = context;
        charData = data;
        navigator = nav;
        // A selectable slot starts on body 1, the middle figure; otherwise the stored body type
        // (headType) is used. roundedPosition keeps the rounded value so onUpdate can tell when the
        // pick changes.
        if(charData.selectable)
            bodyPosition = 1f;
        else
            bodyPosition = charData.headType;
        roundedPosition = Math.round(bodyPosition);
        sceneAtlas = new ResourcePackage(context, "12.pck");
        clickSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/click.wav");
        keyboardAppearSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/keyb_appear.ogg");
        keyboardDisappearSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/keyb_disappear.ogg");
        errorSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/nea.ogg");
        reelSound = ServiceLocator.getSoundManager().createPlayer(AudioType.eEffect, "sounds/common/customise_reel.ogg");
    }
    final float scrollLimit = 10000;

    final float epsilon = 0.005f;

    /**
     * A null uri does nothing. Otherwise the black overlay is shown and captured until
     * saveCustomHeads hides it, and the face editor is pushed with the current rounded body type.
     */
    private void loadImage(Uri uri) {
        if(uri != null) {
            overlay.setVisible(true);
            overlay.setCaptured(true);
            int bodyType = Math.round(bodyPosition);
            taskRunner.push(new FaceModifyScreen(scene, taskRunner, faceAtlas, uiAtlas, context, uri, this, bodyType));
        }
    }

    /**
     * restoreRequested and imageUri must be set before onStart runs, because only onStart reads
     * them.
     */
    Uri imageUri = null;
    boolean restoreRequested = false;
    
    @Override
    public final void onStart() {
        // Text is drawn from faceAtlas drawable 2 with letters pulled 2 units closer together. The
        // keyboard reuses the same style below.
        TextStyle body = new TextStyle(faceAtlas.getDrawable(2));
        body.letterSpacing = -2;
        Mesh buttonFrame = faceAtlas.getTextureRegion(1);
        // Each button has three frame meshes, for the normal, selected and disabled states. They
        // are stretched from atlas region 1 at frame indices 2, 3 and 6.
        MeshData tabData = MeshFactory.createStretchedFrameMesh(buttonFrame, 2, 110);
        MeshData selectedData = MeshFactory.createStretchedFrameMesh(buttonFrame, 3, 110);
        MeshData disabledData = MeshFactory.createStretchedFrameMesh(buttonFrame, 6, 110);
        TabStyle tabStyle = new TabStyle(body, 107, 107);
        cancelButton = new TextButton(tabData, selectedData, disabledData, tabStyle, "Cancel");
        cancelButton.setPivot(0, 1);
        cancelButton.setPosition(55, 475);
        cancelButton.setDepth(1100);
        cancelButton.setCaptured(true);
        cancelButton.setListener(new CancelListener(this));
        // Every scene.add in this class uses this id, so scene.removeById in onDestroy clears the
        // whole screen. Anything added under another id would survive destroy.
        scene.add(cancelButton, 3002836);
        applyButton = new TextButton(tabData, selectedData, disabledData, tabStyle, "Apply");
        applyButton.setPivot(1, 1);
        applyButton.setPosition(745, 475);
        applyButton.setDepth(1100);
        applyButton.setCaptured(true);
        // A selectable slot starts with Apply disabled. It is enabled only once custom heads
        // arrive, in saveCustomHeads or in the restore path.
        applyButton.setEnabled(!charData.selectable);
        applyButton.setListener(new ApplyListener(this));
        scene.add(applyButton, 3002836);
        
        ImageSprite boardImage = new ImageSprite(uiAtlas.getTextureRegion(34), 400, 240, 1001);
        boardImage.setPivot(0.5f, 0.5f);
        scene.add(boardImage, 3002836);
        
        ImageSprite textEntry = new ImageSprite(uiAtlas.getTextureRegion(35), 400, 65, 1002);
        textEntry.setPivot(0.5f, 1);
        textEntry.setCaptured(true);
        // Tapping the name field slides the keyboard in through NameButtonListener.
        textEntry.setListener(new NameButtonListener(this));
        scene.add(textEntry, 3002836);
        
        characterName = charData.name;
        // The stored name is drawn grey at first. KeyboardInputListener turns it black on the
        // first key.
        nameText = new TextObject(400, 60, 1003, faceAtlas.getDrawable(2), characterName);
        nameText.setPivot(0.5f, 1);
        nameText.setColor(0.5f, 0.5f, 0.5f);
        scene.add(nameText, 3002836);
        
        cameraButton = new ImageSprite(uiAtlas.getTextureRegion(36), 350, 150, 1100);
        cameraButton.setPivot(1, 0.5f);
        cameraButton.setCaptured(true);
        cameraButton.setListener(new CameraListener(this));
        scene.add(cameraButton, 3002836);
        
        mediaButton = new ImageSprite(uiAtlas.getTextureRegion(37), 450, 150, 1100);
        mediaButton.setPivot(0, 0.5f);
        mediaButton.setCaptured(true);
        mediaButton.setListener(new MediaStorageListener(this));
        scene.add(mediaButton, 3002836);
        
        // The full-screen black overlay, drawn at depth 8000 above the figures and buttons, stays
        // hidden until loadImage shows it while the face editor is open.
        overlay = new Quad(800, 480);
        overlay.setDepth(8000);
        overlay.setColor(0, 0, 0);
        overlay.setVisible(false);
        scene.add(overlay, 3002836);

        dragTracker = new DragTouchHandler(this);
        dragTracker.setCaptured(true);
        scene.add(dragTracker, 3002836);
        
        // This first build uses stock heads for selectable slots and the slot's stored faces
        // otherwise.
        buildBodySprites(false);
        
        // The header starts at y 1100, outside the 480-high area the overlay covers.
        // NameButtonListener tweens it to 480 and Enter sends it back, and the footer bar and
        // keyboard follow because they are parented to it.
        headerImage = new ImageSprite(sceneAtlas.getTextureRegion(0), 400, 1100, 20080, GL10.GL_NEAREST);
        headerImage.setPivot(0.5f, 1f);
        headerImage.setVisible(false);
        scene.add(headerImage, 3002836);
        
        footerBar = new Quad(800, 80);
        footerBar.setPivot(0.5f, 1f);
        footerBar.setDepth(20000);
        footerBar.setVisible(false);
        footerBar.setParent(headerImage);
        footerBar.setColor(0, 0.1f, 0.3f);
        scene.add(footerBar, 3002836);
        
        // The caret is a 16 by 5 bar. KeyboardInputListener places it just right of the name text.
        caret = new Quad(16, 5);
        caret.setDepth(20066);
        caret.setColor(0, 0, 0);
        caret.setVisible(false);
        caret.setPivot(0, 1f);
        scene.add(caret, 3002836);
        // add blinking caret tween
        ValueTween caretTween = new ValueTween(700, 0, 1, caret);
        caretTween.setReversed();
        caretTween.setRepeatCount(-1);
        addTask(caretTween);
        
        {
            // name entry keyboard
            TextStyle smallStyle = new TextStyle(faceAtlas.getDrawable(2));
            smallStyle.letterSpacing = -2;
            TabStyle kbStyle = new TabStyle(smallStyle, 40 * 1.8f, 40 * 1.8f );
            Mesh t = faceAtlas.getTextureRegion(1);
            MeshData smallKey = MeshFactory.createStretchedFrameMesh(t, 2, 40);            
            MeshData smallSelected = MeshFactory.createStretchedFrameMesh(t, 3, 40);            
            MeshData smallDisabled = MeshFactory.createStretchedFrameMesh(t, 6, 40);
            
            MeshData largeKey = MeshFactory.createStretchedFrameMesh(t, 2, 90);            
            MeshData largeSelected = MeshFactory.createStretchedFrameMesh(t, 3, 90);            
            MeshData largeDisabled = MeshFactory.createStretchedFrameMesh(t, 6, 90);
            
            Mesh kbImage = sceneAtlas.getTextureRegion(2);
   
            KeyboardBuilder builder = new KeyboardBuilder();
            builder.start();
            
            // Each startRow count matches the keys added after it: 10, 9, 9 (shift, seven letters,
            // backspace) and 3.
            builder.startRow(10);
            builder.addCharKey('Q', 'q', '1', false);
            builder.addCharKey('W', 'w', '2', false);
            builder.addCharKey('E', 'e', '3', false);
            builder.addCharKey('R', 'r', '4', false);
            builder.addCharKey('T', 't', '5', false);
            builder.addCharKey('Y', 'y', '6', false);
            builder.addCharKey('U', 'u', '7', false);
            builder.addCharKey('I', 'i', '8', false);
            builder.addCharKey('O', 'o', '9', false);
            builder.addCharKey('P', 'p', '0', false);
    
            builder.startRow(9);
            builder.addCharKey('A', 'a', '\0', true);
            builder.addCharKey('S', 's', '\0', true);
            builder.addCharKey('D', 'd', '\0', true);
            builder.addCharKey('F', 'f', '\0', true);
            builder.addCharKey('G', 'g', '\0', true);
            builder.addCharKey('H', 'h', '\0', true);
            builder.addCharKey('J', 'j', '\0', true);
            builder.addCharKey('K', 'k', '\0', true);
            builder.addCharKey('L', 'l', '\0', true);
            
            builder.startRow(9);
            builder.addShiftKey();
            builder.addCharKey('Z', 'z', '\0', true);
            builder.addCharKey('X', 'x', '\0', true);
            builder.addCharKey('C', 'c', '\0', true);
            builder.addCharKey('V', 'v', '\0', true);
            builder.addCharKey('B', 'b', '\0', true);
            builder.addCharKey('N', 'n', '\0', true);
            builder.addCharKey('M', 'm', '\0', true);
            builder.addBackspaceKey();
            
            builder.startRow(3);
            builder.addAltLayoutKey();
            builder.addSpaceKey();
            builder.addEnterKey();
            
            
            builder.setImage(kbImage);
            builder.setTextStyle(smallStyle);
            builder.setPads(smallKey, smallSelected, smallDisabled);
            builder.setLabelStyle(kbStyle);
            builder.setShiftPads(largeKey, largeSelected, largeDisabled);
            builder.setShiftTextStyle(smallStyle);
            builder.setSizes();
            
            nameBuffer = new StringBuilder();
            
            // The five strings label the shift, backspace, enter and two layout-switch keys. Key
            // presses go to KeyboardInputListener.
            keyboard  = builder.build("Shift", "Erase", "Enter", "ABC", "123", new KeyboardInputListener(this));
            keyboard.setPivot(0.5f, 1f);
            keyboard.setPosition(0, -10);
            keyboard.setParent(headerImage);
            keyboard.setDepth(20085);
            keyboard.setCaptured(true);
            keyboard.setVisible(false);
            scene.add(keyboard, 3002836);            
        }
        
        // The dimmer is full-screen at depth 20000, beneath the keyboard at 20085.
        dimmer = new Quad(800, 480);
        dimmer.setDepth(20000);
        dimmer.setVisible(false);
        scene.add(dimmer, 3002836);
        
        // The restore path rebuilds a screen from what the camera, media and saveCustomHeads code
        // left in settings and in slot -100.
        if(restoreRequested) {
            if(ServiceLocator.getSettings().getBoolean("has_unsaved_custom_heads", false)) {
                for(int i = 0;i < 4;++i)
                    headBitmaps[i] = CustomizeStorage.loadFaceImage(context, -100, i);
    
                // The figures built a few lines earlier are removed before the rebuild, so they
                // are not drawn twice.
                hasCustomHeads = true;
                for(int i = 0;i < 3;++i)
                    scene.remove(bodyFigures[i]);
                buildBodySprites(hasCustomHeads);
                applyButton.setEnabled(true);
            }
            restoreRequested = false;
            // The restore skips the intro. Rotation 1 gives full-width figures at once, since
            // onUpdate scales their width by sin(rotation*1.57).
            rotation = 1.0f;
            needsIntro = false;
            // The saved body type is an int, so the restored position always lands exactly on one
            // figure.
            bodyPosition = ServiceLocator.getSettings().getInt("currently_modifying_body_type", Math.round(bodyPosition));
            roundedPosition = Math.round(bodyPosition);
            if(imageUri == null) {
                // The default of true means that, when the key is absent, no picker is reopened
                // and loading waits for the camera manager.
                if(ServiceLocator.getSettings().getBoolean("requesting_image_from_char_modify", true)) {
                    return;
                } else {        // need to create the picker
                    overlay.setVisible(true);
                    overlay.setCaptured(true);
                    int bodyType = Math.round(bodyPosition);
                    FaceModifyScreen modifyScreen = new FaceModifyScreen(scene, taskRunner, faceAtlas, uiAtlas, context, null, this, bodyType);
                    modifyScreen.restoring = true;
                    taskRunner.push(modifyScreen);
                }
            }
            // loadImage does nothing when imageUri is null, so the picker branch above ends here
            // without a second push.
            loadImage(imageUri);
        } else {
            // On a fresh start the flag is cleared, so a later restore does not reload an old set
            // of heads from slot -100.
            ServiceLocator.getSettings().putBoolean("has_unsaved_custom_heads", false);
        }
    }

    /**
     * Builds three figures with two children each. The first is atlas region 23+i. The second is
     * atlas region 31+i for a selectable slot without custom heads, otherwise custom head i,
     * otherwise the stored face of slot slotIndex. Only headBitmaps 0..2 are shown.
     */
    private void buildBodySprites(boolean useCustomHeads) {
        // create the three body/head figures
        for(int i = 0;i < 3;++i) {
            // Each call replaces the array entries. saveCustomHeads and the restore path in onStart
            // remove the old groups from the scene first.
            bodyFigures[i] = new Group(160, 320);
            bodyFigures[i].setPivot(0.5f, 1f);
            bodyFigures[i].setPivotY(1);
            
            ImageSprite head = new ImageSprite(uiAtlas.getTextureRegion(23+i), BodyConfig.BODY_OFFSET_X[i], 0, 1, GL10.GL_LINEAR);
            head.setPivot(0.5f, 1f);
            bodyFigures[i].addChild(head);
            
            if(charData.selectable && !useCustomHeads)
                head = new ImageSprite(uiAtlas.getTextureRegion(31+i), BodyConfig.HEAD_OFFSET_X[i], BodyConfig.HEAD_OFFSET_Y[i], 1, GL10.GL_LINEAR);
            else {
                if(useCustomHeads) {
                    // Custom bitmaps are uploaded but not recycled here, because headBitmaps must
                    // keep them for ApplyListener to save.
                    Texture headBitmap = new Texture(headBitmaps[i]);
                    loadedBitmaps.add(headBitmap);
                    Mesh tile = MeshFactory.createQuadMesh(headBitmap);
                    head = new ImageSprite(tile, BodyConfig.HEAD_OFFSET_X[i], BodyConfig.HEAD_OFFSET_Y[i], 1, GL10.GL_LINEAR);
                } else {
                    Bitmap headBitmap = CustomizeStorage.loadFaceImage(context, charData.slotIndex, i);
                    Texture texture = new Texture(headBitmap);
                    // The stored face is recycled as soon as it is uploaded, and only the texture
                    // is kept.
                    headBitmap.recycle();
                    loadedBitmaps.add(texture);
                    Mesh tile = MeshFactory.createQuadMesh(texture);
                    head = new ImageSprite(tile, BodyConfig.HEAD_OFFSET_X[i], BodyConfig.HEAD_OFFSET_Y[i], 1, GL10.GL_LINEAR);
                }
            }
            bodyFigures[i].addChild(head);
            
            scene.add(bodyFigures[i], 3002836);
        }
    }

    /**
     * The fractional carousel position. Rounding it gives the body type that is saved and passed
     * to the face editor.
     */
    float bodyPosition = 0;
    /**
     * The radii of the ellipse that the figures move on, centred near (395, 350).
     */
    final float orbitX = 280;
    final float orbitY = 90;
    final float shrinkFactor = 0.4f;
    final float offsetStep = 50;
    final long animDuration = 200;

    /**
     * A horizontal squash from 0 to 1. Figures have zero width at 0 and full width at 1.
     */
    float rotation = 0;
    /**
     * The last rounded bodyPosition, kept so the reel sound plays once per step and not every
     * frame.
     */
    int roundedPosition = 0;
    FlingAnimation flingAnimation = null;
    int bodyCount = 3;
    
    @Override
    protected final void onUpdate(long delta) {
        // sample the drag velocity at most every 80 ms
        if(dragTracker.dragging) {
            DragTouchHandler tracker = dragTracker;
            long time = tracker.owner.getTime();
            if(time - tracker.startTime > 80) {
                // Velocity is in pixels per second with its sign flipped. A drag 40 px to the
                // right over 100 ms gives -400.
                tracker.velocity = -1000f * (tracker.lastX - tracker.anchorX) / (time - tracker.startTime);
                // Moving the anchor and start time makes each sample cover only the last window of
                // at least 80 ms.
                tracker.anchorX = tracker.lastX;
                tracker.startTime = time;
            }
        }
        for(int i = 0;i < bodyFigures.length;++i) {
            // Figure i sits at angle 2π*0.15*(i - bodyPosition) on an ellipse, with 6.28 standing for
            // 2π. Example with bodyPosition 1: figure 1 gets x=395, y=440, scale 1, depth 1050.
            // Figure 0 gets angle -0.94, sin -0.81 and cos 0.59, which gives x≈168, y≈403,
            // scale≈0.92, alpha≈0.93.
            float offset = (i - bodyPosition) * 0.15f;
            
            float horiz = FloatMath.sin(6.28f * offset);
            float vert = FloatMath.cos(offset * 6.28f);
            float horizRotation = FloatMath.sin(rotation * 1.57f);
            bodyFigures[i].setPosition((400+orbitX*horiz) - 5, (350+orbitY*vert));
            float scale = 1 - 0.2f*(1.0f - vert);
            bodyFigures[i].setScale(horizRotation*scale, scale);
            // Depth runs from 950 to 1050 as cos goes from -1 to 1, so the front figure is drawn
            // over the others but under the buttons at 1100.
            bodyFigures[i].setDepth((int)(1000+50*vert));
            // The two alpha branches meet at vert 0.7, where (1+0.7)/1.7 is 1. At vert 0, alpha is
            // about 0.59.
            bodyFigures[i].setAlpha(vert > 0.7f ? 1 : (1+vert) / 1.7f);
        }
        if(needsIntro) {        // initial wobble intro
            needsIntro = false;
            addTask(new WobbleAnimation(this, false));
            // After 1.5 s the camera and media buttons pulse, unless heads have already been
            // accepted.
            scheduleFade(1500);
        }
        if(cameraRequested && ServiceLocator.getCameraManager().isAvailable()) {
            cameraRequested = false;
            loadImage(ServiceLocator.getCameraManager().getUri());
        }
        int bodyType = Math.round(bodyPosition);
        // Moving from 0.4 to 0.6 changes the rounded value from 0 to 1, which plays the reel sound
        // once.
        if(bodyType != roundedPosition) {
            roundedPosition = bodyType;
            reelSound.start();
        }
    }

    /**
     * Called back from the face editor. The overlay is released in every case. On failure nothing
     * else changes.
     */
    final void saveCustomHeads(boolean success, Bitmap man, Bitmap woman, Bitmap monkey, Bitmap thumbnail) {
        overlay.setVisible(false);
        overlay.setCaptured(false);
                
        if(success) {
            // user picked an image resize dialog came back OK
            // remove the 3 body/head pairs
           for(int i = 0;i < 3;++i) {
               // The old groups must leave the scene before buildBodySprites overwrites the array,
               // or they would stay drawn.
               scene.remove(bodyFigures[i]);
            }
            // The previous bitmaps are recycled before being replaced. Their textures remain in
            // loadedBitmaps until onDestroy.
            for(Bitmap b: headBitmaps) {
                if(b != null)
                    b.recycle();
            }
           
            headBitmaps[0] = man;
            headBitmaps[1] = woman;
            headBitmaps[2] = monkey;
            headBitmaps[3] = thumbnail;
            //has changed custom image, store it
            ServiceLocator.getSettings().putBoolean("has_unsaved_custom_heads", true);
            // Slot -100 holds the unsaved set. Together with has_unsaved_custom_heads, it lets
            // onStart's restore path reload these heads.
            for(int i = 0;i < 4;++i)
                CustomizeStorage.saveFaceImage(context, -100, i, headBitmaps[i]);
            hasCustomHeads = true;
            // build the face/body sprites
            buildBodySprites(hasCustomHeads);
            applyButton.setEnabled(true);
            // Setting leaving blocks scheduleFade, so the button pulse is not queued again once
            // heads are chosen.
            leaving = true;
        }
    }

    @Override
    public final void onDestroy() {
        scene.removeById(3002836);
        // Each texture is released once here, which covers figures that have already been removed
        // from the scene.
        for(Texture t: loadedBitmaps) {
            t.release();
        }
        for(Bitmap b: headBitmaps) {
            if(b != null)
                b.recycle();
        }
        sceneAtlas.releaseAll();
        // Each sound player is stopped and then paused.
        clickSound.stop();
        clickSound.pause();
        keyboardAppearSound.stop();
        keyboardAppearSound.pause();
        keyboardDisappearSound.stop();
        keyboardDisappearSound.pause();
        reelSound.stop();
        reelSound.pause();
        errorSound.stop();
        errorSound.pause();
    }

    final void scheduleFade(long delay) {
        if(!leaving) {
            // Cancelling the pending task keeps at most one pulse queued. A second call restarts
            // the delay.
            if(pendingTween != null)
                pendingTween.cancel();
            pendingTween = new NotifyingTask(delay);
            pendingTween.setListener(new PanelEntryListener(this));
            addTask(pendingTween);
        }
    }

    final void startExitTransition() {
        // The true flag selects the exit form of the wobble. When it ends, AnimationEndListener
        // destroys this screen.
        NotifyingTask tween = new WobbleAnimation(this, true);
        tween.setListener(new AnimationEndListener(this));
        addTask(tween);
    }
}

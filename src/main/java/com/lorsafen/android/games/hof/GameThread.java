/*
 * Runs the game on its own thread. Surface, lifecycle and touch callbacks become GameMessage
 * objects on a DoubleBufferQueue, and runLoop on this thread drains them, drives the engine and
 * advances queued content requests. Lifecycle and surface callbacks share one lock and condition
 * and block until handleMessage marks their message done, while touch messages are offered without
 * waiting. run sets up settings, one-time configuration and services, then enters runLoop. On exit
 * or failure the queue is closed and drained so no sender stays blocked, and the closables are
 * shut in reverse order.
 */
package com.lorsafen.android.games.hof;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lorsafen.android.games.egl.EglHelper;
import com.lorsafen.android.sync.DoubleBufferQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class GameThread extends Thread implements SurfaceHolder.Callback {
	
	/**
	 * Shared by every blocking message sent from the callbacks; the game thread signals
	 * wakeCondition when it marks a message done.
	 */
	private Lock lock = new ReentrantLock();
	private Condition wakeCondition = lock.newCondition();
	/**
	 * Volatile because handleActivityResult polls it from another thread until run creates it; it
	 * is set to null again at shutdown.
	 */
	volatile PicturePicker picturePicker;
	private HofManager hofManager;
	private GameLoop engine = null;
	private EglHelper display = new EglHelper();
	private DoubleBufferQueue messages = new DoubleBufferQueue();
	private final TouchState touchState = new TouchState();
	/**
	 * Latest surface size in pixels, used to turn touch coordinates into fractions, e.g. x 540 on
	 * a 1080-wide surface gives 0.5.
	 */
	private float surfaceWidth = 0.0f;
	private float surfaceHeight = 0.0f;	
	final GameActivity activity;
	private boolean resumed = false;
	private boolean stopped = false;
	private List closables = new ArrayList();

	private HttpTaskExecutor httpService;
	
	public GameThread(GameActivity parent) {
		super();
		this.activity = parent;
	}
	
	/**
	 * Rejects null and any action already present, so each closable runs once.
	 */
	private void addClosable(Action action){
		if ( null == action ) {
			throw new IllegalArgumentException( 
				"null is not allowed to be added to list of closables" );
		}
		if ( closables.contains( action ) ) {
			throw new IllegalStateException( "Closable aready in the list" );
		}
		closables.add(action);
	}
	
	// Delivers the result of a picture request to the picture picker,
	// waiting until the game thread has created it
	static void handleActivityResult(GameThread thread, int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 are the camera and media-store requests issued by
		// PicturePicker.setSourceType; other codes are ignored.
		if ( 1 == requestCode || 2 == requestCode ) {
			final boolean resultOk = Activity.RESULT_OK == resultCode;
			// The picker is created on the game thread during setup, so a result can arrive before
			// it exists. This loop waits in 10 ms steps while the thread runs and ignores interrupts.
			while ( null == thread.picturePicker && thread.isAlive() ) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			// If the thread died before creating the picker, the result is dropped.
			if ( null != thread.picturePicker ) {
				// A picker with its own pending request finishes it with onPictureProcessed.
				// Otherwise onPictureResult rebuilds the result from the request code and, for the
				// camera, from the Uri saved in the primary settings.
				if ( thread.picturePicker.isRequested() ) {
					thread.picturePicker.onPictureProcessed(resultOk, resultOk ? data : null);
				} else {
					thread.picturePicker.onPictureResult(requestCode, resultOk, resultOk ? data : null);
				}
			}
		}
	}
	
	/**
	 * Applies one message on the game thread and returns true only for eActivityDestroyed, which
	 * ends runLoop. The finally block releases the blocked sender even when a case throws.
	 */
	private boolean handleMessage(final GameMessage msg) {
		try {
			switch(msg.type) {
				case eSurfaceCreated:
					assert !display.hasSurface();
					assert null != msg.holder;
					surfaceWidth = msg.width;
					surfaceHeight = msg.height;
					// The EGL surface is created from the holder before the engine attaches to it,
					// and updateState may then make the engine active.
					engine.attachGl( display.createSurface(msg.holder) );
					engine.setViewport(msg.width, msg.height);
					updateState();
					break;
				case eSurfaceChanged:
					assert display.hasSurface();
					surfaceWidth = msg.width;
					surfaceHeight = msg.height;
					engine.setViewport(msg.width, msg.height);
					break;
				case eSurfaceDestroyed:
					assert display.hasSurface();
					engine.detachGl();
					display.destroySurface();
					updateState();
					break;
				case eActivityResumed:
					resumed = true;
					stopped = false;
					updateState();
					break;
				case eActivityPaused:
					resumed = false;
					stopped = false;
					updateState();
					break;
				case eActivityStopped:
					resumed = false;
					stopped = true;
					updateState();
					break;
				case eActivityDestroyed:
					break;
				case eTouchEvent:
					if ( ScreenState.eActive == engine.getState() ) {					
						// Unpacks setTouch. Mask bit 1 gives valid and bit 2 gives pressed. The
						// first pointer state (in width) gives id, the second (in height) gives
						// tapCount, and the second pointer position gives deltaX/deltaY.
						touchState.valid = (0 != (msg.touchMask & 0x01));
						touchState.id = msg.width;
						touchState.x = msg.pointer1X / surfaceWidth;
						touchState.y = msg.pointer1Y / surfaceHeight;
						touchState.pressed = 0 != (msg.touchMask & 0x02);
						touchState.tapCount = msg.height;
						touchState.deltaX = msg.pointer2X / surfaceWidth;
						touchState.deltaY = msg.pointer2Y / surfaceHeight;
						touchState.released = false;
						engine.handleInput(touchState);
					}
					break;
				default:
					throw new RuntimeException( "Unknown message : " + msg.type.name() );
			}
		} finally {
			// Touch messages have no lock and no waiting sender, so nothing is signalled for them.
			if ( null != msg.lock ) {
				assert null != msg.condition;
				msg.lock.lock();
				msg.done = true;
				msg.condition.signal();
				msg.lock.unlock();
			}
		}
		return MessageType.eActivityDestroyed == msg.type;
	}
	
	private void closeClosables() {
		for ( int i = closables.size() - 1; 0 <= i; --i ) {
			Action closable = (Action) closables.get(i);
			closable.perform();
		}
		closables.clear();
	}
		
	/**
	 * Each pass starts the engine unless it is completely stopped, handles queued messages, starts
	 * the head content request and then runs one frame step. It returns once eActivityDestroyed is
	 * handled.
	 */
	private void runLoop() throws InterruptedException {
		GameMessage msg;
		boolean done = false;
		display.initialize(engine.createRenderer());
		for ( done = false; !done; ) {
			if ( ScreenState.eCompletelyStopped != engine.getState() ) {
				engine.start();
			}
			// Handle all pending messages, waiting on the queue
			// only while the engine is completely stopped
			for (;;) {
				// Only a completely stopped engine makes the loop block on the queue, with a
				// timeout of 30 instead of 0 while content requests are queued; a running engine
				// only polls.
				if ( ScreenState.eCompletelyStopped == engine.getState() ) {
					final long timeout;
					if ( 0 < hofManager.contentRequests.size() ) {
						timeout = 30;
					} else {
						timeout = 0;
					}
					msg = (GameMessage) messages.takeWithTimeout(timeout);
				} else {
					msg = (GameMessage) messages.poll();
				}
				if ( null != msg ) {
					if ( handleMessage(msg) ) {
						done = true;
						break;
					}
				} else {
					break;
				}
			}
			if ( done ) {
				break;
			}
			// Start the first queued task if it is still inactive
			if ( 0 < hofManager.contentRequests.size() ) {
				// Only the head request is started, so queued requests run one after another.
				final ContentSetRequest task = (ContentSetRequest) hofManager.contentRequests.get(0);
				if ( RequestState.eInactive == task.getState() ) {
					task.start();
				}
			}
			// Frame step. The finished head task is removed from the queue before its complete()
			// runs.
			if ( ScreenState.eCompletelyStopped != engine.getState() ) {
				httpService.removeFinishedTasks();
				if ( 0 < hofManager.contentRequests.size() ) {
					final ContentSetRequest task = (ContentSetRequest) hofManager.contentRequests.get(0);
					if ( task.isFinished() ) {
						hofManager.contentRequests.remove(0);
						task.complete();
					}
				}
				// The frame ends with pause, then a buffer swap only when a surface exists, then
				// stop; the next pass calls start again.
				engine.pause();
				if ( display.hasSurface() ) {
					display.swapBuffers();
				}
				engine.stop();
			}
		}
	}
	
	/**
	 * Resumed with a surface gives eActive. Otherwise, unless completely stopped, a surface
	 * without a stop gives eGameplayPaused, and anything else moves to eStopping unless already
	 * stopping. For example, the surface destroyed while resumed gives eStopping.
	 */
	private void updateState() {
		if ( resumed && display.hasSurface() ) {
			engine.setState(ScreenState.eActive);
			engine.start();
		} else {
			if ( ScreenState.eCompletelyStopped != engine.getState() &&
				 !stopped && display.hasSurface() ) {
				engine.setState(ScreenState.eGameplayPaused);
			} else if ( ScreenState.eCompletelyStopped != engine.getState() &&
				 ScreenState.eStopping != engine.getState() ) {
				engine.setState(ScreenState.eStopping);
			}
		}
	}

	private void abort() {
		// Closes the queue, then drains what is pending so no blocking sender keeps waiting.
		messages.close();
		drainMessages();
		// Ask the activity to finish; do not wait for it
		activity.runOnUiThread(new GameExitTask(this));
	}
	
	private void drainMessages() {
		GameMessage msg;
		do {
			msg = (GameMessage) messages.poll();
			if ( null != msg && null != msg.lock ) {
				assert null != msg.condition;
				msg.lock.lock();
				msg.done = true;
				msg.condition.signal();
				msg.lock.unlock();
			}
		} while ( null != msg );
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Activity Lifecycle Events :: Callbacks invoked by the UI thread (usually)
	///////////////////////////////////////////////////////////////////////////	
	public final void onActivityPaused() {
		final GameMessage message = new GameMessage(activity);
		message.initEvent(lock, wakeCondition, MessageType.eActivityPaused);
		message.dispatch(messages);
	}
	
	/**
	 * Translates a MotionEvent for pointer ids 0 and 1 into a touch message, with mask bit 1 for
	 * pointer 0 and bit 2 for pointer 1. It is offered without waiting, and the caller then sleeps
	 * 30 ms on every event, even when nothing is sent.
	 */
	public final void onTouchEvent(MotionEvent event) {
		GameMessage msg = null;
		// Pointer states: 0 - down, 1 - up, 2 - move, 3 - cancel, -1 - none
		int pointer1State = -1, pointer2State = -1;
		int pointerCount = 0;
		float x1 = Float.NaN, y1 = Float.NaN, x2 = Float.NaN, y2 = Float.NaN;
		int mask = 0;
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Report the pointer as moved if it is present in the event
		boolean ptr1Down = false, ptr2Down = false;
		
		switch ( action ) {
			case MotionEvent.ACTION_DOWN:
				mask = 1;
				pointer1State = 0;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_DOWN:
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				// A change of one pointer flags the other as moved. For example, pointer 1 going
				// down while pointer 0 is held ends, after the loop below, with mask 3 and states
				// 2 and 0.
				switch ( event.getPointerId(pointerIndex) ) {
					case 0:
						ptr2Down = true;
						mask = 1;
						pointer1State = MotionEvent.ACTION_POINTER_UP == action ? 1 : 0;
						break;
					case 1:
						ptr1Down = true;
						mask = 2;
						pointer2State = MotionEvent.ACTION_POINTER_UP == action ? 1 : 0;
						break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				ptr1Down = true;
				ptr2Down = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				mask = 3;
				pointer1State = 3;
				pointer2State = 3;
				break;
			case MotionEvent.ACTION_UP:
				// On the last pointer up, the id at index 0 decides which pointer is released.
				switch ( event.getPointerId( 0 ) ) {
					case 0:
						mask = 1;
						pointer1State = 1;
						break;
					case 1:
						mask = 2;
						pointer2State = 1;
						break;
				}
				break;
		}

		// Only the first two pointer indices are read; their ids, not their indices, select the
		// slot.
		pointerCount = event.getPointerCount();
		if ( pointerCount > 2 ) {
			pointerCount = 2;
		}
		for ( int i = 0; i < pointerCount; ++i ) {
			switch( event.getPointerId(i) ) {
				case 0:
					if ( ptr1Down ) {
						mask |= 1;
						pointer1State = 2;
					}
					x1 = event.getX(i);
					y1 = event.getY(i);
					break;
				case 1:
					if ( ptr2Down ) {
						mask |= 2;
						pointer2State = 2;
					}
					x2 = event.getX(i);
					y2 = event.getY(i);
					break;
			}
		}
		
		// A mask of 0, e.g. a move where only ids above 1 are present, sends nothing.
		if ( 0 < mask ) {
			msg = new GameMessage(activity);
			msg.setTouch(mask, pointer1State, x1, y1, pointer2State, x2, y2);
			messages.offer(msg);
		}
		try {
			Thread.sleep(30);
		} catch(InterruptedException e) {
		}
	}
	
	public final void onActivityResumed() {
		// A pending picture request with no result yet is marked ready before the resume message
		// is sent.
		if ( null != picturePicker ) {
			picturePicker.markReady();
		}
		final GameMessage message = new GameMessage(activity);
		message.initEvent(lock, wakeCondition, MessageType.eActivityResumed);
		message.dispatch(messages);
	}
	
	public final void onActivityStopped() {
		final GameMessage message = new GameMessage(activity);
		message.initEvent(lock, wakeCondition, MessageType.eActivityStopped);
		message.dispatch(messages);
	}

	public final boolean onActivityDestroyed() {
		final GameMessage message = new GameMessage(activity);
		message.initEvent(lock, wakeCondition, MessageType.eActivityDestroyed);
		// After the blocking dispatch this waits up to 20 s for activity.gameThread to end, and
		// returns false if it is still alive.
		message.dispatch(messages);
		boolean result = true;
		try {
			activity.gameThread.join(20000); // 20 seconds timeout
		} catch (InterruptedException e) {
			Log.w("JVL Game Activity", "Interrupted while awaiting game thread completion");
		}
		if ( activity.gameThread.isAlive() ) {
			Log.e("JVL Game Activity", "Game thread is not finished by request, leave game as is");
			result = false;
		}
		return result;
	}
	
	public final void run() {
		setName( "JVL GameThread" + getId() );
		try {
			// 1) Configuration, setup and framework initialization
			final SettingsStore framework = new SettingsStore(activity, "ANDROID_FRAMEWORK");
			addClosable(framework);
			ServiceLocator.setPrimarySettings(framework);
			
			// 1.1) Check if framework initialization is done
			final SharedPreferences frameworkPrefs = activity.getSharedPreferences( "__JVL_ANDROID_FRAMEWORK__", Context.MODE_PRIVATE );
			// Configuration runs until the flag is committed. The flag is written only after the
			// settings transaction, so a failure before the commit repeats configuration on the
			// next run.
			final boolean needInit = !frameworkPrefs.getBoolean("__configured__", false);
			if ( needInit ) {
				final ResponseInfo config = new ResponseInfo();
				// a. Read configuration data
				activity.configure(config);
				// The product ID must be > 0, the game version non-empty and the content set size
				// >= 0.
				if ( config.productId <= 0 ) {
					throw new IllegalArgumentException( "HOF Configuration failed: Invalid Product ID (<= 0)" );
				}
				// b. Check of release version
				if ( null == config.gameVersion || 0 == config.gameVersion.length() ) {
					throw new IllegalArgumentException( "HOF Configuration failed: Invalid Game version (empty string)" );
				}
				// c. Check of content set size
				if ( 0 > config.contentSetSize ) {
					throw new IllegalArgumentException( "HOF Configuration failed: Invalid HOF Content Set size (<0)" );
				}
				
				// d. Store configuration into the framework settings on Android
				ServiceLocator.getPrimarySettings().runTransaction( new ConfigWriter(config) );
				final SharedPreferences.Editor editor = frameworkPrefs.edit();
				// e. Mark configure done (key) to avoid reconfiguration
				editor.putBoolean( "__configured__", true );
				editor.commit();
			}
			final SettingsStore game = new SettingsStore(activity, "GAME_PRIVATE");
			addClosable(game);
			
			// 2) Prepare all services
			//
			// 2.1 Sound support
			final SoundManagerImpl sound = new SoundManagerImpl(activity);
			addClosable( sound );
			// 2.2 Network support
			httpService = new HttpTaskExecutor();
			addClosable( httpService );
			// 2.3 Content and other remote requests support (HOF)
			hofManager = new HofManager( activity );
			addClosable( hofManager );
			// 2.4 Screen Related
			final ScreenController screen = new ScreenController(activity);
			addClosable(screen);
			// 2.5 Picture picker, not added to the closables
			picturePicker = new PicturePicker(activity);
			// 2.6 Touch event listener
			final ViewEventListener view = new ViewEventListener(activity);
			
			ServiceLocator.registerServices(game, sound, hofManager, picturePicker, httpService, screen, view);
			
			// engine must be set before runLoop, which uses it from its first line.
			engine = activity.createGameScreen();
			
			// 3) Run game engine
			runLoop();
			// 3.1) Close the input and flush pending messages
			messages.close();
			drainMessages();
		} catch (InterruptedException e) {
			// Interruption and any other failure, including the configuration checks above, lead
			// to abort: the queue is drained and the activity is asked to finish.
			Thread.currentThread().interrupt();
			Log.e("JVL Game Thread", "Interrupted", e);
			abort();
		} catch (Throwable t) {
			Log.e("JVL Game Thread", "Unexpected exception", t);
			abort();
		} finally {
			// 4) Destroy resources and clean-up
			if ( display.isInitialized() ) {
				display.destroy();
			}
			ServiceLocator.clearServices();
			hofManager = null;
			httpService = null;
			picturePicker = null;
			closeClosables();
		}

	}
	
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		final GameMessage message = new GameMessage(activity);
		message.initSurfaceEvent(lock, wakeCondition, MessageType.eSurfaceChanged, holder, width, height);
		message.dispatch(messages);
	}
	
	public final void surfaceCreated(SurfaceHolder holder) {
		final Rect dims = holder.getSurfaceFrame();
		final GameMessage message = new GameMessage(activity);
		message.initSurfaceEvent(lock, wakeCondition, MessageType.eSurfaceCreated, holder, dims.width(), dims.height());
		message.dispatch(messages);
	}
	
	public final void surfaceDestroyed(SurfaceHolder holder) {
		final GameMessage message = new GameMessage(activity);
		// Sizes are 0 here because the destroyed case does not read them.
		message.initSurfaceEvent(lock, wakeCondition, MessageType.eSurfaceDestroyed, holder, 0, 0);
		message.dispatch(messages);
	}	
}

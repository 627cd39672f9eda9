/*
 * Carries one event from the UI-side callbacks to the game thread. Lifecycle and surface events
 * are filled by initEvent or initSurfaceEvent with a shared lock and condition. dispatch then
 * offers the message and blocks until the game thread sets done and signals. Touch events come
 * from setTouch, carry no lock and are queued without anyone waiting on them.
 */
package com.lorsafen.android.games.hof;

import android.view.SurfaceHolder;

import com.lorsafen.android.sync.DoubleBufferQueue;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

final class GameMessage {
	
	public Lock lock;
	public Condition condition;
	public volatile boolean done;
	
	public MessageType type;
	public SurfaceHolder holder;
	
	public int width;
	public int height;
	
	public int touchMask;
	public float pointer1X;
	public float pointer1Y;
	public float pointer2X;
	public float pointer2Y;

	final GameActivity game;

	GameMessage(GameActivity game) { this(game, (byte) 0); }
	private GameMessage(GameActivity game, byte unused) {
		this.game = game;
	}
	
	/**
	 * For touches, width and height carry the two pointer states. Mask bits 1 and 2 select which
	 * pointer's fields are written, and the fields of the other pointer stay at their defaults of
	 * 0.
	 */
	public final void setTouch(int mask, int ptr1State, float x1, float y1, int ptr2State, float x2, float y2) {
		this.type = MessageType.eTouchEvent;
		
		this.touchMask = mask & 3;
		if ( 0 != (touchMask & 1) ) {
			this.width = ptr1State;
			this.pointer1X = x1;
			this.pointer1Y = y1;
		}
		if ( 0 != (touchMask & 2) ) {
			this.height = ptr2State;
			this.pointer2X = x2;
			this.pointer2Y = y2;
		}
	}
	
	public final void dispatch(DoubleBufferQueue queue) {
		assert null != queue && !done && null != lock && null != condition;
		// The lock is taken before offering, so the game thread cannot set done and signal between
		// the offer and the wait. A refused offer skips the wait, and the references are cleared
		// either way.
		lock.lock();
		final boolean result = queue.offer(this);
		if ( result ) {
			while(!done) {
				this.condition.awaitUninterruptibly();
			}
		}
		lock.unlock();
		this.lock = null;
		this.condition = null;
		this.holder = null;
	}
	
	public final void initEvent(Lock lock, Condition cond, MessageType type) {
		this.lock = lock;
		this.condition = cond;
		this.done = false;
		this.type = type;
		this.holder = null;
		
		this.width = 0;
		this.height = 0;
	}
	
	public final void initSurfaceEvent(Lock lock, Condition cond, MessageType type, SurfaceHolder holder, int width, int height) {
		this.lock = lock;
		this.condition = cond;
		this.done = false;
		this.type = type;
		this.holder = holder;
		
		this.width = width;
		this.height = height;
	}	
}

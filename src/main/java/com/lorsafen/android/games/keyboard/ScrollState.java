/*
 * States of ScrollableContent's press, drag and fling handling, shared with ScrollFrameListener.
 */
package com.lorsafen.android.games.keyboard;

enum ScrollState
{
	eNone,
	eWaitForThreshold,
	eScrolling,
	eAutoScrolling
}

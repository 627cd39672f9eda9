/*
 * Lists the three ways ScrollableContent.draw can limit drawing to its view.
 */
package com.lorsafen.android.games.keyboard;

public enum ClipMode
{
	eScissor,
	eClipPlanes,
	eStencilOrDepth
}

/*
 * Lifecycle of a content set request, from inactive through finalized or canceled.
 */
package com.lorsafen.android.games.hof;

enum RequestState
{
	eInactive,
	eExecuted,
	eDone,
	eFailed,
	eCanceled,
	eFinalized
}

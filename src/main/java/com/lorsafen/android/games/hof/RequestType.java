/*
 * Sync stages that the handlers check against before acting on replies.
 */
package com.lorsafen.android.games.hof;

enum RequestType
{
	eDone,
	eRegister,
	eLogin,
	eGetContentIDs,
	eSendLocalToGlobal,
	eGetGlobal
}

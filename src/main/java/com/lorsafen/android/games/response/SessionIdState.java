/*
 * Session ID parser steps: element start expected, end expected, done.
 */
package com.lorsafen.android.games.response;

enum SessionIdState { eElementBeginExpected, eElementEndExpected, eDone }

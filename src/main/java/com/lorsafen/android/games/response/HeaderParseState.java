/*
 * Header parser steps: each element's begin, then end, then done.
 */
package com.lorsafen.android.games.response;

enum HeaderParseState { eVersionBeginExpected, eVersionEndExpected, eCodeBeginExpected, eCodeEndExpected, eMessageBeginExpected, eMessageEndExpected, eUpdateURLBeginExpected, eUpdateURLEndExpected, eDone }

/*
 * Records parser steps, from expecting records through scope to done.
 */
package com.lorsafen.android.games.response;

enum RecordsParseState { eRecordsBeginExpected, eRecordsEndExpected, eScopeBeginExpected, eScopeEndExpected, eDone }

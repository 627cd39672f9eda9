/*
 * Lists three authentication modes: registration, re-registration and login.
 */
package com.lorsafen.android.games.hof;

enum AuthMode
{
	eRegister,
	eReRegister,
	eLogin
}

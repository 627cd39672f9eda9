/*
 * The error kinds passed to ResultListener.onError: network failure or protocol error.
 */
package com.lorsafen.android.games.network;

public enum NetworkErrorType {
	eNetworkError,
	eMobiNetProtocolError
}

package com.lorsafen.android.games.hof;

import com.lorsafen.android.games.network.ItemInfo;

import java.util.List;

final class MultipartRequest extends BaseRequest {

	/**
	 * The lists are stored by reference, so later changes made by the caller show through here.
	 */
	public MultipartRequest(int requestId, String uri,
		String operation, int mode, List headers, ItemInfo handler, List parts) {
		
		super(requestId, uri, operation);
		
		this.mode = mode;
		this.headers = headers;
		this.handler = handler;
		this.parts = parts;
	}
	
	public final List parts;
	
	public final List headers;
	
	public final ItemInfo handler;
	
	public final int mode;
}

/*
 * Entry activity that supplies DrinkingGameLoop as the game loop and fills the ResponseInfo with
 * product id 34, version "1.0" and a content set size of 3.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.hof.GameActivity;
import com.lorsafen.android.games.hof.GameLoop;
import com.lorsafen.android.games.hof.ResponseInfo;

public class DoneDrinkingActivity extends GameActivity {
	
	@Override
	protected final GameLoop createGameScreen() {
		return new DrinkingGameLoop(this);
	}
	@Override
	protected final void configure(ResponseInfo info) {
		info.productId = 34;
		info.gameVersion = "1.0";
		info.contentSetSize = 3;
	}
}

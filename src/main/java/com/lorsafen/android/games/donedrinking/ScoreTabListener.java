/*
 * Handles the top score tabs. Index 0 shows the local tab and reopens the local view named by that
 * tab's current selection: 0 is local scores, 1 is personal stats, and any other value is the
 * stats view. Indices 1 to 3 need online data; when it is not loaded, the index is stored in
 * selectedRow and the sync dialog opens. Once the data is loaded, the scenes and all tabs are
 * hidden and released. Then mainScene and the chosen period's tab are shown, with the scores for
 * that tab's current sub-selection.
 */
package com.lorsafen.android.games.donedrinking;

import com.lorsafen.android.games.keyboard.OptionCallback;

final class ScoreTabListener implements OptionCallback {
	final GameScreen game;
	
	ScoreTabListener(GameScreen gs) {
		game = gs;
	}

	@Override
	public final void onOptionSelected( int index ) {
		game.clickSound.start();
		if (index == 0) { // LOCAL
			game.localTab.setVisible( true  );
			game.localTab.setCaptured( true );
			game.todayTab.setVisible( false );
			game.todayTab.setCaptured( false );
			game.thisWeekTab.setVisible( false );
			game.thisWeekTab.setCaptured( false );
			game.titleLabel.setText( "Global High Score" );
			if (1 == game.localTab.getSelection()) {
				game.showPersonalStats();
			}
			else if ( game.localTab.getSelection() == 0 ) {
				game.showLocalScores();
			}
			else {
				game.showStatsView();
			}
		}
		else {
			if (game.onlineScores.loaded == false) {
				game.selectedRow = index;
				game.showSyncDialog();
			}
			else {
				game.localScene.setVisible( false );
				game.localScene.setCaptured( false );
				game.mainScene.setVisible( true );
				game.mainScene.setCaptured( true );
				// cardScene can be null here and is then skipped.
				if (game.cardScene != null) {
					game.cardScene.setVisible( false );
					game.cardScene.setCaptured( false );
				}
				game.statsScene.setVisible( false );
	
				game.localTab.setVisible( false );
				game.localTab.setCaptured( false );
				game.todayTab.setVisible( false );
				game.todayTab.setCaptured( false );
				game.thisWeekTab.setVisible( false );
				game.thisWeekTab.setCaptured( false );
				// An index above 3 leaves every tab hidden, with mainScene shown and the title
				// unchanged.
				switch( index ) {
				case 1: // TODAY
					game.todayTab.setVisible( true  );
					game.todayTab.setCaptured( true );
					game.titleLabel.setText( game.todayTab.getSelection() == 0 ? "Today Online High Score" : "Yesterday Online High Score");
					if ( game.todayTab.getSelection() == 0) {
						game.showScores(game.onlineScores.todayScores, game.onlineScores.todayPlayer);
					}
					else {
						game.showScores(game.onlineScores.yesterdayScores, game.onlineScores.yesterdayPlayer);
					}
					break;
				case 2: // THIS WEEK
					game.thisWeekTab.setVisible( true  );
					game.thisWeekTab.setCaptured( true );
					game.titleLabel.setText( game.thisWeekTab.getSelection() == 0 ? "This Week High Score" : "Last Week High Score" );
					if (game.thisWeekTab.getSelection() == 0) {
						game.showScores(game.onlineScores.thisWeekScores, game.onlineScores.thisWeekPlayer);
					}
					else {
						game.showScores(game.onlineScores.lastWeekScores, game.onlineScores.lastWeekPlayer);
					}
					break;
				// All-time has no sub-tab, so every tab stays hidden.
				case 3: // ALL-TIME ONLINE SCORE
					game.showScores(game.onlineScores.allTimeScores, game.onlineScores.allTimePlayer);
					game.titleLabel.setText( "All-Time Champions" );
					break;
				}
			}
		}
	}
}

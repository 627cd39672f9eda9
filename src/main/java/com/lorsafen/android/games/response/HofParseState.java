package com.lorsafen.android.games.response;

/**
 * States advance in declaration order; PersonalBest may follow HoF directly, skipping both Best
 * states.
 */
enum HofParseState
{
	/**
	 * waiting for Period opening tag 
	 */
	ePeriodBeginExpected
	/**
	 * waiting for period data and Period closing tag 
	 */
  , ePeriodEndExpected
    /**
	 * waiting for HoF opening tag after period block  
	 */
  , eHOFBeginExpected
  , eHOFEndExpected
  , eBestOrPersonalBestBeginExpected
  , eBestEndExpected
  , ePersonalBestBeginExpected
  , ePersonalBestEndExpected
	/**
	 * parsed data was complete, do not need to continue parsing 
	 */
  , eDone
}

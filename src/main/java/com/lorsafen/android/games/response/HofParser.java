/*
 * Parses a Hall of Fame response as a strict sequence of SAX elements: a period holding a number,
 * then a HoF list of e entries. After that comes a Best block with at most one e, a PersonalBest
 * block of e entries, or both. onBlockStart and onBlockEnd advance the state and reject elements
 * that arrive out of order. parseHofEntry turns each e into an ItemInfo, choosing the required
 * attributes by the current state. onBlockEnd returns true once no more elements are needed, and
 * canFinish accepts an earlier end.
 */
package com.lorsafen.android.games.response;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lorsafen.android.games.network.ItemInfo;

/**
 * parser for Hall of Fame response: period, HOF entries, best entry and personal bests 
 *
 */
public final class HofParser extends BlockHandler
{
    private HofParseState state = HofParseState.ePeriodBeginExpected;
	private boolean entryOpen = false;
	private int period;
	/**
	 * Stays null unless a Best block holds an e entry.
	 */
	private ItemInfo bestEntry;
	/**
	 * Null until a PersonalBest block starts or Best closes with period 0.
	 */
	private List personalBests;
	private List hofEntries = new ArrayList( 100 );
	
	/**
	 * Must be called while state names the enclosing block, because the state decides which
	 * attributes are required.
	 */
	private ItemInfo parseHofEntry( final Attributes _attributes )
	    throws ResponseParseException
	{
	    final String score = _attributes.getValue( "s" );
	    final String name = _attributes.getValue( "a" );
	    final String duration = _attributes.getValue( "t" );
	    final String country = _attributes.getValue( "c" );
	    final String owner = _attributes.getValue( "o" );
	    final String place = _attributes.getValue( "p" );
	    final String glbId = _attributes.getValue( "i" );
	    final String deviceId = _attributes.getValue( "d" );
	    final ItemInfo _item = new ItemInfo();
	    
	    try
	    {
	        // A missing s also fails here, since Integer.parseInt(null) throws
	        // NumberFormatException.
	        _item.score = Integer.parseInt( score );
	    }
	    catch ( final NumberFormatException ne )
	    {
			throw new ResponseParseException( "Invalid HOF Entry element: invalid Score attribute", ne );
	    }
	    
	    try
	    {
	        final float d = Float.parseFloat( duration );
			// t is scaled by 1000 and truncated, so "12.5" becomes 12500.
			_item.duration = (long)(d * 1000.0f);
	    }
	    catch ( final NumberFormatException ne )
	    {
			throw new ResponseParseException( "Invalid HOF Entry element: invalid Game Duration attribute", ne );
	    }
	    
	    if ( name == null )
	    {
			throw new ResponseParseException( "Invalid HOF Entry element: no Player name attribute" );
	    }
	    else
	    {
	        _item.name = name;
	    }
	    
	    // HoF entries need c, may carry o only as "yes", and get place -1.
	    if ( HofParseState.eHOFEndExpected == state )
	    {
	        try
	        {
	        	_item.country = Integer.parseInt( country );
	        }
	        catch ( final NumberFormatException ne )
	        {
				throw new ResponseParseException( "Invalid HOF Entry element: invalid Country attribute", ne );
	        }
	        
	        if ( owner != null )
	        {
	            if ( ! "yes".equals( owner ) )
	            {
	    			throw new ResponseParseException( "Invalid HOF Entry element: invalid Owner attribute" );
	            }
	            
	            _item.isOwn = true;
	        }
	        
	        _item.place = -1L;
	    }
	    else
	    {
	    	// Best and PersonalBest entries need p and get country -1.
	    	_item.country = -1;
	    	_item.isOwn = true;

	        try
	        {
	        	_item.place = Long.parseLong( place );
	        }
	        catch ( final NumberFormatException ne )
	        {
				throw new ResponseParseException( "Invalid HOF Entry element: invalid Place attribute", ne );
	        }	        
	    }

	    // Best entries get id -1 without reading i; HoF and PersonalBest entries need a numeric i.
	    if ( HofParseState.eBestEndExpected == state )
	    {
	    	_item.id = -1L;
	    }
	    else
	    {
	        try
	        {
	        	_item.id = Long.parseLong( glbId );
	        }
	        catch ( final NumberFormatException ne )
	        {
				throw new ResponseParseException( "Invalid HOF Entry element: invalid GLB ID attribute", ne );
	        }	        
	    }
	    
	    if ( deviceId != null )
	    {
	        try
	        {
	    		_item.deviceId = Integer.parseInt( deviceId );
	    		
	    		// This exception is not a NumberFormatException, so it leaves the method as
	    		// thrown. Values above 4 become 0, as does a missing d.
	    		if ( _item.deviceId < 0 )
	    		{
	    			throw new ResponseParseException( "Invalid HOF Entry element: device id < 0" );
	    		}
	    		else if ( _item.deviceId > 4 )
	    		{
	    			_item.deviceId = 0;
	    		}
	        }
	        catch ( final NumberFormatException ne )
	        {
	    		throw new ResponseParseException( "Invalid HOF Entry element: invalid device id attribute", ne );
	        }
	    }
	    else
	    {
    		_item.deviceId = 0;
	    }
	    
	    // Every parsed entry is marked as synced.
	    _item.isSynced = true;
	    
	    return _item;
	}

	public final int getPeriod()
	{
		return period;
	}
	
	@Override
	protected final void onBlockStart( final String _localName, final Attributes _attributes )
		throws ResponseParseException
	{
		switch ( state )
		{
			case ePeriodBeginExpected:
			{
				if ( ! "period".equals( _localName ) )
				{
					throw new ResponseParseException( "Period element expected but not provided" );
				}
				else
				{
					state = HofParseState.ePeriodEndExpected;
				}
				
				break;
			}
			case eHOFBeginExpected:
			{
				if ( ! "HoF".equals( _localName ) )
				{
					throw new ResponseParseException( "HOF element expected but not provided" );
				}
				else
				{
					state = HofParseState.eHOFEndExpected;
				}
				
				break;
			}
			
			case eHOFEndExpected:
			{
				// The | evaluates both conditions: only e is allowed here, and not inside an open
				// e.
				if ( ! "e".equals( _localName ) | entryOpen )
				{
					throw new ResponseParseException( "Invalid nested element for HOF data block, only hof entries elements are expected" );
				}
				else
				{
					entryOpen = true;
					hofEntries.add( parseHofEntry( _attributes ) );
				}

				break;
			}
			
			case eBestOrPersonalBestBeginExpected:
			{
				if ( ! "Best".equals( _localName ) && ! "PersonalBest".equals( _localName ) )
				{
					throw new ResponseParseException( "Best or PersonalBest element expected after Hof element but not provided" );
				}
				else
				{
				    // PersonalBest may follow HoF directly, so its list is created here as well as
				    // when Best ends.
				    if ( "Best".equals( _localName ) )
				    {
				        state = HofParseState.eBestEndExpected;
				    }
				    else
				    {
				    	personalBests = new ArrayList( 10 );
				        state = HofParseState.ePersonalBestEndExpected;
				    }
				}
				
				break;
			}
			
			case eBestEndExpected:
			{
				// A second e in Best fails because bestEntry is already set.
				if ( ! "e".equals( _localName ) | entryOpen | null != bestEntry )
				{
					throw new ResponseParseException( "Invalid nested element for Best data block, only single hof entries element are expected" );
				}
				else
				{
					entryOpen = true;
					bestEntry = parseHofEntry( _attributes );
				}

				break;
			}
			
			case ePersonalBestBeginExpected:
			{
				if ( ! "PersonalBest".equals( _localName ) )
				{
					throw new ResponseParseException( "Personal bests element expected but not provided" );
				}
				else
				{
					state = HofParseState.ePersonalBestEndExpected;
				}
				
				break;
			}
			
			case ePersonalBestEndExpected:
			{
				// Any number of e entries are appended to personalBests.
				if ( ! "e".equals( _localName ) )
                {
					throw new ResponseParseException(
					    "Invalid nested element for Personal bests data block, only hof entries elements are expected" );
                }
				else
				{
					entryOpen = true;
					personalBests.add( parseHofEntry( _attributes ) );
				}

				break;
			}
			
			default:
				throw new RuntimeException( "Internal logic error: wrong parser implementation" );
		}
	}

	@Override
	protected final void onText( final char[] ch, final int start, final int length )
	{
		// Only text inside period is buffered; onBlockEnd reads it back with takeText.
		if ( HofParseState.ePeriodEndExpected == state )
		{
			appendText( ch, start, length );
		}
	}

	@Override
	protected final boolean onBlockEnd( final String _localName ) throws ResponseParseException
	{
		// Closing e only clears entryOpen. Closing an element not listed below returns false
		// without changing state.
		if ( "e".equals( _localName ) )
		{
			entryOpen = false;
		}
		else if ( "period".equals( _localName ) )
		{
			final String periodString = takeText();
			
			try
			{
				// period must hold a plain integer, because its value decides below whether
				// PersonalBest follows Best.
				period = Integer.parseInt( periodString );
			}
			catch ( final NumberFormatException ne )
			{
				throw new ResponseParseException( "HOF Period is not a valid number string: " + periodString );
			}
			
			state = HofParseState.eHOFBeginExpected;
		}
		else if ( "HoF".equals( _localName ) )
		{
			state = HofParseState.eBestOrPersonalBestBeginExpected;
		}
		else if ( "Best".equals( _localName ) )
		{
		    // Period 0 expects a PersonalBest block after Best, and any other period finishes
		    // here. The list is created now, so it is empty rather than null if the response ends
		    // at this point.
		    if ( 0 == period )
		    {
		    	personalBests = new ArrayList( 10 );
		        state = HofParseState.ePersonalBestBeginExpected;
		    }
		    else
		    {
			    state = HofParseState.eDone;
			    return true;
		    }
		}
		else if ( "PersonalBest".equals( _localName ) )
		{
			state = HofParseState.eDone;
			return true;
		}
		
		return false;
	}
	
	public final List getHofEntries()
	{
		// Returns the list itself, not a copy.
		return hofEntries;
	}
	
	public final ItemInfo getBestEntry()
	{
		return bestEntry;
	}
	
	public final List getPersonalBests()
	{
		return personalBests;
	}
	
	/**
	 * The input may end only right after HoF closes, or after Best closes with period 0; the parse
	 * is then marked done. Ending after HoF leaves bestEntry and personalBests null.
	 */
	@Override
	protected final boolean canFinish()
	{
		if ( HofParseState.eBestOrPersonalBestBeginExpected == state
		  || HofParseState.ePersonalBestBeginExpected == state )
		{
		    state = HofParseState.eDone;
		    return true;
		}
		else
		{
			return false;
		}
	}

}

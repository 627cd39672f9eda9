package com.lorsafen.android.games.response;

import org.xml.sax.Attributes;

/**
 * This is base response parser class that check general validity for blocks and response 
 * shared contract between blocks and call block's specific callbacks for block contents. 
 * 
 */
public abstract class BlockHandler
{
	/**
	 * Once finished or failed is set, every public entry point throws IllegalStateException.
	 * Neither flag is ever cleared, so one handler instance serves one parse only.
	 */
	private boolean finished = false;
	private boolean failed = false;
	/**
	 * One buffer is shared by all elements of the block. Subclasses must call takeText() at each
	 * element end, or text from consecutive elements is concatenated.
	 */
	private StringBuilder textBuffer = new StringBuilder( 255 );
	/**
	 * Set only by the constructor, which makes it false.
	 */
	private final boolean optional;
	
	/**
	 * Package-private, so only classes in this package can extend it.
	 */
	BlockHandler()
	{
		optional = false;
	}
	private void checkActive()
	{
		if ( finished | failed )
			throw new IllegalStateException( "MobiNet response block parsing is already complete or failed" );
	}
	/**
	 * Parser callback to initialize realization of response-specific fields.
	 * 
	 * @param localName same as in DefaultHandler
	 * @param attrs same as in DefaultHandler
	 * @throws ResponseParseException in case of block parsing failed
	 */
	protected abstract void onBlockStart( String localName, Attributes attrs ) throws ResponseParseException;
	
	/**
	 * Called for each text chunk delivered by the XML handler while the block is active.
	 *  
	 * @param ch same as in DefaultHandler
	 * @param start same as in DefaultHandler
	 * @param length same as in DefaultHandler
	 */
	protected abstract void onText( char[] ch, int start, int length );
	
	/**
	 * Parser callback to signal element end. Complete value parsing and checking and method should return
	 * true if parsing was compete. This function may fail to report success only if its not clear -- are
	 * there any more fields possible for current response or all fields were parsed, but there
	 * are more block parsers just in case.
	 * 
	 * @param localName same as in DefaultHandler
	 * @return true if all fields were parsed and there cannot be any more fields
	 * @throws ResponseParseException if block parsing failed or finishing prematurely
	 */
	protected abstract boolean onBlockEnd( String localName ) throws ResponseParseException;
	
	/**
	 * Method starts block parsing routine. Base method check block parsing order and
	 * then calls {@link #onBlockStart(String, Attributes)} for block-specific resources initialization.
	 * @param localName same as in DefaultHandler 
	 * @param attrs same as in DefaultHandler 
	 * @throws ResponseParseException   if block parsing failed or attempt done to parse block when it wasn't expected
	 */
	public final void beginBlock( String localName, Attributes attrs ) throws ResponseParseException
	{
		checkActive(); // make sure we are in right state
		try
		{
			// attempt to operate with block here -- in case of exception it fails immediately
			onBlockStart( localName, attrs );
		}
		catch (ResponseParseException e)
		{
			// A failure in any callback leaves the handler unusable: every later call fails in
			// checkActive.
			failed = true;
			throw e;
		}
	}
	/**
	 * Subclass may call from {@link #onText(char[], int, int)} -- this helper method to
	 * collect text that should be processed in {@link #onBlockEnd(String)}. Single general-
	 * purpose buffer is used to collect data.
	 * 
	 * @param ch same as in DefaultHandler
	 * @param start same as in DefaultHandler
	 * @param length same as in DefaultHandler 
	 */
	protected final void appendText( char[] ch, int start, int length )
	{
		textBuffer.append( ch, start, length );
	}
	/**
	 * Method finished block parsing routine. Base method check block validity and
	 * then calls {@link #onBlockEnd(String)} for block-specific resources release.
	 * @param localName same as in DefaultHandler
	 * @return true if block was finished and is safe to mark response as fully processed
	 * @throws {@link ResponseParseException} if block parsing failed or ending prematurely
	 */
	public final boolean endBlock( String localName ) throws ResponseParseException
	{
		checkActive(); // make sure we are in right state
		try
		{
			// This local shadows the field. The field is set only on true, so a false return keeps
			// the handler open for further elements.
			boolean finished = onBlockEnd( localName );
			if ( finished )
				this.finished = true;
			
			return finished;
		}
		catch (ResponseParseException e)
		{
			failed = true;
			throw e;
		}
	}
	/**
	 * XML Text handler method -- called for each block between tabs. Should be able to process once
	 * it's started as many times as it doesn't fail internally. 
	 * 
	 * @param ch same as in DefaultHandler
	 * @param start same as in DefaultHandler
	 * @param length same as in DefaultHandler
	 * @throws {@link ResponseParseException} if block parsing is already complete or failed
	 */
	public final void feed( char[] ch, int start, int length ) throws ResponseParseException
	{
		checkActive(); // make sure we are in right state
		onText( ch, start, length );
	}
	/**
	 * This method can be overridden in subclasses to overwrite general block parsing logic and
	 * return true if block was complete.
	 * 
	 * @return true if block parsing can be considered as done (and not failed)
	 */
	protected boolean canFinish()
	{
		// With this default, an open block can never be cut off by the end of the response.
		// Override it to allow that.
		return false;
	}
	/**
	 * Finishes block parsing and marks the block as finished if it may end here
	 * 
	 * @throws {@link ResponseParseException}
	 */
	public final void finish() throws ResponseParseException
	{
		checkActive(); // make sure we are in right state
		
		// Reached when </response> arrives while this block is still open.
		if ( ! canFinish() )
		{
			failed = true;
			throw new ResponseParseException( "Unexpected end of block at the end of response" );
		}
		
		finished = true;
	}
	/**
	 * Make accumulated text buffer data available and reset it for further use
	 * 
	 * @return accumulated text buffer content
	 */
	protected final String takeText()
	{
		// setLength(0) empties the buffer but keeps its capacity for the next element.
		String text = textBuffer.toString();
		textBuffer.setLength( 0 );
		return text;
	}
	/**
	 * @return true if block is marked as optional -- this is for classes to check if they must open element on their own
	 */
	public final boolean isOptional()
	{
		return optional;
	}
	/**
	 * Try to open optional block -- this method may be invoked only for optional blocks.
	 * 
	 * @return true if start element callback now can be delivered or false if element does not match block beginning
	 */
	public final boolean openOptional()
	{
		if ( ! optional )
			throw new UnsupportedOperationException( "Block handler is not for \"optional\" block" );
		
		// optional blocks are not supported by this base implementation
		throw new RuntimeException( "\"Optional\" block handler doesn't ovveride required managedTryOpenElement() method" );
	}
}

package com.lorsafen.android.games.response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler that launches block handlers for the block bodies of a MobiNet response.
 * The first block is always parsed by the header handler; if the header reports a
 * non-zero code, the response must not contain any further blocks.
 */
public final class ResponseParser extends DefaultHandler
{
	private BlockHandler handler;
	private boolean started = false;
	private boolean headerDone = false;
	private boolean errorResponse = false;
	
	/**
	 * Index into blockHandlers. It starts at -1 so the first advance selects element 0.
	 */
	private int blockIndex = -1;
	
	private final HeaderBlockHandler headerHandler;
	private final BlockHandler[] blockHandlers;
	
	/**
	 * Block parsers are entirely independent.
	 *  
	 * @param headerHandler handler for the header block, required
	 * @param blocksHandlers array of block handlers to create markup sub-parsers that each process part of response
	 */
	public ResponseParser( HeaderBlockHandler headerHandler, BlockHandler... blocksHandlers )
	{
		if ( null == headerHandler )
			throw new IllegalArgumentException( "Base Header Handler must be provided to parse MobiNet response" );
		
		this.headerHandler = headerHandler;
		this.blockHandlers = blocksHandlers;
	}
	/**
	 * Selects the handler for the next block: the header handler until the header completes, then
	 * blockHandlers in order. Each block handler serves at most one block. Returns false once they
	 * are exhausted.
	 */
	private final boolean advanceHandler()
	{
		if ( headerDone )
		{
			do
			{
				// With no block handlers, the first call after the header already returns false.
				if ( ++blockIndex == blockHandlers.length )
				{
					handler = null;
					return false; // no more block handlers left for the current block
				}
				handler = blockHandlers[ blockIndex ];
			}
			// if block handler is optional and current block didn't match -- try next, otherwise finish searching
			while ( handler.isOptional() && ! handler.openOptional() );
		}
		else
			handler = headerHandler;
		
		return true;
	}
	@Override
	public final void characters( char[] ch, int start, int length ) throws SAXException 
	{
		if ( null == handler )
			return; // text outside of a block is ignored
		
		try
		{
			handler.feed( ch, start, length );
		}
		catch ( ResponseParseException e )
		{
			throw new SAXException( "MobiNet response parse failed", e );
		}
	}
	@Override
	public final void endElement(String nsUri, String localName, String qName) throws SAXException 
	{
		// Between blocks handler is null, so the only end element accepted here is the root
		// closing tag.
		if ( null == handler )
		{
			if ( ! "response".equals( localName ) )
				throw new SAXException( "Invalid MobiNet response: unexpected blocks started with element <" + localName + ">" );
			return;
		}
		
		try
		{
			if ( "response".equals( localName ) )
			{
				// the response ends inside an unfinished block -- let the block decide whether that is valid
				handler.finish();
				
				handler = null;
				
				return; // to skip further code
			}
			
			// A true return means the block is complete. Clearing handler makes the next start
			// element open a new block.
			if ( handler.endBlock( localName ) )
			{
				if ( ! headerDone )
				{
					headerDone = true;
					// The header code is checked only once, right after the header block
					// completes.
					if ( 0 != headerHandler.getCode() )
						errorResponse = true; // an error response must not contain any further blocks
						
				}
				
				handler = null;
			}
		}
		catch ( ResponseParseException e )
		{
			throw new SAXException( "MobiNet response parse failed", e );
		}
	}
	@Override
	public final void startElement(String nsUri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		// The first element must be the root <response>. It is not passed to any handler.
		if ( ! started )
		{
			if ( ! "response".equals( localName ) )
				throw new SAXException( "Invalid root name for MobiNet response" );
			started = true;
		}
		else // processing blocks
		{
			// Checked before advancing, so any element after a non-zero header code is rejected
			// even if block handlers remain.
			if ( errorResponse )
				throw new SAXException( "Invalid MobiNet response: error response must not contain any blocks except the Header" );
		
			if ( null == handler )
			{
				if ( ! advanceHandler() )
					throw new SAXException( "Invalid MobiNet response: no handler for block beginning with <" + localName + "> element" );
			}
			
			// The same handler receives every start element until it reports its block complete.
			try
			{
				handler.beginBlock( localName, attributes );
			}
			catch (ResponseParseException e)
			{
				throw new SAXException( "MobiNet response parse failed", e );
			}
		}
	}
}

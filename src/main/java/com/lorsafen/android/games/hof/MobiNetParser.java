/*
 * Builds typed results from MobiNet XML responses. Each public method creates a HeaderBlockHandler
 * plus the block handlers that message needs and runs them all in one SAX pass through parseInto.
 * It then combines the header's code, message and update URL with the block results. Parser and
 * I/O failures always arrive as ResponseParseException.
 */
package com.lorsafen.android.games.hof;

import com.lorsafen.android.games.response.BlockHandler;
import com.lorsafen.android.games.response.ContentBaseIdsParser;
import com.lorsafen.android.games.response.ContentUploadIdsParser;
import com.lorsafen.android.games.response.ContentsParser;
import com.lorsafen.android.games.response.HeaderBlockHandler;
import com.lorsafen.android.games.response.HofParser;
import com.lorsafen.android.games.response.RecordsBlockHandler;
import com.lorsafen.android.games.response.ResponseParseException;
import com.lorsafen.android.games.response.ResponseParser;
import com.lorsafen.android.games.response.SessionIdBlockHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Wrapper where different message parser implementations are instantiated
 */
final class MobiNetParser
{
	/**
	 * Used for Register and Login replies, which carry a session block after the header.
	 */
	public static TextMessage parseRegister(ByteBuffer response) throws ResponseParseException
	{
		// Parser code to use
		HeaderBlockHandler headerParser = new HeaderBlockHandler();
		SessionIdBlockHandler sessionParser = new SessionIdBlockHandler();

		// Parsing must finish before the handlers are queried; they only hold values after the
		// pass.
		parseInto(response, headerParser, sessionParser);

		// A success code with no session ID is rejected, while error replies may lack one.
		if (0 == headerParser.getCode() && null == sessionParser.getSessionId())
		{
			throw new ResponseParseException("Invalid Register/Login MobiNet response: no session ID while no error is reported");
		}

		// Result is out!
		return new TextMessage
		(
			headerParser.getCode(),
			headerParser.getMessage(),
			headerParser.getUpdateUrl(),
			sessionParser.getSessionId()
		);
	}

	/**
	 * A new parser is made on every call, so no parser state is shared between responses.
	 */
	private static SAXParser createParser()
	{
		// The rule that namespace awareness is required comes from the handlers matching on
		// localName.
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// The handlers match elements by localName, which only a namespace-aware parser fills
		parserFactory.setNamespaceAware(true);

		try
		{
			// Creation failures are configuration problems and become unchecked exceptions rather
			// than ResponseParseException.
			SAXParser parser = parserFactory.newSAXParser();

			try
			{
				// MobiNet responses don't need external entities
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// Parser can't switch these features; it is used as is
			}

			// Returned with default entity handling when the parser does not support switching
			// those features.
			return parser;
		}
		catch (ParserConfigurationException e)
		{
			throw new RuntimeException("HOF/GLB/MobiNet: can't create parser", e);
		}
		catch (SAXException e)
		{
			throw new RuntimeException("HOF/GLB/MobiNet: can't create parser", e);
		}
	}

	/**
	 * All handlers are passed to one ResponseParser, so the header and every block are read in a
	 * single pass.
	 */
	private static void parseInto(ByteBuffer message, HeaderBlockHandler headerParser, BlockHandler... blockParsers)
	throws ResponseParseException
	{
		try
		{
			// Prepare parser
			SAXParser parser = createParser();
			// The whole backing array is parsed, ignoring position and limit, so the buffer must
			// be array-backed and hold exactly one response.
			InputStream input = new ByteArrayInputStream(message.array());

			// Parse message body using the provided handlers
			parser.parse(input, new ResponseParser(headerParser, blockParsers));
		}
		catch (SAXException e)
		{
			throw new ResponseParseException("MobiNet response parse failed", e);
		}
		catch (IOException e)
		{
			throw new ResponseParseException("MobiNet response parse failed", e);
		}
	}

	/**
	 * Collects content base IDs along with the header fields.
	 */
	public static ListResponse parseContentIds(ByteBuffer message) throws ResponseParseException
	{
		// Parser code to use
		HeaderBlockHandler headerParser = new HeaderBlockHandler();
		ContentBaseIdsParser contentHandler = new ContentBaseIdsParser();

		parseInto(message, headerParser, contentHandler);

		// Result is out!
		return new ListResponse
		(
			headerParser.getCode(),
			headerParser.getMessage(),
			headerParser.getUpdateUrl(),
			contentHandler.getIds()
		);
	}

	/**
	 * For replies where only the header matters, such as submitting results or uploading content;
	 * callers act on the code alone.
	 */
	public static BaseRequest parseSimpleResponse(ByteBuffer message) throws ResponseParseException
	{
		// Parser code to use
		HeaderBlockHandler headerParser = new HeaderBlockHandler();

		// No block handlers are given, so only the header is read.
		parseInto(message, headerParser);

		// Result is out!
		return new BaseRequest
		(
			headerParser.getCode(),
			headerParser.getMessage(),
			headerParser.getUpdateUrl()
		);
	}

	/**
	 * GlbSubmitContentIdsHandler reads the returned IDs as slot indices and checks them against
	 * the submitted content IDs.
	 */
	public static ListResponse parseSubmitContentIds(ByteBuffer message) throws ResponseParseException
	{
		// Parser code to use
		HeaderBlockHandler headerParser = new HeaderBlockHandler();
		ContentUploadIdsParser contentHandler = new ContentUploadIdsParser();

		parseInto(message, headerParser, contentHandler);

		// Result is out!
		return new ListResponse
		(
			headerParser.getCode(),
			headerParser.getMessage(),
			headerParser.getUpdateUrl(),
			contentHandler.getIds()
		);
	}

	/**
	 * Takes the period, entries, best entry and personal bests from the hall-of-fame handler.
	 */
	public static MultipartRequest parseGetGlobal(ByteBuffer message) throws ResponseParseException
	{
		// Parser code to use
		HeaderBlockHandler headerParser = new HeaderBlockHandler();
		RecordsBlockHandler recordsParser = new RecordsBlockHandler();
		HofParser hofParser = new HofParser();

		// The records handler takes part in the same parse pass as the hall-of-fame handler.
		parseInto(message, headerParser, recordsParser, hofParser);

		// Result is out!
		return new MultipartRequest
		(
			headerParser.getCode(),
			headerParser.getMessage(),
			headerParser.getUpdateUrl(),
			hofParser.getPeriod(),
			hofParser.getHofEntries(),
			hofParser.getBestEntry(),
			hofParser.getPersonalBests()
		);
	}

	/**
	 * GetContentCallback checks that the entry count matches the configured set size.
	 */
	public static ListMessage parseGetContent(ByteBuffer message) throws ResponseParseException
	{
		// Parser code to use
		HeaderBlockHandler headerParser = new HeaderBlockHandler();
		ContentsParser contentsParser = new ContentsParser();

		parseInto(message, headerParser, contentsParser);

		// Result is out!
		return new ListMessage
		(
			headerParser.getCode(),
			headerParser.getMessage(),
			headerParser.getUpdateUrl(),
			contentsParser.getContents()
		);
	}
}

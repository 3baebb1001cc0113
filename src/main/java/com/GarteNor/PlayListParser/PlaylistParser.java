/*
 * Reads a whole playlist stream as UTF-8 text, decides its type and returns its first stream URL.
 * The type comes from the URL's extension, with query and fragment ignored. Without a known
 * extension it comes from the content: a [playlist] header means PLS, a leading '<' means ASX, and
 * anything else is read as M3U. Each type has its own scan. Empty text, or a scan that finds
 * nothing, ends in JPlaylistParserException, so a returned value is never null or empty.
 */
package com.GarteNor.PlayListParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.GarteNor.PlayListParser.exception.JPlaylistParserException;

/**
 * Gives the first stream URL of a PLS, M3U/M3U8 or ASX playlist.
 */
public class PlaylistParser {
	public static String getFirstUrl(String url, InputStream in) throws IOException, SAXException, JPlaylistParserException {
		// Every U+FEFF byte order mark character is removed, since one left at the start would
		// defeat the "[playlist]" and "<" checks below.
		String text = read(in).replace("\uFEFF", "").trim();
		if ( text.length() == 0 )
			throw new JPlaylistParserException("Empty playlist: " + url);

		// Type from the extension (query and fragment left out), else from the content.
		String path = url == null ? "" : url.toLowerCase(Locale.US).replaceAll("[?#].*$", "");
		String type;
		if ( path.endsWith(".pls") )
			type = "pls";
		else if ( path.endsWith(".m3u") || path.endsWith(".m3u8") )
			type = "m3u";
		else if ( path.endsWith(".asx") )
			type = "asx";
		else if ( text.toLowerCase(Locale.US).startsWith("[playlist]") )
			type = "pls";
		else if ( text.startsWith("<") )
			type = "asx";
		else
			type = "m3u";

		String first;
		if ( type.equals("pls") )
			first = firstPls(text);
		else if ( type.equals("asx") )
			first = firstAsx(text);
		else
			first = firstM3u(text);

		if ( first == null || first.length() == 0 )
			throw new JPlaylistParserException("No stream URL in playlist: " + url);
		return first;
	}

	private static String read(InputStream in) throws IOException {
		// The server's declared charset is ignored; the caller owns the stream and closes it.
		Reader r = new InputStreamReader(in, "UTF-8");
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		while ( (n = r.read(buf)) != -1 )
			sb.append(buf, 0, n);
		return sb.toString();
	}

	// PLS: the FileN entry with the lowest N.
	private static String firstPls(String text) {
		String first = null;
		int best = Integer.MAX_VALUE;
		// Splits on LF, CRLF or a lone CR.
		for ( String line : text.split("\r?\n|\r") ) {
			line = line.trim();
			int eq = line.indexOf('=');
			// eq > 4 needs at least one character between "file" and '=': "File1=x" has eq 5;
			// "Title1=..." fails the prefix and "FileX=" fails the number parse.
			if ( eq > 4 && line.substring(0, 4).equalsIgnoreCase("file") ) {
				try {
					int nr = Integer.parseInt(line.substring(4, eq).trim());
					String value = line.substring(eq + 1).trim();
					// The lowest number wins whatever the order: File3 then File1 returns File1's
					// value; empty values are skipped and, on equal numbers, the earlier line
					// stays.
					if ( nr < best && value.length() > 0 ) {
						best = nr;
						first = value;
					}
				} catch (NumberFormatException e) {
					// not a FileN entry
				}
			}
		}
		return first;
	}

	// M3U/M3U8: the first line that is neither blank nor a comment.
	private static String firstM3u(String text) {
		for ( String line : text.split("\r?\n|\r") ) {
			line = line.trim();
			// Lines such as "#EXTM3U" and "#EXTINF:..." are skipped; the first other line is
			// returned as written, even when it is a relative path.
			if ( line.length() > 0 && !line.startsWith("#") )
				return line;
		}
		return null;
	}

	// ASX: the first <ref href="..."> inside an <entry>; names compared ignoring case.
	private static String firstAsx(String text) throws IOException, SAXException {
		// A one-element array, because the anonymous handler can only capture final locals and
		// must still hand its result back.
		final String[] first = new String[1];
		DefaultHandler handler = new DefaultHandler() {
			boolean	inEntry;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attrs) {
				// qName is used because a default SAXParserFactory is not namespace aware, and
				// then localName can be empty.
				if ( qName.equalsIgnoreCase("entry") )
					inEntry = true;
				else if ( inEntry && first[0] == null && qName.equalsIgnoreCase("ref") )
					for ( int i = 0; i < attrs.getLength(); i++ )
						if ( attrs.getQName(i).equalsIgnoreCase("href") )
							first[0] = attrs.getValue(i).trim();
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if ( qName.equalsIgnoreCase("entry") )
					inEntry = false;
			}
		};
		try {
			// The whole document is parsed even after a match; malformed XML throws SAXException
			// to the caller.
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)), handler);
		} catch (ParserConfigurationException e) {
			// Wrapped so that the method declares only IOException and SAXException.
			throw new SAXException(e);
		}
		return first[0];
	}
}

package com.GarteNor.PlayListParser.exception;

/**
 * Thrown when a playlist holds no stream URL or its type is unknown.
 */
public class JPlaylistParserException extends Exception {
	private static final long	serialVersionUID	= 1L;

	public JPlaylistParserException(String message) {
		super(message);
	}

	/**
	 * Keeps the IOException as cause when a playlist can't be read.
	 */
	public JPlaylistParserException(String message, Throwable cause) {
		super(message, cause);
	}
}

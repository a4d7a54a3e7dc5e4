/*
 * Checked exception the pull parser throws on malformed or truncated JSON.
 */
package net.evnoren.util.jsonpullparser;

public class JSONFormatException extends Exception {

	public JSONFormatException(String message) {
		super(message);
	}
}

/*
 * Reads JSON from a UTF-8 stream one event per getEventType call, and the getValue methods convert
 * the text of the last key, string or scalar. The state shared between calls is a stack of open
 * brackets and the separator expected next. setInput must come first. Any call after the single
 * top-level value throws, so callers stop at its closing event.
 */
package net.evnoren.util.jsonpullparser;

import java.io.*;
import java.nio.charset.StandardCharsets;

public class JSONPullParser {

	public enum State {
		START_HASH, END_HASH, START_ARRAY, END_ARRAY, KEY, VALUE_STRING, VALUE_INTEGER, VALUE_DOUBLE, VALUE_BOOLEAN, VALUE_NULL
	}

	private BufferedReader in;
	// The open '{' and '[', innermost first
	private String open;
	// ':' after a key, ',' after a value, else 0
	private char expect;
	private String value;

	public void setInput(InputStream input) {
		in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		open = "";
		expect = 0;
	}

	public State getEventType() throws IOException, JSONFormatException {
		int c = read(" \t\n\r");
		boolean hash = open.startsWith("{");
		// Closers are checked before separators, so '}' may follow a value or an empty '{', but
		// not a key still awaiting ':'.
		if (!open.isEmpty() && expect != ':' && c == (hash ? '}' : ']')) {
			open = open.substring(1);
			expect = ',';
			return hash ? State.END_HASH : State.END_ARRAY;
		}
		// A pending ':' or ',' must come next; with nothing open, any token after the top-level
		// value is an error.
		if (expect != 0) {
			if (c != expect || open.isEmpty()) {
				throw new JSONFormatException("'" + expect + "' expected");
			}
			c = read(" \t\n\r");
		}
		// expect still holds its old value here: inside a hash a string is a key unless ':' was
		// just consumed.
		boolean key = hash && expect != ':';
		expect = key ? ':' : ',';
		if (c == '"') {
			value = readString();
			return key ? State.KEY : State.VALUE_STRING;
		}
		if (!key && (c == '{' || c == '[')) {
			open = (char) c + open;
			expect = 0;
			return c == '{' ? State.START_HASH : State.START_ARRAY;
		}
		// A literal or a number
		value = "" + (char) c;
		// Marking before each read lets reset push back the first character outside the set, e.g.
		// the ',' in [1,2].
		for (in.mark(1); (c = in.read()) >= 0 && "+-.0123456789Eeaflnrstu".indexOf(c) >= 0; in.mark(1)) {
			value += (char) c;
		}
		in.reset();
		// Keys must be strings and numbers follow the JSON grammar, so 01, 1. and tru fail.
		if (key || !value.matches("true|false|null|-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
			throw new JSONFormatException("unexpected " + value);
		}
		// Only an optional sign and digits count as integer; 2.5e1 and 1e5 are doubles.
		return value.equals("null") ? State.VALUE_NULL : value.matches("true|false") ? State.VALUE_BOOLEAN
				: value.matches("-?\\d+") ? State.VALUE_INTEGER : State.VALUE_DOUBLE;
	}

	public String getValueString() {
		return value;
	}

	public int getValueInt() {
		return Integer.parseInt(value);
	}

	public double getValueDouble() {
		return Double.parseDouble(value);
	}

	public boolean getValueBoolean() {
		return Boolean.parseBoolean(value);
	}

	// The next character not in skip; the input may not end here
	private int read(String skip) throws IOException, JSONFormatException {
		int c;
		do {
			c = in.read();
		} while (skip.indexOf(c) >= 0);
		// String.indexOf(-1) is -1, so end of input leaves the loop and is always an error.
		if (c < 0) {
			throw new JSONFormatException("unexpected end");
		}
		return c;
	}

	private String readString() throws IOException, JSONFormatException {
		StringBuilder text = new StringBuilder();
		for (int c; (c = read("")) != '"'; text.append((char) c)) {
			if (c == '\\') {
				// Escape letters index a parallel table, so 'n' at 5 gives a newline; 'u' at 8
				// reads four hex digits, e.g. u00e9 gives é.
				int i = "\"\\/bfnrtu".indexOf(read(""));
				String hex = "";
				while (i == 8 && hex.length() < 4) {
					hex += (char) read("");
				}
				if (i < 0 || i == 8 && !hex.matches("\\p{XDigit}{4}")) {
					throw new JSONFormatException("bad escape");
				}
				c = i == 8 ? Integer.parseInt(hex, 16) : "\"\\/\b\f\n\r\t".charAt(i);
			}
		}
		return text.toString();
	}
}

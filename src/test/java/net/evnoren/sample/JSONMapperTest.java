/*
 * Checks the mapper on keyed fields, a doubly marked type and the output of its main, then traces
 * pull parser events and checks that malformed inputs throw.
 */
package net.evnoren.sample;

import static org.junit.Assert.*;

import java.io.*;

import net.evnoren.util.jsonpullparser.*;
import net.evnoren.util.jsonpullparser.annotation.*;

import org.junit.Test;

public class JSONMapperTest {

	static class Data {
		@JSONKey("n")
		int number;
		@JSONKey
		double real;
		@JSONKey
		boolean flag;
	}

	@JSONHash
	@JSONArray
	static class Both {
	}

	@Test
	public void mainPrintsTestData() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		// System.out is swapped so that the printing of main is captured, then restored before
		// comparing.
		JSONMapper.main(null);
		System.setOut(out);
		assertEquals("TestData [name=test]", printed.toString().trim());
	}

	@Test
	public void fillsKeyedFields() throws Exception {
		// The expected string shows unmapped x skipped, the duplicate flag:null leaving true, and
		// 2.5e1 as 25.0.
		Data data = new JSONMapper<Data>().parseJSON(new ByteArrayInputStream(
				"{\"n\":-3,\"x\":7,\"real\":2.5e1,\"flag\":true,\"flag\":null}".getBytes()), Data.class);
		assertEquals("-3 25.0 true", data.number + " " + data.real + " " + data.flag);
	}

	@Test(expected = IllegalStateException.class)
	public void rejectsHashAndArray() throws Exception {
		// Input is null, so the rejection must happen before any reading.
		new JSONMapper<Both>().parseJSON(null, Both.class);
	}

	@Test
	public void parsesAndRejects() throws Exception {
		JSONPullParser p = new JSONPullParser();
		p.setInput(new ByteArrayInputStream(" {\"k\" : [\"\\\"\\u00e9\\/\\n\", 1, 1.5, false, null, {}]}".getBytes()));
		// Events as brackets or kind initials, strings as their text
		String trace = "";
		for (int i = 0; i < 12; i++) {
			// Depends on the declaration order of State; reordering the enum breaks this mapping.
			char event = "{}[]ksidbn".charAt(p.getEventType().ordinal());
			trace += event == 's' ? p.getValueString() : event;
		}
		assertEquals("{k[\"\u00e9/\nidbn{}]}", trace);
		// Cases cover end of input, missing ':' or ',', trailing comma, wrong closer, bad literal,
		// bad escape, open string and leading zero.
		for (String json : new String[] { "", "[1", "{\"a\" 1}", "[1 2]", "{\"a\":1,}", "[1}", "[tru]", "[\"\\x\"]",
				"[\"a", "[01]" }) {
			p.setInput(new ByteArrayInputStream(json.getBytes()));
			assertThrows(json, JSONFormatException.class, () -> {
				// Reading stops at the first END event, so each input must fail before one.
				while (!p.getEventType().name().startsWith("END")) {
				}
			});
		}
	}
}

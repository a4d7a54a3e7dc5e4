/*
 * Fills a new instance of a class from a flat JSON object, writing scalar values by reflection
 * into fields that carry JSONKey annotations. parseJSON rejects a class annotated with both
 * JSONHash and JSONArray, then uses getConvertMapping to build a key-to-field table. It pulls
 * parser events until END_HASH, and each value goes into the field chosen by the latest KEY.
 */
package net.evnoren.sample;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.evnoren.util.jsonpullparser.JSONFormatException;
import net.evnoren.util.jsonpullparser.JSONPullParser;
import net.evnoren.util.jsonpullparser.annotation.JSONArray;
import net.evnoren.util.jsonpullparser.annotation.JSONHash;
import net.evnoren.util.jsonpullparser.annotation.JSONKey;

public class JSONMapper<T> {

	public static void main(String[] args) throws IOException,
			InstantiationException, IllegalAccessException, JSONFormatException {

		String json = "{\"name\":\"test\"}";

		JSONMapper<TestData> mapper = new JSONMapper<TestData>();
		TestData parsed = mapper.parseJSON(
				new ByteArrayInputStream(json.getBytes()), TestData.class);
		System.out.println(parsed.toString());
	}

	public T parseJSON(final InputStream input, Class<T> clazz)
			throws IOException, InstantiationException, IllegalAccessException,
			JSONFormatException {

		/*
		 * T.class に JSONHash と JSONArray の両方が付いていてはならない
		 */
		boolean hash = false;
		boolean array = false;
		// Only annotations declared directly on the class are checked, and a class with neither
		// annotation is still accepted.
		for (Annotation annotation : clazz.getDeclaredAnnotations()) {
			if (annotation instanceof JSONHash) {
				hash = true;
			} else if (annotation instanceof JSONArray) {
				array = true;
			}
		}

		if (hash && array) {
			throw new IllegalStateException();
		}

		/*
		 * JSON Object == Hash としてキーと値を読み、END_HASH まで進める
		 */
		Map<String, Field> map = getConvertMapping(clazz);

		JSONPullParser parser = new JSONPullParser();
		parser.setInput(input);
		// newInstance needs an accessible no-argument constructor, and the object is returned once
		// END_HASH ends the loop.
		T obj = clazz.newInstance();
		JSONPullParser.State state = null;
		Field field = null;
		while ((state = parser.getEventType()) != JSONPullParser.State.END_HASH) {
			// field stays null until a mapped KEY arrives, so values under unmapped keys are
			// skipped here.
			if (field == null && state != JSONPullParser.State.KEY) {
				continue;
			}
			switch (state) {
			case KEY:
				// For {"name":"test"}, KEY "name" selects the field mapped to "name", and the
				// following VALUE_STRING sets it to "test".
				field = map.get(parser.getValueString());
				if (field != null) {
					field.setAccessible(true);
				}
				break;
			case VALUE_STRING:
				field.set(obj, parser.getValueString());
				break;

			case VALUE_INTEGER:
				field.set(obj, parser.getValueInt());
				break;
			case VALUE_DOUBLE:
				field.set(obj, parser.getValueDouble());
				break;
			case VALUE_BOOLEAN:
				field.set(obj, parser.getValueBoolean());
				break;
			default:
				break;
			}
		}

		return obj;
	}

	/**
	 * JSONのキーとFieldのマッピングを作成する。
	 */
	private Map<String, Field> getConvertMapping(Class<T> clazz) {
		Map<String, Field> result = new HashMap<String, Field>();
		for (Field field : clazz.getDeclaredFields()) {
			for (Annotation annotation : field.getAnnotations()) {
				if (annotation instanceof JSONKey) {
					JSONKey key = (JSONKey) annotation;
					String value = key.value();
					// An empty annotation value falls back to the field name, and when two fields
					// share a key the later put wins.
					if ("".equals(value)) {
						value = field.getName();
					}
					result.put(value, field);
					break;
				}
			}
		}
		return result;
	}
}

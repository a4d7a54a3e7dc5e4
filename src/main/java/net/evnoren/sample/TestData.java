/*
 * Sample hash-mapped type with one keyed field, name, that toString prints.
 */
package net.evnoren.sample;

import net.evnoren.util.jsonpullparser.annotation.*;

@JSONHash
public class TestData {

	@JSONKey
	private String name;

	@Override
	public String toString() {
		return "TestData [name=" + name + "]";
	}
}

/* Stand-in for a class of the Flurry analytics SDK: an Avro record of four ints, built by l. */
package com.flurry.android;

import org.apache.avro.Schema;
import org.apache.avro.specific.SpecificRecord;

public class k implements SpecificRecord {
	static final Schema a = new Schema.Parser().parse("{\"type\": \"record\", \"name\": \"k\", \"fields\": ["
			+ "{\"name\": \"b\", \"type\": \"int\", \"default\": 0}, {\"name\": \"c\", \"type\": \"int\", \"default\": 0},"
			+ "{\"name\": \"d\", \"type\": \"int\", \"default\": 0}, {\"name\": \"e\", \"type\": \"int\", \"default\": 0}]}");
	int b, c, d, e;

	@Override
	public Schema getSchema() {
		return a;
	}

	@Override
	public Object get(int field) {
		return field == 0 ? b : field == 1 ? c : field == 2 ? d : e;
	}

	@Override
	public void put(int field, Object value) {
		int i = (Integer) value;
		if (field == 0) b = i; else if (field == 1) c = i; else if (field == 2) d = i; else e = i;
	}
}

/* Stand-in for a class of the Flurry analytics SDK: the Avro record built by z. */
package com.flurry.android;

import org.apache.avro.Schema;
import org.apache.avro.specific.SpecificRecord;

import java.util.List;

public class y implements SpecificRecord {
	static final Schema a = new Schema.Parser().parse("{\"type\": \"record\", \"name\": \"y\", \"fields\": ["
			+ "{\"name\": \"b\", \"type\": \"string\", \"default\": \"\"},"
			+ "{\"name\": \"c\", \"type\": [\"null\", {\"type\": \"array\", \"items\": {\"type\": \"record\", \"name\": \"d\", \"fields\": []}}], \"default\": null},"
			+ "{\"name\": \"d\", \"type\": [\"null\", {\"type\": \"array\", \"items\": {\"type\": \"record\", \"name\": \"x\", \"fields\": []}}], \"default\": null},"
			+ "{\"name\": \"e\", \"type\": \"long\", \"default\": 0}, {\"name\": \"f\", \"type\": \"boolean\", \"default\": false}]}");
	CharSequence b;
	List<d> c;
	List<x> d;
	long e;
	boolean f;

	@Override
	public Schema getSchema() {
		return a;
	}

	@Override
	public Object get(int field) {
		return field == 0 ? b : field == 1 ? c : field == 2 ? d : field == 3 ? (Object) e : f;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void put(int field, Object value) {
		if (field == 0) b = (CharSequence) value;
		else if (field == 1) c = (List<d>) value;
		else if (field == 2) d = (List<x>) value;
		else if (field == 3) e = (Long) value;
		else f = (Boolean) value;
	}
}

/*
 * Lazily created singleton holding the catalogue of zip items keyed by id, rebuilt from a JSON
 * array on each load. Parsing reuses the ZipItem object already stored under an id, so references
 * obtained earlier see the new values, while ids absent from the new array are dropped from the
 * map.
 */
package com.gi.downloadlibrary.registry;

import java.util.HashMap;

import com.gi.downloadlibrary.model.ZipItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemRegistry {

	private static ItemRegistry instance;
	private HashMap<Long, ZipItem> items;
	
	public static ItemRegistry getInstance() {
		if (instance == null)
			instance = new ItemRegistry();
		return instance;
	}
	
	private ItemRegistry() {
		items = new HashMap<Long, ZipItem>();
	}
	
	/**
	 * A null array keeps the current map unchanged.
	 */
	public void load(JSONArray json) throws Exception {
		if (json != null)
			items = parseItems(json);
	}
	
	private HashMap<Long, ZipItem> parseItems(JSONArray json) throws JSONException{
		HashMap<Long, ZipItem> parsedData = new HashMap<Long, ZipItem>();
		if (json == null)
			return parsedData;
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonItem = json.getJSONObject(i);
			if (jsonItem.has("id")) {
				Long itemId = jsonItem.getLong("id");
				if (itemId != null) {
					ZipItem item = (items != null) ? items.get(itemId) : null;
					if (item == null)
						item = new ZipItem();
					item.setItemId(itemId);
					if (jsonItem.has("name"))
						item.setName(jsonItem.getString("name"));
					String version = null;
					if (jsonItem.has("version")) {
						version = jsonItem.getString("version");
						item.setVersion(version);
					}
					// The url template has "@~" replaced by the version, e.g. "pack_@~.zip" with
					// version "1.2" gives "pack_1.2.zip"; without a version the url is left as it
					// was.
					if (jsonItem.has("downloadUrl")) {
						String url = jsonItem.getString("downloadUrl");
						if (url != null && version != null)
							item.setUrl(url.replace("@~", version));
					}
					if (jsonItem.has("downloadFolder"))
						item.setDownloadFolder(jsonItem.getString("downloadFolder"));
					if (jsonItem.has("unzipFolder"))
						item.setUnzipFolder(jsonItem.getString("unzipFolder"));
					if (jsonItem.has("md5"))
						item.setMd5(jsonItem.getString("md5"));
					parsedData.put(itemId, item);
				}
			}
		}
		return parsedData;
	}

	public HashMap<Long, ZipItem> getItems() {
		return items;
	}
}

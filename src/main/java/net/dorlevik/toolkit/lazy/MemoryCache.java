/*
 * Maps string keys to bitmaps, each wrapped in a SoftReference so the collector can reclaim it
 * under memory pressure. Lookups unwrap the reference.
 */
package net.dorlevik.toolkit.lazy;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by file name, held softly so memory pressure can free them; safe across threads.
 */
public class MemoryCache {

	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap get(String key) {
		SoftReference<Bitmap> ref = cache.get(key);
		// Gives null both for an unknown key and for a key whose bitmap was collected. A stale
		// entry stays in the map until it is replaced or cleared.
		return ref == null ? null : ref.get();
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		cache.clear();
	}
}

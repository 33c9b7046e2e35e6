/*
 * Keeps a string-to-string result store and a per-key counter in two independent maps. incStack
 * and isStackOverflow work only on the counter, while put, get, remove, contains and clear work
 * only on the stored strings.
 */
package com.lorlarex.expression;

import java.util.HashMap;
import java.util.Map;

public class MacroResultCache {
	/**
	 * isStackOverflow turns true only when a count exceeds this value, that is from the 11th
	 * incStack call on the same key.
	 */
	protected static int MAX_STACK = 10;
	/**
	 * One shared instance. Its HashMaps have no locking, so concurrent use needs outside
	 * synchronisation.
	 */
	public static MacroResultCache macroResultCache = new MacroResultCache(); //global cache
	
    private Map<String, String> values = new HashMap<String, String>();
    private Map<String, Integer> counts = new HashMap<String, Integer>();
    
    public void incStack(String key) {
    	if (!counts.containsKey(key)) {
    		counts.put(key, new Integer(1));
    	} else {
    		// Counts are never decremented, and clear() leaves them alone, so a key's count only
    		// grows.
    		Integer oldCount = counts.remove(key);
    		Integer newCount = oldCount.intValue() + 1;
    		counts.put(key, newCount);
    	}
    }
    public boolean isStackOverflow(String key) {
    	if (!counts.containsKey(key)) {
    		return false;
    	} else {
    		Integer count = counts.get(key);
    		if ((null != count) && (MacroResultCache.MAX_STACK < count.intValue())) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    }
    
	public void put(String key, String value) {
		// The first value wins: a put on an existing key is ignored, so remove the key first to
		// replace it.
		if (!values.containsKey(key)) {
			MacroHelper.Log("put(" + key + "");
			values.put(key, value);
		}	
	}
	
	/**
	 * Returns null for an absent key and also for a key stored with null; contains tells the two
	 * apart.
	 */
	public String get(String key) {
		if (!values.containsKey(key)) {
			MacroHelper.Log("no ney for (" + key + "");
			return null;
		}		
		MacroHelper.Log("get(" + key + "");
		return values.get(key);	
	}
	
	public void remove(String key) {
		if (values.containsKey(key)) {
			MacroHelper.Log("remove(" + key + "");
			values.remove(key);
		}
	}
	
	public boolean contains(String key) {
		return (values.containsKey(key));
	}
	public void clear() {
		MacroHelper.Log("clear()");
		values.clear();
	}
}

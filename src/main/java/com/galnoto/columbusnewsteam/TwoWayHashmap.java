package com.galnoto.columbusnewsteam;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a key-to-value map and a value-to-key map in step so a pair can be looked up from either
 * side. Every method is synchronized on the instance, so a put and a lookup from different threads
 * do not interleave.
 */
public class TwoWayHashmap<T, T2> {
	
	  private Map<T, T2> forward = new HashMap<T, T2>();
	  private Map<T2, T> backward = new HashMap<T2, T>();
	  
	  /**
	   * Overwriting leaves stale entries in the other map. put(a,x) then put(a,y) leaves
	   * getBackward(x) still returning a, and put(a,x) then put(b,x) makes getBackward(x) return b
	   * while getForward(a) still returns x.
	   */
	  public synchronized void put(T key, T2 value) {
	      forward.put(key, value);
	      backward.put(value, key);
	  }

	  public synchronized T2 getForward(T key) {
	      return forward.get(key);
	  }

	  /**
	   * Takes a value and returns its key, or null if that value was never put.
	   */
	  public synchronized T getBackward(T2 key) {
	      return backward.get(key);
	  }

}

package com.synelia.utils.io.monitoring.actions;

import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;

/**
 * Interface to set actions when an event occurs
 */
public interface WatchAction {

	/**
	 * Function monitoring an event
	 * @param key 
	 * watch key
	 * @param event 
	 * event to watch 
	 */
	void process(WatchKey key, WatchEvent<?> event);

	/**
	 * Get paths to watch
	 * @return paths to watch as array
	 */
	String[] getInPaths();
}

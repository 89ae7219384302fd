package com.synelia.utils.logging.log4j;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Class Log Manager is a wrapper for Log4j
 * It creates the Logger, which uses a Log4jAdapter to call the log4j methods
 */
public final class LogManager {

	private final static Object                       mapLock = new Object();
	/**
	 * Holds one Logger per class name, created on first request.
	 */
	private final static ConcurrentHashMap<String, Logger> map = new ConcurrentHashMap<String, Logger>();

	private LogManager() {

	}

	/**
	 * Get logger with stored value in map
	 * @param loggerClass 
	 * Class for getting name
	 * @return logger object
	 */
	public static Logger getLogger(Class loggerClass) {

		// Keyed by name, so same-named classes from different class loaders share one Logger.
		String name = loggerClass.getName();

		// The unlocked check skips the lock once a logger exists; the recheck under the lock stops
		// two threads from creating loggers for the same name.
		if (!map.containsKey(name)) {

			synchronized (mapLock) {

				if (!map.containsKey(name))
					map.put(name, new Logger(loggerClass));
			}
		}

		return map.get(name);
	}
}

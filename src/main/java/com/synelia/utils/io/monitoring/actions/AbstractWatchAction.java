package com.synelia.utils.io.monitoring.actions;

import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class of a {@link com.synelia.utils.io.monitoring.actions.WatchAction} for computing when an event
 * occurs. 
 * @see {@link com.synelia.utils.io.monitoring.actions.LoggerWatchAction}
 */
public abstract class AbstractWatchAction implements WatchAction {
	/**
	 * Static so every subclass can route the event kinds it does not handle here; the message is
	 * logged only at debug level.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AbstractWatchAction.class);

	/**
	 * Holds the caller's array as given, not a copy; getInPaths() returns this same array.
	 */
	private final String[] paths;

	/**
	 * Constructs an AbstractWatchAction with directories
	 * @param paths 
	 * Directories to monitor
	 */
	public AbstractWatchAction(String... paths) {
		this.paths = paths;
	}

	/**
	 * Function doing nothing but writing a debug log
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	protected static void noOperation(Path dirPath, Path filePath) {
		// An overflow may come with no file name, and then the directory is logged.
		logger.debug("Skipped change on file: {}", filePath == null ? dirPath : dirPath.resolve(filePath));
	}

	/**
	 * Function to set when a {@link java.nio.file.StandardWatchEventKinds#OVERFLOW} occurs
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	protected abstract void onOverflow(Path dirPath, Path filePath);

	/**
	 * Function to set when a {@link java.nio.file.StandardWatchEventKinds#ENTRY_CREATE} occurs
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	protected abstract void onCreate(Path dirPath, Path filePath);

	/**
	 * Function to set when a {@link java.nio.file.StandardWatchEventKinds#ENTRY_DELETE} occurs
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	protected abstract void onDelete(Path dirPath, Path filePath);

	/**
	 * Function to set when a {@link java.nio.file.StandardWatchEventKinds#ENTRY_MODIFY} occurs
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	protected abstract void onModify(Path dirPath, Path filePath);

	/**
	 * Function monitoring an event
	 * @param key 
	 * watch key
	 * @param event 
	 * event to watch 
	 */
	@Override
	public final void process(WatchKey key, WatchEvent<?> event) {
		// The cast requires the key to come from registering a Path with the watch service.
		Path dirPath  = (Path) key.watchable();
		// Entry name relative to dirPath; for OVERFLOW the context may be null.
		Path filePath = (Path) event.context();
		WatchEvent.Kind<?> kind  = event.kind();

		// Kinds other than these four are ignored, with no handler call and no log.
		if (kind.equals(StandardWatchEventKinds.OVERFLOW))
			onOverflow(dirPath, filePath);
		else if (kind.equals(StandardWatchEventKinds.ENTRY_CREATE))
			onCreate(dirPath, filePath);
		else if (kind.equals(StandardWatchEventKinds.ENTRY_DELETE))
			onDelete(dirPath, filePath);
		else if (kind.equals(StandardWatchEventKinds.ENTRY_MODIFY))
			onModify(dirPath, filePath);
	}

	/**
	 * Get paths to watch
	 * @return paths to watch as array
	 */
	@Override
	public String[] getInPaths() {
		// Returns the stored array itself, so changes by the caller show up here.
		return paths;
	}

}

package com.synelia.utils.io.monitoring.actions;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class extending an abstract of action to watch when an event occurs
 * (creation, deletion and modification of a file)
 */
public class LoggerWatchAction extends AbstractWatchAction {
	private static final Logger logger = LoggerFactory.getLogger(LoggerWatchAction.class);

	/**
	 * Constructs a LoggerWatchAction with directories
	 * @param paths 
	 * Directories to monitor
	 */
	public LoggerWatchAction(String... paths) {
		// The base class keeps this array without copying it.
		super(paths);
	}

	/**
	 * Function logging an overflow information
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	@Override
	protected void onOverflow(Path dirPath, Path filePath) {
		// All four kinds are logged at info level, so this action reports every event the watcher
		// delivers. An overflow may come with no file name, and then the directory is logged.
		logger.info("OVERFLOW: {}", filePath == null ? dirPath : dirPath.resolve(filePath));
	}

	/**
	 * Function logging an information that a file is created
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	@Override
	protected void onCreate(Path dirPath, Path filePath) {
		logger.info("Created : {}", dirPath.resolve(filePath));
	}

	/**
	 * Function logging an information that a file is deleted
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	@Override
	protected void onDelete(Path dirPath, Path filePath) {
		logger.info("Deleted : {}", dirPath.resolve(filePath));
	}

	/**
	 * Function logging an information that a file is modified
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	@Override
	protected void onModify(Path dirPath, Path filePath) {
		logger.info("Modified: {}", dirPath.resolve(filePath));
	}

}

package com.synelia.utils.io.monitoring.actions;

import java.nio.file.Path;

/**
 * Additional abstract class extending {@link com.synelia.utils.io.monitoring.actions.AbstractWatchAction}
 * for defining actions when a file is created
 */
public abstract class OnCreateWatchAction extends AbstractWatchAction {
	/**
	 * Constructs an OnCreateWatchAction with directories
	 * @param paths 
	 * Directories to monitor
	 */
	public OnCreateWatchAction(String... paths) {
		// Only onCreate stays abstract; subclasses inherit skipping of overflow, delete and
		// modify.
		super(paths);
	}

	/**
	 * Skips the event, only writing a debug log
	 * @param dirPath 
	 * @param filePath
	 * path to watch
	 */
	@Override
	protected void onOverflow(Path dirPath, Path filePath) {
		// Overflow is skipped as well, so events lost to an overflow are not recovered by this
		// class.
		noOperation(dirPath, filePath);
	}

	/**
	 * Skips the event, only writing a debug log
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	@Override
	protected void onDelete(Path dirPath, Path filePath) {
		noOperation(dirPath, filePath);
	}

	/**
	 * Skips the event, only writing a debug log
	 * @param dirPath 
	 * @param filePath 
	 * path to watch
	 */
	@Override
	protected void onModify(Path dirPath, Path filePath) {
		noOperation(dirPath, filePath);
	}

}

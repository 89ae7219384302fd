package com.synelia.utils.io.monitoring.actions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for extending an action when a file is created  
 */
public class CopyWatchAction extends OnCreateWatchAction {
	private static final Logger logger = LoggerFactory.getLogger(CopyWatchAction.class);

	private final Path[] targets;

	/**
	 * Constructor for an action with directories which are sources and targets 
	 * @param sourcePath 
	 * Source directories to monitor a created file
	 * @param targetPaths 
	 * Target directories to copy a created file 
	 * in a directory source 
	 */
	public CopyWatchAction(String sourcePath, String... targetPaths) {
		// Wraps the single source in an array so both constructors share one path list.
		this(new String[] {sourcePath}, targetPaths);
	}

	/**
	 * Constructor for an action with multiple source and multiple targets
	 * @param sourcePaths 
	 * Multiple source directories to monitor a created file
	 * @param targetPaths 
	 * Multiple target directories to copy a created file 
	 * in a directory source 
	 */
	public CopyWatchAction(String[] sourcePaths, String... targetPaths) {
		super(sourcePaths);
		// Targets are converted to Paths once here rather than on every event.
		this.targets = createPaths(targetPaths);
	}

	private static Path[] createPaths(String[] stringPaths) {
		int pathCount = stringPaths.length;
		Path[] paths  = new Path[pathCount];
		for (int i = 0; i < pathCount; i++)
			paths[i] = Paths.get(stringPaths[i]);

		return paths;
	}

	/**
	 * Action function using java.nio Files  
	 * to copy a file created from source to target[s]
	 * @param dirPath {@link Path} source directory to watch  
	 * @param filePath created file in sourcePath directory
	 */
	@Override
	protected void onCreate(Path dirPath, Path filePath) {
		// Each target gets the file under its own name, e.g. a created "a.txt" goes to
		// "<target>/a.txt".
		Path source = dirPath.resolve(filePath);
		// With no targets, nothing is copied.
		for (Path target : targets) {
			try {
				Path actualTarget = target.resolve(filePath);
				// Without REPLACE_EXISTING, an existing file at the destination throws an
				// IOException; it is logged and the remaining targets are still tried.
				Files.copy(source, actualTarget, StandardCopyOption.COPY_ATTRIBUTES);
				logger.info("Copied '{}' to '{}'", source, actualTarget);
			} catch (IOException e) {
				logger.error("Couldn't copy from '{}' to '{}'", source, target, e);
			}
		}
	}

}

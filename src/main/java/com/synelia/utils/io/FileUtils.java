/*
 * Static helpers for temp file paths, finding executables, listing files by regex, and reading or
 * writing a whole file as a string. Each *Safe variant returns null instead of throwing, and some
 * of them log the failure. write creates missing parent folders before it opens the file.
 */
package com.synelia.utils.io;

import com.synelia.utils.general.RegexPatterns;
import com.synelia.utils.general.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileUtils {
	
	public static final File[] EMPTY_FILE_ARRAY = {};
	/**
	 * This regex means end of input; used as the Scanner delimiter, it makes next() return the
	 * whole content as one token.
	 */
	public static final String END_OF_FILE = "\\Z";

	private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

	private FileUtils() {	}
	
	public static String adjustPathSeparators(String path)
	{
		// A null path is returned as null; every match of the slash pattern becomes one forward
		// slash.
		return path == null ? null : RegexPatterns.ONE_OR_MORE_BACKWARD_OR_FORWARD_SLASHES.matcher(path).replaceAll("/");
	}
	
	/**
	 * Uses the system temp folder and the current time.
	 */
	public static String buildTempFilePathForDate(String prefix, String suffix, String... parentDirs) {
		return FilePath.inTempDir().forNow().subPath(parentDirs).prefix(prefix).suffix(suffix).build();
	}
	
	public static String buildTempFilePathForDate(String prefix, String suffix, Date date, String basePath, String... parentDirs) {
		return FilePath.in(basePath).subPath(parentDirs).forDate(date).prefix(prefix).suffix(suffix).build();
	}
	
	/**
	 * A blank basePath lets File.createTempFile use the default temp folder. Any failure gives
	 * null, such as a prefix shorter than three characters or a missing folder.
	 */
	public static String createTempFileSafe(String basePath, String prefix, String suffix)
	{
		try{
			File dir = StringUtils.isBlank(basePath) ? null : new File(basePath);
			File file = dir == null ? File.createTempFile(prefix, suffix) : File.createTempFile(prefix, suffix, dir);
			return file.getAbsolutePath();
		}catch(Throwable ignored){ return null; }
	}
	
	/**
	 * Tries in order: a blank suggestion gives the bare name; an existing file gives its absolute
	 * path; for a folder "/opt/tool" and name "run", "/opt/tool/run.exe" and then "/opt/tool/run";
	 * otherwise the bare name.
	 */
	public static String findExecutablePath(String suggestedPath, String executableName)
	{
		if( StringUtils.isBlank(suggestedPath) ) return executableName;
		
		String absolutePath = getExistingFileFullPath( suggestedPath );
		if( absolutePath != null ) return absolutePath;
		
		if( new File(suggestedPath).isDirectory() )
		{
			String exePath = String.format( "%s%s%s.exe", suggestedPath, File.separatorChar, executableName );
			String exeAbsolutePath = getExistingFileFullPath( exePath );
			if( exeAbsolutePath != null ) return exeAbsolutePath;
			
			String binPath = String.format( "%s%s%s", suggestedPath, File.separatorChar, executableName );
			String binAbsolutePath = getExistingFileFullPath( binPath );
			if( binAbsolutePath != null ) return binAbsolutePath;
		}
		
		return executableName;
	}
	
	public static String getExistingFileFullPath(String path)
	{
		File file = new File(path);
		// Directories and missing paths give null.
		return file.isFile() ? file.getAbsolutePath() : null;
	}
	
	/**
	 * Files whose lastModified is 0, which File reports for missing ones, are never picked. On a
	 * tie the earlier file wins, and an empty or null array gives null.
	 */
	public static File getLastModified(File[] files) {
		File lastFile = null;
		if (files == null) {
			return lastFile;
		}

		long maxModified = 0;
		
		for (File file : files) {
			if( file == null ) continue;
			
			long lastModified = file.lastModified();
			if (maxModified < lastModified) {
				maxModified = lastModified;
				lastFile = file;
			}
		}

		return lastFile;
	}
	
	public static String getTempDirectory() {
		return System.getProperty("java.io.tmpdir");
	}
	
	public static boolean isDirExists(String path) {
		if( path != null && Files.isDirectory(Paths.get(path)) ) return true;
		
		return false;
	}
	
	public static File[] lookup(final Pattern pattern, File dir)
	{
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String fileName = pathname.getName();
				Matcher matcher = pattern.matcher(fileName);
				// find() matches anywhere in the name, so "log" matches "app.log.1"; anchors are
				// needed for a whole-name match.
				return matcher.find();
			}
		};
		
		// listFiles gives null when dir is not a readable directory.
		return dir.listFiles( filter );
	}
	
	public static List<File> lookup(String regex, String... lookupPaths) {
		// An invalid regex throws PatternSyntaxException here.
		Pattern pattern = Pattern.compile(regex);
		return lookup(pattern, lookupPaths);
	}

	public static List<File> lookup(Pattern pattern, String... lookupPaths) {
		List<File> allFiles = new ArrayList<>();
		if( lookupPaths == null ) return allFiles;
		
		for (String path : lookupPaths) {
			// A null entry in lookupPaths throws NullPointerException in the File constructor.
			File[] filesArray = lookup(pattern, new File(path));
			// A path that is not a readable directory gives null and adds nothing.
			if( filesArray != null ) Collections.addAll(allFiles, filesArray);
		}
		
		return allFiles;
	}
	
	public static boolean mkdirsExceptLast(String filePath) {
		// A bare file name such as "out.txt" has no parent, so this returns false.
		return mkdirs( new File(filePath).getParentFile() );
	}
	
	public static boolean mkdirsAll(String dirPath) {
		return mkdirs( new File(dirPath) );
	}
	
	private static boolean mkdirs(File dir) {
		// An entry that already exists counts as success without being checked for being a
		// directory.
		if( dir != null && (dir.exists() || dir.mkdirs()) ) return true;
		
		return false;
	}
	
	/**
	 * An empty file throws NoSuchElementException, because next() finds no token; the platform
	 * default charset is used.
	 */
	public static String readEntireFile(File file) throws FileNotFoundException, IllegalStateException, NoSuchElementException {
		try (Scanner scanner = new Scanner(file)) {
			return scanner.useDelimiter(END_OF_FILE).next();
		}
	}

	public static String readEntireFile(String filePath) throws FileNotFoundException, IllegalStateException, NoSuchElementException {
		return readEntireFile( new File(filePath) );
	}

	public static String readEntireFileSafe(File file) {
		try {
			return readEntireFile(file);
		} catch (Throwable ignored) {
			return null;
		}
	}
	
	public static String readEntireFileSafe(String filePath) {
		try {
			return readEntireFile(filePath);
		} catch (Throwable ignored) {
			logger.warn("Couldn't read the file: {}", filePath);
			return null;
		}		
	}
	
	public static String write(File file, String content) throws IOException {
		String fullFilePath = file.getAbsolutePath();
		
		// A failure here is only logged; FileWriter then throws IOException if the parent folder
		// is still missing.
		if( ! mkdirsExceptLast( fullFilePath ) ) {
			logger.warn("mkdirs failed to create directory path: {}", file.getParentFile().getAbsolutePath());
		}
		
		try(FileWriter fileWriter = new FileWriter(file))
		{
			fileWriter.write( StringUtils.notNull(content) );
		}
		
		return fullFilePath;
	}
	
	public static String write(String pathname, String content) throws IOException {
		return write( new File(pathname), content );
	}
	
	public static String writeSafe(File file, String content) {
		try {
			return write(file, content);
		} 
		catch (Throwable e) {
			logger.error("Couldn't write to file!", e);
			return null;
		}
	}
	
	public static String writeSafe(String pathname, String content) {
		try {
			return write(pathname, content);
		} 
		catch (Throwable e) {
			logger.error("Writing to file failed!", e);
			return null;
		}
	}
	
	/**
	 * The path must not be null, because the matcher is built on it directly.
	 */
	public static String normalizeSlashes(String path) {
		String separator = File.separator;
		// In a replaceAll replacement a backslash escapes the next character, so two are needed to
		// insert one backslash.
		String replacement = separator.equals("\\") ? "\\\\" : separator;
		
		return  RegexPatterns.ONE_OR_MORE_BACKWARD_OR_FORWARD_SLASHES.matcher(path).replaceAll(replacement);
	}
	
}

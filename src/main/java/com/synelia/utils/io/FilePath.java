/*
 * Builds a file path string from a base folder, optional subfolders, a date and a prefix and
 * suffix. Each setter stores its value and returns the same instance for chaining. build() joins
 * the base, the subfolders, a date folder, a time folder and a filename made of prefix, date, "_",
 * time and suffix, then turns runs of slashes into the platform separator.
 */
package com.synelia.utils.io;

import com.synelia.utils.collections.CollectionUtils;
import com.synelia.utils.general.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilePath {
	private final String basePath;
	
	private String[] subFolderNames;
	private Date date;
	private String prefix;
	private String suffix;	

	private FilePath(String basePath) {
		String tempDirectory = FileUtils.getTempDirectory();
		this.basePath = StringUtils.notBlank(basePath, tempDirectory);
	}
	
	public static FilePath inTempDir() {
		String tempDirectory = FileUtils.getTempDirectory();
		return in(tempDirectory);
	}

	public static FilePath in(String basePath) {
		return new FilePath(basePath);
	}
	
	public FilePath subPath(String... folderNames) {
		this.subFolderNames = CollectionUtils.copy(folderNames);
		return this;
	}
	
	public FilePath forNow() {
		return forDate( new Date() );
	}
	
	public FilePath forDate(Date date) {
		// The date must not be null, since clone is called on it.
		this.date = (Date) date.clone(); // clone date to avoid side-effects
		return this;
	}
	
	public FilePath prefix(String prefix) {
		this.prefix = StringUtils.notNull(prefix);
		return this;
	}
	
	public FilePath suffix(String suffix) {
		this.suffix = StringUtils.notNull(suffix);
		return this;
	}
	
	public String build() {
		String subPath = StringUtils.joinNotBlank(subFolderNames, File.separator);
		// Without a date both strings are null, so the path gets no date or time folders and the
		// filename has no date.
		String currentDate = formatDate(date, "yyyy-MM-dd");		
		String currentTime = formatDate(date, "HH.mm,ss");
		String dateTimeSeparator = "_";
		String filename = StringUtils.joinNotBlank( prefix, currentDate, dateTimeSeparator, currentTime, suffix );
		// With no prefix, date or suffix, only the separator would remain; it is dropped so the
		// path ends at the folders.
		if( filename.equals(dateTimeSeparator) ) filename = "";
		String[] filenameParts = { basePath, subPath, currentDate, currentTime, filename };
		String fullPath = StringUtils.joinNotBlank( filenameParts, File.separator );

		return FileUtils.normalizeSlashes(fullPath);
	}
	
	private static String formatDate(Date date, String format) {
		String formattedDate = null;

		if (date != null) {
			formattedDate = new SimpleDateFormat(format, Locale.ROOT).format(date);
		}

		return formattedDate;
	}
	
}

package com.synelia.utils.os;

/**
 * Provide some utils about the OS
 * 
 */
public final class OS {
	// *************************************************************************
	// fields
	// *************************************************************************
	
	private final static String OSNameString = System.getProperty("os.name").toLowerCase();
	
	// *************************************************************************
	// constructors
	// *************************************************************************
	
	private OS() {
	}
	
	// *************************************************************************
	// methods
	// *************************************************************************
	
	/**
	 * Returns the current OS
	 * @return OS Name
	 */
	public static String getOSName() {
		// Checks run in this order and the first match wins, so a name matching several substrings
		// reports the earliest one, Windows first.
		if (isWindows()) {
			return "Windows";
		} else if (isMac()) {
			return "Mac";
		} else if (isUnix()) {
			return "Unix or Linux";
		} else if (isSolaris()) {
			return "Solaris";
		} else {
			return "Unknown";
		}
	}
	
	/**
	 * Returns a value indicating whether the OS is Mac
	 * @return flag
	 */
	public static boolean isMac() {
		// All checks compare against os.name, lowercased once at class load.
		return OSNameString.contains("mac");
	}
	
	/**
	 * Returns a value indicating whether the OS is Solaris
	 * @return flag
	 */
	public static boolean isSolaris() {
		return OSNameString.contains("sunos");
	}
	
	/**
	 * Returns a value indicating whether the OS is UNIX
	 * @return flag
	 */
	public static boolean isUnix() {
		// Matches substrings of the lowercased os.name, e.g. "linux" contains "nux". The "aix"
		// test requires the match to start past index 0.
		return (OSNameString.contains("nix") || OSNameString.contains("nux")
				|| OSNameString.indexOf("aix") > 0);
	}
	
	/**
	 * Returns a value indicating whether the OS is Windows
	 * @return flag
	 */
	public static boolean isWindows() {
		return OSNameString.contains("win");
	}
}

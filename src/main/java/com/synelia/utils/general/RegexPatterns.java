package com.synelia.utils.general;

import java.util.regex.Pattern;

public final class RegexPatterns {

	public static final Pattern TWO_OR_MORE_WHITESPACES = Pattern.compile("\\s{2,}");
	public static final Pattern ONE_OR_MORE_WHITESPACES = Pattern.compile("\\s+");
	public static final Pattern COMMA = Pattern.compile(",");
	public static final Pattern ONE_OR_MORE_BACKWARD_OR_FORWARD_SLASHES = Pattern.compile("[\\\\/]+");
	public static final Pattern ANYTHING = Pattern.compile(".*");
	public static final Pattern NUL_CHAR = Pattern.compile("\u0000");
	public static final Pattern EMPTY_OR_BLANK = Pattern.compile("^\\s*$");

	private RegexPatterns() {
		super();
	}

}

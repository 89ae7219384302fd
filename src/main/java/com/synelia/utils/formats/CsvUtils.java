package com.synelia.utils.formats;

import java.util.Arrays;

/**
 * Joins items into one delimited string.
 */
public final class CsvUtils {

    private CsvUtils() {
    }

    public static <T> String toCsv(T[] items, String separator, String nullValue, String itemPrefix, String itemSuffix,
            boolean skipNulls, String prefix, String suffix) {
        Iterable<T> iterable = items == null ? null : Arrays.asList(items);
        return toCsv(iterable, separator, nullValue, itemPrefix, itemSuffix, skipNulls, prefix, suffix);
    }

    /**
     * Gives prefix, then each item as itemPrefix + item + itemSuffix (a null item as nullValue, or
     * left out when skipNulls), joined by separator (null joins with nothing), then suffix. Null
     * items give null.
     */
    public static <T> String toCsv(Iterable<T> items, String separator, String nullValue, String itemPrefix, String itemSuffix,
            boolean skipNulls, String prefix, String suffix) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        append(sb, prefix);
        boolean first = true;
        for (T item : items) {
            if (item == null && skipNulls) {
                continue;
            }
            if (!first) {
                append(sb, separator);
            }
            first = false;
            if (item == null) {
                append(sb, nullValue);
            } else {
                append(sb, itemPrefix);
                sb.append(item);
                append(sb, itemSuffix);
            }
        }
        append(sb, suffix);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String text) {
        if (text != null) {
            sb.append(text);
        }
    }
}

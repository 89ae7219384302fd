/*
 * Runs Query objects over arrays, enumerations and iterables, collecting into a new list the
 * transformed items that pass where. Every overload funnels into selectBase, which filters,
 * transforms and stops at the query's limit, and selectFirst reuses it with a limit of one.
 */
package com.synelia.utils.functional.query;

import com.synelia.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Linq {

    private Linq() {
    }

    public static <P, R> List<R> select(Enumeration<P> from, Query<P, R> query) {
        // The enumeration is drained into a list first, so it is fully consumed even if a limit
        // stops the query early.
        return selectBase(Collections.list(from), query);
    }

    public static <P, R> List<R> select(Iterable<P> from, Query<P, R> query) {
        return selectBase(from, query);
    }

    public static <R> List<R> select(long[] from, Query<Long, R> query) {
        // The primitive array is converted to a Long array so that the array overload and
        // Arrays.asList can be used.
        return select(CollectionUtils.toBigArray(from), query);
    }

    public static <P, R> List<R> select(P[] from, Query<P, R> query) {
        return select(Arrays.asList(from), query);
    }

    private static final Logger logger = LoggerFactory.getLogger(Linq.class);

    /**
     * Null input gives null, and a null query copies every item through an unchecked cast with no
     * limit. An exception in where counts as a rejection, and an exception in select drops that
     * item. Both are logged at warn level and iteration continues.
     */
    @SuppressWarnings("unchecked")
    private static <P, R> List<R> selectBase(Iterable<P> from, Query<P, R> query) {
        if (from == null)
            return null;
        List<R> selected = new ArrayList<R>();

        for (P item : from) {
            if (query == null) {
                selected.add((R) item);
            } else {
                boolean where;
                try {
                    where = query.where(item);
                } catch (Exception e) {
                    logger.warn("", e);
                    where = false;
                }
                if (!where)
                    continue;
                try {
                    R select = query.select(item);
                    selected.add(select);
                } catch (Exception e) {
                    logger.warn("", e);
                }
            }
            if (query == null)
                continue;
            // The limit is read after each item and compared with the number collected so far:
            // with limit 2 and items a, b and c all accepted, the loop stops after b. A limit of 0
            // still processes the first item and can return it.
            Integer limit = query.limit();
            if ((limit != null) && (selected.size() >= limit)) {
                break;
            }
        }

        return selected;
    }

    /**
     * Wraps query, which may be null to take items as they are, in a QueryBase that keeps its
     * where and select but fixes the limit at 1. Iteration therefore stops at the first selected
     * item, and rejected or failing items before it are skipped.
     */
    public static <P, R> R selectFirst(Iterable<P> from, QueryBase<P, R> query) {
        final QueryBase<P, R> limitedQuery = new QueryBase<P, R>(query) {
            @Override
            public Integer limit() {
                return 1;
            }
        };
        return CollectionUtils.get(selectBase(from, limitedQuery), 0);
    }

}

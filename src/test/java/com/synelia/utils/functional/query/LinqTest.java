package com.synelia.utils.functional.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LinqTest {

    private static Query<Integer, String> evenAsText(final Integer limit) {
        return new QueryBase<Integer, String>() {
            @Override
            public Integer limit() {
                return limit;
            }

            @Override
            public boolean where(Integer o) {
                return o % 2 == 0;
            }

            @Override
            public String select(Integer o) {
                return "#" + o;
            }
        };
    }

    @Test
    public void selectOverSources() {
        List<Integer> numbers = Arrays.asList(1, 2, 3, 4, 6);
        assertEquals(Arrays.asList("#2", "#4", "#6"), Linq.select(numbers, evenAsText(null)));
        assertEquals(Arrays.asList("#2", "#4"), Linq.select(numbers, evenAsText(2)));
        assertEquals(Arrays.asList("#2"), Linq.select(new Integer[] { 1, 2 }, evenAsText(null)));
        assertEquals(Arrays.asList("#4"), Linq.select(Collections.enumeration(Arrays.asList(3, 4)), evenAsText(null)));
        assertEquals(Arrays.asList(2L), Linq.select(new long[] { 1, 2 }, new SelectQuery<Long>() {
            @Override
            public boolean where(Long o) {
                return o > 1;
            }
        }));
        assertEquals(numbers, Linq.select(numbers, null));
        assertNull(Linq.select((Iterable<Integer>) null, evenAsText(null)));
    }

    @Test
    public void selectFirstAndFailingItemsSkipped() {
        QueryBase<Integer, String> inner = new QueryBase<Integer, String>(evenAsText(null));
        assertEquals("#4", Linq.selectFirst(Arrays.asList(3, 4, 6), inner));
        assertNull(Linq.selectFirst(Arrays.asList(1, 3), inner));

        Query<Integer, Integer> failing = new QueryBase<Integer, Integer>() {
            @Override
            public boolean where(Integer o) {
                if (o == 0) {
                    throw new IllegalArgumentException("where fails");
                }
                return true;
            }

            @Override
            public Integer select(Integer o) {
                return 12 / (o - 1);
            }
        };
        assertEquals(Arrays.asList(12, 6), Linq.select(Arrays.asList(0, 1, 2, 3), failing));
    }
}

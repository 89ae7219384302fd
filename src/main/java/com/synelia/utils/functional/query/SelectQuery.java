/*
 * Identity-select query; subclasses override where to choose which items to keep.
 */
package com.synelia.utils.functional.query;

public class SelectQuery<T> extends QueryBase<T, T> {
    @Override
    public T select(T o) throws Exception {
        return o;
    }
}

package com.synelia.utils.functional.query;

/**
 * Query that delegates limit, where and select to an optional inner query
 * given in the constructor.<br/>
 * Without an inner query every item is accepted, passed through unchanged
 * and no limit is set.
 */
public class QueryBase<TIn, TOut> implements Query<TIn, TOut> {
    private Query<TIn, TOut> innerQuery;

    public QueryBase() {
    }

    public QueryBase(Query<TIn, TOut> innerQuery) {
        this();
        this.innerQuery = innerQuery;

    }

    /**
     * Without an inner query there is no limit.
     */
    protected Integer innerOrDefaultLimit() {
        return innerQuery != null ? innerQuery.limit() : null;
    }

    protected TOut innerOrDefaultSelect(TIn o) throws Exception {
        // Unchecked cast: with no inner query, TIn values must already be TOut, or a
        // ClassCastException appears where the result is used.
        return innerQuery != null ? innerQuery.select(o) : (TOut) o;
    }

    protected boolean innerOrDefaultWhere(TIn o) throws Exception {
        // Accepts unless an inner query exists and rejects the item.
        if ((innerQuery != null) && (!innerQuery.where(o))) {
            return false;
        }
        return true;
    }

    @Override
    public Integer limit() {
        return innerOrDefaultLimit();

    }

    @Override
    public TOut select(TIn o) throws Exception {
        return innerOrDefaultSelect(o);

    }

    @Override
    public boolean where(TIn o) throws Exception {
        return innerOrDefaultWhere(o);

    }

}

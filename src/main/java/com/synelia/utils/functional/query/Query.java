package com.synelia.utils.functional.query;

/**
 * Linq to Objects way to filter and transform a collection of objects using an in-process query engine
 *
 * first defines a where (filter) and then a select (transform) function.<br/>
 * Example for how Query<TIn, TOut> is later used to make a select - going from type TIn to type TOut:<br/>
 * <code>List<TIn> input=..;<br/>
 * public List<TOut> select(Query<TIn, TOut> query){<br/>
 * List<TOut> output = new ArrayList<TOut>();<br/>
 * for(TIn i: input)<br/>
 * if(query.where(i))<br/>
 * output.add(query.select(i));<br/>
 * }</code>
 */
public interface Query<TIn, TOut> {
    /**
     * Null means no limit.
     */
    Integer limit();

    /**
     * Exceptions thrown here are logged by Linq and the item is skipped.
     */
    TOut select(TIn o) throws Exception;

    boolean where(TIn o) throws Exception;
}

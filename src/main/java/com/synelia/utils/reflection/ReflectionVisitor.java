package com.synelia.utils.reflection;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * A visitor that can visit fields of arbitrary objects.
 * 
 */
public abstract class ReflectionVisitor {
	// *************************************************************************
	// static methods
	// *************************************************************************
	
	protected static Object get(HashMap<Object, HashMap<Field, Object>> multiLevelMap, Object parentObject, Field field) {
		// Two levels: parent object, then field, then the field's value. Parent keys use equals
		// and hashCode, so equal parents share one entry.
		if (multiLevelMap == null)
			return null;
		HashMap<Field, Object> secondLevelMap = multiLevelMap.get(parentObject);
		if (secondLevelMap == null)
			return null;
		// Null means either no entry or a stored null value.
		return secondLevelMap.get(field);
	}
	
	protected static void put(HashMap<Object, HashMap<Field, Object>> multiLevelMap, Object parentObject, Field field, Object fieldValue) {
		if (multiLevelMap == null)
			return;
		
		HashMap<Field, Object> secondLevelMap = multiLevelMap.get(parentObject);
		if (secondLevelMap == null) {
			secondLevelMap = new HashMap<Field, Object>();
			// The inner map is created on first use for each parent.
			multiLevelMap.put(parentObject, secondLevelMap);
		}
		secondLevelMap.put(field, fieldValue);
	}
	
	// *************************************************************************
	// fields
	// *************************************************************************
	
	/**
	 * Fields that are visited and accessed successfully
	 */
	protected HashMap<Object, HashMap<Field, Object>> found = new HashMap<Object, HashMap<Field, Object>>();

	/**
	 * Fields that have already been met, used to avoid diving into the same
	 * field more than once.
	 */
	protected HashMap<Object, HashMap<Field, Object>> visitedFields = new HashMap<Object, HashMap<Field, Object>>();
	
	// *************************************************************************
	// methods
	// *************************************************************************
	
	public HashMap<Object, HashMap<Field, Object>> getFound() {
		return found;
	}

	public HashMap<Object, HashMap<Field, Object>> getVisitedFields() {
		return visitedFields;
	}

	// *************************************************************************
	// visitor methods
	// *************************************************************************

	/**
	 * Called on each field of the visted object when an exception occurred.
	 * <p>
	 * The default implementation print the stack trace of the exception.
	 * </p>
	 * 
	 * @param parentObject
	 *            the containing object
	 * @param field
	 *            the current field of the visited object
	 * @param fieldValue
	 *            the value of the field
	 * @param ex
	 *            the exception
	 */
	public void OnException(Object parentObject, Field field, Object fieldValue, Exception ex) {
		// Prints to standard error; the visit then continues with the next field.
		ex.printStackTrace();
	}
	
	public void OnSuccess(Object parentObject, Field field, Object fieldValue) {
		// Records every field read, whether or not it is later dived into.
		put(found, parentObject, field, fieldValue);
	}
	
	/**
	 * Called on each field of the visited object before trying to dive into the field (i.e. accessing internal fields of the field itself)
	 * 
	 * @param parentObject
	 *            the containing object
	 * @param field
	 *            the current field of the visited object
	 * @param fieldValue
	 *            the value of the current field
	 * @return returns true if the visitor want to fully visit the field,
	 *         otherwise returns false.
	 */
	public boolean ShouldDiveInto(Object parentObject, Field field, Object fieldValue) {
		// Each parent-and-field pair is dived into only once, which stops reference cycles from
		// recursing forever. A field whose value is null reads as unmet every time.
		boolean firstMeet = get(visitedFields, parentObject, field) == null;
		if (firstMeet)
			put(visitedFields, parentObject, field, fieldValue);
		return firstMeet;
	}
}

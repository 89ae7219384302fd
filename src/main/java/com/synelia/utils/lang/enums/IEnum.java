package com.synelia.utils.lang.enums;

/**
 * The IEnum is interface for a class of enumeration with a certain value
 */
public interface IEnum {	
	/**
	 * Return an integer as Enum value
	 * @return integer value
	 */
	public int value();
}

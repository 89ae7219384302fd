package com.synelia.utils.lang.enums;

import com.synelia.utils.general.StringUtils;

/**
 * The EnumUtils is a utility class for safely handling enumerations
 */
public final class EnumUtils {

	private EnumUtils() {
	}

	/**
	 * Get a value of an enumeration based on 
	 * the value returned by {@link IEnum#value()}
	 * @param intValue 
	 * The value of an element in an enumeration class
	 * @param enumType 
	 * The enumeration class
	 * @param defaultValue
	 * Default value of the enumeration 
	 * if no element has the value of the intValue parameter
	 * @return value of enumerations in the extended IEnum interface
	 */	
	public static <E extends IEnum> E parse(Integer intValue, Class<E> enumType, E defaultValue) {
		// A null value or class gives the default instead of throwing.
		if (intValue == null || enumType == null) return defaultValue;
		IEnum[] values = enumType.getEnumConstants();
		// getEnumConstants returns null when enumType is not an enum, e.g. a plain class
		// implementing IEnum.
		if (values == null) return defaultValue;
		for (IEnum enumValue : values)
			if (enumValue.value() == intValue)
				return (E) enumValue;
		return defaultValue;
	}

	/**
	 * Get a value of an enumeration based on 
	 * the value returned by {@link IEnum#value()}
	 * @param intValueStr 
	 * String of the value of an element in an enumeration class
	 * @param enumType 
	 * The enumeration class
	 * @param defaultValue
	 * Default value of the enumeration 
	 * if no element has the value of the intValueStr parameter
	 * @return value of enumerations in the extended IEnum interface
	 */
	public static <E extends IEnum> E parse(String intValueStr, Class<E> enumType, E defaultValue) {

		Integer valueInt = StringUtils.toIntegerSafe(intValueStr);

		// If the text did not give an Integer, the null check above returns defaultValue.
		return EnumUtils.parse(valueInt, enumType, defaultValue);
	}
}

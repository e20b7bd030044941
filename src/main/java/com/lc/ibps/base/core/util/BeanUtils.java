/*
 * Emptiness checks delegated to Hutool's ObjectUtil, which counts null and empty text,
 * collections, maps and arrays as empty.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

public class BeanUtils {

	public static boolean isEmpty(Object o) {
		return ObjectUtil.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return ObjectUtil.isNotEmpty(o);
	}
}

package com.lc.ibps.base.core.util;

import java.util.Map;

import org.slf4j.MDC;

public class LogUtil {

	/**
	 * A copy of the thread's logging context, null when it is empty.
	 */
	public static Map<String, String> getMDC() {
		Map<String, String> context = MDC.getCopyOfContextMap();
		return BeanUtils.isEmpty(context) ? null : context;
	}
}

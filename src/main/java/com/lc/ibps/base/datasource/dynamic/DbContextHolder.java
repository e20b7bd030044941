/*
 * Per-thread data source alias that DynamicDataSource reads; after clearDataSource the alias is
 * null and queries go to the default source.
 */
package com.lc.ibps.base.datasource.dynamic;

public class DbContextHolder {
	private static final ThreadLocal<String> DATA_SOURCE = new ThreadLocal<>();

	public static void setDataSource(String dsAlias, String dbType) {
		DATA_SOURCE.set(dsAlias);
	}

	public static String getDataSource() {
		return DATA_SOURCE.get();
	}

	public static void clearDataSource() {
		DATA_SOURCE.remove();
	}
}

/*
 * Derives the database type of the thread's current data source from the JDBC url configured for
 * its alias.
 */
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;

public class DbUtil {

	/**
	 * Read from the JDBC url: "jdbc:h2:..." gives "h2".
	 */
	public static String getCurDBtype() {
		String alias = DbContextHolder.getDataSource();
		// A null alias reads the url of the default entry, the same source DynamicDataSource uses
		// for such threads.
		String url = AppUtil.getProperty(DynamicDataSource.PREFIX + "." + (alias == null ? DynamicDataSource.DEFAULT_ALIAS : alias), null);
		return url.split(":")[1];
	}
}

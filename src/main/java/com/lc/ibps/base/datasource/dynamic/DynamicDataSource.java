/*
 * Builds one JDBC data source for each url configured under platform.datasource, keyed by the
 * alias in the property name, and runs schema.sql on each while the bean is constructed. The entry
 * named default serves threads with no alias. Spring calls afterPropertiesSet on this bean, which
 * resolves the target map before the first connection is requested.
 */
package com.lc.ibps.base.datasource.dynamic;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.stereotype.Component;

/**
 * Routes to the data source whose alias DbContextHolder holds.
 */
@Component
public class DynamicDataSource extends AbstractRoutingDataSource {
	public static final String PREFIX = "platform.datasource";
	public static final String DEFAULT_ALIAS = "default";

	public DynamicDataSource(Environment environment) {
		// Binds each platform.datasource.<alias>=<url> property into the map, so
		// platform.datasource.tenant1 yields alias tenant1; get() throws when no such property
		// exists.
		Map<String, String> urls = Binder.get(environment).bind(PREFIX, Bindable.mapOf(String.class, String.class)).get();
		ResourceDatabasePopulator schema = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"));
		Map<Object, Object> dataSources = new HashMap<>();
		urls.forEach((alias, url) -> {
			DataSource dataSource = new DriverManagerDataSource(url);
			// The same script runs on every source, so each one starts with the same tables.
			schema.execute(dataSource);
			dataSources.put(alias, dataSource);
		});
		setTargetDataSources(dataSources);
		// Threads with no alias, or an alias not in the map, fall back to this source; it is null
		// when no entry is named default.
		setDefaultTargetDataSource(dataSources.get(DEFAULT_ALIAS));
	}

	@Override
	protected Object determineCurrentLookupKey() {
		// Read on each connection request, so changing the alias between statements changes the
		// database they run on.
		return DbContextHolder.getDataSource();
	}
}

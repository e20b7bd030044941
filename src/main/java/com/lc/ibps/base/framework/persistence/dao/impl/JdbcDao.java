/*
 * Runs a table's reads and writes through Spring's named-parameter JDBC template and maps each row
 * onto the Po class. Subclasses pass the class, the table name and a map from statement keys to
 * SQL, which findByKey looks up. Spring injects the template into the field, so only instances
 * Spring creates as beans can run queries.
 */
package com.lc.ibps.base.framework.persistence.dao.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Serves a Po from its table, on the data source in use; columns are its properties in snake_case.
 */
public class JdbcDao<PK, P> implements IQueryDao<PK, P> {
	@Resource
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	private final Class<P> poClass;
	private final String table;
	private final Map<String, String> statements;

	public JdbcDao(Class<P> poClass, String table, Map<String, String> statements) {
		this.poClass = poClass;
		this.table = table;
		this.statements = statements;
	}

	@Override
	public P get(PK id) {
		// Only the first row is returned, and no row gives null rather than an exception.
		List<P> list = query("select * from " + table + " where id = :id", Collections.singletonMap("id", id));
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<P> findByKey(String sqlKey, Map<String, Object> params) {
		// sqlKey must be one of the keys the subclass passed to the constructor.
		return query(statements.get(sqlKey), params);
	}

	public List<P> findAll() {
		return query("select * from " + table, Collections.emptyMap());
	}

	public void createBatch(List<P> pos) {
		// An empty list returns early, so no insert is prepared for zero rows.
		if (!pos.isEmpty()) {
			// SimpleJdbcInsert reads the table's columns from database metadata and fills each one
			// from the Po property with the matching name, underscores included, so Po fields that
			// are not columns are left out.
			new SimpleJdbcInsert(namedParameterJdbcTemplate.getJdbcTemplate()).withTableName(table).executeBatch(SqlParameterSourceUtils.createBatch(pos));
		}
	}

	public void removeByIds(List<PK> ids) {
		if (!ids.isEmpty()) {
			// Spring expands the :ids list into one placeholder per element, so three ids become
			// in (?, ?, ?); the empty check above avoids an empty in ().
			namedParameterJdbcTemplate.update("delete from " + table + " where id in (:ids)", Collections.singletonMap("ids", ids));
		}
	}

	private List<P> query(String sql, Map<String, ?> params) {
		// Columns with no matching property are skipped, and properties with no column stay null.
		return namedParameterJdbcTemplate.query(sql, params, new BeanPropertyRowMapper<>(poClass));
	}
}

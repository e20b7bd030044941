/*
 * Read operations a repository needs: one row by key, or a list from a named statement with named
 * parameters.
 */
package com.lc.ibps.base.framework.persistence.dao;

import java.util.List;
import java.util.Map;

public interface IQueryDao<PK, P> {

	public P get(PK id);

	public List<P> findByKey(String sqlKey, Map<String, Object> params);
}

/*
 * Base for repositories that load Pos through a subclass's IQueryDao and pass each loaded Po to
 * getInternal, a hook that subclasses override to fill extra fields; the default does nothing.
 * ParamBuilder collects named query parameters in a chain, as in b().a("id", x).p().
 */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRepository<PK, P, D> implements IRepository<PK, P, D> {

	protected abstract Class<P> getPoClass();

	protected abstract IQueryDao<PK, P> getQueryDao();

	public abstract String getInternalCacheName();

	@Override
	public P get(PK id) {
		P po = getQueryDao().get(id);
		// getInternal receives null when no row matches, so overrides must handle a null Po.
		getInternal(po);
		return po;
	}

	public void getInternal(P po) {
	}

	protected List<P> findByKey(String sqlKey, String idsSqlKey, Map<String, Object> params) {
		List<P> list = getQueryDao().findByKey(sqlKey, params);
		list.forEach(this::getInternal);
		return list;
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	protected static class ParamBuilder {
		/**
		 * Each builder has its own map, and p hands back that same map, so calls to a after p
		 * still change it.
		 */
		private final Map<String, Object> params = new HashMap<>();

		public ParamBuilder a(String name, Object value) {
			params.put(name, value);
			return this;
		}

		public Map<String, Object> p() {
			return params;
		}
	}
}

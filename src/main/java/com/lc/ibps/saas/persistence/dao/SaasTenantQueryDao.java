/*
 * Tenant queries over saas_tenant, each ordered by id, with the approval filter value supplied
 * here so callers need not pass it.
 */
package com.lc.ibps.saas.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.impl.JdbcDao;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantQueryDao extends JdbcDao<String, SaasTenantPo> {

	public SaasTenantQueryDao() {
		// findAllPassedNew keeps approved tenants that have at least one schema row for
		// :oauthProviderId, whatever that row's status; findChildrens returns direct children
		// only.
		super(SaasTenantPo.class, "saas_tenant", Map.of(
				"findAllPassed", "select * from saas_tenant where approve_status = :passed order by id",
				"findAllPassedNew", "select * from saas_tenant t where approve_status = :passed and exists "
						+ "(select 1 from saas_tenant_schema s where s.tenant_id = t.id and s.provider_id = :oauthProviderId) order by id",
				"findChildrens", "select * from saas_tenant where parent_id = :parentId order by id"));
	}

	@Override
	public List<SaasTenantPo> findByKey(String sqlKey, Map<String, Object> params) {
		// Copies into a new map so the caller's map, which may be immutable like Map.of, stays
		// unchanged; null params become an empty map.
		Map<String, Object> all = params == null ? new HashMap<>() : new HashMap<>(params);
		// Every statement receives :passed, including findChildrens, which has no such
		// placeholder; the template ignores unused entries.
		all.put("passed", TenantApproveStatus.PASSED.getValue());
		return super.findByKey(sqlKey, all);
	}
}

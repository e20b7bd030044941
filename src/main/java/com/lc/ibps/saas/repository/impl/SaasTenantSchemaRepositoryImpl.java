/*
 * Serves schema rows from saas_tenant_schema through JdbcDao, with one named statement that
 * selects rows by tenant id.
 */
package com.lc.ibps.saas.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.impl.JdbcDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantSchemaRepositoryImpl extends JdbcDao<String, SaasTenantSchemaPo> implements SaasTenantSchemaRepository {

	public SaasTenantSchemaRepositoryImpl() {
		super(SaasTenantSchemaPo.class, "saas_tenant_schema",
				Map.of("findByTenantId", "select * from saas_tenant_schema where tenant_id = :tenantId"));
	}

	@Override
	public List<SaasTenantSchemaPo> findByTenantId(String tenantId) {
		// Map.of rejects a null tenantId with NullPointerException before any query runs; the
		// statement sets no row order.
		return findByKey("findByTenantId", Map.of("tenantId", tenantId));
	}
}

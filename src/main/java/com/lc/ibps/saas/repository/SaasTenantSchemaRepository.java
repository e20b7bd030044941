/*
 * The result covers every provider and status, unfiltered.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;

import java.util.List;

public interface SaasTenantSchemaRepository {

	/**
	 * 查询租户的所有空间
	 */
	public List<SaasTenantSchemaPo> findByTenantId(String tenantId);
}

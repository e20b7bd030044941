/*
 * Defines the tenant repository contract: generic String-keyed storage plus lookups of approved
 * tenants, optionally per authentication provider, a recursive descendant load, status checks and
 * a single-tenant read.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.List;

public interface SaasTenantRepository extends IRepository<String, SaasTenantPo, SaasTenant>{
	
	/**
	 * 查询出已审批通过的租户集合
	 */
	public List<SaasTenantPo> findAllPassed();
	
	/**
	 * 按认证服务id查询出已经审批通过的租户
	 * @param oauthProviderId
	 * @return
	 */
	public List<SaasTenantPo> findAllPassedNew(String oauthProviderId);
	
	/**
	 * 递归加载子租户
	 */
	public List<SaasTenantPo> findChildrens(String id, String created);
	
	/**
	 * 判断租户是否已经启用且审批通过
	 */
	public boolean isEnabled(String tenantId);
	
	/**
	 * 判断租户是否已经创建
	 */
	public boolean isCreated(String tenantId, String providerId);
	
	public SaasTenantPo getById(String id);
}

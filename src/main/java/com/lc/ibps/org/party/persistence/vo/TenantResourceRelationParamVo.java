/*
 * The resolved form of a resource hand-over: the resource and app resource Pos to give, and the
 * ids of the tenants that receive them. In the example,
 * TenantResourceService.transfeResourceRelation builds it from a TenantResourceRelationVo and
 * saveResourceRelation consumes it.
 */
package com.lc.ibps.org.party.persistence.vo;

import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

import java.util.List;

public class TenantResourceRelationParamVo {
	private List<ResourcesPo> resources;
	private List<AppresPo> appResources;
	private List<String> targetTenantIds;

	public List<ResourcesPo> getResources() {
		return resources;
	}

	public void setResources(List<ResourcesPo> resources) {
		this.resources = resources;
	}

	public List<AppresPo> getAppResources() {
		return appResources;
	}

	public void setAppResources(List<AppresPo> appResources) {
		this.appResources = appResources;
	}

	public List<String> getTargetTenantIds() {
		return targetTenantIds;
	}

	public void setTargetTenantIds(List<String> targetTenantIds) {
		this.targetTenantIds = targetTenantIds;
	}
}

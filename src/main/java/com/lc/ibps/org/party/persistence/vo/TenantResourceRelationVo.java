/*
 * The request form of a resource hand-over, holding only ids: target tenants, resources and app
 * resources. The service validates it first, then resolves the ids into a
 * TenantResourceRelationParamVo.
 */
package com.lc.ibps.org.party.persistence.vo;

import java.util.List;

public class TenantResourceRelationVo {
	private List<String> targetTenantIds;
	private List<String> resourceIds;
	private List<String> appResourceIds;

	public List<String> getTargetTenantIds() {
		return targetTenantIds;
	}

	public void setTargetTenantIds(List<String> targetTenantIds) {
		this.targetTenantIds = targetTenantIds;
	}

	public List<String> getResourceIds() {
		return resourceIds;
	}

	public void setResourceIds(List<String> resourceIds) {
		this.resourceIds = resourceIds;
	}

	public List<String> getAppResourceIds() {
		return appResourceIds;
	}

	public void setAppResourceIds(List<String> appResourceIds) {
		this.appResourceIds = appResourceIds;
	}
}

/*
 * One saas_tenant_schema row: which data source alias holds a tenant's data for one provider, the
 * schema's status text and when the row was created. A tenant may have several rows per provider,
 * and SaasTenantPo treats the newest as current.
 */
package com.lc.ibps.saas.persistence.entity;

import java.util.Date;

public class SaasTenantSchemaPo {
	private String id;
	private String tenantId;
	private String providerId;
	private String dsAlias;
	/**
	 * Free text such as "created" or "deleted"; the seed data also uses the upper-case "CREATED".
	 */
	private String schemaStatus;
	/**
	 * Orders a tenant's rows for one provider; getNewSchemaByProviderId compares on it.
	 */
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getSchemaStatus() {
		return schemaStatus;
	}

	public void setSchemaStatus(String schemaStatus) {
		this.schemaStatus = schemaStatus;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

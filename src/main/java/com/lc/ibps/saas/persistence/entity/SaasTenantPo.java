/*
 * One tenant: its saas_tenant columns, plus parentName and its schema rows, which the repository
 * fills. getNewSchemaByProviderId picks, from the schema rows of one provider, the one created
 * last, and TenantUtil reads the data source alias from that row.
 */
package com.lc.ibps.saas.persistence.entity;

import java.util.Comparator;
import java.util.List;

/**
 * parentName and saasTenantSchemaPos are not columns: the repository fills them.
 */
public class SaasTenantPo {
	private String id;
	private String name;
	private String parentId;
	private String status;
	private String approveStatus;
	private String parentName;
	private List<SaasTenantSchemaPo> saasTenantSchemaPos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(String approveStatus) {
		this.approveStatus = approveStatus;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public List<SaasTenantSchemaPo> getSaasTenantSchemaPos() {
		return saasTenantSchemaPos;
	}

	public void setSaasTenantSchemaPos(List<SaasTenantSchemaPo> saasTenantSchemaPos) {
		this.saasTenantSchemaPos = saasTenantSchemaPos;
	}

	public SaasTenantSchemaPo getNewSchemaByProviderId(String providerId) {
		// Schemas that were never filled give null, the same as no match.
		if (saasTenantSchemaPos == null) {
			return null;
		}
		// Rows for provider p created on day 1 as created and on day 2 as deleted give the day-2
		// row; on equal times the earlier row in the list wins. Every row needs a providerId, and
		// with two or more matches each needs a createTime, or NullPointerException is thrown.
		return saasTenantSchemaPos.stream().filter(schema -> schema.getProviderId().equals(providerId))
				.max(Comparator.comparing(SaasTenantSchemaPo::getCreateTime)).orElse(null);
	}
}

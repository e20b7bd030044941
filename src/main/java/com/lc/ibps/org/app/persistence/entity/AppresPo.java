/*
 * One row of app_res; JdbcDao maps parentId to and from the parent_id column, and the seed data
 * gives root-level rows the parent "0".
 */
package com.lc.ibps.org.app.persistence.entity;

public class AppresPo {
	private String id;
	private String parentId;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

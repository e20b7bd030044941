/*
 * Tenant status text values; ENABLED holds "enabled".
 */
package com.lc.ibps.base.saas.constants;

public enum TenantStatus {
	ENABLED("enabled");

	private final String value;

	TenantStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

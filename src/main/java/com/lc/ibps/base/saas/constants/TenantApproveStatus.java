/*
 * Approval status values as stored in approve_status; PASSED holds the text "passed".
 */
package com.lc.ibps.base.saas.constants;

public enum TenantApproveStatus {
	PASSED("passed");

	private final String value;

	TenantApproveStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

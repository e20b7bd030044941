/*
 * Domain wrapper around one SaasTenantPo; prototype scope makes Spring create a new wrapper on
 * each lookup, so every lookup gets its own instance.
 */
package com.lc.ibps.saas.domain;

import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class SaasTenant {
	private SaasTenantPo data;

	public SaasTenantPo getData() {
		return data;
	}

	public void setData(SaasTenantPo data) {
		this.data = data;
	}
}

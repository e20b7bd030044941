/*
 * Fetches a tenant by id from the SaasTenantRepository bean, looked up through AppUtil on each
 * call, so the Spring context must be running.
 */
package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;

public class TenantQueryUtil {

	public static SaasTenantPo get(String tenantId) {
		return AppUtil.getBean(SaasTenantRepository.class).getById(tenantId);
	}
}

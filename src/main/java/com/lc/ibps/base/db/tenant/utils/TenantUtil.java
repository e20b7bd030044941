/*
 * Reads tenant settings from the Spring environment and resolves a tenant's data source alias for
 * one provider.
 */
package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;

public class TenantUtil {

	public static String getProviderId() {
		return AppUtil.getProperty("platform.provider-id", null);
	}

	public static boolean isTenantDatasourceSingle() {
		// Any value other than a case-insensitive "true", including an absent property, gives
		// false.
		return Boolean.parseBoolean(AppUtil.getProperty("platform.tenant.datasource-single", "false"));
	}

	public static class TenantSchemaUtil {

		/**
		 * Read from the tenant forced in TenantContext.
		 */
		public static String getRealDsAlias(String tenantId, String providerId) {
			// Callers must force the tenant in TenantContext first; with none forced, or no schema
			// for the provider, the result is null.
			SaasTenantPo tenant = TenantContext.getForceTenantObject();
			// Only the newest schema for the provider counts: a tenant with an older created
			// schema and a newer deleted one resolves to the deleted schema's alias.
			SaasTenantSchemaPo schema = BeanUtils.isEmpty(tenant) ? null : tenant.getNewSchemaByProviderId(providerId);
			return BeanUtils.isEmpty(schema) ? null : schema.getDsAlias();
		}
	}
}

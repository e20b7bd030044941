package com.lc.ibps.base.saas.context;

import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.List;

/**
 * The thread's signed-in user. setLoginUser stands in for the sign-in layer, not part of this project.
 */
public class TenantContext {
	public static final String PORTAL_USER = "portalUser";
	public static final String TENANT_ADMIN = "tenantAdmin";

	private static final ThreadLocal<String> USER_TYPE = new ThreadLocal<>();
	private static final ThreadLocal<List<SaasTenantPo>> TENANTS = new ThreadLocal<>();
	private static final ThreadLocal<SaasTenantPo> FORCE_TENANT = new ThreadLocal<>();

	/**
	 * @param tenants the built-in tenant "-999", then the tenant signed in to
	 */
	public static void setLoginUser(String userType, List<SaasTenantPo> tenants) {
		USER_TYPE.set(userType);
		TENANTS.set(tenants);
	}

	public static boolean isPortalUser() {
		return PORTAL_USER.equals(USER_TYPE.get());
	}

	public static boolean isTenantAdmin() {
		return TENANT_ADMIN.equals(USER_TYPE.get());
	}

	public static List<SaasTenantPo> getTenants() {
		return TENANTS.get();
	}

	public static void forceTenantObject(SaasTenantPo tenant) {
		FORCE_TENANT.set(tenant);
	}

	public static SaasTenantPo getForceTenantObject() {
		return FORCE_TENANT.get();
	}

	public static void clearForceTenantObject() {
		FORCE_TENANT.remove();
	}
}

/*
 * Starts the application, seeds the default data source with tenants t1 and t2, their schema rows
 * and the platform's resources, then runs the service's validate, transfer and save steps in that
 * order. Afterwards it prints the resource tables of each tenant data source.
 */
package com.lc.ibps.example;

import com.lc.ibps.Application;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationVo;
import com.lc.ibps.saas.service.impl.TenantResourceService;

import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Hands the platform's menu and app resources to two tenants, signed in as a portal user.
 */
public class TenantResourceExample {

	public static void main(String[] args) {
		// Try-with-resources closes the context at the end, which runs DisruptorEngine's shutdown.
		try (ConfigurableApplicationContext context = SpringApplication.run(Application.class, args)) {
			// What the platform's sign-up would have done: two tenants, each with its data on a tenant data source
			JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
			// Values follow the table's column order: id, name, parent id, status, approval
			// status.
			jdbc.update("insert into saas_tenant values ('t1', 'One', null, 'enabled', 'passed'), ('t2', 'Two', null, 'enabled', 'passed')");
			// Adds one schema row per tenant for each of the two provider ids; each row names the
			// tenant's alias, tenant1 for t1 and tenant2 for t2.
			for (String providerId : List.of(TenantUtil.getProviderId(), AppUtil.getProperty("app.oauth2server.id", null))) {
				// concat appends 1 or 2 to the provider id, so the four rows get distinct ids.
				jdbc.update("insert into saas_tenant_schema (id, tenant_id, provider_id, ds_alias, schema_status) values "
						+ "(concat(?, 1), 't1', ?, 'tenant1', 'created'), (concat(?, 2), 't2', ?, 'tenant2', 'created')", providerId, providerId, providerId, providerId);
			}
			jdbc.update("insert into auth_resources values ('0', null, 'Menu'), ('r1', '0', 'Orders'), ('r2', '0', 'Reports')");
			jdbc.update("insert into app_res values ('a1', '0', 'Mobile')");

			// Signs the main thread in as a portal user and leaves the tenant list null.
			TenantContext.setLoginUser(TenantContext.PORTAL_USER, null);
			TenantResourceRelationVo vo = new TenantResourceRelationVo();
			vo.setTargetTenantIds(List.of("t1", "t2"));
			vo.setResourceIds(List.of("0", "r1", "r2"));
			vo.setAppResourceIds(List.of("a1"));
			TenantResourceService service = context.getBean(TenantResourceService.class);
			service.validateResourceRelation(vo);
			// transfeResourceRelation turns the ids into the Pos and target tenant ids that
			// saveResourceRelation writes.
			service.saveResourceRelation(service.transfeResourceRelation(vo));

			for (String dsAlias : List.of("tenant1", "tenant2")) {
				// Routes the shared JdbcTemplate to each tenant's source in turn.
				DbContextHolder.setDataSource(dsAlias, "h2");
				System.out.println(dsAlias + ": " + jdbc.queryForList("select * from auth_resources") + jdbc.queryForList("select * from app_res"));
			}
		}
	}
}

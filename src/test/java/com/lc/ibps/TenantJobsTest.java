/*
 * Seeds a small tenant tree, schema rows for two providers and resources before each test, then
 * checks the tenant repository, the resource hand-over service and the event engine against those
 * rows. Tests switch the shared JdbcTemplate between data sources with DbContextHolder on the test
 * thread and clear the alias afterwards, so unqualified queries hit the default source. In the
 * seed data, a1 is pending approval and x is disabled.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationParamVo;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationVo;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.service.impl.TenantResourceService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The jobs, on the application's own context, with every data source emptied before each test.
 */
@SpringBootTest
class TenantJobsTest {
	@Autowired
	private JdbcTemplate jdbc;
	@Resource
	private SaasTenantRepository repository;
	@Resource
	private TenantResourceService service;
	@Resource
	private ConfigurableEnvironment environment;

	@BeforeEach
	void clear() {
		// Drops any user a previous test signed in on this thread, so each test starts with no
		// user type or tenants.
		TenantContext.setLoginUser(null, null);
		// All four tables are emptied on each of the three sources.
		for (String dsAlias : List.of("default", "tenant1", "tenant2")) {
			DbContextHolder.setDataSource(dsAlias, "h2");
			List.of("saas_tenant", "saas_tenant_schema", "auth_resources", "app_res").forEach(table -> jdbc.update("delete from " + table));
		}
		// The seed rows below go to the default source.
		DbContextHolder.clearDataSource();
		// r: a (a1), b (b1); x's parent does not exist
		tenant("r", null, "enabled", "passed");
		tenant("a", "r", "enabled", "passed");
		tenant("a1", "a", "enabled", "pending");
		tenant("b", "r", "enabled", "passed");
		tenant("b1", "b", "enabled", "passed");
		tenant("x", "gone", "disabled", "passed");
		// p is the provider id TenantUtil reads; oauth is the app.oauth2server.id property.
		String p = TenantUtil.getProviderId(), oauth = AppUtil.getProperty("app.oauth2server.id", null);
		for (String id : List.of("a", "b", "b1")) {
			// The OAuth schema rows carry no alias and date from day 1.
			schema(id, oauth, null, "created", 1);
		}
		// b's OAuth schema is superseded on day 2 by a deleted row.
		schema("b", oauth, null, "deleted", 2);
		// a's only schema for p is the upper-case CREATED, yet isCreated(a, p) below expects true.
		schema("a", p, "tenant1", "CREATED", 1);
		schema("b", p, "tenant1", "created", 1);
		// b's newest schema for p is deleted, so validation names Tb and findChildrens with
		// "created" drops b.
		schema("b", p, "tenant1", "deleted", 2);
		// b1 is the only tenant mapped to tenant2.
		schema("b1", p, "tenant2", "created", 1);
		jdbc.update("insert into auth_resources values ('0', null, 'Menu'), ('r1', '0', 'Orders'), ('r2', '0', 'Reports')");
		jdbc.update("insert into app_res values ('a1', '0', 'Mobile')");
		// tenant1 already holds its own r1 and an r3; the save is expected to keep r1's name and
		// remove r3.
		DbContextHolder.setDataSource("tenant1", "h2");
		jdbc.update("insert into auth_resources values ('r1', '0', 'Own orders'), ('r3', '0', 'Old')");
		DbContextHolder.clearDataSource();
	}

	private void tenant(String id, String parentId, String status, String approveStatus) {
		// Columns in table order: id, name, parent id, status, approval status; each name is "T"
		// plus the id, such as Ta.
		jdbc.update("insert into saas_tenant values (?, ?, ?, ?, ?)", id, "T" + id, parentId, status, approveStatus);
	}

	private void schema(String tenantId, String providerId, String dsAlias, String schemaStatus, int day) {
		// day sets the day of the month and must be 1 to 9 to form a valid date, so day 2 is newer
		// than day 1; ids join tenant, provider and day so they stay distinct.
		jdbc.update("insert into saas_tenant_schema values (?, ?, ?, ?, ?, ?)", tenantId + providerId + day, tenantId, providerId, dsAlias,
				schemaStatus, "2026-01-0" + day);
	}

	private List<String> names(String dsAlias, String table) {
		// Routes one query to dsAlias, then clears the alias so later calls use the default
		// source.
		DbContextHolder.setDataSource(dsAlias, "h2");
		List<String> names = jdbc.queryForList("select name from " + table + " order by id", String.class);
		DbContextHolder.clearDataSource();
		return names;
	}

	@Test
	void getFillsParentNameAndSchemas() {
		// a1's parent a is named Ta.
		assertEquals("Ta", repository.get("a1").getParentName());
		// a has one schema row for each of the two providers.
		assertEquals(2, repository.get("a").getSaasTenantSchemaPos().size());
		// x's parent has no row, so no name is filled; an unknown id gives null.
		assertNull(repository.get("x").getParentName());
		assertNull(repository.get("none"));
	}

	@Test
	void getByIdBuildsTheBuiltInTenant() {
		// -999 has no row in saas_tenant, yet getById returns it as enabled and passed.
		SaasTenantPo builtIn = repository.getById("-999");
		assertEquals(List.of("-999", "enabled", "passed"), List.of(builtIn.getId(), builtIn.getStatus(), builtIn.getApproveStatus()));
		assertEquals("Tr", repository.getById("a").getParentName());
	}

	@Test
	void findsApprovedTenants() {
		// Approved tenants in id order: a1 is left out as pending, while x stays in although
		// disabled.
		assertEquals(List.of("a", "b", "b1", "r", "x"), ids(repository.findAllPassed()));
		// r has no schema rows, and a1 is pending, so only a, b and b1 remain.
		assertEquals(List.of("a", "b", "b1"), ids(repository.findAllPassedNew(TenantUtil.getProviderId())));
	}

	@Test
	void findChildrensWalksDepthFirstAndKeepsCreated() {
		// Depth-first: each child is followed by its own descendants before the next sibling, so
		// a1 comes before b.
		assertEquals(List.of("a", "a1", "b", "b1"), ids(repository.findChildrens("r", null)));
		// a1 has no schema and b's newest is deleted; b1 is still found under b
		assertEquals(List.of("a", "b1"), ids(repository.findChildrens("r", "created")));
	}

	@Test
	void isEnabledAndIsCreated() {
		String p = TenantUtil.getProviderId();
		assertTrue(repository.isEnabled("a") && repository.isCreated("a", p));
		// a1 is enabled but pending approval, and x is approved but disabled; neither counts as
		// enabled.
		assertFalse(repository.isEnabled("a1") || repository.isEnabled("x"));
		// a has no schema for provider "other", and b's newest schema for p is deleted.
		assertFalse(repository.isCreated("a", "other") || repository.isCreated("b", p));
		// Unknown ids throw instead of returning false.
		assertThrows(IllegalArgumentException.class, () -> repository.isEnabled("none"));
		assertThrows(IllegalArgumentException.class, () -> repository.isCreated("none", p));
	}

	@Test
	void newInstanceHoldsThePo() {
		SaasTenantPo po = new SaasTenantPo();
		SaasTenant saasTenant = repository.newInstance(po);
		// newInstance wraps the given Po itself, and each call returns a new wrapper.
		assertSame(po, saasTenant.getData());
		assertNotSame(saasTenant, repository.newInstance(po));
	}

	private List<String> ids(List<SaasTenantPo> pos) {
		return pos.stream().map(SaasTenantPo::getId).toList();
	}

	@Test
	void validateResourceRelation() {
		// An unknown target id fails first, with the not-found message.
		assertEquals("未找到对应租户", assertThrows(BaseException.class, () -> service.validateResourceRelation(vo("a", "none"))).getMessage());
		// All targets without a current created schema are reported together by name, Tb and Tr.
		assertEquals("租户【Tb,Tr】的空间未生成或已删除！",
				assertThrows(BaseException.class, () -> service.validateResourceRelation(vo("a", "b", "r"))).getMessage());
		// a and b1 both have a current schema, so no exception is thrown.
		service.validateResourceRelation(vo("a", "b1"));
	}

	@Test
	void transfeResourceRelationReadsForWhoIsSignedIn() {
		TenantResourceRelationParamVo portal = portal();
		// For a portal user, Reports is at index 1 and only one app resource comes back for the
		// ids "0" and "a1".
		assertEquals("Reports", portal.getResources().get(1).getName());
		assertEquals(1, portal.getAppResources().size());

		// A tenant admin of a, with the built-in tenant first in the list.
		TenantContext.setLoginUser(TenantContext.TENANT_ADMIN, List.of(TenantQueryUtil.get("-999"), TenantQueryUtil.get("a")));
		// Adding a to the targets makes the call throw, while b1 alone succeeds below.
		assertThrows(BaseException.class, () -> service.transfeResourceRelation(vo("b1", "a")));
		// Returns r1 as Own orders, the name seeded in tenant1, the source a's schema points to.
		assertEquals("Own orders", service.transfeResourceRelation(vo("b1")).getResources().get(0).getName());
		// The alias and the forced tenant used for that read are both reset afterwards.
		assertNull(DbContextHolder.getDataSource());
		assertNull(TenantContext.getForceTenantObject());

		TenantContext.setLoginUser(null, null);
		// With no user type, neither resources nor app resources are returned.
		TenantResourceRelationParamVo other = service.transfeResourceRelation(vo("b1"));
		assertTrue(other.getResources().isEmpty() && other.getAppResources().isEmpty());
	}

	@Test
	void saveResourceRelationAddsMissingAndRemovesOthers() {
		service.saveResourceRelation(portal());
		assertSaved();
		// The default source keeps its three resources; the hand-over writes only to the tenant
		// sources.
		assertEquals(List.of("Menu", "Orders", "Reports"), names("default", "auth_resources"));
	}

	@Test
	void saveResourceRelationThroughDisruptor() throws InterruptedException {
		// A property source placed first makes datasource-single false whatever the configuration
		// files say.
		environment.getPropertySources().addFirst(new MapPropertySource("async", Map.of("platform.tenant.datasource-single", "false")));
		try {
			assertFalse(TenantUtil.isTenantDatasourceSingle());
			service.saveResourceRelation(portal());
			// Polls every 100 ms for up to about 10 seconds until tenant2's app_res has a row,
			// since the save may finish on another thread.
			for (int i = 0; i < 100 && names("tenant2", "app_res").isEmpty(); i++) {
				Thread.sleep(100);
			}
			assertSaved();
		} finally {
			// Removed in finally so later tests see the configured value again.
			environment.getPropertySources().remove("async");
		}
	}

	@Test
	void failingEventDoesNotStopTheNext() throws InterruptedException {
		DisruptorModel<CountDownLatch> failing = new DisruptorModel<>(), next = new DisruptorModel<>();
		// failing has no input or context; the engine logs its exception and moves on.
		failing.setExecution(latch -> {
			throw new IllegalStateException();
		});
		next.setContext(Map.of("trace", "7"));
		next.setExecution(latch -> {
			// Runs on the engine thread, so a failure here never reaches JUnit; it shows only as
			// the latch timing out.
			assertEquals("7", MDC.get("trace"));
			latch.countDown();
			return null;
		});
		next.setExecutionInput(new CountDownLatch(1));
		DisruptorEngine disruptorEngine = AppUtil.getBean(DisruptorEngine.class);
		disruptorEngine.publishEvent(failing);
		disruptorEngine.publishEvent(next);
		// True only if next ran within 10 seconds, on the same thread that failing threw on.
		assertTrue(next.getExecutionInput().await(10, TimeUnit.SECONDS));
	}

	private void assertSaved() {
		// tenant1 keeps its own r1 name, gains r2 and loses r3; tenant2 gains r1 and r2; the root
		// 0 reaches neither.
		assertEquals(List.of("Own orders", "Reports"), names("tenant1", "auth_resources"));
		assertEquals(List.of("Orders", "Reports"), names("tenant2", "auth_resources"));
		assertEquals(List.of("Mobile"), names("tenant2", "app_res"));
	}

	private TenantResourceRelationParamVo portal() {
		// Signs in as a portal user and resolves the standard request for targets a and b1.
		TenantContext.setLoginUser(TenantContext.PORTAL_USER, null);
		return service.transfeResourceRelation(vo("a", "b1"));
	}

	private TenantResourceRelationVo vo(String... targetTenantIds) {
		TenantResourceRelationVo vo = new TenantResourceRelationVo();
		vo.setTargetTenantIds(List.of(targetTenantIds));
		// Every request offers the root 0, r1 and r2, plus the app ids 0 and a1.
		vo.setResourceIds(List.of("0", "r1", "r2"));
		vo.setAppResourceIds(List.of("0", "a1"));
		return vo;
	}
}

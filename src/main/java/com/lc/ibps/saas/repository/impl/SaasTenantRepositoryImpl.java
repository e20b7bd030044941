/*
 * Keeps tenant records through the generic repository base, which gets the PO class, query DAO and
 * cache name from the overrides below. Loaded tenants get their parent's name and their schema
 * rows from the schema repository. Those schema rows drive the space checks: a tenant counts as
 * created for a provider only when its newest schema for that provider has status CREATED,
 * compared ignoring case.
 */
package com.lc.ibps.saas.repository.impl;

import cn.hutool.core.lang.Assert;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.constants.TenantStatus;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.dao.SaasTenantQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantRepositoryImpl extends AbstractRepository<String, SaasTenantPo, SaasTenant> implements SaasTenantRepository {
	@Resource
	private SaasTenantQueryDao saasTenantQueryDao;
	@Resource
	private SaasTenantSchemaRepository saasTenantSchemaRepository;
	
	@Override
	protected Class<SaasTenantPo> getPoClass() {
		return SaasTenantPo.class;
	}

	@Override
	public SaasTenant newInstance() {
		SaasTenantPo po = new SaasTenantPo();
		// The domain object is fetched from the application context, not constructed, then bound
		// to a fresh empty PO.
		SaasTenant saasTenant = AppUtil.getBean(SaasTenant.class);
		saasTenant.setData(po);
		return saasTenant;
	}
	
	@Override
	public SaasTenant newInstance(SaasTenantPo po) {
		SaasTenant saasTenant = AppUtil.getBean(SaasTenant.class);
		saasTenant.setData(po);
		return saasTenant;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.tenant";
	}
	
	@Override
	protected IQueryDao<String, SaasTenantPo> getQueryDao() {
		return saasTenantQueryDao;
	}
	
	@Override
	public SaasTenantPo getById(String id) {
		// The id "-999" never reaches the store; a new PO is built with only id, enabled status
		// and passed approval set, so status checks on it succeed while every other field stays
		// null.
		if (!"-999".equals(id)) {
			return get(id);
		}
		SaasTenantPo po = new SaasTenantPo();
		po.setId("-999");
		po.setStatus(TenantStatus.ENABLED.getValue());
		po.setApproveStatus(TenantApproveStatus.PASSED.getValue());
		return po;
	}
	
	@Override
	public void getInternal(SaasTenantPo p) {
		// Copies only the parent's name; a blank parentId or a parent with no record leaves
		// parentName as it was.
		if (BeanUtils.isNotEmpty(p) && StringUtil.isNotBlank(p.getParentId())) {
			SaasTenantPo parent = get(p.getParentId());
			if (BeanUtils.isNotEmpty(parent)) {
				p.setParentName(parent.getName());
			}
		}
		if (BeanUtils.isNotEmpty(p)) {
			List<SaasTenantSchemaPo> saasTenantSchemaPosTemp = saasTenantSchemaRepository.findByTenantId(p.getId());
			// An empty schema list is not written, so any list the PO already held stays.
			if (BeanUtils.isNotEmpty(saasTenantSchemaPosTemp)) {
				p.setSaasTenantSchemaPos(saasTenantSchemaPosTemp);
			}
		}
	}

	@Override
	public List<SaasTenantPo> findAllPassed() {
		return this.findByKey("findAllPassed", "findAllPassedIds", null);
	}

	@Override
	public List<SaasTenantPo> findAllPassedNew(String oauthProviderId) {
		return this.findByKey("findAllPassedNew", "findAllPassedNewIds", b().a("oauthProviderId", oauthProviderId).p());
	}
	
	@Override
	public List<SaasTenantPo> findChildrens(String id, String created) {
		List<SaasTenantPo> result = new ArrayList<>();
		List<SaasTenantPo> data = this.findByKey("findChildrens", "findChildrensIds", b().a("parentId", id).a("created", created).p());
		if (BeanUtils.isNotEmpty(data)) {
			// Depth-first, each child before its own subtree: A with children B and C, and B with
			// child D, yields [B, D, C]; A itself is never included.
			for (SaasTenantPo d : data) {
				// With a non-blank created, a child whose space is not created is left out, but
				// the recursion below still walks its subtree and keeps created descendants.
				if (StringUtil.isBlank(created) || isCreated(d)) {
					result.add(d);
				}
				// One query per tenant and no visited set, so parent links must form a tree.
				List<SaasTenantPo> descendants = this.findChildrens(d.getId(), created);
				if (BeanUtils.isNotEmpty(descendants)) {
					result.addAll(descendants);
				}
			}
		}
		return result;
	}
	
	private boolean isCreated(SaasTenantPo po) {
		// Uses the current context's provider id and, unlike the public overload, ignores enabled
		// and approval status.
		SaasTenantSchemaPo schemaPo = po.getNewSchemaByProviderId(TenantUtil.getProviderId());
		if (BeanUtils.isNotEmpty(schemaPo) && TenantSchemaStatus.CREATED.getValue().equalsIgnoreCase(schemaPo.getSchemaStatus())) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean isEnabled(String tenantId) {
		SaasTenantPo po = get(tenantId);
		// An id with no record fails the assertion instead of returning false.
		Assert.notNull(po, "Tenant object of '{}' is null", tenantId);
		return TenantStatus.ENABLED.getValue().equals(po.getStatus()) && TenantApproveStatus.PASSED.getValue().equals(po.getApproveStatus());
	}
	
	@Override
	public boolean isCreated(String tenantId, String providerId) {
		SaasTenantPo po = get(tenantId);
		Assert.notNull(po, "Tenant object of '{}' is null", tenantId);
		SaasTenantSchemaPo schemaPo = po.getNewSchemaByProviderId(providerId);
		return TenantStatus.ENABLED.getValue().equals(po.getStatus()) && TenantApproveStatus.PASSED.getValue().equals(po.getApproveStatus()) && BeanUtils.isNotEmpty(schemaPo) && TenantSchemaStatus.CREATED.getValue().equalsIgnoreCase(schemaPo.getSchemaStatus());
	}
	
	
}

/*
 * Moves menu resources and application resources from the caller's tenant into chosen target
 * tenants. A request is first validated (every target must have a created space), then turned into
 * a parameter object holding the full resource POs, then saved. Saving makes each target's
 * resource and application-resource tables equal the given lists, adding missing ids and deleting
 * extras. It runs on the calling thread when tenants share a single datasource, otherwise as a
 * disruptor event. Each tenant step forces a tenant object and datasource on the current thread
 * and clears both in a finally block.
 */
package com.lc.ibps.saas.service.impl;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.org.app.domain.Appres;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.app.repository.AppresRepository;
import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationParamVo;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationVo;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class TenantResourceService {

	@Resource
	private ResourcesRepository resourcesRepository;

	@Resource
	private AppresRepository appresRepository;
	
	@Resource
	private DisruptorEngine disruptorEngine;
	
	@Resource
	@Lazy
	private Appres appres;
	
	@Resource
	@Lazy
	private Resources resources;

	public void validateResourceRelation(TenantResourceRelationVo tenantResourceRelationVo) {
		StringBuilder error = new StringBuilder();
		// A tenant id with no record aborts at once; tenants with no usable space are only
		// collected so all their names appear in one message.
		for (String tenantId : tenantResourceRelationVo.getTargetTenantIds()) {
			SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
			SaasTenantPo tenantPo = saasTenantRepository.get(tenantId);
			if (BeanUtils.isEmpty(tenantPo)) {
				throw new BaseException("未找到对应租户");
			}
			// The provider id comes from configuration, falling back to the literal default when
			// the property is unset.
			String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
			// 这里通过调用系统id来获取租户的所处空间
			SaasTenantSchemaPo schemaPo = tenantPo.getNewSchemaByProviderId(oauthProviderId);
			// Unlike the repository's checks, this status comparison is case-sensitive.
			if (BeanUtils.isEmpty(schemaPo)
					|| !TenantSchemaStatus.CREATED.getValue().equals(schemaPo.getSchemaStatus())) {
				error.append(tenantPo.getName() + ",");
			}
		}
		if (BeanUtils.isNotEmpty(error.toString())) {
			// Names are joined with trailing commas and the last is removed, e.g. "A,B," becomes
			// "A,B".
			throw new BaseException(String.format("租户【%s】的空间未生成或已删除！", error.deleteCharAt(error.length() - 1).toString()));
		}
	}

	/**
	 * 组装分配给各个租户的资源参数
	 * 
	 * @param tenantResourceRelationVo
	 */
	public TenantResourceRelationParamVo transfeResourceRelation(TenantResourceRelationVo tenantResourceRelationVo) {
		TenantResourceRelationParamVo tenantResourceRelationParamVo = new TenantResourceRelationParamVo();
		List<String> resourceIds = tenantResourceRelationVo.getResourceIds();
		List<String> appResourceIds = tenantResourceRelationVo.getAppResourceIds();
		List<String> targetTenantIds = tenantResourceRelationVo.getTargetTenantIds();
		List<ResourcesPo> resourcesPos = new ArrayList<>();
		List<AppresPo> appresPos = new ArrayList<>();
		// A portal user loads resources from the current context as is; a caller who is neither
		// portal user nor tenant admin gets empty lists, which saving would apply as "delete
		// everything" in every target.
		if (TenantContext.isPortalUser()) {
			if(resourceIds != null){
				resourceIds.forEach(
						// 过滤掉根节点
						resourceId ->{
							if(!"0".equals(resourceId)){
								resourcesPos.add(resourcesRepository.get(resourceId));							
							}
						}
				);
			}
			if(appResourceIds != null){
				appResourceIds.forEach(
						// 过滤掉根节点
						appResourceId ->{
							if(!"0".equals(appResourceId)){
								appresPos.add(appresRepository.get(appResourceId));
							}
						}
				);
			}
		} else if (TenantContext.isTenantAdmin()) {
			Object tenants = TenantContext.getTenants();
			List<Map> pos = JacksonUtil.getDTOList(JacksonUtil.toJsonString(tenants), Map.class);
			// Takes the id of the second entry in the tenants list; a list with fewer than two
			// entries throws IndexOutOfBoundsException.
			Map tenant = pos.get(1);
			String tenantId = tenant.get("id").toString();
			// The self-check runs before any context switch, so its exception is not wrapped by
			// the catch below.
			for(String id:targetTenantIds){
				if(tenantId.equals(id)){
					throw new BaseException("目标租户ID集合中包含当前登录的租户ID,不能给自己分配资源!");
				}
			}
			try {
				// The tenant object and datasource are forced on this thread so the repository
				// reads below hit the current tenant's own space.
				TenantContext.forceTenantObject(TenantQueryUtil.get(tenantId));
				String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(tenantId, TenantUtil.getProviderId());
				if(StringUtil.isNotBlank(dsAlias)){
					// 切到当前租户所处的数据源
					DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
				}
				if (resourceIds != null) {
					resourceIds.forEach(
							// 过滤掉根节点
							resourceId ->{
								if(!"0".equals(resourceId)){
									resourcesPos.add(resourcesRepository.get(resourceId));
								}
								
							}
					);
				}
				if (appResourceIds != null) {
					appResourceIds.forEach(
							// 过滤掉根节点
							appResourceId ->{
								if(!"0".equals(appResourceId)){
									appresPos.add(appresRepository.get(appResourceId));
								}
								
							}
					);
				}
				
			} catch (Exception e) {
				throw new BaseException(e);
			} finally {
				// Clearing in finally keeps a failed lookup from leaving this thread bound to the
				// tenant's datasource.
				DbContextHolder.clearDataSource();
				TenantContext.clearForceTenantObject();
			}
		}
		tenantResourceRelationParamVo.setResources(resourcesPos);
		tenantResourceRelationParamVo.setAppResources(appresPos);
		// The target ids are passed through unchanged; only the resource lists are resolved to
		// POs.
		tenantResourceRelationParamVo.setTargetTenantIds(tenantResourceRelationVo.getTargetTenantIds());
		return tenantResourceRelationParamVo;
	}

	/**
	 * 转移资源给各个租户
	 * 
	 * @param vo
	 */
	public void saveResourceRelation(TenantResourceRelationParamVo vo) {
		List<ResourcesPo> resourcesPos = vo.getResources();
		List<AppresPo> appresPos = vo.getAppResources();
		List<String> targetTenantIds = vo.getTargetTenantIds();
		// Single shared datasource: saved synchronously, so failures reach the caller; otherwise
		// the work is queued and this method returns before any tenant is changed.
		if (TenantUtil.isTenantDatasourceSingle()) {
			saveTenantResource(targetTenantIds, resourcesPos, appresPos);
		} else {
			saveTenantResourceFunction(resourcesPos, appresPos, targetTenantIds);
		}
	}
	
	private void saveTenantResourceFunction(List<ResourcesPo> resourcesPos, List<AppresPo> appresPos, List<String> targetTenantIds) {
		DisruptorModel<ResourceRelationVo> model = new DisruptorModel<ResourceRelationVo>();
		// The logging MDC and the caller's access token are captured now because the event runs
		// later on a disruptor thread that has neither.
		model.setContext(LogUtil.getMDC());
		model.setExecution(createFunction());
		// The lists are passed by reference, so the event sees any later change the caller makes
		// to them.
		model.setExecutionInput(new ResourceRelationVo(ContextUtil.getCurrentAccessToken(),targetTenantIds,resourcesPos,appresPos));
		disruptorEngine.publishEvent(model);
	}
	
	
	/**
	 * Event payload for asynchronous saving; its fields are package-private and also reachable
	 * through the accessors.
	 */
	public static class ResourceRelationVo {
		String token;
		List<String> targetTenantIds; //目标租户id
		List<ResourcesPo> resourcesPos; //菜单资源
		List<AppresPo> appresPos; //应用资源
		
		public ResourceRelationVo() {
		}

		public ResourceRelationVo(String token, List<String> targetTenantIds, List<ResourcesPo> resourcesPos,
				List<AppresPo> appresPos) {
			super();
			this.token = token;
			this.targetTenantIds = targetTenantIds;
			this.resourcesPos = resourcesPos;
			this.appresPos = appresPos;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public List<String> getTargetTenantIds() {
			return targetTenantIds;
		}

		public void setTargetTenantIds(List<String> targetTenantIds) {
			this.targetTenantIds = targetTenantIds;
		}

		public List<ResourcesPo> getResourcesPos() {
			return resourcesPos;
		}

		public void setResourcesPos(List<ResourcesPo> resourcesPos) {
			this.resourcesPos = resourcesPos;
		}

		public List<AppresPo> getAppresPos() {
			return appresPos;
		}

		public void setAppresPos(List<AppresPo> appresPos) {
			this.appresPos = appresPos;
		}

	}
	
	private Function<ResourceRelationVo, Void> createFunction() {
		return (resourceRelationVo) -> {
			// Restores the captured token on the worker thread before saving, so tenant switching
			// there runs with the original caller's token.
			ContextUtil.setCurrentAccessToken(resourceRelationVo.getToken());
			saveTenantResource(resourceRelationVo.getTargetTenantIds(), resourceRelationVo.getResourcesPos(), resourceRelationVo.getAppresPos());
			return null;
		};
	}

	/**
	 * 保存租户资源
	 * 
	 * @param targetTenantIds
	 * @param resourcesPos
	 * @param appresPos
	 * @return
	 */
	private String saveTenantResource(List<String> targetTenantIds, List<ResourcesPo> resourcesPos, List<AppresPo> appresPos) {
		StringBuilder errorMessage = new StringBuilder();
		// Targets are processed in order; the first failure is wrapped and rethrown, leaving
		// earlier targets already changed and later ones untouched.
		for (String targetTenantId : targetTenantIds) {
			try {
				// 租户上下文强制切换为目标租户对象
				TenantContext.forceTenantObject(TenantQueryUtil.get(targetTenantId));
				String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(targetTenantId,TenantUtil.getProviderId());
				if(StringUtil.isNotBlank(dsAlias)){
					// 切到目标租户所处的数据源
					DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
				}
				// Both sync steps run inside the forced context, so findAll and the batch calls
				// act on the target tenant's space.
				handleRes(resourcesPos);
				handleAppres(appresPos);
			} catch (Exception e) {
				throw new BaseException(e);
			} finally {
				// Cleared after every target so the next one starts from an unbound thread.
				DbContextHolder.clearDataSource();
				TenantContext.clearForceTenantObject();
			}
		}
		return errorMessage.toString();
	}

	// 与现有菜单资源对比，新增缺少的，删除多余的
	private void handleRes(List<ResourcesPo> resourcesPos) {
		List<ResourcesPo> addList = new ArrayList<>();
		List<ResourcesPo> delList = new ArrayList<>();
		List<ResourcesPo> list = resourcesRepository.findAll();
		Boolean flag = false;
		// Existing resources whose id is absent from the desired list are marked for deletion;
		// nested scans cost existing × desired comparisons.
		for (ResourcesPo po : list) {
			flag = false;
			for (ResourcesPo resourcesPo : resourcesPos) {
				if (po.getId().equals(resourcesPo.getId())) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				delList.add(po);
			}
		}
		// Desired resources with no existing id are inserted as the given POs, so ids carry over
		// unchanged, e.g. existing {1,2,3} and desired {2,3,4} gives add [4], delete [1].
		for (ResourcesPo resourcesPo : resourcesPos) {
			flag = false;
			for (ResourcesPo po : list) {
				if (po.getId().equals(resourcesPo.getId())) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				addList.add(resourcesPo);
			}
		}

		List<String> delIds = new ArrayList<>();
		for (ResourcesPo po : delList) {
			delIds.add(po.getId());
		}
		
		// Inserts run before deletes; both are called even when their list is empty.
		resources.createBatch(addList);
		resources.removeByIds(delIds);
	}

	// 与现有应用资源对比，新增缺少的，删除多余的
	private void handleAppres(List<AppresPo> appresPos) {
		Boolean flag = false;
		List<String> delIds = new ArrayList<>();
		List<AppresPo> addAppList = new ArrayList<>();
		List<AppresPo> delAppList = new ArrayList<>();
		// Same id-based diff as for menu resources, applied to application resources.
		List<AppresPo> applist = appresRepository.findAll();
		for (AppresPo po : applist) {
			flag = false;
			for (AppresPo appresPo : appresPos) {
				if (po.getId().equals(appresPo.getId())) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				delAppList.add(po);
			}
		}
		for (AppresPo po : appresPos) {
			flag = false;
			for (AppresPo appresPo : applist) {
				if (po.getId().equals(appresPo.getId())) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				addAppList.add(po);
			}
		}
		for (AppresPo po : delAppList) {
			delIds.add(po.getId());
		}
		appres.createBatch(addAppList);
		appres.removeByIds(delIds);
	}
}

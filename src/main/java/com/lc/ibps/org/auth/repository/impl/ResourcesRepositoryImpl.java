/*
 * Implements ResourcesRepository over auth_resources; JdbcDao's get and findAll satisfy the
 * interface, and queries go to whichever source the thread's alias selects.
 */
package com.lc.ibps.org.auth.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.impl.JdbcDao;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class ResourcesRepositoryImpl extends JdbcDao<String, ResourcesPo> implements ResourcesRepository {

	public ResourcesRepositoryImpl() {
		super(ResourcesPo.class, "auth_resources", Map.of());
	}
}

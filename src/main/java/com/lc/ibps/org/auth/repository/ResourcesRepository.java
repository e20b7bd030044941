/*
 * Read access to auth_resources: one resource by id, or all of them.
 */
package com.lc.ibps.org.auth.repository;

import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

import java.util.List;

public interface ResourcesRepository {

	public ResourcesPo get(String id);

	public List<ResourcesPo> findAll();
}

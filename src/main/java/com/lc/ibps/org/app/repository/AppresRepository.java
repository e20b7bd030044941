/*
 * Read access to app resources: one resource by id, or the whole table.
 */
package com.lc.ibps.org.app.repository;

import com.lc.ibps.org.app.persistence.entity.AppresPo;

import java.util.List;

public interface AppresRepository {

	public AppresPo get(String id);

	public List<AppresPo> findAll();
}

/*
 * Implements AppresRepository over app_res; JdbcDao's get and findAll already match the interface,
 * so only the constructor is needed.
 */
package com.lc.ibps.org.app.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.impl.JdbcDao;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.app.repository.AppresRepository;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AppresRepositoryImpl extends JdbcDao<String, AppresPo> implements AppresRepository {

	public AppresRepositoryImpl() {
		super(AppresPo.class, "app_res", Map.of());
	}
}

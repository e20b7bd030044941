/*
 * Spring bean serving ResourcesPo rows from auth_resources through JdbcDao; with no named
 * statements, only get, findAll and the write methods apply.
 */
package com.lc.ibps.org.auth.domain;

import com.lc.ibps.base.framework.persistence.dao.impl.JdbcDao;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class Resources extends JdbcDao<String, ResourcesPo> {

	public Resources() {
		super(ResourcesPo.class, "auth_resources", Map.of());
	}
}

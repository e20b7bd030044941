/*
 * Spring bean serving AppresPo rows from app_res through JdbcDao; with no named statements, only
 * get, findAll and the write methods apply.
 */
package com.lc.ibps.org.app.domain;

import com.lc.ibps.base.framework.persistence.dao.impl.JdbcDao;
import com.lc.ibps.org.app.persistence.entity.AppresPo;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class Appres extends JdbcDao<String, AppresPo> {

	public Appres() {
		super(AppresPo.class, "app_res", Map.of());
	}
}

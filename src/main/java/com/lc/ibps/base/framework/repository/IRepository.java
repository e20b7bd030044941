/*
 * Repository contract: load a Po by key, and create domain objects, either empty or around an
 * existing Po.
 */
package com.lc.ibps.base.framework.repository;

public interface IRepository<PK, P, D> {

	public P get(PK id);

	public D newInstance();

	public D newInstance(P po);
}

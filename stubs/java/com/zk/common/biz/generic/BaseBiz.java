/*
 * Stand-in for the host platform's generic biz: hands each call on to its DAO.
 */
package com.zk.common.biz.generic;

import com.zk.common.dao.generic.IBaseDao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseBiz<T, D extends IBaseDao<T>> implements IBaseBiz<T> {

	@Autowired
	protected D dao;

	@Override
	public void save(T entity) {
		dao.save(entity);
	}

	@Override
	public T merge(T entity) {
		return dao.merge(entity);
	}

	@Override
	public void delete(T entity) {
		dao.delete(entity);
	}

	@Override
	public T get(Serializable id) {
		return dao.get(id);
	}

	@Override
	public List<T> getAll() {
		return dao.getAll();
	}

	@Override
	public <X> List<X> find(String hql, Object... values) {
		return dao.find(hql, values);
	}

	@Override
	public List<T> findBy(String propertyName, Object value) {
		return dao.findBy(propertyName, value);
	}

	@Override
	public List<T> findIn(String propertyName, Collection<?> values) {
		return dao.findIn(propertyName, values);
	}

	@Override
	public List<T> findIn(String propertyName, Object[] values) {
		return dao.findIn(propertyName, values);
	}

	@Override
	public T findUniqueBy(String propertyName, Object value) {
		return dao.findUniqueBy(propertyName, value);
	}

	@Override
	public List<?> findBySQL(String sql) {
		return dao.findBySQL(sql);
	}

	@Override
	public int excuteSQL(String sql) {
		return dao.excuteSQL(sql);
	}

	@Override
	public boolean isExist(Object entity) {
		return dao.isExist(entity);
	}
}

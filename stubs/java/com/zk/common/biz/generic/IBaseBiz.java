/*
 * Stand-in for the host platform's generic biz interface (only the members the vid module calls).
 */
package com.zk.common.biz.generic;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface IBaseBiz<T> {

	void save(T entity);

	T merge(T entity);

	void delete(T entity);

	T get(Serializable id);

	List<T> getAll();

	<X> List<X> find(String hql, Object... values);

	List<T> findBy(String propertyName, Object value);

	List<T> findIn(String propertyName, Collection<?> values);

	List<T> findIn(String propertyName, Object[] values);

	T findUniqueBy(String propertyName, Object value);

	List<?> findBySQL(String sql);

	int excuteSQL(String sql);

	boolean isExist(Object entity);
}

/*
 * Stand-in for the host platform's generic DAO over Hibernate (only the members the vid module
 * calls). HQL written with JDBC-style "?" parameters is numbered ?1, ?2, ... before it runs, and
 * a collection value fills an "in (?)".
 */
package com.zk.common.dao.generic;

import com.zk.common.web.Pager;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.query.Query;
import org.hibernate.type.Type;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;

@SuppressWarnings("unchecked")
public class BaseDao<T> implements IBaseDao<T> {

	@Autowired
	protected SessionFactory sessionFactory;

	protected Class<T> entityClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), BaseDao.class);

	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/** "a=? and b=?" becomes "a=?1 and b=?2"; quoted text is left as it is. */
	static String numberParams(String hql) {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		int n = 0;
		for (int i = 0; i < hql.length(); i++) {
			char c = hql.charAt(i);
			sb.append(c);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == '?' && !quoted && (i + 1 == hql.length() || !Character.isDigit(hql.charAt(i + 1)))) {
				sb.append(++n);
			}
		}
		return sb.toString();
	}

	protected Query<?> createQuery(String hql, Object... values) {
		Query<?> query = getSession().createQuery(numberParams(hql));
		for (int i = 0; values != null && i < values.length; i++) {
			if (values[i] instanceof Collection) {
				query.setParameterList(String.valueOf(i + 1), (Collection<?>) values[i]);
			} else {
				query.setParameter(String.valueOf(i + 1), values[i]);
			}
		}
		return query;
	}

	@Override
	public void save(T entity) {
		getSession().save(entity);
	}

	@Override
	public T merge(T entity) {
		return (T) getSession().merge(entity);
	}

	@Override
	public void delete(T entity) {
		getSession().delete(entity);
	}

	@Override
	public T get(Serializable id) {
		return getSession().get(entityClass, id);
	}

	@Override
	public List<T> getAll() {
		return find("from " + entityClass.getName());
	}

	@Override
	public <X> List<X> find(String hql, Object... values) {
		return (List<X>) createQuery(hql, values).list();
	}

	@Override
	public List<T> findBy(String propertyName, Object value) {
		return find("from " + entityClass.getName() + " e where e." + propertyName + " = ?", value);
	}

	@Override
	public List<T> findIn(String propertyName, Collection<?> values) {
		if (values == null || values.isEmpty()) {
			return new ArrayList<T>();
		}
		List<Object> converted = new ArrayList<Object>();
		Class<?> type = propertyType(propertyName);
		for (Object value : values) {
			converted.add(type == Integer.class && !(value instanceof Integer) ? Integer.valueOf(value.toString().trim()) : value);
		}
		return find("from " + entityClass.getName() + " e where e." + propertyName + " in (?)", converted);
	}

	@Override
	public List<T> findIn(String propertyName, Object[] values) {
		return findIn(propertyName, values == null ? null : Arrays.asList(values));
	}

	@Override
	public T findUniqueBy(String propertyName, Object value) {
		List<T> list = findBy(propertyName, value);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public int countByProperties(String[] propertyNames, Object[] values) {
		StringBuilder hql = new StringBuilder("select count(*) from " + entityClass.getName() + " e where 1=1");
		for (String name : propertyNames) {
			hql.append(" and e.").append(name).append(" = ?");
		}
		return ((Number) find(hql.toString(), values).get(0)).intValue();
	}

	@Override
	public int excuteHql(String hql, Object... values) {
		return createQuery(hql, values).executeUpdate();
	}

	@Override
	public List<?> findBySQL(String sql) {
		return getSession().createNativeQuery(sql).list();
	}

	@Override
	public int excuteSQL(String sql) {
		return getSession().createNativeQuery(sql).executeUpdate();
	}

	/**
	 * Lists one page of the example's class: each mapped property set on the example is a
	 * condition (text by "like", an entity by its id), then the pager's extra HQL, its condition
	 * map (a time "from") and its order.
	 */
	public void findByExample(Object example, Pager pager) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder where = new StringBuilder(" where 1=1");
		appendExample(example, where, values, false);
		Map<String, Object> conditions = pager.getConditionParamMap();
		if (conditions != null) {
			for (Map.Entry<String, Object> entry : conditions.entrySet()) {
				if (entry.getValue() != null && !"".equals(entry.getValue())) {
					where.append(" and e.").append(entry.getKey()).append(" >= ?");
					Object value = entry.getValue();
					values.add(propertyType(example.getClass(), entry.getKey()) == Timestamp.class ? Timestamp.valueOf(value.toString()) : value);
				}
			}
		}
		where.append(pager.getConnectHql());
		String from = " from " + example.getClass().getName() + " e" + where;
		pager.setTotalCount(((Number) find("select count(*)" + from, values.toArray()).get(0)).intValue());
		String order = "".equals(pager.getOrderBy()) ? " order by e.id desc" : " order by e." + pager.getOrderBy() + ("desc".equalsIgnoreCase(pager.getOrderType()) ? " desc" : " asc");
		Query<?> query = createQuery(from + order, values.toArray());
		query.setFirstResult((pager.getPageNo() - 1) * pager.getPageSize());
		query.setMaxResults(pager.getPageSize());
		pager.setList(query.list());
	}

	/** Whether another stored entity has the same values as the ones set on this one. */
	@Override
	public boolean isExist(Object entity) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder where = new StringBuilder(" where 1=1");
		appendExample(entity, where, values, true);
		return ((Number) find("select count(*) from " + entity.getClass().getName() + " e" + where, values.toArray()).get(0)).intValue() > 0;
	}

	private void appendExample(Object example, StringBuilder where, List<Object> values, boolean exact) {
		ClassMetadata meta = sessionFactory.getClassMetadata(example.getClass());
		BeanWrapperImpl bean = new BeanWrapperImpl(example);
		String[] names = meta.getPropertyNames();
		Type[] types = meta.getPropertyTypes();
		for (int i = 0; i < names.length; i++) {
			Object value = bean.getPropertyValue(names[i]);
			if (value == null || "".equals(value) || types[i].isCollectionType()) {
				continue;
			}
			if (types[i].isEntityType()) {
				Object id = new BeanWrapperImpl(value).getPropertyValue("id");
				if (id != null) {
					where.append(" and e.").append(names[i]).append(".id = ?");
					values.add(id);
				}
			} else if (value instanceof String && !exact) {
				where.append(" and e.").append(names[i]).append(" like ?");
				values.add("%" + value + "%");
			} else {
				where.append(" and e.").append(names[i]).append(" = ?");
				values.add(value);
			}
		}
	}

	private Class<?> propertyType(String propertyName) {
		return propertyType(entityClass, propertyName);
	}

	private Class<?> propertyType(Class<?> clazz, String propertyName) {
		return new BeanWrapperImpl(clazz).getPropertyType(propertyName);
	}
}

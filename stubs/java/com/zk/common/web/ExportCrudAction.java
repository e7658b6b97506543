/*
 * Stand-in for the host platform's exporting action: lists the rows of an HQL and sends them as a
 * CSV file, each converted field shown by its text.
 */
package com.zk.common.web;

import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ExportCrudAction<T, B extends com.zk.common.biz.generic.IBaseBiz<T>> extends CrudAction<T, B> {
	private static final long serialVersionUID = 1L;

	/** 1: exported, 2: failed */
	protected int exportResult;

	protected List<T> getDataSource(String hql) {
		return biz.find(hql, ExportUtil.takeValues());
	}

	/**
	 * Writes the plain fields (text, number, flag, time) of each row; a field named in
	 * converContent shows the text of its "value=text" entry.
	 */
	protected String exportNew(List<T> list, String fileName, Map<String, List<String>> converContent,
			List<String> fieldNames) throws Exception {
		StringBuilder csv = new StringBuilder();
		List<Field> fields = new ArrayList<Field>();
		if (!list.isEmpty()) {
			for (Field field : list.get(0).getClass().getDeclaredFields()) {
				Class<?> type = field.getType();
				boolean plain = type.isPrimitive() || Number.class.isAssignableFrom(type) || type == String.class
						|| type == Boolean.class || Date.class.isAssignableFrom(type);
				if (plain && (fieldNames == null || fieldNames.contains(field.getName()))
						&& (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
					field.setAccessible(true);
					fields.add(field);
					csv.append(csv.length() > 0 ? "," : "").append(field.getName());
				}
			}
		}
		csv.append("\r\n");
		for (T row : list) {
			for (int i = 0; i < fields.size(); i++) {
				Object value = fields.get(i).get(row);
				String text = value == null ? " " : value.toString();
				List<String> conversions = converContent == null ? null : converContent.get(fields.get(i).getName());
				if (conversions != null) {
					for (String conversion : conversions) {
						if (conversion.startsWith(text + "=")) {
							text = conversion.substring(text.length() + 1);
							break;
						}
					}
				}
				csv.append(i > 0 ? "," : "").append("\"").append(text.trim().replace("\"", "\"\"")).append("\"");
			}
			csv.append("\r\n");
		}
		response.setContentType("text/csv;charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment;filename=\"" + (fileName == null ? "export" : fileName) + ".csv\"");
		response.getWriter().print(PageUtil.i18n(csv.toString()));
		response.getWriter().flush();
		exportResult = 1;
		return null;
	}
}

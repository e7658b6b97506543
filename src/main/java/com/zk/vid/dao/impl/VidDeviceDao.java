/*
 * Fetches video devices whose id is in a comma-joined id string, splitting it with
 * StringUtil.stringToList and passing the list to the inherited findIn.
 */
package com.zk.vid.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.StringUtil;
import com.zk.vid.dao.IVidDeviceDao;
import com.zk.vid.entity.VidDevice;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VidDeviceDao extends BaseDao<VidDevice> implements IVidDeviceDao {

	@Override
	public List<VidDevice> findDeviceByIds(String ids) {
		return findIn("id", StringUtil.stringToList(ids));
	}

}

package com.zk.vid.util;

import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class VidCommonUtil {


    /**
     * 判断品牌是否在配置的支持品牌列表中
     *
     * @param brand
     * @return
     */
    public static boolean isSupportBrand(short brand){

        Properties appConfig = PropertiesUtil.getProperties();
        // When vid.brandSupport is unset, the default list holds only the DEVICE_BRAND_HIKVISION
        // value; the brand must equal one of the comma-separated codes.
        String brandSupport = appConfig.getProperty("vid.brandSupport", String.valueOf(VidConstUtil.DEVICE_BRAND_HIKVISION));
        return StringUtil.stringToList(brandSupport).contains(String.valueOf(brand));
    }

    /**
     * The ids of a comma-separated list as numbers, to bind as a query parameter: "1, 2,3" gives
     * [1, 2, 3].
     */
    public static List<Integer> toIdList(String ids) {
        List<Integer> idList = new ArrayList<Integer>();
        for (String id : StringUtil.stringToList(ids)) {
            idList.add(Integer.valueOf(id));
        }
        return idList;
    }

}

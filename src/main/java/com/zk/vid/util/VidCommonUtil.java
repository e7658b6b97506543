package com.zk.vid.util;

import com.zk.common.util.PropertiesUtil;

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
        // value, and the brand is matched as a substring of that text.
        String bandSupport = appConfig.getProperty("vid.brandSupport", String.valueOf(VidConstUtil.DEVICE_BRAND_HIKVISION));
        return bandSupport.contains(String.valueOf(brand));
    }

}

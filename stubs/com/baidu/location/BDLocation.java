/*
 * Stand-in for the Baidu location SDK's BDLocation, written for this project.
 */
package com.baidu.location;

/**
 * A location result: its type and, when located, province / city / district names.
 */
public class BDLocation {

    public static final int TypeCriteriaException = 62;     // 没有可用的位置
    /**
     * This stub never reports 63; the Baidu SDK gives it when locating fails for lack of network.
     */
    public static final int TypeNetWorkException = 63;      // 网络异常
    public static final int TypeNetWorkLocation = 161;      // 定位成功
    public static final int TypeServerError = 167;          // 位置无法转换为地址

    private final int locType;
    private String province = null;
    private String city = null;
    private String district = null;

    BDLocation(int locType) {
        this.locType = locType;
    }

    BDLocation(String province, String city, String district) {
        this.locType = TypeNetWorkLocation;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}

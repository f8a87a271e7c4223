/*
 * Describes one location record for a user under an account: a time and timezone, coordinates, and
 * an address split from country down to sub-street, with a postal code and the full text, plus a
 * flag for which way it syncs. Every field is public and mutable with no checks. The string fields
 * start as empty strings rather than null, the numbers start at 0 and isOutgoing starts false.
 */
package com.wellatec.pudding.data;

public class LocalInfoEntity {
    public long localInfoID;//本地Info 表Id
    public String accountUUID = "";//当前被操作的用户账户
    public String userUUID = "";//当前被操作的用户
    public long time; //时间
    public int timezone; //时区
    /**
     * Stored as a double, so six decimal places such as 12.345678 fit; the class does no rounding.
     */
    public double latitude; //纬度,浮点带6位小数;
    public double longitude; //经度,浮点带6位小数;
    public String countryCode = "";//国家缩写,不能为空
    public String administrativeArea = "";//行政 省 或直辖市 不能为空
    public String locality = "";//地方 城市 能为空
    public String subLocality = "";//次地方 区 能为空
    public String thoroughfare = "";//街道 能为空
    public String subThoroughfare = "";//子街道 能为空
    public String name = "";//名称 能为空
    public String postalCode = "";//邮政编码 能为空
    public String fullAddress = "";//完整地址 能为空
    public boolean isOutgoing;//是否为上传 true为上传;false为下拉;默认false

    @Override
    public String toString() {
        // Wraps each string field in single quotes, so empty values still show up in logs.
        return "LocalInfoEntity{" +
                "localInfoID=" + localInfoID +
                ", accountUUID='" + accountUUID + '\'' +
                ", userUUID='" + userUUID + '\'' +
                ", time=" + time +
                ", timezone=" + timezone +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", countryCode='" + countryCode + '\'' +
                ", administrativeArea='" + administrativeArea + '\'' +
                ", locality='" + locality + '\'' +
                ", subLocality='" + subLocality + '\'' +
                ", thoroughfare='" + thoroughfare + '\'' +
                ", subThoroughfare='" + subThoroughfare + '\'' +
                ", name='" + name + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", fullAddress='" + fullAddress + '\'' +
                ", isOutgoing=" + isOutgoing +
                '}';
    }
}

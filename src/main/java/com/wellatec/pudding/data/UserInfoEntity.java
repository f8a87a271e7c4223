/*
 * Holds everything kept about one user, keyed by a final uuid: profile values, fever tracking
 * state and the last known state of the linked device. Both constructors end by calling init(),
 * which makes feverPeriodList an empty list and highTemperature a default TemperatureEntity. These
 * two therefore start non-null, while temperature and the two fever period references start null.
 * Most profile int and long fields begin at -1 until a setter or the full constructor assigns
 * them. getNickName reads the application context, so that context must be ready before a nickname
 * is read.
 */
package com.wellatec.pudding.data;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.fever2.FeverPeriod;
import com.wellatec.thermometer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfoEntity implements Serializable {

    //    0 空闲 1 在线蓝牙实时连接 2 在线蓝牙定时同步 3云跟随
    public static final int USER_FREE = 0;
    public static final int USER_BLE = 1;
    public static final int USER_CLOUD = 2;
    public static final int USER_UNSTABLE = 3;
    /*
     * 基本信息 email 邮箱 mobile 手机号 photoPath 头像路径
	 * nickName 别名
	 * createUUID 创建人账户UUID
	 * sex 性别  0 男 1 女
	 * relation 0 userself 本人 1 brother兄弟 2 sister姐妹3 parent父母 4 children儿女 5 spouse朋友  6 friend 同事    p7 doctor 医生 8老板 9 leader  领导  10 relative  亲戚
	 * 11 other其他 
	 * birthday 生日（抽象）
	 * vaccine 疫苗1 未开始  2 进行中3 已结束
	 * condition 病症 0 health 健康 1 fever 发热  2 other其他 
	 */
    //基本信息
    private int sex = -1;// 0 男 1 女
    /**
     * This field and the other profile ints from sex to permissionID, plus activeEmail, start at
     * -1. The uuid-only constructor leaves them there, and only the full constructor or the
     * setters change them.
     */
    private int relation = -1;    //0 userself 本人 1 brother兄弟 2 sister姐妹3 parent父母 4 children儿女 5 spouse朋友  6 friend 同事    p7 doctor 医生 8老板 9 leader  领导  10 relative  亲戚 11 other其他
    private long birthday = -1; //儿童出生年月日
    private int vaccine = -1;//疫苗1 未开始  2 进行中3 已结束
    private int condition = -1;    //0 健康 1 发热  2其他
    private int status = -1;//账号关联0 未关联  1已关联
    private int permissionID = -1;//0=仅查看,1=健康数据,2=预警,3=查看报表 0个角色权限 4=可分享 数相加
    /**
     * email and mobile have getters but no setters, so only the full constructor changes them; a
     * user built from a uuid alone keeps the initial values for good.
     */
    private String email = "";
    private String mobile = "";
    /**
     * Also has no setter: only the full constructor assigns it.
     */
    private int activeEmail = -1;//验证状态 0 false  未验证  1 true  已验证
    private String photoPath;
    private String nickName;
    private String createUUID;
    /**
     * Final, set by both constructors and with no setter, so a UserInfoEntity never changes which
     * user it describes.
     */
    private final String uuid;

    //发热数据
    private List<FeverPeriod> feverPeriodList;//当前用户下的发热分段
    /**
     * Separate references that start null; since the setters are independent, they may point at
     * the same FeverPeriod or at different ones.
     */
    private FeverPeriod nowFeverPeriod;//当前用户属于发热阶段
    private FeverPeriod currentSelectedFeverPeriod;//当前用户选中的发热阶段
    /**
     * Defaults to 0, which equals USER_FREE, and setUserState stores any int without checking it
     * against USER_FREE through USER_UNSTABLE.
     */
    private int userState;//当前状态 0 空闲 1 在线蓝牙实时连接 2 在线蓝牙定时同步 3云跟随
    /**
     * Null until setTemperature runs, unlike highTemperature, which init() fills.
     */
    private TemperatureEntity temperature;//最后一次的温度详情
    /**
     * Both start at -1 and change only through their setters.
     */
    private long lastTempTime = -1;//最后一次数据数据的时间
    private long lastAlertTime = -1;//最后一次超预警的时候

    /**
     * Nothing in this class copies userState here; callers must store the old value themselves
     * before they call setUserState.
     */
    private int previousUserState; //上一次的状态 也是为了UI刷新使用

    //设备信息
    private int mRelatedDeviceBatteryVolume = -1;//设备电量:临时保存值，需要变化时候，set
    private String mRelatedDeviceFirmwareVersion;//设备固件版本
    private String mRelatedDeviceDeviceSerial;//设备串号
    private int mStorageSize = -1;//存储上一次获取的值；如果存储服务中的值发生改变就更新这个值
    private int mStorageProgress = -1;//存储上一次获取的值；如果存储服务中的值发生改变就更新这个值
    private int mStorageStatus = -1;//存储上一次获取的值；如果存储服务中的值发生改变就更新这个值
    /**
     * A HashSet, so adding an sn that is already present leaves the set unchanged; the getter
     * returns the stored set itself.
     */
    private Set<String> setSn = new HashSet<>();//当有新的sn号,在广播里面set之后,这里要存取起来

    /**
     * Starts as a TemperatureEntity from the no-argument constructor, so with time 0, temperature
     * -1 and wearScore 101.
     */
    private TemperatureEntity highTemperature;
    /**
     * Defaults to 0 and changes only through its setter.
     */
    private int feverTemperatureTimeLen;

    /**
     * Starts at 0; setTempState stores any int.
     */
    private int tempState = 0; //0 没有存储SN数据  1 SN 匹配 2有存储SN数据并且SN 不匹配
    /**
     * Starts false and nothing here resets it, so callers must clear it before the next day's
     * prompt.
     */
    private boolean isShowWearPrompt = false;//未佩戴佩戴提示一天提示一次
    /**
     * Created by the field initializer, which runs before either constructor body, so it is
     * non-null from the start.
     */
    private FeverDataEventAll feverDataEventAll = new FeverDataEventAll();

    /**
     * Leaves every profile value at its initial value and runs init() for the fever list and the
     * high temperature.
     */
    public UserInfoEntity(String uuid) {
        this.uuid = uuid;
        init();
    }

    /**
     * The parameter order differs from the field order: uuid comes fifth and createUUID sixth, so
     * positional calls must follow this signature. init() runs last and touches only fields that
     * no parameter sets.
     */
    public UserInfoEntity(String email, String mobile, String photoPath, String nickName, String uuid, String createUUID,
                          int sex, int relation, long birthday, int vaccine, int condition, int status, int permissionID, int activeEmail) {
        this.email = email;
        this.mobile = mobile;
        this.photoPath = photoPath;
        this.nickName = nickName;
        this.createUUID = createUUID;
        this.uuid = uuid;
        this.sex = sex;
        this.relation = relation;
        this.birthday = birthday;
        this.vaccine = vaccine;
        this.condition = condition;
        this.status = status;
        this.permissionID = permissionID;
        this.activeEmail = activeEmail;
        init();

    }

    /**
     * Both constructors depend on this; a new constructor that skips it leaves feverPeriodList and
     * highTemperature null.
     */
    private void init() {
        feverPeriodList = new ArrayList<>();
        highTemperature = new TemperatureEntity();
    }

    public FeverPeriod getNowFeverPeriod() {
        return nowFeverPeriod;
    }

    public void setNowFeverPeriod(FeverPeriod nowFeverPeriod) {
        this.nowFeverPeriod = nowFeverPeriod;
    }

    public FeverPeriod getCurrentSelectedFeverPeriod() {
        return currentSelectedFeverPeriod;
    }

    public void setCurrentSelectedFeverPeriod(FeverPeriod currentSelectedFeverPeriod) {
        this.currentSelectedFeverPeriod = currentSelectedFeverPeriod;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * A stored "Default" is replaced by the localized navigator_cell_name string and written back
     * to the field, so later calls and toString show the localized text.
     * WellatecApplication.appContext must be set before this runs.
     */
    public String getNickName() {
        // The literal comes first, so a null nickName skips the branch and null is returned.
        if ("Default".equals(nickName)) {
            // Once overwritten, the field no longer holds Default, so a later locale change does
            // not localize it again.
            nickName = WellatecApplication.appContext.getString(R.string.navigator_cell_name);
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateUUID() {
        return createUUID;
    }

    public void setCreateUUID(String createUUID) {
        this.createUUID = createUUID;
    }

    public String getUuid() {
        return uuid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getVaccine() {
        return vaccine;
    }

    public void setVaccine(int vaccine) {
        this.vaccine = vaccine;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPermissionID() {
        return permissionID;
    }

    public void setPermissionID(int permissionID) {
        this.permissionID = permissionID;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public int getActiveEmail() {
        // 验证状态 0 false  未验证  1 true  已验证
        return activeEmail;
    }

    public int getUserState() {
        return userState;
    }

    /**
     * Does not touch previousUserState.
     */
    public void setUserState(int userState) {
        this.userState = userState;
    }

    public TemperatureEntity getTemperature() {
        return temperature;
    }

    public void setTemperature(TemperatureEntity temperature) {
        this.temperature = temperature;
    }

    /**
     * Returns the stored list itself, so callers that add periods change this user's list.
     */
    public List<FeverPeriod> getFeverPeriodList() {
        return feverPeriodList;
    }

    public void setFeverPeriodList(List<FeverPeriod> feverPeriodList) {
        this.feverPeriodList = feverPeriodList;
    }

    public int getRelatedDeviceBatteryVolume() {
        return mRelatedDeviceBatteryVolume;
    }

    public void setRelatedDeviceBatteryVolume(int mRelatedDeviceBatteryVolume) {
        this.mRelatedDeviceBatteryVolume = mRelatedDeviceBatteryVolume;
    }

    public String getRelatedDeviceFirmwareVersion() {
        return mRelatedDeviceFirmwareVersion;
    }

    public void setRelatedDeviceFirmwareVersion(String mRelatedDeviceFirmwareVersion) {
        this.mRelatedDeviceFirmwareVersion = mRelatedDeviceFirmwareVersion;
    }

    public String getRelatedDeviceDeviceSerial() {
        return mRelatedDeviceDeviceSerial;
    }

    public void setRelatedDeviceDeviceSerial(String mRelatedDeviceDeviceSerial) {
        this.mRelatedDeviceDeviceSerial = mRelatedDeviceDeviceSerial;
    }

    public int getStorageSize() {
        return mStorageSize;
    }

    public void setStorageSize(int mStorageSize) {
        this.mStorageSize = mStorageSize;
    }

    public int getStorageProgress() {
        return mStorageProgress;
    }

    public void setStorageProgress(int mStorageProgress) {
        this.mStorageProgress = mStorageProgress;
    }

    public int getStorageStatus() {
        return mStorageStatus;
    }

    public void setStorageStatus(int mStorageStatus) {
        this.mStorageStatus = mStorageStatus;
    }

    public TemperatureEntity getHighTemperature() {
        return highTemperature;
    }

    /**
     * Passing null here makes getHighTemperature return null, even though init() filled it.
     */
    public void setHighTemperature(TemperatureEntity highTemperature) {
        this.highTemperature = highTemperature;
    }

    public int getFeverTemperatureTimeLen() {
        return feverTemperatureTimeLen;
    }

    public void setFeverTemperatureTimeLen(int feverTemperatureTimeLen) {
        this.feverTemperatureTimeLen = feverTemperatureTimeLen;
    }

    /**
     * Returns the live set; a caller that adds an sn changes this user's set directly.
     */
    public Set<String> getSetSn() {
        return setSn;
    }

    public void setSetSn(Set<String> setSn) {
        this.setSn = setSn;
    }

    public int getTempState() {
        return tempState;
    }

    public void setTempState(int tempState) {
        this.tempState = tempState;
    }

    public FeverDataEventAll getFeverDataEventAll() {
        return feverDataEventAll;
    }

    /**
     * Can replace the instance made by the field initializer with null.
     */
    public void setFeverDataEventAll(FeverDataEventAll feverDataEventAll) {
        this.feverDataEventAll = feverDataEventAll;
    }

    public long getLastTempTime() {
        return lastTempTime;
    }

    public void setLastTempTime(long lastTempTime) {
        this.lastTempTime = lastTempTime;
    }

    public long getLastAlertTime() {
        return lastAlertTime;
    }

    public void setLastAlertTime(long lastAlertTime) {
        this.lastAlertTime = lastAlertTime;
    }

    public int getPreviousUserState() {
        return previousUserState;
    }

    public void setPreviousUserState(int previousUserState) {
        this.previousUserState = previousUserState;
    }

    public boolean isShowWearPrompt() {
        return isShowWearPrompt;
    }

    /**
     * The setter drops the is prefix while the getter keeps it, following the bean pattern for
     * boolean fields.
     */
    public void setShowWearPrompt(boolean showWearPrompt) {
        isShowWearPrompt = showWearPrompt;
    }

    @Override
    public String toString() {
        // Prints the nickName field directly, not through getNickName, so a stored Default shows
        // until getNickName has run once. Nested values use their own toString, so temperature and
        // highTemperature run DateUtils formatting and feverPeriodList prints each period.
        return "UserInfoEntity{" +
                "photoPath='" + photoPath + '\'' +
                ", nickName='" + nickName + '\'' +
                ", createUUID='" + createUUID + '\'' +
                ", uuid='" + uuid + '\'' +
                ", sex=" + sex +
                ", relation=" + relation +
                ", birthday=" + birthday +
                ", vaccine=" + vaccine +
                ", condition=" + condition +
                ", status=" + status +
                ", permissionID=" + permissionID +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", activeEmail=" + activeEmail +
                ", feverPeriodList=" + feverPeriodList +
                ", nowFeverPeriod=" + nowFeverPeriod +
                ", currentSelectedFeverPeriod=" + currentSelectedFeverPeriod +
                ", userState=" + userState +
                ", temperature=" + temperature +
                ", lastTempTime=" + lastTempTime +
                ", lastAlertTime=" + lastAlertTime +
                ", previousUserState=" + previousUserState +
                ", mRelatedDeviceBatteryVolume=" + mRelatedDeviceBatteryVolume +
                ", mRelatedDeviceFirmwareVersion='" + mRelatedDeviceFirmwareVersion + '\'' +
                ", mRelatedDeviceDeviceSerial='" + mRelatedDeviceDeviceSerial + '\'' +
                ", mStorageSize=" + mStorageSize +
                ", mStorageProgress=" + mStorageProgress +
                ", mStorageStatus=" + mStorageStatus +
                ", setSn=" + setSn +
                ", highTemperature=" + highTemperature +
                ", feverTemperatureTimeLen=" + feverTemperatureTimeLen +
                ", tempState=" + tempState +
                ", isShowWearPrompt=" + isShowWearPrompt +
                ", feverDataEventAll=" + feverDataEventAll +
                '}';
    }
}

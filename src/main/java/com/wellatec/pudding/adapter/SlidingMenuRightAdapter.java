/*
 * Lists the users held by the MainActivity's MultiUserManager in a side menu, followed by one
 * trailing footer row. loadUserInfos copies the manager's users and orders them by state. A
 * refresh must go through notifyDataSetChanged2, which reloads before notifying. Each user row
 * shows the nickname, latest temperature, photo and a device or cloud icon, highlights the current
 * user and dims users in state 0. Taps on the photo open the edit screen, and taps on the icon
 * open the device screen.
 */
package com.wellatec.pudding.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.CollectionUtils;
import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.user.UserDeviceActivity;
import com.wellatec.pudding.ui.user.UserUpdateActivity;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.pudding.util.ThemeUtils;
import com.wellatec.pudding.widget.CircleImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SlidingMenuRightAdapter extends BaseAdapter {

    /**
     * Filled only by loadUserInfos. With the no-argument constructor, activity stays null and
     * getCount throws.
     */
    private List<UserInfoEntity> userInfos = new ArrayList<UserInfoEntity>();
    private MainActivity activity;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EXTRA = 2;
    /**
     * Shown instead of a reading for users in state 0 and for missing or non-positive
     * temperatures.
     */
    private final static String EMPTY_TEMPERATURE_TEXT = "- - - -";

    public SlidingMenuRightAdapter() {

    }

    public SlidingMenuRightAdapter(MainActivity activity) {
        this.activity = activity;
        this.loadUserInfos();
    }

    /**
     * Sorts the list returned by getUserInfos with UserInfoComparator, then copies its entries
     * into userInfos. A null manager returns early and leaves the previous contents untouched. An
     * empty result leaves only the footer row.
     */
    private void loadUserInfos(){
        MultiUserManager userManager = this.activity.userManager;
        if(userManager == null){
            RaiingLog.d("此处出现过崩溃, 做非空判断,直接返回");
            return;
        }
        List<UserInfoEntity> infoEntities = userManager.getUserInfos();
        userInfos.clear();
        if(!CollectionUtils.isEmpty(infoEntities)){
            Collections.sort(infoEntities, new UserInfoComparator());
            for(int i = 0; i< infoEntities.size(); i++){
                UserInfoEntity entity = infoEntities.get(i);
                userInfos.add(entity);
            }
        }
    }

    /**
     * Reloading before notifying is required, because plain notifyDataSetChanged would redraw from
     * the stale copy in userInfos.
     */
    public void notifyDataSetChanged2(){
        loadUserInfos();
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        if(this.activity == null){
            throw new RuntimeException("activity为空");
        }
        if(this.userInfos == null){
            throw new RuntimeException("UserInfoList为空");
        }
        // The extra row is the footer. For example, with 3 users the count is 4 and position 3 is
        // the footer.
        return userInfos.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == userInfos.size()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * Valid only for user positions 0 to userInfos.size()-1.
     */
    @Override
    public Object getItem(int i) {
        return userInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // getItemViewType keeps footer and user rows in separate recycle pools, so a convertView
        // handed back here always matches the layout of its branch.
        int type = getItemViewType(i);
        switch (type) {
            case TYPE_ITEM:
                if(view==null){
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_slidingmenuright_fragment, viewGroup, false);
                }
                // 通过ViewHolderUtils缓存子控件,避免每次都findViewById
                View root = ViewHolderUtils.get(view, R.id.slidingmenu_right_item_root);
                TextView nickNameTv = ViewHolderUtils.get(view, R.id.slidingmenu_right_item_nickname);
                TextView temperatureTv = ViewHolderUtils.get(view, R.id.slidingmenu_right_item_temp);
                CircleImageView photoIv = ViewHolderUtils.get(view, R.id.slidingmenu_right_item_photo);
                ImageView statusIv = ViewHolderUtils.get(view, R.id.slidingmenu_right_item_icon);
                final UserInfoEntity userInfo = userInfos.get(i);
                // 设置当前用户的背景,主要是为了区分
                if(userInfo.getUuid().equals(this.activity.userManager.getCurrentUserInfoEntity().getUuid())){
                    root.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.black_20));
                }else{
                    root.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.dark_black));
                }
                if(TextUtils.isEmpty(userInfo.getEmail())&&TextUtils.isEmpty(userInfo.getMobile())){
                    nickNameTv.setText(userInfo.getNickName());
                }else{
                    nickNameTv.setText(userInfo.getNickName());
                }
                // State 0 hides the icon, states 1 and 3 show the hardware icon, and state 2 shows
                // the cloud icon. Any other value leaves the icon as the recycled view had it.
                final int userState = userInfo.getUserState();
                if(userState == 0){
                    statusIv.setVisibility(View.INVISIBLE);
                    temperatureTv.setText(EMPTY_TEMPERATURE_TEXT);
                }else if(userState==1 || userState==3){
                    // 显示硬件图标
                    statusIv.setVisibility(View.VISIBLE);
                    statusIv.setImageResource(R.drawable.right_button_hardware_yes);
                }else if(userState==2){
                    // 显示云端图标
                    statusIv.setVisibility(View.VISIBLE);
                    statusIv.setImageResource(R.drawable.right_button_cloud);
                }
                String photoPath = userInfo.getPhotoPath();
                RaiingLog.d("断开连接-->>SlidingMenuRightAdapter-->>temperatureTv-->>"+temperatureTv.getText()+", nickName-->>"+nickNameTv.getText()+", userInfo.getPhotoPath()-->>"+userInfo.getPhotoPath());
                // The literal "userImg" is treated as no photo, so an empty path is passed to
                // PhotoUtils.
                if(photoPath != null && photoPath.equals("userImg")){
                    photoPath = "";
                }
                if(userState == 0){
                    photoIv.setIsDark(true);
                    nickNameTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_60));
                    temperatureTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white_60));
                    // Only a visible icon is recoloured, so a hidden icon keeps whatever tint it
                    // last had.
                    if(statusIv.getVisibility() == View.VISIBLE){
                        ThemeUtils.setViewNormal2Dark(statusIv);
                    }
                }else{
                    photoIv.setIsDark(false);
                    nickNameTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                    temperatureTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                    if(statusIv.getVisibility() == View.VISIBLE){
                        ThemeUtils.setViewDark2Normal(statusIv);
                    }
                    TemperatureEntity temperatureEntity = userInfo.getTemperature();
                    // Readings are integers. A reading above 42000 (e.g. 42500) replaces the
                    // formatted value with the beyond-normal text in red. A reading above
                    // SettingsPrefs.getTemperatureMax() but not above 42000 keeps its formatted
                    // value and turns red.
                    if(temperatureEntity == null || temperatureEntity.getTemperature()<=0){
                        temperatureTv.setText(EMPTY_TEMPERATURE_TEXT);
                    }else {
                        int swapTemperature = temperatureEntity.getTemperature();
                        boolean temperatureUnitShow = SettingsPrefs.getTemperatureUnitShow();
                        // A true setting picks R.string.temperature_c and false picks
                        // temperature_f, appended after AppUtils.getTemperature2 formats the
                        // integer reading.
                        String temperatureUnit = viewGroup.getContext().getString(temperatureUnitShow ? R.string.temperature_c : R.string.temperature_f);
                        temperatureTv.setText(AppUtils.getTemperature2(swapTemperature) + temperatureUnit);
                        if (swapTemperature > 42000) {
                            temperatureTv.setText(activity.getString(R.string.monitor_text_beyondnormal));
                            temperatureTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.medicine_red));
                        }else if(swapTemperature > SettingsPrefs.getTemperatureMax()){
                            temperatureTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.medicine_red));
                        }
                    }
                }
                int sex = userInfo.getSex();
                PhotoUtils.showUserPhoto(this.activity, photoPath, photoIv, sex);
                photoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Drops a tap that ClickUtils reports as a fast repeat within 400, so one
                        // tap opens one screen.
                        if(ClickUtils.isFastDoubleClick(400)){
                            return;
                        }
                        // 点击头像之后，跳转到修改界面
                        RaiingLog.d("点击跳转到UserUpdateActivity");
                        Intent intent = new Intent(activity, UserUpdateActivity.class);
                        // The whole UserInfoEntity travels as an Intent extra, so it must be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("userinfo", userInfo);
                        activity.startActivity(intent);
                    }
                });
                statusIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ClickUtils.isFastDoubleClick(400)){
                            return;
                        }
                        // Users in state 2, which show the cloud icon, get no device screen, so
                        // the tap is ignored.
                        if(userState == 2){
                            return;
                        }
                        /*跳入各自用户的绑定设备界面*/
                        RaiingLog.d("点击跳转到UserDeviceActivity");
                        Intent intent = new Intent(activity, UserDeviceActivity.class);
                        intent.putExtra("userinfo", userInfo);
                        activity.startActivity(intent);
                    }
                });
                break;
            // The footer row only inflates item_slidingmenuright_fragment2 and fetches its title
            // and icon through the tag cache.
            default:
                if(view == null){
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_slidingmenuright_fragment2, viewGroup, false);
                }
                TextView titleTv = ViewHolderUtils.get(view, R.id.slidingmenu_right_item2_title);
                ImageView iconIv = ViewHolderUtils.get(view, R.id.slidingmenu_right_item2_photo);
        }
        return view;
    }

    /**
     * Orders state 1 first, then 2, then other values such as 3, then 0. For example, 3 against 0
     * returns -1 through the rightmost-is-0 check, and 0 against 3 returns 1. Equal states return
     * 0, so the stable Collections.sort keeps the manager's order within a state.
     */
    public class UserInfoComparator implements Comparator<UserInfoEntity>{

        @Override
        public int compare(UserInfoEntity lUserInfo, UserInfoEntity rUserInfo) {
            if(lUserInfo.getUserState() == rUserInfo.getUserState()){
                return 0;
            }else if(lUserInfo.getUserState() == 1){
                return -1;
            }else if(rUserInfo.getUserState() == 1){
                return 1;
            }else if(lUserInfo.getUserState() == 2 || rUserInfo.getUserState() == 0){
                return -1;
            }else if(lUserInfo.getUserState() == 0 || rUserInfo.getUserState() == 2){
                return 1;
            }
            return 0;
        }
    }
}

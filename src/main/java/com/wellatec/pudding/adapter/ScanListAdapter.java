/*
 * Shows Bluetooth devices in one list, taken from BleDeviceManager: devices already bound to a
 * user come first, followed by devices found by scanning. Two view types with separate holders
 * stop a recycled row of one kind being reused for the other. Bound rows show the serial, the
 * user's nickname and photo. Scan rows show the serial and, once the user has tapped the device, a
 * status icon that spins while connecting and becomes a tick when done. Data is re-read only
 * through notifyDataSetChanged2.
 */
package com.wellatec.pudding.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.CollectionUtils;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.ScanInfo;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanListAdapter extends BaseAdapter {

    private static final String TAG = "ScanFragmentAdapter";
    /**
     * Bound rows use type 0 and scan rows type 1; getViewTypeCount returns the count so the list
     * keeps a separate recycling pool per type.
     */
    private static final int VIEW_TYPE_BOUND = 0;
    private static final int VIEW_TYPE_SCAN = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    private MainActivity activity;

    public List<ScanInfo> scanInfos = new ArrayList<>();//扫描到的设备
    private List<BindInfo> bindInfos = new ArrayList<>();


    /**
     * One rotation animation per scanned device, keyed by its user uuid, so the same animation is
     * reused across redraws and can be cancelled when connecting ends.
     */
    private Map<String, RotateAnimation> animations = new HashMap<>();
    /**
     * Holders of the row being drawn; getView sets one of them and fills it within the same call.
     */
    private ScanViewHolder scanHolder;
    private ConnectedViewHolder connectedHolder;

    public ScanListAdapter(MainActivity activity) {
        this.activity = activity;
        loadData();
    }

    /**
     * 从管理类中加载数据
     */
    private void loadData() {
        // Both lists are cleared so each reload replaces the previous snapshot instead of adding
        // to it.
        scanInfos.clear();
        bindInfos.clear();


        List<BindInfo> listBindInfo = BleDeviceManager.getInstance().getListBindInfo();
        Map<String, ScanInfo> mapScanInfo = BleDeviceManager.getInstance().getMapScanInfo();

        Log.d(TAG, "initData: mapScanInfo: " + mapScanInfo.keySet().toString() + "listBindInfo: " + listBindInfo.toString());
        //只保留key不为空的扫描设备
        for (Map.Entry<String, ScanInfo> entry : mapScanInfo.entrySet()) {
            // Entries with an empty key are skipped and never become rows.
            if (!TextUtils.isEmpty(entry.getKey())) {
                scanInfos.add(entry.getValue());
            } else {
                Log.d(TAG, "initData: key: " + entry.getKey());
            }
        }
        Log.d(TAG, "initData: adapterListScanInfo: " + scanInfos.toString());

        if (!CollectionUtils.isEmpty(listBindInfo)) {
            bindInfos.addAll(listBindInfo);
        }
    }


    public void notifyDataSetChanged2() {
        loadData();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scanInfos.size() + bindInfos.size();
    }

    @Override
    public Object getItem(int position) {
        int bindCount = bindInfos.size();
        // Bound devices fill positions 0 to bindCount-1 and scanned ones follow: with 2 bound
        // devices, position 3 returns scanInfos.get(1).
        return position < bindCount ? bindInfos.get(position) : scanInfos.get(position - bindCount);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int bindCount = bindInfos.size();
        if (position < bindCount) return VIEW_TYPE_BOUND;
        else return VIEW_TYPE_SCAN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides the layout and holder; a recycled convertView comes from the same
        // type's pool, so its tag is the matching holder class.
        int type = getItemViewType(position);

        //先填充布局，再初始化控件
        switch (type) {
            case VIEW_TYPE_SCAN:
                if (convertView == null) {
                    scanHolder = new ScanViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listbluetooth_scan, parent, false);

                    scanHolder.snText = (TextView) convertView.findViewById(R.id.item_listbluetooth_scan_textsn);
                    scanHolder.stateIcon = (ImageView) convertView.findViewById(R.id.item_listbluetooth_scan_state);

                    convertView.setTag(scanHolder);
                } else {
                    scanHolder = (ScanViewHolder) convertView.getTag();
                }
                break;
            case VIEW_TYPE_BOUND:
                if (convertView == null) {
                    connectedHolder = new ConnectedViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listbluetooth_connected, parent, false);
                    connectedHolder.snText = (TextView) convertView.findViewById(R.id.item_listbluetooth_connected_textsn);
                    connectedHolder.nameText = (TextView) convertView.findViewById(R.id.item_listbluetooth_connected_name);
                    connectedHolder.iconView = (ImageView) convertView.findViewById(R.id.item_listbluetooth_connected_icon);
                    convertView.setTag(connectedHolder);
                } else {
                    connectedHolder = (ConnectedViewHolder) convertView.getTag();
                }
                break;
            default:
                // Unreachable with the two values getItemViewType returns.
                throw new RuntimeException("扫描列表的");
        }

        int bindCount = bindInfos.size();
        //填充数据
        if (type == VIEW_TYPE_BOUND && position < bindCount) {
            BindInfo bindInfo = bindInfos.get(position);
            // Looks up the bound user through userManager by the uuid stored with the binding;
            // nickname and photo come from that user's info.
            UserInfoEntity userInfo = activity.userManager.getUserManager(bindInfo.getUserUUID()).getUserInfo();
            String nickName = userInfo.getNickName();
            String photoPath = userInfo.getPhotoPath();

            connectedHolder.snText.setText(bindInfo.getSn());
            connectedHolder.nameText.setText(nickName);

            UserInfoEntity userInfo1 = activity.userManager.getUserManager(bindInfo.getUserUUID()).getUserInfo();
            String photoPath1 = photoPath;
            // A stored path of "userImg" is passed to PhotoUtils as an empty string, along with
            // the user's sex.
            if (photoPath1 != null && photoPath1.equals("userImg")) {
                photoPath1 = "";
            }
            int gender = userInfo1.getSex();
            PhotoUtils.showUserPhoto(activity, photoPath1, connectedHolder.iconView, gender);
        } else if (type == VIEW_TYPE_SCAN) {
            ScanInfo info = scanInfos.get(position - bindCount);
            scanHolder.snText.setText(info.getSn());

            boolean userClick = info.isUserClick();//用户有无点击
            int connectingState = info.getConnectingState();

            // Until the user taps a scanned device, its status icon stays hidden and has no
            // background.
            if (!userClick) {
                scanHolder.stateIcon.setBackground(null);
                scanHolder.stateIcon.setVisibility(View.GONE);
            } else {//用户点击后，才有标识动画

                RotateAnimation rotateAnimation = animations.get(info.getUserUUID());
                // Connecting state 1 hides the icon, 2 shows a spinner and 3 shows a tick; other
                // values change nothing here.
                if (connectingState == 1) {
                    scanHolder.stateIcon.setBackground(null);
                    scanHolder.stateIcon.setVisibility(View.GONE);
                } else if (connectingState == 2) {//显示旋转动画
                    if (rotateAnimation == null) {
                        // Turns a full circle about the icon's centre every 1000 ms and repeats
                        // without end (repeat count -1); it is built once per device and then
                        // cached.
                        rotateAnimation = new RotateAnimation(0, 360.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        //LinearInterpolator为匀速效果，Accelerate为加速效果、Decelerate为减速效果
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        rotateAnimation.setDuration(1000);//设置动画持续时间为1秒
                        rotateAnimation.setRepeatCount(-1);
                        animations.put(info.getUserUUID(), rotateAnimation);
                    }

                    scanHolder.stateIcon.setVisibility(View.VISIBLE);
                    scanHolder.stateIcon.setBackgroundResource(R.drawable.xiaojuhua_white);
                    scanHolder.stateIcon.setAnimation(rotateAnimation);
                    rotateAnimation.start();
                } else if (connectingState == 3) {//显示已选中图标
                    scanHolder.stateIcon.setVisibility(View.VISIBLE);
                    // Cancels the device's spinner if one was made and clears it from the view
                    // before the tick is shown.
                    if (rotateAnimation != null) {
                        RaiingLog.d("取消动画-->>" + info.getSn());
                        rotateAnimation.cancel();
                    }
                    scanHolder.stateIcon.clearAnimation();
                    scanHolder.stateIcon.setBackgroundResource(R.drawable.public_selected);
                }
            }


        }


        return convertView;
    }

    private class ConnectedViewHolder {
        TextView snText;
        public TextView nameText;
        public ImageView iconView;
    }

    private class ScanViewHolder {
        TextView snText;

        ImageView stateIcon;
    }
}

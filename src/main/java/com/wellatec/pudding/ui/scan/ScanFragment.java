/*
 * Shows the device scan screen as one list: bound devices first, then discovered devices. Tapping
 * a bound row opens a rebind dialog, and tapping a discovered row marks it clicked and connects to
 * it on a background thread. Going back, by button or back key, clears the clicked list, stops the
 * scan, disconnects every device still connecting and empties the scan map, then animates back to
 * the fragment that was selected when this view was created. The fragment registers with EventBus
 * in onCreateView and unregisters in onDestroyView, and both dialog events just redraw the list.
 * On detach it makes the main fragment the host's selected fragment again.
 */
package com.wellatec.pudding.ui.scan;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellatec.pudding.adapter.ScanListAdapter;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.ScanInfo;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.main.MainFragment;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.BluetoothHelper;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ScanFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ScanFragment";

    public ListView listView;
    public ScanListAdapter adapter;

    /**
     * Captured from the activity's selectedFragment in onCreateView and used as the target of the
     * back animation; it can be null, which is only logged.
     */
    private BaseFragment lastFragment;
    /**
     * Assigned in onCreateView; clearSensor, onItemClick and connectDeviceAsync read it, so they
     * depend on the view having been created.
     */
    private BleDeviceManager bleManager;

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    @Override
    protected boolean handleBackPress() {
        onBackPressed2();
        // Returning true marks the back press as handled, so the default back handling does not
        // run as well.
        return true;
    }

    public void onBackPressed2() {
        BleDeviceManager.getInstance().getClickedSensor().clear();
        // 点击返回时停止扫描
		BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
        // Disconnects the devices still connecting only after the scan has stopped.
        clearSensor();
        final Activity activity = getActivity();
        // Activity.runOnUiThread runs the animation at once on the UI thread, or posts it there
        // from any other thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lastFragment != null) {
                    RaiingLog.d("ScanFragment->onBackPressed2()->lastFragment的name->"
                                + lastFragment.getClass().getName());
                } else {
                    RaiingLog.d("ScanFragment->onBackPressed2()->lastFragment==null->");
                }
                // Slides rootView out to the right and brings lastFragment back through the
                // activity's FragmentManager.
                AppUtils.animatorRightOut((BaseActivity) activity, rootView, activity.getFragmentManager(), lastFragment, null);
            }
        });
	}

    /**
     * Walks the connecting serial numbers, removes each one and disconnects it through
     * disconnectDeviceAutoReconnect, then empties the scan map so the discovered list starts empty
     * next time.
     */
    public void clearSensor() {
        List<String> listConnectingInfo = bleManager.getListConnectingInfo();
		for (String tempSn : listConnectingInfo) {
			RaiingLog.d("ble-->>clearSensor-->>正在连接的sensor的SN-->>" + tempSn);
			listConnectingInfo.remove(tempSn);
			BLEServiceImpl.getInstance().disconnectDeviceAutoReconnect(tempSn);
			RaiingLog.d("ScanFragmentBLEServiceImpl-->DISCONNECT_A_7clearSensor: 主动断开 sn: " + tempSn);
		}
        BleDeviceManager.getInstance().getMapScanInfo().clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scan, container, false);

        PressImageView backPiv = (PressImageView) rootView.findViewById(R.id.fragment_scan_back_piv);
        backPiv.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.fragment_scan_devices_list);
        ImageView listviewHeaderView = new ImageView(getActivity());
        // One-pixel header row; it takes position 0, which is why onItemClick subtracts one.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        listviewHeaderView.setLayoutParams(param);
        listView.addHeaderView(listviewHeaderView);
        adapter = new ScanListAdapter((MainActivity) getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        bleManager = BleDeviceManager.getInstance();
		super.onCreateView(inflater, container, savedInstanceState);
        // Registration happens per view; onDestroyView undoes it.
        EventBus.getDefault().register(this);

        // Read now, while the activity still reports the screen that opened this one.
        lastFragment = ((BaseActivity) getActivity()).selectedFragment;
		Log.d(TAG, "onCreateView: lastFragment: " + (lastFragment instanceof MainFragment));
        return rootView;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_scan_back_piv:
                handleBackPress();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RaiingLog.d("ScanFragment" + "onItemClick-->>点击item-->>" + position);
		// 设备连接屏幕点击
		position = position - 1; // 减去列表头部视图
        final MainActivity activity = (MainActivity) getActivity();
        MultiUserManager multiUserManager = activity.userManager;
        UserInfoEntity userInfo = multiUserManager.getCurrentUserInfoEntity();
        // If the current user already owns a binding, this screen has nothing to do and closes as
        // if back was pressed.
        List<BindInfo> listBindInfo = bleManager.getListBindInfo();
        String userUUID = userInfo.getUuid();
        for (BindInfo bindInfo : listBindInfo) {
            if (userUUID.equals(bindInfo.getUserUUID())) {
				RaiingLog.d("ScanFragment" + "onItemClick-->>漏洞, 虽然在发现列表页面,但是当前用户已经bind上了sensor了");
                handleBackPress();
                return;
            }
        }
        // Rows are bound devices first and then scan results, e.g. with 2 bound and 3 found,
        // positions 1 and 2 become indexes 0 and 1 (bound), and positions 3 to 5 become 2 to 4,
        // which turns into scan indexes 0 to 2 after bindSize is subtracted.
        int bindSize = listBindInfo.size();
        // 点击了已bind内列表
        if (position < bindSize) {
            String format = getActivity().getString(R.string.select_error_body);
			String nickName = userInfo.getNickName();
			BindInfo bindInfo = listBindInfo.get(position);
            String userUUID2 = bindInfo.getUserUUID();
            // Despite its name, this holds the nickname of the user the tapped device is bound to.
            String currentServerUserUUID = multiUserManager.getUserManager(userUUID2).getUserInfo().getNickName();
            // The message gets the owner's nickname first and the current user's nickname second.
            format = String.format(format, currentServerUserUUID, nickName);
			RaiingLog.d("ScanFragment" + "onItemClick-->>单击的是已bind设备,询问改绑,"
                        + " sn-->>" + bindInfo.getSn()
						+ ", nickName-->>" + currentServerUserUUID);
            // Hands the rebind choice to the activity's dialog; its confirm or cancel comes back
            // as a ScanDialogConfirmEvent or ScanDialogCancelEvent.
            activity.showBleConnectDialog2(format, userUUID, bindInfo);
            return;
        }
        // 点击了发现列表
        List<ScanInfo> scanInfos = adapter.scanInfos;
        // 列表为空时再次点击无效
        if (scanInfos.size() == 0) {
			RaiingLog.d("ScanFragment" + "onItemClick->>发现列表size=0, 还能点击item..不科学");
            return;
        }
		position = position - bindSize;
        ScanInfo scanInfo = null;
        // An index outside the scan list is caught and logged, leaving scanInfo null so the next
        // check returns.
        try {
            scanInfo = scanInfos.get(position);
        } catch (Exception e) {
			RaiingLog.d("ScanFragment" + "errorMessage: " + e.getMessage());
        }
        if (scanInfo == null) {
			Log.d(TAG, "onItemClick: 获取到的scanInfo居然为null");
            return;
        }
        String sn = scanInfo.getSn();
        // A device that became bound after the list was drawn is not connected again; the list is
        // only redrawn.
        for (int i = 0; i < listBindInfo.size(); i++) {
            BindInfo bindInfo = listBindInfo.get(i);
            if (bindInfo.getSn().equals(sn)) {
                // 该设备已bind,忽略点击
				RaiingLog.d("ScanFragment" + "onItemClick->>已bind列表中已存在该sensor了,点击失效,刷新发现列表, sn->>" + sn);
                adapter.notifyDataSetChanged2();
                return;
            }
        }
        int connectingState = scanInfo.getConnectingState();
        // State 1 is the only state from which a tap starts a connection; a row that was tapped
        // before and is in any other state ignores further taps.
        if (scanInfo.isUserClick() && connectingState != 1) {
			RaiingLog.d("ScanFragment" + "onItemClick->>该sensor用户单击过了,所以再次点击无效, sn->>" + sn);
            return;
        }
		scanInfo.setIsUserClick(true);// 用户点击了设备
        // Records the serial once; onBackPressed2 clears this list.
        if (!TextUtils.isEmpty(sn)) {
            List<String> clickedSensor = BleDeviceManager.getInstance().getClickedSensor();
            if (!clickedSensor.contains(sn)) {
                clickedSensor.add(sn);
            }
        }
        if (connectingState == 1) {
            // 异步开始连接
			scanInfo.setConnectingState(2);
			connectDeviceAsync(sn);
        } else {
			RaiingLog.d("ScanFragment" + "onItemClick->>单击的是正在连接或已连接的item.无任何操作,connectingState->>" + connectingState + ", sn->>" + sn);
        }
        // Redraws so the row shows its new clicked and connecting state.
        adapter.notifyDataSetChanged2();
    }

	/**
	 * Runs on a new thread: after the delay it adds the serial to the connecting list if it is
	 * absent, so that clearSensor can later disconnect it, sets the scan-mode flag when
	 * BluetoothHelper asks for it, then connects; if the sleep is interrupted, it prints the trace
	 * and does not connect.
	 */
	private void connectDeviceAsync(final String sn) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500); // 延迟连接
					List<String> listConnectingInfo = bleManager.getListConnectingInfo();
					if (!listConnectingInfo.contains(sn)) {
                        listConnectingInfo.add(sn);
                    }

					if (BluetoothHelper.isRefresh2MapScanMode(sn, bleManager)) {
                        bleManager.getMapSensorScanMode().put(sn, true);
					}
					BLEServiceImpl.getInstance().connectDevice(sn);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

    /**
     * The user confirmed the bind in MainActivity's dialog: the list is drawn again. The screen
     * closes once the thermometer is bound (MainActivityPresenter.onDeviceConnected).
     */
    public void onEventMainThread(ScanDialogConfirmEvent event) {
        adapter.notifyDataSetChanged2();
    }

    /** The user declined: the device left the scan map, so the list is drawn again. */
    public void onEventMainThread(ScanDialogCancelEvent event) {
        adapter.notifyDataSetChanged2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // A static reference held by the application, which can be null, in which case nothing is
        // reselected.
        MainActivity mainActivity = WellatecApplication.mainActivity;
		if (mainActivity != null) {
			// Found by tag and cast, so a fragment under that tag must be a MainFragment; if none
			// exists, the host's selection is left as it is.
			MainFragment mainFragment = (MainFragment) mainActivity.getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
            if (mainFragment != null)
                host.setSelectedFragment(mainFragment);
        }
    }
    
}

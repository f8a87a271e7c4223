/*
 * Shows the current user's reminders from that user's alarm store, which is keyed by the user
 * UUID, and lets the user open a reminder for editing, add a new one, or delete one by swipe menu
 * or long press. onCreateView inflates and wires the views. loadUserInfo then adds the one-pixel
 * header and footer and calls loadAlarmEvents, which rebuilds the adapter and all list listeners
 * from a fresh query. A delete removes the row from the store, cancels its system alarm and
 * reloads the list. ALARM_REFRESH notices posted on EventBus between onCreate and onDestroy
 * trigger the same reload.
 */
package com.wellatec.pudding.ui.alarmremind;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.adapter.AlarmRemindAdapter;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.AlarmEventEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.alarmremind.alarm.AlarmManagerHelper;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.medicine.MedicineReminderFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.widget.DiagnosisListView;
import com.wellatec.pudding.widget.swipemenu.MenuCreator;
import com.wellatec.pudding.widget.swipemenu.SwipeMenu;
import com.wellatec.pudding.widget.swipemenu.SwipeMenuItem;
import com.wellatec.pudding.widget.swipemenu.SwipeMenuListener;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 提醒列表Fragment
 */
public class AlarmRemindFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "AlarmRemindFragment-->>";

	/** 返回按钮 */
	private ImageView backImageView;
	/** 添加提醒 */
	private ImageView addImageView;
	/** 提醒列表 */
	private DiagnosisListView listView;
	/** 提醒适配器 */
	private AlarmRemindAdapter adapter;
	/** 提示无提醒文本 */
	private TextView noneTextView;
	/** 当前用户信息 */
	private UserInfoEntity userInfo;
	/** 时间间隔 */
	public static final int CLICK_INTERVAL_MS = 1000;
	/**
	 * Time of the last accepted item click, in epoch milliseconds; it is reset to 0 on every list
	 * reload, so the first click after a refresh passes the 1000 ms check.
	 */
	private long lastClickTime;

	/**
	 * Replaced by each non-null query result; the click, swipe and long-press handlers
	 * index into it, so it must stay in the same order as the adapter's data.
	 */
	private List<AlarmEventEntity> alarmEvents =  new ArrayList<AlarmEventEntity>();

	public static AlarmRemindFragment newInstance() {
		return  new AlarmRemindFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so onEventMainThread receives refresh notices
		// for the fragment's whole lifetime.
		EventBus.getDefault().register(this);
	}

	/**
	 * Fragment第一次显示会调用这个方法，创建view视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());

		// 加载布局
		rootView = inflater.inflate(R.layout.fragment_alarm_remind, container, false);

		// 打开动画
		AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);

		// 初始化视图
		initViews();

		super.onCreateView(inflater, container, savedInstanceState);

		// 加载用户信息
		loadUserInfo();

		return rootView;
	}

	/**
	 * 初始化视图里面的控件
	 */
	private void initViews() {

		// 返回按钮
		backImageView = (ImageView) rootView.findViewById(R.id.alarm_remind_back_piv);
		backImageView.setOnClickListener(this);

		// 添加提醒
		addImageView = (ImageView) rootView.findViewById(R.id.alarm_remind_add_piv);
		addImageView.setOnClickListener(this);

		// 提醒列表
		listView = (DiagnosisListView) rootView.findViewById(R.id.alarm_remind_list_lv);

		// 提示无提醒
		noneTextView = (TextView) rootView.findViewById(R.id.alarm_remind_none_tv);
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {

		// A null user leaves userInfo unset and skips the header, footer and list load, so the
		// screen stays as inflated.
		UserInfoEntity user = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();

		if (user == null) {
			RaiingLog.d("当前用户为空，代码有问题");
		} else {
			userInfo = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();

			// 添加头和尾
			addHeaderAndFooter();

			// 加载事件
			loadAlarmEvents();


		}
	}

	@Override
	public void onPause() {
		super.onPause();
		RaiingLog.d("onPause   " + getClass().getName());

	}

	@Override
	public void onStop() {
		super.onStop();
		RaiingLog.d("onStop   " + getClass().getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RaiingLog.d("onDestroy   " + getClass().getName());
		EventBus.getDefault().unregister(this);

	}

	/**
	 * Called once per view creation from loadUserInfo; reloads do not call it again, so the list
	 * keeps exactly one header and the click handlers' position - 1 mapping holds.
	 */
	private void addHeaderAndFooter() {

		// 添加顶部和底部各一行透明来占位置
		ImageView header = new ImageView(getActivity());
		ImageView footer = new ImageView(getActivity());
		// One pixel tall and full width; the header is why list positions are shifted by one in
		// the item click handlers.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
		header.setLayoutParams(layoutParams);
		footer.setLayoutParams(layoutParams);
		listView.addHeaderView(header);
		listView.addFooterView(footer);

	}

	/**
	 * 加载alarm事件
	 */
	private void loadAlarmEvents() {

		// The user UUID also names that user's alarm table.
		String tableName = userInfo.getUuid(); // 根据用户ID查询
		List<AlarmEventEntity> queried = AlarmDataManager.getDataDBManager(tableName).queryAllAlarmEvent(); // 查询所有事件
		// A null result keeps the previous list and leaves visibility, adapter and listeners
		// untouched; any real result, even an empty one, replaces the data.
		if (queried != null) {
			alarmEvents = queried;
		}


		if (queried == null) {
			RaiingLog.d("当前用户:" + tableName + ", 查询到的事件返回为空");
		} else {
			RaiingLog.d("当前用户:" + tableName + ", 查询到的事件数量：" + alarmEvents.size());

			// An empty result hides the list and shows the hint, but the previously set adapter
			// stays on the hidden list.
			if (alarmEvents.size() == 0) { // 无事件
				noneTextView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else { // 有事件

				noneTextView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				// A new adapter is built on every reload from the list just queried, so adapter
				// rows and alarmEvents indexes correspond.
				adapter = new AlarmRemindAdapter(getActivity(), alarmEvents);
				listView.setAdapter(adapter);

				// Each row gets a single delete item, so the menu click listener below does not
				// check which item was tapped.
				MenuCreator creator = new MenuCreator() {
					@Override
					public void create(SwipeMenu menu) {

						// create "delete" item
						SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));

						int deleteWidth = (int) getResources().getDimension(R.dimen.width_170px);
						RaiingLog.d("SwipeMenuItem的宽度为：" + deleteWidth);

						deleteItem.setWidth(deleteWidth);
						deleteItem.setTitle(R.string.button_delete);
						deleteItem.setTitleColor(getResources().getColor(R.color.white));
						deleteItem.setTitleSize(18);
						menu.addMenuItem(deleteItem);

					}
				};

				// set creator
				listView.setMenuCreator(creator);

				lastClickTime = 0;
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// 列表有一个头部，所以减一
						int index = position - 1;
						RaiingLog.d("ble-->>点击了-->>" + index + ",  " + String.valueOf(alarmEvents.get(index)));

						// 事件防抖
						if (ClickUtils.isFastDoubleClick(400)) {
							return;
						}

						long curTime = System.currentTimeMillis();
						if ((curTime - lastClickTime) > CLICK_INTERVAL_MS) {
							lastClickTime = curTime;

							// 切换
							BaseFragment fragment = RemindEditFragment.newInstance(AlarmRemindFragment.this, alarmEvents.get(index));
							switchFragment(fragment, "AlarmRemindEditFragment");
						}
					}
				});

				listView.setOnMenuItemClickListener(new SwipeMenuListener.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu, int index) {
						// 删除
						RaiingLog.d("ble-->>onMenuItemClick点击了-->>" + position + ",  " + alarmEvents.get(position).getInfo() + "-->>删除");
						// The swipe menu's position is used as given to pick the entry, with no
						// header shift.
						deleteAlarm(position);
					}
				});

				// 长按删除
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

						int index = position - 1;
						RaiingLog.d("长按-->>" + index + ",  " + alarmEvents.get(index).getInfo());

						// Deletion waits for the confirm dialog; returning true consumes the long
						// press, so no item click follows it.
						showDeleteConfirm(index);

						return true;
					}
				});
			}

		}
	}

	@Override
	protected boolean handleBackPress() {

		// 关闭动画
		BaseFragment mainFragment = (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
		// Animates this view out toward the fragment tagged as main; returning true stops further
		// back handling.
		AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), mainFragment, null);

		// 恢复状态
		((MainActivity) getActivity()).initBehindContentView(0, 1001);
		RaiingLog.d("AlarmRemindFragment onBackPressed");

		return true; // 已处理
	}

	@Override
	public void onClick(View v) {

		// 事件防抖
		if (ClickUtils.isFastDoubleClick(400)) {
			return;
		}

		switch (v.getId()) {
			case R.id.alarm_remind_back_piv: // 返回
				RaiingLog.d("ble-->>点击返回");
				handleBackPress();
				break;
			case R.id.alarm_remind_add_piv: // 添加提醒
				RaiingLog.d("ble-->>点击跳转添加提醒");
				BaseFragment fragment = MedicineReminderFragment.newInstance(this);
				switchFragment(fragment, "MedicineReminderFragment");
				break;
		}
	}

	private void switchFragment(BaseFragment fragment, String tag) {

		// Every screen switch goes into the activity root container under the given tag.
		AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), fragment, tag);
	}

	private void showDeleteConfirm(final int position) {

		new ConfirmDialog(getActivity(), null, getString(R.string.addReminder_error_body), getString(R.string.button_confirm), getString(R.string.button_cancel), new ConfirmDialog.ConfirmDialogCallback() {

			@Override
			public void onPositive() {
				RaiingLog.d("ble-->>确定删除");
				deleteAlarm(position);
			}

			@Override
			public void onNegative() {
				RaiingLog.d("ble-->>取消删除");
			}
		}).show();
	}

	private void deleteAlarm(int position) {

		// 删除操作
		LocalDataStore localStore = AlarmDataManager.getDataDBManager(userInfo.getUuid());
		AlarmEventEntity alarmEventEntity = alarmEvents.get(position);

		RaiingLog.d("删除" + alarmEventEntity.toString());
		boolean success = localStore.deleteAlarmEvent(alarmEventEntity.getEventID());
		RaiingLog.d("删除是否成功：" + success);
		if (success) {
			// 删除对应的定时器
			new AlarmManagerHelper().disableAlarm(getActivity(), userInfo.getUuid(), alarmEventEntity.getEventID());
			loadAlarmEvents();
		}

	}

	/**
	 * 接收事件通知
	 * 
	 * @param notice
	 *            刷新通知
	 */
	public void onEventMainThread(Integer notice) {

		RaiingLog.d("AlarmRemindFragment-->>eventbus-->>接收到添加提醒刷新界面");

		// Any other Integer posted on the bus is logged and ignored.
		if (notice.equals(EventCodes.ALARM_REFRESH)) { // 可能是删除或者添加，所以需要刷新一下列表
			loadAlarmEvents();
		} else {
			RaiingLog.d("AlarmRemindFragment-->>eventbus-->>其他发出的");
		}

	}
}

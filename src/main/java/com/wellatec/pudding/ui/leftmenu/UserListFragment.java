/*
 * Lists the users in the sliding menu, switches the current user or opens user creation when a row
 * is tapped, and redraws the list when told to. A tap is debounced, shifted past the one-pixel
 * header row, and matched against a freshly sorted copy of the user manager's users; the row just
 * after the last user is the create row. A switch first updates the user manager and resets the
 * home screen and scanning, then waits 400 ms before posting the events that other screens react
 * to. The fragment registers with EventBus in onCreate and unregisters in onDestroy, and it
 * redraws its list when USER_LIST_UPDATED arrives.
 */
package com.wellatec.pudding.ui.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldarix.utils.CollectionUtils;
import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.adapter.SlidingMenuRightAdapter;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment3;
import com.wellatec.pudding.ui.user.UserCreateActivity;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserListFragment extends BaseFragment3 implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreateView, so it is null until the view exists.
	 */
	public ListView mListView;
	/**
	 * Stays null until onCreateView runs, which is why notifyDataSetChanged checks it.
	 */
	public SlidingMenuRightAdapter adapter;
	public static UserListFragment newInstance(Bundle args) {
		UserListFragment instance = new UserListFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	@Override
	protected boolean onBackPressed() {
		return false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_slidingmenu_right, container, false);
		mListView = (ListView) rootView.findViewById(R.id.fragment_slidingmenu_right_userlist);
		ImageView headerView = new ImageView(getActivity());
		ImageView footView = new ImageView(getActivity());
		// One-pixel-high spacer rows; the header takes list position 0, which is why onItemClick
		// subtracts one.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
		headerView.setLayoutParams(param);
		footView.setLayoutParams(param);
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footView);
		adapter = new SlidingMenuRightAdapter((MainActivity) getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// Runs after rootView is inflated, so the base class sees the finished view.
		super.onCreateView(inflater, container, savedInstanceState);
		noOp();
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		RaiingLog.d("onPause   "+getClass().getName());
	}
	@Override
	public void onStop() {
		super.onStop();
		RaiingLog.d("onStop   "+getClass().getName());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		RaiingLog.d("onDestroy   "+getClass().getName());
		// Pairs with the register call in onCreate; without it the bus would keep this fragment
		// and deliver events to it after it is destroyed.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		
		// 按钮防抖动时间(以毫秒为单位) 
		final int FILTER_TIME = 400; 
		// Returns early when ClickUtils reports a repeat tap within FILTER_TIME.
		if (ClickUtils.isFastDoubleClick(FILTER_TIME)) { 
				return; 
		} 
		final MainActivity activity = (MainActivity) getActivity();
		// Drops the header row, e.g. the first user row at position 1 becomes index 0.
		position = position - 1;
		List<UserInfoEntity> list = new ArrayList<UserInfoEntity>();
		List<UserInfoEntity> userInfos = activity.userManager.getUserInfos();
		if (!CollectionUtils.isEmpty(userInfos)) {
			SlidingMenuRightAdapter adapter = new SlidingMenuRightAdapter();
			// Sorts the list returned by getUserInfos in place with the adapter's
			// UserInfoComparator, so the indexes below follow that order.
			Collections.sort(userInfos,adapter.new UserInfoComparator());
			for (int i = 0; i < userInfos.size(); i++)
				list.add(userInfos.get(i));
		}

		// With 3 users, positions 1 to 3 become indexes 0 to 2 and select users, while position 4
		// becomes index 3, which equals userSize and means the create row.
		int userSize = list.size();
		RaiingLog.d("ble-->>右菜单单击item-->>" + position + ", userSize-->>" + userSize);
		if (position == userSize) {// 是新建用户
			RaiingLog.d("用户数量"+list.size());
			// Counts the manager's list again; at 7 or more users a toast is shown and nothing
			// opens.
			if (activity.userManager.getUserInfos().size() >= 7) {
				AppUtils.showToast(R.string.addUser_error_add_body);
				return;
			}
			Intent intent = new Intent(getActivity(), UserCreateActivity.class);
			// Started on the activity, so the result for request code 1003 goes to the activity
			// and not to this fragment.
			getActivity().startActivityForResult(intent, 1003);
		} else {
			arg1.setSelected(true);
			String selectUUID = list.get(position).getUuid();// 准备切换到用户的 uuid
			String currentUUID = AccountPreferences.getAccountCurrentUUID();
			// Tapping the current user changes nothing, but the menu below still closes.
			if (selectUUID.equals(currentUUID)) {
				RaiingLog.d("点击选择的用户和上一次一样，不用通知切换用户了");
			} else {// 切换用户
				activity.userManager.setCurrentUserInfoEntity(list
						.get(position));
				// Ends any pull-to-refresh still running on the home screen before the data
				// changes.
				activity.homeFragment.refreshLayout.refreshComplete();
				BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
				activity.homeFragment.chartOneMode = true;
				RaiingLog.d("ble-->>点击右菜单选择的用户-->>" + list.get(position).getNickName());
				// 下面代码在400毫秒后执行
				rootView.postDelayed(new Runnable() {

					// Runs 400 ms later on the main thread. The switch is posted only after the
					// chart has been reset, under each name that a screen showing the user hears:
					// the fever chart, the main screen, and the left menu with the member list.
					@Override
					public void run() {
						((MainActivity) getActivity())
								.refreshNullDataChart(false);
						activity.homeFragment.chartTimeText.setText("");
						activity.homeFragment.chart.runAni = false;
						EventBus.getDefault().post(EventCodes.USER_SWITCHED);
						EventBus.getDefault().post(EventCodes.REFRESH_USER_UI_EVENT);
						EventBus.getDefault().post(EventCodes.USER_LIST_UPDATED);
					}
				}, 400);
			}
			((MainActivity) getActivity()).getSlidingMenu().toggle();
		}

	}

	/**
	 * Safe to call before onCreateView because a null adapter is skipped.
	 */
	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged2();
		}
	}
	// ===EventBus===
	public void onEventMainThread(Integer event) { // 回调方法,用户切换/新建
		// Any other Integer code is only logged.
		if (event.equals(EventCodes.USER_LIST_UPDATED)) {
			RaiingLog.d("断开测试-->>eventbus-->>接收到更新用户,更新用户列表");
			notifyDataSetChanged();
		} else {
			RaiingLog.d("eventbus-->>发给其他的");
		}
	}
	private void noOp(){}
}

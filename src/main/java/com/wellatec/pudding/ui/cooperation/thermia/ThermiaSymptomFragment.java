/*
 * Lets the user tick any of eight symptoms or "none", then writes the choice into the Thermia info
 * and asks a SymptomPresenter for a result. Each symptom row toggles an indicator image, and that
 * image's visibility is the selection state. selectedCount tracks how many symptoms are ticked,
 * and the "none" indicator is shown when a toggle leaves the count below one or when "none" is
 * tapped. On next, collectSymptoms turns the visible indicators into symptom keys and localized
 * labels on the info object before the presenter is created. The result returns through
 * onResultThermia, which bundles info and result and switches to ThermiaResultFragment, using the
 * static parent and entry type set by newInstance.
 */
package com.wellatec.pudding.ui.cooperation.thermia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.dialoglibrary.WaitingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.cooperation.thermia.entity.InfoThermia;
import com.wellatec.pudding.ui.cooperation.thermia.entity.ThermiaResult;
import com.wellatec.pudding.ui.cooperation.thermia.request.SymptomPresenter;
import com.wellatec.pudding.ui.cooperation.thermia.view.ResultView;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.LayoutItemView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * thermia症状选择界面
 */
public class ThermiaSymptomFragment extends BaseFragment implements View.OnClickListener,ResultView {
	
	/**
	 * Both fields are static and shared by every instance. newInstance sets them, onDestroy clears
	 * the parent, and neither is part of the saved instance state.
	 */
	private static BaseFragment parentFragment;
	private static int entryType;
	
	/**
	 * There is one indicator image per row. VISIBLE means that symptom, or "none", is selected,
	 * and collectSymptoms reads exactly this state.
	 */
	private ImageView rashIv,vomitIv,diarrheaIv,
	soreThroatIv,coughIv,headacheIv,shortnessIv,fatigueIv,noneIv;
	
    /** 用户的thermia信息 */
    private InfoThermia thermiaInfo;

	/** 已选症状的个数 */
	private AtomicInteger selectedCount = new AtomicInteger(0);
	
	private WaitingDialog waitingDialog;
	
	public ThermiaSymptomFragment() {
	
	}

	/**
	 * A null parent or null info raises ParamException. Otherwise the parent and type are stored
	 * statically, and info goes into the arguments under "info_thermia".
	 */
	public static ThermiaSymptomFragment newInstance(BaseFragment appFragment,int type, InfoThermia info) {
		if (appFragment == null || info == null) {
			throw new ParamException("参数不能为空");
		}else {
			parentFragment = appFragment;
			entryType = type;
			RaiingLog.d("保存的用户thermia信息-->>" + info);
			ThermiaSymptomFragment fragment = new ThermiaSymptomFragment();
			Bundle bundle = new Bundle();
		    bundle.putParcelable("info_thermia", info);
		    fragment.setArguments(bundle);
			return fragment;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
		rootView = inflater.inflate(R.layout.fragment_thermia_symptom, container, false);
		AppUtils.animatorRightIn((BaseActivity) getActivity(), rootView);
		initViews();
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Saved state is read first, and restoreArguments then overwrites it whenever arguments
		// exist, so the arguments win.
		if(savedInstanceState != null){
        	thermiaInfo = savedInstanceState.getParcelable("info_thermia");
        } 
        restoreArguments();
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        RaiingLog.d("onSaveInstanceState");
        // The same key as the arguments, so both restore paths read it alike.
        outState.putParcelable("info_thermia", thermiaInfo);
	}
	
	/**
	 * Each row's container takes the click and the matching indicator image is kept in a field.
	 * onClick therefore tells rows apart by container id and reads their state from the image.
	 */
	private void initViews() {
		((ImageView) rootView.findViewById(R.id.thermia_symptom_back_piv)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.thermia_symptom_next_tv)).setOnClickListener(this);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_rash_liv)).setOnClickListener(this);
		rashIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_rash_iv);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_vomit_liv)).setOnClickListener(this);
		vomitIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_vomit_iv);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_diarrhea_liv)).setOnClickListener(this);
		diarrheaIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_diarrhea_iv);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_soreThroat_liv)).setOnClickListener(this);
		soreThroatIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_soreThroat_iv);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_cough_liv)).setOnClickListener(this);
		coughIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_cough_iv);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_headache_liv)).setOnClickListener(this);
		headacheIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_headache_iv);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_shortnessOfBreath_liv)).setOnClickListener(this);
		shortnessIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_shortnessOfBreath_iv);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_fatigue_liv)).setOnClickListener(this);
		fatigueIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_fatigue_iv);
		((LayoutItemView) rootView.findViewById(R.id.thermia_symptom_none_liv)).setOnClickListener(this);
		noneIv = (ImageView) rootView.findViewById(R.id.thermia_symptom_none_iv);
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
		// The field is static, so this clears the parent for every instance, and a later back
		// press passes null to animatorRightOut.
		if (parentFragment != null) {
			parentFragment = null;
		}
	}
	
	private void restoreArguments() {
	    if (getArguments() != null) {
	     	Bundle arguments = getArguments();
	        // Replaces whatever was restored from saved state with the argument copy.
	        thermiaInfo = arguments.getParcelable("info_thermia");
        }
	}
	
	@Override
	protected boolean handleBackPress() {
		AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getFragmentManager(),parentFragment, null);
		RaiingLog.d("ThermiaSymptomFragment onBackPressed");
        return true;
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickUtils flags as repeats within the 400 window are ignored, so a double tap
		// cannot toggle a row twice or request twice.
		if (ClickUtils.isFastDoubleClick(400)) {
			return;
		}
		switch (v.getId()) {
		case R.id.thermia_symptom_back_piv://返回
			RaiingLog.d("ble-->>返回");
			this.handleBackPress();
			break;
		case R.id.thermia_symptom_next_tv://下一步
			RaiingLog.d("ble-->>下一步");
			requestResult();
			break;
		case R.id.thermia_symptom_none_liv:
			// Tapping "none" acts only when its indicator is hidden and at least one symptom is
			// selected. It then shows "none", replaces the info's symptom list in place with the
			// single entry "none", and clears all eight symptoms, resetting the count to 0. With
			// no symptom selected the tap does nothing, and tapping it never deselects "none".
			boolean currentSelected = noneIv.getVisibility() == View.VISIBLE;
            if(!currentSelected&&selectedCount.get()>0) {
            	noneIv.setVisibility(View.VISIBLE);
            	List<String> tempList = thermiaInfo.getSymptoms();
            	tempList.clear();
            	tempList.add("none");
            	thermiaInfo.setSymptoms(tempList);
            	resetSymptoms();
            }
			break;
		case R.id.thermia_symptom_rash_liv:
			// All eight rows share this toggle pattern. Read the current state, update the count
			// (minus one on deselect, plus one on select), show "none" if the count is now below
			// one, then flip the indicator. Example: with nothing selected, tapping rash gives a
			// count of 1, so "none" is hidden and rash shown; tapping rash again gives 0, so
			// "none" is shown and rash hidden.
			boolean rashISeleceted = rashIv.getVisibility() == View.VISIBLE;
            noneIv.setVisibility(updateSelectedCount(rashISeleceted)?View.VISIBLE:View.INVISIBLE);
            rashIv.setVisibility(rashISeleceted?View.INVISIBLE:View.VISIBLE);
			break;
		case R.id.thermia_symptom_vomit_liv:
			boolean vomitIsSeleceted = vomitIv.getVisibility() == View.VISIBLE;
            noneIv.setVisibility(updateSelectedCount(vomitIsSeleceted)?View.VISIBLE:View.INVISIBLE);
            vomitIv.setVisibility(vomitIsSeleceted?View.INVISIBLE:View.VISIBLE);
			break;
		case R.id.thermia_symptom_diarrhea_liv:
			boolean diarrheaIsSeleceted = diarrheaIv.getVisibility() == View.VISIBLE;
            noneIv.setVisibility(updateSelectedCount(diarrheaIsSeleceted)?View.VISIBLE:View.INVISIBLE);
            diarrheaIv.setVisibility(diarrheaIsSeleceted?View.INVISIBLE:View.VISIBLE);
			break;
		case R.id.thermia_symptom_soreThroat_liv:
			boolean soreThroatIsSeleceted = soreThroatIv.getVisibility() == View.VISIBLE;
            noneIv.setVisibility(updateSelectedCount(soreThroatIsSeleceted)?View.VISIBLE:View.INVISIBLE);
            soreThroatIv.setVisibility(soreThroatIsSeleceted?View.INVISIBLE:View.VISIBLE);
			break;
		case R.id.thermia_symptom_cough_liv:
			boolean coughIsSeleceted = coughIv.getVisibility() == View.VISIBLE;
            noneIv.setVisibility(updateSelectedCount(coughIsSeleceted)?View.VISIBLE:View.INVISIBLE);
            coughIv.setVisibility(coughIsSeleceted?View.INVISIBLE:View.VISIBLE);
			break;
		case R.id.thermia_symptom_headache_liv:
			boolean headacheIsSeleceted = headacheIv.getVisibility() == View.VISIBLE;
            noneIv.setVisibility(updateSelectedCount(headacheIsSeleceted)?View.VISIBLE:View.INVISIBLE);
            headacheIv.setVisibility(headacheIsSeleceted?View.INVISIBLE:View.VISIBLE);
			break;
		case R.id.thermia_symptom_shortnessOfBreath_liv:
			boolean shortnessIsSeleceted = shortnessIv.getVisibility() == View.VISIBLE;
            noneIv.setVisibility(updateSelectedCount(shortnessIsSeleceted)?View.VISIBLE:View.INVISIBLE);
            shortnessIv.setVisibility(shortnessIsSeleceted?View.INVISIBLE:View.VISIBLE);
			break;
		case R.id.thermia_symptom_fatigue_liv:
			boolean fatigueIsSeleceted = fatigueIv.getVisibility() == View.VISIBLE;
            noneIv.setVisibility(updateSelectedCount(fatigueIsSeleceted)?View.VISIBLE:View.INVISIBLE);
            fatigueIv.setVisibility(fatigueIsSeleceted?View.INVISIBLE:View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void requestResult() {
		// collectSymptoms runs first so the info handed to the presenter matches the indicators on
		// screen. If thermiaInfo is null it is passed on unchanged. The presenter receives this
		// fragment as its ResultView.
		collectSymptoms();
		SymptomPresenter presenter = new SymptomPresenter(getActivity(), this);
		presenter.requestResultThermia(thermiaInfo);
	}
	
	private void switchFragment(BaseFragment fragment,String tag) {
		// Routing depends on the static entryType from the most recent newInstance call.
		AppUtils.switchFragment(entryType,getFragmentManager(),fragment,tag);
	}
	
	private void collectSymptoms() {
		if (thermiaInfo != null) {
			// Both lists come from the info object and are cleared, then filled in a fixed order.
			// symptoms gets the fixed keys, and symptoms2 gets the localized label for the same
			// symptom at the same index. Example: with rash and cough visible, the lists become
			// ["rash","cough"] and the labels for rash and cough.
			List<String> symptomsList = thermiaInfo.getSymptoms();
			List<String> symptomsList2 = thermiaInfo.getSymptoms2();

			symptomsList.clear();
			symptomsList2.clear();
			if (rashIv.getVisibility() == View.VISIBLE) {
				symptomsList.add("rash");
				symptomsList2.add(getString(R.string.symptom_rash));
			}
			if (vomitIv.getVisibility() == View.VISIBLE) {
				symptomsList.add("vomiting");
				symptomsList2.add(getString(R.string.symptom_vomit));
			}
			if (diarrheaIv.getVisibility() == View.VISIBLE) {
				symptomsList.add("diarrhea");
				symptomsList2.add(getString(R.string.symptom_diarrhea));
			}
			if (soreThroatIv.getVisibility() == View.VISIBLE) {
				symptomsList.add("soreThroat");
				symptomsList2.add(getString(R.string.symptom_soreThroat));
			}
			if (coughIv.getVisibility() == View.VISIBLE) {
				symptomsList.add("cough");
				symptomsList2.add(getString(R.string.symptom_cough));
			}
			if (headacheIv.getVisibility() == View.VISIBLE) {
				symptomsList.add("headache");
				symptomsList2.add(getString(R.string.symptom_headache));
			}
			if (shortnessIv.getVisibility() == View.VISIBLE) {
				symptomsList.add("shortnessOfBreath");
				symptomsList2.add(getString(R.string.symptom_shortnessOfBreath));
			}
			if (fatigueIv.getVisibility() == View.VISIBLE) {
				symptomsList.add("fatigue");
				symptomsList2.add(getString(R.string.symptom_fatigue));
			}
			// When no symptom is visible, both lists get the "none" entry, so neither is ever left
			// empty.
			if (symptomsList.size() == 0){
				symptomsList.add("none");
				symptomsList2.add(getString(R.string.report_email_content_noSymptom));

			}
			thermiaInfo.setSymptoms(symptomsList);
			thermiaInfo.setSymptoms2(symptomsList2);
		}
	}

	private void resetSymptoms() {
		// Called only from the "none" case. It leaves noneIv alone, so the VISIBLE value the
		// caller just set stays.
		selectedCount.set(0);
		rashIv.setVisibility(View.INVISIBLE);
		vomitIv.setVisibility(View.INVISIBLE);
		diarrheaIv.setVisibility(View.INVISIBLE);
		soreThroatIv.setVisibility(View.INVISIBLE);
		coughIv.setVisibility(View.INVISIBLE);
		headacheIv.setVisibility(View.INVISIBLE);
		shortnessIv.setVisibility(View.INVISIBLE);
		fatigueIv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns true when the new count is below one, which is the signal to show "none".
	 * Deselecting from 1 gives 0 and returns true; selecting from 0 gives 1 and returns false.
	 */
	private boolean updateSelectedCount(Boolean deselect){
		int v;
		if (deselect){
			v = selectedCount.decrementAndGet();
		}else{
			v = selectedCount.incrementAndGet();
		}
		RaiingLog.i("当前症状选择个数为--->>" + v);
		return v<1;
	}
	
	@Override
	public void showDialog() {
       // Each call creates a new dialog and keeps only the latest in waitingDialog, which is the
       // one cancelDialog cancels.
       waitingDialog = new WaitingDialog(getActivity(), getString(R.string.hint_waiting));
       waitingDialog.show();
	}

	@Override
	public void cancelDialog() {
		waitingDialog.cancel();
	}

	@Override
	public void showToast(String content) {
		AppUtils.showToast(content);
	}
	
	@Override
	public void onResultThermia(InfoThermia info, ThermiaResult result) {
		// A null info or result is logged and ignored, so the user stays on this screen.
		if (info == null) {
			RaiingLog.e("传入的参数info为null");
			return;
		} else if (result == null) {
			RaiingLog.e("传入的参数result为null");
			return;
		}
		// These keys match the ones ThermiaSaveFragment reads from its arguments. This fragment is
		// passed as the parent of the result screen.
		Bundle bundle = new Bundle();
        bundle.putParcelable("info_thermia", info);
        bundle.putSerializable("result_thermia", result);
		
		BaseFragment fragment = ThermiaResultFragment.newInstance(this,entryType,bundle);
		switchFragment(fragment, "ThermiaResultFragment");
	}
	
	/**
	 * 错误提示弹窗
	 */
	@Override
	public void showErrorDialog(String title, String msg) {
		// The dialog has one confirm button and empty callbacks, so it only informs and closing it
		// leaves the selection as it was.
		new ConfirmDialog(getActivity(), title, msg, getString(R.string.button_confirm), null, new ConfirmDialog.ConfirmDialogCallback() {
			@Override
			public void onPositive() {
			}

			@Override
			public void onNegative() {
			}
		}).show();
	}
	
	@Override
	public void jumpNext() {
		
	}

}

/*
 * Lets the user edit a set of chosen symptom labels on two tag layouts. The upper disease layout
 * holds the chosen labels and shows an input, and the lower common layout holds candidate labels.
 * Clicking a common label adds or removes a copy of it in the upper list. Clicking an upper label
 * removes it and clears the matching common selection, and typed text becomes a new user-defined
 * label in both layouts. Each handler reads the current data back through getChildData and
 * rebuilds the layout with setChildList. onBackPressed returns both lists with result code 7.
 */
package com.wellatec.pudding.ui.recordsymptom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatec.pudding.data.ThinkLabelsEntity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.widget.StaggeredLinearLayout;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MoreSymptomActivity extends BaseActivity implements View.OnClickListener,
		StaggeredLinearLayout.ChildClickListener,StaggeredLinearLayout.EditTextActionListener, StaggeredLinearLayout.ChildViewClickListener {

	private static final String LOG_TAG = "MoreSymptomActivity-->";
	private Bundle mBundle;
	private ThinkLabelsEntity thinkLabelsEntity;
	private ImageView backImageView;
	private StaggeredLinearLayout diseaseStaggeredLayout,commonStaggeredLayout;

	/**
	 * Typed labels longer than this are cut to their first 30 characters in onEditAction.
	 */
	private int maxLen = 30;

	private String editPageKey;

	private List<ThinkLabelsEntity> arrayList;

	/**
	 * Floor for the ids given to typed labels. onEditAction raises it to the largest id in either
	 * layout and adds one, so it only grows while the activity lives.
	 */
	private int maxSelectItem = 100;// 当前最大的选中的元素id

	/**
	 * Starts as the full common list from the caller. onEditAction later replaces it and reuses it
	 * as scratch space to rebuild each layout's list.
	 */
	private List<ThinkLabelsEntity> tempList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_symptom);
		
		// The extras must carry "userSelected" and "commonLabelList" as serialized lists;
		// onBackPressed writes the same keys back.
		mBundle = getIntent().getExtras();
		
		arrayList = new ArrayList<ThinkLabelsEntity>();// 用户选中的 以前的选中的
		arrayList = (List<ThinkLabelsEntity>) mBundle.getSerializable("userSelected");// 选中的传递过来的主诉

		tempList = (List<ThinkLabelsEntity>) mBundle.getSerializable("commonLabelList");

		editPageKey = mBundle.getString("editPageKey");

		

		// The views must be looked up here before setupViews configures them.
		killApp();
		
		setupViews();

	}

	/**
	 * 获取与view相关的控件
	 */
	private void killApp() {
		backImageView = (ImageView) findViewById(R.id.medical_records_back_piv);

		backImageView.setOnClickListener(this);

		commonStaggeredLayout = (StaggeredLinearLayout) findViewById(R.id.common_illness_staggered_layout);
		diseaseStaggeredLayout = (StaggeredLinearLayout) findViewById(R.id.disease_staggered_layout);
	}

	/**
	 * 初始化view里的数据
	 */
	private void setupViews() {
		// Only the upper layout gets the text input, the edit callback and the user's earlier
		// selection.
		styleLayout(diseaseStaggeredLayout);
		
		diseaseStaggeredLayout.setOnClickListener(this);
		diseaseStaggeredLayout.setEditTextActionListener(this);
		diseaseStaggeredLayout.setChildViewClickListener(this);
		
		diseaseStaggeredLayout.setShowInput(true);
		diseaseStaggeredLayout.setChildList(arrayList);
		
		
		
		styleLayout(commonStaggeredLayout);
		
		Log.d(LOG_TAG,"到更多页面要显示的标签"+tempList.subList(0, tempList.size()-1));
		
		
		// Shows every common label except the final one, so the passed list must hold at least one
		// entry, since subList(0, -1) throws IndexOutOfBoundsException. With five entries, indices
		// 0 to 3 are shown.
		commonStaggeredLayout.setChildList(tempList.subList(0, tempList.size()-1)); // 去掉最后一个
		
		commonStaggeredLayout.setOnClickListener(this);
		commonStaggeredLayout.setChildViewClickListener(this);
		
		commonStaggeredLayout.setGetDataListener(this);
		commonStaggeredLayout.setOnClickDeleteImgListener(new StaggeredLinearLayout.DeleteImageClickListener() {
			
			@Override
			public void onClickDeleteImg(View deleteView, View eventView, View labelView) {
				// The event view is the common layout itself. The label's parent row is removed
				// from it, together with the entity whose id equals the label view's id.
				StaggeredLinearLayout staggeredLayout = (StaggeredLinearLayout) eventView;
				
				List<ThinkLabelsEntity> getArr = staggeredLayout.getChildData();
				
				 for (ListIterator<ThinkLabelsEntity> iter = getArr.listIterator(); iter.hasNext(); ) {
					 final ThinkLabelsEntity arrItem = iter.next();
				     if (arrItem.getLabelsId()==labelView.getId()) {
				    		staggeredLayout.removeView((View) labelView.getParent());
				    		iter.remove();// 数据集中删除
				    		
				    		List<ThinkLabelsEntity> oldList = diseaseStaggeredLayout.getChildData();
				    		
				    		for (ListIterator<ThinkLabelsEntity> iter2 = oldList.listIterator(); iter2.hasNext(); ) {
				    			ThinkLabelsEntity item = iter2.next();
				    			if(item.getLabelsId()==labelView.getId()){
				    				// An upper entry with the same id that the user had selected
				    				// stays; only an unselected copy is dropped.
				    				if(!item.isSelected()){ // 原来未被选中的才移除
				    					iter2.remove();
				    				}
				    				break;
				    			}
							}
				    		// The layout is handed a new list rather than the object getChildData
				    		// returned.
				    		List<ThinkLabelsEntity> list = new ArrayList<ThinkLabelsEntity>();
				        	list.addAll(oldList);
				        	
				    		diseaseStaggeredLayout.setChildList(list);
				    		
				    		
				    		 break;
				    }
				}
			}
		});
		
	}

	/**
	 * 设置自定义组件的样式
	 * 
	 * @param layout
	 */
	private void styleLayout(StaggeredLinearLayout layout) {
		// Dimension resources come back as pixel floats and are truncated to int. Horizontal
		// padding is applied left and right, with none at top and bottom.
		layout.setTextHorizontalSpace((int) getResources().getDimension(R.dimen.text_horizontal_space));
		layout.setTextVerticalSpcae((int) getResources().getDimension(R.dimen.text_vertical_space));
		layout.setTextSize((int) getResources().getDimension(R.dimen.label_text_size));
		layout.setTextPadding((int) getResources().getDimension(R.dimen.text_padding_left_or_right), 0, (int) getResources().getDimension(R.dimen.text_padding_left_or_right), 0);
		layout.setTextColor(getResources().getColor(R.color.label_text_color));

		int textHeight = (int) getResources().getDimension(R.dimen.text_height);
		layout.setTextHeight(textHeight);
	}

	/*
	 * 添加的元素被选中后，点击本页的"更多元素"，把上面选中的 元素取消之前的选中状态
	 */
	private void deselectLabel(StaggeredLinearLayout staggeredLayout,TextView view){
		// Each child of the layout is cast to a RelativeLayout row, and row index i is used to
		// index the data list, so the data order must match the row order. The first TextView in a
		// row whose id matches is reset to unselected white text, and its entity is cleared.
		List<ThinkLabelsEntity> arrList = staggeredLayout.getChildData();
		int trLen = staggeredLayout.getChildCount();
        
        for (int i = 0; i < trLen; i++) {
        	RelativeLayout childLayout = (RelativeLayout) staggeredLayout.getChildAt(i);
        	final int cLen = childLayout.getChildCount();
        	for (int j = 0; j < cLen; j++) {
        		 View cellView = childLayout.getChildAt(j);
        		 if(cellView instanceof TextView){
        			 TextView label = (TextView) cellView;
        			 if(view.getId()==label.getId()){
        				 label.setSelected(false);
        				 label.setTextColor(Color.WHITE);
        				 arrList.get(i).setSelected(false);
        				break;  
        			 }
        		 }
        	}
        }
	}
	
	@Override
	public void onChildClick(View parentView, View childView,
			List<ThinkLabelsEntity> lsList) {
		
		
		// 取消上方布局选中的
		if(parentView.getId() == R.id.disease_staggered_layout){
			int cId = childView.getId();
			List<ThinkLabelsEntity> oldList = diseaseStaggeredLayout.getChildData();
    		
    		for (ListIterator<ThinkLabelsEntity> iter2 = oldList.listIterator(); iter2.hasNext(); ) {
    			ThinkLabelsEntity item = iter2.next();
    			if(item.getLabelsId()==cId){
    				iter2.remove();
    				break;
    			}
			}
    		List<ThinkLabelsEntity> list = new ArrayList<ThinkLabelsEntity>();
        	list.addAll(oldList);
    		diseaseStaggeredLayout.setChildList(list);
			deselectLabel(commonStaggeredLayout,(TextView) childView);
			return ;
		}
		ThinkLabelsEntity entity = null;
		int cId = childView.getId();
		// For a common-layout click, the entity with the clicked id takes the view's new selected
		// state and is kept so that its defined flag and codes can be copied below.
		for (ThinkLabelsEntity label : lsList) {
			if(cId==label.getLabelsId()){
				label.setSelected(childView.isSelected());
				entity = label;
			}
		}
		
		// The upper views and arrayList are emptied here and refilled from the upper layout's data
		// further down.
		diseaseStaggeredLayout.removeAllViews();
		arrayList.clear();
		
		
		if(childView instanceof TextView){
			List<ThinkLabelsEntity> oldList = diseaseStaggeredLayout.getChildData();
			TextView cView = (TextView) childView;
            // 未选中则从列表删除，选中则加入列表
            if(!cView.isSelected()){
        		 ListIterator<ThinkLabelsEntity> iter = oldList.listIterator();
        	     while(iter.hasNext()){
        	    	 ThinkLabelsEntity item = iter.next();
        	    	 if ( item.getLabelsId() == cView.getId()) {
        	    		 iter.remove();
        	    		 break;
        	    	 }
        	     }
            }else{
            	 ThinkLabelsEntity cModel = new ThinkLabelsEntity();
           	     cModel.setLabels(cView.getText().toString());
           	     cModel.setLabelsId(cView.getId());
           	     cModel.setSelected(true);
           	     cModel.setDefined(entity.isDefined());// 同步自定义属性
           	     
           	     cModel.setDiseaseCode(entity.getDiseaseCode()); // 同步疾病和症状编码
           	     cModel.setSymptomCode(entity.getSymptomCode());
           	     
           	     // 插在最后一个元素之前
           	     	oldList.add(oldList.size()-1, cModel);
            }
			arrayList.addAll(oldList); // 更新下边选中的数据，传递过去
			diseaseStaggeredLayout.setChildList(arrayList);
			

			// Walks the clicked layout's rows and sets each matching row's entity to the view's
			// selected state, again using the row index as the data index.
			StaggeredLinearLayout sLayout = (StaggeredLinearLayout) parentView;
			List<ThinkLabelsEntity> arrList = sLayout.getChildData();
			int trLen = sLayout.getChildCount();

	        for (int i = 0; i < trLen; i++) {
	        	RelativeLayout childLayout = (RelativeLayout) sLayout.getChildAt(i);
	        	final int cLen = childLayout.getChildCount();
	        	for (int j = 0; j < cLen; j++) {
	        		 View cellView = childLayout.getChildAt(j);
	        		 if(cellView instanceof TextView){
	        			 TextView label = (TextView) cellView;
	        			 if(childView.getId()==label.getId()){
	        				 if(childView.isSelected()){
        						 arrList.get(i).setSelected(true);
		                 	}else{
		                 		arrList.get(i).setSelected(false);
		                 	}
	        				break;
	        			 }
	        		 }
	        	}
	        }
		}
	}

	/**
	 * 点击返回按钮的执行的事件
	 */

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.medical_records_back_piv) {
			
			
			RaiingLog.d("ble-->>点击了返回按钮");

			// The back button goes through onBackPressed, so both ways out return the same result.
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// The new bundle carries the current contents of both layouts rather than the lists
		// received in onCreate, so the caller sees every add, removal and selection change.
		mBundle = new Bundle();
		mBundle.putSerializable("userSelected", (Serializable) diseaseStaggeredLayout.getChildData());
		mBundle.putSerializable("commonLabelList", (Serializable) commonStaggeredLayout.getChildData());
		mBundle.putString("editPageKey", editPageKey);

		Intent intent = new Intent(MoreSymptomActivity.this,
				SymptomRecordsActivity.class);
		intent.putExtras(mBundle);

		// Calling finish right after setResult delivers the intent to the activity that started
		// this one.
		setResult(7, intent);

		finish();
	}

	@Override
	public void onEditAction() {
		EditText editText  = diseaseStaggeredLayout.getEditText();
		
		if(null != editText){
			editText.setTextColor(Color.WHITE);
            String text = editText.getText().toString();
	        
	        // Only the first maxLen characters are kept, and text that is empty after this adds
	        // nothing.
	        if(text.length() > maxLen){
	        	text =  text.substring(0,maxLen);
			}
	        if(!TextUtils.isEmpty(text)){
	        	thinkLabelsEntity = new ThinkLabelsEntity();
	    		// The new id is one more than the largest id in either layout and is never below
	    		// 101. For example, with ids 5, 120 and 130 present, maxSelectItem becomes 131.
	    		for (ThinkLabelsEntity item : diseaseStaggeredLayout.getChildData()) {
	    			maxSelectItem = Math.max(maxSelectItem, item.getLabelsId());
	    		}
	    		for (ThinkLabelsEntity item : commonStaggeredLayout.getChildData()) {
	    			maxSelectItem = Math.max(maxSelectItem, item.getLabelsId());
	    		}
	    		maxSelectItem++;
	    		thinkLabelsEntity.setLabelsId(maxSelectItem);
	    	    thinkLabelsEntity.setLabels(text);
	    	    thinkLabelsEntity.setDefined(true);
	    	    thinkLabelsEntity.setSelected(true);
	    	    
	    	    diseaseStaggeredLayout.removeAllViews();
	    		
	    		tempList = new ArrayList<ThinkLabelsEntity>();
	    		tempList.addAll(diseaseStaggeredLayout.getChildData());

				// The upper copy drops entries with the same text and the same defined flag. The
				// i-- re-checks the current index, because remove shifts the next entry into it.
				for (int i = 0; i < tempList.size(); i++) {
					if (tempList.get(i).getLabels().equals(thinkLabelsEntity.getLabels())&&tempList.get(i).isDefined()==thinkLabelsEntity.isDefined()) {
						tempList.remove(i);
						i--;
					}
				}

				// arrayList drops same-text entries whatever their defined flag. Then both lists
				// get the new label inserted before their final entry.
				for (int i = 0; i < arrayList.size(); i++) {
					if (arrayList.get(i).getLabels().equals(thinkLabelsEntity.getLabels())) {
						arrayList.remove(i);
						i--;
					}
				}

				tempList.add(tempList.size() - 1, thinkLabelsEntity);
				arrayList.add(arrayList.size() - 1, thinkLabelsEntity);

				diseaseStaggeredLayout.setChildList(tempList);
				
				
				commonStaggeredLayout.removeAllViews();
				
				tempList.clear();
				tempList.addAll(commonStaggeredLayout.getChildData());
				
				// The common copy drops same-text entries whose symptom code is 0, and the new
				// label is placed first.
				for (int i = 0; i < tempList.size(); i++) {
					if (tempList.get(i).getLabels().equals(thinkLabelsEntity.getLabels())&&tempList.get(i).getSymptomCode()==0) {
						tempList.remove(i);
						i--;
					}
				}
				tempList.add(0, thinkLabelsEntity);
				commonStaggeredLayout.setChildList(tempList);
				

	        }
		}
	}
	
	@Override
	public List<ThinkLabelsEntity> getSelectArr() {
		List<ThinkLabelsEntity> arr = null;
		if(null != diseaseStaggeredLayout){
			arr = diseaseStaggeredLayout.getChildData();
		}
		return arr;
	}


}

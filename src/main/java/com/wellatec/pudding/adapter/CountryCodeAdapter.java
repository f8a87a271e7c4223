/*
 * Lists phone country codes from bundled asset JSON under two sticky headers, a common group first
 * and then all countries. loadEntries joins the code map with a name map chosen by the system
 * language, then moves the common countries to the front in commonCountryCodes order. Header ids,
 * header titles and section starts all treat the first commonCountryCodes.length rows as the
 * common group, whatever loadEntries found.
 */
package com.wellatec.pudding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meldarix.sticky_listheaders_library.StickyListHeadersAdapter;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.data.PhoneCountryCodeEntry;
import com.wellatec.pudding.ui.register.RegisterHelper;
import com.wellatec.thermometer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CountryCodeAdapter extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {

	public List<PhoneCountryCodeEntry> entries = new ArrayList<>();
	private int[] sectionStarts;
	private String[] sectionTitles;
	private LayoutInflater inflater;
	 /**
	  * The order of this array sets the order of the top group, and its length, 12, is the row
	  * where the second section starts.
	  */
	 private final String [] commonCountryCodes = new String[]
				{"CN","US","GB","FR","DE","CZ","TR","ES","NO","SG","CL","ZA"};//经常使用的国家简写列表

	
	private final Context context;

	public CountryCodeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The section arrays depend only on commonCountryCodes and string resources, so they can
		// be built before entries is loaded.
		sectionStarts = buildSectionStarts();
		sectionTitles = buildSectionTitles();

		entries = loadEntries();
	}
	
	private List<PhoneCountryCodeEntry> loadEntries(){
		String json = RegisterHelper.getStringFromAssets(context, "countryCode.json");
		String displayName = getCountryDisplayFile(context);
		String json_display = RegisterHelper.getStringFromAssets(context,displayName);
		// 键是缩写，值是电话区号
		LinkedHashMap<String,String> map = JSON.parseObject(json, LinkedHashMap.class);
		// 键是缩写，值是名称
		LinkedHashMap<String,String> displayMap = JSON.parseObject(json_display,LinkedHashMap.class);
		// 需要显示的PhoneCountryCodeEntry集合，先把基本信息写入
		List<PhoneCountryCodeEntry> temp = new ArrayList<>();
		// LinkedHashMap keeps the keys in file order, so countries outside the common list appear
		// in the order of countryCode.json.
		for(Map.Entry<String, String> entry : map.entrySet())
		{
			String key = entry.getKey();
			PhoneCountryCodeEntry countryCode = new PhoneCountryCodeEntry();
			countryCode.setCountryCode(key);
			countryCode.setNumSection(entry.getValue());
			temp.add(countryCode);
		}
		
		List<PhoneCountryCodeEntry> topList = new ArrayList<>();
		for (PhoneCountryCodeEntry entry: temp ){
			String key = entry.getCountryCode();
			// A code that is absent from the display file gets a null name, and its row then shows
			// empty text.
			entry.setCountryDisplayName(displayMap.get(key));
			for(String s : commonCountryCodes){
				if(s.equals(key)){
					topList.add(entry);
				}
			}
		}
		
		// topList is in file order; this pass reorders it to commonCountryCodes order, so a file
		// with US before CN still yields CN then US, and the break keeps one entry per code.
		List<PhoneCountryCodeEntry> exactTopList = new ArrayList<>();
		
		for(String s : commonCountryCodes){
			for(PhoneCountryCodeEntry entry : topList){
				if(s.equals(entry.getCountryCode())){
					exactTopList.add(entry);
					break;
				}
			}
		}
		
		// The common entries are taken out of the file-ordered list and inserted at index 0, so
		// the total count stays the same.
		temp.removeAll(exactTopList);
		temp.addAll(0, exactTopList);
		
		return temp;
	}

	private int[] buildSectionStarts() {
		return new int[] { 0, commonCountryCodes.length };
	}

	private String[] buildSectionTitles() {
		return new String[] { context.getString(R.string.register_text_area_common),
				context.getString(R.string.register_text_area_all) };
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sim_area_code_item, parent,
					false);
		}
		
		TextView thirdText = ViewHolderUtils.get(convertView,
				R.id.sim_area_code_item_text0);
		TextView firstText = ViewHolderUtils.get(convertView,
				R.id.sim_area_code_item_text1);
		PhoneCountryCodeEntry entry = entries.get(position);
		thirdText.setText(entry.getCountryDisplayName());
		firstText.setText(entry.getNumSection());

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sim_area_code_head, parent,
					false);
		}
		TextView text = ViewHolderUtils.get(convertView, R.id.text1);
		// Rows 0 to 11 get the common title and every later row gets the all-countries title,
		// matching getHeaderId.
		text.setText(position < commonCountryCodes.length ? sectionTitles[0]
				: sectionTitles[1]);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		if (position < commonCountryCodes.length)
			return 0;
		return 1;
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionStarts.length == 0)
			return 0;
		// Out-of-range sections are clamped: section 5 maps to section 1 and so to row 12, and -1
		// maps to row 0.
		if (section >= sectionStarts.length) {
			section = sectionStarts.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionStarts[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the last section whose start is not above the position: with starts {0, 12},
		// position 5 stops at i=1 and gives 0, position 20 passes both and gives 1, and a negative
		// position gives -1.
		for (int i = 0; i < sectionStarts.length; i++) {
			if (position < sectionStarts[i])
				return i - 1;
		}
		return sectionStarts.length - 1;
	}

	@Override
	public Object[] getSections() {

		return sectionTitles;
	}
	
	//根据国家语言环境返回国家显示文件
	private String getCountryDisplayFile(Context context){
		String lang = LocaleUtils.getSystemLanguage(context);
		// The Chinese check comes first; other languages must match an exact code, and any
		// unlisted language falls back to the English file.
		if(LocaleUtils.isChinese(context)){
			return "countryDisplay_zh.json";
		}else if(lang.equals("cs")){
			return "countryDisplay_cs.json";
		}else if(lang.equals("de")){
			return "countryDisplay_de.json";
		}else if(lang.equals("es")){
			return "countryDisplay_es.json";
		}else if(lang.equals("fr")){
			return "countryDisplay_fr.json";
		}else if(lang.equals("it")){
			return "countryDisplay_it.json";
		}else if(lang.equals("tr")){
			return "countryDisplay_tr.json";
		}
		return "countryDisplay_en.json";
	}
}

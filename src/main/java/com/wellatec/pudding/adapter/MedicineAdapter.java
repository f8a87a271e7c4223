/*
 * Lists medicine names for selection, taking both order and selected state from a LinkedHashMap of
 * name to Boolean. The names are copied from the map's keys in insertion order. Each row shows a
 * localized name for the two built-in medicines and the key itself otherwise, with a tick when the
 * map holds true for that key.
 */
package com.wellatec.pudding.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MedicineAdapter extends BaseAdapter {

    public List<String> medicines = new ArrayList<>();
    /**
     * Keeps the map given to the constructor; refreshList replaces only the name list, so
     * selection is still read from this map.
     */
    private LinkedHashMap<String, Boolean> selectionMap;

    public MedicineAdapter(LinkedHashMap<String, Boolean> isSelectedMap) {
        super();
        this.selectionMap = isSelectedMap;
        updateItems(isSelectedMap);
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int position) {
        return medicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_medicine_item, parent, false); //加载布局
        }
        TextView tvName = ViewHolderUtils.get(convertView, R.id.medicine_item_name_tv);
        ImageView ivSelected = ViewHolderUtils.get(convertView, R.id.medicine_item_selected_iv);

        String medicine = medicines.get(position);
        String naem;
        // The stored key stays English for the map lookup below; only the displayed text is
        // localized.
        switch(medicine){
            case "Acetaminophen":
                naem = convertView.getContext().getString(R.string.medicine_cell_acetaminophen);
                break;
            case "Ibuprofen":
                naem = convertView.getContext().getString(R.string.medicine_cell_ibuprofen);
                break;
            default:
                naem = medicine;
                break;
        }
        tvName.setText(naem);
        Boolean selected = selectionMap.get(medicine);
        // A key absent from the map is only logged, and the tick keeps whatever visibility the
        // recycled row already had.
        if(selected != null) {
            ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        }else {
            RaiingLog.e("居然为null,key-->>" + medicine);
        }

        return convertView;
    }

    public void refreshList(LinkedHashMap<String, Boolean> dataList) {
        updateItems(dataList);
        notifyDataSetChanged();
    }

    /**
     * 根据map的key更新药品名字
     * @param isSelectedMap 药品名字到是否选中的映射
     */
    void updateItems(LinkedHashMap<String, Boolean> isSelectedMap){
        // Clears before adding so the list mirrors the map's keys exactly, in the map's insertion
        // order.
        medicines.clear();
        medicines.addAll(isSelectedMap.keySet());
    }
}

/*
 * Holds the property and quantity codes of a cervical mucus record, both defaulting to 0, and
 * carries them under the keys "property" and "quantity" in both remarks and cloud JSON. The
 * writers always emit both keys. The readers accept a payload carrying either one and update only
 * the keys that are present, so a missing key leaves that field's current value.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 宫颈液（卵泡状态/白带黏性）
 */
public class EventSetCervicalMucus extends EventBase implements Serializable {

    private int property = 0;       // 白带状态
    private int quantity = 0;       // 白带数量

    public EventSetCervicalMucus() {
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String getRemarkString() {
        JSONObject json_obj = new JSONObject();

        // 01. 属性
        json_obj.put("property", property);

        // 02. 数量
        json_obj.put("quantity", quantity);

        return json_obj.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String remarks) {
        // Returns false only when parsing gives null or neither key is present; e.g.
        // {"quantity":2} succeeds with property left at 0 and quantity set to 2.
        JSONObject json_obj = JSONObject.parseObject(remarks);

        // 判断是否是正确的数据格式
        if (json_obj != null && (json_obj.containsKey("property") || json_obj.containsKey("quantity"))) {
            // 01. 宫颈液属性
            if (json_obj.containsKey("property")) {
                setProperty(json_obj.getInteger("property"));
            }

            // 02. 宫颈液数量
            if (json_obj.containsKey("quantity")) {
                setQuantity(json_obj.getInteger("quantity"));
            }

            return true;
        }

        return false;
    }


    @Override
    public void supplementJSONObjectForCloud(JSONObject json_obj) {
        if (json_obj != null) {
            // 01. 宫颈液属性
            json_obj.put("property", property);

            // 02. 宫颈液数量
            json_obj.put("quantity", quantity);
        }
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json_obj) {
        // Same acceptance rule as the remarks reader, applied to the cloud object that also
        // carries the base keys.
        if (json_obj != null && (json_obj.containsKey("property") || json_obj.containsKey("quantity"))) {
            // 01. 宫颈液属性
            if (json_obj.containsKey("property")) {
                setProperty(json_obj.getInteger("property"));
            }

            // 02. 宫颈液数量
            if (json_obj.containsKey("quantity")) {
                setQuantity(json_obj.getInteger("quantity"));
            }

            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Calls getRemarkString, so the payload appears twice in the output, once as fields and
        // once as JSON text.
        return "EventSetCervicalMucus{" +
                "property=" + property + ", quantity=" + quantity +
                ", remarkStr='" + getRemarkString() + "'" +
                super.toString();
    }
}

/*
 * Describes one selectable label: an id, its text, optional disease and symptom codes, whether it
 * was created by hand, and whether it is selected. With no declared constructor, a new instance
 * has id 0, null strings, symptomCode 0 and both flags false.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

public class ThinkLabelsEntity implements Serializable {

    private int labelsId; //标格Id
    private String labels;//标格或标签
    private String diseaseCode;//疾病code can为空
    /**
     * As a long it cannot be null; left unset, it reads 0.
     */
    private long symptomCode;//症状 code can为空
    private boolean isDefined; //是否手动创建的标签//区分diy 和正常的
    private boolean isSelected; //是否选中 false未选中 ture 选中

    public int getLabelsId() {
        return labelsId;
    }

    public void setLabelsId(int labelsId) {
        this.labelsId = labelsId;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    public long getSymptomCode() {
        return symptomCode;
    }

    public void setSymptomCode(long symptomCode) {
        this.symptomCode = symptomCode;
    }

    public boolean isDefined() {
        return isDefined;
    }

    public void setDefined(boolean defined) {
        isDefined = defined;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Leaves out isDefined and isSelected, so the two flags do not appear in logs.
        return "ThinkLabelsEntity{" +
                "labelsId=" + labelsId +
                ", labels='" + labels + '\'' +
                ", diseaseCode='" + diseaseCode + '\'' +
                ", symptomCode='" + symptomCode + '\'' +
                '}';
    }
}

/*
 * Plain holder for one temperature reading: a time value, main and auxiliary temperatures, and
 * optional scene, algorithm and patient ids, each with a getter and a setter.
 */
package com.wellatec.blelib.advert;

public class TemperatureEntity2 {
    private int time;
    private int auxTemperature;
    private int mainTemperature;

    private int patientId;
    private int algId;
    private int  sceneId;

    /**
     * The three ids are not set here and stay 0 until their setters are called.
     */
    public TemperatureEntity2(int time, int mainTemperature, int auxTemperature) {
        this.time = time;
        this.mainTemperature = mainTemperature;
        this.auxTemperature = auxTemperature;
    }


    /**
     * Parameters come in the order scene, algorithm, patient, the reverse of the field
     * declarations, so callers must pass the ids in that order.
     */
    public TemperatureEntity2(int time, int mainTemperature, int auxTemperature,int sceneId,int algId,int patientId) {
        this.time = time;
        this.mainTemperature = mainTemperature;
        this.auxTemperature = auxTemperature;

        this.sceneId=sceneId;
        this.algId=algId;
        this.patientId=patientId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getMainTemperature() {
        return mainTemperature;
    }

    public void setMainTemperature(int mainTemperature) {
        this.mainTemperature = mainTemperature;
    }

    public int getAuxTemperature() {
        return auxTemperature;
    }

    public void setAuxTemperature(int auxTemperature) {
        this.auxTemperature = auxTemperature;
    }

    public int getSceneID() {
        return sceneId;
    }

    public void setSceneID(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getAlgID() {
        return algId;
    }

    public void setAlgID(int algId) {
        this.algId = algId;
    }

    public int getPatientID() {
        return patientId;
    }

    public void setPatientID(int patientId) {
        this.patientId = patientId;
    }

    /**
     * Prints only the time and the two temperatures; the three ids are left out.
     */
    @Override
    public String toString() {
        return "TemperatureEntity{" +
                "time=" + time +
                ", mainTemperature=" + mainTemperature +
                ", auxTemperature=" + auxTemperature +
                '}';
    }
}

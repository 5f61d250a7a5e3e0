/*
 * Describes one user-defined mode as a Serializable holder of a name, waveform, temperature,
 * airflow strength, time, started flag and star count. Every field has a get/set pair and no range
 * check. Defaults are an empty name, zeros and false, so a new instance never has a null name.
 */
package com.dordedex.luson.breo.network.bean.seem;

import java.io.Serializable;

public class CustomMode implements Serializable {

    private String mode_name = "";
    private int air_waveform = 0;//波形
    private int temperature = 0;//温度
    private int air_strength = 0;//气流
    private int time = 0;
    /**
     * The accessors are isStart and setStart, so under JavaBeans naming this property is called
     * start, not isStart.
     */
    private boolean isStart;
    private int starNum = 0;


    public CustomMode() {
    }

    public int getAir_strength() {
        return air_strength;
    }

    public void setAir_strength(int air_strength) {
        this.air_strength = air_strength;
    }

    public int getAir_waveform() {
        return air_waveform;
    }

    public void setAir_waveform(int air_waveform) {
        this.air_waveform = air_waveform;
    }

    public String getMode_name() {
        return mode_name;
    }

    public void setMode_name(String mode_name) {
        this.mode_name = mode_name;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field, each value wrapped in single quotes. The first
        // two entries are joined with no separator, e.g.
        // "CustomMode{mode_name='a'air_waveform='1', temperature='2', ...}".
        final StringBuffer sb = new StringBuffer("CustomMode{");
        sb.append("mode_name='").append(mode_name).append('\'');
        sb.append("air_waveform='").append(air_waveform).append('\'');
        sb.append(", temperature='").append(temperature).append('\'');
        sb.append(", air_strength='").append(air_strength).append('\'');
        sb.append(", time='").append(time).append('\'');
        sb.append(", isStart='").append(isStart).append('\'');
        sb.append(", starNum='").append(starNum).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

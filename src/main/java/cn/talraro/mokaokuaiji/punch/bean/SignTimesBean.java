/*
 * Serializable wrapper for one int time value with a plain getter and setter; the value is 0 until
 * it is set.
 */
package cn.talraro.mokaokuaiji.punch.bean;

import java.io.Serializable;

public class SignTimesBean implements Serializable {

    int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}

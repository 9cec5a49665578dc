/*
 * Contract for storing and reading the currently selected punch mode string.
 */
package cn.talraro.mokaokuaiji.punch.model;

public interface IPunchModel {
    void setPunchMode(String mode);

    String getPunchMode();
}

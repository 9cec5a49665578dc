/*
 * Serializable holder of five string fields with no accessors, so only code in this package can
 * read or set them.
 */
package cn.talraro.mokaokuaiji.home.bean.usercenter;

import java.io.Serializable;

public class UserScoreBean implements Serializable {
    String s90;
    String s80;
    String s70;
    String s60;
    String s50;
}

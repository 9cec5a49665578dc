package cn.talraro.mokaokuaiji.settings.feedback.bean;

/**
 * Reply of get_code_img. Nothing calls that request, so no field is read here.
 */
public class FeedbackQrcodeBean {
}

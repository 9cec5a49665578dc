/*
 * Contract for storing whether the guide has been shown.
 */
package cn.talraro.mokaokuaiji.splashguide.guide.model;

public interface IGuideModel<T> {
    void saveGuideData(boolean hasShowGuide);
}

/*
 * Persists the guide-shown flag by writing it to preferences under the hasShowGuide key.
 */
package cn.talraro.mokaokuaiji.splashguide.guide.model;

import cn.talraro.mokaokuaiji.base.util.SpHelper;

public class GuideModel<T> implements IGuideModel {

    @Override
    public void saveGuideData(boolean hasShowGuide) {
        SpHelper.getInstance().put("hasShowGuide", hasShowGuide);
    }
}

/*
 * Presenter that passes punch mode reads and writes unchanged to a PunchModel created in its
 * constructor.
 */
package cn.talraro.mokaokuaiji.punch.presenter;

import cn.talraro.mokaokuaiji.punch.model.IPunchModel;
import cn.talraro.mokaokuaiji.punch.model.PunchModel;
import cn.talraro.mokaokuaiji.punch.view.IPunchModeView;

public class PunchModePresenter extends IPunchModePresenter {
    private IPunchModeView mIPunchModeView;
    private IPunchModel mIPunchModel;

    public PunchModePresenter(IPunchModeView iPunchModeView) {
        mIPunchModeView = iPunchModeView;
        // The mode is not held in this model object itself but in App.sPunchMode and the SpHelper
        // store, which is where every read and write ends up.
        mIPunchModel = new PunchModel();
    }

    @Override
    public String getPunchMode() {
        return mIPunchModel.getPunchMode();
    }

    @Override
    public void setPunchMode(String mode){
        mIPunchModel.setPunchMode(mode);
    }
}

/*
 * Writes the punch mode both to the static App.sPunchMode and to the SpHelper entry
 * "punchModeTitle".
 */
package cn.talraro.mokaokuaiji.punch.model;

import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.util.SpHelper;

public class PunchModel implements IPunchModel {
    private SpHelper mSpHelper = SpHelper.getInstance();

    @Override
    public void setPunchMode(String mode) {
        App.sPunchMode = mode;
        mSpHelper.put("punchModeTitle", mode);
    }

    @Override
    public String getPunchMode(){
        // Reads only the helper entry, not App.sPunchMode, and returns "PunchModeUnknown" when
        // nothing was stored.
        return (String) mSpHelper.get("punchModeTitle", "PunchModeUnknown");
    }
}

/*
 * Holds the views of one paper catalog row and fills them from a PaperInfoBean. The constructor
 * looks up every view and builds one tinted, sized collect-button background from the theme accent
 * color and a fixed gray. setData reuses that one drawable for each item bound to this holder. The
 * collect box and start area are package-visible so the adapter can attach click handlers to them.
 */
package cn.talraro.mokaokuaiji.paper.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;

public class PaperCatalogHolder extends BaseRecyclerViewHolder<PaperInfoBean> {

    CheckBox mCollection;
    private TextView mTitle;
    RelativeLayout mStartView;
    private TextView mStart;
    private ImageView mStartImage;
    private TextView mCount;
    private TextView mTime;

    @Override
    public void setData(PaperInfoBean data) {
        // Only iscollect == 1 checks the box; any other value leaves it unchecked.
        mCollection.setChecked(data.getIscollect() == 1);
        mCollection.setBackgroundDrawable(mCollectionDrawable);
        mTitle.setText(data.getTitle());
        // The start image is hidden when rid is "0", null or empty; for example, rid "12" shows
        // it.
        if (TextUtils.equals(data.getRid(), "0") || TextUtils.isEmpty(data.getRid())) {
            mStartImage.setVisibility(View.GONE);
        } else {
            mStartImage.setVisibility(View.VISIBLE);
        }
        // The count text is cleared on every bind, so a recycled row never keeps text from an
        // earlier item.
        mCount.setText("");
        // An apostrophe follows the test time, so "90" shows as 90'.
        mTime.setText(data.getTesttime() + "'");
    }

    private Drawable mCollectionDrawable;

    public PaperCatalogHolder(ViewGroup parent, @LayoutRes int resId) {
        super(parent, resId);
        mCollection = getView(R.id.paper_catalog_collection_rb);
        mTitle = getView(R.id.paper_catalog_title_tv);
        mStartView = getView(R.id.paper_catalog_start_rl);
        mStart = getView(R.id.paper_catalog_start_tv);
        mStartImage = getView(R.id.paper_catalog_start_iv);
        mCount = getView(R.id.paper_catalog_question_count_tv);
        mTime = getView(R.id.paper_catalog_time_dtv);
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so a color given by reference resolves to its final value in data.
        parent.getContext().getTheme().resolveAttribute(R.attr.colorCustomAccent, typedValue, true);
        int primaryColor = typedValue.data;
        LogUtil.i("试卷列表 primaryColor=" + primaryColor);
        int normalColor = parent.getContext().getResources().getColor(R.color.colorEEEEEE);
        LogUtil.i("试卷列表 normalColor=" + normalColor);
        mCollectionDrawable = DrawableUtil.tintDrawable(App.CONTEXT, primaryColor, normalColor, R.drawable.paper_uncollection, R.drawable.paper_uncollection);
        // getDimension gives pixels as a float, and the casts drop the fraction.
        mCollectionDrawable.setBounds(0, 0, (int) App.CONTEXT.getResources().getDimension(R.dimen.dimenPaperItemCollectionButtonWidth), (int) App.CONTEXT.getResources().getDimension(R.dimen.dimenPaperItemCollectionButtonHeight));
    }

}

/*
 * Binds one DoneBean to a list row: the constructor caches three text views, and setData writes
 * the title, the answered count with a 道题 suffix, and the record date. Each empty or failing field
 * clears its view, so a recycled row keeps nothing from an earlier item.
 */
package cn.talraro.mokaokuaiji.record.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.record.bean.DoneBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class HasDoneHolder extends BaseRecyclerViewHolder<DoneBean> {
	private TextView mDoneTitle;
	private TextView mDoneCount;
	private TextView mDoneDate;

	HasDoneHolder(ViewGroup parent, @LayoutRes int resId) {
		super(parent, resId);
		mDoneTitle = getView(R.id.done_title);
		mDoneCount = getView(R.id.done_count);
		mDoneDate = getView(R.id.done_date);
	}

	@Override
	public void setData(DoneBean data) {
		if (TextUtils.isEmpty(data.getTitle())){
			mDoneTitle.setText("");
		}else{
			mDoneTitle.setText(data.getTitle());
		}
		if (TextUtils.isEmpty(data.getDonum())){
			mDoneCount.setText("");
		}else{
			// For example, a donum of "12" shows as 12道题; the value is shown as given and is never
			// parsed as a number.
			mDoneCount.setText(data.getDonum()+"道题");
		}
		try {
			// dateline is in seconds
			final Date date = new Date(Long.parseLong(data.getDateline()) * 1000);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
			final String dateTime = format.format(date);
			mDoneDate.setText(dateTime);
			// Logging sits inside the try, so it runs only when the dateline both parsed and
			// formatted.
			LogUtil.i(   "DoneBean:"+
					"id="+data.getId()+
					";rid="+data.getRid()+
					";tid="+data.getTid()+
					";title="+data.getTitle()+
					";donum="+data.getDonum()+
					";data.getDateline()="+data.getDateline()+
					"; format date="+dateTime
			);
		} catch (Exception e) {
			e.printStackTrace();
			mDoneDate.setText("");
		}

	}
}

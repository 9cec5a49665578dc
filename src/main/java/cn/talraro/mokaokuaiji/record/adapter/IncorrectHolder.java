/*
 * Binds one IncorrectBean to a list row: the constructor caches three text views, and setData
 * writes the title, the wrong-answer count with a 道错题 suffix, and a yyyy-MM-dd date from the
 * seconds-based dateline. Any empty or failing field clears its view, so a recycled row shows
 * nothing left from an earlier item.
 */
package cn.talraro.mokaokuaiji.record.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.record.bean.IncorrectBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class IncorrectHolder extends BaseRecyclerViewHolder<IncorrectBean> {
	private TextView mIncorrectTitle;
	private TextView mIncorrectCount;
	private TextView mIncorrectDate;

	IncorrectHolder(ViewGroup parent, @LayoutRes int resId) {
		super(parent, resId);
		mIncorrectTitle = getView(R.id.incorrect_title);
		mIncorrectCount = getView(R.id.incorrect_count);
		mIncorrectDate = getView(R.id.incorrect_date);
	}

	@Override
	public void setData(IncorrectBean data) {
		// data must not be null: getTitle is called outside the try, so a null item throws out of
		// setData.
		if (TextUtils.isEmpty(data.getTitle())){
			mIncorrectTitle.setText("");
		}else{
			mIncorrectTitle.setText(data.getTitle());
		}
		if (TextUtils.isEmpty(data.getWrongnum())){
			mIncorrectCount.setText("");
		}else{
			mIncorrectCount.setText(data.getWrongnum()+"道错题");
		}

		try {
			// dateline is in seconds
			final Date date = new Date(Long.parseLong(data.getDateline()) * 1000);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
			final String dateTime = format.format(date);
			mIncorrectDate.setText(dateTime);
			// Runs only after the date has formatted; a parse failure skips this log line and
			// blanks the date.
			LogUtil.i( "Incorrect Bean:"+
							"id="+data.getId()+
							";rid="+data.getRid()+
							";tid="+data.getTid()+
							";title="+data.getTitle()+
							";wrongnum="+data.getWrongnum()+
							"; data.getDateline()="+data.getDateline()+
							"; dateTime="+dateTime
			);
		} catch (Exception e) {
			e.printStackTrace();
			mIncorrectDate.setText("");
		}

	}
}

/*
 * Binds one CollectionBean to a list row: the constructor caches the row's text views, and setData
 * fills the title and a yyyy-MM-dd date for each bound item. An empty title or an unparsable
 * dateline clears its view, so a recycled row shows no stale text.
 */
package cn.talraro.mokaokuaiji.record.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.record.bean.CollectionBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class CollectionHolder extends BaseRecyclerViewHolder<CollectionBean> {
	private TextView mCollectionTitle;
	private TextView mCollectionCount;
	private TextView mCollectionDate;

	CollectionHolder(ViewGroup parent, @LayoutRes int resId) {
		super(parent, resId);
		mCollectionTitle = getView(R.id.collection_title);
		mCollectionCount = getView(R.id.collection_count);
		mCollectionDate = getView(R.id.collection_date);
	}

	@Override
	public void setData(CollectionBean data) {
		if (TextUtils.isEmpty(data.getTitle())){
			mCollectionTitle.setText("");
		}else{
			mCollectionTitle.setText(data.getTitle());
		}
		// A null or non-numeric dateline makes Long.parseLong throw into the catch; "60" becomes
		// 60000 ms, which is formatted in the device's default time zone.
		try {
			// dateline is in seconds
			Date date = new Date(Long.parseLong(data.getDateline()) * 1000);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
			final String dateTime = format.format(date);
			mCollectionDate.setText(dateTime);
		} catch (Exception e) {
			e.printStackTrace();
			mCollectionDate.setText("");
		}


	}
}

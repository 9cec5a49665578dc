/*
 * Base row holder that inflates its own layout into the RecyclerView parent when constructed.
 * Subclasses find child views with getView and fill them in setData, which the adapter calls on
 * every bind.
 */
package cn.talraro.mokaokuaiji.base.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder基类：构造时加载布局
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /**
     * The generic return type spares callers a cast; a mismatched type fails with
     * ClassCastException at the call site.
     */
    protected <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }

    public abstract void setData(T data);
}

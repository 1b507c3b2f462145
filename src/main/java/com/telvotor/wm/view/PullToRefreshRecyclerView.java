/*
 * Connects the pull-to-refresh base class to a vertical RecyclerView. The base class calls
 * isReadyForPullStart and isReadyForPullEnd to decide whether a pull may begin. They answer by
 * checking whether the first item's top, or the last item's bottom, lies within the list's bounds,
 * and they treat a missing or empty adapter as ready at both ends. noLoadMore and refresh switch
 * the footer between an end-of-list message and a loading state.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }
    /**
     * Returns the adapter position of attached child 0, or -1 when the RecyclerView has no
     * children.
     */
    private int getFirstVisiblePosition() {
        int ret = -1;
        View firstView = getRefreshableView().getChildAt(0);
        if (firstView != null) {
            ret = getRefreshableView().getChildAdapterPosition(firstView);
        }
        return ret;
    }

    private int getLastVisiblePosition() {
        int ret = -1;
        // With no children the index is -1; ViewGroup.getChildAt returns null for an index out of
        // range, so the result stays -1.
        View lastView = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
        if (lastView != null) {
            ret = getRefreshableView().getChildAdapterPosition(lastView);
        }
        return ret;
    }
    private boolean isFirstItemVisible() {
         boolean ret = false;
         if (null == getRefreshableView().getAdapter() ||
         getRefreshableView().getAdapter().getItemCount() == 0) {
             ret = true;
         } else if (getFirstVisiblePosition() == 0) {
             int top = getRefreshableView().getChildAt(0).getTop();
             if (top < getRefreshableView().getTop()) {
                 ret = false;
            } else {
                 ret = true;
             }
         }
        return ret;
    }
    private boolean isLastItemVisible() {
         boolean ret = false;
         RecyclerView.Adapter adapter = getRefreshableView().getAdapter();

         if (null == adapter || adapter.getItemCount() == 0) {

             ret = true;
         } else if (getLastVisiblePosition() >= (getRefreshableView().getAdapter().getItemCount() - 1)) {

             int bottom = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1).getBottom(); // 最后一个子项的底部
             int listviewBottom = getRefreshableView().getBottom();                                              // 列表底部-Y坐标
             // For example, a last child bottom of 1200 against a list bottom of 1180 means the
             // item is partly cut off, so a pull from the end is refused.
             if (bottom > listviewBottom) {
                 ret = false;
             } else {
             ret = true;
              }
         }

         return ret;
    }


    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // The created view is given the id android.R.id.list.
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }
    public void noLoadMore(){
        // Does nothing when there is no footer layout; otherwise it shows the end-of-list text and
        // hides the footer image.
        LoadingLayout loadingLayout = getFooterLayout();
        if(loadingLayout!=null){
            loadingLayout.setFooterText("已经到底啦！");
            loadingLayout.hideFooterImage();
        }
    }

    /**
     * Reverses noLoadMore by showing the footer image again and restoring the loading text.
     */
    public final void refresh(){
        LoadingLayout loadingLayout = getFooterLayout();
        if(loadingLayout!=null){
            loadingLayout.setHideHeaderImage(false);
            loadingLayout.getmFooterImage().setVisibility(VISIBLE);
            loadingLayout.setFooterText("正在加载...");
        }
    }
}

/*
 * Shows drive-recording groups as a two-level list in which each title row can expand into one
 * extra row holding a four-column grid of that group's files. The adapter owns a copy of the bean
 * list. Tapping a title runs the private itemClickListener, which inserts or removes a TYPE_CHILD
 * row directly after the title, and then the bean's expand flag is flipped. Each child row builds
 * a DriveRecordChildAdapter over the child list of the title just above it, passing on the click
 * listener and the import flag. An optional OnScrollListener is asked to bring the new or
 * remaining row into view.
 */
package com.telvotor.wm.adapters;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.DriveRecordBean;
import com.telvotor.wm.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DriveRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match what DriveRecordBean.getType() returns; onExpandChildren writes
     * TYPE_CHILD into the row it adds.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CHILD = 1;

    private Context context;

    /**
     * Filled from a copy of the constructor argument, so later changes to the caller's list do not
     * reach the adapter. Holds the title rows plus any child rows inserted on expand.
     */
    private List<DriveRecordBean> driveRecordBeanList;

    private DriveRecordAdapter.OnChildClickListener onChildClickListener;

    /**
     * Optional; when null, expanding and collapsing still insert and remove rows but never scroll.
     */
    private OnScrollListener mOnScrollListener;

    /**
     * Passed to each nested child adapter when a child row is bound. setImport rebinds every row
     * so existing grids pick up the change.
     */
    private boolean isImport;

    /**
     * A null list leaves the adapter empty instead of failing.
     */
    public DriveRecordAdapter(Context context, List<DriveRecordBean> driveRecordBeans) {
        this.context = context;
        this.driveRecordBeanList = new ArrayList<>();
        if (driveRecordBeans!=null) {
            this.driveRecordBeanList.addAll(driveRecordBeans);
        }
    }

    public void setOnChildClickListener(DriveRecordAdapter.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    @Override
    public int getItemCount() {
        return driveRecordBeanList == null ? 0 : driveRecordBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the bean itself, so each bean must report TYPE_TITLE or
        // TYPE_CHILD. Any other value gets a title holder from onCreateViewHolder but matches
        // neither case in onBindViewHolder.
        return driveRecordBeanList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_CHILD:
                final DriveRecordChildViewHolder driveRecordChildViewHolder = (DriveRecordChildViewHolder) holder;
                // A new grid manager and nested adapter are built on every bind, so a reused
                // holder always shows the current child list and import flag.
                GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                driveRecordChildViewHolder.recyclerView.setLayoutManager(layoutManager);
                //获取当前所属的parentPosition
                int parentPosition = Integer.parseInt(driveRecordBeanList.get(position).getID());
                // A child row is only ever inserted right after its title, so position-1 is the
                // title whose files it shows.
                DriveRecordChildAdapter driveRecordChildAdapter = new DriveRecordChildAdapter(context,
                        driveRecordBeanList.get(position-1).getChildList(), onChildClickListener);
                driveRecordChildAdapter.setParentPosition(parentPosition);
                driveRecordChildAdapter.setImport(isImport);
                driveRecordChildViewHolder.recyclerView.setAdapter(driveRecordChildAdapter);
                break;
            case TYPE_TITLE:
                DriveRecordViewHolder titleViewHolder = (DriveRecordViewHolder) holder;
                titleViewHolder.bindView(driveRecordBeanList.get(position), position, itemClickListener);
                titleViewHolder.txtTitle.setText(driveRecordBeanList.get(position).getParentTitle());

                // Checked children are recounted on every bind. With 3 of 5 files checked the
                // badge shows 3; with none it is hidden. The child list must be non-null here.
                List<DriveRecordBean> childList=driveRecordBeanList.get(position).getChildList();
                int chkCount=0;
                for (int i=0;i<childList.size();i++) {
                    if (childList.get(i).isCheck()) {
                        chkCount++;
                    }
                }
                if (chkCount>0) {
                    titleViewHolder.txtImportCount.setVisibility(View.VISIBLE);
                    titleViewHolder.txtImportCount.setText("（已经选中"+chkCount+"个）");
                } else {
                    titleViewHolder.txtImportCount.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CHILD:
                DriveRecordChildViewHolder childViewHolder = new DriveRecordChildViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dvr_info, parent, false));
                // The spacing decoration is added once when the holder is created rather than on
                // bind, because holders are reused and each added decoration would add its spacing
                // again.
                childViewHolder.recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 20, false));
                return childViewHolder;
        }
        // Every view type other than TYPE_CHILD gets a title holder.
        return new DriveRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dvr_title, parent, false));
    }

    public static class DriveRecordChildViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public DriveRecordChildViewHolder(View itemView) {
            super(itemView);

            this.recyclerView = itemView.findViewById(R.id.recycler_dvr);
        }
    }

    public static class DriveRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgExpand;
        private TextView txtTitle;
        private TextView txtImportCount;

        public DriveRecordViewHolder(View itemView) {
            super(itemView);

            this.imgExpand = itemView.findViewById(R.id.img_expand);
            this.txtTitle = itemView.findViewById(R.id.txt_dvr_title);
            this.txtImportCount=itemView.findViewById(R.id.txt_import_count);
        }

        /**
         * 旋转角度动画
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void rotationExpandIcon(float startDegree, float endDegree) {
            // Animates the arrow from startDegree to endDegree over 500 ms, slowing toward the
            // end. Below the version check nothing happens, and the arrow keeps its angle until
            // the next bind.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(startDegree, endDegree);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(valueAnimator1 -> imgExpand.setRotation((float) valueAnimator1.getAnimatedValue()));
                valueAnimator.start();
            }
        }

        //绑定展开状态和点击事件
        public void bindView(DriveRecordBean groupItem, int position, ItemClickListener itemClickListener) {

            // Sets the angle without animation so a recycled holder matches the bean it now holds:
            // 90 degrees when open, 0 when closed.
            if (groupItem.isExpand()) {
                imgExpand.setRotation(90);
            } else {
                imgExpand.setRotation(0);
            }

            // The expand flag is read at click time, not at bind time. The row is inserted or
            // removed before the flag flips, and only then does the arrow animate. If
            // itemClickListener is null, clicks do nothing.
            itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    if (groupItem.isExpand()) {
                        itemClickListener.onHideChildren(groupItem);
                        groupItem.setExpand(false);
                        rotationExpandIcon(90, 0);
                    }else{
                        itemClickListener.onExpandChildren(groupItem);
                        groupItem.setExpand(true);
                        rotationExpandIcon(0, 90);
                    }
                }
            });
        }
    }

    /*
     * 添加
     */
    public void add(DriveRecordBean driveRecordBean, int position) {
        // Only the inserted position is notified, so other rows keep their views. position may
        // equal the list size, which appends.
        driveRecordBeanList.add(position,driveRecordBean);
        notifyItemInserted(position);
    }

    /*
     * 根据ID 寻找父布局的序号
     */
    protected int findPositionById(String title) {
        // Returns the first row whose ID matches ignoring case, or -1. A child row copies its
        // title's ID and sits after it, so the title is always found first. The argument must be
        // non-null because it receives the call.
        int position = -1;
        for (int i = 0; i < driveRecordBeanList.size(); i++) {
            if (title.equalsIgnoreCase(driveRecordBeanList.get(i).getID())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /*
     * 移除
     */
    protected void remove(int position) {
        // Only that position is notified, and the rows after it shift up by one.
        driveRecordBeanList.remove(position);
        notifyItemRemoved(position);
    }

    /*
     * 点击监听器
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onExpandChildren(DriveRecordBean parentDriveRecordBean) {
            //寻找到Parent对应的序号
            int parentPostion = findPositionById(parentDriveRecordBean.getID());
            DriveRecordBean driveRecordBean = new DriveRecordBean();
            driveRecordBean.setID(parentDriveRecordBean.getID());
            driveRecordBean.setType(TYPE_CHILD);
            add(driveRecordBean, parentPostion+1);

            //判断Parent是否为展开项的最后一个
            if(parentPostion == driveRecordBeanList.size() - 2){
                if(mOnScrollListener != null){
                    mOnScrollListener.scrollTo(parentPostion+1);
                }
            }
        }

        @Override
        public void onHideChildren(DriveRecordBean parentDriveRecordBean) {
            // Relies on the row after an expanded title being its child row. After removal, the
            // title itself is scrolled to.
            int parentPostion = findPositionById(parentDriveRecordBean.getID());
            remove(parentPostion+1);
            if(mOnScrollListener != null){
                mOnScrollListener.scrollTo(parentPostion);
            }
        }
    };

    public void setOnScrollListener(OnScrollListener onScrollListener){
        mOnScrollListener = onScrollListener;
    }

    /**
     * Receives an adapter position to bring into view.
     */
    public interface OnScrollListener{
        public void scrollTo(int position);
    }

    public interface ItemClickListener {
        // 点击 Children 展开 Children项 Parent
        void onExpandChildren(DriveRecordBean parentDriveRecordBean);

        // 点击 hideChildren 隐藏 Children项 Parent
        void onHideChildren(DriveRecordBean parentDriveRecordBean);
    }

    /**
     * onChildClick reports a cell tap along with whether the file exists locally. onClickChecked
     * reports a checkbox's new state with the group's parsed ID and the cell's index in its child
     * list.
     */
    public interface OnChildClickListener {
        void onChildClick(boolean isExist, DriveRecordBean driveRecordBean);

        void onClickChecked(boolean isCheck,int grandPosition,int childPosition);
    }

    /**
     * The full rebind is needed because the flag is only copied into nested adapters when child
     * rows are bound.
     */
    public void setImport(boolean isImport) {
        this.isImport=isImport;
        notifyDataSetChanged();
    }
}

/*
 * Shared base for the drive recorder list tabs: it shows grouped recorder files in a RecyclerView
 * and lets the user tick files to import. Subclasses call setData after onCreateView to copy one
 * of the host DriveRecorderActivity's lists into driveRecordList and attach a fresh
 * DriveRecordAdapter. Ticking a file, either singly through the click listener or all at once
 * through isAllChecked, builds an FtpDownloadTask keyed by the file's remote path in importList.
 * The same change is mirrored to the activity through setImportChecked. Files whose save path
 * already exists on disk are skipped by the bulk tick and left out of the all-checked count.
 */
package com.telvotor.wm.activities.dvractivities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.dvractivities.DriveRecorderActivity;
import com.telvotor.wm.activities.dvractivities.DriveRecorderVideoDetailActivity;
import com.telvotor.wm.activities.meactivity.ImagePreviewActivity;
import com.telvotor.wm.adapters.DriveRecordAdapter;
import com.telvotor.wm.bean.DriveRecordBean;
import com.telvotor.wm.bean.FtpDownloadTask;
import com.telvotor.wm.fragments.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseDriveRecorderFragment extends BaseFragment {

    public Unbinder unbinder;
    private View view;
    @BindView(R.id.recycler_circular)
    RecyclerView recyclerCircular;

    public List<DriveRecordBean> driveRecordList;
    public DriveRecordAdapter mAdapter;

    /**
     * Pending imports keyed by the child's remote path. Insertion order is kept, and putting the
     * same path again replaces its task.
     */
    public LinkedHashMap<String, FtpDownloadTask> importList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dvr_circular_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    /**
     * Runs on every onCreateView, so importList starts empty whenever the view is rebuilt.
     */
    private void initData() {
        importList = new LinkedHashMap<>();
        recyclerCircular.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DriveRecordAdapter(getContext(), driveRecordList);
        mAdapter.setOnScrollListener(position -> recyclerCircular.scrollToPosition(position));
    }

    /**
     * Must run after onCreateView because it uses the bound recyclerCircular. The host must be a
     * DriveRecorderActivity, or the cast throws ClassCastException. A dataType other than 0, 1 or
     * 2 leaves the list empty. The list is a new ArrayList, but it holds the same bean objects, so
     * check flags set here also show in the activity's lists.
     */
    public void setData(int dataType) {
        driveRecordList = new ArrayList<>();
        if (dataType == 0)
            driveRecordList.addAll(((DriveRecorderActivity)getActivity()).getVideoDriveRecordList());
        else if (dataType == 1)
            driveRecordList.addAll(((DriveRecorderActivity)getActivity()).getMyVideoDriveRecordList());
        else if (dataType == 2)
            driveRecordList.addAll(((DriveRecorderActivity)getActivity()).getImageDriveRecordList());

        mAdapter = new DriveRecordAdapter(getContext(), driveRecordList);
        recyclerCircular.setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new OnDriveChildClickListener());
        mAdapter.setOnScrollListener(position -> recyclerCircular.scrollToPosition(position));
    }

    @Override
    public void onPageSelected() {

    }

    public void notifyData() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts only children not yet saved locally: allSize counts those, and importSize counts the
     * ones among them that are checked. For example, with 3 unsaved files of which 2 are checked
     * it returns false. When nothing is left to import, both counts are 0 and it returns true.
     * setData must have run first, or driveRecordList is null.
     */
    public boolean getAllCheckedStatus() {
        int importSize = 0;
        int allSize = 0;
        for (int i = 0; i < driveRecordList.size(); i++) {
            List<DriveRecordBean> childList = driveRecordList.get(i).getChildList();
            for (int j = 0; j < childList.size(); j++) {
                if (!new File(childList.get(j).getSavePath()).exists()) {
                    if (childList.get(j).isCheck())
                        importSize += 1;
                    allSize += 1;
                }
            }
        }
        if (importSize == allSize)
            return true;
        else
            return false;
    }

    /**
     * Receives row taps and checkbox changes from the adapter.
     */
    private class OnDriveChildClickListener implements DriveRecordAdapter.OnChildClickListener {
        @Override
        public void onChildClick(boolean isImport, DriveRecordBean bean) {
            // When isImport is true the saved local file is opened: fileType 1 goes to the video
            // detail screen, and fileType 2 goes to the image preview with a one-item list. Any
            // other case does nothing.
            if (isImport) {
                if (bean.getFileType() == 1) {
                    Intent intent = new Intent(getContext(), DriveRecorderVideoDetailActivity.class);
                    intent.putExtra("path", bean.getSavePath());
                    startActivity(intent);
                } else if (bean.getFileType() == 2) {
                    Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(bean.getSavePath());
                    intent.putStringArrayListExtra("extra_photos", images);
                    startActivity(intent);
                }
            }
        }

        /**
         * Sets the bean's check flag, then adds or removes its task both in importList and in the
         * activity, keeping the two maps in step. A new task starts with status 0 and takes its
         * date from the parent title. A null child list is ignored.
         */
        @Override
        public void onClickChecked(boolean isChecked, int parentPosition, int childPosition) {
            List<DriveRecordBean> childList = driveRecordList.get(parentPosition).getChildList();
            if (childList != null) {
                DriveRecordBean bean = childList.get(childPosition);
                bean.setCheck(isChecked);
                if (isChecked) {
                    FtpDownloadTask task = new FtpDownloadTask();
                    task.setStatus(0);
                    task.setDate(bean.getParentTitle());
                    task.setRemotePath(bean.getChildPath());
                    task.setLocalPath(bean.getSavePath());
                    importList.put(bean.getChildPath(), task);
                    ((DriveRecorderActivity)getActivity()).setImportChecked(true, bean.getChildPath(), task);
                } else {
                    importList.remove(bean.getChildPath());
                    ((DriveRecorderActivity)getActivity()).setImportChecked(false, bean.getChildPath(), null);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies the same add or remove as a single tick, but only to children whose save file does
     * not exist yet. Already saved files keep their check state and are never queued. The adapter
     * is refreshed once at the end.
     */
    public void isAllChecked(boolean isAllChecked) {
        for (int i = 0; i < driveRecordList.size(); i++) {
            List<DriveRecordBean> childList = driveRecordList.get(i).getChildList();
            for (int j = 0; j < childList.size(); j++) {
                DriveRecordBean bean = childList.get(j);
                if (!new File(bean.getSavePath()).exists()) {
                    bean.setCheck(isAllChecked);
                    if (isAllChecked) {
                        FtpDownloadTask task = new FtpDownloadTask();
                        task.setStatus(0);
                        task.setDate(bean.getParentTitle());
                        task.setRemotePath(bean.getChildPath());
                        task.setLocalPath(bean.getSavePath());
                        importList.put(bean.getChildPath(), task);
                        ((DriveRecorderActivity)getActivity()).setImportChecked(true, bean.getChildPath(), task);
                    } else {
                        importList.remove(bean.getChildPath());
                        ((DriveRecorderActivity)getActivity()).setImportChecked(false, bean.getChildPath(), null);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only forwards the flag to the adapter; the list is not refreshed here.
     */
    public void importFile(boolean isImport) {
        mAdapter.setImport(isImport);
    }
}

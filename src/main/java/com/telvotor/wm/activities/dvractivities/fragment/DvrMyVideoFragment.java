/*
 * Tab that loads data type 1, the activity's getMyVideoDriveRecordList, into the shared list
 * layout. setData must follow super.onCreateView so that the RecyclerView is already bound.
 */
package com.telvotor.wm.activities.dvractivities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DvrMyVideoFragment extends BaseDriveRecorderFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setData(1);
        return view;
    }
}

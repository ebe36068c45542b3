/*
 * Shows the stored alarms that are not temporary in a vertical RecyclerView list. The view starts
 * with an empty adapter, and refreshData fills it from the database on each onResume and whenever
 * MainActivity passes on a refresh.
 */
package com.lorvirio.wolfshund.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.wolfshund.adapters.AlarmAdapter;
import com.lorvirio.wolfshund.models.AlarmModel;

import java.util.ArrayList;

// The alarms list screen: every alarm that is not temporary
public class AlarmsFragment extends BaseFragment {

    /**
     * Null until onCreateView runs, so refreshData must not be called before the view exists.
     */
    private AlarmAdapter alarmAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rootView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        rootView.setLayoutManager(new LinearLayoutManager(getActivity()));
        alarmAdapter = new AlarmAdapter(new ArrayList<AlarmModel>());
        rootView.setAdapter(alarmAdapter);
        return rootView;
    }

    @Override
    public void refreshData() {
        alarmAdapter.manageData(AlarmApp.getInstance().getDb().getAllNoTempAlarms());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}

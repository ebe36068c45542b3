/*
 * Shows every stored quick button in a vertical RecyclerView list. It starts with an empty
 * adapter, and refreshData reloads all quick buttons from the database on each onResume and when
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

import com.lorvirio.wolfshund.adapters.QuickButtonAdapter;
import com.lorvirio.wolfshund.models.QuickButtonModel;

import java.util.ArrayList;

// The quick buttons list screen: all quick buttons
public class QuickButtonsFragment extends BaseFragment {

    /**
     * Null until onCreateView runs, so refreshData needs the view to exist first.
     */
    private QuickButtonAdapter quickButtonAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rootView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        rootView.setLayoutManager(new LinearLayoutManager(getActivity()));
        quickButtonAdapter = new QuickButtonAdapter(new ArrayList<QuickButtonModel>());
        rootView.setAdapter(quickButtonAdapter);
        return rootView;
    }

    @Override
    public void refreshData() {
        quickButtonAdapter.manageData(AlarmApp.getInstance().getDb().getAllQuickButtons());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here shows changes made on other screens on each return.
        refreshData();
    }
}

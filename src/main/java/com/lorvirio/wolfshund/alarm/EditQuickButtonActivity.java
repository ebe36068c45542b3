package com.lorvirio.wolfshund.alarm;

// Hosts the add quick button form, filled with the quick button in the extra "quickButton"
public class EditQuickButtonActivity extends EditAlarmActivity {

    @Override
    protected BaseFragment createFragment() {
        // Only the hosted form differs from EditAlarmActivity.
        return new AddNewQuickButtonFragment();
    }
}

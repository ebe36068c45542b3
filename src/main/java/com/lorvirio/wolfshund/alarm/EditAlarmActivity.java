package com.lorvirio.wolfshund.alarm;

import android.os.Bundle;

// Hosts the add alarm form, filled with the alarm in the extra "alarm"
public class EditAlarmActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the form, so adding it again would stack a
        // second one.
        if (savedInstanceState == null) {
            BaseFragment fragment = createFragment();
            // All extras, including "alarm", become the form's arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Subclasses override this to host another form with the same extras handling.
     */
    protected BaseFragment createFragment() {
        return new AddNewAlarmFragment();
    }
}

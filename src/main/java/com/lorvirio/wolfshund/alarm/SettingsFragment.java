/*
 * Settings screen that lets the user pick how alarms are stopped and snoozed, and how quick
 * buttons and favorite alarms are laid out. Each choice is written as an int preference, and a
 * matching setTextTo method then rereads that preference to update its label. One floating picker
 * panel is shared by the smart alarm and smart snooze rows, and typeToPick records which of the
 * two it is currently editing. A second panel serves the stop-and-snooze type, while the two
 * layout settings use dialogs.
 */
package com.lorvirio.wolfshund.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.wolfshund.dialogs.FavoriteAlarmsLayoutDialog;
import com.lorvirio.wolfshund.dialogs.QuickButtonLayoutDialog;
import com.lorvirio.wolfshund.utils.Const;

public class SettingsFragment extends BaseFragment {

    /**
     * Values for typeToPick. PICK_SMART_NONE means the shared smart picker is closed or not aimed
     * at either row.
     */
    private static final int PICK_SMART_NONE = 99;
    private static final int PICK_SMART_ALARM = 1;
    private static final int PICK_SMART_SNOOZE = 2;

    private RelativeLayout rlPickSmartAlarm;
    private RelativeLayout rlPickSmartAlarmParent;

    private RelativeLayout rlPickStopAndSnoozeType;
    private RelativeLayout rlPickStopAndSnoozeTypeParent;

    private TextView tvTypeSmartAlarm;
    private TextView tvTypeSmartSnooze;
    private TextView tvStopAndSnoozeType;
    private TextView tvQuickButtonLayout;
    private TextView tvFavoriteAlarmLayout;


    /**
     * Set when the smart picker opens and read by onPinType and onColorType to choose which
     * preference key to write.
     */
    private int typeToPick = PICK_SMART_NONE;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_settings, container, false);


        ((View)rootView.findViewById(R.id.buttonSmartAlarm).getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSmartAlarmTypePick();
            }
        });

        ((View)rootView.findViewById(R.id.buttonSmartSnooze).getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSmartSnoozeTypePick();
            }
        });

        ((View)rootView.findViewById(R.id.buttonTypeStopAndSnooze).getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopAndSnoozeTypePick();
            }
        });

        ((View)rootView.findViewById(R.id.buttonQuickButtonLayout).getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForQuickButtonDialog();
            }
        });

        ((View)rootView.findViewById(R.id.buttonFavoriteAlarmLayout).getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForFavoriteAlarmDialog();
            }
        });

        // rlPickSmartAlarm is the single panel reused for both smart alarm and smart snooze. Only
        // its position and typeToPick change between the two uses.
        rlPickSmartAlarm = (RelativeLayout) rootView.findViewById(R.id.rlPickSmart);
        rlPickSmartAlarmParent = (RelativeLayout) rootView.findViewById(R.id.rlPickSmartParent);

        rlPickStopAndSnoozeType = (RelativeLayout) rootView.findViewById(R.id.rlPickStopAndSnoozeType);
        rlPickStopAndSnoozeTypeParent = (RelativeLayout) rootView.findViewById(R.id.rlPickStopAndSnoozeTypeParent);

        // The parent acts as a full-screen backdrop, so a tap outside the panel closes it. For the
        // smart picker, closing also resets typeToPick.
        rlPickSmartAlarmParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTypeSelect();
            }
        });

        rlPickStopAndSnoozeTypeParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStopAndSnoozeTypeSelect();
            }
        });

        tvTypeSmartAlarm = (TextView) rootView.findViewById(R.id.tvSmartAlarmType);
        tvTypeSmartSnooze = (TextView) rootView.findViewById(R.id.tvSmartSnoozeType);
        tvStopAndSnoozeType = (TextView) rootView.findViewById(R.id.tvTypeStopAndSnooze);
        tvQuickButtonLayout = (TextView) rootView.findViewById(R.id.tvQuickButtonLayoutType);
        tvFavoriteAlarmLayout = (TextView) rootView.findViewById(R.id.tvAlarmLayoutType);

        // Binds the option clicks inside both pickers. The views must already exist in rootView at
        // this point.
        setClickListenersOnSelectSmart(rootView);

        // Fills every label from the stored preferences before the view is returned.
        setTextToSmartAlarm();
        setTextToSmartSnooze();
        setTextToStopAndSnooze();
        setTextToQuickButtonLayout();
        setTextToFavoriteAlarmsLayout();

        return rootView;
    }

    /**
     * Anchors the shared panel 10dp below the smart alarm row. For example, at display density 2,
     * toAdd is 20 px, so a row bottom of 300 px gives a topMargin of 320. The row must already be
     * laid out, or getBottom() returns 0.
     */
    private void showSmartAlarmTypePick() {
        typeToPick = PICK_SMART_ALARM;

        LinearLayout llTemp = (LinearLayout) getView().findViewById(R.id.llSmartAlarm);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlPickSmartAlarm.getLayoutParams();
        int toAdd = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getActivity().getResources().getDisplayMetrics()
        );
        lp.topMargin = llTemp.getBottom() + toAdd;
        rlPickSmartAlarmParent.setVisibility(View.VISIBLE);
        // lp is the panel's live LayoutParams object, changed in place. requestLayout makes the
        // new topMargin take effect.
        rlPickSmartAlarm.requestLayout();
    }

    /**
     * Same positioning as the smart alarm picker, but anchored under the snooze row and aimed at
     * the snooze preference.
     */
    private void showSmartSnoozeTypePick() {
        if (getView() != null) {
            typeToPick = PICK_SMART_SNOOZE;

            LinearLayout llTemp = (LinearLayout) getView().findViewById(R.id.llSmartSnooze);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlPickSmartAlarm.getLayoutParams();
            int toAdd = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10,
                    getActivity().getResources().getDisplayMetrics()
            );
            lp.topMargin = llTemp.getBottom() + toAdd;
            rlPickSmartAlarmParent.setVisibility(View.VISIBLE);
            rlPickSmartAlarm.requestLayout();
        }
    }

    /**
     * Does not touch typeToPick, because the slide and button options always write the single
     * stop-and-snooze key.
     */
    private void showStopAndSnoozeTypePick() {
        if (getView() != null) {
            LinearLayout llTemp = (LinearLayout) getView().findViewById(R.id.llTypeStopAndSnooze);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlPickStopAndSnoozeType.getLayoutParams();
            int toAdd = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10,
                    getActivity().getResources().getDisplayMetrics()
            );
            lp.topMargin = llTemp.getBottom() + toAdd;
            rlPickStopAndSnoozeTypeParent.setVisibility(View.VISIBLE);
            rlPickStopAndSnoozeType.requestLayout();
        }
    }

    /**
     * Each dialog choice stores its layout constant, closes the dialog and refreshes the label, so
     * the label always matches what was saved.
     */
    private void showDialogForQuickButtonDialog() {
        QuickButtonLayoutDialog dialog = QuickButtonLayoutDialog.startDialog(getActivity());
        dialog.setListener(new QuickButtonLayoutDialog.QuickButtonListener() {
            @Override
            public void onNone(QuickButtonLayoutDialog dialog) {
                AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.QUICK_BUTTON_LAYOUT_TYPE, Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_NONE);
                dialog.dismiss();
                setTextToQuickButtonLayout();
            }

            @Override
            public void onBottom(QuickButtonLayoutDialog dialog) {
                AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.QUICK_BUTTON_LAYOUT_TYPE, Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_BOTTOM);
                dialog.dismiss();
                setTextToQuickButtonLayout();
            }

            @Override
            public void onMenu(QuickButtonLayoutDialog dialog) {
                AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.QUICK_BUTTON_LAYOUT_TYPE, Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_MENU);
                dialog.dismiss();
                setTextToQuickButtonLayout();
            }
        });
    }

    /**
     * Same store, dismiss and refresh pattern as the quick-button dialog, for the favorite alarms
     * layout.
     */
    private void showDialogForFavoriteAlarmDialog() {
        FavoriteAlarmsLayoutDialog dialog = FavoriteAlarmsLayoutDialog.startDialog(getActivity());
        dialog.setListener(new FavoriteAlarmsLayoutDialog.FavoriteAlarmListener() {
            @Override
            public void onTogether(FavoriteAlarmsLayoutDialog dialog) {
                AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.FAVORITE_ALARM_LAYOUT_TYPE, Const.Settings.FAVORITE_ALARM_LAYOUT_TYPE_TOGETHER);
                dialog.dismiss();
                setTextToFavoriteAlarmsLayout();
            }

            @Override
            public void onSeperate(FavoriteAlarmsLayoutDialog dialog) {
                // The separate option stores FAVORITE_ALARM_LAYOUT_TYPE_BOTTOM, which is the value
                // setTextToFavoriteAlarmsLayout shows as "Type bottom".
                AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.FAVORITE_ALARM_LAYOUT_TYPE, Const.Settings.FAVORITE_ALARM_LAYOUT_TYPE_BOTTOM);
                dialog.dismiss();
                setTextToFavoriteAlarmsLayout();
            }
        });
    }


    /**
     * The color and pin options belong to the shared smart picker and depend on typeToPick. The
     * button and slide options belong to the stop-and-snooze picker.
     */
    private void setClickListenersOnSelectSmart(View rootView) {
        rootView.findViewById(R.id.tvSmartColorSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorType();
            }
        });

        rootView.findViewById(R.id.tvSmartPinSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinType();
            }
        });

        rootView.findViewById(R.id.tvButtonTypeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonType();
            }
        });

        rootView.findViewById(R.id.tvSlideTypeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlideType();
            }
        });
    }

    /**
     * Any typeToPick other than PICK_SMART_ALARM, including PICK_SMART_SNOOZE and PICK_SMART_NONE,
     * writes the snooze key.
     */
    private void onPinType() {
        if (typeToPick == PICK_SMART_ALARM) {
            AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.SMART_ALARM_TYPE, Const.Settings.SMART_TYPE_PIN);
            setTextToSmartAlarm();
        } else {
            AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.SMART_SNOOZE_TYPE, Const.Settings.SMART_TYPE_PIN);
            setTextToSmartSnooze();
        }

        // Closing also resets typeToPick to PICK_SMART_NONE, so the next open must set it again.
        dismissTypeSelect();
    }

    /**
     * Mirrors onPinType, storing SMART_TYPE_COLOR instead of SMART_TYPE_PIN.
     */
    private void onColorType() {
        if (typeToPick == PICK_SMART_ALARM) {
            AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.SMART_ALARM_TYPE, Const.Settings.SMART_TYPE_COLOR);
            setTextToSmartAlarm();
        } else {
            AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.SMART_SNOOZE_TYPE, Const.Settings.SMART_TYPE_COLOR);
            setTextToSmartSnooze();
        }
        dismissTypeSelect();
    }

    /**
     * Writes the fixed stop-and-snooze key regardless of typeToPick, then refreshes the label and
     * hides that picker.
     */
    private void onSlideType() {
        AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.STOP_AND_SNOOZE_TYPE, Const.Settings.SLIDE_TYPE_STOP_AND_SNOOZE);
        setTextToStopAndSnooze();
        dismissStopAndSnoozeTypeSelect();
    }

    private void onButtonType() {
        AlarmApp.getSharedPreferences(getActivity()).setCustomInt(Const.Settings.STOP_AND_SNOOZE_TYPE, Const.Settings.BUTTON_TYPE_STOP_AND_SNOOZE);
        setTextToStopAndSnooze();
        dismissStopAndSnoozeTypeSelect();
    }

    /**
     * INVISIBLE rather than GONE keeps the backdrop in the layout while hiding it and its panel
     * from view.
     */
    private void dismissTypeSelect() {
        rlPickSmartAlarmParent.setVisibility(View.INVISIBLE);
        typeToPick = PICK_SMART_NONE;
    }

    /**
     * No reset of typeToPick is needed here, because this picker never reads it.
     */
    private void dismissStopAndSnoozeTypeSelect() {
        rlPickStopAndSnoozeTypeParent.setVisibility(View.INVISIBLE);
    }

    /**
     * Any stored value other than SMART_TYPE_COLOR, including whatever is returned for an unset
     * key, is shown as "Type pin".
     */
    private void setTextToSmartAlarm() {
        if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.SMART_ALARM_TYPE) == Const.Settings.SMART_TYPE_COLOR) {
            tvTypeSmartAlarm.setText("Type color");
        } else {
            tvTypeSmartAlarm.setText("Type pin");
        }
    }

    private void setTextToSmartSnooze() {
        if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.SMART_SNOOZE_TYPE) == Const.Settings.SMART_TYPE_COLOR) {
            tvTypeSmartSnooze.setText("Type color");
        } else {
            tvTypeSmartSnooze.setText("Type pin");
        }
    }

    /**
     * Only SLIDE_TYPE_STOP_AND_SNOOZE shows "Type slide". Every other stored value shows "Type
     * button".
     */
    private void setTextToStopAndSnooze() {
        if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.STOP_AND_SNOOZE_TYPE) == Const.Settings.SLIDE_TYPE_STOP_AND_SNOOZE) {
            tvStopAndSnoozeType.setText("Type slide");
        } else {
            tvStopAndSnoozeType.setText("Type button");
        }
    }

    /**
     * Bottom and menu are matched explicitly. NONE and any unrecognised value fall through to
     * "Type none".
     */
    private void setTextToQuickButtonLayout() {
        int type = AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.QUICK_BUTTON_LAYOUT_TYPE);
        if (type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_BOTTOM) {
            tvQuickButtonLayout.setText("Type bottom");
        } else if (type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_MENU) {
            tvQuickButtonLayout.setText("Type right slide");
        } else {
            tvQuickButtonLayout.setText("Type none");
        }
    }

    /**
     * Only the bottom value is matched. Every other value, including an unset one, reads as "Type
     * together".
     */
    private void setTextToFavoriteAlarmsLayout() {
        int type = AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.FAVORITE_ALARM_LAYOUT_TYPE);
        if (type == Const.Settings.FAVORITE_ALARM_LAYOUT_TYPE_BOTTOM) {
            tvFavoriteAlarmLayout.setText("Type bottom");
        } else {
            tvFavoriteAlarmLayout.setText("Type together");
        }
    }
}

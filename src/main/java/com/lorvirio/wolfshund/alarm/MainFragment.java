/*
 * Builds the main alarm screen: quick buttons that each create and schedule a new alarm, a list of
 * active alarms, and favorite alarm cards, all laid out according to saved settings. onCreateView
 * binds the views and wires the handlers. refreshData (getQuickButtons, then getAlarms) rebuilds
 * the content, and it runs again from onResume and after every button action that changes alarms.
 * In the menu layout the quick buttons sit in a side panel parked past the right edge of the
 * screen, and a draggable handle pulls it out. When the handle is released the panel snaps open or
 * closed, and the handle's tag (1 open, 2 closed) carries that state from one gesture to the next.
 * The handle's vertical position is written to shared preferences on every touch event and read
 * back when the view is created.
 */
package com.lorvirio.wolfshund.alarm;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.wolfshund.adapters.ActiveAlarmAdapter;
import com.lorvirio.wolfshund.adapters.AlarmAdapterInMain;
import com.lorvirio.wolfshund.models.AlarmModel;
import com.lorvirio.wolfshund.models.QuickButtonModel;
import com.lorvirio.wolfshund.utils.Const;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    /**
     * These containers are emptied and refilled on each refresh. llForQuickButtons holds
     * bottom-layout buttons, llForQuickButtonsOption2 holds the side-panel buttons and llForAlarms
     * holds favorite cards.
     */
    LinearLayout llForQuickButtons, llForQuickButtonsOption2, llForAlarms;
    private RecyclerView rvActiveAlarms;
    /**
     * Backs alarmAdapter. getActiveAlarms replaces this field with a new list rather than
     * refilling it, so the adapter only sees the new data through manageData.
     */
    private List<AlarmModel> listOfActiveAlarms = new ArrayList<AlarmModel>();
    /**
     * Refilled in place by getFavoriteAndActive: active alarms first, then favorites. An alarm
     * that is both is added to this list twice.
     */
    private List<AlarmModel> listOfActiveAndFavoritesAlarms = new ArrayList<AlarmModel>();
    private ActiveAlarmAdapter alarmAdapter;
    private AlarmAdapterInMain activeAndFavoriteAlarmAdapter;
    TextView noQuickButtonsLabel, noAlarmsLabel;
    ImageButton quickButtonOption2;
    RelativeLayout rlQuickButtonOption2;
    HorizontalScrollView hsvQuickButtons, hsvFavoriteAlarms;

    TextView quickButtonLabel, favoriteAlarmLabel, activeAlarmLabel;

    View dimForQuickButtonOption2;

    /**
     * -1 means not measured yet. The touch listener fills the handle sizes on its first event,
     * because the views have no size until layout. The screen sizes are filled in onCreateView.
     */
    int heightOffset = -1;
    int heightButton = -1;
    int heightOfScreen = -1;
    int widthOfScreen = -1;
    int widthOfButton = -1;
    int widthOfParent = -1;

    /**
     * -99999 means no gesture start has been recorded. The first event of a gesture stores its raw
     * coordinates here, and ACTION_UP resets both values.
     */
    float oldX = -99999;
    float oldY = -99999;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        llForQuickButtons = (LinearLayout) rootView.findViewById(R.id.llInsideScrollViewForButtons);
        llForQuickButtonsOption2 = (LinearLayout) rootView.findViewById(R.id.llQuickButtonOption2);
        llForAlarms = (LinearLayout) rootView.findViewById(R.id.llInsideScrollViewForAlarms);
        rvActiveAlarms = (RecyclerView) rootView.findViewById(R.id.rvListActiveAlarms);
        rvActiveAlarms.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both adapters feed the same RecyclerView, and getAlarms swaps which one is attached
        // according to the alarm layout setting.
        alarmAdapter = new ActiveAlarmAdapter(listOfActiveAlarms);
        activeAndFavoriteAlarmAdapter = new AlarmAdapterInMain(listOfActiveAndFavoritesAlarms);
        activeAndFavoriteAlarmAdapter.setActivity(getActivity());
        rvActiveAlarms.setAdapter(alarmAdapter);
        noQuickButtonsLabel = (TextView) rootView.findViewById(R.id.noFavoriteQuickButtonLabel);
        noAlarmsLabel = (TextView) rootView.findViewById(R.id.noFavoriteAlarmsLabel);
        quickButtonOption2 = (ImageButton) rootView.findViewById(R.id.buttonQuickButtonOption2);
        // Tag 2 marks the panel as closed. The touch listener casts the tag to int, so it must
        // always be set as an Integer.
        quickButtonOption2.setTag(2);
        rlQuickButtonOption2 = (RelativeLayout) rootView.findViewById(R.id.quickButtonOption2);
        hsvQuickButtons = (HorizontalScrollView) rootView.findViewById(R.id.hsvQuickButtons);
        quickButtonLabel = (TextView) rootView.findViewById(R.id.favoriteQuickButtonLabel);
        dimForQuickButtonOption2 = rootView.findViewById(R.id.dimForMenuQuickButtons);
        favoriteAlarmLabel = (TextView) rootView.findViewById(R.id.favoriteAlarmLabel);
        activeAlarmLabel = (TextView) rootView.findViewById(R.id.activeAlarmLabel);
        hsvFavoriteAlarms = (HorizontalScrollView) rootView.findViewById(R.id.hsvFavoriteAlarms);
        // These fill the content before the screen sizes are read below. They only change
        // visibility and contents, and the panel's position is set afterwards.
        getQuickButtons();
        getAlarms();

        widthOfScreen = getResources().getDisplayMetrics().widthPixels;
        // The panel takes 60% of the screen width, for example 648 px on a 1080 px screen. Setting
        // X to the full screen width parks its left edge at the right border, so it starts fully
        // hidden.
        widthOfParent = (int) (0.6 * widthOfScreen);
        rlQuickButtonOption2.setX(widthOfScreen);
        rlQuickButtonOption2.getLayoutParams().width = widthOfParent;


        heightOfScreen = getResources().getDisplayMetrics().heightPixels;

        // restore the last dragged position of the quick button handle
        if (AlarmApp.getSharedPreferences(getActivity()).contains(Const.Settings.POSITION_OF_OPTION_FOR_QUICK_BUTTON)) {
            quickButtonOption2.setY(AlarmApp.getSharedPreferences(getActivity()).getCustomFloat(Const.Settings.POSITION_OF_OPTION_FOR_QUICK_BUTTON));
        }

        quickButtonOption2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // heightOffset is the action bar height plus the handle height. It is subtracted
                // from raw screen Y to get the handle's Y inside its parent. Example: action bar
                // 168 and handle 144 give 312, so a raw Y of 800 sets Y to 488.
                if (heightOffset == -1) {
                    heightOffset = ((MainActivity) getActivity()).getActionBarHeight() + v.getHeight();
                }
                if (heightButton == -1) {
                    heightButton = v.getHeight();
                }
                if (widthOfButton == -1) {
                    widthOfButton = v.getWidth();
                }

                // make sure that the button is not dragged out of the screen and over the action bar
                if (event.getRawY() < heightOffset) {
                    v.setY(0);
                } else if (event.getRawY() > (heightOfScreen) - heightButton) {
                    v.setY((heightOfScreen) - heightOffset - heightButton / 2);
                } else {
                    v.setY(event.getRawY() - (heightOffset));
                }
                // Runs on every event, including each ACTION_MOVE, so the stored position always
                // matches the last one shown.
                AlarmApp.getSharedPreferences(getActivity()).setCustomFloat(Const.Settings.POSITION_OF_OPTION_FOR_QUICK_BUTTON, v.getY());

                // Keeps X between widthOfScreen − widthOfParent − widthOfButton (panel fully out)
                // and widthOfScreen − widthOfButton (resting). For 1080, 648 and 144 that range is
                // 288 to 936. Inside it, the handle's left edge follows the finger.
                if (event.getRawX() > widthOfScreen - widthOfButton) {
                    v.setX(widthOfScreen - widthOfButton);
                }
                else if (event.getRawX() < widthOfScreen - widthOfParent - widthOfButton) {
                    v.setX(widthOfScreen - widthOfParent - widthOfButton);
                } else {
                    v.setX(event.getRawX());
                }

                // This simplifies to v.getX() + widthOfButton, so the panel's left edge stays
                // against the handle's right side and both move together. Example: handle X 600
                // puts the panel at 744.
                rlQuickButtonOption2.setX(widthOfScreen - (widthOfScreen - v.getX() - widthOfButton));

                // Only the first event of a gesture, normally ACTION_DOWN, records the start point
                // used by the tap test on release.
                if (oldX == -99999) {
                    oldX = event.getRawX();
                    oldY = event.getRawY();
                }

                //user stops touching - snap it to the side
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // calculate the difference between the old and new X,Y values
                    int differenceX = (int) Math.abs(event.getRawX() - oldX);
                    int differenceY = (int) Math.abs(event.getRawY() - oldY);

                    // if the offset is less than 40 pixels in any direction, it's probably a click!
                    if (differenceX < 40 && differenceY < 40) {
                        oldX = -99999;
                        oldY = -99999;
                        // On a tap the tag decides the toggle: 1 (open) closes the panel, any
                        // other value opens it.
                        if ((int) v.getTag() == 1) {
                            // The snap animates translationX, not X. Drag positions set through
                            // setX are stored as translation too, so animating to 0 returns the
                            // handle to its laid-out spot.
                            v.animate().translationX(0).setDuration(150).setInterpolator(new LinearInterpolator());
                            rlQuickButtonOption2.animate().
                                    translationX(widthOfScreen).setDuration(150).setInterpolator(new LinearInterpolator());
                            dimForQuickButtonOption2.setVisibility(View.GONE);
                            quickButtonOption2.setImageResource(R.drawable.ic_drag_slide_left);
                            quickButtonOption2.setTag(2);
                        } else {
                            // Opening moves the handle left by the panel width and sets the
                            // panel's translation to widthOfScreen − widthOfParent (432 for 1080
                            // and 648). These are the same targets the drag-release branch uses.
                            v.animate().translationX(-widthOfParent).setDuration(150).setInterpolator(new LinearInterpolator());
                            rlQuickButtonOption2.animate().
                                    translationX(widthOfScreen - widthOfParent).setDuration(150).setInterpolator(new LinearInterpolator());
                            dimForQuickButtonOption2.setVisibility(View.VISIBLE);
                            quickButtonOption2.setImageResource(R.drawable.ic_drag_slide_right);
                            quickButtonOption2.setTag(1);
                        }
                        // Returning false on ACTION_UP leaves the event unconsumed. The same holds
                        // for the drag release below.
                        return false;
                    }

                    oldX = -99999;
                    oldY = -99999;
                    // dragged past half of the panel: open it, otherwise close it
                    if (v.getX() < (widthOfScreen - widthOfButton - widthOfParent/2)) {
                        v.animate().translationX(-widthOfParent).setDuration(150).setInterpolator(new LinearInterpolator());
                        rlQuickButtonOption2.animate().
                                translationX(widthOfScreen - widthOfParent).setDuration(150).setInterpolator(new LinearInterpolator());
                        dimForQuickButtonOption2.setVisibility(View.VISIBLE);
                        quickButtonOption2.setImageResource(R.drawable.ic_drag_slide_right);
                        quickButtonOption2.setTag(1);
                    } else {
                        v.animate().translationX(0).setDuration(150).setInterpolator(new LinearInterpolator());
                        rlQuickButtonOption2.animate().
                                translationX(widthOfScreen).setDuration(150).setInterpolator(new LinearInterpolator());
                        dimForQuickButtonOption2.setVisibility(View.GONE);
                        quickButtonOption2.setImageResource(R.drawable.ic_drag_slide_left);
                        quickButtonOption2.setTag(2);
                    }

                    return false;
                }
                // DOWN and MOVE events are consumed so the rest of the gesture keeps coming to
                // this listener.
                return true;
            }
        });

        // Tapping the dimmed overlay closes the panel with the same steps as the closed branch
        // above, keeping the tag at 2 so the next tap on the handle opens it.
        dimForQuickButtonOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                quickButtonOption2.animate().translationX(0).setDuration(150).setInterpolator(new LinearInterpolator());
                rlQuickButtonOption2.animate().translationX(widthOfScreen).setDuration(150).setInterpolator(new LinearInterpolator());
                dimForQuickButtonOption2.setVisibility(View.GONE);
                quickButtonOption2.setImageResource(R.drawable.ic_drag_slide_left);
                quickButtonOption2.setTag(2);
            }
        });

        return rootView;
    }

    /**
     * Builds one card per favorite alarm. The container is cleared first so that repeated
     * refreshes do not stack duplicate cards.
     */
    private void getFavoriteAlarm() {
        if (getActivity() != null) {
            List<AlarmModel> alarms = AlarmApp.getInstance().getDb().getFavoriteAlarms(true);
            llForAlarms.removeAllViews();
            // The empty label is shown when the database returns null or an empty list, and hidden
            // otherwise.
            if (alarms == null || alarms.size() == 0) {
                noAlarmsLabel.setVisibility(View.VISIBLE);
            } else {
                noAlarmsLabel.setVisibility(View.GONE);
            }
            for (final AlarmModel model : alarms) {
                // Passing the container with attachToRoot false gives the card layout params from
                // its parent without adding it; addView at the end adds it.
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_favorite_alarm, llForAlarms, false);
                TextView tvName = (TextView) itemView.findViewById(R.id.tvAlarmName);
                TextView tvAlarmTime = (TextView) itemView.findViewById(R.id.tvAlarmTime);
                TextView tvSnoozeDuration = (TextView) itemView.findViewById(R.id.tvSnoozeDuration);
                TextView tvAlarmDuration = (TextView) itemView.findViewById(R.id.tvAlarmDuration);

                LinearLayout llAutoSnoozeLayout = (LinearLayout) itemView.findViewById(R.id.llAutoSnooze);
                TextView tvAutoSnoozeAlarmDuration = (TextView) itemView.findViewById(R.id.tvAutoSnoozeAlarmDuration);
                TextView tvAutoSnoozeSnoozeDuration = (TextView) itemView.findViewById(R.id.tvAutoSnoozeSnoozeDuration);
                TextView tvAutoSnoozeRepeatTimes = (TextView) itemView.findViewById(R.id.tvAutoSnoozeRepeatTimes);

                Button editButton = (Button) itemView.findViewById(R.id.editButton);
                Button activateButton = (Button) itemView.findViewById(R.id.activateButton);

                tvName.setText(model.nameOfAlarm);
                tvAlarmTime.setText(Utils.getTimeFromModelHoursAndMinutesWithZeroInMinutes(model));
                tvSnoozeDuration.setText(model.durationOfSnooze + " mins");
                tvAlarmDuration.setText(model.alarmDuration + " sec");

                // The auto-snooze row appears only when the option is on. Otherwise it is GONE so
                // it takes no space in the card.
                if (model.autoSnoozeOption) {
                    llAutoSnoozeLayout.setVisibility(View.VISIBLE);
                    tvAutoSnoozeAlarmDuration.setText(model.autoSnoozeAlarmDuration + " sec ");
                    tvAutoSnoozeSnoozeDuration.setText(model.autoSnoozeSnoozeDuration + " mins ");
                    tvAutoSnoozeRepeatTimes.setText(model.autoSnoozeRepeatTimes + " times");
                } else {
                    llAutoSnoozeLayout.setVisibility(View.GONE);
                }

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent editActivity = new Intent(getActivity(), EditAlarmActivity.class);
                        // The model travels as the "alarm" extra. The request starts from the
                        // activity with code 98, so the result goes to the activity's
                        // onActivityResult, not to this fragment.
                        editActivity.putExtra("alarm", model);
                        getActivity().startActivityForResult(editActivity, 98);
                    }
                });

                // Tapping anywhere on the card does the same as the edit button.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent editActivity = new Intent(getActivity(), EditAlarmActivity.class);
                        editActivity.putExtra("alarm", model);
                        getActivity().startActivityForResult(editActivity, 98);

                    }
                });

                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Utils.activateAlarmModel changes the model, which is then saved.
                        // model.active, read after that call, decides whether the system alarm is
                        // scheduled or cancelled. refreshData then rebuilds both sections so the
                        // card and the list show the new state.
                        Utils.activateAlarmModel(model);
                        AlarmApp.getInstance().getDb().updateActiveAlarm(model);
                        if (model.active) {
                            Utils.setAlarmManager(getActivity(), model, 1);
                        } else {
                            Utils.removeAlarmManager(getActivity(), model);
                        }

                        refreshData();
                    }
                });

                llForAlarms.addView(itemView);
            }
        }
    }

    /**
     * Used for the combined layout: active and favorite alarms in one list, shown in the shared
     * RecyclerView.
     */
    public void getFavoriteAndActive() {
        if (getActivity() != null) {
            List<AlarmModel> activeAlarms = AlarmApp.getInstance().getDb().getActiveAlarms();
            List<AlarmModel> favoriteAlarms = AlarmApp.getInstance().getDb().getFavoriteAlarms(true);
            listOfActiveAndFavoritesAlarms.clear();
            listOfActiveAndFavoritesAlarms.addAll(activeAlarms);
            listOfActiveAndFavoritesAlarms.addAll(favoriteAlarms);
            // Attaches the combined adapter, replacing alarmAdapter whenever this layout is
            // chosen.
            rvActiveAlarms.setAdapter(activeAndFavoriteAlarmAdapter);
            activeAndFavoriteAlarmAdapter.manageData(listOfActiveAndFavoritesAlarms);
        }
    }

    /**
     * The saved setting picks the layout. BOTTOM gives a separate active list plus a horizontal
     * favorites row. Any other value gives one combined list with the favorites row and label
     * hidden.
     */
    private void getAlarms() {
        if(getActivity() != null) {
            int type = AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.FAVORITE_ALARM_LAYOUT_TYPE);
            if (type == Const.Settings.FAVORITE_ALARM_LAYOUT_TYPE_BOTTOM) {
                // The adapter is re-attached here because the combined layout may have swapped it
                // out on an earlier refresh.
                rvActiveAlarms.setAdapter(alarmAdapter);
                // This load runs asynchronously, so the active list may fill in after the favorite
                // cards are built.
                getActiveAlarms();
                getFavoriteAlarm();
                activeAlarmLabel.setText("Active Alarms");
                favoriteAlarmLabel.setVisibility(View.VISIBLE);
                hsvFavoriteAlarms.setVisibility(View.VISIBLE);
            } else {
                getFavoriteAndActive();
                activeAlarmLabel.setText("Alarms");
                favoriteAlarmLabel.setVisibility(View.GONE);
                hsvFavoriteAlarms.setVisibility(View.GONE);
            }
        }
    }

    /**
     * There are three cases. NONE hides the quick-button row and the panel. BOTTOM puts the
     * buttons in a horizontal row under a label. Any other type puts them in the side panel and
     * collapses the row.
     */
    private void getQuickButtons() {
        if (getActivity() != null) {
            final int type = AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.QUICK_BUTTON_LAYOUT_TYPE);
            if (type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_NONE) {
                rlQuickButtonOption2.setVisibility(View.GONE);
                quickButtonOption2.setVisibility(View.GONE);
                // The height is set to 0 together with INVISIBLE, because INVISIBLE alone would
                // still keep the view's space in the layout.
                quickButtonLabel.getLayoutParams().height = 0;
                quickButtonLabel.setVisibility(View.INVISIBLE);
                hsvQuickButtons.getLayoutParams().height = 0;
                hsvQuickButtons.setVisibility(View.INVISIBLE);
            } else {
                quickButtonLabel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                quickButtonLabel.setVisibility(View.VISIBLE);
                hsvQuickButtons.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                hsvQuickButtons.setVisibility(View.VISIBLE);
                List<QuickButtonModel> buttons = AlarmApp.getInstance().getDb().getFavoriteQuickButtons();
                llForQuickButtons.removeAllViews();
                llForQuickButtonsOption2.removeAllViews();
                // With no favorite buttons, BOTTOM shows the "no buttons" label, while other
                // layouts hide the handle and panel and collapse the row.
                if (buttons == null || buttons.size() == 0) {
                    if (type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_BOTTOM) {
                        noQuickButtonsLabel.setVisibility(View.VISIBLE);
                    } else {
                        rlQuickButtonOption2.setVisibility(View.GONE);
                        quickButtonOption2.setVisibility(View.GONE);
                        quickButtonLabel.getLayoutParams().height = 0;
                        quickButtonLabel.setVisibility(View.INVISIBLE);
                        hsvQuickButtons.getLayoutParams().height = 0;
                        hsvQuickButtons.setVisibility(View.INVISIBLE);
                    }
                } else {
                    noQuickButtonsLabel.setVisibility(View.GONE);
                    // The else branch below repeats this for every type other than BOTTOM, so the
                    // panel is shown for those types even without this check.
                    if(type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_MENU) {
                        rlQuickButtonOption2.setVisibility(View.VISIBLE);
                        quickButtonOption2.setVisibility(View.VISIBLE);
                    }
                    if (type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_BOTTOM) {
                        rlQuickButtonOption2.setVisibility(View.GONE);
                        quickButtonOption2.setVisibility(View.GONE);
                    } else {
                        rlQuickButtonOption2.setVisibility(View.VISIBLE);
                        quickButtonOption2.setVisibility(View.VISIBLE);
                        quickButtonLabel.getLayoutParams().height = 0;
                        quickButtonLabel.setVisibility(View.INVISIBLE);
                        hsvQuickButtons.getLayoutParams().height = 0;
                        hsvQuickButtons.setVisibility(View.INVISIBLE);
                    }

                    for (final QuickButtonModel item : buttons) {
                        // The ContextThemeWrapper applies the ColoredButtonPositive style to a
                        // button created in code.
                        ContextThemeWrapper newContext = new ContextThemeWrapper(getActivity(), R.style.ColoredButtonPositive);
                        Button button = new Button(newContext);
                        button.setText(item.nameOfAlarm);
                        if (type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_BOTTOM) {
                            llForQuickButtons.addView(button);
                        } else {
                            llForQuickButtonsOption2.addView(button);
                        }

                        // Before Lollipop the colors and spacing are set by hand. The margin cast
                        // works only because addView has already run and given the button
                        // LinearLayout params, so addView must stay before this block.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            button.setBackgroundColor(getResources().getColor(R.color.button_color_green));
                            button.setTextColor(Color.WHITE);


                            if (type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_BOTTOM) {
                                ((LinearLayout.LayoutParams) button.getLayoutParams()).rightMargin = 10;
                            } else {
                                ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin = 10;
                            }
                        }
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Builds an alarm from the button's template and stores it. It
                                // then reads back the last stored alarm and schedules that record,
                                // so getLastAlarm must run right after addAlarm.
                                AlarmModel alarm = Utils.setAlarmFromButton(item);
                                AlarmApp.getInstance().getDb().addAlarm(alarm);
                                AlarmModel alarmFromDB = AlarmApp.getInstance().getDb().getLastAlarm();
                                Utils.setAlarmManager(getActivity(), alarmFromDB, 1);
                                refreshData();
                                // In the menu layout the panel closes after use, with the same
                                // steps as the overlay tap.
                                if (type == Const.Settings.QUICK_BUTTON_LAYOUT_TYPE_MENU) {
                                    quickButtonOption2.animate().translationX(0).setDuration(150).setInterpolator(new LinearInterpolator());
                                    rlQuickButtonOption2.animate().translationX(widthOfScreen).setDuration(150).setInterpolator(new LinearInterpolator());

                                    dimForQuickButtonOption2.setVisibility(View.GONE);
                                    quickButtonOption2.setImageResource(R.drawable.ic_drag_slide_left);
                                    quickButtonOption2.setTag(2);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Reads active alarms off the main thread. onPostExecute hands the new list to the adapter on
     * the main thread.
     */
    public void getActiveAlarms() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                listOfActiveAlarms.clear();
                listOfActiveAlarms = AlarmApp.getInstance().getDb().getActiveAlarms();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                alarmAdapter.manageData(listOfActiveAlarms);
            }
        }.execute();
    }

    /**
     * Rebuilds quick buttons, then alarms. Every button handler calls this after changing data.
     */
    public void refreshData() {
        getQuickButtons();
        getAlarms();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after the first onCreateView, so the content is built twice on
        // first display. It refreshes the screen after returning from EditAlarmActivity.
        refreshData();
    }
}

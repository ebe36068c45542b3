/*
 * Builds and runs the screen for creating or editing one alarm. onCreateView inflates the layout,
 * wires the controls, and then either loads an AlarmModel passed under the "alarm" argument or
 * fills in defaults. Hours and minutes are typed or stepped in a picker panel; text watchers and
 * step methods keep them within 0–23 and 0–59, and held buttons repeat a step every 100 ms through
 * shared flags that a self-reposting Runnable reads. The add button runs
 * checkForFieldsAndFillModel, which validates the fields in order, builds a fresh AlarmModel and
 * saves it on an AsyncTask. After that it finishes the host activity when editing, or resets the
 * form when adding. The chosen sound comes back through onActivityResult under request code 99.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.wolfshund.dialogs.BasicDialog;
import com.lorvirio.wolfshund.dialogs.WebViewDialog;
import com.lorvirio.wolfshund.models.AlarmModel;
import com.lorvirio.wolfshund.models.SongModel;
import com.lorvirio.wolfshund.utils.AnimationUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Form state lives in the view fields and in a few plain fields that the listeners, the Handler
 * runnables and the save task all read and write. All of these callbacks run on the main thread,
 * except doInBackground, which only reads the already-built model and modelForEdit.
 */
public class AddNewAlarmFragment extends BaseFragment {

    /**
     * Shows the chosen sound's display name. The stored values are in activeSongModel, not here.
     */
    private TextView tvSoundFile;
    /**
     * Holds the confirmed time, set by the "set" button or at load. Validation only checks that
     * this text is non-empty; the hours and minutes actually saved are parsed from etHours and
     * etMinutes.
     */
    private TextView tvAlarmTime;

    /**
     * Set once in onCreateView when an "alarm" argument is present. It decides between updateAlarm
     * and addAlarm, and between finishing the activity and resetting the form afterwards.
     */
    private boolean editAlarm = false;
    /**
     * The alarm being edited. At save its _id, favorite, tempAlarm and active values are copied
     * onto the rebuilt model, so editing never changes those four.
     */
    private AlarmModel modelForEdit;

    private EditText etAlarmName;

    private EditText etDurationOfSnooze;

    /**
     * Same view as the local autoSnooze switch in onCreateView (both look up
     * R.id.switchAutoSnooze), so setChecked here also fires that switch's open/collapse listener.
     */
    private SwitchCompat switchAutoSnoozeOption;
    private RelativeLayout autoSnoozeOption;
    private EditText etAutoSnoozeAlarmDuration;
    private EditText etAutoSnoozeSnoozeDuration;
    private EditText etAutoSnoozeRepeatTimes;


    private SwitchCompat switchSmartStopAlarm;
    private SwitchCompat switchSmartStopSnooze;

    private SwitchCompat switchVibration;
    private EditText etAlarmDuration;
    private EditText etNotificationButton;
    private SeekBar sbSoundVolume;
    private ImageView ivSoundIcon;

    /**
     * Sound that will be stored. nameOfFile and pathOfFile "-1" mean application default and "-2"
     * means device default; anything else is a picked song. Both values are copied into the model
     * at save.
     */
    private SongModel activeSongModel;


    private EditText etHours;
    private EditText etMinutes;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL by the double-arrow touch
     * listeners. The matching fast* runnable reposts itself only while its flag is true.
     */
    private boolean isFastUpHoursActive = false;
    private boolean isFastDownHoursActive = false;
    private boolean isFastUpMinutesActive = false;
    private boolean isFastDownMinutesActive = false;

    /**
     * Text as it was just before the latest edit, captured in beforeTextChanged, so onTextChanged
     * can restore it when the new value is out of range.
     */
    private String stringBeforeHours;
    private String stringBeforeMinutes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        final View rootView = inflater.inflate(R.layout.fragment_add_new_alarm, container, false);

        tvSoundFile = (TextView) rootView.findViewById(R.id.tvSoundOfAlarm);
        tvAlarmTime = (TextView) rootView.findViewById(R.id.tvAlarmTime);

        final Button addAlarm = (Button) rootView.findViewById(R.id.addButton);

        // Tapping the time row opens the picker panel and hides the add button, so an alarm cannot
        // be saved while a time is half-entered.
        rootView.findViewById(R.id.alarmTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.rlForTimePicker).setVisibility(View.VISIBLE);
                addAlarm.setVisibility(View.GONE);
            }
        });

        // Commits the picker only when both fields are non-empty; otherwise the panel stays open.
        // The formatted result becomes tvAlarmTime and the add button comes back.
        rootView.findViewById(R.id.buttonSetAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(etMinutes.getText().toString()) &&
                        !TextUtils.isEmpty(etHours.getText().toString())) {
                    String alarmTime = Utils.getTimeFromEditTextsZeroInMinutes(etHours, etMinutes);
                    tvAlarmTime.setText(alarmTime);
                    rootView.findViewById(R.id.rlForTimePicker).setVisibility(View.GONE);
                    addAlarm.setVisibility(View.VISIBLE);
                }
            }
        });

        // Discards picker edits by splitting the confirmed "H:M" text on ':' and writing the parts
        // back into the two fields. This relies on tvAlarmTime holding a colon-separated value,
        // which the load and set paths put there.
        rootView.findViewById(R.id.buttonCancelAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] alarmTime = tvAlarmTime.getText().toString().split(":");
                etHours.setText(alarmTime[0]);
                etMinutes.setText(alarmTime[1]);
                rootView.findViewById(R.id.rlForTimePicker).setVisibility(View.GONE);
                addAlarm.setVisibility(View.VISIBLE);
            }
        });

        autoSnoozeOption = (RelativeLayout) rootView.findViewById(R.id.rlAutoSnoozeOption);
        SwitchCompat autoSnooze = (SwitchCompat) rootView.findViewById(R.id.switchAutoSnooze);
        // Runs on every check change, including setChecked calls from fillUpFields. On opening it
        // puts 5, 5 and 10 into any blank auto-snooze field, so enabling the option never leaves
        // them empty for validation. When loading an edit, the model's own values are written
        // right after this fires and replace these fallbacks.
        autoSnooze.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    AnimationUtils.animateViewToOpenCollapse(true, autoSnoozeOption);

                    if (etAutoSnoozeAlarmDuration.getText().toString().length() == 0)
                        etAutoSnoozeAlarmDuration.setText("5");
                    if (etAutoSnoozeRepeatTimes.getText().toString().length() == 0)
                        etAutoSnoozeRepeatTimes.setText("5");
                    if (etAutoSnoozeSnoozeDuration.getText().toString().length() == 0)
                        etAutoSnoozeSnoozeDuration.setText("10");

                } else {
                    AnimationUtils.animateViewToOpenCollapse(false, autoSnoozeOption);
                }

            }
        });


        Button chooseSound = (Button) rootView.findViewById(R.id.buttonSoundOfAlarm);
        chooseSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 99 must match the check in onActivityResult, or the returned sound
                // is ignored.
                startActivityForResult(new Intent(getActivity(), ChooseSoundActivity.class), 99);
            }
        });

        addAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForFieldsAndFillModel();
            }
        });

        // Starts on the application-default sentinel. For an edit it is replaced with the stored
        // sound below, so saving without picking again keeps the old sound.
        activeSongModel = new SongModel();
        activeSongModel.nameOfFile = "-1";
        activeSongModel.pathOfFile = "-1";

        etAlarmName = (EditText) rootView.findViewById(R.id.etNameOfAlarm);
        etDurationOfSnooze = (EditText) rootView.findViewById(R.id.etSnoozeDuration);
        switchAutoSnoozeOption = (SwitchCompat) rootView.findViewById(R.id.switchAutoSnooze);
        etAutoSnoozeAlarmDuration = (EditText) rootView.findViewById(R.id.etAutoSnoozeAlarmDuration);
        etAutoSnoozeSnoozeDuration = (EditText) rootView.findViewById(R.id.etAutoSnoozeSnoozeDuration);
        etAutoSnoozeRepeatTimes = (EditText) rootView.findViewById(R.id.etAutoSnoozeRepeat);

        switchSmartStopAlarm = (SwitchCompat) rootView.findViewById(R.id.switchSmartDismissAlarm);
        switchSmartStopSnooze = (SwitchCompat) rootView.findViewById(R.id.switchSmartSnooze);

        switchVibration = (SwitchCompat) rootView.findViewById(R.id.switchVibration);
        etAlarmDuration = (EditText) rootView.findViewById(R.id.etAlarmDuration);
        etNotificationButton = (EditText) rootView.findViewById(R.id.etNotificationAddButton);
        sbSoundVolume = (SeekBar) rootView.findViewById(R.id.sbSoundVolume);
        ivSoundIcon = (ImageView) rootView.findViewById(R.id.ivSoundVolume);

        etHours = (EditText) rootView.findViewById(R.id.etHoursSet);
        etMinutes = (EditText) rootView.findViewById(R.id.etMinutesSet);


        // The volume icon is refreshed only when the drag ends, not on every progress step.
        sbSoundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Utils.manageIconSoundVolume(seekBar.getProgress(), ivSoundIcon);
            }
        });

        // getArguments() is dereferenced directly, so the fragment must always be created with an
        // arguments Bundle, even when adding. The presence of the "alarm" key alone switches the
        // screen into edit mode.
        if (getArguments().containsKey("alarm")) {
            editAlarm = true;
            modelForEdit = getArguments().getParcelable("alarm");
            // Seeds the active sound from the stored alarm before the fields are filled, so the
            // label and the saved path match.
            activeSongModel.pathOfFile = modelForEdit.soundPath;
            activeSongModel.nameOfFile = modelForEdit.soundName;
            fillUpFields(modelForEdit);


            addAlarm.setText("Update alarm");
        } else {
            fillUpFieldsWithDefault();
        }

        // Restores the previous text when a two-or-more-character entry not starting with '0'
        // parses above 23. For example, typing "2" then "5" gives "25", which is put back to "2".
        // Entries with a leading zero such as "09" skip the check, and parse failures are
        // swallowed, leaving the text as typed.
        etHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                stringBeforeHours = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 1) {

                    // A leading '0' is taken to mean the value is at most two digits and already
                    // valid, so only other starts are range-checked.
                    if (s.charAt(0) != '0')//that means have to be only 2 digits
                    {
                        try {
                            int value = Integer.parseInt(s.toString());

                            if (value > 23) {
                                // This setText fires the watcher again with the restored text.
                                // That text passes the check, so there is no loop.
                                etHours.setText(stringBeforeHours);
                            }
                        } catch (Exception e) {
                        }

                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same guard as for hours, with 59 as the limit. For example, "6" then "7" gives "67",
        // which is restored to "6".
        etMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                stringBeforeMinutes = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 1) {

                    if (s.charAt(0) != '0')//that means have to be only 2 digits
                    {
                        try {
                            int value = Integer.parseInt(s.toString());

                            if (value > 59) {
                                etMinutes.setText(stringBeforeMinutes);
                            }
                        } catch (Exception e) {
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Every focus direction from the hours field points to minutes and vice versa, so keyboard
        // or D-pad navigation alternates between the two fields instead of leaving the picker.
        etHours.setNextFocusUpId(R.id.etMinutesSet);
        etHours.setNextFocusRightId(R.id.etMinutesSet);
        etHours.setNextFocusDownId(R.id.etMinutesSet);
        etHours.setNextFocusLeftId(R.id.etMinutesSet);
        etHours.setNextFocusForwardId(R.id.etMinutesSet);

        etMinutes.setNextFocusUpId(R.id.etHoursSet);
        etMinutes.setNextFocusRightId(R.id.etHoursSet);
        etMinutes.setNextFocusDownId(R.id.etHoursSet);
        etMinutes.setNextFocusLeftId(R.id.etHoursSet);
        etMinutes.setNextFocusForwardId(R.id.etHoursSet);


        // Single taps step once, wrapping 23→0 and 0→23 for hours and 59→0 and 0→59 for minutes.
        rootView.findViewById(R.id.buttonHoursUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHoursOnUp();
            }
        });
        rootView.findViewById(R.id.buttonHoursDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHoursOnDown();
            }
        });

        rootView.findViewById(R.id.buttonMinutesUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMinutesOnUp();
            }
        });
        rootView.findViewById(R.id.buttonMinutesDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMinutesOnDown();
            }
        });

        // The first step runs at once on ACTION_DOWN, then every 100 ms while held; activation
        // state drives the pressed look. Returning true consumes the whole gesture, which is what
        // makes the matching ACTION_UP or ACTION_CANCEL arrive here and clear the flag.
        rootView.findViewById(R.id.buttonDoubleHoursUp).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isFastUpHoursActive = true;
                    v.setActivated(true);
                    fastUpHours();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isFastUpHoursActive = false;
                    v.setActivated(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isFastUpHoursActive = false;
                    v.setActivated(false);
                }
                return true;
            }
        });
        // Same press-and-hold pattern for stepping hours down. Here the first step is posted
        // before the view is activated, which makes no visible difference since the step runs
        // later on the Handler.
        rootView.findViewById(R.id.buttonDoubleHoursDown).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isFastDownHoursActive = true;
                    fastDownHours();
                    v.setActivated(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isFastDownHoursActive = false;
                    v.setActivated(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isFastDownHoursActive = false;
                    v.setActivated(false);
                }
                return true;
            }
        });


        // Press-and-hold stepping of minutes up, driven by isFastUpMinutesActive.
        rootView.findViewById(R.id.buttonDoubleMinutesUp).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isFastUpMinutesActive = true;
                    fastUpMinutes();
                    v.setActivated(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isFastUpMinutesActive = false;
                    v.setActivated(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isFastUpMinutesActive = false;
                    v.setActivated(false);
                }
                return true;
            }
        });
        // Press-and-hold stepping of minutes down, driven by isFastDownMinutesActive.
        rootView.findViewById(R.id.buttonDoubleMinutesDown).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isFastDownMinutesActive = true;
                    fastDownMinutes();
                    v.setActivated(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isFastDownMinutesActive = false;
                    v.setActivated(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isFastDownMinutesActive = false;
                    v.setActivated(false);
                }
                return true;
            }
        });

        // Runs last, after the EditText fields are bound and filled, because it disables some of
        // them and measures one.
        checkForFreeFeature(rootView);

        return rootView;

    }


    /**
     * For non-premium users, locks five numeric fields against editing and focus, then overlays a
     * clickable sticker on each field's row.
     */
    private void checkForFreeFeature(View root) {

        if (!Utils.isPremiumUser(getActivity())) {

            etAlarmDuration.setEnabled(false);
            etAlarmDuration.setFocusable(false);

            etAutoSnoozeAlarmDuration.setEnabled(false);
            etAutoSnoozeAlarmDuration.setFocusable(false);

            etAutoSnoozeRepeatTimes.setEnabled(false);
            etAutoSnoozeRepeatTimes.setFocusable(false);

            etAutoSnoozeSnoozeDuration.setEnabled(false);
            etAutoSnoozeSnoozeDuration.setFocusable(false);

            etNotificationButton.setEnabled(false);
            etNotificationButton.setFocusable(false);

            final RelativeLayout rlAlarmDuration = (RelativeLayout) root.findViewById(R.id.alarmDuration);
            final RelativeLayout rlAutoSnoozeAlarmDuration = (RelativeLayout) root.findViewById(R.id.rlAutoSnoozeAlarmDuration);
            final RelativeLayout rlAutoSnoozeRepeat = (RelativeLayout) root.findViewById(R.id.rlAutoSnoozeRepeat);
            final RelativeLayout rlAutoSnoozeSnoozeDuration = (RelativeLayout) root.findViewById(R.id.rlAutoSnoozeSnoozeDuration);
            final RelativeLayout rlNotificationButton = (RelativeLayout) root.findViewById(R.id.notificationAddButton);

            // Waits 500 ms so layout has run; before layout, getLeft and getHeight return 0 and
            // the stickers would be zero-sized and placed at the left edge.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    View parent = ((View) etAlarmDuration.getParent());

                    // Measurements go into the shared left and height fields, which addFreeSticker
                    // reads for size.
                    left = parent.getLeft();
                    height = etAlarmDuration.getHeight();
                    // The compound assignment truncates back to int. For example, a 50 px field
                    // gives a 40 px sticker, and 45 px gives 36.
                    height *= 0.8;//decrease size of sticker
                    addFreeSticker(rlAlarmDuration, left);
                    // The three auto-snooze rows get their sticker 20 dp further left than the
                    // others, converted to pixels with the display density.
                    addFreeSticker(rlAutoSnoozeAlarmDuration, (left - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics())));
                    addFreeSticker(rlAutoSnoozeRepeat, (left - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics())));
                    addFreeSticker(rlAutoSnoozeSnoozeDuration, (left - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics())));
                    addFreeSticker(rlNotificationButton, left);

                }
            }, 500);
        }

    }

    /**
     * Filled by the delayed runnable in checkForFreeFeature before any addFreeSticker call; height
     * is the side length of each square sticker.
     */
    int left;
    int height;

    /**
     * Adds a square sticker, height by height, to the row at the given left margin. Tapping it
     * opens the web dialog.
     */
    private void addFreeSticker(RelativeLayout parent, int left) {

        ImageView imageView = new ImageView(getActivity());
        // Added before sizing because addView without params attaches default
        // RelativeLayout.LayoutParams. That makes getLayoutParams non-null and the cast below
        // valid.
        parent.addView(imageView);

        imageView.setImageResource(R.drawable.free);
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = height;

        ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).leftMargin = left;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotUserDialog();
            }
        });

    }

    /**
     * Opens a WebViewDialog on a fixed page, used when a locked sticker is tapped.
     */
    private void openNotUserDialog() {

        WebViewDialog.startDialog(getActivity(), "http://sample-host.example/enable_features_free.php");

    }

    /**
     * Reads the field, treating empty as 0, and strips one leading zero so "07" gives 7. It steps
     * down with 0 wrapping to 59, and writes the result through Utils.setTimeToEditText. For
     * example, "00" gives 0, which becomes 59. Non-numeric text would make parseInt throw here.
     */
    private void changeMinutesOnDown() {
        String currentString = etMinutes.getText().toString();
        if (currentString.length() == 0)
            currentString = "0";

        int currentInt;
        if (currentString.charAt(0) == '0' && currentString.length() > 1) {
            currentInt = Integer.parseInt(currentString.substring(1));
        } else {
            currentInt = Integer.parseInt(currentString);
        }

        if (currentInt > 0) {
            currentInt--;
        } else {
            currentInt = 59;
        }

        Utils.setTimeToEditText(etMinutes, currentInt);

    }

    /**
     * Mirror of changeMinutesOnDown stepping up: "59" wraps to 0 and "08" becomes 9.
     */
    private void changeMinutesOnUp() {
        String currentString = etMinutes.getText().toString();
        if (currentString.length() == 0)
            currentString = "0";

        int currentInt;
        if (currentString.charAt(0) == '0' && currentString.length() > 1) {
            currentInt = Integer.parseInt(currentString.substring(1));
        } else {
            currentInt = Integer.parseInt(currentString);
        }

        if (currentInt < 59) {
            currentInt++;
        } else {
            currentInt = 0;
        }

        Utils.setTimeToEditText(etMinutes, currentInt);

    }

    /**
     * Same parsing as the minute steps, on the hours field: "00" wraps to 23 and "10" becomes 9.
     */
    private void changeHoursOnDown() {
        String currentString = etHours.getText().toString();
        if (currentString.length() == 0)
            currentString = "0";

        int currentInt;
        if (currentString.charAt(0) == '0' && currentString.length() > 1) {
            currentInt = Integer.parseInt(currentString.substring(1));
        } else {
            currentInt = Integer.parseInt(currentString);
        }

        if (currentInt > 0) {
            currentInt--;
        } else {
            currentInt = 23;
        }

        Utils.setTimeToEditText(etHours, currentInt);

    }

    /**
     * Steps hours up, wrapping 23 to 0; an empty field counts as 0 and so becomes 1.
     */
    private void changeHoursOnUp() {

        String currentString = etHours.getText().toString();
        if (currentString.length() == 0)
            currentString = "0";

        int currentInt;
        if (currentString.charAt(0) == '0' && currentString.length() > 1) {
            currentInt = Integer.parseInt(currentString.substring(1));
        } else {
            currentInt = Integer.parseInt(currentString);
        }

        if (currentInt < 23) {
            currentInt++;
        } else {
            currentInt = 0;
        }

        Utils.setTimeToEditText(etHours, currentInt);

    }

    /**
     * Posts a Runnable that steps once and, while isFastUpHoursActive holds, reposts itself after
     * 100 ms. A run already posted when the finger lifts still steps once before it sees the
     * cleared flag.
     */
    private void fastUpHours() {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                changeHoursOnUp();

                if (isFastUpHoursActive) {
                    new Handler().postDelayed(this, 100);
                }

            }
        };


        new Handler().post(action);


    }

    /**
     * Same repeating loop as fastUpHours, stepping hours down under isFastDownHoursActive.
     */
    private void fastDownHours() {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                changeHoursOnDown();

                if (isFastDownHoursActive) {
                    new Handler().postDelayed(this, 100);
                }

            }
        };


        new Handler().post(action);


    }

    /**
     * Repeating minute-up loop under isFastUpMinutesActive, every 100 ms.
     */
    private void fastUpMinutes() {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                changeMinutesOnUp();

                if (isFastUpMinutesActive) {
                    new Handler().postDelayed(this, 100);
                }

            }
        };


        new Handler().post(action);


    }

    /**
     * Repeating minute-down loop under isFastDownMinutesActive, every 100 ms.
     */
    private void fastDownMinutes() {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                changeMinutesOnDown();

                if (isFastDownMinutesActive) {
                    new Handler().postDelayed(this, 100);
                }

            }
        };


        new Handler().post(action);


    }

    /**
     * Copies a stored alarm into the form; only called in edit mode, after modelForEdit has been
     * set.
     */
    private void fillUpFields(AlarmModel model) {

        etAlarmName.setText(model.nameOfAlarm);
        etDurationOfSnooze.setText(String.valueOf(model.durationOfSnooze));
        // If this changes the switch state it fires the auto-snooze listener, which animates the
        // panel and fills blank fields before the model's values are written just below.
        switchAutoSnoozeOption.setChecked(model.autoSnoozeOption);
        if (model.autoSnoozeOption) {
            etAutoSnoozeAlarmDuration.setText(String.valueOf(model.autoSnoozeAlarmDuration));
            etAutoSnoozeSnoozeDuration.setText(String.valueOf(model.autoSnoozeSnoozeDuration));
            etAutoSnoozeRepeatTimes.setText(String.valueOf(model.autoSnoozeRepeatTimes));
        }
        switchSmartStopSnooze.setChecked(model.smartStopSnooze);
        switchSmartStopAlarm.setChecked(model.smartStopAlarm);
        // Maps the stored sound sentinels back to labels: "-1" becomes "Application default" and
        // "-2" becomes "Device default"; any other name is shown as is.
        if (model.soundName.equals("-1")) {
            tvSoundFile.setText("Application default");
        } else if (model.soundName.equals("-2")) {
            tvSoundFile.setText("Device default");
        } else {
            tvSoundFile.setText(model.soundName);
        }
        String alarmTime = Utils.getTimeFromModelHoursAndMinutesWithZeroInMinutes(model);
        tvAlarmTime.setText(alarmTime);

        // Loads the picker fields from modelForEdit rather than the parameter; both are the same
        // object on the only call path.
        Utils.setTimeToEditTexts(etHours,etMinutes,modelForEdit.hours,modelForEdit.minutes);

        switchVibration.setChecked(model.vibration);
        etAlarmDuration.setText(String.valueOf(model.alarmDuration));
        etNotificationButton.setText(String.valueOf(model.notificationButton));
        // The icon is updated by hand because setProgress does not go through onStopTrackingTouch,
        // which is the only place the listener updates it.
        sbSoundVolume.setProgress(model.soundVolume);

        Utils.manageIconSoundVolume(sbSoundVolume.getProgress(), ivSoundIcon);

    }

    /**
     * Default form for a new alarm: 08:00, 10-minute snooze, auto-snooze off with 5/10/5
     * prefilled, vibration on, alarm duration 30, notification button 10, volume 75. tvAlarmTime
     * is then built from the picker fields so the two agree.
     */
    private void fillUpFieldsWithDefault() {
        etAlarmName.setText("New alarm");
        etDurationOfSnooze.setText("10");
        switchAutoSnoozeOption.setChecked(false);
        etAutoSnoozeAlarmDuration.setText("5");
        etAutoSnoozeSnoozeDuration.setText("10");
        etAutoSnoozeRepeatTimes.setText("5");
        switchSmartStopSnooze.setChecked(false);
        switchSmartStopAlarm.setChecked(false);
        tvSoundFile.setText("Application default");
        tvAlarmTime.setText("");
        switchVibration.setChecked(true);
        etAlarmDuration.setText("30");
        etNotificationButton.setText("10");
        sbSoundVolume.setProgress(75);
        Utils.manageIconSoundVolume(sbSoundVolume.getProgress(), ivSoundIcon);

        etHours.setText("08");
        etMinutes.setText("00");

        String alarmTime = Utils.getTimeFromEditTextsZeroInMinutes(etHours, etMinutes);
        tvAlarmTime.setText(alarmTime);

    }

    /**
     * Hides the keyboard, then checks the fields in a fixed order. The first failure shows an
     * error dialog and returns, so nothing is saved and later fields are not checked. On success
     * it fills a new AlarmModel and saves it off the main thread.
     */
    private void checkForFieldsAndFillModel() {

        // The focused view supplies the window token the InputMethodManager needs; with nothing
        // focused there is no keyboard to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        final AlarmModel model = new AlarmModel();
        // Every saved alarm is given position 0.
        model.position = 0;

        if (etAlarmName.getText().toString().length() <= 0) {

            /**error*/
            Log.e("LOG", "NAME ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter alarm name");
            return;
        } else {

            model.nameOfAlarm = etAlarmName.getText().toString();
        }

        // Only the emptiness of the confirmed label is checked here; the numbers come from the
        // picker fields, which Set keeps in step with it.
        if (tvAlarmTime.getText().toString().length() <= 0) {
            /**error*/
            Log.e("LOG", "ALARM TIME ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter alarm time");
            return;
        } else {

            int hours = Utils.parseHoursOrMinutes(etHours);
            int minutes = Utils.parseHoursOrMinutes(etMinutes);

            // -1 from Utils.parseHoursOrMinutes marks an unparseable value. This branch only logs
            // and returns, with no dialog.
            if (hours == -1 || minutes == -1) {
                /**error*/
                Log.e("LOG", "ALARM TIME ERROR");
                return;
            }
            model.hours = hours;
            model.minutes = minutes;

        }

        if (etDurationOfSnooze.getText().toString().length() <= 0) {
            /**error*/
            Log.e("LOG", "ALARM DURATION OF SNOOZE ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter snooze duration");
            return;
        } else {

            // Empty and non-numeric input both end in the same dialog; parseInt also rejects
            // values beyond int range.
            try {
                model.durationOfSnooze = Integer.parseInt(etDurationOfSnooze.getText().toString());
            } catch (Exception e) {
                /**error*/
                Log.e("LOG", "ALARM DURATION OF SNOOZE ERROR");
                BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter snooze duration");
                return;

            }

        }

        // The auto-snooze numbers are read and checked only when the switch is on; otherwise the
        // model keeps its field defaults for them.
        model.autoSnoozeOption = switchAutoSnoozeOption.isChecked();
        if (model.autoSnoozeOption) {

            if (etAutoSnoozeAlarmDuration.getText().toString().length() <= 0) {
                /**error*/
                Log.e("LOG", "AUTO SNOOZE ALARM DURATION ERROR");
                BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto snooze alarm duration");
                return;
            } else {

                try {
                    model.autoSnoozeAlarmDuration = Integer.parseInt(etAutoSnoozeAlarmDuration.getText().toString());
                } catch (Exception e) {
                    /**error*/
                    Log.e("LOG", "AUTO SNOOZE ALARM DURATION ERROR");
                    BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto snooze alarm duration");
                    return;

                }

            }

            if (etAutoSnoozeSnoozeDuration.getText().toString().length() <= 0) {
                /**error*/
                Log.e("LOG", "AUTO SNOOZE SNOOZE DURATION ERROR");
                BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto snooze snooze duration");
                return;
            } else {

                try {
                    model.autoSnoozeSnoozeDuration = Integer.parseInt(etAutoSnoozeSnoozeDuration.getText().toString());
                } catch (Exception e) {
                    /**error*/
                    Log.e("LOG", "AUTO SNOOZE SNOOZE DURATION ERROR");
                    BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto snooze snooze duration");
                    return;

                }

            }

            if (etAutoSnoozeRepeatTimes.getText().toString().length() <= 0) {
                /**error*/
                Log.e("LOG", "AUTO SNOOZE REPEAT TIMES ERROR");
                BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto repeat times");
                return;
            } else {

                try {
                    model.autoSnoozeRepeatTimes = Integer.parseInt(etAutoSnoozeRepeatTimes.getText().toString());
                } catch (Exception e) {
                    /**error*/
                    Log.e("LOG", "AUTO SNOOZE REPEAT TIMES ERROR");
                    BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto repeat times");
                    return;

                }

            }

        }

        // Checked even for non-premium users, whose field is disabled but still holds the default
        // or loaded value, so it passes.
        if (etAlarmDuration.getText().toString().length() <= 0) {
            /**error*/
            Log.e("LOG", "ALARM DURATION ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter alarm duration");
            return;

        } else {

            try {
                model.alarmDuration = Integer.parseInt(etAlarmDuration.getText().toString());
            } catch (Exception e) {
                /**error*/
                Log.e("LOG", "ALARM DURATION ERROR");
                BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter alarm duration");
                return;

            }

        }

        if (etNotificationButton.getText().toString().length() <= 0) {
            /**error*/
            Log.e("LOG", "NOTIFICATION BUTTON ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter notification button snooze duration)");
            return;
        } else {

            try {
                model.notificationButton = Integer.parseInt(etNotificationButton.getText().toString());
            } catch (Exception e) {
                /**error*/
                Log.e("LOG", "NOTIFICATION BUTTON ERROR");
                BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter notification button snooze duration)");
                return;

            }

        }

        model.smartStopAlarm = switchSmartStopAlarm.isChecked();
        model.smartStopSnooze = switchSmartStopSnooze.isChecked();

        // Carries the "-1" or "-2" sentinels through unchanged when a default sound is chosen.
        model.soundName = activeSongModel.nameOfFile;
        model.soundPath = activeSongModel.pathOfFile;

        // Values for a new alarm: favorite, not active, not temporary, no trigger time. In edit
        // mode the background task overwrites the first three from modelForEdit.
        model.favorite = true;
        model.active = false;
        model.tempAlarm = false;
        model.alarmAt = 0L;
        model.vibration = switchVibration.isChecked();
        model.soundVolume = sbSoundVolume.getProgress();

        // Database writes and alarm scheduling run on a background thread. The model is final and
        // fully built before execute, so the task only reads it.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                if (editAlarm) {
                    model._id = modelForEdit._id;
                    model.favorite = modelForEdit.favorite;
                    model.tempAlarm = modelForEdit.tempAlarm;
                    model.active = modelForEdit.active;


                    // Only an alarm that is already active is rescheduled; an inactive one keeps
                    // alarmAt 0.
                    if (model.active) {

                        // The next trigger is today at hours:minutes:00, or tomorrow if that
                        // moment is not after now. For example, at 22:00 an alarm set to 07:30
                        // gets tomorrow 07:30, and one set to 23:15 gets today. Equal to now
                        // counts as past.
                        Calendar calCurrent = Calendar.getInstance(Locale.getDefault());
                        calCurrent.setTimeInMillis(System.currentTimeMillis());
                        Calendar calAlarm = Calendar.getInstance(Locale.getDefault());
                        calAlarm.setTimeInMillis(System.currentTimeMillis());
                        calAlarm.set(Calendar.HOUR_OF_DAY, model.hours);
                        calAlarm.set(Calendar.MINUTE, model.minutes);
                        calAlarm.set(Calendar.SECOND, 0);

                        if (calAlarm.getTimeInMillis() > calCurrent.getTimeInMillis()) {
                            model.alarmAt = calAlarm.getTimeInMillis();
                        } else {
                            calAlarm.add(Calendar.DAY_OF_MONTH, 1);
                            model.alarmAt = calAlarm.getTimeInMillis();
                        }


                        // Schedules through Utils.setAlarmManager with the application instance as
                        // context, since the task may outlive the fragment.
                        Utils.setAlarmManager(AlarmApp.getInstance(), model, 1);

                    } else {
                        model.alarmAt = 0;
                    }


                    // Updates the stored row matched by the _id copied from modelForEdit; a new
                    // alarm is inserted instead.
                    AlarmApp.getInstance().getDb().updateAlarm(model);
                } else
                    AlarmApp.getInstance().getDb().addAlarm(model);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The fragment may have been detached while the task ran; without an activity
                // there is nothing to update.
                if (getActivity() == null) {
                    return;
                }

                // An edit ends by returning RESULT_OK to whoever started the host activity and
                // closing it.
                if (editAlarm) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();

                } else {
                    // After adding, the form goes back to defaults. A MainActivity host is also
                    // switched to item 0 and refreshed so the new alarm shows.
                    resetFields();

                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).selectItem(0);
                        ((MainActivity) getActivity()).refreshData();
                    }

                }

            }
        }.execute();


    }

    /**
     * Clears the text fields and switches and puts the sound back to the application default, then
     * reapplies fillUpFieldsWithDefault. The form therefore ends in the default state, not blank.
     */
    private void resetFields() {

        tvAlarmTime.setText("");
        etAutoSnoozeRepeatTimes.setText("");
        etAutoSnoozeSnoozeDuration.setText("");
        etDurationOfSnooze.setText("");
        etAlarmName.setText("");
        etAutoSnoozeAlarmDuration.setText("");
        etAlarmDuration.setText("");
        etNotificationButton.setText("");
        switchAutoSnoozeOption.setChecked(false);
        switchSmartStopAlarm.setChecked(false);
        switchSmartStopSnooze.setChecked(false);
        switchVibration.setChecked(false);
        activeSongModel = new SongModel();
        activeSongModel.nameOfFile = "-1";
        activeSongModel.pathOfFile = "-1";

        // Setting vibration off above and then on here, and the same for other values, fires any
        // listeners on those views twice.
        fillUpFieldsWithDefault();

    }


    /**
     * Handles the sound picker's result. A "song" extra replaces activeSongModel with the returned
     * SongModel, while a "default" extra of "app" or "dev" selects the "-1" or "-2" sentinel.
     * Cancelled results, a null Intent or other request codes leave the current sound unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    if (data.hasExtra("song")) {
                        SongModel model = data.getParcelableExtra("song");
                        tvSoundFile.setText(model.nameOfFile);
                        activeSongModel = model;

                    } else if (data.hasExtra("default")) {
                        // Any "default" value other than "app" or "dev" leaves both the label and
                        // activeSongModel as they were.
                        String defaultString = data.getStringExtra("default");
                        if (defaultString.equals("app")) {
                            tvSoundFile.setText("Application default");
                            activeSongModel = new SongModel();
                            activeSongModel.nameOfFile = "-1";
                            activeSongModel.pathOfFile = "-1";
                        } else if (defaultString.equals("dev")) {
                            tvSoundFile.setText("Device default");
                            activeSongModel = new SongModel();
                            activeSongModel.nameOfFile = "-2";
                            activeSongModel.pathOfFile = "-2";
                        }
                    }


                }
            }
        }

        // Always passed on to the superclass, whatever was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

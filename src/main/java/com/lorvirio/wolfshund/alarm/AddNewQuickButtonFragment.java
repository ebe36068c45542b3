/*
 * Shows a form for creating or editing a quick button. The form is filled either from a
 * QuickButtonModel passed under the "quickButton" argument or from fixed defaults. A sound picked
 * in ChooseSoundActivity comes back through onActivityResult and is held in activeSongModel until
 * saving. The add button runs checkForFieldsAndFillModel, which checks the fields in a fixed
 * order, builds a model and writes it to the database on an AsyncTask. In edit mode the host
 * activity is then finished with RESULT_OK; in create mode the form resets to its defaults and
 * MainActivity is asked to show item 0 and refresh.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.lorvirio.wolfshund.models.QuickButtonModel;
import com.lorvirio.wolfshund.models.SongModel;
import com.lorvirio.wolfshund.utils.AnimationUtils;

public class AddNewQuickButtonFragment extends BaseFragment
{
   private SeekBar sbSoundVolume;
   private ImageView ivSoundIcon;
   private TextView tvSoundFile;
   private EditText etAlarmName;
   private EditText etAlarmAfter;
   private EditText etAlarmAfterMinutes;
   private EditText etDurationOfSnooze;
   private EditText etAutoSnoozeAlarmDuration;
   private EditText etAutoSnoozeRepeatTimes;
   private EditText etAutoSnoozeSnoozeDuration;
   private EditText etAlarmDuration;
   private EditText etNotificationButton;

   private SwitchCompat switchAutoSnoozeOption;
   private SwitchCompat switchSmartStopAlarm;
   private SwitchCompat switchSmartStopSnooze;
   private SwitchCompat switchVibration;

   /**
    * Sound that is written into the model on save. onActivityResult and resetFields replace it
    * with a new object. In edit mode, onCreateView copies the edited button's sound into it, so
    * saving without picking a new sound keeps the old one.
    */
   private SongModel activeSongModel;

   private RelativeLayout autoSnoozeOption;
   /**
    * Set only in onCreateView when the "quickButton" argument is present. It decides between
    * update and insert in the background task, and between finishing and resetting afterwards.
    */
   private boolean         editQuickButton = false;

   /**
    * Non-null only when editQuickButton is true. It supplies the _id and favorite values that an
    * update keeps.
    */
   private QuickButtonModel modelForEdit;

   @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View rootView = inflater.inflate(R.layout.fragment_add_new_quick_button, container, false);

      tvSoundFile = (TextView) rootView.findViewById(R.id.tvSoundOfAlarm);

      autoSnoozeOption = (RelativeLayout) rootView.findViewById(R.id.rlAutoSnoozeOption);

      SwitchCompat autoSnooze = (SwitchCompat) rootView.findViewById(R.id.switchAutoSnooze);
      // This listener reads the auto-snooze EditText fields that are only assigned further down.
      // It still works because setChecked is first called from fillUpFields or
      // fillUpWithDefaultFields, after those fields are set.
      autoSnooze.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
         @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
         {
            if(isChecked)
            {
               AnimationUtils.animateViewToOpenCollapse(true, autoSnoozeOption);
               // Only empty fields get the 5/5/10 fallback, so values typed earlier or loaded from
               // a model are kept when the switch is turned back on.
               if(etAutoSnoozeAlarmDuration.getText().toString().length() == 0)
               {
                  etAutoSnoozeAlarmDuration.setText("5");
               }
               if(etAutoSnoozeRepeatTimes.getText().toString().length() == 0)
               {
                  etAutoSnoozeRepeatTimes.setText("5");
               }
               if(etAutoSnoozeSnoozeDuration.getText().toString().length() == 0)
               {
                  etAutoSnoozeSnoozeDuration.setText("10");
               }
            }
            else
            {
               AnimationUtils.animateViewToOpenCollapse(false, autoSnoozeOption);
            }
         }
      });

      Button chooseSound = (Button) rootView.findViewById(R.id.buttonSoundOfAlarm);
      chooseSound.setOnClickListener(new View.OnClickListener()
      {
         @Override public void onClick(View v)
         {
            // Request code 99 must match the check in onActivityResult, or the chosen sound is
            // ignored.
            startActivityForResult(new Intent(getActivity(), ChooseSoundActivity.class), 99);
         }
      });

      Button addQuickButton = (Button) rootView.findViewById(R.id.addButton);
      addQuickButton.setOnClickListener(new View.OnClickListener()
      {
         @Override public void onClick(View v)
         {
            checkForFieldsAndFillModel();

         }
      });

      // "-1" marks the application default sound, "-2" the device default
      activeSongModel = new SongModel();
      activeSongModel.nameOfFile = "-1";
      activeSongModel.pathOfFile = "-1";

      etAlarmName = (EditText) rootView.findViewById(R.id.etNameOfAlarm);
      etAlarmAfter = (EditText) rootView.findViewById(R.id.etAlarmAfter);
      etAlarmAfterMinutes = (EditText) rootView.findViewById(R.id.etAlarmAfterMinutes);
      etDurationOfSnooze = (EditText) rootView.findViewById(R.id.etSnoozeDuration);

      // Same view as the local autoSnooze above, kept as a field so its checked state can be read
      // on save and set when filling the form.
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

      sbSoundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
      {
         @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
         {
         }

         @Override public void onStartTrackingTouch(SeekBar seekBar)
         {
         }

         // The icon changes only when the finger lifts, not on every progress step. setProgress
         // called from code does not reach this method, so both fill methods call
         // manageIconSoundVolume themselves.
         @Override public void onStopTrackingTouch(SeekBar seekBar)
         {
            Utils.manageIconSoundVolume(seekBar.getProgress(), ivSoundIcon);
         }
      });

      // Edit mode depends only on whether the key exists. The label change on the add button is
      // the only visible sign of it before saving.
      if(getArguments().containsKey("quickButton"))
      {
         editQuickButton = true;
         modelForEdit = getArguments().getParcelable("quickButton");
         activeSongModel.pathOfFile = modelForEdit.soundPath;
         activeSongModel.nameOfFile = modelForEdit.soundName;
         fillUpFields(modelForEdit);
         addQuickButton.setText("Update quick button");
      }
      else
      {
         fillUpWithDefaultFields();
      }

      // Runs after the fields are filled, so locked fields still show their loaded or default
      // values.
      checkForFreeFeature(rootView);

      return rootView;
   }

   private void checkForFreeFeature(View root)
   {
      if(!Utils.isPremiumUser(getActivity()))
      {
         // Disabling the field and also making it non-focusable stops it from taking input or
         // holding the keyboard, while the value stays readable on save.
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

         // getLeft and getHeight return 0 until the view has been laid out. For that reason they
         // are read in a runnable posted 500 ms later rather than directly while the view is being
         // created.
         new Handler().postDelayed(new Runnable()
         {
            @Override public void run()
            {
               View parent = (View) etAlarmDuration.getParent();
               left = parent.getLeft();
               height = etAlarmDuration.getHeight();

               // The sticker is a square at 80% of the field height; a 100 px tall field gives an
               // 80 x 80 px sticker.
               height = (int) (height * 0.8);

               addFreeSticker(rlAlarmDuration, left);
               // The three auto-snooze rows shift their sticker 20 dp further left. applyDimension
               // turns dp into pixels for the display density: at density 2.0 that is 40 px, so a
               // left of 200 becomes a margin of 160.
               addFreeSticker(rlAutoSnoozeAlarmDuration, left - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics()));
               addFreeSticker(rlAutoSnoozeRepeat, left - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics()));
               addFreeSticker(rlAutoSnoozeSnoozeDuration, left - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getResources().getDisplayMetrics()));
               addFreeSticker(rlNotificationButton, left);
            }
         }, 500);
      }
   }

   /**
    * Written by the delayed runnable in checkForFreeFeature and read by addFreeSticker. height
    * must be set before any sticker is added, or the stickers get size 0.
    */
   int height;
   int left;

   /**
    * Adds a tappable image to the given row, sized from the shared height field. The left
    * parameter hides the field of the same name, so each call can pass its own offset.
    */
   private void addFreeSticker(RelativeLayout parent, int left)
   {
      ImageView imageView = new ImageView(getActivity());
      // The view is added before its layout params are touched. getLayoutParams returns null until
      // addView gives it RelativeLayout.LayoutParams, and that is what makes the cast below valid.
      parent.addView(imageView);
      imageView.setImageResource(R.drawable.free);
      imageView.getLayoutParams().height = height;
      imageView.getLayoutParams().width = height;
      ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).leftMargin = left;

      imageView.setOnClickListener(new View.OnClickListener()
      {
         @Override public void onClick(View v)
         {
            openNotUserDialog();
         }
      });
   }

   /**
    * Tapping any sticker opens this web dialog instead of the locked field.
    */
   private void openNotUserDialog()
   {
      WebViewDialog.startDialog(getActivity(), "http://app-features.example/enable_features_free.php");
   }

   /**
    * Puts every value of an existing model into the form. The auto-snooze numbers are copied only
    * when that option is on; otherwise those fields keep whatever they already hold.
    */
   private void fillUpFields(QuickButtonModel model)
   {
      etAlarmName.setText(model.nameOfAlarm);
      etAlarmAfter.setText(String.valueOf(model.afterHours));
      etAlarmAfterMinutes.setText(String.valueOf(model.afterMinutes));
      etDurationOfSnooze.setText(String.valueOf(model.durationOfSnooze));

      // Checking the switch here fires its listener, which may fill empty auto-snooze fields with
      // 5/5/10. The lines below then overwrite them with the model's own values.
      switchAutoSnoozeOption.setChecked(model.autoSnoozeOption);
      if(model.autoSnoozeOption)
      {
         etAutoSnoozeAlarmDuration.setText(String.valueOf(model.autoSnoozeAlarmDuration));
         etAutoSnoozeSnoozeDuration.setText(String.valueOf(model.autoSnoozeSnoozeDuration));
         etAutoSnoozeRepeatTimes.setText(String.valueOf(model.autoSnoozeRepeatTimes));
      }

      switchSmartStopSnooze.setChecked(model.smartStopSnooze);
      switchSmartStopAlarm.setChecked(model.smartStopAlarm);

      // The -1 and -2 markers are shown as readable labels, and any other sound name is shown as
      // it is.
      if(model.soundName.equals("-1"))
      {
         tvSoundFile.setText("Application default");
      }
      else if(model.soundName.equals("-2"))
      {
         tvSoundFile.setText("Device default");
      }
      else
      {
         tvSoundFile.setText(model.soundName);
      }

      switchVibration.setChecked(model.vibration);
      etAlarmDuration.setText(String.valueOf(model.alarmDuration));
      etNotificationButton.setText(String.valueOf(model.notificationButton));

      sbSoundVolume.setProgress(model.soundVolume);
      Utils.manageIconSoundVolume(sbSoundVolume.getProgress(), ivSoundIcon);
   }

   /**
    * Defaults for a new button: named "New Button", fires 8 hours and 0 minutes later, snooze 10,
    * alarm duration 30, notification button 10, vibration on, volume 75. The auto-snooze values
    * are set even though the switch is off, so they are ready if it is turned on.
    */
   private void fillUpWithDefaultFields()
   {
      etAlarmName.setText("New Button");
      etAlarmAfter.setText("8");
      etAlarmAfterMinutes.setText("0");
      etDurationOfSnooze.setText("10");

      switchAutoSnoozeOption.setChecked(false);
      etAutoSnoozeAlarmDuration.setText("5");
      etAutoSnoozeSnoozeDuration.setText("10");
      etAutoSnoozeRepeatTimes.setText("5");

      switchSmartStopSnooze.setChecked(false);
      switchSmartStopAlarm.setChecked(false);

      tvSoundFile.setText("Application default");
      switchVibration.setChecked(true);

      etAlarmDuration.setText("30");
      etNotificationButton.setText("10");

      sbSoundVolume.setProgress(75);
      Utils.manageIconSoundVolume(sbSoundVolume.getProgress(), ivSoundIcon);
   }

   private void checkForFieldsAndFillModel()
   {
      // Hides the soft keyboard if a view has focus, so the error dialog or the next screen is not
      // covered.
      View view = getActivity().getCurrentFocus();
      if(view != null)
      {
         InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

      final QuickButtonModel model = new QuickButtonModel();

      // New and updated models are always saved with position 0.
      model.position = 0;

      // Each field is checked in turn. An empty or unparsable value shows a dialog for that field
      // and returns before anything is saved, so only the first error in form order is reported.
      if(etAlarmName.getText().toString().length() <= 0)
      {
         Log.e("LOG", "NAME ERROR");
         BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter quick button name");
         return;
      }
      else
      {
         model.nameOfAlarm = etAlarmName.getText().toString();
      }

      if(etAlarmAfter.getText().toString().length() <= 0)
      {
         Log.e("LOG", "ALARM AFTER ERROR");
         BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter after hours (can be 0)");
         return;
      }
      else
      {
         try
         {
            // Integer.parseInt accepts a leading sign, so "-3" passes, while "1.5", " 8" or values
            // above Integer.MAX_VALUE throw and are caught as a bad entry.
            model.afterHours = Integer.parseInt(etAlarmAfter.getText().toString());
         }
         catch(Exception e)
         {
            Log.e("LOG", "ALARM AFTER ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter after hours (can be 0)");
            return;
         }
      }

      if(etAlarmAfterMinutes.getText().toString().length() <= 0)
      {
         Log.e("LOG", "ALARM AFTER MINUTES ERROR");
         BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter after minutes (can be 0)");
         return;
      }
      else
      {
         try
         {
            model.afterMinutes = Integer.parseInt(etAlarmAfterMinutes.getText().toString());
         }
         catch(Exception e)
         {
            Log.e("LOG", "ALARM AFTER ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter after minutes (can be 0)");
            return;
         }
      }

      if(etDurationOfSnooze.getText().toString().length() <= 0)
      {
         Log.e("LOG", "ALARM DURATION OF SNOOZE ERROR");
         BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter duration of snooze");
         return;
      }
      else
      {
         try
         {
            model.durationOfSnooze = Integer.parseInt(etDurationOfSnooze.getText().toString());
         }
         catch(Exception e)
         {
            Log.e("LOG", "ALARM DURATION OF SNOOZE ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter duration of snooze");
            return;
         }
      }

      model.autoSnoozeOption = switchAutoSnoozeOption.isChecked();
      // The three auto-snooze numbers are checked and copied only when the switch is on. Otherwise
      // this method leaves them unset on the model, even if the fields contain bad text.
      if(model.autoSnoozeOption)
      {
         if(etAutoSnoozeAlarmDuration.getText().toString().length() <= 0)
         {
            Log.e("LOG", "AUTO SNOOZE ALARM DURATION ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto snooze alarm duration");
            return;
         }
         else
         {
            try
            {
               model.autoSnoozeAlarmDuration = Integer.parseInt(etAutoSnoozeAlarmDuration.getText().toString());
            }
            catch(Exception e)
            {
               Log.e("LOG", "AUTO SNOOZE ALARM DURATION ERROR");
               BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto snooze alarm duration");
               return;
            }
         }

         if(etAutoSnoozeSnoozeDuration.getText().toString().length() <= 0)
         {
            Log.e("LOG", "AUTO SNOOZE SNOOZE DURATION ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto snooze snooze duration");
            return;
         }
         else
         {
            try
            {
               model.autoSnoozeSnoozeDuration = Integer.parseInt(etAutoSnoozeSnoozeDuration.getText().toString());
            }
            catch(Exception e)
            {
               Log.e("LOG", "AUTO SNOOZE SNOOZE DURATION ERROR");
               BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto snooze snooze duration");
               return;
            }
         }

         if(etAutoSnoozeRepeatTimes.getText().toString().length() <= 0)
         {
            Log.e("LOG", "AUTO SNOOZE REPEAT TIMES ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto repeat times");
            return;
         }
         else
         {
            try
            {
               model.autoSnoozeRepeatTimes = Integer.parseInt(etAutoSnoozeRepeatTimes.getText().toString());
            }
            catch(Exception e)
            {
               Log.e("LOG", "AUTO SNOOZE REPEAT TIMES ERROR");
               BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter auto repeat times");
               return;
            }
         }
      }

      if(etAlarmDuration.getText().toString().length() <= 0)
      {
         Log.e("LOG", "ALARM DURATION ERROR");
         BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter alarm duration");
         return;
      }
      else
      {
         try
         {
            model.alarmDuration = Integer.parseInt(etAlarmDuration.getText().toString());
         }
         catch(Exception e)
         {
            Log.e("LOG", "ALARM DURATION ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter alarm duration");
            return;
         }
      }

      if(etNotificationButton.getText().toString().length() <= 0)
      {
         Log.e("LOG", "NOTIFICATION BUTTON ERROR");
         BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter notification button snooze duration)");
         return;
      }
      else
      {
         try
         {
            model.notificationButton = Integer.parseInt(etNotificationButton.getText().toString());
         }
         catch(Exception e)
         {
            Log.e("LOG", "NOTIFICATION BUTTON ERROR");
            BasicDialog.startOneButtonDialog(getActivity(), "Error", "Please enter notification button snooze duration)");
            return;
         }
      }

      model.smartStopAlarm = switchSmartStopAlarm.isChecked();
      model.smartStopSnooze = switchSmartStopSnooze.isChecked();

      model.soundName = activeSongModel.nameOfFile;
      model.soundPath = activeSongModel.pathOfFile;

      // New buttons are marked favorite. An update replaces this with the edited model's own flag
      // in the background task.
      model.favorite = true;
      model.vibration = switchVibration.isChecked();
      model.soundVolume = sbSoundVolume.getProgress();

      // The database write runs off the main thread. onPostExecute then runs back on it to touch
      // the views and the activity.
      new AsyncTask<Void, Void, Void>()
      {
         @Override protected Void doInBackground(Void... params)
         {
            if(editQuickButton)
            {
               // Copying _id makes the update target the row being edited instead of a new one.
               model._id = modelForEdit._id;
               model.favorite = modelForEdit.favorite;
               AlarmApp.getInstance().getDb().updateQuickButton(model);
            }
            else
            {
               AlarmApp.getInstance().getDb().addQuickButton(model);
            }

            return null;
         }

         @Override protected void onPostExecute(Void aVoid)
         {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the write ran; without this check, the
            // calls below would be made on a null activity.
            if(getActivity() == null)
            {
               return;
            }
            if(editQuickButton)
            {
               getActivity().setResult(Activity.RESULT_OK);
               getActivity().finish();
            }
            else
            {
               // Create mode stays on this form, so the fields are cleared back to defaults for
               // the next entry. Only a MainActivity host is switched to item 0 and refreshed.
               resetFields();
               if(getActivity() instanceof MainActivity)
               {
                  ((MainActivity) getActivity()).selectItem(0);
                  ((MainActivity) getActivity()).refreshData();
               }
            }
         }
      }.execute();
   }

   /**
    * Clears every field and switch, then fillUpWithDefaultFields writes the defaults back in. The
    * net result is the same state as a fresh create form.
    */
   private void resetFields()
   {
      etAlarmAfter.setText("");
      etAlarmAfterMinutes.setText("");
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
      // fillUpWithDefaultFields only sets the sound label, so the saved sound itself has to be
      // reset here. Otherwise the next button would keep the previous choice while showing
      // "Application default".
      activeSongModel = new SongModel();
      activeSongModel.nameOfFile = "-1";
      activeSongModel.pathOfFile = "-1";

      fillUpWithDefaultFields();
   }

   /**
    * Handles the result of ChooseSoundActivity. The label and activeSongModel change only for
    * request 99 with RESULT_OK and a non-null intent.
    */
   @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      if(requestCode == 99 && resultCode == Activity.RESULT_OK && data != null)
      {
         // A "song" extra wins over "default". If neither extra is present, the current selection
         // stays unchanged.
         if(data.hasExtra("song"))
         {
            SongModel model = data.getParcelableExtra("song");
            tvSoundFile.setText(model.nameOfFile);
            activeSongModel = model;
         }
         else if(data.hasExtra("default"))
         {
            String defaultString = data.getStringExtra("default");
            // "app" and "dev" map to the -1 and -2 markers. Any other value leaves both the label
            // and the sound as they were.
            if(defaultString.equals("app"))
            {
               tvSoundFile.setText("Application default");
               activeSongModel = new SongModel();
               activeSongModel.nameOfFile = "-1";
               activeSongModel.pathOfFile = "-1";
            }
            else if(defaultString.equals("dev"))
            {
               tvSoundFile.setText("Device default");
               activeSongModel = new SongModel();
               activeSongModel.nameOfFile = "-2";
               activeSongModel.pathOfFile = "-2";
            }
         }
      }

      // Passed on to the base class after local handling, for every request code including 99.
      super.onActivityResult(requestCode, resultCode, data);
   }
}

/*
 * Shows the saved alarms in a RecyclerView, one row per AlarmModel, and lets the user switch an
 * alarm on or off or open it for editing. The adapter keeps its own list, which the constructor
 * and manageData fill from the caller's list. onCreateViewHolder inflates a row and AlarmHolder
 * looks up its child views once, so onBindViewHolder can reuse them for whichever alarm lands in
 * that row. Binding copies the model's fields into those views and attaches click listeners tied
 * to that model. The activate listener updates the model, the database and the system alarm, then
 * redraws the list and, if setActivity was given a MainActivity, calls its refreshData.
 */
package com.lorvirio.wolfshund.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.wolfshund.alarm.AlarmApp;
import com.lorvirio.wolfshund.alarm.EditAlarmActivity;
import com.lorvirio.wolfshund.alarm.MainActivity;
import com.lorvirio.wolfshund.alarm.R;
import com.lorvirio.wolfshund.alarm.Utils;
import com.lorvirio.wolfshund.models.AlarmModel;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapterInMain extends RecyclerView.Adapter<AlarmAdapterInMain.AlarmHolder> {

    /**
     * The caller's list is copied into this one, so later changes to the caller's list show only
     * after manageData. The AlarmModel objects themselves are shared, so the activate button's
     * change to a model is visible to other holders of that object.
     */
    List<AlarmModel> alarms = new ArrayList<>();
    /**
     * Null unless setActivity is called; while null, the activate click still saves and schedules
     * but skips the MainActivity refresh.
     */
    Activity activity;

    //constructor with new Data
    public AlarmAdapterInMain(List<AlarmModel> newData) {
        // newData must not be null, since ArrayList.addAll throws NullPointerException on a null
        // collection.
        alarms.clear();
        alarms.addAll(newData);
    }

    //dynamically manage(refresh) data
    public void manageData(List<AlarmModel> newData) {
        alarms.clear();
        alarms.addAll(newData);
        // No per-item change information is kept, so every row is rebound.
        this.notifyDataSetChanged();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public AlarmHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false so the row takes layout params from the list but is attached by
        // RecyclerView itself, as the adapter contract requires.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_alarm_in_main, viewGroup, false);

        return new AlarmHolder(v);
    }

    @Override
    public void onBindViewHolder(AlarmHolder holder, int position) {

        // Final so the listeners below can capture it; listeners are replaced on each bind, so a
        // recycled row always acts on the alarm now at its position.
        final AlarmModel model = alarms.get(position);

        holder.tvName.setText(model.nameOfAlarm);
        holder.tvAlarmTime.setText(Utils.getTimeFromModelHoursAndMinutesWithZeroInMinutes(model));

        holder.tvSnoozeDuration.setText(model.durationOfSnooze + " mins");
        holder.tvAlarmDuration.setText(model.alarmDuration + " sec");

        // Both branches set visibility because holders are recycled; setting only VISIBLE would
        // leave the icon showing for a later alarm that lacks the option.
        if (model.smartStopAlarm) {
            holder.ivIconSmartStop.setVisibility(View.VISIBLE);
        } else
            holder.ivIconSmartStop.setVisibility(View.GONE);

        if (model.smartStopSnooze) {
            holder.ivIconSmartSnooze.setVisibility(View.VISIBLE);
        } else
            holder.ivIconSmartSnooze.setVisibility(View.GONE);

        if (model.autoSnoozeOption) {
            holder.llAutoSnoozeLayout.setVisibility(View.VISIBLE);
            holder.tvAutoSnoozeAlarmDuration.setText(model.autoSnoozeAlarmDuration + " sec");
            holder.tvAutoSnoozeSnoozeDuration.setText(model.autoSnoozeSnoozeDuration + " mins");
            holder.tvAutoSnoozeRepeatTimes.setText(model.autoSnoozeRepeatTimes + " times");
        } else
            holder.llAutoSnoozeLayout.setVisibility(View.GONE);

        // "-1" and "-2" are stored codes for the two default sounds; any other value is shown as
        // the name itself. A null soundName throws NullPointerException here.
        if (model.soundName.equals("-1"))
            holder.tvSoundName.setText("Application default");
        else if (model.soundName.equals("-2"))
            holder.tvSoundName.setText("Device default");
        else
            holder.tvSoundName.setText(model.soundName);

        // An active alarm gets ic_alarm_off_drawable and an inactive one ic_alarm_drawable.
        if (model.active)
            holder.activateButton.setBackgroundResource(R.drawable.ic_alarm_off_drawable);
        else
            holder.activateButton.setBackgroundResource(R.drawable.ic_alarm_drawable);

        // A temporary alarm's name is always red; other names take a color list that follows the
        // activated state set further down.
        if (model.tempAlarm)
            holder.tvName.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.button_color_red));
        else {
            // ColorStateList uses the first state set the view matches, so order matters: an
            // activated, enabled name matches the first entry and is green, while a non-activated
            // one falls through to the enabled entry and is gray.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_activated},
                    new int[]{android.R.attr.state_enabled},
            };

            int[] colors = new int[]{
                    holder.tvName.getContext().getResources().getColor(R.color.button_color_green),
                    holder.tvName.getContext().getResources().getColor(R.color.devil_gray)
            };
            ColorStateList myList = new ColorStateList(states, colors);
            holder.tvName.setTextColor(myList);
        }

        holder.activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch below reads model.active after this call and the database write, so
                // it schedules or cancels according to whatever state the Utils call leaves.
                Utils.activateAlarmModel(model);
                //update in db
                AlarmApp.getInstance().getDb().updateActiveAlarm(model);
                if (model.active)
                    Utils.setAlarmManager(v.getContext(), model, 1);
                else
                    Utils.removeAlarmManager(v.getContext(), model);

                // Rebinds every row so the button icon, name color and activated states reflect
                // the new state.
                AlarmAdapterInMain.this.notifyDataSetChanged();
                //check if is MainActivity
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).refreshData();
                }
            }
        });

        //for edit
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit button and the whole row open the same screen with request code 98,
                // which the hosting Activity receives in onActivityResult. The cast requires the
                // row's context to be an Activity; any other context throws ClassCastException.
                Intent intent = new Intent(v.getContext(), EditAlarmActivity.class);
                // putExtra only accepts the model because AlarmModel is Parcelable or
                // Serializable.
                intent.putExtra("alarm", model);

                ((Activity) v.getContext()).startActivityForResult(intent, 98);
            }
        });
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the edit button, so tapping anywhere on the row edits the alarm.
                Intent intent = new Intent(v.getContext(), EditAlarmActivity.class);
                intent.putExtra("alarm", model);

                ((Activity) v.getContext()).startActivityForResult(intent, 98);
            }
        });

        // Every view is set in both branches because holders are recycled; a view added to one
        // list but not the other would keep the previous alarm's look. The activated state is what
        // drives the name's green or gray color chosen above.
        if (model.active) {
            holder.tvName.setActivated(true);
            holder.tvAlarmTime.setActivated(true);

            holder.tvSnoozeDuration.setActivated(true);
            holder.tvAlarmDuration.setActivated(true);
            holder.ivIconDuration.setActivated(true);
            holder.ivIconSnooze.setActivated(true);

            holder.tvAutoSnoozeLabel.setActivated(true);
            holder.tvAutoSnoozeAlarmDuration.setActivated(true);
            holder.ivIconAutoDuration.setActivated(true);
            holder.tvAutoSnoozeSnoozeDuration.setActivated(true);
            holder.ivIconAutoSnooze.setActivated(true);
            holder.tvAutoSnoozeRepeatTimes.setActivated(true);
            holder.ivIconAutoTimes.setActivated(true);

            holder.tvSoundName.setActivated(true);
            holder.ivIconSound.setActivated(true);

            holder.tvNotificationButton.setActivated(true);
            holder.ivIconNotificationButton.setActivated(true);

            holder.ivIconVibrate.setActivated(true);
            holder.ivIconSmartSnooze.setActivated(true);
            holder.ivIconSmartStop.setActivated(true);
            holder.ivIconSoundVolume.setActivated(true);
            holder.activateButton.setActivated(true);
        } else {
            holder.tvName.setActivated(false);
            holder.tvAlarmTime.setActivated(false);

            holder.tvSnoozeDuration.setActivated(false);
            holder.tvAlarmDuration.setActivated(false);
            holder.ivIconDuration.setActivated(false);
            holder.ivIconSnooze.setActivated(false);

            holder.tvAutoSnoozeLabel.setActivated(false);
            holder.tvAutoSnoozeAlarmDuration.setActivated(false);
            holder.ivIconAutoDuration.setActivated(false);
            holder.tvAutoSnoozeSnoozeDuration.setActivated(false);
            holder.ivIconAutoSnooze.setActivated(false);
            holder.tvAutoSnoozeRepeatTimes.setActivated(false);
            holder.ivIconAutoTimes.setActivated(false);

            holder.tvSoundName.setActivated(false);
            holder.ivIconSound.setActivated(false);

            holder.tvNotificationButton.setActivated(false);
            holder.ivIconNotificationButton.setActivated(false);

            holder.ivIconVibrate.setActivated(false);
            holder.ivIconSmartSnooze.setActivated(false);
            holder.ivIconSmartStop.setActivated(false);
            holder.ivIconSoundVolume.setActivated(false);
            holder.activateButton.setActivated(false);
        }

        //enable disable vibration button
        if (model.vibration)
            holder.ivIconVibrate.setEnabled(true);
        else
            holder.ivIconVibrate.setEnabled(false);

        // The notification button value is shown as minutes.
        holder.tvNotificationButton.setText(model.notificationButton + " mins");

        //show the alarm's volume, read-only
        holder.sbSoundVolume.setProgress(model.soundVolume);
        holder.sbSoundVolume.setEnabled(false);
        Utils.manageIconSoundVolume(holder.sbSoundVolume.getProgress(), holder.ivIconSoundVolume);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds the row's child views, found once per inflated row. parentView is looked up by id
     * inside the row, not taken as itemView, so the whole-row click targets that child.
     */
    public static class AlarmHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvAlarmTime, tvSnoozeDuration, tvAlarmDuration;
        ImageView ivIconSnooze, ivIconDuration;
        ImageView ivIconSmartStop, ivIconSmartSnooze;
        LinearLayout llAutoSnoozeLayout;
        TextView tvAutoSnoozeLabel, tvAutoSnoozeAlarmDuration, tvAutoSnoozeRepeatTimes, tvAutoSnoozeSnoozeDuration;
        ImageView ivIconAutoDuration, ivIconAutoSnooze, ivIconAutoTimes;
        TextView tvSoundName;
        ImageView ivIconSound;

        ImageView ivIconVibrate;
        TextView tvNotificationButton;
        ImageView ivIconNotificationButton;

        SeekBar sbSoundVolume;
        ImageView ivIconSoundVolume;

        Button activateButton, editButton;
        View parentView;

        AlarmHolder(View itemView) {

            super(itemView);

            tvName = itemView.findViewById(R.id.tvAlarmName);
            tvAlarmTime = itemView.findViewById(R.id.tvAlarmTime);

            tvSnoozeDuration = itemView.findViewById(R.id.tvSnoozeDuration);
            ivIconSnooze = itemView.findViewById(R.id.ivIconSnooze);
            tvAlarmDuration = itemView.findViewById(R.id.tvAlarmDuration);
            ivIconDuration = itemView.findViewById(R.id.ivIconDuration);

            ivIconSmartSnooze = itemView.findViewById(R.id.ivIconSmartSnooze);
            ivIconSmartStop = itemView.findViewById(R.id.ivIconSmartStop);

            llAutoSnoozeLayout = itemView.findViewById(R.id.llAutoSnooze);
            tvAutoSnoozeLabel = itemView.findViewById(R.id.tvAutoSnoozeLabel);
            tvAutoSnoozeAlarmDuration = itemView.findViewById(R.id.tvAutoSnoozeAlarmDuration);
            ivIconAutoDuration = itemView.findViewById(R.id.ivIconAutoDuration);
            tvAutoSnoozeSnoozeDuration = itemView.findViewById(R.id.tvAutoSnoozeSnoozeDuration);
            ivIconAutoSnooze = itemView.findViewById(R.id.ivIconAutoSnooze);
            tvAutoSnoozeRepeatTimes = itemView.findViewById(R.id.tvAutoSnoozeRepeatTimes);
            ivIconAutoTimes = itemView.findViewById(R.id.ivIconAutoRepeat);

            tvSoundName = itemView.findViewById(R.id.tvSoundName);
            ivIconSound = itemView.findViewById(R.id.ivIconSound);

            ivIconVibrate = itemView.findViewById(R.id.ivIconVibrate);
            tvNotificationButton = itemView.findViewById(R.id.tvNotificationButton);
            ivIconNotificationButton = itemView.findViewById(R.id.ivIconNotificationButton);

            sbSoundVolume = itemView.findViewById(R.id.sbSoundVolume);
            ivIconSoundVolume = itemView.findViewById(R.id.ivIconSoundVolume);

            activateButton = itemView.findViewById(R.id.buttonActivate);
            editButton = itemView.findViewById(R.id.buttonEdit);

            parentView = itemView.findViewById(R.id.parentView);
        }
    }
}

/*
 * Feeds a RecyclerView with a row for each alarm showing its name and time, with the name red for
 * temporary alarms and green otherwise. Tapping the row or its edit button opens EditAlarmActivity
 * for a result, passing the model as the "alarm" extra. The activate button turns the alarm off: a
 * temporary alarm's record is deleted, any other has its active state saved, and in both cases the
 * row leaves the list and its scheduled alarm is removed. The adapter keeps its own list, filled
 * at construction and replaced wholesale by manageData.
 */
package com.lorvirio.wolfshund.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirio.wolfshund.alarm.AlarmApp;
import com.lorvirio.wolfshund.alarm.EditAlarmActivity;
import com.lorvirio.wolfshund.alarm.MainActivity;
import com.lorvirio.wolfshund.alarm.R;
import com.lorvirio.wolfshund.alarm.Utils;
import com.lorvirio.wolfshund.models.AlarmModel;

import java.util.ArrayList;
import java.util.List;

public class ActiveAlarmAdapter extends RecyclerView.Adapter<ActiveAlarmAdapter.AlarmHolder> {

    /**
     * Adapter's own copy of the rows; changes to a caller's list show only after manageData copies
     * them in.
     */
    List<AlarmModel> alarms = new ArrayList<>();

    // Set up list with given alarms
    public ActiveAlarmAdapter(List<AlarmModel> newData) {
        // The list is new here, so the clear does nothing; the addAll copy is what keeps the
        // adapter apart from newData.
        alarms.clear();
        alarms.addAll(newData);
    }

    // Remove data and add new
    public void manageData(List<AlarmModel> newData) {
        alarms.clear();
        alarms.addAll(newData);
        // Marks every row as changed, so the RecyclerView rebinds all visible items instead of
        // animating single changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public AlarmHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create new view
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_active_alarm, viewGroup, false);
        // Return instance of our view holder which contains reference of all elements in one item view
        return new AlarmHolder(v);
    }

    @Override
    public void onBindViewHolder(final AlarmHolder holder, int position) {
        final AlarmModel model = alarms.get(position);
        // Set proper text to appropriate labels
        holder.tvName.setText(model.nameOfAlarm);
        holder.tvAlarmTime.setText(Utils.getTimeFromModelHoursAndMinutesWithZeroInMinutes(model));
        // The view's context must be an Activity or the cast below throws; 98 is the request code
        // handed back to that activity's onActivityResult.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // Create new intent to create new activity
                                                     Intent intent = new Intent(v.getContext(), EditAlarmActivity.class);
                                                     // You can pass data to new activity to be used there
                                                     intent.putExtra("alarm", model);
                                                     // Start new activity
                                                     ((Activity)v.getContext()).startActivityForResult(intent,98);
                                                 }
                                             }
        );

        // Same path as the edit button, so a tap anywhere on the row opens the editor.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Create new intent to create new activity
                                                    Intent intent = new Intent(v.getContext(), EditAlarmActivity.class);
                                                    // You can pass data to new activity to be used there
                                                    intent.putExtra("alarm", model);
                                                    // Start new activity
                                                    ((Activity)v.getContext()).startActivityForResult(intent,98);
                                                }
                                            }
        );

        holder.activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Runs before the database write, so that write receives the model as changed
                // here.
                Utils.deactivateAlarmModel(model);

                // Both branches drop the row from the list and remove its scheduled alarm; they
                // differ only in deleting the record versus saving its new active state.
                if(model.tempAlarm) {
                    AlarmApp.getInstance().getDb().deleteAlarm(model);
                    alarms.remove(model);
                    Utils.removeAlarmManager(v.getContext(),model);
                }else{
                    // Change status to not active alarm
                    AlarmApp.getInstance().getDb().updateActiveAlarm(model);
                    alarms.remove(model);
                    Utils.removeAlarmManager(v.getContext(),model);
                }

                notifyDataSetChanged();

                // Only a MainActivity host is refreshed; any other host sees just this adapter's
                // list change.
                if(v.getContext() instanceof MainActivity) {
                    ((MainActivity) v.getContext()).refreshData();
                }
            }
        });

        // Both colors are set because holders are reused; without the else branch, a row recycled
        // from a temporary alarm would keep its red name.
        if(model.tempAlarm) {
            holder.tvName.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.button_color_red));
        } else{
            holder.tvName.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.button_color_green));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Holds references of all elements in one item view to be used
    public static class AlarmHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAlarmTime;
        View parentView;
        Button editButton;
        Button activateButton;

        /**
         * Each child is looked up once per holder so binding does not search the view tree again;
         * a field stays null if its id is missing from item_active_alarm.
         */
        AlarmHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvAlarmName);
            tvAlarmTime = (TextView) itemView.findViewById(R.id.tvAlarmTime);
            editButton = (Button) itemView.findViewById(R.id.editButton);
            activateButton = (Button) itemView.findViewById(R.id.activateButton);
            parentView = itemView.findViewById(R.id.parentView);
        }
    }


}

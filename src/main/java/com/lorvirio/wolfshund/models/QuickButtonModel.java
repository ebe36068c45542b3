/*
 * Holds the settings of one quick button as public fields and passes them between components as a
 * Parcelable. Its parcel layout is its own: the same order is used by writeToParcel and the Parcel
 * constructor, and any change must be made in both. Booleans are encoded as one byte, 1 or 0, and
 * decoded as non-zero. CREATOR lets the framework rebuild instances and arrays from parcels.
 * toString prints every field for logging.
 */
package com.lorvirio.wolfshund.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Uses afterHours and afterMinutes in place of hours and minutes, and has no active, tempAlarm or
 * alarmAt. Its parcel is therefore shorter than AlarmModel's and cannot be read as one.
 */
public class QuickButtonModel implements Parcelable {

    public long _id;
    public String nameOfAlarm;
    public int afterHours;
    public int afterMinutes;
    public int durationOfSnooze;
    public boolean autoSnoozeOption;
    public int autoSnoozeAlarmDuration;
    public int autoSnoozeSnoozeDuration;
    public int autoSnoozeRepeatTimes;
    public boolean smartStopAlarm;
    public boolean smartStopSnooze;
    public String soundPath;
    public String soundName;
    public int position;
    public boolean favorite;
    public boolean vibration;
    public int alarmDuration;
    public int notificationButton;
    /**
     * A new field must be added to toString, the Parcel constructor and writeToParcel in matching
     * positions.
     */
    public int soundVolume;

    @Override
    public String toString() {
        return "QuickButtonModel{" +
                "_id=" + _id +
                ", nameOfAlarm='" + nameOfAlarm + '\'' +
                ", afterHours=" + afterHours +
                ", afterMinutes=" + afterMinutes +
                ", durationOfSnooze=" + durationOfSnooze +
                ", autoSnoozeOption=" + autoSnoozeOption +
                ", autoSnoozeAlarmDuration=" + autoSnoozeAlarmDuration +
                ", autoSnoozeSnoozeDuration=" + autoSnoozeSnoozeDuration +
                ", autoSnoozeRepeatTimes=" + autoSnoozeRepeatTimes +
                ", smartStopAlarm=" + smartStopAlarm +
                ", smartStopSnooze=" + smartStopSnooze +
                ", soundPath='" + soundPath + '\'' +
                ", soundName='" + soundName + '\'' +
                ", position=" + position +
                ", favorite=" + favorite +
                ", vibration=" + vibration +
                ", alarmDuration=" + alarmDuration +
                ", notificationButton=" + notificationButton +
                ", soundVolume=" + soundVolume +
                '}';
    }

    /**
     * All fields start at Java defaults: 0, false or null.
     */
    public QuickButtonModel() {
    }


    /**
     * Must mirror writeToParcel exactly. For example, if a byte read were skipped, the string
     * soundPath would be read from the position of the preceding smartStopSnooze byte and decoding
     * would go wrong from there on.
     */
    protected QuickButtonModel(Parcel in) {
        _id = in.readLong();
        // A null name written by writeString comes back as null here.
        nameOfAlarm = in.readString();
        afterHours = in.readInt();
        afterMinutes = in.readInt();
        durationOfSnooze = in.readInt();
        autoSnoozeOption = in.readByte() != 0;
        autoSnoozeAlarmDuration = in.readInt();
        autoSnoozeSnoozeDuration = in.readInt();
        autoSnoozeRepeatTimes = in.readInt();
        smartStopAlarm = in.readByte() != 0;
        smartStopSnooze = in.readByte() != 0;
        soundPath = in.readString();
        soundName = in.readString();
        position = in.readInt();
        // favorite and vibration sit next to each other in this layout because the AlarmModel
        // flags between them are absent.
        favorite = in.readByte() != 0;
        vibration = in.readByte() != 0;
        alarmDuration = in.readInt();
        notificationButton = in.readInt();
        soundVolume = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: long, string, three ints, byte, three ints, two bytes, two strings, int, two
        // bytes, three ints.
        dest.writeLong(_id);
        dest.writeString(nameOfAlarm);
        dest.writeInt(afterHours);
        dest.writeInt(afterMinutes);
        dest.writeInt(durationOfSnooze);
        dest.writeByte((byte) (autoSnoozeOption ? 1 : 0));
        dest.writeInt(autoSnoozeAlarmDuration);
        dest.writeInt(autoSnoozeSnoozeDuration);
        dest.writeInt(autoSnoozeRepeatTimes);
        dest.writeByte((byte) (smartStopAlarm ? 1 : 0));
        dest.writeByte((byte) (smartStopSnooze ? 1 : 0));
        dest.writeString(soundPath);
        dest.writeString(soundName);
        dest.writeInt(position);
        dest.writeByte((byte) (favorite ? 1 : 0));
        // True becomes byte 1 and false byte 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (vibration ? 1 : 0));
        dest.writeInt(alarmDuration);
        dest.writeInt(notificationButton);
        dest.writeInt(soundVolume);
    }

    /**
     * The framework finds this public static CREATOR field by name when it unparcels a
     * QuickButtonModel.
     */
    public static final Parcelable.Creator<QuickButtonModel> CREATOR = new Parcelable.Creator<QuickButtonModel>() {
        @Override
        public QuickButtonModel createFromParcel(Parcel in) {
            return new QuickButtonModel(in);
        }

        @Override
        public QuickButtonModel[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to populate.
            return new QuickButtonModel[size];
        }
    };
}

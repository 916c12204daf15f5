package com.aldarix.telebit.Interface;

import com.aldarix.telebit.bo.Alarm;

/**
 * Deletes an alarm on behalf of a list row.
 */
public interface AlarmHelper {

    /**
     * Implemented by the host so a list row can remove its alarm.
     */
    void deleteAlarm(Alarm alarm);
}

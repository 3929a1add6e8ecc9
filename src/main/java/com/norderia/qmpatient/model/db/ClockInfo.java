/*
 * LitePal table row for one reminder time, storing every value, including hour, minute and next
 * trigger time, as a string.
 */
package com.norderia.qmpatient.model.db;

import org.litepal.crud.DataSupport;

/**
 * 闹钟表：一个用药设置的一个服药时间一行
 */

public class ClockInfo extends DataSupport {

    public String medicineId;
    /**
     * 类型(0天 1日 2周 3隔天)
     */
    public String type;
    public String do_cycle;
    public String do_hour;
    public String do_minute;
    /**
     * 下次提醒的时间（毫秒）
     */
    public String time;
    /**
     * 本地通知的id
     */
    public String alarmId;
}

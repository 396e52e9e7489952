/*
 * Static helpers that turn epoch milliseconds (or, in getTimeMillis, seconds) into display
 * strings, compute day boundaries and neighbouring days, and place one moment relative to another
 * into a TimeFilter label. dateDiff is the core classifier: differences in calendar fields (year,
 * month, day of month) pick the bucket, and elapsed-time parts (days, hours, minutes, seconds)
 * supply the wording. It hands one-month-apart cases to OneMoth, which hands gaps under a day to
 * OneDay. The SimpleDateFormat constants are single static instances shared by every call, and all
 * calendars use the default time zone.
 */
package com.crm.util;

import com.crm.entity.TimeFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeUtils {

    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT2 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat MM_DD = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm:ss");

    public static final SimpleDateFormat REMIND_DATE_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm");

    public static final SimpleDateFormat HOUR_MINUTE = new SimpleDateFormat("HH:mm");
    /**
     * Throwing here keeps the class uninstantiable even through reflection; every member is
     * static.
     */
    private TimeUtils() {
        throw new AssertionError();
    }

    /**
     * long time to string
     *
     * @param timeInMillis
     * @param dateFormat
     * @return
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * string time to string
     *
     * @param timeInMillis
     * @param dateFormat
     * @return
     */
    public static String getTime(String timeInMillis, SimpleDateFormat dateFormat) {
        // The string is parsed as milliseconds; a null or non-numeric string makes Long.valueOf
        // throw.
        long time = Long.valueOf(timeInMillis);
        return dateFormat.format(new Date(time));
    }

    /**
     * string time to string except null
     *
     * @param timeInMillis
     * @param dateFormat
     * @return
     */
    public static String getTimeMillis(String timeInMillis, SimpleDateFormat dateFormat) {
        String s;
        // Null, empty and "0" all yield an empty string, so an unset timestamp shows nothing.
        if (timeInMillis == null || timeInMillis.equals("0") || timeInMillis.equals("")) {
            s = "";
        } else {
            // The input is in seconds, hence the ×1000 below. If parsing fails, time stays 1, so
            // the result is the instant one second after the epoch, in local time.
            long time = 1;
            try {
                time = Long.valueOf(timeInMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
            s = dateFormat.format(new Date(time * 1000));
        }
        return s;
    }

    /**
     * long time to string, format is {@link #DEFAULT_DATE_FORMAT}
     *
     * @param timeInMillis
     * @return
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * get current time in milliseconds
     *
     * @return
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * get current time in milliseconds, format is {@link #DEFAULT_DATE_FORMAT}
     *
     * @return
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    /**
     * get current time in milliseconds
     *
     * @return
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * Local time convert to server
     *
     * @param tm 时间戳 毫秒单位
     * @return 相对1970.1.1的毫秒
     */
    public static long LocalTimeConvertToServer(long tm) {
        // clear() resets every field before set(1970, 0, 1), so the subtracted value is local
        // midnight of 1970-01-01 and depends only on the zone; for example, in UTC+8 it is
        // -28,800,000 ms.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1970, 0, 1);
        return (tm - cal.getTimeInMillis());
    }

    /**
     * Server convert to local time
     *
     * @param tm 毫秒单位
     * @return 相对1970.1.1的毫秒
     */
    public static long ServerConvertToLocalTime(long tm) {

        // Adds the same zone-dependent offset that LocalTimeConvertToServer subtracts, so the two
        // cancel.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1970, 0, 1);
        return tm + cal.getTimeInMillis();
    }

    public static long formatDatePicker(int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, as Calendar expects. Hour, minute, second and millisecond
        // come from the current time, not midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        return cal.getTimeInMillis();
    }

    public static long getTodayBeginTime(Date currData) {
        Calendar currentDate = new GregorianCalendar();
        // A null date means today.
        if (currData != null) {
            currentDate.setTime(currData);
        }
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTimeInMillis();
    }

    public static long getTodayEndTime(Date currData) {
        Calendar currentDate = new GregorianCalendar();
        if (currData != null) {
            currentDate.setTime(currData);
        }
        // Milliseconds are set to 999, so the end is 23:59:59.999.
        currentDate.set(Calendar.HOUR_OF_DAY, 23);
        currentDate.set(Calendar.MINUTE, 59);
        currentDate.set(Calendar.SECOND, 59);
        currentDate.set(Calendar.MILLISECOND, 999);
        return currentDate.getTimeInMillis();
    }

    /**
     * 获得到指定时间的前一天
     *
     * @param time
     * @return
     */
    public static long getLastDate(long time) {
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Adding to DAY_OF_YEAR rolls over month and year, so 1 January becomes 31 December of the
        // previous year; the time of day is kept.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return cal.getTimeInMillis();
    }

    /**
     * 获得到指定时间的下一天
     *
     * @param time
     * @return
     */
    public static long getNextDate(long time) {
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return cal.getTimeInMillis();
    }

    public static String dateToString(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static boolean isNight() {
        // Always false; no time is consulted.
        return false;
    }

    /**
     * 日期比较，与当前时间比
     *
     * @param TimeInMillis :比时间
     * @return
     */
    public static TimeFilter dateDiff(long TimeInMillis) {
        // Both instants are formatted and reparsed at seconds precision, so milliseconds are
        // dropped. The given time is the start and now is the end, so past times read as 前 and
        // future ones as 后.
        Date date = new Date(TimeInMillis);
        String startTime = DEFAULT_DATE_FORMAT.format(date);
        String endTime = DEFAULT_DATE_FORMAT.format(new Date());
        return dateDiff(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 日期比较
     *
     * @param startTime
     * @param endTime
     * @param format :时间格式 ("yyyy-MM-dd HH:mm:ss")
     * @return
     */
    public static TimeFilter dateDiff(String startTime, String endTime, String format) {
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        int[] p1;
        int[] p2;
        try {
            Date edate = sd.parse(endTime);
            Date sdate = sd.parse(startTime);
            Calendar c1 = getCal(sdate);
            Calendar c2 = getCal(edate);
            p1 = new int[]{
                    c1.get(Calendar.YEAR),
                    c1.get(Calendar.MONTH),// 月判断是否需要减1
                    c1.get(Calendar.DAY_OF_MONTH)
            };
            p2 = new int[]{
                    c2.get(Calendar.YEAR),
                    c2.get(Calendar.MONTH),// 月判断是否需要减1
                    c2.get(Calendar.DAY_OF_MONTH)
            };

            // year, mouth and day2 are differences of calendar fields and choose the bucket, while
            // day, hour, min and sec below come from elapsed milliseconds and fill in the wording.
            // The two can disagree: 23:00 to 01:00 the next day gives day2 = 1 but day = 0.
            int year = p2[0] - p1[0];
            int mouth = p2[1] - p1[1];
            int day2 = p2[2] - p1[2];

            long diff = edate.getTime() - sdate.getTime();// 时间差要判断他的大小。获取出前后。

            int mint = 0;
            // A positive diff means the start is earlier than the end. Java's / and % keep the
            // sign, so for a later start every part is negative; for example, diff = -5,400,000
            // gives hour = -1 and min = -30.
            String qh = (diff > 0) ? "前" : "后";
            day = diff / nd;// 计算差多少天
            hour = diff % nd / nh;// 计算差多少小时
            min = diff % nd % nh / nm;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns; // 计算差多少秒
            // Across one year boundary the month gap wraps. Start 2023-11-20 and end 2024-01-05
            // give year = 1, mouth = -10 and mint = 2, so the result is 半年内 / "2月前". Because mouth
            // ranges over -11..11, mint is at least 1. Two or more years apart gives 太久了 with the
            // year count.
            if (Math.abs(year) > 0) {
                if (Math.abs(year) == 1) {
                    if (year == -1) {
                        mint = Math.abs(mouth - 12);
                    } else if (year == 1) {
                        mint = Math.abs(mouth + 12);
                    } else {
                        mint = 1;
                    }
                    // A one-month gap is worded by elapsed time in OneMoth, 2 to 6 months gives
                    // 半年内, 7 to 11 gives 一年内, and 12 or more gives 太久了 with the year count.
                    if (mint >= 12) {
                        return new TimeFilter("太久了", Math.abs(year) + "年" + qh,
                                TimeFilter.DateFlag.TO_LONG);
                    } else if (mint == 1) {
                        return OneMoth(day, hour, min, sec, qh, sdate);
                    } else if (mint > 1 && mint < 7) {
                        return new TimeFilter("半年内", Math.abs(mint) + "月" + qh,
                                TimeFilter.DateFlag.HAL_YEAR);
                    } else {
                        return new TimeFilter("一年内", Math.abs(mint) + "月" + qh,
                                TimeFilter.DateFlag.THIS_YEAR);
                    }
                } else {
                    return new TimeFilter("太久了", Math.abs(year) + "年" + qh,
                            TimeFilter.DateFlag.TO_LONG);
                }
            } else if (Math.abs(mouth) > 0) {
                // Within the same year, more than six months gives 一年内, exactly one goes to
                // OneMoth, and two to six gives 半年内.
                if (Math.abs(mouth) > 6) {
                    return new TimeFilter("一年内", Math.abs(mouth) + "月" + qh,
                            TimeFilter.DateFlag.THIS_YEAR);
                } else {
                    // 一个月内判断是否一天内，还是一个月过

                    if (Math.abs(mouth) == 1) {
                        return OneMoth(day, hour, min, sec, qh, sdate);
                    } else if (1 < Math.abs(mouth) && Math.abs(mouth) <= 6) {
                        // 半年
                        return new TimeFilter("半年内", Math.abs(mouth) + "月" + qh,
                                TimeFilter.DateFlag.HAL_YEAR);
                    }
                }

            }
            // Same month: the day-of-month gap decides. Seven or more
            // becomes whole weeks; the 3rd to the 19th is 16 / 7 = 2, giving "2周前". A gap of ±1
            // shows the start's clock time as 昨天 or 明天, and 2 to 6 shows a day count.
            if (Math.abs(day2) > 0) {
                if (Math.abs(day2) >= 7) {
                    int z = Math.abs(day2) / 7;
                    return new TimeFilter("本月", z + "周" + qh, TimeFilter.DateFlag.THIS_MONTH);
                } else {
                    if (day2 == 1) {
                        return new TimeFilter("昨天", new SimpleDateFormat("HH:mm").format(sdate),
                                TimeFilter.DateFlag.YESTARDAY);
                    } else if (day2 == -1) {
                        return new TimeFilter("明天", new SimpleDateFormat("HH:mm").format(sdate),
                                TimeFilter.DateFlag.TOMORROW);
                    }
                    // 7天内
                    return new TimeFilter("7天内", Math.abs(day2) + "天" + qh,
                            TimeFilter.DateFlag.THIS_WEEK);
                }
            } else if (Math.abs(hour) > 0) {
                // Same calendar day: the largest nonzero elapsed unit is shown. Under one minute,
                // the sign of diff alone picks 刚刚 (past) or 马上 (not past, including zero).
                return new TimeFilter("今天", Math.abs(hour) + "小时" + qh, TimeFilter.DateFlag.TODAY);
            } else if (Math.abs(min) > 0) {
                return new TimeFilter("今天", Math.abs(min) + "分钟" + qh, TimeFilter.DateFlag.TODAY);
            } else if (Math.abs(min) >= 0) {

                if (diff > 0) {
                    return new TimeFilter("今天", "刚刚", TimeFilter.DateFlag.TODAY);

                } else {
                    return new TimeFilter("今天", "马上", TimeFilter.DateFlag.TODAY);

                }
            } else {
                return new TimeFilter("今天", new SimpleDateFormat("HH:mm").format(sdate),
                        TimeFilter.DateFlag.TODAY);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when either string fails to parse with the given format.
        return new TimeFilter("", "", TimeFilter.DateFlag.DEFUL);
    }

    public static Calendar getCal(Date date) {
        Calendar cal = Calendar.getInstance();
        // setTime overwrites every field anyway, so clear() does not change the result.
        cal.clear();
        cal.setTime(date);
        return cal;
    }

    /**
     * The sign of day tells past (positive) from future. Example: start 2024-01-31 20:00 and end
     * 2024-02-01 08:00 arrive here through a one-month gap with day = 0, so OneDay returns 昨天 /
     * "12小时前".
     */
    public static TimeFilter OneMoth(long day, long hour, long min, long sec, String qh,
            Date sdate) {
        // 一个月内判断是否一天内，还是一个月过
        TimeFilter timeFilter;
        if (Math.abs(day) > 0) {
            if (Math.abs(day) >= 7) {
                int z = (int) Math.abs(day) / 7;
                // Past gaps of a week or more are labelled 上月 and future ones 下月, with the
                // LAST_MONTH and NEXT_MONTH flags respectively.
                if (day > 0) {
                    timeFilter = new TimeFilter("上月", z + "周" + qh, TimeFilter.DateFlag.LAST_MONTH);
                } else {
                    timeFilter = new TimeFilter("下月", z + "周" + qh, TimeFilter.DateFlag.NEXT_MONTH);
                }
            }// 本月
            else {
                // Under a week, exactly one day maps to 昨天 or 明天 with the start's clock time; 2 to
                // 6 days give 本周 with a count.
                if (day == 1) {
                    return new TimeFilter("昨天", new SimpleDateFormat("HH:mm").format(sdate),
                            TimeFilter.DateFlag.YESTARDAY);
                } else if (day == -1) {
                    return new TimeFilter("明天", new SimpleDateFormat("HH:mm").format(sdate),
                            TimeFilter.DateFlag.TOMORROW);
                } else {
                    timeFilter = new TimeFilter("本周", Math.abs(day) + "天" + qh,
                            TimeFilter.DateFlag.THIS_WEEK);
                }
            }
        } else if (Math.abs(day) == 0) {
            return OneDay(day, hour, min, sec, qh, sdate);
        } else {
            return new TimeFilter("", "", TimeFilter.DateFlag.DEFUL);
        }
        return timeFilter;
    }

    /**
     * Runs when less than a day has elapsed but the calendar month differs, so a past start lies
     * on the previous day and a future one on the next. Hours take precedence over minutes; for
     * example, hour = 0 and min = -20 give 明天 / "20分钟后".
     */
    public static TimeFilter OneDay(long day, long hour, long min, long sec, String qh, Date sdate) {
        String dstr;
        TimeFilter timeFilter;
        // 一天小时，分钟
        if (Math.abs(hour) > 0) {
            if (hour > 0) {
                dstr = "昨天";
                timeFilter = new TimeFilter(dstr, Math.abs(hour) + "小时" + qh,
                        TimeFilter.DateFlag.YESTARDAY);
            } else {
                dstr = "明天";
                timeFilter = new TimeFilter(dstr, Math.abs(hour) + "小时" + qh,
                        TimeFilter.DateFlag.TOMORROW);
            }
        } else if (Math.abs(min) > 0) {
            if (min > 0) {
                dstr = "昨天";
                timeFilter = new TimeFilter(dstr, Math.abs(min) + "分钟" + qh,
                        TimeFilter.DateFlag.YESTARDAY);

            } else {
                dstr = "明天";
                timeFilter = new TimeFilter(dstr, Math.abs(min) + "分钟" + qh,
                        TimeFilter.DateFlag.TOMORROW);

            }
        } else if (Math.abs(sec) >= 0) {
            // Under a minute, a positive seconds part gives 刚刚; zero or negative gives 马上.
            if (sec > 0) {
                timeFilter = new TimeFilter("昨天", "刚刚", TimeFilter.DateFlag.YESTARDAY);
            } else {
                timeFilter = new TimeFilter("明天", "马上", TimeFilter.DateFlag.TOMORROW);
            }
        } else {
            timeFilter = new TimeFilter("", "", TimeFilter.DateFlag.DEFUL);
        }
        return timeFilter;
    }

    /**
     * 获取最近七天
     *
     * @return
     */
    public static List<Map<String, String>> getLastServerDay() {
        long today = System.currentTimeMillis();
        return getLastServerDay(today);
    }

    /**
     * Returns seven entries, newest first: today, yesterday, then five more labelled MM-dd. Each
     * dateLong is the decimal millisecond value and keeps the input's time of day. For 15 March
     * the labels are 今天, 昨天, 03-13 and so on down to 03-09.
     */
    public static List<Map<String, String>> getLastServerDay(long today) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        Map<String, String> map1;
        Map<String, String> map2;
        long temp = today;
        // 获取最近七天
        map = new HashMap<String, String>();
        map.put("dateLong", "" + temp);
        map.put("dateStr", "今天");
        list.add(map);
        temp = getLastDate(temp);
        map1 = new HashMap<String, String>();
        map1.put("dateLong", "" + temp);
        map1.put("dateStr", "昨天");
        list.add(map1);
        for (int i = 0; i < 5; i++) {
            temp = getLastDate(temp);
            map2 = new HashMap<String, String>();
            Date cd = new Date(temp);
            map2.put("dateLong", "" + cd.getTime());
            map2.put("dateStr", MM_DD.format(cd));
            list.add(map2);
        }
        return list;
    }

    /**
     * 工时转换
     */
    public static String getWorkerTime(String time) {
        String time1 = "";
        // time is seconds since midnight, so "30600" yields 08:30. An empty string yields an empty
        // result, and a null or non-numeric string throws.
        if (!time.equals("")) {
            long today = getTodayBeginTime(new Date());
            today = today + Long.valueOf(time) * 1000;
            time1 = getTime(today, HOUR_MINUTE);
        }
        return time1;
    }

    public static boolean isToday(Date date) {
        return isTheDay(date, new Date());
    }

    public static boolean isTheDay(Date date, Date day) {
        // Both bounds are inclusive and come from the day that contains the second argument.
        return (date.getTime() >= TimeUtils.getTodayBeginTime(day) && date.getTime() <= TimeUtils
                .getTodayEndTime(day));
    }
}

/*
 * Draws a playback timeline with three parts: a row of clock labels with short tick marks, a
 * filled band below them, and coloured segments over the band for each recording on one day. All
 * geometry comes from a TimeBarUtil held in a static field, so every instance shares one helper
 * and nothing is drawn until setmTimeBarUtil has been called. That geometry covers the selected
 * time, pixels per second, slot width, slot count and zoom type. Recording segments appear only
 * after setHasVideoTime(true) and init supply a VideoOneDayInfo whose date matches the helper's
 * first time. Drawing also writes the first visible recording time back into the helper's
 * getCurrFirstTime calendar.
 */
package com.dallatia.rxcam.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dallatia.rxcam.R;

import java.util.Calendar;
import java.util.List;

/**
 * PlayBack时间进度条 Custom_ProgressBar
 */
public class CalendarProgressBar extends ImageView {
    private static final String TAG = CalendarProgressBar.class.getSimpleName();
    /**
     * The recording types are compared by equality against each segment's getType. A segment whose
     * type matches none of the four is drawn with whatever colour the paint last held.
     */
    private static final int NORMAL_RECORD_TYPE = 1;
    private static final int ALARM_RECORD_TYPE = 2;
    private static final int MOTION_RECORD_TYPE = 4;
    private static final int IO_RECORD_TYPE = 8;

    private int timeColorBottom;
    private int tagLineBottom;
    /**
     * One Paint, Rect and StringBuffer are reused across every onDraw call to avoid allocations
     * while drawing.
     */
    private Paint localPaint = new Paint();
    private Calendar startTime = Calendar.getInstance();
    private float secondWidth;
    private int mLayoutWidth;
    private int mLayoutHeight;

    private boolean hasVideoTime = false;

    private VideoOneDayInfo mVideoOneDayInfo;

    private Rect localRect = new Rect();
    private StringBuffer strBuffer = new StringBuffer();
    private Calendar drawTime;
    /**
     * Because this field is static, setting it on any instance changes the helper used by every
     * CalendarProgressBar.
     */
    private static TimeBarUtil mTimeBarUtil;
    private int textSize;
    private int spaceSize;
    private float oneTimeWidth;
    private int startDay;
    private int stopDay;
    private int lineTop;
    private int hour;
    private int min;
    private float remainMinuteWidth;


    public CalendarProgressBar(Context paramContext) {
        this(paramContext, null);

    }

    public CalendarProgressBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        textSize = getResources().getDimensionPixelOffset(R.dimen.x13);
        spaceSize = getResources().getDimensionPixelOffset(R.dimen.x2);
    }

    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);

        this.mLayoutWidth = getMeasuredWidth();
        this.mLayoutHeight = getMeasuredHeight();

        // Vertical layout for height H = 100: tagLineBottom is 60 and lineTop is (int)(40 + 12) =
        // 52. Label baselines sit just above 52, ticks run from 60 - (60 - 52) / 2 = 56 down to
        // 60, and the band fills 60 to 100.
        timeColorBottom = mLayoutHeight;
        tagLineBottom = 3 * mLayoutHeight / 5;
        lineTop = (int) (2 * mLayoutHeight / 5f + 0.6f * (mLayoutHeight / 5f));
        if (mTimeBarUtil != null) {
            startTime.setTimeInMillis(mTimeBarUtil.getSelectTime().getTimeInMillis());
            secondWidth = mTimeBarUtil.getOneSecWidth();
            oneTimeWidth = mTimeBarUtil.getOneTimeWidth();
            drawTime = mTimeBarUtil.getDrawFirstTime();
            startDay = TimeBarUtil.getTimeOfDayCalendar2Int(mTimeBarUtil.getStartTime());
            stopDay = TimeBarUtil.getTimeOfDayCalendar2Int(mTimeBarUtil.getStopCalendar());
            hour = TimeBarUtil.getTimeOfHourCalendar2Int(drawTime);
            min = TimeBarUtil.getMinuteCalendar2Int(drawTime);
            remainMinuteWidth = mTimeBarUtil.getRemainOneTimeWidth();
            int temp = mTimeBarUtil.getAllCount();
            int currType = mTimeBarUtil.getUseType();
            int startMin = min;
            int oldHour = hour;
            // Each loop pass draws one slot, which holds a label and a tick. Slot i sits at x =
            // remainMinuteWidth + oneTimeWidth * i.
            for (int i = 0; i < temp; i++) {
                // Slots outside 3..temp-3 are painted transparent, so their labels still advance
                // the clock but stay invisible. For example, with temp = 10 only slots 3 to 7
                // show, and slots 0, 1, 2, 8 and 9 are hidden.
                if (i >= 3 && i <= temp - 3) {
                    localPaint.setColor(getResources().getColor(R.color.cal_time_bar_text_color));
                } else {
                    localPaint.setColor(getResources().getColor(R.color.transparent));
                }
                localPaint.setTextSize(textSize);
                strBuffer.delete(0, strBuffer.length());
                float startX;
                // The zoom type chosen by the helper sets how far the clock advances between
                // slots: type 0 steps 15 minutes, type 1 steps 30 minutes, type 3 steps 2 hours,
                // type 4 steps 4 hours, and every other value steps 1 hour.
                switch (currType) {
                    case 0:
                        // labels every 15 minutes
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(startMin));
                        localPaint.getTextBounds(strBuffer.toString(), 0, strBuffer.length(), localRect);
                        // Half the text width is subtracted from the slot x so that each label is
                        // centred on its tick.
                        startX = (localRect.right - localRect.left) / 2f;
                        paramCanvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth * i - startX, lineTop - localRect.bottom - 5, localPaint);
                        // Minutes cycle 0, 15, 30, 45. Only the step from 45 back to 0 advances
                        // the hour. Example: 23:45 is followed by 24, which wraps to 00:00, and
                        // startDay counts up if it is still below stopDay.
                        if (startMin == 15) {
                            startMin = 30;
                        } else if (startMin == 30) {
                            startMin = 45;
                        } else if (startMin == 45) {
                            startMin = 0;
                            oldHour = hour;
                            hour++;
                        } else if (startMin == 0) {
                            startMin = 15;
                        }

                        if (oldHour != hour && hour == 24) {
                            if (startDay < stopDay) {
                                startDay++;
                            }
                            hour %= 24;
                        }
                        break;
                    case 1:
                        // labels every 30 minutes
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(startMin));
                        localPaint.getTextBounds(strBuffer.toString(), 0, strBuffer.length(), localRect);
                        startX = (localRect.right - localRect.left) / 2f;
                        paramCanvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth * i - startX, lineTop - localRect.bottom - 5, localPaint);
                        // Minutes alternate between 30 and 0, and the hour moves forward only when
                        // 30 rolls back to 0.
                        if (startMin == 30) {
                            startMin = 0;
                            oldHour = hour;
                            hour++;
                        } else {
                            startMin = 30;
                        }

                        if (oldHour != hour && hour == 24) {
                            if (startDay < stopDay) {
                                startDay++;
                            }
                            hour %= 24;
                        }
                        break;
                    case 3:
                        // labels every 2 hours
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(0));
                        localPaint.getTextBounds(strBuffer.toString(), 0, strBuffer.length(), localRect);
                        startX = (localRect.right - localRect.left) / 2f;
                        paramCanvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth * i - startX, lineTop - localRect.bottom - 5, localPaint);
                        // Example: from 22:00 the next label is (22 + 2) % 24 = 00:00, and because
                        // 22 + 2 >= 24 the day counter moves forward.
                        if (hour + 2 >= 24) {
                            if (startDay < stopDay) {
                                startDay++;
                            }
                        }
                        hour = (hour + 2) % 24;
                        break;
                    case 4:
                        // labels every 4 hours
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(0));
                        localPaint.getTextBounds(strBuffer.toString(), 0, strBuffer.length(), localRect);
                        startX = (localRect.right - localRect.left) / 2f;
                        paramCanvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth * i - startX, lineTop - localRect.bottom - 5, localPaint);
                        if (hour + 4 >= 24) {
                            if (startDay < stopDay) {
                                startDay++;
                            }
                        }
                        hour = (hour + 4) % 24;
                        break;
                    default:
                        // labels every hour
                        strBuffer.append(TimeBarUtil.pad(hour)).append(":").append(TimeBarUtil.pad(0));
                        localPaint.getTextBounds(strBuffer.toString(), 0, strBuffer.length(), localRect);
                        startX = (localRect.right - localRect.left) / 2f;
                        paramCanvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth * i - startX, lineTop - localRect.bottom - 5, localPaint);
                        // Only the step from hour 23 to hour 0 counts as a day change here.
                        if (hour + 1 == 24) {
                            if (startDay < stopDay) {
                                startDay++;
                            }
                        }
                        hour = (hour + 1) % 24;
                        break;
                }

                if (i >= 3 && i <= temp - 3) {
                    localPaint.setColor(getResources().getColor(R.color.cal_time_bar_color));
                } else {
                    localPaint.setColor(getResources().getColor(R.color.transparent));
                }
                paramCanvas.drawRect(remainMinuteWidth + oneTimeWidth * i,
                        tagLineBottom - ((tagLineBottom - lineTop) / 2), remainMinuteWidth + oneTimeWidth * i + spaceSize + 0.5f, tagLineBottom, localPaint);

                // The band spans from x = 0 to the right edge of the last slot, oneTimeWidth *
                // temp.
                localPaint.setColor(getResources().getColor(R.color.cal_time_bar_color));
                paramCanvas.drawRect(0,
                        tagLineBottom, oneTimeWidth * temp, timeColorBottom, localPaint);
            }

            if (hasVideoTime && mVideoOneDayInfo != null) {
                // This is the x position where the day ends. Segments are clipped to it so that
                // recordings never extend past it.
                float twentyFourMaxX = oneTimeWidth * mTimeBarUtil.getOneDayCount() + remainMinuteWidth;
                Calendar firstTime = Calendar.getInstance();
                firstTime.setTimeInMillis(mTimeBarUtil.getFirstTime().getTimeInMillis());

                int year = firstTime.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based. Adding 1 makes the month comparable with
                // VideoOneDayInfo's month and is undone by month - 1 when calendars are set.
                int month = firstTime.get(Calendar.MONTH) + 1;
                int day = firstTime.get(Calendar.DAY_OF_MONTH);
                int fromHour = firstTime.get(Calendar.HOUR_OF_DAY);
                int endMin = firstTime.get(Calendar.MINUTE);
                int endSend = firstTime.get(Calendar.SECOND);

                // The first time is converted into the same seconds unit as the segments' start
                // and end seconds, so the two can be compared directly.
                int fromVideoTime = TimeBarUtil.getSecondes(fromHour, endMin, endSend);
                int toEndVideoTime = TimeBarUtil.getSecondes(23, 59, 59);

                float startX = 0;
                float lastPosition = 0;
                boolean isFirst = true;
                boolean isExistVideoOneDayInfo = false;
                int oldEndSecond = -1;


                // Segments are drawn only when the recording info describes the same calendar day
                // as the helper's first time. Otherwise nothing is drawn over the band.
                if (mVideoOneDayInfo != null &&
                        mVideoOneDayInfo.getVideoHourOfDayInfoList().size() > 0 &&
                        mVideoOneDayInfo.getYear() == year &&
                        mVideoOneDayInfo.getMonth() == month &&
                        mVideoOneDayInfo.getDay() == day) {

                    isExistVideoOneDayInfo = true;
                }
                if (isExistVideoOneDayInfo) {

                    if (mVideoOneDayInfo.getVideoHourOfDayInfoList().size() > 0) {
                        List<VideoHourOfDayInfo> videoHourOfDayInfoList = mVideoOneDayInfo.getVideoHourOfDayInfoList();
                        int hourInfoListSize = videoHourOfDayInfoList.size();
                        // X positions are accumulated segment by segment rather than computed from
                        // absolute seconds. They therefore line up only when the list is in
                        // ascending time order.
                        for (int hourCount = 0; hourCount < hourInfoListSize; hourCount++) {
                            VideoHourOfDayInfo videoHourOfDayInfo = videoHourOfDayInfoList.get(hourCount);
                            // A segment that ends before fromVideoTime matches neither branch, so
                            // startX and lastPosition stay at 0 and its rectangle has zero width.
                            if (isFirst) {
                                // Example: fromVideoTime 3600, segment 3000 to 4200, secondWidth
                                // 0.5 and start position 100 give startX = 100 and lastPosition =
                                // 100 + 600 * 0.5 = 400. The current first time becomes
                                // fromVideoTime itself.
                                if (fromVideoTime >= videoHourOfDayInfo.getStartSeconds() && fromVideoTime <= videoHourOfDayInfo.getEndSeconds()) {
                                    startX = lastPosition + mTimeBarUtil.getStarTimePosition();
                                    lastPosition = startX + (videoHourOfDayInfo.getEndSeconds() - fromVideoTime) * secondWidth;
                                    oldEndSecond = videoHourOfDayInfo.getEndSeconds();
                                    isFirst = false;
                                    mTimeBarUtil.getCurrFirstTime().set(year, month - 1, day, fromHour, endMin, endSend);

                                } else if (fromVideoTime < videoHourOfDayInfo.getStartSeconds()) {
                                    startX = lastPosition + mTimeBarUtil.getStarTimePosition() + (videoHourOfDayInfo.getStartSeconds() - fromVideoTime) * secondWidth;
                                    lastPosition = startX + (videoHourOfDayInfo.getEndSeconds() - videoHourOfDayInfo.getStartSeconds()) * secondWidth;
                                    oldEndSecond = videoHourOfDayInfo.getEndSeconds();

                                    mTimeBarUtil.getCurrFirstTime().set(year, month - 1, day, videoHourOfDayInfo.getStartHour(), videoHourOfDayInfo.getStartMinute(), videoHourOfDayInfo.getStartSecond());
                                    isFirst = false;
                                }
                            } else {
                                int VideoStartSecond = videoHourOfDayInfo.getStartSeconds();
                                int VideoEndSecond = videoHourOfDayInfo.getEndSeconds();

                                // Segments are clamped to the end of the day. Any segment starting
                                // after it ends the loop, and a segment straddling it is cut at
                                // that point.
                                if (toEndVideoTime < VideoStartSecond) {
                                    break;
                                }

                                if (toEndVideoTime > VideoStartSecond && toEndVideoTime < VideoEndSecond) {
                                    VideoEndSecond = toEndVideoTime;
                                }

                                if (oldEndSecond != -1) {
                                    // A gap of more than one second after the previous end adds
                                    // blank space. Example: previous end 4200, next segment 4500
                                    // to 4800 with secondWidth 0.5 moves from 400 to startX 550,
                                    // and lastPosition becomes 700. Back-to-back or overlapping
                                    // segments continue from lastPosition.
                                    if ((oldEndSecond < VideoStartSecond) && (oldEndSecond + 1 != VideoStartSecond)) {
                                        lastPosition = lastPosition + (VideoStartSecond - oldEndSecond) * secondWidth;
                                        startX = lastPosition;
                                        lastPosition = lastPosition + (VideoEndSecond - VideoStartSecond) * secondWidth;
                                        oldEndSecond = VideoEndSecond;
                                    } else {
                                        startX = lastPosition;
                                        lastPosition += (VideoEndSecond - VideoStartSecond) * secondWidth;
                                        oldEndSecond = videoHourOfDayInfo.getEndSeconds();
                                    }
                                }
                            }

                            if (videoHourOfDayInfo.getType() == NORMAL_RECORD_TYPE) {
                                localPaint.setColor(getResources().getColor(R.color.timebar_time_color_normal));
                            } else if (videoHourOfDayInfo.getType() == ALARM_RECORD_TYPE) {
                                localPaint.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
                            } else if (videoHourOfDayInfo.getType() == MOTION_RECORD_TYPE) {
                                localPaint.setColor(getResources().getColor(R.color.timebar_time_color_motion));
                            } else if (videoHourOfDayInfo.getType() == IO_RECORD_TYPE) {
                                localPaint.setColor(getResources().getColor(R.color.timebar_time_color_io));
                            }

                            // A segment starting at or beyond the day's end is skipped. One that
                            // crosses the end is cut at twentyFourMaxX.
                            if (startX < twentyFourMaxX) {
                                if (lastPosition > twentyFourMaxX) {
                                    paramCanvas.drawRect(startX, tagLineBottom, twentyFourMaxX, timeColorBottom, localPaint);
                                } else {
                                    paramCanvas.drawRect(startX, tagLineBottom, lastPosition, timeColorBottom, localPaint);
                                }
                            }
                        }
                    }
                } else {
                    int SecondeCount = TimeBarUtil.getSecondes(23, 59, 59) - fromVideoTime;
                    lastPosition = lastPosition + SecondeCount * secondWidth;
                }
            }
        }
    }


    /**
     * Supplies the day's recording list. Drawing also requires setHasVideoTime(true), and the new
     * data shows on the next onDraw.
     */
    public void init(VideoOneDayInfo paramVideoOneDayInfo) {
        mVideoOneDayInfo = paramVideoOneDayInfo;
    }


    public void setHasVideoTime(boolean paramBoolean) {
        this.hasVideoTime = paramBoolean;
    }

    public boolean isHasVideoTime() {
        return this.hasVideoTime;
    }


    public TimeBarUtil getmTimeBarUtil() {
        return mTimeBarUtil;
    }

    /**
     * This assigns the shared static field, so it affects every instance and not just this one.
     */
    public void setmTimeBarUtil(TimeBarUtil mTimeBarUtil) {
        CalendarProgressBar.mTimeBarUtil = mTimeBarUtil;
    }
}

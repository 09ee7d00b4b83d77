/*
 * Draws a horizontal recording timeline: a row of tick labels and tick marks above a coloured
 * strip, then coloured rectangles over the strip for the recorded segments of one day. The
 * spacing, first tick time, zoom mode and selected time all come from the TimeBarUtil passed to
 * setmTimeBarUtil, and onDraw adds nothing to the ImageView content until it is set. Segments come
 * from a VideoOneDayInfo given through setData or the setters. They are drawn only when
 * hasVideoTime is true and that info's device, channel and date match this bar's dvrId, channel
 * and the util's first time. Each onDraw recomputes its geometry from the measured size, so
 * callers only change state.
 */
package com.dallatia.rxcam.hd.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.timebar.VideoHourOfDayInfo;
import com.dallatia.rxcam.timebar.VideoOneDayInfo;

import java.util.Calendar;
import java.util.List;

public class CalendarProgressBar extends ImageView {
	private static String TAG = CalendarProgressBar.class.getSimpleName();
	// 普通录像
	private static final int NORMAL_RECORD_TYPE = 1;

	// 报警录像
	private static final int ALARM_RECORD_TYPE = 2;

	// 移动侦测录像
	private static final int MOTION_RECORD_TYPE = 4;

	// IO报警录像
	private static final int IO_RECORD_TYPE = 8;
	
	private int mIndex = 0;

	/**
	 * 时间条工具
	 * @Declaration
	 */
	private TimeBarUtil mTimeBarUtil;

	/**
	 * 为画笔
	 * @Declaration
	 */
	private Paint localPaint = new Paint();

	private Paint linePaint = new Paint();
	/**
	 * 当前画笔的时间
	 * @Declaration
	 */
	private Calendar startTime = Calendar.getInstance();
	/**
	 * 设备控件的宽度
	 * @Declaration
	 */
	private int mLayoutWidth;
	/**
	 * 设备控件的高度
	 * @Declaration
	 */
	private int mLayoutHeight;

	/**
	 * 每一秒的宽度
	 * @Declaration
	 */
	private float secondWidth;

	/**
	 * 每小时的宽度
	 * @Declaration
	 */
	private float oneTimeWidth;

	/**
	 * 绘制第一次的时间 开播时间的下一个整点
	 * @Declaration
	 */
	private Calendar drawTime;

	/**
	 * 绘制第一次的小时
	 * @Declaration
	 */
	private int hour;

	/**
	 * 绘制第一次的分钟
	 * @Declaration
	 */
	private int min;

	/**
	 * 绘制一小时对应的24小时的开始时刻离此小时的位置距离
	 * @Declaration
	 */
	private float remainMinuteWidth;


    /**
     * Tick index of the label loop in onDraw; the segment loop declares its own local count, which
     * hides this field.
     */
    private int count;

	/**
	 * 即有日或者月或者年时间的开始时间
	 * @Declaration
	 */
	private int startDay;

	/**
	 * 即有日或者月或者年时间的结束时间
	 * @Declaration
	 */
	private int stopDay;
	/**
	 * 标识时间颜色的底部
	 * @Declaration
	 */
	private int timeColorBottom;
	/**
	 * 标识时间颜色以上分割区域的底部
	 * @Declaration
	 */
	private int tagLineBottom;
	/**
	 * 标尺线上边缘的高度
	 * @Declaration
	 */
	private int lineTop;
	/**
	 * 存储查询时间的集合
	 * @Declaration
	 */
	private VideoOneDayInfo mVideoOneDayInfo;

	/**
	 * 是否有录像标志
	 * @Declaration
	 */
	private boolean hasVideoTime = false;

	/**
	 * 用于确定成员变量是否相等的参数
	 * @Declaration
	 */
	private int dvrId = -1;

	/**
	 * 用于确定成员变量是否相等的参数
	 * @Declaration
	 */
	private int channel = -1;

	/**
	 * 选中分或秒 数字的范围区域
	 * @Declaration
	 */
	private Rect localRect = new Rect();
	private int textSize ;
	/**
	 * Reused for every tick label and cleared before each one, so no new buffer is made per tick.
	 */
	private StringBuffer strBuffer = new StringBuffer();
	/**
	 * minute and hour2 hold the running label time: they start at drawTime's minute and hour, then
	 * advance by one zoom step after each label.
	 */
	private int minute;
	private int hour2;
	/**
	 * Pixel width, plus 0.5, of each tick mark.
	 */
	private int spaceSize;

	public CalendarProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = getResources().getDimensionPixelOffset(R.dimen.x13);
		spaceSize = getResources().getDimensionPixelOffset(R.dimen.x1);
	}
	public CalendarProgressBar(Context context) {
		super(context);
		textSize = getResources().getDimensionPixelOffset(R.dimen.x13);
		spaceSize = getResources().getDimensionPixelOffset(R.dimen.x1);
	}
	
	/**
	 * Replaces device, channel and day data but keeps the current hasVideoTime; neither overload
	 * calls invalidate, so the change appears on the next draw.
	 */
	public void setData(int dvrId, int channel, VideoOneDayInfo videoOneDayInfo){
		this.dvrId = dvrId;
		this.channel = channel;
		this.mVideoOneDayInfo = videoOneDayInfo;
	}
	
	/**
	 * Same as the three-argument form, but also sets whether segments are drawn.
	 */
	public void setData(int dvrId, int channel, VideoOneDayInfo videoOneDayInfo, boolean isHasVideoTime){
		this.dvrId = dvrId;
		this.channel = channel;
		this.mVideoOneDayInfo = videoOneDayInfo;
		this.hasVideoTime = isHasVideoTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Bands from the measured height: labels above lineTop, tick marks from halfway between
		// lineTop and tagLineBottom down to tagLineBottom, and the coloured strip from
		// tagLineBottom to the bottom. For a height of 100 this gives lineTop 52, tagLineBottom
		// 60, and ticks from 56 to 60.
		mLayoutWidth = this.getMeasuredWidth();
		mLayoutHeight = this.getMeasuredHeight();
		timeColorBottom = mLayoutHeight;
		tagLineBottom = mLayoutHeight * 3 / 5;
		lineTop = (int) (mLayoutHeight * 2 / 5.0f + (mLayoutHeight / 5.0f) * 0.6f);
		// Without a TimeBarUtil there is no time scale, so only the ImageView's own content is
		// drawn.
		if (mTimeBarUtil == null) {
			return;
		}
		// 起始时间
		startTime.setTimeInMillis(mTimeBarUtil.getSelectTime()
				.getTimeInMillis());
		// 每1秒的宽度
		secondWidth = mTimeBarUtil.getOneSecWidth();

		// 每个小时之间的间隔
		oneTimeWidth = mTimeBarUtil.getOneTimeWidth();
		// 开播时间的下一个整点
		drawTime = mTimeBarUtil.getDrawFirstTime();
		// startDay is recomputed on every pass because the label loop moves it forward when labels
		// cross midnight.
		startDay = TimeBarUtil.getTimeOfDayCalendar2Int(mTimeBarUtil
				.getStartTime());
		stopDay = TimeBarUtil.getTimeOfDayCalendar2Int(mTimeBarUtil
				.getStopCalendar());
		// 时分秒的提取,主要是分钟
		hour = TimeBarUtil.getTimeOfHourCalendar2Int(drawTime);
		min = TimeBarUtil.getMinuteCalendar2Int(drawTime);
		// remainMinuteWidth is the x of tick 0, and each later tick sits oneTimeWidth further
		// right.
		remainMinuteWidth = mTimeBarUtil
				.getRemainOneTimeWidth();
		// 截取次数
		int allHours = mTimeBarUtil.getAllCount();
		// 一天需要绘制的小时刻度
		int oneDayHours = mTimeBarUtil.getOneDayCount();
		minute = min;
		hour2 = hour;
		// Labels and marks for ticks 0 to 2 and for the last two ticks are painted transparent, so
		// only ticks 3 through allHours minus 3 are visible; with allHours 10, ticks 3 to 7 show.
		for (count = 0; count < allHours; ++count) {
			if(count >=3 && count <= allHours - 3){
				// 绘制时间字体的颜色
				localPaint
				.setColor(getResources().getColor(R.color.cal_time_bar_text_color));
			}else{
				localPaint
				.setColor(getResources().getColor(R.color.transparent));
			}
			/**
			 * 绘制时间
			 * @Declaration
			 */
			localPaint
					.setTextSize(mLayoutHeight / 4);
			// Clears the shared buffer so this label does not append to the previous one.
			strBuffer.delete(0, strBuffer.length());
			float offset;
			// getUseType picks the label step: 0 is 15 minutes, 1 is 30 minutes, 3 is 2 hours, 4
			// is 4 hours, and any other value is 1 hour.
			switch (mTimeBarUtil.getUseType()) {
			// 15分钟
			case 0:
				strBuffer
						.append(TimeBarUtil.pad(hour2))
						.append(":").append(TimeBarUtil.pad(minute));
				localPaint.getTextBounds(strBuffer.toString(), 0,
						strBuffer.length(), localRect);
				// Half the text width, so the label is centred on its tick; the baseline sits 5
				// pixels above lineTop minus the text's extent below the baseline.
				offset = (localRect.right - localRect.left) / 2.0f;
				canvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth
						* count - offset, (lineTop - localRect.bottom)-5, localPaint);
				// Minutes step 0, 15, 30, 45 and back to 0, and the hour moves on at 45; a minute
				// outside these four values is left unchanged.
				if (minute == 15) {
					minute = 30;
				} else if (minute == 30) {
					minute = 45;
				} else if (minute == 45) {
					minute = 0;
					int temp = hour2;
					hour2++;
					if (temp != hour2) {
						// Hour 24 wraps to 0, and startDay moves on only while it is before
						// stopDay, so it never passes stopDay.
						if (hour2 == 24) {
							if (startDay < stopDay) {
								startDay++;
							}
							hour2 = 0;
						}
					}
				} else if (minute == 0) {
					minute = 15;
				}
				break;
			// 30分钟
			case 1:
				strBuffer
						.append(TimeBarUtil.pad(hour2)).append(":")
						.append(TimeBarUtil.pad(minute));
				localPaint.getTextBounds(strBuffer.toString(), 0,
						strBuffer.length(), localRect);
				offset = (localRect.right - localRect.left) / 2.0f;
				canvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth
						* count - offset, (lineTop - localRect.bottom)-5, localPaint);
				// Any minute other than 30 becomes 30, and 30 becomes 0 of the next hour, with 24
				// wrapping to 0 as in the 15 minute mode.
				if (minute == 30) {
					minute = 0;
					int temp = hour2;
					hour2++;
					if (temp != hour2) {
						if (hour2 == 24) {
							if (startDay < stopDay) {
								startDay++;
							}
							hour2 = 0;
						}
					}
				} else {
					minute = 30;
				}
				break;
			// 2小时
			case 3:
				strBuffer
						.append(TimeBarUtil.pad(hour2))
						.append(":")
						.append(TimeBarUtil.pad(0));
				localPaint.getTextBounds(strBuffer.toString(), 0,
						strBuffer.length(), localRect);
				offset = (localRect.right - localRect.left) / 2.0f;
				canvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth
						* count - offset, (lineTop - localRect.bottom)-5, localPaint);
				// Midnight is tested before the wrap, so from 22 or 23 the day advances, still
				// capped at stopDay; for example, 23 gives (23 + 2) % 24 = 1.
				if (hour2 + 2 >= 24) {
					if (startDay < stopDay) {
						startDay++;
					}
				}
				hour2 = (hour2 + 2) % 24;
				break;
			// 4小时
			case 4:
				strBuffer
						.append(TimeBarUtil.pad(hour2))
						.append(":")
						.append(TimeBarUtil.pad(0));
				localPaint.getTextBounds(strBuffer.toString(), 0,
						strBuffer.length(), localRect);
				offset = (localRect.right - localRect.left) / 2.0f;
				canvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth
						* count - offset, (lineTop - localRect.bottom)-5, localPaint);
				// Same as the 2 hour mode with a 4 hour step; 21 gives (21 + 4) % 24 = 1.
				if (hour2 + 4 >= 24) {
					if (startDay < stopDay) {
						startDay++;
					}
				}
				hour2 = (hour2 + 4) % 24;
				break;
			// 1小时
			default:
				strBuffer
						.append(TimeBarUtil.pad(hour2))
						.append(":")
						.append(TimeBarUtil.pad(0));
				localPaint.getTextBounds(strBuffer.toString(), 0,
						strBuffer.length(), localRect);
				offset = (localRect.right - localRect.left) / 2.0f;
				canvas.drawText(strBuffer.toString(), remainMinuteWidth + oneTimeWidth
						* count - offset, (lineTop - localRect.bottom)-5, localPaint);
				// With a 1 hour step only 23 reaches 24, so an equality test is enough to catch
				// midnight.
				if (hour2 + 1 == 24) {
					if (startDay < stopDay) {
						startDay++;
					}
				}
				hour2 = (hour2 + 1) % 24;
				break;
			}
			//时间条主线的绘制区域
			if(count >=3 && count <= allHours - 3){
				// 时间刻度线的颜色
				localPaint.setColor(getResources().getColor(R.color.cal_time_bar_color));
			}else{
				// Hidden ticks keep their slot but are drawn transparent, matching their labels.
				localPaint.setColor(getResources().getColor(R.color.transparent));
			}
			// 绘制时间对应的竖线
			canvas.drawRect(remainMinuteWidth + oneTimeWidth * count
					, tagLineBottom - (tagLineBottom - lineTop) / 2 , remainMinuteWidth + oneTimeWidth * count
					+ spaceSize + 0.5f, tagLineBottom, localPaint);
			
			// 时间刻度线的颜色
			localPaint.setColor(getResources().getColor(R.color.cal_time_bar_color));
			// 时间刻度背景
			canvas.drawRect(0, tagLineBottom, oneTimeWidth * allHours,
					timeColorBottom, localPaint);
			
		}
		// 存在时间
		if (hasVideoTime) {

			// Segments need both the flag and day data; if either is missing, only the scale is
			// drawn.
			if(mVideoOneDayInfo == null){
				return;
			}
			
			// 24小时里存在时间条的累减到时条的位置。
			Calendar firstTime = Calendar.getInstance();
			// The first visible time gives the date to match against the day data, and
			// starSeconds, the bar's left end in the same seconds scale the segments use.
			firstTime.setTimeInMillis(mTimeBarUtil.getFirstTime().getTimeInMillis());
			int year = firstTime.get(Calendar.YEAR);
			// Calendar months start at 0, while the day data is compared as 1 to 12; the set calls
			// below subtract 1 again.
			int month = firstTime.get(Calendar.MONTH) + 1;
			int day = firstTime.get(Calendar.DAY_OF_MONTH);
			int sealectHour = firstTime.get(Calendar.HOUR_OF_DAY);
			int sealectMin = firstTime.get(Calendar.MINUTE);
			int sealectSec = firstTime.get(Calendar.SECOND);
			int starSeconds = TimeBarUtil.getSecondes(sealectHour, sealectMin, sealectSec);
			
			int stopHour = 23;
			int stopMin = 59;
			int	stopSec = 59;
			// Segments are cut at 23:59:59, the end of the day being drawn.
			int stopSeconds = TimeBarUtil.getSecondes(stopHour, stopMin, stopSec);
		
			int videoType = 0;
		
			// left is the x of a segment's left edge, and width is the x of its right edge; each
			// segment is placed after the previous right edge.
			float left = 0;
			float width = 0;
		
			// oldEndSeconds is the end second of the last placed segment, and is -1 until one is
			// found; isFirst stays true until a segment ending at or after starSeconds is found.
			int oldEndSeconds = -1;
			boolean isFirst = true;
			
			boolean isExistVideoOneDayInfo = false;
			// 存在时间的开始时间
			if(mVideoOneDayInfo != null && mVideoOneDayInfo.getVideoHourOfDayInfoList().size() > 0){
				// Day data whose device, channel or date differ from this bar's is ignored, and no
				// segments are drawn.
				if((mVideoOneDayInfo.getDvrId() == dvrId)
						&& (mVideoOneDayInfo.getChannel() == channel)
						&& (mVideoOneDayInfo.getYear() == year)
						&& (mVideoOneDayInfo.getMonth() == month)
						&& (mVideoOneDayInfo.getDay() == day)){
					isExistVideoOneDayInfo = true;
				}
			}
			// x limit of the day: rectangles must start left of it and are clipped to it.
			float oneDaySpace = oneTimeWidth * oneDayHours + remainMinuteWidth;
			if (isExistVideoOneDayInfo && mVideoOneDayInfo.getVideoHourOfDayInfoList().size() > 0) {
				List<VideoHourOfDayInfo> videoHourOfDayInfosList = mVideoOneDayInfo.getVideoHourOfDayInfoList();
				int count = videoHourOfDayInfosList.size();
				for (int j = 0;j < count;j++) {
					VideoHourOfDayInfo videoHourOfDayInfo = videoHourOfDayInfosList.get(j);
					// Segments ending before starSeconds match neither branch, so left and width
					// stay 0 and the rectangle drawn for them is empty.
					if (isFirst) {
						if (starSeconds >= videoHourOfDayInfo.getStartSeconds() 
								&& starSeconds <= videoHourOfDayInfo.getEndSeconds()) {
							// A segment already running at starSeconds starts at
							// getStarTimePosition and spans its remaining seconds, so 120 seconds
							// at secondWidth 0.5 gives 60 pixels; the current first time becomes
							// the selected start.
							left = mTimeBarUtil.getStarTimePosition() + width;
							width = left + ((videoHourOfDayInfo.getEndSeconds() - starSeconds) * secondWidth);
							oldEndSeconds = videoHourOfDayInfo.getEndSeconds();
							isFirst = false;
							mTimeBarUtil.getCurrFirstTime().set
							(year, month - 1, day, sealectHour, sealectMin, sealectSec);
						}else if(starSeconds < videoHourOfDayInfo.getStartSeconds()){
							// A later segment is pushed right by the gap in seconds, and the
							// current first time becomes that segment's start.
							left = mTimeBarUtil.getStarTimePosition() + width 
									+ ((videoHourOfDayInfo.getStartSeconds() - starSeconds) * secondWidth);
								width = left
										+ ((videoHourOfDayInfo.getEndSeconds() - videoHourOfDayInfo
												.getStartSeconds()) * secondWidth);
								oldEndSeconds = videoHourOfDayInfo.getEndSeconds();
								mTimeBarUtil
								.getCurrFirstTime()
								.set(year, month - 1, day,
										videoHourOfDayInfo.getStartHour(),
										videoHourOfDayInfo.getStartMinute(),
										videoHourOfDayInfo.getStartSecond());
								isFirst = false;
						}
					} else {
						int startSeconds = videoHourOfDayInfo.getStartSeconds();   
						int endSeconds = videoHourOfDayInfo.getEndSeconds();
						// A segment starting after 23:59:59 ends the whole draw, because onDraw
						// returns here and skips every later segment.
						if(stopSeconds < startSeconds){
							return;
						}else if((stopSeconds > startSeconds) && (stopSeconds < endSeconds)){
							endSeconds = stopSeconds;
						}
						if (oldEndSeconds != -1) {
							// A gap of more than one second leaves blank space: with the previous
							// right edge at 100, oldEndSeconds 3600, a segment from 3700 to 4000
							// and secondWidth 0.5, left is 150 and the right edge is 300. Adjacent
							// or overlapping segments start at the previous right edge.
							if ((oldEndSeconds < startSeconds) && (oldEndSeconds + 1 != startSeconds)) {
								// 画一段空白
								left = width
										+ ((startSeconds - oldEndSeconds) * secondWidth);
								// 画段视频
								width = left
										+ ((endSeconds - startSeconds) * secondWidth);
								oldEndSeconds = endSeconds;
							} else {
								// 画段视频
								left = width;
								width = width
										+ ((endSeconds - startSeconds) * secondWidth);
								// In this case oldEndSeconds takes the segment's own end, not the
								// value cut at the end of the day.
								oldEndSeconds = videoHourOfDayInfo
										.getEndSeconds();
							}
						}
					}
					
					// Colour depends on record type: 1 normal, 2 alarm, 4 motion, 8 IO; any other
					// value keeps the paint's previous colour.
					videoType = videoHourOfDayInfo.getType();
							if (videoType == NORMAL_RECORD_TYPE) {
								localPaint
										.setColor(getResources()
												.getColor(
														R.color.timebar_time_color_normal));
							} else if (videoType == ALARM_RECORD_TYPE) {
								localPaint
										.setColor(getResources()
												.getColor(
														R.color.timebar_time_color_alarm));
							} else if (videoType == MOTION_RECORD_TYPE) {
								localPaint
										.setColor(getResources()
												.getColor(
														R.color.timebar_time_color_motion));
							} else if (videoType == IO_RECORD_TYPE) {
								localPaint
										.setColor(getResources()
												.getColor(
														R.color.timebar_time_color_io));
							} 
							// Only segments starting before the day limit are drawn, with their
							// right end clipped to it.
							if (left < oneDaySpace) {

								if (width > oneDaySpace) {
									canvas.drawRect(left, tagLineBottom,
											oneDaySpace, timeColorBottom,
											localPaint);
								} else {
									canvas.drawRect(left, tagLineBottom, width,
											timeColorBottom, localPaint);
								}
							}
						}
					} else {

						// 画段空白
						left = width
								+ ((TimeBarUtil.getSecondes(23, 59, 59) - starSeconds) * secondWidth);
					}
				}
		}

	/**
	 * 存在时间标志
	 * @Declaration
	 */
	public void setHasVideoTime(boolean isHasVideoTime) {
		this.hasVideoTime = isHasVideoTime;
	}

	/**
	 * 存在时间标志
	 * @Declaration
	 */
	public boolean isHasVideoTime() {
		return hasVideoTime;
	}

	/**
	 * dvrId
	 * @Declaration
	 */
	public int getDvrId() {
		return dvrId;
	}

	/**
	 * dvrId
	 * @Declaration
	 */
	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	/**
	 * channel
	 * @Declaration
	 */
	public int getChannel() {
		return channel;
	}

	/**
	 * channel
	 * @Declaration
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * mVideoOneDayInfo
	 * @Declaration
	 */
	public VideoOneDayInfo getmVideoOneDayInfo() {
		return mVideoOneDayInfo;
	}

	/**
	 * mVideoOneDayInfo
	 * @Declaration
	 */
	public void setmVideoOneDayInfo(VideoOneDayInfo mVideoOneDayInfo) {
		this.mVideoOneDayInfo = mVideoOneDayInfo;
	}

	/**
	 * 
	 * mTimeBarUtil
	 * 
	 * @Declaration
	 */
	public TimeBarUtil getmTimeBarUtil() {
		return mTimeBarUtil;
	}

	/**
	 * 
	 * setmTimeBarUtil
	 * 
	 * @Declaration
	 */
	public void setmTimeBarUtil(int index, TimeBarUtil mTimeBarUtil) {
		// Installs the time scale that onDraw reads on every pass.
		this.mIndex = index;
		this.mTimeBarUtil = mTimeBarUtil;
	}

}

/*
 * Shows a grid of motion-detection cells whose on/off state lives in the bit array
 * RegionSetting3531, and lets the user toggle cells by tapping or dragging. onDraw reads each
 * cell's bit, paints the cell, and stores its rectangle and selected flag in gridList.
 * onTouchEvent hit-tests those stored rectangles, so touches act on the layout of the last draw. A
 * press records the start cell; the GestureDetector's onDown then toggles that cell and copies the
 * bits into downSetting, and each move sets or restores the cells under the drag rectangle,
 * writing the caller's array in place.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.GridInfo;

import java.util.ArrayList;

public class MotionRectView extends View{
    private Paint paint;
    private Paint mPaint;
    private int StrokeWidth = 5;
    private Rect rect = new Rect(0, 0, 0, 0);
    private boolean isFromTouch = false;

    private ArrayList<GridInfo> gridList = new ArrayList<>();
    int i = 0;

    /**
     * Default cell size from dimension resources; the full constructor replaces both with
     * width/ColNum and height/RowNum when both counts are non-zero.
     */
    private int wspace = getResources().getDimensionPixelOffset(R.dimen.x13);
    private int hspace = getResources().getDimensionPixelOffset(R.dimen.y5);

    private ArrayList<Integer> RowList = new ArrayList<>();
    private ArrayList<Integer> ColList = new ArrayList<>();

    private ArrayList<Integer> SelectList = new ArrayList<>();

    private int width;
    private int height;

    private int RowNum;
    private int ColNum;

    /**
     * Cell i is bit i%8 of element i/8, so each int holds eight cells in its low bits; for example
     * cell 19 is bit 3 of element 2.
     */
    public int[] RegionSetting3531;

    private GestureDetector detector;

    private int firstX;  //第一次按下的X坐标
    private int firstY;  //第一次按下的Y坐标

    private boolean isFirstTouchRectisSelect;  //第一次按下宫格是否被选中

    private Rect moveRect;  //移动手指经过矩形所组成的区域

    private Rect lastMoveRect;  //上一次移动手指经过矩形所组成的区域

    private int[] downSetting;  //按下时的选中状态

    private GridInfo clickGridInfo;
    private Rect clickRect;

    private int rectRow;
    private int rectCol;

    private boolean mFloodLight;

    /**
     * Cells are built row by row, so a cell's list index is row * ColNum + col, the same index
     * used for its bit. Integer division drops leftover pixels: a width of 700 with 22 columns
     * gives 31-pixel cells and 18 unused pixels.
     */
    public MotionRectView(Context context, int width, int height, int RowNum, int ColNum, int[] RegionSetting3531, boolean isFloodLight) {
        super(context);
        detector = new GestureDetector(context, new ViewOnTouchListener());
        this.width = width;
        this.height = height;
        this.RowNum = RowNum;
        this.ColNum = ColNum;
        this.RegionSetting3531 = RegionSetting3531;
        if(ColNum != 0 && RowNum != 0){
            wspace = width / ColNum;
            hspace = height / RowNum;
        }

        mFloodLight = isFloodLight;

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < this.RowNum; i ++){
            RowList.add(i);
        }
        for (int i = 0; i < this.ColNum ; i++) {
            ColList.add(i);
        }

        for (int rownum : RowList) {
            for (int colnum : ColList){
                GridInfo gridInfo = new GridInfo();
                gridInfo.setRow(rownum);
                gridInfo.setCol(colnum);
                gridInfo.setSecelt(false);
                gridList.add(gridInfo);
            }
        }
    }

    /**
     * Only the gesture detector is created here; RowNum and ColNum stay 0, so onDraw draws no
     * cells.
     */
    public MotionRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new ViewOnTouchListener());
    }

    public MotionRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, new ViewOnTouchListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // A cell is filled red, or green when the flood-light flag is set, if its bit is 1, and
        // gray otherwise. Its rectangle spans col*wspace to (col+1)*wspace, so column 2 with
        // 32-pixel cells covers x 64 to 96.
        for (int index = 0; index < this.RowNum * this.ColNum; index++) {
            int npos = index / 8;
            int pos = index % 8;
            if(((RegionSetting3531[npos]>>pos) & 1) == 1){

                if(mFloodLight == false){
                    mPaint.setColor(Color.RED);
                }else{
                    mPaint.setColor(Color.GREEN);
                }
                gridList.get(index).setSecelt(true);
                Rect rect = new Rect(wspace * gridList.get(index).getCol(), hspace * gridList.get(index).getRow(),
                        wspace * (gridList.get(index).getCol() + 1), hspace * (gridList.get(index).getRow() + 1));
                gridList.get(index).setRect(rect);
                canvas.drawRect(rect, mPaint);

            }else{
                mPaint.setColor(Color.GRAY);
                gridList.get(index).setSecelt(false);
                Rect rect = new Rect(wspace * gridList.get(index).getCol(), hspace * gridList.get(index).getRow(),
                        wspace * (gridList.get(index).getCol()+1), hspace * (gridList.get(index).getRow()+1));
                gridList.get(index).setRect(rect);
                canvas.drawRect(rect, mPaint);
            }
        }
        // The black outlines are drawn after all the fills, so the grid lines stay on top.
        for (int i = 0; i < ColNum; i++) {
            for (int j = 0; j < RowNum; j++) {
                Rect rect = new Rect(wspace * i, hspace * j, wspace *(i+1), hspace * (j+1));
                canvas.drawRect(rect, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        isFromTouch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If the press hits no cell, clickGridInfo stays null and the gesture is ignored.
                clickGridInfo = null;
                for (int i = 0; i < gridList.size(); i++) {
                    GridInfo downGridInfo = gridList.get(i);
                    Rect rect = downGridInfo.getRect();
                    if (rect.contains(x, y)) {
                        // The start point is the hit cell's top-left corner rather than the finger
                        // position, which aligns drag rectangles to cell edges.
                        firstX = rect.left;
                        firstY = rect.top;
                        isFirstTouchRectisSelect = downGridInfo.isSecelt();
                        clickGridInfo = downGridInfo;
                        clickGridInfo.setIndex(i);
                    }
                }
                // falls through: the press is also handled like a move
            case MotionEvent.ACTION_MOVE:
                if (clickGridInfo == null) {
                    break;
                }
                GridInfo gridInfo;
                // A finger within one cell width or height of the start corner counts as not moved
                // on that axis. During the press itself both axes snap, and no branch matches
                // while lastMoveRect is null, so moveRect stays null and onDown may toggle the
                // cell.
                if (Math.abs(firstX - x) <= wspace){
                    x = firstX;
                }

                if (Math.abs(firstY - y) <= hspace){
                    y = firstY;
                }

                // Each case builds moveRect with left <= right and top <= bottom. An axis that has
                // not moved gets one cell's size, so the start column or row is included: straight
                // down from (64,0) to y 100 gives Rect(64,0,96,100) with 32-pixel cells.
                if(firstX < x && firstY < y){   //右下
                    moveRect = new Rect(firstX, firstY, x, y);
                }else if (firstX < x && firstY > y){  //右上
                    moveRect = new Rect(firstX, y, x, firstY);
                }else if(firstX > x && firstY < y){   //左下
                    moveRect = new Rect(x, firstY, firstX, y);
                }else if(firstX > x && firstY > y){   //左上
                    moveRect = new Rect(x, y, firstX, firstY);
                }else if(firstX == x && firstY < y){ //正下，X坐标相同
                    moveRect = new Rect(firstX, firstY, firstX + wspace, y);
                }else if(firstX == x && firstY > y){ //正上，X坐标相同
                    moveRect = new Rect(firstX, y, firstX + wspace, firstY);
                }else if(firstY == y && firstX < x){ //正右，Y坐标相等
                    moveRect = new Rect(firstX, firstY, x, firstY + hspace);
                }else if(firstY == y && firstX > x){ //正左，Y坐标相等
                    moveRect = new Rect(x, firstY, firstX, firstY + hspace);
                }else if(lastMoveRect != null){ //回到起始宫格
                    moveRect = new Rect(firstX, firstY, firstX + wspace, firstY + hspace);
                }

                // Cells fully inside the drag rect get the opposite of the first pressed cell's
                // state. Cells only inside the previous drag rect get back their state from when
                // the press began.
                if(moveRect != null){
                    for(int i = 0; i < gridList.size(); i ++){
                        gridInfo = gridList.get(i);
                        Rect rect = gridInfo.getRect();
                        if(moveRect.contains(rect)){
                            int index = i;
                            int npos = index/8;
                            int pos = index%8;
                            // The int is turned into 32 '0'/'1' characters, position 31-pos is
                            // written, and the characters are parsed back; for pos 3 that is
                            // position 28, bit 3 counted from the low end.
                            byte[] bytes = int2Bytes(RegionSetting3531[npos]);
                            if(isFirstTouchRectisSelect){
                                bytes[32 - pos - 1] = '0';
                            }else{
                                bytes[32 - pos - 1] = '1';
                            }
                            RegionSetting3531[npos] = bytes2Int(bytes);
                        }else if (lastMoveRect != null && lastMoveRect.contains(rect)){
                            int index = i;
                            int npos = index/8;
                            int pos = index%8;
                            byte[] bytes = int2Bytes(RegionSetting3531[npos]);
                            // downSetting was copied after onDown toggled the pressed cell, so
                            // restored cells return to their state just after the press.
                            if(((downSetting[npos] >> pos) & 1) == 0){
                                bytes[32 - pos - 1] = '0';
                            }else{
                                bytes[32 - pos - 1] = '1';
                            }
                            RegionSetting3531[npos] = bytes2Int(bytes);
                        }
                    }

                    // Keeping this rectangle lets the next move undo cells the drag no longer
                    // covers.
                    lastMoveRect = moveRect;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing both rectangles ends the drag, so the next press starts with moveRect
                // null and onDown toggles its cell.
                lastMoveRect = null;
                moveRect = null;
                break;
        }

        // Forwarded after the switch, so on a press onDown runs only after ACTION_DOWN has chosen
        // clickGridInfo.
        detector.onTouchEvent(event);

        return true;
    }

    /**
     * Reads the flags set by onDraw, so bits changed since the last draw are not reflected.
     */
    public boolean isSel(){
        if(gridList != null && gridList.size() > 0){
            for (int i = 0; i < gridList.size(); i++) {
                if(gridList.get(i).isSecelt()){
                    return true;
                }
            }
        }
        return false;
    }

    class ViewOnTouchListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            // The cell is toggled only when no drag rectangle is active, based on its drawn state.
            // The array is then copied into downSetting so that moves can restore cells to it.
            if(moveRect == null){
                if(clickGridInfo != null){
                    int index = clickGridInfo.getIndex();
                    int npos = index/8;
                    int pos = index%8;
                    byte[] bytes = int2Bytes(RegionSetting3531[npos]);
                    if(clickGridInfo.isSecelt()){
                        bytes[32 - pos - 1] = '0';
                    }else{
                        bytes[32 - pos - 1] = '1';
                    }
                    RegionSetting3531[npos] = bytes2Int(bytes);
                    downSetting = RegionSetting3531.clone();
                    invalidate();
                }
            }

            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * 把32位2进制转换成byte数字
     * @param num 32位2进制
     * @return byte数组
     */
    private byte[] int2Bytes(int num){
        // Integer.toBinaryString drops leading zeros, so a shorter string is left-padded with '0'
        // to 32 characters; 5 becomes 29 '0' characters followed by "101". A 32-character string
        // has its first eight positions set to '0' and positions 8 to 31 copied.
        String str = Integer.toBinaryString(num);
        int len = str.length();
        byte[] bytes = new byte[32];
        if (len < 32) {
            int addlen = 32 - len;
            for (int i = 0; i < addlen; i++) {
                bytes[i] = '0';
            }
            byte[] temps = str.getBytes();
            for (int i = 0; i < len; i++) {
                bytes[addlen] = temps[i];
                addlen++;
            }
        }else if (len == 32){
            int addlen = 8;
            for (int i = 0; i < addlen; i++) {
                bytes[i] = '0';
            }
            byte[] temps = str.getBytes();
            for (int i = addlen; i < len; i++) {
                bytes[addlen] = temps[i];
                addlen++;
            }
        }
        return bytes;
    }

    /**
     * 32位01字符串转成int值
     * @param bytes 存放32位的01字符的数组
     * @return 返回对应的int值
     */
    private Integer bytes2Int(byte[] bytes){
        // Positions 8 to 31 are counted. When all 24 are '1' the method returns -1; otherwise all
        // 32 characters are parsed as a base-2 number.
        int addlen = 8;
        int count = 0;
        for (int i = addlen; i < 32; i++) {
            if(bytes[i] == '1'){
                 count += 1;
            }
        }
        if(count == 24){
            return -1;
        }
        String s1 = new String(bytes);
        return Integer.valueOf(s1,2);
    }

}

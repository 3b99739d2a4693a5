package com.dortetec.controller.helper.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dortetec.view.activity.ConstraintActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sticker layer over the photo. Stickers are kept in a bank in drawing order (last on top).
 * Touching a sticker selects it and shows its box; dragging moves it, dragging the round handle
 * scales and turns it, a tap without a drag reports a sticker click, and dropping a sticker on the
 * editor's delete button removes it. Touches that miss every sticker pass through.
 */
public class StickerView extends View {

    private static final int IDLE = 0, MOVE = 1, ROTATE = 2;

    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private final int touchSlop;
    private int imageCount;
    private StickerItem currentItem;
    private int status = IDLE;
    private float oldX, oldY, downX, downY;
    private boolean moved;
    private boolean stickerClick = true;
    private IStickerClick listener;
    private int previousEditingOption;
    private ConstraintActivity activity;

    /**
     * The editor's side of the sticker layer. Besides the touch callbacks, the editor takes the
     * result of each save pass (changeMainBitmap) and the image to queue for printing (put).
     */
    public interface IStickerClick {
        void onStickerClick();

        void onStickerOutsideClick(boolean isShow);

        void onStickerDownEvent();

        void onStickerRemove(int previousEditingOption);

        void changeMainBitmap(Bitmap bitmap);

        void put(Bitmap bitmap, String key);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickerClick(IStickerClick listener) {
        this.listener = listener;
    }

    /**
     * false lets every touch pass through to the views below.
     */
    public void setStickerClick(boolean stickerClick) {
        this.stickerClick = stickerClick;
    }

    public void setPreviousEditingOptionPositionOnStickerView(int previousEditingOption, ConstraintActivity activity) {
        this.previousEditingOption = previousEditingOption;
        this.activity = activity;
    }

    /**
     * Adds bitmap as a new sticker in the middle of the view and selects it.
     */
    public void addBitImage(Bitmap bitmap) {
        StickerItem item = new StickerItem(getContext());
        item.init(bitmap, this);
        if (currentItem != null)
            currentItem.setDrawHelpTool(false);
        bank.put(++imageCount, item);
        currentItem = item;
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clear() {
        bank.clear();
        currentItem = null;
        invalidate();
    }

    /**
     * Puts back a saved set of stickers (call clear first). Each is copied, so the saved set stays
     * as it is while the restored stickers are edited; deleted ones are skipped.
     */
    public void removeLastBitImage(LinkedHashMap<Integer, StickerItem> saved) {
        for (Map.Entry<Integer, StickerItem> entry : saved.entrySet()) {
            if (!entry.getValue().isItemDeleted()) {
                bank.put(entry.getKey(), entry.getValue().copy());
                imageCount = Math.max(imageCount, entry.getKey());
            }
        }
        invalidate();
    }

    /**
     * Removes the selected sticker, if any.
     */
    public void deleteSelectedStickerFromBank() {
        if (currentItem == null)
            return;
        bank.values().remove(currentItem);
        currentItem.setItemDeleted(true);
        currentItem = null;
        invalidate();
        if (listener != null)
            listener.onStickerRemove(previousEditingOption);
    }

    /**
     * Hides the selected sticker's box and clears the selection.
     */
    public void hideDrawHelpTool() {
        if (currentItem != null)
            currentItem.setDrawHelpTool(false);
        currentItem = null;
        invalidate();
    }

    public void hideAllItemsHelpTool() {
        for (StickerItem item : bank.values())
            item.setDrawHelpTool(false);
        currentItem = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values())
            item.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!stickerClick)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                status = IDLE;
                if (currentItem != null && currentItem.getDetectRotateRect().contains(x, y)) {
                    status = ROTATE;
                } else {
                    StickerItem hit = null;
                    for (StickerItem item : bank.values()) {
                        if (item.contains(x, y))
                            hit = item;
                    }
                    if (hit == null) {
                        hideDrawHelpTool();
                        if (listener != null)
                            listener.onStickerOutsideClick(false);
                        return false;
                    }
                    select(hit);
                    status = MOVE;
                }
                if (listener != null) {
                    listener.onStickerDownEvent();
                    listener.onStickerOutsideClick(true);
                }
                oldX = downX = x;
                oldY = downY = y;
                moved = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (status == MOVE)
                    currentItem.updatePos(x - oldX, y - oldY);
                else if (status == ROTATE)
                    currentItem.updateRotateAndScale(x - oldX, y - oldY);
                if (Math.hypot(x - downX, y - downY) > touchSlop)
                    moved = true;
                oldX = x;
                oldY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (status == MOVE && !moved && listener != null) {
                    listener.onStickerClick();
                } else if (status == MOVE && activity != null && isOverDeleteButton(x, y)) {
                    deleteSelectedStickerFromBank();
                }
                status = IDLE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                status = IDLE;
                return true;
        }
        return true;
    }

    /**
     * Selects item and moves it to the top of the bank, so it draws over the others.
     */
    private void select(StickerItem item) {
        if (currentItem != null && currentItem != item)
            currentItem.setDrawHelpTool(false);
        Integer key = null;
        for (Map.Entry<Integer, StickerItem> entry : bank.entrySet()) {
            if (entry.getValue() == item)
                key = entry.getKey();
        }
        bank.remove(key);
        bank.put(key, item);
        currentItem = item;
        item.setDrawHelpTool(true);
    }

    /**
     * The editor compares window coordinates, so the sticker's box is moved into the window.
     */
    private boolean isOverDeleteButton(float x, float y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        RectF box = new RectF(currentItem.getDstRect());
        box.offset(location[0], location[1]);
        return activity.isViewOverlapping(box, x + location[0], y + location[1]);
    }
}

package com.dortetec.controller.helper.textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.dortetec.Model.TextStickerItem;
import com.dortetec.view.activity.ConstraintActivity;
import com.otaliastudios.zoom.ZoomLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The text layer over the photo: a bank of text stickers, each drawn by its TextStickerItem.
 * Touching a text selects it and shows its box; dragging moves it, dragging the round handle
 * scales and turns it, a tap without a drag asks the editor to edit it, and dropping it on the
 * editor's delete button removes it. Touches that miss every text pass through.
 */
public class TextStickerView extends View {

    private static final int IDLE = 0, MOVE = 1, ROTATE = 2;
    private static final float MIN_SCALE = 0.3f, MAX_SCALE = 6f;

    private final HashMap<Integer, TextStickerItem> bank = new HashMap<>();
    private final int touchSlop;
    private int textCount;
    private int currentId = -1;
    private int status = IDLE;
    private float oldX, oldY, downX, downY;
    private boolean moved;
    private boolean textStickerClick = true;
    private OnTextStickerClick listener;
    private int previousEditingOption;
    private ConstraintActivity activity;
    private ImageView imageViewTouchBase;

    public interface OnTextStickerClick {
        void onTextStickerClick(TextStickerItem textStickerItem, int drawablePosition);

        void onTextStickerDrag();

        void onTextOutSideClick(boolean clickInside);

        void onTextStickerDownEvent();

        void onTextStickerRemove(int previousEditingOption);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTextStickerClick(OnTextStickerClick listener) {
        this.listener = listener;
    }

    /**
     * false lets every touch pass through to the views below.
     */
    public void setTextStickerClick(boolean textStickerClick) {
        this.textStickerClick = textStickerClick;
    }

    public void setPreviousEditingOptionPosition(int previousEditingOption, ConstraintActivity activity) {
        this.previousEditingOption = previousEditingOption;
        this.activity = activity;
    }

    /**
     * The photo's view; new texts are placed on its centre.
     */
    public void setImageViewTouchBase(ImageView imageView) {
        imageViewTouchBase = imageView;
    }

    /**
     * Begins a new text (the editor passes empty text): the selection is cleared, so the text
     * saved next is added as a new sticker instead of replacing the selected one.
     */
    public void setText(String text, int textPosition) {
        hideDrawHelpTool();
    }

    public HashMap<Integer, TextStickerItem> getBank() {
        return bank;
    }

    /**
     * Stores the text chosen in the text dialog. selected carries the text, font and colour;
     * target is the sticker to show them: the one at position when editing, or a new one that is
     * added on the photo's centre. Emptying the text of a sticker removes it.
     */
    public void setTextMapList(TextStickerItem selected, int position, TextStickerItem target, ConstraintActivity activity) {
        this.activity = activity;
        boolean isNew = !bank.containsKey(position);
        if (isNew) {
            target.init(getContext());
            float[] centre = photoCentre();
            target.layout_x = centre[0];
            target.layout_y = centre[1];
            position = ++textCount;
        }
        target.setStyleText(selected.getStyleText());
        target.setFontStringName(selected.getFontStringName());
        target.setTextTypeface(selected.getTypeface());
        target.setColorPosition(selected.getColorPosition());
        target.setColorCode(selected.getColorCode());
        target.setTextPosition(selected.getTextPosition());
        hideAllItemsHelpTool();
        if (target.getStyleText() == null || target.getStyleText().trim().isEmpty()) {
            if (!isNew) {
                currentId = position;
                deleteSelectedTextStickerFromBank();
            }
            return;
        }
        target.setItemDeleted(false);
        target.setDrawHelpTool(true);
        bank.put(position, target);
        currentId = position;
        invalidate();
    }

    /**
     * Puts the text layer back to a saved set of texts: texts not in it are dropped, the others
     * return to their saved text and place. The saved set itself is not changed later.
     */
    public void removeText(HashMap<Integer, TextStickerItem> saved) {
        bank.clear();
        currentId = -1;
        for (Map.Entry<Integer, TextStickerItem> entry : saved.entrySet()) {
            if (entry.getValue().isItemDeleted())
                continue;
            try {
                bank.put(entry.getKey(), (TextStickerItem) entry.getValue().clone());
                textCount = Math.max(textCount, entry.getKey());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    /**
     * Removes the selected text, if any.
     */
    public void deleteSelectedTextStickerFromBank() {
        TextStickerItem item = bank.remove(currentId);
        currentId = -1;
        if (item == null)
            return;
        item.setItemDeleted(true);
        invalidate();
        if (listener != null)
            listener.onTextStickerRemove(previousEditingOption);
    }

    /**
     * Hides the selected text's box and clears the selection.
     */
    public void hideDrawHelpTool() {
        TextStickerItem item = bank.get(currentId);
        if (item != null)
            item.setDrawHelpTool(false);
        currentId = -1;
        invalidate();
    }

    public void hideAllItemsHelpTool() {
        for (TextStickerItem item : bank.values())
            item.setDrawHelpTool(false);
        currentId = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (TextStickerItem item : bank.values())
            item.drawContent(canvas, item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!textStickerClick)
            return false;
        float x = event.getX();
        float y = event.getY();
        TextStickerItem current = bank.get(currentId);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                status = IDLE;
                if (current != null && current.getmRotateRect().contains((int) x, (int) y)) {
                    status = ROTATE;
                } else {
                    int hitId = -1;
                    for (Map.Entry<Integer, TextStickerItem> entry : bank.entrySet()) {
                        if (contains(entry.getValue(), x, y))
                            hitId = entry.getKey();
                    }
                    if (hitId == -1) {
                        hideDrawHelpTool();
                        if (listener != null)
                            listener.onTextOutSideClick(false);
                        return false;
                    }
                    hideAllItemsHelpTool();
                    currentId = hitId;
                    bank.get(hitId).setDrawHelpTool(true);
                    status = MOVE;
                }
                if (listener != null) {
                    listener.onTextStickerDownEvent();
                    listener.onTextOutSideClick(true);
                }
                oldX = downX = x;
                oldY = downY = y;
                moved = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null)
                    return true;
                if (status == MOVE) {
                    current.layout_x += x - oldX;
                    current.layout_y += y - oldY;
                } else if (status == ROTATE) {
                    rotateAndScale(current, x, y);
                }
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    if (listener != null)
                        listener.onTextStickerDrag();
                }
                oldX = x;
                oldY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (current != null && status == MOVE && !moved) {
                    // The editor opens its text dialog only while this flag is set.
                    ConstraintActivity.isTextStickerClick = true;
                    if (listener != null)
                        listener.onTextStickerClick(current, currentId);
                } else if (current != null && status == MOVE && activity != null && isOverDeleteButton(current, x, y)) {
                    deleteSelectedTextStickerFromBank();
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
     * True when (x, y) falls in the item's box, taking its rotation into account.
     */
    private boolean contains(TextStickerItem item, float x, float y) {
        float[] p = {x, y};
        Matrix unrotate = new Matrix();
        unrotate.setRotate(-item.getmRotateAngle(), item.layout_x, item.layout_y);
        unrotate.mapPoints(p);
        return item.getmHelpBoxRect().contains(p[0], p[1]);
    }

    /**
     * Turns and scales the item about its centre by how the finger moved around that centre.
     */
    private void rotateAndScale(TextStickerItem item, float x, float y) {
        float xa = oldX - item.layout_x;
        float ya = oldY - item.layout_y;
        float xb = x - item.layout_x;
        float yb = y - item.layout_y;
        float srcLen = (float) Math.hypot(xa, ya);
        float curLen = (float) Math.hypot(xb, yb);
        if (srcLen == 0 || curLen == 0)
            return;
        item.setmScale(Math.max(MIN_SCALE, Math.min(MAX_SCALE, item.getmScale() * curLen / srcLen)));
        item.setmRotateAngle(item.getmRotateAngle() + (float) Math.toDegrees(Math.atan2(yb, xb) - Math.atan2(ya, xa)));
    }

    /**
     * The centre of the photo as shown, in this view's coordinates, or this view's own centre: the
     * photo view's centre moved by its own turn and by the zoom container that scales it.
     */
    private float[] photoCentre() {
        if (imageViewTouchBase == null || imageViewTouchBase.getWidth() == 0)
            return new float[]{getWidth() / 2f, getHeight() / 2f};
        float[] centre = {imageViewTouchBase.getWidth() / 2f, imageViewTouchBase.getHeight() / 2f};
        imageViewTouchBase.getMatrix().mapPoints(centre);
        centre[0] += imageViewTouchBase.getLeft();
        centre[1] += imageViewTouchBase.getTop();
        View zoom = (View) imageViewTouchBase.getParent();
        if (zoom instanceof ZoomLayout)
            ((ZoomLayout) zoom).getEngine().getMatrix().mapPoints(centre);
        int[] parent = new int[2];
        int[] own = new int[2];
        zoom.getLocationInWindow(parent);
        getLocationInWindow(own);
        return new float[]{parent[0] - own[0] + centre[0], parent[1] - own[1] + centre[1]};
    }

    /**
     * The editor compares window coordinates, so the text's box is moved into the window.
     */
    private boolean isOverDeleteButton(TextStickerItem item, float x, float y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        RectF box = new RectF(item.getmHelpBoxRect());
        box.offset(location[0], location[1]);
        return activity.isViewOverlapping(box, x + location[0], y + location[1]);
    }
}

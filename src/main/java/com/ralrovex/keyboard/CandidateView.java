/*
 * Draws a horizontal strip of suggestion strings, scrolls it by drag, and reports a chosen one to
 * the LeFaces service by index. onDraw does both painting and layout: it walks the suggestions
 * left to right, sizes each box from its text, stores the total in contentWidth and sets
 * pressedIndex to the box under touchX. onTouchEvent only records the touch and invalidates, so a
 * tap is resolved by the next onDraw and picked on release or on a drag past the top edge. A
 * scroll gesture sets scrolled, which suppresses both highlight and pick until the next press.
 */
package com.ralrovex.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.uberfables.ralrovex.keyboard.R;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View {

    /**
     * Shared by all instances as the cleared state installed by clearSuggestions.
     */
    private static final List<String> emptySuggestions = new ArrayList<String>();
    /**
     * Platform list selector forced into the pressed state in the constructors and drawn behind
     * the box under the finger.
     */
    private Drawable selectorDrawable;

    /**
     * Text colour; otherColor is used for the divider lines between boxes.
     */
    private int normalColor;
    private int otherColor;

    private int verticalPadding;

    private Rect drawablePadding = new Rect();

    private LeFaces service;

    private Paint paint;
    /**
     * True once a scroll gesture has happened since the last ACTION_DOWN.
     */
    private boolean scrolled;

    /**
     * Total width of all boxes from the last onDraw; used to clamp scrolling and as the scroll
     * range.
     */
    private int contentWidth;

    private List<String> suggestions;
    /**
     * Position animateScroll moves toward in 20-pixel steps.
     */
    private int targetScrollX;

    /**
     * Index of the box under the current touch, or -1 for none.
     */
    private int pressedIndex = -1;


    /**
     * X of the latest touch relative to the view, or -1 when no touch is active.
     */
    private int touchX = -1;

    /**
     * Background padding, read on the first draw that has suggestions and cached after that.
     */
    private Rect backgroundPadding;

    //touch gesture detector
    private GestureDetector gestureDetector;

    /**
     * Both constructors set up the same paint, colours, selector and scroll handling, so a change
     * to one needs the same change in the other.
     */
    public CandidateView(Context context) {
        super(context);

        drawablePadding = new Rect();
        int selectorId = android.R.drawable.list_selector_background;
        int[] pressedState = new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_focused,
                android.R.attr.state_window_focused,
                android.R.attr.state_pressed
        };

        this.selectorDrawable = ContextCompat.getDrawable(context, selectorId);
        this.selectorDrawable.setState(pressedState);

        Resources resource = context.getResources();
        this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));

        this.normalColor = ContextCompat.getColor(context, R.color.suggestion_normal);
        this.otherColor = ContextCompat.getColor(context, R.color.suggestion_other);

        this.verticalPadding = resource.getDimensionPixelSize(R.dimen.candidate_vertical_padding);

        this.paint = new Paint();
        this.paint.setColor(this.normalColor);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(resource.getDimensionPixelSize(R.dimen.candidate_font_height));
        this.paint.setStrokeWidth(0.0F);

        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent targetMotionEvent, float distanceX, float distanceY) {
                CandidateView.this.scrolled = true;
                // The new position is the current scroll plus the finger's travel, kept at 0 or
                // above, and a move that would show past the end of the content keeps the current
                // position. With a 400-pixel view, 600 pixels of content, scrollX 180 and
                // distanceX 30, 400 + 210 exceeds 600, so the strip stays at 180.
                int scroll = (int) (CandidateView.this.getScrollX() + distanceX);

                if (scroll < 0) {
                    scroll = 0;
                }

                if (CandidateView.this.getWidth() + scroll > CandidateView.this.contentWidth) {
                    scroll = CandidateView.this.getScrollX();
                }

                // Setting the target equal to the new position keeps onDraw from starting an
                // animated scroll.
                CandidateView.this.targetScrollX = scroll;
                CandidateView.this.scrollTo(scroll, CandidateView.this.getScrollY());
                CandidateView.this.invalidate();
                return true;
            }
        });
        this.setHorizontalFadingEdgeEnabled(true);
        // Makes sure onDraw is called for this view.
        this.setWillNotDraw(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
    }

    public CandidateView(Context context, AttributeSet attribute) {
        super(context, attribute);

        int selectorId = android.R.drawable.list_selector_background;
        int[] pressedState = new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_focused,
                android.R.attr.state_window_focused,
                android.R.attr.state_pressed
        };

        this.selectorDrawable = ContextCompat.getDrawable(context, selectorId);
        this.selectorDrawable.setState(pressedState);

        Resources resources = context.getResources();
        this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        this.normalColor = ContextCompat.getColor(context, R.color.suggestion_normal);
        this.otherColor = ContextCompat.getColor(context, R.color.suggestion_other);

        this.verticalPadding = resources.getDimensionPixelSize(R.dimen.candidate_vertical_padding);
        this.paint = new Paint();
        this.paint.setColor(this.normalColor);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candidate_font_height));
        this.paint.setStrokeWidth(0.0F);

        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent targetMotionEvent, float distanceX, float distanceY) {
                CandidateView.this.scrolled = true;
                int scroll = (int) (CandidateView.this.getScrollX() + distanceX);
                if (scroll < 0) {
                    scroll = 0;
                }

                if (CandidateView.this.getWidth() + scroll > CandidateView.this.contentWidth) {
                    scroll = CandidateView.this.getScrollX();
                }

                CandidateView.this.targetScrollX = scroll;
                CandidateView.this.scrollTo(scroll, CandidateView.this.getScrollY());
                CandidateView.this.invalidate();
                return true;
            }
        });
        this.setHorizontalFadingEdgeEnabled(true);
        this.setWillNotDraw(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
    }

    /**
     * A connection back to the service to communicate with the text field
     *
     * @param service - service IME
     */
    public void setService(LeFaces service) {
        this.service = service;
    }

    /**
     * Returns Horizontal scroll range for the keyboard
     */
    @Override
    public int computeHorizontalScrollRange() {
        return this.contentWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to 50 pixels when the spec leaves it open. Height fits one line of text
        // plus the vertical padding and the selector's top and bottom padding, so 40 + 10 + 4 + 4
        // gives 58.
        int resolveWidth = resolveSize(50, widthMeasureSpec);
        this.selectorDrawable.getPadding(this.drawablePadding);
        int resolveHeight = resolveSize((int) paint.getTextSize() + verticalPadding + drawablePadding.top + drawablePadding.bottom, heightMeasureSpec);
        setMeasuredDimension(resolveWidth, resolveHeight);
        return;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With a null canvas the method still computes contentWidth and pressedIndex without
        // painting.
        if (canvas != null) {
            super.onDraw(canvas);
        }

        int width = 0;
        this.contentWidth = 0;
        if (this.suggestions != null) {
            if (this.backgroundPadding == null) {
                this.backgroundPadding = new Rect(0, 0, 0, 0);

                if (getBackground() != null) {
                    getBackground().getPadding(this.backgroundPadding);
                }

            }

            int size = this.suggestions.size();
            int height = getHeight();
            Rect backgroundPadding = this.backgroundPadding;
            Paint paint = this.paint;
            int touchX = this.touchX;
            int scrollX = getScrollX();
            boolean scrolled = this.scrolled;

            // Baseline that centres the text vertically; ascent is negative, so with height 60,
            // text size 40 and ascent -37 this gives 10 + 37 = 47.
            int y = (int) ((height - this.paint.getTextSize()) / 2.0F - this.paint.ascent());
            for (int i = 0; i < size; i++) {
                String candidateTitle = this.suggestions.get(i);
                // Each box is the text width plus 60 pixels on both sides, and the text starts 60
                // pixels in; a word measuring 30 gives a 150-pixel box, and the next box starts at
                // 150.
                int candidateBoxSize = (int) paint.measureText(candidateTitle) + 60 * 2;

                // Reset because the previous box's divider left the paint in otherColor.
                this.paint.setColor(this.normalColor);

                // Hit test in content coordinates: the touch plus the scroll offset must fall
                // inside this box. With touchX 100 and scrollX 100, 200 lands in the second box of
                // the example above if that box is wider than 50. No box is highlighted during a
                // scroll.
                if ((touchX >= 0) && (touchX + scrollX >= width) && (touchX + scrollX < width + candidateBoxSize) && (!scrolled)) {

                    if (canvas != null) {
                        canvas.translate(width, 0);
                        this.selectorDrawable.setBounds(0, backgroundPadding.top, candidateBoxSize, height);
                        this.selectorDrawable.draw(canvas);
                        canvas.translate(-width, 0);
                    }

                    this.pressedIndex = i;
                }

                if (canvas != null) {

                    canvas.drawText(candidateTitle, width + 60, y, this.paint);
                    this.paint.setColor(this.otherColor);
                    // Divider at each box's right edge; the 0.5 offset centres the one-pixel line
                    // on a pixel.
                    canvas.drawLine(0.5f + (width + candidateBoxSize), backgroundPadding.top, 0.5f + (width + candidateBoxSize), height + 1, this.paint);
                    this.paint.setFakeBoldText(false);
                }

                width = width + candidateBoxSize;

            }

            this.contentWidth = width;

            // animateScroll moves one step and invalidates, which runs onDraw again, so this
            // repeats until the target is reached.
            if (this.targetScrollX != getScrollX()) {
                animateScroll();

            }


        }

    }

    private void animateScroll() {
        int currentX = getScrollX();
        int target = this.targetScrollX;
        // Moves 20 pixels per call and stops exactly on the target: from 0 toward 50 the steps are
        // 20, 40 and 50, with a layout request on arrival.
        if (target > currentX) {
            currentX = currentX + 20;
            if (currentX >= target) {
                currentX = target;
                requestLayout();
            }

        } else {
            currentX = currentX - 20;
            if (currentX <= target) {
                currentX = target;
                requestLayout();
            }

        }

        scrollTo(currentX, getScrollY());
        invalidate();

    }

    /**
     * Empties the strip and drops any press, so nothing is highlighted or picked until a new
     * touch.
     */
    public void clearSuggestions() {
        this.suggestions = emptySuggestions;
        this.touchX = -1;
        this.pressedIndex = -1;
        invalidate();
    }

    /*
    @see android.view.View#onTouchEvent(android.view.MotionEvent)
	*/
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Events the gesture detector consumes, such as scrolls, skip the tap handling below.
        // A move past the top edge still goes on to the drag-up pick.
        if (this.gestureDetector.onTouchEvent(motionEvent) && motionEvent.getY() > 0) {
            return true;
        }

        // Every event that gets here updates touchX, which the next onDraw uses for highlighting.
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        this.touchX = x;
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // A new press clears the scroll mark; the redraw then finds the box under the
                // finger.
                this.scrolled = false;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // pressedIndex comes from the last onDraw and is cleared once it has been picked.
                if (y <= 0 && this.pressedIndex >= 0) {
                    this.service.pickCandidate(this.pressedIndex);
                    this.pressedIndex = -1;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // A release picks the pressed box only if the finger did not scroll since the
                // press.
                if (!this.scrolled && this.pressedIndex >= 0) {
                    this.service.pickCandidate(this.pressedIndex);
                }

                this.pressedIndex = -1;
                resetTouch();
                requestLayout();

            default:
                break;

        }

        // All touch events are consumed.
        return true;

    }

    private void resetTouch() {
        // Without a touch position the next onDraw highlights no box.
        this.touchX = -1;
        invalidate();
    }

}

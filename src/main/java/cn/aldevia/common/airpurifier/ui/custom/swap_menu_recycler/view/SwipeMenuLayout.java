package cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One row of a SwapRecyclerView: the row's own view, with the menu laid out just past its right
 * edge. The row opens by scrolling this layout left by up to the menu's width, which brings the
 * menu into view.
 */
public class SwipeMenuLayout extends FrameLayout {
    private static final int ANIMATION_DURATION = 200;

    private final View contentView;
    private final SwipeMenuView menuView;
    private ValueAnimator animator;
    private boolean open;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                contentParams == null ? LayoutParams.WRAP_CONTENT : contentParams.height));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        // Keeps an open row open (and a closed one closed) after a new layout pass.
        if (animator == null || !animator.isRunning()) {
            scrollTo(open ? getMenuWidth() : 0, 0);
        }
    }

    /**
     * Follows a finger: offset is how far the row is pulled left, kept within the menu's width.
     */
    public void swipeTo(int offset) {
        cancelAnimation();
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    public void smoothOpenMenu() {
        open = true;
        animateTo(getMenuWidth());
    }

    public void smoothCloseMenu() {
        open = false;
        animateTo(0);
    }

    /**
     * Closes at once, without animation.
     */
    public void closeMenu() {
        cancelAnimation();
        open = false;
        scrollTo(0, 0);
    }

    private void animateTo(int target) {
        cancelAnimation();
        if (getScrollX() == target) {
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}

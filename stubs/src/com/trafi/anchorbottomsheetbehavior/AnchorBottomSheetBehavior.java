// Stand-in for AnchorBottomSheetBehavior (com.trafi.anchorbottomsheetbehavior): a bottom sheet
// behavior for a direct child of a CoordinatorLayout. The dragging, peek height (read from the
// layout's behavior_* attributes) and states (STATE_COLLAPSED = 4, ...) are Material's
// BottomSheetBehavior, itself a CoordinatorLayout.Behavior.
package com.trafi.anchorbottomsheetbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class AnchorBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public AnchorBottomSheetBehavior() {
    }

    public AnchorBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behavior of view; throws IllegalArgumentException when view does not have this one. */
    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorBottomSheetBehavior<V> from(V view) {
        Object params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof AnchorBottomSheetBehavior) {
            return (AnchorBottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
        }
        throw new IllegalArgumentException("The view is not a child of CoordinatorLayout with AnchorBottomSheetBehavior");
    }
}

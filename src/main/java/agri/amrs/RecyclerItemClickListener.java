/*
 * Turns raw touches on a RecyclerView into row taps and long presses. onInterceptTouchEvent
 * records the RecyclerView and the row under each event, then feeds the event to a
 * GestureDetector. A tap is reported straight from that path. A long press arrives later through
 * the detector's callback, which reads the row stored by the latest event.
 */
package agri.amrs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on RecyclerView rows with the row's view and adapter position.
 * Touches outside any row are ignored, and the touch is never consumed, so scrolling still works.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;
    /**
     * Row under the latest event, or null when the finger is between or outside rows; both
     * callbacks share it.
     */
    private View childView;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the up event
                // of a tap, which is how onInterceptTouchEvent knows to report a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Null when the press started outside any row, in which case no long click is
                // reported.
                if (childView != null) {
                    // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a row
                    // that is being removed or is not yet laid out; the listener receives that
                    // value unchanged.
                    RecyclerItemClickListener.this.listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Every event goes to the detector, so a move cancels a pending long press. The row under
        // the finger is kept for onLongPress, which fires later without the event's view.
        recyclerView = view;
        childView = view.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && childView != null) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Because false is returned, RecyclerView never calls onTouchEvent below for these
        // gestures.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

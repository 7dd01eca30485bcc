/*
 * ItemTouchHelper callback for the gatepass list: rows can be dragged up or swiped left and right,
 * a finished swipe stamps the row's position through the activity, and the background colour
 * changes with swipe distance. The activity's mMoving flag, shared with this callback, records
 * that a swipe is under way, so the row and swipe hint are redrawn once when the row settles.
 */
package emtg.plugin.task.swipe;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import jp.quatedor.emtghelperlib.gatepass.GatepassActivity;

public class SwipeColorCallback extends ItemTouchHelper.Callback {
    public final GatepassActivity activity;

    public SwipeColorCallback(GatepassActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Always accepts the move and reorders nothing itself.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        activity.stamp(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // dX returns to 0 when the row settles; mMoving makes this refresh happen once per swipe,
        // not on every idle frame.
        if (dX == 0 && activity.mMoving) {
            activity.mSliderAdapter.redrawRow(viewHolder.getAdapterPosition());
            activity.mSliderAdapter.showSwipeHint = false;
            activity.mSliderAdapter.redrawRow(0);
            activity.mSliderAdapter.notifyDataSetChanged();
            activity.mMoving = false;
        } else if (dX != 0) {
            activity.mMoving = true;
        }

        // background color steps every 100 px of swipe distance
        String sColor = "#d94972";
        // The cast truncates the absolute offset before integer division, so dX = -250 gives step
        // 2 and colour "#449f89", while an offset of 600 or more gives 6 and keeps the initial
        // "#d94972".
        int step = (int) (dX < 0 ? -dX : dX) / 100;
        switch (step) {
            case 5:
                sColor = "#e75958";
                break;

            case 4:
                sColor = "#f6ee73";
                break;

            case 3:
                sColor = "#95c47f";
                break;

            case 2:
                sColor = "#449f89";
                break;

            case 1:
                sColor = "#459ca7";
                break;

            case 0:
                sColor = "#3689c2";
                break;
        }


        // The colour fills the whole canvas before super draws the row, so it sits behind the row.
        canvas.drawColor(Color.parseColor(sColor));

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}

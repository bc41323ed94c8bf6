/*
 * Drives the watch-list management screen against the test HTTP server. Each test seeds the
 * server's watch list for a phone of its own, starts the socket service, opens the screen, and
 * reads the rows back from its RecyclerView by name. One test deletes a row, drags another,
 * leaves, and reopens to see the saved order. One leaves before the list arrives and checks that
 * the list is kept. One deletes an instrument the server has already dropped and expects a failure
 * toast with no row removed. The helpers list, shown and drag all need the adapter set and the
 * rows laid out.
 */
package com.obbero.tiaojiandan.module.manager.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbero.tiaojiandan.AppTestRunner;
import com.obbero.tiaojiandan.R;
import com.obbero.tiaojiandan.Screen;
import com.obbero.tiaojiandan.SocketHost;
import com.obbero.tiaojiandan.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.obbero.tiaojiandan.AppTestRunner.SERVERS;
import static org.junit.Assert.assertEquals;

/** 自选管理 lists the watch list; delete removes one; a drag reorders; leaving saves the order. */
@RunWith(AppTestRunner.class)
public class OptionalManageActivityTest {

    /** A user of its own, so that the seeded user's watch list stays as other jobs expect it. */
    private static final String PHONE = "13900000015";

    @Rule
    public final SocketHost host = new SocketHost();

    /** The screen as Home's menu opens it; it binds the socket service, which Home has started. */
    private OptionalManageActivity open() {
        // The phone preference picks whose watch list the screen loads, so it is set before the
        // service and the activity start.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "phone", PHONE);
        host.startService();
        OptionalManageActivity activity = host.open(OptionalManageActivity.class);
        // The adapter appears only once the server's answer is bound. The short idle after it lets
        // the rows lay out, which shown and drag need because they look up view holders by
        // position.
        Screen.waitFor("the watch list", () -> list(activity).getAdapter() != null);
        Screen.idle(100);
        return activity;
    }

    private static RecyclerView list(OptionalManageActivity activity) {
        return activity.findViewById(R.id.rv_optional_manage_products);
    }

    /** The rows' names, top to bottom. */
    private static String shown(OptionalManageActivity activity) {
        RecyclerView list = list(activity);
        StringBuilder names = new StringBuilder();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this loop
        // needs every adapter row on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_optional_manage_product_name);
            names.append(i > 0 ? " " : "").append(name.getText());
        }
        return names.toString();
    }

    /** Presses the row's drag handle and moves it down by the given number of rows, then lets go. */
    private static void drag(RecyclerView list, int position, int rows) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View handle = row.findViewById(R.id.img_drag_products);
        // The touch point is the handle's centre in list coordinates: the row's left plus the
        // handle's left inside the row, and the row's vertical middle.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each step moves a quarter of a row height, so rows × 4 steps cover the distance exactly
        // and one more step goes past it. For rows = 2 that is nine moves, 2.25 rows down.
        for (int i = 1; i <= rows * 4 + 1; i++) {   // a little past the last row it passes
            y += row.getHeight() / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            // The idle between moves gives the list time to react to each move before the next one
            // arrives.
            Screen.idle(50);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The half-second idle lets the drop settle before the order is read.
        Screen.idle(500);
    }

    @Test
    public void deleteAndDragThenLeavingSavesTheOrder() {
        // the watch list as OptionalActivity's 添加自选 (insertOptional) leaves it
        for (String instrument : new String[]{"rb2101", "au2102", "m2101", "SR101"}) {
            // Seeded straight on the test server, so the screen's first load returns these four in
            // this order.
            SERVERS.http.setOptional(PHONE, instrument, true);
        }
        OptionalManageActivity activity = open();
        assertEquals("rb2101 au2102 m2101 SR101", shown(activity));

        // Row 1 is au2102, so deleting it leaves the other three in their order.
        list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete_optional).performClick();
        Screen.toast("删除成功");
        Screen.idle(500);
        assertEquals("rb2101 m2101 SR101", shown(activity));

        // Dragging row 0 (rb2101) down two rows places it after m2101 and SR101.
        drag(list(activity), 0, 2);
        assertEquals("m2101 SR101 rb2101", shown(activity));

        Screen.navigateUp(activity.optionalManageToolbar);
        // The wait makes the reopen come after the screen has finished, so it must show the
        // dragged order rather than the seeded one.
        Screen.waitFor("the screen to close after the save", activity::isFinishing);
        assertEquals("m2101 SR101 rb2101", shown(open()));
    }

    @Test
    public void leavingBeforeTheWatchListIsShownKeepsIt() {
        SERVERS.http.setOptional(PHONE, "rb2101", true);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "phone", PHONE);
        host.startService();
        OptionalManageActivity activity;
        // Back is pressed inside the block, before the screen can have shown the list. The reopen
        // below still finds rb2101, so leaving early saves nothing that changes the list.
        synchronized (SERVERS.http) {   // the server answers once the user has left
            activity = host.open(OptionalManageActivity.class);
            activity.onBackPressed();
        }
        // Waiting for the late answer to reach the closed screen makes sure its handling has run
        // before the reopen checks the list.
        Screen.waitFor("the late watch list", () -> list(activity).getAdapter() != null);
        assertEquals("rb2101", shown(open()));
    }

    @Test
    public void deletingWhatTheServerNoLongerHoldsFails() {
        SERVERS.http.setOptional(PHONE, "cu2102", true);
        OptionalManageActivity activity = open();
        int rows = list(activity).getAdapter().getItemCount();
        // Removed on the server only after the screen has shown it, so the screen still has a row
        // the server no longer holds.
        SERVERS.http.setOptional(PHONE, "cu2102", false);   // gone meanwhile, e.g. from another device
        // The test takes the last row to be cu2102, the instrument seeded just before opening.
        int last = rows - 1;
        list(activity).findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_delete_optional).performClick();
        Screen.waitFor("the delete's answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        // The row count is unchanged, so a failed delete leaves the list as it was.
        assertEquals(rows, list(activity).getAdapter().getItemCount());
    }
}

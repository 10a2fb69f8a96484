/*
 * One class serves as many small layout strategy objects, as a logging bridge and as a permission
 * helper, and the final kind field chooses which branch each switch-based method takes. Factory
 * methods such as sinkFor, createSizer and createCalculator return new instances with specific
 * kind values, or Strategy objects. Those instances then shift item rectangles in fill or test a
 * Layouter's position in isOverflowing. The static helpers check permissions and either answer the
 * callback at once or show a dialog, and both log methods forward java.util.logging levels to
 * Android's Log under the tag EventBus.
 */
package layout;

import billing.BillingResult;

import checks.EndCheck;
import checks.OverflowCheck;

import common.Callback;

import config.SaveCompleteCallback;

import app.delegate.TypedDelegate;

import dialog.AlertBuilder;

import events.EventLogger;

import geometry.Bounds;

import layouter.Item;
import layouter.ItemSpec;
import layouter.Layouter;
import layouter.SpecFactory;

import app.media.MediaPickerPresenter;

import permission.PermissionChecker;
import permission.PermissionUtils;

import recycler.Listener;

import request.PermissionCallback;

import app.resource.ItemSink;
import app.resource.SinkProvider;

import permissions.Strategy;

import strings.StringBuilderFactory;

import support.ArrayHelper;

import android.graphics.Rect;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.x0_2;

import java.util.LinkedList;
import java.util.logging.Level;

public final class LayoutAdapter
        implements
        EventLogger,
        Callback,
        Listener,
        ItemSink,
        SinkProvider,
        SpecFactory,
        EndCheck,
        OverflowCheck,
        BillingResult {

    /**
     * Lazily created shared instance of kind 0, which falls to the default branch of every switch.
     */
    public static LayoutAdapter instance;
    public final int kind;

    public LayoutAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static LayoutAdapter getInstance() {
        if (instance == null) {
            synchronized (LayoutAdapter.class) {
                if (instance == null) { instance = new LayoutAdapter(0);}
            }
        }
        return instance;
    }

    /**
     * The array is wrapped and merged into one list, then checked against the fragment's context;
     * requireContext throws when the fragment is detached.
     */
    public static boolean hasPermissions(MediaPickerPresenter fragment, String[] permissions) {
        return PermissionChecker.isGranted(fragment.requireContext(), PermissionUtils.merge(new String[][]{ArrayHelper.wrap(permissions)}));
    }

    /**
     * Level thresholds map as follows: below 500 gives VERBOSE, 500 to 799 gives DEBUG, 800 to 899
     * gives INFO, 900 to 999 gives WARN, and 1000 or more gives ERROR. For example, CONFIG (700)
     * gives DEBUG.
     */
    public static int toAndroidLevel(java.util.logging.Level level) {
        int value = level.intValue();

        if (value < 800) { // below INFO
            if (value < 500) {
                return Log.VERBOSE;
            }
            return Log.DEBUG;
        }
        if (value < 900) { // below WARNING
            return Log.INFO;
        }
        if (value < 1000) { // below SEVERE
            return Log.WARN;
        }
        return Log.ERROR;
    }

    public static void requestPermissions(MediaPickerPresenter fragment, String[] permissions, PermissionCallback callback) {
        // A detached fragment with a null context gets no callback at all.
        if (fragment.getContext() == null) { return; }
        if (hasPermissions(fragment, permissions)) {
            callback.onResult(permissions, true);
        } else {
            FragmentActivity activity = fragment.getActivity();
            AlertBuilder builder = new AlertBuilder(activity);
            builder.setMessage(PermissionUtils.merge(new String[][]{ArrayHelper.wrap(permissions)}));
            // The positive button hands the fragment, the permissions and the callback to
            // SaveCompleteCallback, so the result is reported from there rather than here.
            builder.setPositiveButton(new SaveCompleteCallback(fragment, 3, permissions, callback));
            builder.show();
        }
    }

    @Override
    public void log(Level level, String message) {
        // The priority is computed before the OFF check; OFF's large value would map to ERROR, but
        // such messages are dropped.
        final int priority = toAndroidLevel(level);
        if (level != Level.OFF) {
            Log.println(priority, "EventBus", message);
        }
    }

    @Override
    public SinkProvider createMeasurer() {return new LayoutAdapter(18);}

    @Override
    public boolean isAtEnd(Layouter table) {
        // The end is reached once the layouter's left edge is at or past the right edge of its
        // bounds.
        return table.left >= table.bounds.right();
    }

    @Override
    public boolean isOverflowing(Layouter table) {
        // Example for the default test: right 90, width 100 and bounds 0..100 give 90 < 100 and
        // -10 < 0, so the result is true.
        switch (this.kind) {
            case 23:
                int width = table.bottom - table.height;
                Bounds view = table.bounds;
                return width < view.top() && table.bottom < view.bottom();
            case 24:
                int y = table.top;
                Bounds view2 = table.bounds;
                return y > view2.top() && table.top + table.height > view2.bottom();
            default:
                int x = table.right;
                Bounds view1 = table.bounds;
                return x < view1.right() && table.right - table.width < view1.left();
        }
    }

    @Override
    public void fill(Layouter table, LinkedList<Item> dataList) {
        int remaining, c;
        Rect rc;
        int offset;

        switch (this.kind) {

            case 17: // spread items over the free width, the one at the left bound stays
            {
                // A single-item row is left untouched, which also avoids a division by zero.
                if (table.rowSize != 1) {
                    remaining = com.bumptech.glide.d_2.q(table);
                    offset = remaining / (table.rowSize - 1);
                    c = 0;

                    // Items lying on the left bound get a zero shift; every other item moves right
                    // by a running total. Example: q yields 30 and rowSize is 4, so offset is 10
                    // and the other items move by 10, 20 and 30.
                    for (Item item : dataList) {
                        rc = item.rect;
                        if (rc.left == table.bounds.left()) {
                            remaining = rc.left - table.bounds.left();
                            rc.left = table.bounds.left();
                            rc.right = rc.right - remaining;
                        } else {
                            c += offset;
                            rc.left += c;
                            rc.right += c;
                        }
                    }
                }
                return;
            }
            case 16: // center horizontally
            {
                remaining = com.bumptech.glide.d_2.q(table);
                // Integer halving truncates, so 7 gives a shift of 3 for every item.
                remaining /= 2;

                for (Item item : dataList) {
                    rc = item.rect;
                    rc.left += remaining;
                    rc.right += remaining;
                }
                return;
            }
            case 13: // center vertically
            {
                remaining = com.bumptech.glide.d_2.y(table);
                remaining /= 2;

                for (Item item : dataList) {
                    rc = item.rect;
                    rc.top += remaining;
                    rc.bottom += remaining;
                }
                return;
            }
            case 14: // spread items over the free height, the one at the top bound stays
            {
                // Same scheme as case 17, applied to top and bottom and using y instead of q.
                if (table.rowSize != 1) {
                    remaining = com.bumptech.glide.d_2.y(table);
                    offset = remaining / (table.rowSize - 1);
                    c = 0;

                    for (Item item : dataList) {
                        rc = item.rect;
                        if (rc.top == table.bounds.top()) {
                            remaining = rc.top - table.bounds.top();
                            rc.top = table.bounds.top();
                            rc.bottom = rc.bottom - remaining;
                        } else {
                            c += offset;
                            rc.top += c;
                            rc.bottom += c;
                        }
                    }
                }
                return;
            }
            case 19: // shift items left by growing steps
            {
                remaining = com.bumptech.glide.d_2.q(table);
                // Example: q yields 40 and rowSize is 3, so offset is 40 / 4 = 10 and the items
                // move left by 10, 20 and 30.
                offset = remaining / (table.rowSize + 1);
                c = 0;

                for (Item item : dataList) {
                    rc = item.rect;
                    c += offset;
                    rc.right -= c;
                    rc.left -= c;
                }
                return;
            }
            default: // spread the free width leftwards from the right bound
            {
                remaining = com.bumptech.glide.d_2.q(table);
                offset = remaining / table.rowSize;
                // An item on the right bound keeps its right edge and moves its left edge by the
                // current c. Any other item moves its right edge by c, then c grows and the left
                // edge moves by the larger c. With offset 10, the non-anchored items get right -10
                // and left -20, then right -20 and left -30.
                c = offset;

                for (Item item : dataList) {
                    rc = item.rect;
                    if (rc.right == table.bounds.right()) {
                        remaining = table.bounds.right() - rc.right;
                        rc.left += remaining;
                        rc.right = table.bounds.right();
                        rc.left = rc.left - c;
                    } else {
                        rc.right -= c;
                        c += offset;
                        rc.left = rc.left - c;
                    }
                }
            }
        }
    }

    @Override
    public EndCheck createStepper() {return new LayoutAdapter(25);}

    @Override
    public OverflowCheck createSizer() {
        // Only kind 22 returns an adapter, of kind 24 (the top and height test); every other kind
        // returns Strategy(24).
        switch (this.kind) {
            case 22: return new LayoutAdapter(24);
            default: return new Strategy(24);
        }
    }

    @Override
    public ItemSpec createItemSpec(x0_2 holder) {
        TypedDelegate delegate = new TypedDelegate(14, false);
        delegate.target = holder;
        return delegate;
    }

    @Override
    public int available(byte[] b, int offset, int length) {
        // Reports every requested byte as handled without touching the buffer.
        return length;
    }

    public int skipBytes(byte[] buffer, int byteOffset, int byteCount) {
        return byteCount;
    }

    @Override
    public ItemSink sinkFor(int type) {
        // Only kind 15 picks the vertical variants. Type 6 gives centering (13 instead of 16),
        // type 4 gives spreading (14 instead of 17), types 5 and 2 map to the matching Strategy
        // kinds, and any other type gets Strategy(15).
        switch (this.kind) {
            default:
                switch (type) {
                    case 6:
                        return new LayoutAdapter(16);
                    case 4:
                        return new LayoutAdapter(17);
                    case 5:
                        return new Strategy(16);
                    case 2:
                        return new Strategy(17);
                    default:
                        return new Strategy(15);
                }
            case 15:
                switch (type) {
                    case 6:
                        return new LayoutAdapter(13);
                    case 4:
                        return new LayoutAdapter(14);
                    case 5:
                        return new Strategy(13);
                    case 2:
                        return new Strategy(14);
                    default:
                        return new Strategy(15);
                }
        }
    }

    @Override
    public OverflowCheck createCalculator() {
        // Only kind 22 returns the kind-23 overflow test as an adapter; other kinds get
        // Strategy(23).
        switch (this.kind) {
            case 22: return new LayoutAdapter(23);
            default: return new Strategy(23);
        }
    }

    @Override
    public void log(Level level, String message, Throwable throwable) {
        final int priority = toAndroidLevel(level);
        if (level != Level.OFF) {
            // The stack trace follows the message after a newline, in a single Log entry.
            Log.println(priority, "EventBus",
                    StringBuilderFactory.builderOf(message, "\n").append(Log.getStackTraceString(throwable)).toString());
        }
    }
}

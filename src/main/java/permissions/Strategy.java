/*
 * Gathers static helpers that check or request Android media permissions and open an HTTP GET
 * connection, plus instance behaviour chosen by the int kind passed at construction. Factory
 * methods return new Strategy or LayoutAdapter objects with fixed kinds. fits, overflows and fill
 * switch on kind to test a LayoutState against its bounds or to shift the rects of a row's items.
 * getInstance lazily creates one shared instance of kind 0.
 */
package permissions;

import content.ContextCompatHelper;

import app.common.Feature;

import app.delegate.OpenedConnection;
import app.delegate.ViewHolderImpl;

import app.media.MediaPickerPresenter;

import app.resource.ItemSink;
import app.resource.SinkProvider;

import layout.LayoutAdapter;

import geometry.Bounds;

import layouter.ItemViewHolder;
import layouter.LayoutMarker;
import layouter.LayoutState;
import layouter.PlacedItem;

import criteria.LayoutSpec;
import criteria.Spacer;

import billing.BillingResult;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.x0_2;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.internal.play_billing.zzji;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;

public final class Strategy implements Feature, Transformer, ItemSink, SinkProvider, LayoutMarker, LayoutSpec, Spacer, BillingResult {
    /**
     * Shared kind-0 instance, null until the first getInstance call.
     */
    public static Strategy instance;
    /**
     * Selects the branch taken in fits, overflows and fill; kinds with no case of their own take
     * the default branch.
     */
    public final int kind;

    public Strategy(int kind) {
        this.kind = kind;
    }

    public static Strategy getInstance() {
        if (instance == null) {
            synchronized (Strategy.class) {
                if (instance == null) {
                    instance = new Strategy(0);
                }
            }
        }
        return instance;
    }

    /**
     * On API 33 and above, types 1, 2 and 3 check READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and
     * READ_MEDIA_AUDIO alone, and any other type needs both images and video. Below 33, every type
     * depends only on READ_EXTERNAL_STORAGE. For example, type 0 on API 34 with images granted and
     * video denied returns false.
     */
    public static boolean hasMediaPermission(int type, Context context) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 33) {
            if (type == 1) {
                return hasPermissions(context, new String[]{"android.permission.READ_MEDIA_IMAGES"});
            }
            if (type == 2) {
                return hasPermissions(context, new String[]{"android.permission.READ_MEDIA_VIDEO"});
            }
            if (type == 3) {
                return hasPermissions(context, new String[]{"android.permission.READ_MEDIA_AUDIO"});
            }
            if (hasPermissions(context, new String[]{"android.permission.READ_MEDIA_IMAGES"}) && hasPermissions(context, new String[]{"android.permission.READ_MEDIA_VIDEO"})) {
                return true;
            }
            granted = false;
        } else if (!hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            return false;
        }
        return granted;
    }

    private void placeItems(LayoutState layoutState, LinkedList linkedList) {
    }

    public static OpenedConnection openConnection(String url) throws IOException {
        // The request is opened and connected before it is wrapped, so a malformed URL or a failed
        // connect throws IOException from this call.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        return new OpenedConnection(connection);
    }

    @Override
    public Object apply(Object obj) {
        return ((zzji) obj).zzM();
    }

    @Override
    public SinkProvider createSinkProvider() {
        return new Strategy(20);
    }

    @Override
    public Spacer createSpacer() {
        return new Strategy(26);
    }

    /**
     * Each call returns a new object. Type 2 gives LayoutAdapter(20), 4 gives Strategy(19), 5
     * gives LayoutAdapter(19), 6 gives Strategy(18), and every other type gives Strategy(15),
     * whose fill leaves items where they are.
     */
    @Override
    public ItemSink sinkFor(int type) {
        if (type == 2) {
            return new LayoutAdapter(20);
        }
        if (type == 4) {
            return new Strategy(19);
        }
        if (type != 5) {
            if (type == 6) {
                return new Strategy(18);
            }
            return new Strategy(15);
        }
        return new LayoutAdapter(19);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission whose check is not 0, the granted value; an empty
            // array yields true. Checks run against the application context.
            if (ContextCompatHelper.checkSelfPermission(context.getApplicationContext(), permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports onGranted at once when the API is below 23 or nothing is missing. Otherwise the
     * not-yet-granted permissions go to the presenter, and no callback runs during this call.
     */
    public static void requestPermissions(MediaPickerPresenter mediaPickerPresenter, String[] permissions, PermissionCallback permissionCallback) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(permissions);
        // When this check on the activity returns true, the method ends with no callback and no
        // request.
        if (com.bumptech.glide.e_2.B(mediaPickerPresenter.getActivity())) {
            return;
        }
        // Runtime permission checks start at API 23, so older versions count as granted.
        if (Build.VERSION.SDK_INT < 23) {
            permissionCallback.onGranted();
            return;
        }
        FragmentActivity activity = mediaPickerPresenter.getActivity();
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        // The list holds only the one input array, so this loop collects every permission in it
        // whose check is not 0.
        while (it.hasNext()) {
            for (String str : (String[]) it.next()) {
                if (ContextCompatHelper.checkSelfPermission(activity, str) != 0) {
                    arrayList2.add(str);
                }
            }
        }
        if (arrayList2.size() <= 0) {
            permissionCallback.onGranted();
            return;
        }
        // The callback is stored on the presenter before the request is issued with code 10086.
        mediaPickerPresenter.callback = permissionCallback;
        String[] missing = new String[arrayList2.size()];
        arrayList2.toArray(missing);
        mediaPickerPresenter.requestPermissions(missing, 10086);
    }

    @Override
    public void log(Level level, String str) {
        // Writes to standard output; for example, level INFO and message ready print [INFO] ready.
        System.out.println("[" + level + "] " + str);
    }

    @Override
    public LayoutSpec createLayoutSpec() {
        return new LayoutAdapter(26);
    }

    @Override
    public LayoutSpec createSecondaryLayoutSpec() {
        return new Strategy(25);
    }

    @Override
    public ItemViewHolder createViewHolder(x0_2 host) {
        ViewHolderImpl viewHolderImpl = new ViewHolderImpl(16, false);
        viewHolderImpl.host = host;
        return viewHolderImpl;
    }

    @Override
    public void log(Level level, String str, Throwable th) {
        System.out.println("[" + level + "] " + str);
        th.printStackTrace(System.out);
    }

    @Override
    public boolean fits(LayoutState layoutState) {
        // Kind 27 checks that the view's right edge is at or before the bounds' left edge. Every
        // other kind checks the bottom edge against the top; for example, viewBottom 100 with top
        // 120 returns true.
        switch (this.kind) {
            case 27:
                return layoutState.viewRight <= layoutState.bounds.left();
            default:
                return layoutState.viewBottom <= layoutState.bounds.top();
        }
    }

    @Override
    public boolean overflows(LayoutState layoutState) {
        // Kind 23 derives the left edge as viewRight minus the width: viewRight 50, width 80 and
        // bounds 0 to 100 give left -30, so it returns true. Kind 24 and the default both need
        // viewLeft past bounds.left, so a view starting exactly at the left edge is never
        // reported.
        switch (this.kind) {
            case 23: {
                int left = layoutState.viewRight - layoutState.currentViewWidth;
                Bounds bounds = layoutState.bounds;
                return left < bounds.left() && layoutState.viewRight < bounds.right();
            }
            case 24: {
                int viewLeft = layoutState.viewLeft;
                Bounds bounds = layoutState.bounds;
                return viewLeft > bounds.left() && layoutState.viewLeft + layoutState.currentViewWidth > bounds.right();
            }
            default: {
                int right = layoutState.viewLeft + layoutState.currentViewWidth;
                Bounds bounds = layoutState.bounds;
                return right > bounds.right() && layoutState.viewLeft > bounds.left();
            }
        }
    }

    @Override
    public void fill(LayoutState layoutState, LinkedList linkedList) {
        // Moves each placed item's rect in place. Kind 15 leaves every item unchanged, and any
        // kind outside 13 to 18 uses the default right-anchored spread.
        switch (this.kind) {
            case 13: {
                // Spread the free vertical space evenly before, between and after the items
                int step = com.bumptech.glide.d_2.y(layoutState) / (layoutState.rowSize + 1);
                Iterator it = linkedList.iterator();
                int offset = 0;
                while (it.hasNext()) {
                    Rect rect = ((PlacedItem) it.next()).rect;
                    offset += step;
                    rect.top += offset;
                    rect.bottom += offset;
                }
                return;
            }
            case 14: {
                // rowSize 0 makes this division throw ArithmeticException. Items also grow. With
                // an amount of 30 and rowSize 3 (step 10), an item whose top sits on bounds.top
                // only gains 10 at the bottom. The others, in list order, move top by 10 and
                // bottom by 20, then top by 20 and bottom by 30.
                int step = com.bumptech.glide.d_2.y(layoutState) / layoutState.rowSize;
                Iterator it = linkedList.iterator();
                int offset = step;
                while (it.hasNext()) {
                    Rect rect = ((PlacedItem) it.next()).rect;
                    int top = rect.top;
                    Bounds bounds = layoutState.bounds;
                    if (top == bounds.top()) {
                        int shift = rect.top - bounds.top();
                        rect.top = bounds.top();
                        rect.bottom = rect.bottom - shift + offset;
                        continue;
                    }
                    rect.top += offset;
                    offset += step;
                    rect.bottom += offset;
                }
                return;
            }
            case 15:
                break;
            case 16: {
                // Spread the free horizontal space evenly before, between and after the items
                int step = com.bumptech.glide.d_2.q(layoutState) / (layoutState.rowSize + 1);
                Iterator it = linkedList.iterator();
                int offset = 0;
                while (it.hasNext()) {
                    Rect rect = ((PlacedItem) it.next()).rect;
                    offset += step;
                    rect.left += offset;
                    rect.right += offset;
                }
                break;
            }
            case 17: {
                // Horizontal counterpart of kind 14: the same stretching trace applies with left
                // and right in place of top and bottom, and rowSize 0 also throws.
                int step = com.bumptech.glide.d_2.q(layoutState) / layoutState.rowSize;
                Iterator it = linkedList.iterator();
                int offset = step;
                while (it.hasNext()) {
                    Rect rect = ((PlacedItem) it.next()).rect;
                    int left = rect.left;
                    Bounds bounds = layoutState.bounds;
                    if (left == bounds.left()) {
                        int shift = rect.left - bounds.left();
                        rect.left = bounds.left();
                        rect.right = rect.right - shift + offset;
                        continue;
                    }
                    rect.left += offset;
                    offset += step;
                    rect.right += offset;
                }
                return;
            }
            case 18: {
                // Integer halving, so an amount of 15 moves every rect left by 7.
                int half = com.bumptech.glide.d_2.q(layoutState) / 2;
                Iterator it = linkedList.iterator();
                while (it.hasNext()) {
                    Rect rect = ((PlacedItem) it.next()).rect;
                    rect.left -= half;
                    rect.right -= half;
                }
                return;
            }
            default:
                // rowSize 1 is skipped, so the rowSize - 1 divisor is never 0 and the lone item
                // stays put.
                if (layoutState.rowSize != 1) {
                    int step = com.bumptech.glide.d_2.q(layoutState) / (layoutState.rowSize - 1);
                    Iterator it = linkedList.iterator();
                    int offset = 0;
                    while (it.hasNext()) {
                        Rect rect = ((PlacedItem) it.next()).rect;
                        int right = rect.right;
                        Bounds bounds = layoutState.bounds;
                        // The item already on bounds.right keeps its place, and each other item
                        // moves left one step more than the one before. For example, amount 20 and
                        // rowSize 3 give step 10, so the two other items move left 10 and then 20,
                        // in list order.
                        if (right == bounds.right()) {
                            int shift = bounds.right() - rect.right;
                            rect.left += shift;
                            rect.right = bounds.right();
                            continue;
                        }
                        offset += step;
                        rect.right -= offset;
                        rect.left -= offset;
                    }
                }
                return;
        }
    }
}

/*
 * Stand-in for the old support library's RecyclerView (not served by any registry). com.sothree.slidinguppanel
 * 3.4.0 only tests whether its scrollable view is one of these (the app's lists are androidx RecyclerViews, which
 * it measures as plain views) and reads a few members when it is; nothing creates one.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) { super(context); }

    public abstract Adapter getAdapter();
    public abstract LayoutManager getLayoutManager();
    public abstract int getChildLayoutPosition(View child);

    public abstract static class Adapter {
        public abstract int getItemCount();
    }

    public abstract static class LayoutManager {
        public abstract int getDecoratedTop(View child);
        public abstract int getDecoratedBottom(View child);
        public abstract int getDecoratedMeasuredHeight(View child);
    }
}

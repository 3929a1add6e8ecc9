// Stand-in for the BaseRecyclerViewAdapterHelper fork's BaseQuickAdapter, written from the app's callers.
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.swipemenu.SwipeMenu;
import com.chad.library.adapter.base.swipemenu.SwipeMenuCreator;
import com.chad.library.adapter.base.swipemenu.SwipeMenuLayout;

import java.util.List;

/**
 * An adapter over the caller's own list: rows are inflated from one layout and filled by
 * {@link #convert}. Adapter positions are: the header row (if a header was added), then one row
 * per data item, then the load-more footer (only while a load-more listener is set and the list is
 * not empty). Every listener gets data positions (adapter position minus the header row).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SWIPE_ITEM = 1;
    private static final int TYPE_HEADER = 0x111;
    private static final int TYPE_LOAD_MORE = 0x222;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;
    private static final int LOAD_FAIL = 3;

    private final int layoutResId;
    private final List<T> data;

    private LinearLayout headerLayout;
    private OnItemClickListener onItemClickListener;
    private SwipeMenuCreator swipeMenuCreator;
    private OnItemSwipeMenuListener onItemSwipeMenuListener;

    private RequestLoadMoreListener requestLoadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    private int loadState = LOAD_IDLE;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    protected abstract void convert(K helper, T item);

    /**
     * The list given to the constructor (not a copy): changes to it show after a notify call.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Called once, before the adapter is set on its list.
     */
    public void addHeaderView(View header) {
        headerLayout = new LinearLayout(header.getContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.addView(header);
    }

    /**
     * 1 when a header view was added, else 0.
     */
    public int getHeaderLayoutCount() {
        return headerLayout != null ? 1 : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Called before any row is shown: every row carries the menu the creator fills; swiping a row
     * left on a SwipeMenuRecyclerView shows it.
     */
    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        swipeMenuCreator = creator;
    }

    public void setOnItemSwipeMenuListener(OnItemSwipeMenuListener listener) {
        onItemSwipeMenuListener = listener;
    }

    /**
     * Shows a footer below a non-empty list. When the footer comes into view the listener's
     * onLoadMoreRequested runs (posted to the main thread), once, until loadMoreComplete,
     * loadMoreEnd or loadMoreFail is called. Called before any row is shown.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        requestLoadMoreListener = listener;
        loadMoreRecyclerView = recyclerView;
    }

    /**
     * The page asked for was added to the list: shows the rows now in the list and lets the next
     * page load when the footer comes into view.
     */
    public void loadMoreComplete() {
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /**
     * No more pages: the footer says so and asks for nothing more.
     */
    public void loadMoreEnd() {
        loadState = LOAD_END;
        notifyDataSetChanged();
    }

    /**
     * The page failed: the footer offers a retry on a tap.
     */
    public void loadMoreFail() {
        loadState = LOAD_FAIL;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + getLoadMoreViewCount();
    }

    private int getLoadMoreViewCount() {
        return requestLoadMoreListener != null && !data.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return TYPE_HEADER;
        }
        if (position - headerCount >= data.size()) {
            return TYPE_LOAD_MORE;
        }
        return swipeMenuCreator != null ? TYPE_SWIPE_ITEM : TYPE_ITEM;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return createBaseViewHolder(headerLayout);
        }
        if (viewType == TYPE_LOAD_MORE) {
            return createLoadMoreViewHolder(parent.getContext());
        }
        View content = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        if (viewType == TYPE_SWIPE_ITEM) {
            SwipeMenu menu = new SwipeMenu();
            swipeMenuCreator.SwipeMenuCreate(menu);
            final SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext(), content, menu);
            final K holder = createBaseViewHolder(row);
            row.setOnMenuClickListener(new SwipeMenuLayout.OnMenuClickListener() {
                @Override
                public void onMenuClick(int menuIndex) {
                    onItemSwipeMenuListener.onItemSwipeMenu(holder.getAdapterPosition() - getHeaderLayoutCount(), menuIndex);
                }
            });
            bindItemClick(holder);
            return holder;
        }
        K holder = createBaseViewHolder(content);
        bindItemClick(holder);
        return holder;
    }

    private void bindItemClick(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private K createLoadMoreViewHolder(Context context) {
        TextView footer = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadState == LOAD_FAIL) {
                    loadState = LOAD_LOADING;
                    showLoadState((TextView) v);
                    requestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
        return createBaseViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                break;
            case TYPE_LOAD_MORE:
                if (loadState == LOAD_IDLE) {
                    requestLoadMore();
                }
                showLoadState((TextView) holder.itemView);
                break;
            case TYPE_SWIPE_ITEM:
                ((SwipeMenuLayout) holder.itemView).closeMenu(false);
                convert(holder, data.get(position - getHeaderLayoutCount()));
                break;
            default:
                convert(holder, data.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    private void showLoadState(TextView footer) {
        if (loadState == LOAD_END) {
            footer.setText("没有更多了");
        } else if (loadState == LOAD_FAIL) {
            footer.setText("加载失败，点击重试");
        } else {
            footer.setText("正在加载…");
        }
    }

    private void requestLoadMore() {
        loadState = LOAD_LOADING;
        // Posted: the footer is bound while the RecyclerView lays out, when notify calls are refused.
        loadMoreRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                requestLoadMoreListener.onLoadMoreRequested();
            }
        });
    }

    public interface OnItemClickListener {
        /**
         * @param position the item's index in getData()
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemSwipeMenuListener {
        /**
         * @param itemPosition the row's index in getData()
         * @param menuIndex    the tapped button's index, in the order the creator added them
         */
        void onItemSwipeMenu(int itemPosition, int menuIndex);
    }
}

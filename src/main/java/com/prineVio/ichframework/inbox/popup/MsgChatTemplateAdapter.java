/*
 * Feeds a RecyclerView with message templates, adding pages as they arrive, showing a loading
 * footer row, collapsing long bodies to two lines with a tappable more/less link, and filtering
 * rows by text. templates is the list on screen and may end with an empty placeholder while
 * isLoaderVisible is set; templatesOriginal collects every real template and is the only list a
 * filter pass reads. Each bind tags the body view with its position, and the shared clickable
 * spans and click listeners read that tag to find the template and to update selectedPosition,
 * which keeps a row expanded across rebinds. Taps on a template go to listener.cardClicked.
 */
package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.BR;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.databinding.MsgChatTemplateRowBinding;
import com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MsgChatTemplateAdapter extends RecyclerView.Adapter<MsgChatTemplateAdapter.BaseViewHolder> implements RecycleViewItemclickListener, Filterable {


    /**
     * Bodies laid out on more lines than this are collapsed; setupCollaspedText measures the end
     * of line index 1, which is this second line.
     */
    private static final int MAX_LINES = 2;
    /**
     * Rows on screen; the constructor keeps the caller's list object itself, so paging and the
     * loading placeholder change that list until a filter pass swaps in a new one.
     */
    List<MsgTemplate> templates;
    /**
     * Copy taken at construction, with each later page, and used as the source for every filter
     * pass; the loading placeholder of addLoading is not in it.
     */
    private List<MsgTemplate> templatesOriginal;
    /**
     * Receives template taps from the row binding, the body span and short-body clicks; while null
     * those taps do nothing.
     */
    RecycleViewItemclickListener listener;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    private Context ctx;
    /**
     * Link labels read once from resources and appended to the body text by the expanded and
     * collapsed renderers.
     */
    private final String showMore;
    private final String showLess;
    /**
     * Positions of rows the user expanded: the more span adds, the less span removes, and
     * setUpLongText checks it so a rebound row keeps its state.
     */
    private HashSet<Integer> selectedPosition = new HashSet<>();


    /**
     * The context is kept for colour lookups when spans are built; templatesOriginal starts as a
     * separate list, so a later clear of templates leaves it intact.
     */
    public MsgChatTemplateAdapter(Context context, List<MsgTemplate> templates) {
        this.templates = templates;
        this.templatesOriginal = new ArrayList<>();
        this.templatesOriginal.addAll(templates);
        this.ctx = context;
        showMore = context.getResources().getString(R.string.show_more);
        showLess = context.getResources().getString(R.string.show_less);

    }

    /**
     * Normal rows inflate the data-bound template layout and loading rows a plain spinner layout;
     * any other view type yields null.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                MsgChatTemplateRowBinding viewHolderBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_chat_template_row, parent, false);
                return new TemplateViewHolder(viewHolderBinding);
            case VIEW_TYPE_LOADING:
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_loading_view, parent, false));
        }
        return null;
    }

    /**
     * True from addLoading until removeLoading, clear or a published filter result;
     * getItemViewType reads it to spot the footer.
     */
    private boolean isLoaderVisible = false;

    /**
     * The loading row needs no data. The listener is set on the binding at each bind, so one given
     * after the holder was created still reaches the row.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
                templateViewHolder.bind(templates.get(position), position);
                // Assign click listener to RecyclerView Adapter Class
                if (listener != null) {
                    templateViewHolder.itemRowBinding.setItemClickListener(listener);
                }
                break;
            case VIEW_TYPE_LOADING:
                break;
        }

    }

    /**
     * With 4 rows and the loader visible, position 3 is VIEW_TYPE_LOADING and 0 to 2 are normal;
     * without the flag every row is normal.
     */
    @Override
    public int getItemViewType(int position) {
        return isLoaderVisible ? (position == templates.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL) : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return templates != null ? templates.size() : 0;
    }

    /**
     * Appends the next page. The footer is removed first, so the new page follows the last real
     * template and not the placeholder; a null list is replaced by a new one.
     */
    public void addAndRemoveLoading(List<MsgTemplate> templateList) {
        if (isLoaderVisible) {
            removeLoading();
        }
        int footerPosition = 0;
        if (this.templates == null) {
            this.templates = new ArrayList<>();
        } else {
            // With 5 items already present the page is inserted from position 5; an empty list
            // falls through to a full refresh.
            footerPosition = this.templates.size();
        }
        // Adding the page to templatesOriginal as well lets a later empty query bring it back.
        this.templates.addAll(templateList);
        this.templatesOriginal.addAll(templateList);
        if (footerPosition > 0)
            notifyItemRangeInserted(footerPosition, templateList.size());
        else
            notifyDataSetChanged();
    }

    /**
     * Marks the last row as the footer and notifies only that insertion; templates must already
     * exist.
     */
    public void addLoading() {
        isLoaderVisible = true;
        templates.add(new MsgTemplate());
        notifyItemInserted(templates.size() - 1);
    }

    /**
     * The flag is cleared before the list changes, so getItemViewType no longer reports a loading
     * row once the placeholder is gone.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        // The placeholder is the last element, as addLoading put it there; clear and a filter pass
        // drop it with the flag, so a page arriving after them removes no real template.
        int position = templates.size() - 1;
        MsgTemplate item = getItem(position);
        if (item != null) {
            templates.remove(position);
            notifyItemRemoved(position);
        }
    }


    private MsgTemplate getItem(int position) {
        return templates.get(position);
    }

    /**
     * Only the shown rows are emptied; templatesOriginal keeps every template, so an empty filter
     * query restores them. A null list is left as it is.
     */
    public void clear() {
        if (templates != null) {
            templates.clear();
            isLoaderVisible = false;
            notifyDataSetChanged();
        }
    }

    /**
     * The adapter's own handler does nothing; taps reach the listener given to setListener.
     */
    @Override
    public void cardClicked(Object object) {

    }

    public void setListener(RecycleViewItemclickListener listener) {
        this.listener = listener;
    }

    static class LoadMoreViewHolder extends BaseViewHolder {

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void clear() {

        }
    }

    /**
     * Base for both row kinds; onBind records the position and then lets the subclass reset itself
     * through clear.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        private int mCurrentPosition;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void onBind(int position) {
            mCurrentPosition = position;
            clear();
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }

        protected abstract void clear();
    }

    /**
     * Caches the body and showMore views; showMore is hidden at creation and the more/less link is
     * drawn as a span inside body instead.
     */
    class TemplateViewHolder extends BaseViewHolder {

        public MsgChatTemplateRowBinding itemRowBinding;
        TextView showMore,body;


        public TemplateViewHolder(@NonNull MsgChatTemplateRowBinding itemView) {
            super(itemView.getRoot());
            itemRowBinding = itemView;
            showMore = itemRowBinding.getRoot().findViewById(R.id.showMore);
            showMore.setVisibility(View.GONE);
            body = itemRowBinding.getRoot().findViewById(R.id.body);

        }


        /**
         * executePendingBindings applies the template variable at once, before setUpLongText sets
         * the body text. The position tag on body is what every span and click handler reads back.
         */
        public void bind(Object object, int position) {
            itemRowBinding.setVariable(BR.msgTemplateObj, object);
            itemRowBinding.executePendingBindings();
            String inboxMsg = ((MsgTemplate) object).getBody();
            body.setTag(position);
            setUpLongText(body, inboxMsg);
        }



        @Override
        protected void clear() {

        }

    }




    /**
     * One span instance serves every row: it finds the template by the clicked view's position tag
     * and sends it to the listener. All three spans turn underlines off.
     */
    ClickableSpan clickableSpanAll = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            if (listener != null) {
                listener.cardClicked(templates.get((int) view.getTag()));
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Collapses the clicked body back to two lines and forgets that the row was expanded.
     */
    ClickableSpan clickableSpanLess = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            int position = (int) view.getTag();
            String inboxMsg = templates.get(position).getBody();
            setupCollaspedText((TextView) view, inboxMsg);
            selectedPosition.remove(view.getTag());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };
    /**
     * Expands the clicked body in place and records the row as expanded.
     */
    ClickableSpan clickableSpanMore = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            int position = (int) view.getTag();
            String inboxMsg = templates.get(position).getBody();
            setupExpandedTextView((TextView) view, inboxMsg);

            selectedPosition.add((Integer) view.getTag());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };


    /**
     * The plain text is set first so the view can lay it out; line count and layout exist only
     * after layout, hence the work posted to the view. LinkMovementMethod routes taps to the
     * clickable spans, and the transparent highlight hides the pressed background.
     */
    private void setUpLongText(final TextView inboxBody, String inboxMsg) {

        inboxBody.setText(inboxMsg);
        inboxBody.post(() -> {
            // Longer than the maximum number of lines: show it expanded or collapsed, as last chosen for this row.

            if (inboxBody.getLineCount() > MAX_LINES) {
                if (selectedPosition.contains(inboxBody.getTag()))
                    setupExpandedTextView(inboxBody, inboxMsg);
                else
                    setupCollaspedText(inboxBody, inboxMsg);
            } else {
                // Short bodies keep plain text, and a click on the whole view sends the row's
                // template to the listener.
                Log.d("TEST", "less than MaxLine" + inboxBody.getLineCount());
                inboxBody.setText(inboxMsg);
                inboxBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Assign click listener to RecyclerView Adapter Class
                        if (listener != null) {
                            listener.cardClicked(templates.get((int) view.getTag()));
                        }
                    }
                });
            }
        });

        inboxBody.setMovementMethod(LinkMovementMethod.getInstance());
        inboxBody.setHighlightColor(Color.TRANSPARENT);


    }

    /**
     * Lifts the line limit and appends five spaces and the less label. With body "Hi" and a label
     * of 9 characters the text is 16 long: the body span covers 0 to 7 and the label 7 to 16.
     */
    private void setupExpandedTextView(TextView inboxBody, String inboxMsg) {
        inboxBody.setMaxLines(Integer.MAX_VALUE);
        final String extraTextString = "  " + showLess;
        SpannableString spannableString = new SpannableString(inboxMsg + "   " + extraTextString);
        int start = spannableString.toString().indexOf(showLess);
        int end = start + showLess.length();

        spannableString.setSpan(clickableSpanAll, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanLess, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_33)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.app_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inboxBody.setText(spannableString);
    }

    private void setupCollaspedText(TextView inboxBody, String inboxMsg) {
        // getLayout is only ready after layout, which the posted call in setUpLongText and a tap
        // on a shown row both provide; lastSpace is the offset where the second line's visible
        // text ends.
        final int lastSpace = inboxBody.getLayout().getLineVisibleEnd(1);
        inboxBody.setMaxLines(MsgChatTemplateAdapter.MAX_LINES);

        final String extraTextString = "  " + showMore;
        // Cuts enough characters to fit "..." plus the link on two lines: with a label of 9
        // characters and lastSpace 120, the body is cut at 120 - (11 + 3) = 106; two short lines
        // leave less than that, and the cut stays at 0.
        String inboxBodyTextFinal = inboxMsg.substring(0, Math.max(0, lastSpace - (extraTextString.length() + 3))) + "..." + extraTextString;
        // The label is found by indexOf: the text before it gets the card span and body colour,
        // the label itself the more span and app colour.
        SpannableString spannableString = new SpannableString(inboxBodyTextFinal);
        int start = spannableString.toString().indexOf(showMore);
        int end = start + showMore.length();
        spannableString.setSpan(clickableSpanAll, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanMore, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_33)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.app_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Truncated text of two lines with a "more" link at the end.
        inboxBody.setText(spannableString);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it reads templatesOriginal and replaces templates
        // when results arrive.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores a fresh copy of the original list; otherwise rows are
                // matched case-insensitively against the query. This runs on a worker thread, so
                // the result is built apart and only publishResults swaps it into templates.
                String charString = charSequence.toString();
                List<MsgTemplate> filtered;
                if (charString.isEmpty()) {
                    filtered = new ArrayList<>();
                    filtered.addAll(templatesOriginal);
                } else {
                    List<MsgTemplate> filterInbox = new ArrayList<>();
                    for (MsgTemplate row : templatesOriginal) {

                        // match on subject or body
                        boolean isSuccess = isMatchTemplates(row, charString);
                        LogUtils.LOGD("TEST_FILTER", " subject "+ row.getSubject());
                        LogUtils.LOGD("TEST_FILTER", " body "+ row.getBody());
                        LogUtils.LOGD("TEST_FILTER", " filter "+ charString +" isSuccess "+isSuccess);
                        if (isSuccess) {
                            filterInbox.add(row);
                        }
                    }

                    filtered = filterInbox;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast requires an ArrayList; both branches of performFiltering produce one.
                // The new list has no loading placeholder, so the loading row goes with the old one.
                templates = (ArrayList<MsgTemplate>) results.values;
                isLoaderVisible = false;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Case-insensitive substring match on subject or body, skipping a null field; query "rem"
     * matches subject "Reminder".
     */
    private boolean isMatchTemplates(MsgTemplate inbox, String charString) {
        return (inbox.getSubject()!=null && inbox.getSubject().toLowerCase().contains(charString.toLowerCase()) || (inbox.getBody()!=null && inbox.getBody().toLowerCase().contains(charString.toLowerCase())));
    }
}

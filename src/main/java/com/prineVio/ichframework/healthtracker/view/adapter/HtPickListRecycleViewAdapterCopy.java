/*
 * Shows the pick-list choices of one HTQuestion in a RecyclerView, as image cells or as text cells
 * with a checkbox or radio button, in a row layout or a column layout. Selection is kept in
 * several places at once: a 1/0 tag on each cell's ImageView, CheckBox or RadioButton, the
 * choice's selected flag, the adapter's selectedPosition, and the question's list of selected
 * titles. Binding reads the title list to restore each cell and asks the listener to add the
 * chosen choice's sub-question views into subQuestionContainer. Clicks update the tags and the
 * title list, add or remove those sub-question views, and ask the listener to re-validate.
 * setViewRow and setQuestionListener take effect only for cells created or bound after they are
 * called.
 */
package com.prineVio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prineVio.ichframework.healthtracker.model.HTQuestion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class HtPickListRecycleViewAdapterCopy extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the question in the constructor. Adapter positions index straight into this list,
     * and getItemCount returns its size.
     */
    private final ArrayList<GuidedHtChoiceOption> choices;
    private final boolean isSingleSelect;
    private final HTQuestion htQueItem;
    private onAddSubQuestionListener questionListener;
    /**
     * Set to the cell's position when a multi-select cell or a single-select image cell is toggled
     * on, and back to -1 when it is toggled off. Binding compares each position against it before
     * the selected-title list sets the final state.
     */
    private int selectedPosition = -1; // no selection by default
    private final LinearLayout subQuestionContainer;
    private final Context ctx;
    /**
     * Computed once in the constructor. It stays 0 when there are fewer than two choices, and it
     * is applied only to image cells on tablets in row mode.
     */
    private int CELL_WIDTH;
    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_TEXT = 1;

    /**
     * False until setViewRow is called. It chooses the layout in onCreateViewHolder, so holders
     * created before the call keep the column layout.
     */
    private boolean isRow;

    @Override
    public int getItemViewType(int position) {
        // The type comes from the question, not from the position, so every cell in one adapter
        // shares the same type.
        String viewType = htQueItem.getPickListViewType();
        if (viewType.equalsIgnoreCase("image")) {
            return VIEW_TYPE_IMAGE;
        } else {
            return VIEW_TYPE_TEXT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_IMAGE:
                if (isRow) {
                    view = LayoutInflater.from(parent.getContext()).inflate
                            (R.layout.ht_picklist_image_cell_row, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate
                            (R.layout.ht_picklist_image_cell_coloum, parent, false);
                }
                viewHolder = new PickListViewHolder(view);
                break;
            case VIEW_TYPE_TEXT:
                if (isRow) {
                    view = LayoutInflater.from(parent.getContext()).inflate
                            (R.layout.ht_picklist_text_cell_row, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate
                            (R.layout.ht_picklist_text_cell_single_coloum, parent, false);
                }
                viewHolder = new PickListTextViewHolder(view);

                try {
                    // Passing 0 for both specs measures without limits (MeasureSpec.UNSPECIFIED),
                    // only so the natural width can be logged. A NullPointerException during
                    // measuring is logged and does not stop holder creation.
                    view.measure(0, 0);
                    LogUtils.LOGD("TEST_HT_WIDTH", "width :: " + view.getMeasuredWidth());
                    LogUtils.LOGD("TEST_HT_WIDTH", "width state : " + view.getMeasuredWidthAndState());
                } catch (NullPointerException ex) {
                    LogUtils.LOGE("TEST_HT_WIDTH", "exception :: " + ex);
                }

                break;
        }
        // A view type other than the two known ones would leave viewHolder null, and this throws
        // instead of handing null to RecyclerView. getItemViewType only returns 0 or 1.
        return Objects.requireNonNull(viewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_IMAGE:
                // On tablets, a row with more than one choice gives each image cell the fixed
                // CELL_WIDTH, and any other case fills the parent width. On phones the inflated
                // layout params are left as they are.
                if (ctx.getResources().getBoolean(R.bool.IS_TABLET)) {
                    if (isRow && getItemCount() > 1) {
                        ((PickListViewHolder) holder).root.getLayoutParams().width = CELL_WIDTH;
                    } else {
                        ((PickListViewHolder) holder).root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                setImageTypeData((PickListViewHolder) holder, position);
                break;
            case VIEW_TYPE_TEXT:
                setTextTypeData(((PickListTextViewHolder) holder), position);
        }
    }

    private void setTextTypeData(@NonNull PickListTextViewHolder holder, int position) {
        GuidedHtChoiceOption choice = choices.get(position);
        setPickListTextData(holder, choice, position);
    }

    private void setImageTypeData(@NonNull PickListViewHolder holder, int position) {
        GuidedHtChoiceOption choice = choices.get(position);
        setPickListImageData(holder, choice, position);
    }

    /**
     * Divides the screen width, minus a fixed 72 px of margins, among at most six cells. For
     * example, a 1080 px screen leaves 1008 px: 8 choices give 1008/6 = 168 per cell, 4 choices
     * give 252, and 1 choice leaves CELL_WIDTH unchanged.
     */
    private void calculateCellWidth(Context ctx){
        int screenWidth=AppSharedPref.getScreenWidth(ctx);
        int minCount=6;
        int totalMargin=12*6;
        int filterWidth=screenWidth-totalMargin;
        int itemcount= getItemCount();
        if( itemcount >= minCount){
        CELL_WIDTH = filterWidth / 6;
        }else if(itemcount >1){
            CELL_WIDTH = filterWidth/itemcount;
        }
    }

    public HtPickListRecycleViewAdapterCopy(Context ctx, HTQuestion queItem, LinearLayout subQuestionContainer) {
        this.htQueItem = queItem;
        this.choices = queItem.getPickListChoices();
        this.isSingleSelect = queItem.isPickListSingleSelect();
        this.subQuestionContainer = subQuestionContainer;
        this.ctx = ctx;
        // This must stay after choices is assigned, because getItemCount reads choices.
        calculateCellWidth(ctx);
    }

    private void setPickListTextData(@NonNull PickListTextViewHolder holder,
                                     GuidedHtChoiceOption choice,
                                     final int position) {

        // The position is stored on the root so that the click handlers can read it back to find
        // the choice and to set selectedPosition.
        holder.root.setTag(position);
        String title = choice.getText();
        holder.title.setText(title);

        // Shows the radio button for single-select and the checkbox otherwise, and clears both.
        // This way a recycled holder does not keep the previous row's checked state.
        toggleView(holder, isSingleSelect);

        if (isSingleSelect) {
            selectText(holder.radioButton, selectedPosition == position);
            // Sets the final checked state from the question's selected-title list, which
            // overrides the selectedPosition check just made.
            setSingleSelectTextValues(holder, choice, position);
        } else {
            selectText(holder.chk, selectedPosition == position);
            setMultiSelectTextValues(holder, choice);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingleSelect) {
                    handleSingleSelectText(holder);
                } else {
                    // The toggle runs first, so isOptionSelectedText below reads the new state of
                    // the checkbox tag.
                    handleMultiSelectText(holder);

                    // Copies the titles into a set, so a duplicate title collapses into one entry.
                    // The list written back below does not keep the old order.
                    Set<String> selectedItems = new HashSet<>(htQueItem.getPickListSelected());

                    if (isOptionSelectedText(holder)) {
                        selectedItems.add(holder.title.getText().toString());

                        // if option is selected and sub question is available then add it dynamically
                        final ArrayList<HTQuestion> subQuestions = choice.getSubQuestions();
                        if (subQuestions != null && subQuestions.size() > 0) {
                            if (questionListener != null) {
                                // The sub-question views are added under this choice's title,
                                // which lets the removal loop below find them again by tag.
                                questionListener.onAddSubQuestion(subQuestions, subQuestionContainer, holder.title.getText().toString());
                            }
                        }
                    } else {
                        if (subQuestionContainer != null) {

                            // Removes every container child tagged with this title. The i-- makes
                            // up for the shift after removeViewAt. For example, with children
                            // tagged [A, A, B] and A removed: i=0 removes the first A, i goes to
                            // -1 and then back to 0, and the second A is removed too.
                            for(int i=0;i<subQuestionContainer.getChildCount();i++){
                                View childView = subQuestionContainer.getChildAt(i);
                                if (childView.getTag() != null) {
                                    if(childView.getTag().equals(holder.title.getText().toString())){
                                        subQuestionContainer.removeViewAt(i);
                                        i--;
                                    }
                                }
                            }

                        }
                        Iterator<String> iter = selectedItems.iterator();
                        while (iter.hasNext()) {
                            String str = iter.next();

                            // The match ignores case, while adding uses the exact text, so
                            // deselecting one title also drops any stored title that differs from
                            // it only in case.
                            if (str.equalsIgnoreCase(holder.title.getText().toString())) {
                                iter.remove();
                            }
                        }
                    }
                    htQueItem.setPickListSelected(new ArrayList<>(selectedItems));

                    if (questionListener != null) {
                        // Asks the listener to re-validate, passing getId() + getQuestionId() of
                        // the question as the key.
                        questionListener.doValidationCheck("titleReset",htQueItem.getId() + htQueItem.getQuestionId());

                    }
                }
            }
        });

    }

    /**
     * Works the same way as the text version, but selection lives in the ImageView tag and the
     * choice's selected flag is not updated.
     */
    private void setPickListImageData(@NonNull PickListViewHolder holder,
                                      GuidedHtChoiceOption choice,
                                      final int position) {
        holder.root.setTag(position);
        String title = choice.getText();
        LogUtils.LOGD("PICK LIST", "title " + title);
        LogUtils.LOGD("PICK LIST", "url  " + choice.getImageURL());
        holder.title.setText(title);

        // A white placeholder is set first, so a recycled cell does not show the previous choice's
        // image while the URL loads.
        setImageResource(holder.img, choice.getImageURL());
        selectImage(holder.img, selectedPosition == position);

        if (isSingleSelect) {
            setSingleSelectValues(holder, choice);
        } else {
            setMultiSelectValues(holder, choice);
        }

        // Captures this holder and choice. The position itself is re-read from the root tag inside
        // the handlers.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingleSelect) {
                    handleSingleSelect(holder);
                } else {
                    handleMultiSelect(holder);

                    // As in the text cell, the selected titles pass through a set, losing
                    // duplicates and order.
                    Set<String> selectedItems = new HashSet<>(htQueItem.getPickListSelected());

                    if (isOptionSelected(holder)) {
                        selectedItems.add(holder.title.getText().toString());

                        // if option is selected and sub question is available then add it dynamically
                        final ArrayList<HTQuestion> subQuestions = choice.getSubQuestions();
                        if (subQuestions != null && subQuestions.size() > 0) {
                            if (questionListener != null) {
                                questionListener.onAddSubQuestion(subQuestions, subQuestionContainer, holder.title.getText().toString());
                            }
                        }
                    } else {
                        if (subQuestionContainer != null) {

                            // Uses the same back-step removal as the text cell: i-- after
                            // removeViewAt keeps adjacent matching children from being skipped.
                            for(int i=0;i<subQuestionContainer.getChildCount();i++){
                                View childView = subQuestionContainer.getChildAt(i);
                                if (childView.getTag() != null) {
                                    if(childView.getTag().equals(holder.title.getText().toString())){
                                        subQuestionContainer.removeViewAt(i);
                                        i--;
                                    }
                                }
                            }

                        }
                        Iterator<String> iter = selectedItems.iterator();
                        while (iter.hasNext()) {
                            String str = iter.next();

                            // Removal ignores case, the same as in the text cell.
                            if (str.equalsIgnoreCase(holder.title.getText().toString())) {
                                iter.remove();
                            }
                        }
                    }
                    htQueItem.setPickListSelected(new ArrayList<>(selectedItems));

                    if (questionListener != null) {
                        questionListener.doValidationCheck("titleReset", htQueItem.getId() + htQueItem.getQuestionId());

                    }
                }
            }
        });
    }

    /**
     * Toggles the image cell based on its tag. A missing tag counts as unselected, so the first
     * click on a fresh cell selects it.
     */
    private void handleMultiSelect(PickListViewHolder holder) {
        // multi select
        Object selected = holder.img.getTag();
        if (selected != null && (int) selected != 0) {
            selectImage(holder.img, false);
            selectedPosition = -1;
        } else {
            selectImage(holder.img, true);
            selectedPosition = (int) holder.root.getTag();
        }
    }

    private void handleMultiSelectText(PickListTextViewHolder holder) {
        // multi select
        Object selected = holder.chk.getTag();
        // A null tag counts as unselected, and tag 1 means selected, as set by selectText.
        if (selected != null && (int) selected != 0) {
            selectText(holder.chk, false);
            selectedPosition = -1;
        } else {
            selectText(holder.chk, true);
            selectedPosition = (int) holder.root.getTag();
        }
    }

    /**
     * Reads the tag after handleMultiSelect has toggled it, so the result describes the state
     * produced by the click.
     */
    private boolean isOptionSelected(PickListViewHolder holder) {
        // multi select
        Object selected = holder.img.getTag();
        if (selected != null && (int) selected != 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isOptionSelectedText(PickListTextViewHolder holder) {
        // multi select
        Object selected = holder.chk.getTag();
        if (selected != null && (int) selected != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the choice's selected flag and its radio button. In both branches the clicked title
     * becomes the only entry in the question's selected list. If this choice has an empty,
     * non-null sub-question list, every sub-question view is cleared.
     */
    private void handleSingleSelectText(PickListTextViewHolder holder) {
        final int position = (int) holder.root.getTag();
        final GuidedHtChoiceOption queItem = choices.get(position);

        if (queItem.isSelected()) {
            holder.radioButton.setChecked(false);
            queItem.setSelected(false);
        } else {
            holder.radioButton.setChecked(true);
            queItem.setSelected(true);
        }

        Set<String> selectedItems = new HashSet<>();
        selectedItems.add(holder.title.getText().toString());

        htQueItem.setPickListSelected(new ArrayList<>(selectedItems));

        final ArrayList<HTQuestion> subQuestions = queItem.getSubQuestions();
        if (subQuestions != null) {
            if (subQuestions.size() == 0) {
                // Remove Sub question if options does not contains any sub question
                if (subQuestionContainer != null) {
                    subQuestionContainer.removeAllViews();
                }
            }
        }
        // Every cell is rebound. The other radio buttons are cleared, and
        // setSingleSelectTextValues re-checks only the cell whose title is in the new list and
        // re-adds its sub-questions.
        notifyDataSetChanged();

        if (questionListener != null) {
            questionListener.doValidationCheck("resetValidateTextView",htQueItem.getId() + htQueItem.getQuestionId());
        }
    }

    /**
     * Toggles the image tag and selectedPosition the same way as multi-select, then stores the
     * clicked title as the only selection and rebinds all cells.
     */
    private void handleSingleSelect(PickListViewHolder holder) {
        // single select
        Object selectedItem = holder.img.getTag();
        final int position = (int) holder.root.getTag();
        final GuidedHtChoiceOption queItem = choices.get(position);

        if (selectedItem != null && (int) selectedItem != 0) {
            selectImage(holder.img, false);
            selectedPosition = -1;
        } else {
            selectImage(holder.img, true);
            selectedPosition = (int) holder.root.getTag();
        }

        Set<String> selectedItems = new HashSet<>();
        selectedItems.add(holder.title.getText().toString());

        htQueItem.setPickListSelected(new ArrayList<>(selectedItems));

        final ArrayList<HTQuestion> subQuestions = queItem.getSubQuestions();
        if (subQuestions != null) {
            if (subQuestions.size() == 0) {
                // Remove Sub question if options does not contains any sub question
                if (subQuestionContainer != null) {
                    subQuestionContainer.removeAllViews();
                }
            }
        }
        notifyDataSetChanged();

        if (questionListener != null) {
            // The action string here differs from the "titleReset" used by the multi-select
            // clicks.
            questionListener.doValidationCheck("resetValidateTextView",htQueItem.getId() + htQueItem.getQuestionId());
        }
    }

    /**
     * Restores a multi-select text cell from the selected-title list. A listed title checks the
     * box, marks the choice, and adds its sub-questions tagged by title. Any other title clears
     * all three.
     */
    private void setMultiSelectTextValues(PickListTextViewHolder holder, GuidedHtChoiceOption choice) {
        ArrayList<String> selectedOptions = htQueItem.getPickListSelected();
        if (selectedOptions.contains(choice.getText())) {
            // Calling get(0) is reached only after contains() succeeded, so the list has at least
            // one element.
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "selected option size "
                    + selectedOptions.size() + "selected option  " + selectedOptions.get(0));
            selectText(holder.chk, true);
            choice.setSelected(true);
            final ArrayList<HTQuestion> subQuestions = choice.getSubQuestions();
            if (subQuestions != null && subQuestions.size() > 0) {
                if (questionListener != null) {
                    if (isSingleSelect) {
                        questionListener.onAddSubQuestion(subQuestions, subQuestionContainer);
                    } else {

                        questionListener.onAddSubQuestion(subQuestions, subQuestionContainer, holder.title.getText().toString());
                    }
                }
            }
        } else {
            holder.chk.setChecked(false);
            selectText(holder.chk, false);
            choice.setSelected(false);
        }
    }

    /**
     * Works like the text version for image cells, except that the choice's selected flag is not
     * touched.
     */
    private void setMultiSelectValues(PickListViewHolder holder, GuidedHtChoiceOption choice) {
        ArrayList<String> selectedOptions = htQueItem.getPickListSelected();
        if (selectedOptions.contains(choice.getText())) {
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "selected option size "
                    + selectedOptions.size() + "selected option  " + selectedOptions.get(0));
            selectImage(holder.img, true);

            final ArrayList<HTQuestion> subQuestions = choice.getSubQuestions();
            if (subQuestions != null && subQuestions.size() > 0) {
                if (questionListener != null) {
                    if (isSingleSelect) {
                        questionListener.onAddSubQuestion(subQuestions, subQuestionContainer);
                    } else {
                        questionListener.onAddSubQuestion(subQuestions, subQuestionContainer, holder.title.getText().toString());
                    }
                }
            }
        } else {
            selectImage(holder.img, false);
        }
    }

    /**
     * For a listed title, the container is emptied before the sub-questions are added, so only the
     * selected choice's sub-questions remain. This runs again on every bind of that cell, for
     * example after notifyDataSetChanged.
     */
    private void setSingleSelectTextValues(PickListTextViewHolder holder, GuidedHtChoiceOption choice, int position) {
        ArrayList<String> selectedOptions = htQueItem.getPickListSelected();
        if (selectedOptions.contains(choice.getText())) {
            selectText(holder.radioButton, true);
            choice.setSelected(true);
            final ArrayList<HTQuestion> subQuestions = choice.getSubQuestions();
            // Remove already added sub question
            if (subQuestionContainer != null) {
                subQuestionContainer.removeAllViews();
            }
            if (subQuestions != null && subQuestions.size() > 0) {
                if (questionListener != null) {
                    questionListener.onAddSubQuestion(subQuestions, subQuestionContainer);
                }
            }
        } else {
            choice.setSelected(false);
            selectText(holder.radioButton, false);
        }
    }


    /**
     * Works like the single-select text version but marks the image. It also empties the container
     * before adding the selected choice's sub-questions.
     */
    private void setSingleSelectValues(PickListViewHolder holder, GuidedHtChoiceOption choice) {
        ArrayList<String> selectedOptions = htQueItem.getPickListSelected();
        if (selectedOptions.contains(choice.getText())) {
            LogUtils.LOGD("PICKLIST_IMAGE_TYPE", "selected option size "
                    + selectedOptions.size() + "selected option  " + selectedOptions.get(0));
            selectImage(holder.img, true);
            final ArrayList<HTQuestion> subQuestions = choice.getSubQuestions();
            // Remove already added sub question
            if (subQuestionContainer != null) {
                subQuestionContainer.removeAllViews();
            }
            if (subQuestions != null && subQuestions.size() > 0) {
                if (questionListener != null) {
                    questionListener.onAddSubQuestion(subQuestions, subQuestionContainer);
                }
            }
        } else {
            selectImage(holder.img, false);
        }
    }

    /**
     * The tag is the selection marker read by the click handlers: 1 means selected and 0 means
     * not. The background drawable shows the same state to the user.
     */
    private void selectImage(ImageView view, boolean select) {
        if (select) {
            view.setBackgroundResource(R.drawable.ht_emoji_bg);
            view.setTag(1);
        } else {
            view.setBackgroundResource(R.drawable.ht_emoji_bg_trans);
            view.setTag(0);
        }
    }

    /**
     * Keeps the tag and the checked state in step. The handlers read the tag, not isChecked().
     */
    private void selectText(CheckBox chk, boolean select) {
        if (select) {
            chk.setTag(1);
            chk.setChecked(true);
        } else {
            chk.setTag(0);
            chk.setChecked(false);
        }
    }

    /**
     * Does the same for the radio button. The single-select text click reads the choice's selected
     * flag instead of this tag.
     */
    private void selectText(RadioButton radio, boolean select) {
        if (select) {
            radio.setTag(1);
            radio.setChecked(true);
        } else {
            radio.setTag(0);
            radio.setChecked(false);
        }
    }

    private void setImageResource(ImageView image, String imgUrl) {
        image.setImageResource(android.R.color.white);
        Utils.setImageWithoutDefault(Utils.ImageLoader(image.getContext()), image, imgUrl);
    }

    /**
     * Called on every text bind, so the final state is then set only from the selected-title list.
     */
    private void toggleView(PickListTextViewHolder holder, boolean isSingleSelect) {
        if (isSingleSelect) {
            holder.chk.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.VISIBLE);
        } else {
            holder.chk.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
        }
        selectText(holder.radioButton, false);
        selectText(holder.chk, false);
    }


    @Override
    public int getItemCount() {
        int size = choices.size();
        // Logs on every call, including the one made from the constructor and the ones made during
        // binding.
        LogUtils.LOGD("PICK LIST", "size  " + size);
        return size;
    }

    /**
     * Holds the parts of an image cell. The root is looked up by id inside the item view, and its
     * tag and click listener are set on bind.
     */
    public static class PickListViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView img;
        final View root;

        public PickListViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            img = itemView.findViewById(R.id.img_emoji);
            root = itemView.findViewById(R.id.root);

        }
    }

    /**
     * Holds the parts of a text cell. Both the checkbox and the radio button are inflated, and
     * toggleView shows only one of them.
     */
    public static class PickListTextViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final CheckBox chk;
        final RadioButton radioButton;
        final View root;

        public PickListTextViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            chk = itemView.findViewById(R.id.chk);
            radioButton = itemView.findViewById(R.id.radioBtn);
            root = itemView.findViewById(R.id.root);

        }
    }

    /**
     * This is one-way, with no way to switch back. It must be called before the RecyclerView
     * creates its first holders for the row layouts to be used.
     */
    public void setViewRow() {
        isRow = true;
    }

    /**
     * The three-argument onAddSubQuestion is used for multi-select, with views identified by the
     * parent title. The two-argument form is used for single-select, where the container is
     * emptied first instead. doValidationCheck receives an action name and the question key.
     */
    public interface onAddSubQuestionListener {
        void onAddSubQuestion(ArrayList<HTQuestion> subQuestions, LinearLayout container, String parentTitle);

        void onAddSubQuestion(ArrayList<HTQuestion> subQuestions, LinearLayout container);

        void doValidationCheck(String action,String parentId);
    }

    /**
     * Without a listener, selection still updates the question, but no sub-questions are added and
     * no validation runs.
     */
    public void setQuestionListener(onAddSubQuestionListener questionListener) {
        this.questionListener = questionListener;
    }
}

package com.prineVio.ichframework.planofcare.listener;

import com.prineVio.ichframework.planofcare.model.Attachment;

/**
 * Told the attachment tapped in an attachment list.
 */
public interface IAttachmentClickListener {
    /**
     * Called after the adapter has marked the tapped row as selected.
     */
    void onItemClick(Attachment attachment);
}

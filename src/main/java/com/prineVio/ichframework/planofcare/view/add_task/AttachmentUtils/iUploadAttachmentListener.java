package com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils;

import java.util.ArrayList;

/**
 * Told the files of an attachment list once they are all on the server.
 */
public interface iUploadAttachmentListener {
    /**
     * AddAttachmentFragment calls this at once with a copy of its server files.
     */
    void callback(ArrayList<UploadedFileModel> list);
}

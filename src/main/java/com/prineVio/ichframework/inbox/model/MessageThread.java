/*
 * Extends Message with sender image URLs, an attachment list, the sender's active flag and a list
 * of seen-by receipts. The receipt helpers filter seenByList through MessageSeenBy.isSeenByUser,
 * so only receipts with status "Read" and a change time count as seen. Getters return the stored
 * lists themselves rather than copies.
 */
package com.prineVio.ichframework.inbox.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageThread extends Message {

    @SerializedName("fromURL")
    private String fromURL = null;
    @SerializedName("attachment")
    private ArrayList<InboxAttachFile> attachment = null;
    @SerializedName("fromURL_small")
    private String fromURLSmall = null;
    /**
     * Gson keeps this initializer through the class's no-argument constructor, so a reply without
     * "fromActive" leaves the sender active.
     */
    @SerializedName("fromActive")
    private boolean fromActive  =  true;

    @SerializedName("seenBy")
    private ArrayList<MessageSeenBy> seenByList = null;

    public String getFromURL() {
        return fromURL;
    }

    public void setFromURL(String fromURL) {
        this.fromURL = fromURL;
    }

    public ArrayList<InboxAttachFile> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<InboxAttachFile> attachment) {
        this.attachment = attachment;
    }

    public boolean hasAttachment(){
        // False for both a null list and an empty one.
        return  attachment != null ?  attachment.size() != 0  : false;
    }
    public String getFromURLSmall() {
        return fromURLSmall;
    }

    public void setFromURLSmall(String fromURLSmall) {
        this.fromURLSmall = fromURLSmall;
    }

    public boolean isFromActive() {
        return fromActive;
    }

    public void setFromActive(boolean fromActive) {
        this.fromActive = fromActive;
    }

    public ArrayList<MessageSeenBy> getSeenBy() {
        return seenByList;
    }

    /**
     * Returns null when no receipts were sent, an empty list when none are seen, and otherwise a
     * new list holding only the seen receipts in their original order.
     */
    public ArrayList<MessageSeenBy> getSeenByData(){
        if(seenByList == null){
            return null;
        }
        ArrayList<MessageSeenBy> seenByListNew = new ArrayList<>();
        for(MessageSeenBy seenBy : seenByList){
            if (seenBy.isSeenByUser()) {
                seenByListNew.add(seenBy);
            }
        }
        return seenByListNew;
    }
    /**
     * Stops at the first seen receipt; a null or all-unseen list gives false.
     */
    public boolean hasSeenBy(){
        if (seenByList == null) {
            return false;
        }
        for (MessageSeenBy seenBy : seenByList) {
            if (seenBy.isSeenByUser()) {
             return true;
            }
        }
        return false;
    }
    private ArrayList<MessageSeenBy> getDummyData() {
        ArrayList<MessageSeenBy> dataList = new ArrayList<>();
        for(int index = 0; index < 8; index++){
            MessageSeenBy msgSeenBy =  new MessageSeenBy();
            msgSeenBy.getFullName(index);
            dataList.add(msgSeenBy);
        }
        return dataList;
    }

    /**
     * Despite its name, returns every seen receipt as an array with no user-type filter; each call
     * of getSeenByData in the loop builds a fresh list, and the result is null when there are no
     * receipts.
     */
    public MessageSeenBy[] getSeenByPatients() {
        if(getSeenByData() == null ){
            return  null;
        }
        MessageSeenBy data [] = new MessageSeenBy[getSeenByData().size()];

        for(int i  = 0; i < getSeenByData().size(); i ++){
            data[i] =  getSeenByData().get(i);
        }
        return data ;
    }
}

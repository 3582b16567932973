/*
 * Holds the two unread counts exactly as text; callers must parse them before arithmetic, and each
 * stays null if its key is missing.
 */
package com.app.wantlist.model;

import com.google.gson.annotations.SerializedName;

/** Unread counts, as text. */
public class CountDataItem {
    @SerializedName("notification_count")
    private String notificationCount;

    @SerializedName("message_count")
    private String messageCount;

    public String getNotificationCount() {
        return notificationCount;
    }

    public String getMessageCount() {
        return messageCount;
    }
}

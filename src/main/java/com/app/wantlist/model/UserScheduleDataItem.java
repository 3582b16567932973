package com.app.wantlist.model;

/** One day of a user's schedule; the first commit's code only hands it on. */
public class UserScheduleDataItem {
}

package com.wellatec.pudding.constants;

/**
 * Codes posted on the EventBus as Integer, and keys of the label maps posted on it. Names that a
 * sender and a receiver use for the same notice share one value.
 */
public class EventCodes {

    /** The alarm list changed (added, edited or deleted): the reminder list reloads. */
    public final static int ALARM_REFRESH = 1001;
    public final static int ALARM_EVENT_CHANGED = ALARM_REFRESH;
    public final static int EVENT_ALARM_ADDED = ALARM_REFRESH;

    /** An alarm was saved: the application sets its system alarms again. */
    public final static int INIT_ALARM = 1002;
    public final static int ALARM_EVENT_UPDATED = INIT_ALARM;
    public final static int EVENT_REMINDER_ADDED = INIT_ALARM;

    /** A user was created, edited or deleted, or the server's list saved: the user list is reloaded from the database. */
    public final static int REFRESH_USER_LIST = 1004;
    public final static int userCreated = REFRESH_USER_LIST;
    public final static int USER_INFO_CHANGED = REFRESH_USER_LIST;
    public final static int USER_INFO_UPDATED = REFRESH_USER_LIST;

    /** The reloaded user list is shown: the member list and the left menu's current user. */
    public final static int USER_LIST_UPDATED = 1005;

    /** Another user was chosen: the fever chart is drawn for that user. */
    public final static int UPDATE_USER = 1006;
    public final static int USER_SWITCHED = UPDATE_USER;

    /** The fever chart is drawn again after the menu closes. */
    public final static int CLICK_MENU_FEVER_CHART = 1007;
    public final static int REFRESH_FEVER_CHART = CLICK_MENU_FEVER_CHART;

    /** The current user's data source changed: the home page shows it. */
    public final static int REFRESH_USER_UI_EVENT = 1008;
    public final static int USER_STATE_CHANGED = REFRESH_USER_UI_EVENT;

    // Keys of the maps that the label pages post.
    public final static int ADD_REMIND_LABEL = 2001;
    public final static int KEY_SELECTED_LABEL = ADD_REMIND_LABEL;
    public final static int EDIT_REMIND_LABEL = 2002;
    public final static int CUSTOM_LABEL = 2003;
}

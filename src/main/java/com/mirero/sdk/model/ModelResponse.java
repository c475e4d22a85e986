package com.mirero.sdk.model;

/**
 * Event a model posts on EventBus to tell its screens what a query or a fetch came to. Each model
 * posts its own subclass, so subscribers can tell the models apart by type.
 */
public class ModelResponse {

    public static final int STATUS_OK = 0;
    public static final int STATUS_API_ERROR = -1;
    public static final int STATUS_NETWORK_UNAVAILABLE = -10001;
    /** No local rows for the first page: fetch it remotely. */
    public static final int STATUS_NO_LOCAL_DATA = -10002;
    /** Local rows are older than the model's cache time: fetch them again. */
    public static final int STATUS_LOCAL_DATA_EXPIRED = -10003;
    /** No local rows for the next page: fetch it remotely. */
    public static final int STATUS_FETCH_NEXT_PAGE = -10004;
    /** The first page was fetched and stored: read it locally. */
    public static final int STATUS_FIRST_PAGE_STORED = -10005;
    /** The next page was fetched and stored: read it locally. */
    public static final int STATUS_NEXT_PAGE_STORED = -10006;
    public static final int STATUS_NO_MORE_DATA = -10007;
    /** The server has no data. */
    public static final int STATUS_NO_DATA = -10008;
    public static final int STATUS_DATABASE_IO_ERROR = -10009;
    /** Local rows were changed or deleted: read the first page again. */
    public static final int STATUS_LOCAL_DATA_CHANGED = -10010;

    /**
     * Texts and images that a screen shows for the statuses above.
     */
    public interface ModelResponseResourceHandler {
        int getNetworkUnavailableStringResource();

        int getNetworkUnavailableImageResource();

        int getDatabaseIOErrorStringResource();

        int getDatabaseIOErrorImageResource();

        int getNoDataStringResource();

        int getNoDataImageResource();

        int getNoMoreDataStringResource();

        int getAPIErrorStringResource();

        int getAPIErrorImageResource();
    }

    private int mStatus;
    private String mMsg;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }
}

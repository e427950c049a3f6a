package app.common;

// View tag keys for the requested and the loaded image model.
public class ViewTags {
    /**
     * View.setTag(int, Object) throws for keys whose top byte is 0 or 1. Both keys must stay
     * distinct.
     */
    public static final int requestTagId = 719176733;
    public static final int loadedTagId = 183974742;
}

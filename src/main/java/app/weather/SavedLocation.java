/*
 * Adds the pin flag and list position to AlertData's name, coordinates and id; both start as false
 * and 0 until set.
 */
package app.weather;

/**
 * A row of saved_locas: a named place the user saved, with its pin flag and list position.
 */
public class SavedLocation extends AlertData {
    private boolean pinned;
    private int index;

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

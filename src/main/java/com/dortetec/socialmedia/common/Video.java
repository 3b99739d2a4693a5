package com.dortetec.socialmedia.common;

/** A device video of the flat video grid: file path, thumbnail path and whether it is picked. */
public class Video {
    private String path;
    private String thumb;
    private boolean boolean_selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }

    @Override
    public String toString() {
        return "Video{path=" + path + ", thumb=" + thumb + ", selected=" + boolean_selected + "}";
    }
}

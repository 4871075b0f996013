package com.selledex.alpha.face.bean;

/**
 * A star face to mix with: its picture, model and texture, how much it looks like the user and
 * whether it is still locked. The id "+" marks the "add" entry at the end of a list.
 */
public class StarFace {
    /**
     * "+" marks the add entry, not a star, so check for it before using the other fields.
     */
    public String id;
    public String name;
    public String star_url;
    public String star_model_url;
    public String star_uv;
    public String similar_score;
    public boolean is_lock;

    /** Whether the star's model files are still to be downloaded. */
    private boolean loading;

    /**
     * Set false once the star's model files are downloaded.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}

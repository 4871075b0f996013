/*
 * Draws a row of star images for showing and picking a rating. At construction it reads the star
 * count, rating, spacing, size and three images from XML attributes and clamps the rating to the
 * star count. It then builds one tagged ImageView per star: full stars for the integer part, one
 * half star if there is a fraction, and empty stars after. A tap marks that star and all before it
 * and reports its zero-based index and label; setRating redraws the existing stars from a float.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selledex.live.R;

public class CommonRatingBar extends LinearLayout implements View.OnClickListener {

    private int totalStars; // 评分控件的星星数
    private int ratingStars; // 显示的评分值（整数部分）

    private boolean hasHalfStar = false; // 是否有半颗星
    private int specing; // 星星间距
    private int starWidth, starHeight; // 星星宽高
    @DrawableRes
    private int drawableNormal; // 未选中的星星资源
    @DrawableRes
    private int drawableSelected; // 选中的星星资源
    @DrawableRes
    private int drawableHalf; // 半颗星资源
    private boolean clickable = true;
    private String[] labels; // 要显示的文字描述
    private Context context;
    private OnRatingBarChangeListener changeListener;

    public CommonRatingBar(Context context) {
        this(context, null);
    }

    public CommonRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // The TypedArray must be recycled after the last read, which happens below once every
        // attribute is copied into fields.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonRatingBar);
        totalStars = array.getInt(R.styleable.CommonRatingBar_starsNum, 5);
        float rating = array.getFloat(R.styleable.CommonRatingBar_ratingNum, 0);

        // getDimension yields pixels as a float; the cast drops the fraction, and 0 later means
        // wrap content.
        specing = (int) array.getDimension(R.styleable.CommonRatingBar_rating_specing, 0);
        //<editor-fold desc="start 获取星星宽高">
        starWidth = (int) array.getDimension(R.styleable.CommonRatingBar_star_width, 0);
        starHeight = (int) array.getDimension(R.styleable.CommonRatingBar_star_height, 0);
        //</editor-fold>


        //<editor-fold desc="获取资源">
        // 获取正常情况下星星的图片
        drawableNormal =
                array.getResourceId(R.styleable.CommonRatingBar_drawable_normal, R.drawable.live_common_star_normal);

        // 获取点击后星星的图片
        drawableSelected =
                array.getResourceId(R.styleable.CommonRatingBar_drawable_selected, R.drawable.live_common_star_selected);

        //半颗星资源
        drawableHalf = array.getResourceId(R.styleable.CommonRatingBar_drawable_half, R.drawable.live_common_star_half);
        //</editor-fold >

        if (rating > totalStars) rating = totalStars;
        // Example: rating 3.5 of 5 gives ratingStars 3 and a half star, while 7 is first clamped
        // to 5. Any fraction, whatever its size, shows as one half star.
        ratingStars = (int) rating;
        if (rating > ratingStars) {
            hasHalfStar = true;
        }
        array.recycle();

        createStars();
    }


    //<editor-fold desc="创建星星">
    private void createStars() {
        // A count of 0 or less builds no stars.
        if (totalStars <= 0) return;
        for (int i = 0; i < totalStars; i++) {

            // Only the first star is built without a left margin, so spacing appears only between
            // stars.
            if (i == 0) {
                if (i < ratingStars) {
                    addView(createStar(true, i, false));
                } else if (hasHalfStar) {
                    addView(createStar(false, i, true));
                    // hasHalfStar is cleared after use, so only the first star past the full ones
                    // gets the half image; 3.5 of 5 yields selected, selected, selected, half,
                    // normal.
                    hasHalfStar = false;
                } else {
                    addView(createStar(false, i, false));
                }
            } else {
                if (i < ratingStars) {
                    addView(createStarWithMargin(specing, true, i, false));
                } else if (hasHalfStar) {
                    addView(createStarWithMargin(specing, false, i, true));
                    hasHalfStar = false;
                } else {
                    addView(createStarWithMargin(specing, false, i, false));
                }
            }
        }
    }

    /**
     * 创建不带左间距的星星
     *
     * @param isSelected 是否选中
     */
    private ImageView createStar(boolean isSelected, int i, boolean isHalf) {
        ImageView imageView = new ImageView(context);

        LayoutParams
                params = new LayoutParams(starWidth == 0 ? LayoutParams.WRAP_CONTENT : starWidth,
                starHeight == 0 ? LayoutParams.WRAP_CONTENT : starHeight);

        imageView.setLayoutParams(params);


        if (isHalf) {
            imageView.setImageResource(drawableHalf);
        } else {
            imageView.setImageResource(isSelected ? drawableSelected : drawableNormal);
        }
        // The tag carries the star's index for onClick.
        imageView.setTag(i);
        imageView.setOnClickListener(this);
        return imageView;
    }

    /**
     * 创建带左间距的星星
     *
     * @param isSelected 是否选中
     */
    private ImageView createStarWithMargin(int specing, boolean isSelected, int i, boolean isHalf) {
        ImageView imageView = new ImageView(context);
        LayoutParams
                params = new LayoutParams(starWidth == 0 ? LayoutParams.WRAP_CONTENT : starWidth,
                starHeight == 0 ? LayoutParams.WRAP_CONTENT : starHeight);

        params.leftMargin = specing;
        imageView.setLayoutParams(params);

        if (isHalf) {
            imageView.setImageResource(drawableHalf);
        } else {
            imageView.setImageResource(isSelected ? drawableSelected : drawableNormal);
        }

        imageView.setTag(i);
        imageView.setOnClickListener(this);
        return imageView;
    }
    //</editor-fold >

    @Override
    public void onClick(View v) {

        if (!clickable) {
            return;
        }
        // Tags come from the star builders; views without an Integer tag are ignored.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            // i is the zero-based index, so tapping the third star gives 2, which is also what the
            // listener receives; clicks do not change ratingStars.
            int i = (int) v.getTag();
            //更新
            updateStars(i);

            if (changeListener != null) {
                // Without labels, or with an index past the end of labels, the listener gets an
                // empty label.
                if (labels != null && labels.length > 0 && i >= 0 && i < labels.length) {
                    changeListener.onRatingChanged(i, labels[i]);
                } else {
                    changeListener.onRatingChanged(i, "");
                }
            }
        }
    }

    private void updateStars(int i) {
        for (int j = 0; j < getChildCount(); j++) {
            ImageView imageView = (ImageView) getChildAt(j);
            // -1, which setRating passes when there is no full star, leaves every star empty,
            // except that a pending half star goes on the first one.
            if (i == -1) {
                if (hasHalfStar) {
                    imageView.setImageResource(drawableHalf);
                    hasHalfStar = false;
                } else {
                    imageView.setImageResource(drawableNormal);
                }
            } else {
                // Stars 0 to i are full; the first star after them takes a pending half star and
                // clears the flag, and the rest are empty.
                if (j <= i) {
                    imageView.setImageResource(drawableSelected);
                } else {
                    if (hasHalfStar) {
                        imageView.setImageResource(drawableHalf);
                        hasHalfStar = false;
                    } else {
                        imageView.setImageResource(drawableNormal);
                    }
                }
            }
        }
    }

    private void resetStars() {
        for (int j = 0; j < getChildCount(); j++) {
            ImageView imageView = (ImageView) getChildAt(j);
            imageView.setImageResource(drawableNormal);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // setClickable and setEnabled write the same flag, so the later call decides whether taps
        // change the rating.
        this.clickable = clickable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.clickable = enabled;
    }

    //<editor-fold desc="start get set">
    public int getTotalStars() {
        return totalStars;
    }

    public int getRatingStars() {
        return ratingStars;
    }

    public float getSpecing() {
        return specing;
    }

    public float getStarWidth() {
        return starWidth;
    }

    public float getStarHeight() {
        return starHeight;
    }

    public int getDrawableNormal() {
        return drawableNormal;
    }

    public int getDrawableSelected() {
        return drawableSelected;
    }

    /**
     * Only stored; the existing star views are not rebuilt, since createStars runs only during
     * construction.
     */
    public void setTotalStars(int totalStars) {
        this.totalStars = totalStars;
    }

    /**
     * Negative input becomes 0. Example: 2.5 gives ratingStars 2 with a half star, so
     * updateStars(1) fills stars 0 and 1, puts the half image on star 2 and reports index 1.
     */
    public void setRating(float rating) {
        if (rating < 0) rating = 0;
        int i = (int) rating;
        if (rating > i) {
            hasHalfStar = true;
        } else {
            hasHalfStar = false;
        }
        this.ratingStars = i;

        if (rating > 0) {
            this.updateStars(ratingStars - 1);
            if (changeListener != null) {
                if (labels != null && labels.length > 0 && ratingStars - 1 < labels.length) {
                    changeListener.onRatingChanged(ratingStars - 1, labels[ratingStars - 1]);
                } else {
                    changeListener.onRatingChanged(ratingStars - 1, "");
                }
            }
        } else {
            // A rating of exactly 0 empties every star and reports index 0 with an empty label.
            this.resetStars();
            if (changeListener != null) {
                changeListener.onRatingChanged(0, "");
            }
        }
    }

    public void setSpecing(int specing) {
        this.specing = specing;
    }

    public void setStarWidth(int starWidth) {
        this.starWidth = starWidth;
    }

    public void setStarHeight(int starHeight) {
        this.starHeight = starHeight;
    }

    public void setDrawableNormal(int drawableNormal) {
        this.drawableNormal = drawableNormal;
    }

    public void setDrawableSelected(int drawableSelected) {
        this.drawableSelected = drawableSelected;
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(int ratingCount, String label);
    }
    //</editor-fold>
}

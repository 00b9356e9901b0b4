/*
 * Draws a row of five star images for a supplier grade, optionally followed by the numeric grade,
 * or can instead show a row of level icons. The constructor reads the gradeNum and
 * isShowSmallGrade attributes, then inflates the layout and renders the starting grade.
 * setGradeStar turns a float grade into a star count, a half-star flag and an optional label, and
 * configGradeStarState rebuilds the container from those three values. setLevelImg and the star
 * methods both clear and refill the same container, so whichever runs last decides what is shown.
 */
package com.obrovel.shop.views.controllerview.supplier;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.util.DisplayUtil;

public class SupplierScoreView extends LinearLayout {

    private LinearLayout container;
    /**
     * -1 means no grade: five hint stars and no label. It is also the default when the gradeNum
     * attribute is absent.
     */
    private float mGradeNum = -1;
    /**
     * Only read for grades above 0 and below 3, where it decides whether the number is printed
     * beside the three stars.
     */
    private boolean isShowSmallGrade = false;

    public SupplierScoreView(Context context) {
        this(context, null);
    }

    public SupplierScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupplierScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SupplierScoreView, defStyleAttr, 0);
        mGradeNum = typedArray.getFloat(R.styleable.SupplierScoreView_gradeNum, -1);
        // Both attributes must be read before init(), because init() renders mGradeNum and
        // setGradeStar reads isShowSmallGrade.
        isShowSmallGrade = typedArray.getBoolean(R.styleable.SupplierScoreView_isShowSmallGrade, false);
        typedArray.recycle();
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.view_supplier_score, this, true);
        container = (LinearLayout) layout.findViewById(R.id.ll_score_container);
        setGradeStar(mGradeNum);
    }

    /**
     * Rebuilds the container as five stars plus an optional label. The first startNum stars are
     * full, the last of them is half when isHalf is set, and the rest are hint stars; a startNum
     * of -1 or 0 gives five hint stars.
     */
    private void configGradeStarState(int startNum, boolean isHalf, String grade) {
        container.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            if (startNum == -1 || startNum == 0) {
                imageView.setImageResource(R.drawable.ic_supplier_grade_star_hint);
            } else {
                if (i < startNum) {
                    if (isHalf && i == startNum - 1) {
                        imageView.setImageResource(R.drawable.ic_supplier_grade_star_half);
                    } else {
                        imageView.setImageResource(R.drawable.ic_supplier_grade_star_full);
                    }
                } else {
                    imageView.setImageResource(R.drawable.ic_supplier_grade_star_hint);
                }
            }
            container.addView(imageView);
        }
        // A null or empty grade adds no label; otherwise the text gets the 分 suffix, a 4dp left
        // margin, 12sp size and a fixed colour.
        if (!TextUtils.isEmpty(grade)) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DisplayUtil.dip2px(getContext(), 4), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setText(grade + "分");
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#ffbf5f"));
            container.addView(textView);
        }
    }

    /**
     * Replaces the stars with score.count copies of the icon for score.type, placed 4dp apart
     * after the first. A type other than 1, 2 or 3 adds nothing, and a count of 0 or less leaves
     * the container empty.
     */
    public void setLevelImg(SupplierInfo.ScoreBean score) {
        container.removeAllViews();
        for (int i = 0; i < score.count; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.setMargins(DisplayUtil.dip2px(getContext(), 4), 0, 0, 0);
            }
            imageView.setLayoutParams(layoutParams);
            switch (score.type) {
                case 1:
                    imageView.setImageResource(R.drawable.ic_supplier_level_1);
                    container.addView(imageView);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.ic_supplier_level_2);
                    container.addView(imageView);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.ic_supplier_level_3);
                    container.addView(imageView);
                    break;

            }
        }
    }


    /**
     * Grades above 0 and below 3 show three stars, [3, 3.3) three, [3.3, 4) four with the fourth
     * half, [4, 4.3) four, from 4.3 to below 5 five with the fifth half, and 5 and above five
     * full. For example, 3.5f gives three full stars, one half star, one hint star and the label
     * 3.5分, while 0 shows hint stars with the fixed 暂无评 text.
     */
    public void setGradeStar(float number) {
        if (number == -1) {
            configGradeStarState(-1, false, null);
        } else if (number == 0) {
            configGradeStarState(0, false, "暂无评");
        } else if (number > 0 && number < 3) {
            if (isShowSmallGrade) {
                configGradeStarState(3, false, String.valueOf(number));
            } else {
                configGradeStarState(3, false, null);
            }
        } else if (number >= 3 && number < 3.3f) {
            configGradeStarState(3, false, String.valueOf(number));
        } else if (number >= 3.3f && number < 4) {
            configGradeStarState(4, true, String.valueOf(number));
        } else if (number >= 4 && number < 4.3) {
            configGradeStarState(4, false, String.valueOf(number));
        } else if (number >= 4.3 && number < 5) {
            configGradeStarState(5, true, String.valueOf(number));
        } else {
            configGradeStarState(5, false, String.valueOf(number));
        }
    }

}

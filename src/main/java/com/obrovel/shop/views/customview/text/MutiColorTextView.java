/*
 * A TextView that renders one string with a base text appearance and gives a second appearance to
 * the first occurrence of a substring. Callers pass style resources to setTextStyle, and its
 * boolean result reports whether new text was actually set.
 */
package com.obrovel.shop.views.customview.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;

/**
* @desc 此类主要用来显示格式化文本
* @detail 根据传入的格式化文本和非格式化文本来显示文本
* 格式化文本的字体的大小样式跟非格式化文本的大小样式可以分别设置
* @detail1 式化文本和非格式化文本都是可以单独设置
 * 在初始化和设置时都是可以只处理非格式化文本
*/

public class MutiColorTextView extends AppCompatTextView {

    public MutiColorTextView(Context context) {
        super(context);
    }

    public MutiColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MutiColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *@desc 根据传进来的文本和文本格式 动态设置文本style
     *@params originStr 原始显示文本 ；formatStr 格式化文本；normalStyle 非格式文本style ;emphasizeStyle 格式文本style
     *@return 设置是否成功
    */
    public boolean setTextStyle(Context context,String originStr, String formatStr,int normalStyle, int emphasizeStyle ){
        boolean isFormatSuccess =false;
        boolean originStrEmpty = TextUtils.isEmpty(originStr);
        try {
            if (!originStrEmpty){
                if (!TextUtils.isEmpty(formatStr)){
                    // Only the first match is emphasised. For "Total 12" with formatStr "12",
                    // index is 6 and len is 2, so the span covers characters 6 to 8. If formatStr
                    // is absent, index is -1, setSpan throws, and the catch returns false.
                    int index =originStr.indexOf(formatStr);
                    int len = formatStr.length();
                    SpannableString ss =new SpannableString(originStr);
                    //SpannableString对象除了TextAppearanceSpan,还可以设置各种Span。
                    ss.setSpan(new TextAppearanceSpan(context,normalStyle), 0, originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                    // The emphasis span is laid over the full-length normal span, so the matched
                    // range carries both appearances.
                    ss.setSpan(new TextAppearanceSpan(context,emphasizeStyle), index, index+len, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                    setText(ss);
                }else {
                    SpannableString ss =new SpannableString(originStr);
                    ss.setSpan(new TextAppearanceSpan(context,normalStyle), 0, originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                    setText(ss);
                }
                isFormatSuccess =true;
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("MutiColorTextView: 字符格式设置错误");
        }

        return isFormatSuccess;
    }

}

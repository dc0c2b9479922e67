/*
 * Builds a header bar on top of ToggleView. The constructor sets the background, adds a centred
 * white title whose text comes from the HeaderView styleable, and sets the slide animations used
 * when the bar toggles. After XML inflation, every ImageButton child is placed in a row that
 * starts at the right edge and runs leftward. setTitle replaces the title text later.
 */
package jp.co.brimeren.smile.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.brimeren.smile.R;

public class HeaderView extends ToggleView {

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();

        // 背景画像の設定をする
        setBackgroundResource(R.drawable.bk_header_x);

        mTitle = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle.setLayoutParams(titleParams);
        // テキストの色の設定をする
        mTitle.setTextColor(res.getColor(R.color.white));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimension(R.dimen.text_large));

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HeaderView);

        // Index 0 is the first attribute in the HeaderView styleable; if it is absent, the result
        // is null and the title shows empty.
        mTitle.setText(a.getString(0));
        // recycle returns the array to the pool, so it must not be read after this.
        a.recycle();
        // The title is added in the constructor, before any inflated children, so it is child 0;
        // it is not an ImageButton, so the loop below skips it.
        addView(mTitle);
        setAnimationId(R.anim.image_menu_trans_in,
                R.anim.image_menu_trans_out);
    }

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // メンバ変数 ------------------------------------------------------

    private TextView mTitle;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View prevChild = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageButton) {
                // A negative id means the button has no id; it gets its loop index instead, so the
                // next button can refer to it with LEFT_OF.
                if (child.getId() < 0) {
                    child.setId(i);
                }
                // The bare LayoutParams name resolves to RelativeLayout.LayoutParams here, because
                // HeaderView is a RelativeLayout through ToggleView.
                LayoutParams params = (RelativeLayout.LayoutParams) child
                        .getLayoutParams();
                // For buttons A then B in XML order, A aligns to the parent's right and B sits
                // left of A, so XML order reads right to left on screen.
                if (prevChild == null) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    params.addRule(RelativeLayout.LEFT_OF, prevChild.getId());
                }
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Each button gets a margin_medium gap on its right.
                params.setMargins(0, 0,
                        (int) getResources().getDimension(R.dimen.margin_medium), 0);
                prevChild = child;
            }
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

}

// Stand-in for the GuideView (showcaseviewlib) library: a dimmed overlay with a title and text by the target; a tap dismisses it.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {
    private final View target;
    private final LinearLayout box;
    private final GuideListener listener;

    public enum DismissType { anywhere }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private GuideView(Context context, Builder b) {
        super(context);
        target = b.target;
        listener = b.listener;
        // The whole screen is dimmed evenly, with no cut-out around the target and no indicator
        // line pointing at it, unlike the GuideView library, which leaves the target showing
        // through a highlighted hole and draws an indicator towards the message box.
        setBackgroundColor(Color.argb(170, 0, 0, 0));
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(b.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleSize);
        TextView text = new TextView(context);
        text.setText(b.text);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.textSize);
        box.addView(title);
        box.addView(text);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> dismiss());
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] loc = new int[2];
        target.getLocationInWindow(loc);
        LayoutParams lp = (LayoutParams) box.getLayoutParams();
        // Below the target when it sits in the upper half, else above it.
        if (loc[1] + target.getHeight() / 2 < decor.getHeight() / 2) {
            lp.gravity = Gravity.TOP;
            lp.topMargin = loc[1] + target.getHeight();
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = decor.getHeight() - loc[1];
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) {
            listener.onDismiss(target);
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String text;
        private View target;
        private int titleSize = 16;
        private int textSize = 14;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setContentTextSize(int size) {
            textSize = size;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            titleSize = size;
            return this;
        }

        /** The stand-in knows one dismiss type: a tap anywhere. */
        public Builder setDismissType(DismissType type) {
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, this);
        }
    }
}

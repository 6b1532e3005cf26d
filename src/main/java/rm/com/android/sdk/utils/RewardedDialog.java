/*
 * A Dialog whose whole layout is built in code: a title and a message above a column holding a
 * positive and a negative button, on a rounded light background. The full constructor stores texts
 * and listeners and turns the dp padding into pixels; onCreate then builds the views from those
 * fields. A null text hides its view. Each button runs its listener and then dismisses. Back or an
 * outside touch cancels the dialog and calls the cancel listener.
 */
package rm.com.android.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RewardedDialog extends Dialog{

    /**
     * Values ending in IN_DP are converted to pixels with Helper.dipToPixels. CORNER_RADIUS is
     * used as raw pixels in the corner arrays.
     */
    private final int MIN_DIALOG_WIDTH_IN_DP = 300;
    private final int DIALOG_PADDING_IN_DP = 15;
    private final int CORNER_RADIUS = 8;
    /**
     * Eight entries give the x and y radius of each of the four corners, starting top-left and
     * going clockwise, as both RoundRectShape and setCornerRadii expect.
     */
    private final float[] roundedCorners = new float[] {CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS};
    /**
     * Color strings are parsed with Color.parseColor each time a view is built.
     */
    private final String DIALOG_BACKGROUND_COLOR = "#EEEEEE";
    private final String DIALOG_TEXT_COLOR = "#4C4C4C";
    private final String DIALOG_POSITIVE_BACKGROUND_NORMAL = "#53A232";
    private final String DIALOG_POSITIVE_BACKGROUND_PRESSED = "#44812A";
    private final String DIALOG_NEGATIVE_BACKGROUND_NORMAL = "#EEEEEE";
    private final String DIALOG_NEGATIVE_BACKGROUND_PRESSED = "#A4A4A4";
    private final String DIALOG_NEGATIVE_BACKGROUND_TEXT = "#767776";
    /**
     * Both text sizes are applied in sp, so they follow the user's font scale.
     */
    private final int BUTTON_TEXT_SIZE = 24;
    private final int TEXT_SIZE = 18;

    private TextView titleView;
    private TextView messageView;
    private LinearLayout positiveButton;
    private LinearLayout negativeButton;

    private Context context;

    private String title;
    private String message;

    private int paddingInPixel;

    private String positiveText;
    private String negativeText;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private DialogInterface.OnCancelListener cancelListener;


    /**
     * Sets only the context; the texts, listeners and padding are set only by the full constructor.
     */
    public RewardedDialog(Context context) {
        super(context);
        this.context = context;
    }

    public RewardedDialog(Context context, String title, String message, String positiveText, String negativeText,
                          View.OnClickListener positiveListener, View.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
        this(context);

        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelListener = cancelListener;

        paddingInPixel = Helper.dipToPixels(context, DIALOG_PADDING_IN_DP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the rounded background drawable show its corners, instead of a
        // square default frame behind them.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(createView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Only cancelling calls this listener. A button press calls dismiss(), which does not call
        // it.
        setOnCancelListener(cancelListener);
    }

    private View createView(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(context);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        // The layout is at least 300dp wide, and wider if its content needs more.
        layout.setMinimumWidth(Helper.dipToPixels(context, MIN_DIALOG_WIDTH_IN_DP));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(paddingInPixel, paddingInPixel, paddingInPixel, paddingInPixel);

        // Children are added top to bottom: title, message, buttons. The text views are also kept
        // in fields.
        layout.addView(titleView = createTextView(title));
        layout.addView(messageView = createTextView(message));
        layout.addView(createButtons());

        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        drawable.getPaint().setColor(Color.parseColor(DIALOG_BACKGROUND_COLOR));

        layout.setBackgroundDrawable(drawable);

        return layout;
    }

    private TextView createTextView(String text){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        // The bottom margin equal to the padding separates title, message and buttons.
        params.setMargins(0, 0, 0, paddingInPixel);
        params.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);

        // A null text makes the view GONE, so it takes up no space; an empty string still shows as
        // a visible empty line.
        if(text == null){
            textView.setVisibility(View.GONE);
        }else {
            textView.setTextColor(Color.parseColor(DIALOG_TEXT_COLOR));
            textView.setText(text);
        }

        return textView;
    }

    /**
     * Builds a vertical column with the positive button above the negative one. Each button is a
     * LinearLayout wrapping one TextView, whose 15dp top and bottom margins set the button's
     * height.
     */
    private LinearLayout createButtons(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(context);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        positiveButton = new LinearLayout(getContext());
        LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveParams.gravity = Gravity.CENTER;

        TextView positiveTextView = new TextView(getContext());
        LinearLayout.LayoutParams positiveButtonTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveButtonTextParams.bottomMargin = Helper.dipToPixels(context, DIALOG_PADDING_IN_DP);
        positiveButtonTextParams.topMargin = Helper.dipToPixels(context, DIALOG_PADDING_IN_DP);

        positiveTextView.setLayoutParams(positiveButtonTextParams);
        positiveButton.setLayoutParams(positiveParams);

        // A hidden button gets no background and no child text view, but still has its click
        // listener below.
        if(positiveText == null){
            positiveButton.setVisibility(View.GONE);
        }else{
            ShapeDrawable normalDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
            normalDrawable.getPaint().setColor(Color.parseColor(DIALOG_POSITIVE_BACKGROUND_NORMAL));

            ShapeDrawable pressedDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
            pressedDrawable.getPaint().setColor(Color.parseColor(DIALOG_POSITIVE_BACKGROUND_PRESSED));

            positiveButton.setBackgroundDrawable(generateSelectorFromDrawables(pressedDrawable, normalDrawable));
            positiveButton.addView(positiveTextView);
            // The button text uses the dialog's background color so it shows on the green fill.
            positiveTextView.setTextColor(Color.parseColor(DIALOG_BACKGROUND_COLOR));
            positiveTextView.setAllCaps(true);
            positiveTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BUTTON_TEXT_SIZE);
            positiveTextView.setText(positiveText);
            positiveTextView.setGravity(Gravity.CENTER);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog is dismissed even when no
                // listener was given.
                if(positiveListener != null){
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });

        negativeButton = new LinearLayout(getContext());
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        negativeParams.gravity = Gravity.CENTER;
        // The top margin leaves the padding's gap between the two buttons.
        negativeParams.setMargins(0, paddingInPixel, 0, 0);

        TextView negativeTextView = new TextView(getContext());
        LinearLayout.LayoutParams negativeButtonTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        negativeButtonTextParams.bottomMargin = Helper.dipToPixels(context, DIALOG_PADDING_IN_DP);
        negativeButtonTextParams.topMargin = Helper.dipToPixels(context, DIALOG_PADDING_IN_DP);

        negativeTextView.setLayoutParams(negativeButtonTextParams);
        negativeButton.setLayoutParams(negativeParams);

        if(negativeText == null){
            negativeButton.setVisibility(View.GONE);
        }else {
            // The GradientDrawable draws a 3-pixel border in the grey text color around the fill,
            // which the flat ShapeDrawable used for the positive button does not.
            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setShape(GradientDrawable.RECTANGLE);
            normalDrawable.setCornerRadii(roundedCorners);
            normalDrawable.setColor(Color.parseColor(DIALOG_NEGATIVE_BACKGROUND_NORMAL));
            normalDrawable.setStroke(3, Color.parseColor(DIALOG_NEGATIVE_BACKGROUND_TEXT));

            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setShape(GradientDrawable.RECTANGLE);
            pressedDrawable.setCornerRadii(roundedCorners);
            pressedDrawable.setColor(Color.parseColor(DIALOG_NEGATIVE_BACKGROUND_PRESSED));
            pressedDrawable.setStroke(3, Color.parseColor(DIALOG_NEGATIVE_BACKGROUND_TEXT));

            negativeButton.setBackgroundDrawable(generateSelectorFromDrawables(pressedDrawable, normalDrawable));
            negativeButton.addView(negativeTextView);
            negativeTextView.setTextColor(Color.parseColor(DIALOG_NEGATIVE_BACKGROUND_TEXT));
            negativeTextView.setAllCaps(true);
            negativeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BUTTON_TEXT_SIZE);
            negativeTextView.setText(negativeText);
            negativeTextView.setGravity(Gravity.CENTER);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(negativeListener != null){
                    negativeListener.onClick(v);
                }
                dismiss();
            }
        });

        layout.addView(positiveButton);
        layout.addView(negativeButton);

        return layout;
    }

    /**
     * StateListDrawable uses the first entry whose states match. The normal drawable is used only
     * when the view is not focused, pressed or selected. For example, a pressed view fails the
     * first entry because of the negated pressed state, and then matches the second.
     */
    private Drawable generateSelectorFromDrawables(Drawable pressedDrawable, Drawable normalDrawable){

        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[]{-android.R.attr.state_focused,
                -android.R.attr.state_pressed,
                -android.R.attr.state_selected}, normalDrawable);

        drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        drawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
        drawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);

        return drawable;
    }

}

/*
 * Builds a message dialog from the layout_dialog_box resource. It has a transparent window
 * background, a bold title and a plain message in a font loaded from assets, and a button panel
 * with one inflated button per label. The button layout resource depends on whether a gamepad or
 * keyboard is present. AndroidPlatform.showMessageDialog creates it on the UI thread, and clicks
 * come back through onClick, which the answered flag guards.
 */
package com.taltavik.newgameproject.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.graphics.CacheManager;
import com.taltavik.jungleadventures_prem.R;

/**
 * Dialog with a title, a message and one button per label. The first click reports the button index
 * and dialogId to CacheManager, records it in AndroidPlatform.lastClicked and closes the dialog.
 */
public class MessageDialog extends Dialog implements android.view.View.OnClickListener {
    TextView titleView,messageView;
    Button[] buttons;
    String[] labels;
    Animation buttonAnimation;
    int dialogId;
    Context context;
    Typeface font;
    boolean answered;

    public MessageDialog(Context context, String title, String message, String[] labels, int dialogId) {
        super(context);
        this.context = context;
        this.dialogId = dialogId;
        // The title feature must be removed before setContentView, because Android throws when a
        // window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_box);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Loading throws if the asset is absent, so the dialog cannot be built without this font
        // file.
        font = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        titleView.setTypeface(font, Typeface.BOLD);
        messageView.setTypeface(font);
        titleView.setText(title);
        messageView.setText(message);

        buttonAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_button);
        buttons = new Button[labels.length];
        this.labels = labels;
        // A gamepad or keyboard picks the alternate button layout. Both checks also set global
        // flags as a side effect: Input2.enabled and keyboardAttached.
        boolean isTv = CacheManager.instance.platform.hasGamepad() || CacheManager.instance.platform.isKeyboardAttached();

        createButtons(isTv);
    }

    private void createButtons(boolean isTv) {
        LinearLayout layout = findViewById(R.id.buttonPanel);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // One params object, with 10 px margins and weight 0.5, is shared by every button.
        params.setMargins(10, 10, 10, 10);
        params.weight = 0.5f;

        buttons = new Button[labels.length];
        for (int i = 0; i < labels.length; i++) {
            if (!isTv)
                buttons[i] = (Button) Button.inflate(context, R.layout.layout_button, null);
            else
                buttons[i] = (Button) Button.inflate(context, R.layout.layout_button2, null);

            // Each button's id equals its index, e.g. the third label gets id 2, which is how
            // onClick maps a view back to an index.
            buttons[i].setId(i);
            buttons[i].setTypeface(font);

            buttons[i].setText(labels[i]);
            buttons[i].setLayoutParams(params);
            buttons[i].setOnClickListener(this);
            layout.addView(buttons[i]);

        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        for (int i = 0; i < buttons.length; i++) {
            // answered lets only the first matching click act; later clicks during the closing
            // delay do nothing.
            if (id == buttons[i].getId() && !answered) {
                answered = true;
                v.startAnimation(buttonAnimation);
                final int buttonClicked = i;
                CacheManager.instance.onDialogButtonClicked(buttonClicked, dialogId);
                AndroidPlatform.lastClicked = buttonClicked;
                if (CacheManager.dialogActive) {
                    CacheManager.dialogActive = false;
                }
                // Dismissal waits about 100 ms on a separate thread, so the button animation
                // started above runs for that long before the dialog closes; an interrupt only
                // shortens the wait.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        dismiss();
                    }
                }).start();
                break;
            }
        }
    }
}

/*
 * Implements PlatformService for Android: app and device facts, network state, blocking text
 * input, message dialogs, redraw requests and opening URLs. The constructor stores the context in
 * a static field and reads the display size, and most UI work is posted to the activity's UI
 * thread. Dialog results travel through static state: showMessageDialog resets lastClicked to -1,
 * and MessageDialog writes the clicked index back to it. hasGamepad and isKeyboardAttached also
 * update global input flags while they answer.
 */
package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.taltavik.gameplay.GameProgress;
import com.taltavik.engine.Input2;
import com.taltavik.graphics.CacheManager;
import com.taltavik.graphics.Dialog2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformService;
import com.taltavik.riextensions.utilities.Utility;

public class AndroidPlatform implements View.OnClickListener, PlatformService {
    public static Context context;
    static Dialog dialog;
    static int lastClicked = -1;
    Button[] buttons;
    int screenWidth;
    int screenHeight;
    boolean inputDone;
    String inputText = "";
    private View view;

    /**
     * The context must be an Activity because of the casts here and in the dialog, input and URL
     * methods; each new instance replaces the static context and dialog.
     */
    public AndroidPlatform(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    @Override
    public String getAppName() {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return context.getString(stringId);
    }

    @Override
    public String getVersionCode() {
        // Any failure to read the package info leaves -1, so the result is "-1" rather than an
        // exception.
        int v = -1;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {

        }
        return "" + v;
    }

    @Override
    public void showMessageDialog(final int dialogId, final String title, final String message, final String[] labels) {

        // Reset before the dialog exists, so -1 means no button of this dialog has been clicked
        // yet.
        lastClicked = -1;
        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                buttons = new Button[labels.length];
                MessageDialog messageDialog = new MessageDialog(context, title, message, labels, dialogId);
                messageDialog.setCancelable(false);
                // Without a view transition or a gamepad, the window is made not focusable, so it
                // does not take key input focus; hasGamepad may also set Input2.enabled as it
                // answers.
                if (!GameProgress.viewTransition && !hasGamepad()) {
                    messageDialog.getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                try {
                    messageDialog.show();
                } catch (Exception e) {
                    Log.print("Error Showing Dialogue Box");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackKey() {
    }

    /**
     * Maps the clicked view's id to an index in buttons, records it in lastClicked, clears
     * CacheManager.dialogActive and dismisses the static dialog; an id that matches no button
     * changes nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < buttons.length; i++) {
            if (id == buttons[i].getId()) {
                lastClicked = i;
                if (CacheManager.dialogActive) {
                    CacheManager.dialogActive = false;
                }
                dialog.dismiss();
                break;
            }
        }
    }

    @Override
    public boolean hasGamepad() {
        boolean hasJoystick = false;
        // Stops at the first device whose sources contain every bit of SOURCE_GAMEPAD or of
        // SOURCE_JOYSTICK and sets Input2.enabled to true; the flag is never set false here, so it
        // stays true once a controller has been seen.
        for (int i : InputDevice.getDeviceIds()) {
            int source = InputDevice.getDevice(i).getSources();
            if ((source & InputDevice.SOURCE_GAMEPAD) ==
                    InputDevice.SOURCE_GAMEPAD) {
                // The device is a game controller.
                Input2.enabled = true;
                hasJoystick = true;
                break;
            }
            if ((source & InputDevice.SOURCE_JOYSTICK) ==
                    InputDevice.SOURCE_JOYSTICK) {
                // The device is a game controller.
                Input2.enabled = true;
                hasJoystick = true;
                break;
            }
        }
        return hasJoystick;
    }

    @Override
    public boolean isKeyboardAttached() {
        // The first d-pad device with a non-alphabetic keyboard ends the search with keyboardAttached
        // true; without one, the last device listed sets it false. With no devices, the previous
        // value is returned.
        int ids[] = InputDevice.getDeviceIds();
        for (int i : ids) {
            InputDevice device = InputDevice.getDevice(i);
            int source = device.getSources();
            if ((source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD &&
                    device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {
                com.taltavik.engine.GameManager.keyboardAttached = true;
                break;
            } else {
                com.taltavik.engine.GameManager.keyboardAttached = false;
            }

        }
        return com.taltavik.engine.GameManager.keyboardAttached;
    }

    @Override
    public String promptForInput(String message) {
        // Blocks the calling thread until Ok is pressed, so it must not be called from the UI
        // thread that shows the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(message);

        // Set an EditText view to get user input
        final EditText input = new EditText(context);
        InputFilter[] filters = new InputFilter[1];
        int maxchar = 15;
        filters[0] = new InputFilter.LengthFilter(maxchar);
        input.setFilters(filters);
        builder.setView(input);
        builder.setCancelable(false);
        // Both are reset before showing, so a previous answer can neither end the wait nor be
        // returned.
        inputDone = false;
        inputText = null;
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                inputText = input.getText().toString();
                inputDone = true;
            }
        });

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                builder.show();
            }
        });

        // Polls every 50 ms; the Ok handler sets inputText before inputDone, and the dialog cannot
        // be cancelled, so Ok is the only way out.
        while (!inputDone) {
            Dialog2.sleep(50);
        }

        // Blank or whitespace-only text becomes null, and other text is returned untrimmed; e.g. "
        // " gives null while " abc " gives " abc ".
        return inputText != null && inputText.trim().equals("") ? null : inputText;
    }

    @Override
    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void requestRedraw() {
        // Invalidation is posted to the UI thread; setView must have been called first, or view is
        // still null.
        Utility.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidPlatform.this.view.invalidate();
            }
        });
    }

    @Override
    public void setView(Object view) {
        this.view = (View)view;
    }

    @Override
    public boolean useAlternateHelp() {
        // The remote-control help suits a device driven by a gamepad or a TV remote.
        return hasGamepad() || AndroidLauncher.isAmazonDevice();
    }

    @Override
    public void onMenuUnloaded() {
    }

    @Override
    public void openUrl(final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Opens the URL with an ACTION_VIEW intent from the UI thread, so whichever app
                // handles that URI shows it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}

/*
 * A dialog preference that lists numbered backgrounds as rows of label, lock icon and radio
 * button, saves the chosen one under "optionBackground", and gates locked rows behind a rewarded
 * video. onBindDialogView builds one row per UIApplication.TOTAL_NUM_OF_BGDS, reads each row's
 * lock flag from the MainActivity.SHARED_PREFS_NAME file, and wires either the select listener or
 * the lock listener, storing the row index as a string tag. Tapping a locked row records its index
 * and offers a video through VideoRewardManager; unlockBackgroundOnWatchedVideo later reads that
 * index back, clears the lock and selects the row. The host context must implement
 * IBackgroundsDialogChanges and be an Activity, and the unlock methods depend on the row arrays
 * built during binding.
 */
package livewallpaper.customPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.activities.MainActivity;
import livewallpaper.adMobHelpers.NativeAdHelper;
import livewallpaper.adMobHelpers.VideoRewardManager;

public class BackgroundSelectionDialogPreference extends DialogPreference implements NativeAdHelper.NativeAdListener {
    LinearLayout bgSelectionMain;
    /**
     * rbBg, tvBg, lock and rbBgRow are parallel arrays with one slot per background. Slot i stands
     * for the value "bg" + (i + 1).
     */
    RadioButton rbBg[];
    TextView tvBg[];
    ImageView lock[];
    LinearLayout[] rbBgRow;
    /**
     * Display labels and stored values share an index; for example, slot 2 has value "bg3".
     */
    String[] bgNames;
    String[] bgValues;
    String selectedBg;
    SharedPreferences prefs;
    /**
     * Set in showDialog and cleared in onDismiss. isShowing is the only place it is read here.
     */
    boolean bgDialogIsShowing = false;

    // background watch video barrier
    AlertDialog lockBackgroundDialog;
    /**
     * Both alerts are created on first use and then reused, so their content is fixed at creation
     * time.
     */
    AlertDialog watchVideoToUnlockDialog;


    Context context;
    IBackgroundsDialogChanges backgroundsDialogChangesListener;
    View.OnClickListener bgOnClickListener;

    FrameLayout frNativeAdLayout;
    /**
     * Set to true by refreshNativeAd once an ad view is placed, and can also be set from outside
     * through setNativeAdAddedToList.
     */
    boolean isNativeAdAddedToList;

    public BackgroundSelectionDialogPreference(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        // The cast fails at construction if the context does not implement
        // IBackgroundsDialogChanges.
        backgroundsDialogChangesListener = (IBackgroundsDialogChanges) c;
    }

    public void setNativeAdAddedToList(boolean adAdded) {
        this.isNativeAdAddedToList = adAdded;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Rows save the selection and close the dialog themselves when tapped, so no confirm
        // button is needed.
        super.onPrepareDialogBuilder(builder);
        // removes the OK button
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        // The preference's own storage holds the selected value. Lock flags and the last clicked
        // index are read from the MainActivity.SHARED_PREFS_NAME file instead.
        prefs = getSharedPreferences();
        int index;


        bgNames = new String[UIApplication.TOTAL_NUM_OF_BGDS];
        bgValues = new String[UIApplication.TOTAL_NUM_OF_BGDS];
        String bgText = context.getResources().getString(R.string.optionBackground);

        // If the label string were "Background", slot 0 would get the name "Background 1" and the
        // value "bg1".
        for (index = 0; index < bgNames.length; index++) {
            bgNames[index] = bgText + " " + (index + 1);
            bgValues[index] = "bg" + (index + 1);
        }
        // When nothing has been saved yet, the first background counts as selected.
        selectedBg = prefs.getString("optionBackground", bgValues[0]);
        bgSelectionMain = view.findViewById(R.id.bgSelectionMain);

        frNativeAdLayout = view.findViewById(R.id.flNativeItemRoot);
        // Hidden until refreshNativeAd receives an ad, so an empty frame takes no space.
        frNativeAdLayout.setVisibility(View.GONE);

        rbBgRow = new LinearLayout[UIApplication.TOTAL_NUM_OF_BGDS];
        rbBg = new RadioButton[UIApplication.TOTAL_NUM_OF_BGDS];
        tvBg = new TextView[UIApplication.TOTAL_NUM_OF_BGDS];
        lock = new ImageView[UIApplication.TOTAL_NUM_OF_BGDS];

        // One params object is shared by every row. The margins are raw pixels, not dp.
        LinearLayout.LayoutParams bgRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bgRowLayoutParams.setMargins(20, 5, 20, 5);
        bgRowLayoutParams.gravity = Gravity.CENTER;


        // Width 0 with weight 8 here, and weight 2 for the lock icon, splits the width left after
        // the radio button 80/20 between label and icon.
        LinearLayout.LayoutParams bgTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        bgTextParams.leftMargin = 5;
        bgTextParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        bgTextParams.weight = 8;

        LinearLayout.LayoutParams bgRadioParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bgRadioParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams bgButtonParams  = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        bgButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        bgButtonParams.weight = 2;

        bgOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The row tag holds its index as a string, so tag "3" selects "bg4". If
                    // parsing fails, the previous selection is kept and still saved.
                    int index = Integer.parseInt((String) v.getTag());
                    selectedBg = "bg" + (index + 1);
                } catch (Exception e) {
                    Log.i("MyWallp", "selectedBg parsing int exception");
                }
                updateCheckedButton();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("optionBackground", selectedBg);
                // commit writes synchronously, so the listener notified next already sees the new
                // value.
                editor.commit();
                // notify listener
                if (backgroundsDialogChangesListener != null)
                    backgroundsDialogChangesListener.onBackgroundChosen();

                // Dismissing triggers onDismiss, which passes selectedBg to callChangeListener and
                // tells the host the dialog closed.
                getDialog().dismiss();
            }
        };
        // on lock click listener
        View.OnClickListener onLockClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad ready, the user is asked to watch it; otherwise a plain locked notice
                // is shown. A tag that fails to parse is ignored silently.
                if (VideoRewardManager.getInstance().isVideoAvailable()) {
                    try {
                        int tag = Integer.parseInt((String) v.getTag());
                        showWatchVideoAlert(tag);
                    } catch (Exception e) {
                    }
                } else {
                    showLockAlert();
                }
            }
        };


        for (index = 0; index < UIApplication.TOTAL_NUM_OF_BGDS; index++) {
            rbBgRow[index] = new LinearLayout(context);
            rbBgRow[index].setLayoutParams(bgRowLayoutParams);
            rbBgRow[index].setOrientation(LinearLayout.HORIZONTAL);
            rbBgRow[index].setClickable(true);

            tvBg[index] = new TextView(context);
            tvBg[index].setTextSize(20);
            tvBg[index].setLayoutParams(bgTextParams);
            tvBg[index].setClickable(false);
            tvBg[index].setText(bgNames[index]);

            lock[index] = new ImageView(context);
            lock[index].setLayoutParams(bgButtonParams);
            lock[index].setImageResource(R.drawable.katanac1);
            lock[index].setAdjustViewBounds(true);


            rbBg[index] = new RadioButton(context);
            rbBg[index].setLayoutParams(bgRadioParams);
            rbBg[index].setClickable(false);

            //LOCK ON STARTUP BG's IF THEY ARE NOT UNLOCKED FROM VIDEOARD
            SharedPreferences LockBackgroundsPreferences = context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // The flag defaults to false, so a background is unlocked unless "backgrounds_bg<n>"
            // has been stored as true.
            boolean isBackgroundLocked = LockBackgroundsPreferences.getBoolean("backgrounds_bg" + (index+1), false);
            // Locked rows keep the lock icon and a disabled radio. Unlocked rows hide the icon
            // with INVISIBLE, so its space is kept and labels stay aligned.
            if(isBackgroundLocked){
                rbBgRow[index].setOnClickListener(onLockClickListener);
                rbBg[index].setEnabled(false);
            }else{
                rbBgRow[index].setOnClickListener(bgOnClickListener);
                lock[index].setVisibility(View.INVISIBLE);
            }

            // Both click listeners read this tag to know which row was tapped.
            rbBgRow[index].setTag("" + (index));

            // The order of addView calls sets the on-screen order: label, lock, radio.
            rbBgRow[index].addView(tvBg[index]);
            rbBgRow[index].addView(lock[index]);
            rbBgRow[index].addView(rbBg[index]);

            bgSelectionMain.addView(rbBgRow[index]);
        }

        // Runs after every row exists so the saved value can be checked.
        updateCheckedButton();

        //NATIVE AD
        if (getContext().getResources().getBoolean(R.bool.nativeAdBackgroundsList))
            NativeAdHelper.loadNativeAd((Activity) context, context.getString(R.string.adMob_native_id), this);


        super.onBindDialogView(view);
    }

    /**
     * Called from onNativeAdLoaded. The ad layout is inflated into a NativeAdView, styled from
     * color and bool resources, bound through NativeAdHelper, and then added to the frame, which
     * is made visible first.
     */
    public void refreshNativeAd(@NonNull NativeAd nativeAd) {
        frNativeAdLayout.setVisibility(View.VISIBLE);
        setNativeAdAddedToList(true);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent because the NativeAdView created next becomes its parent.
        @SuppressLint("InflateParams")
        View adView = inflater.inflate(R.layout.native_ad_item_small, null);

        NativeAdView nativeAdView = new NativeAdView(getContext());
        nativeAdView.addView(adView);

        // Lookups go through the wrapper, which now contains the inflated layout.
        RelativeLayout mediaContainer = nativeAdView.findViewById(R.id.mediaContainer);
        TextView tvHeaderTitle = nativeAdView.findViewById(R.id.nativeTitle);
        TextView tvActionButton = nativeAdView.findViewById(R.id.nativeCTA);
        RelativeLayout rlAdLabel = nativeAdView.findViewById(R.id.nativeAdLabelContainer);
        RelativeLayout rlAdMustInclude = nativeAdView.findViewById(R.id.nativeMustIncludeContainer);


        //action button style
        GradientDrawable ctaBackground = new GradientDrawable();
        ctaBackground.setShape(GradientDrawable.RECTANGLE);
        if (getContext().getResources().getBoolean(R.bool.nativeAdBackgroundsListCtaRadius)) {
            float buttonCornerRadius = NativeAdHelper.dipToPixels(getContext(), 5);
            // Eight values are the x and y radius of each of the four corners, each 5 dp converted
            // to pixels.
            ctaBackground.setCornerRadii(new float[]{buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius});
        }
        int backgroundColor= ContextCompat.getColor(getContext(), R.color.settings_backgrounds_action_button_background_color);
        ctaBackground.setColor(backgroundColor);
        if (getContext().getResources().getBoolean(R.bool.nativeAdBackgroundsListCtaStroke)) {
            int borderColor= ContextCompat.getColor(getContext(), R.color.settings_backgrounds_native_action_button_stroke_color);
            // Adds a 3 dp border only when the resource flag enables it.
            ctaBackground.setStroke(NativeAdHelper.dipToPixels(getContext(), 3), borderColor);
        }
        tvActionButton.setBackground(ctaBackground);
        tvActionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.settings_backgrounds_action_button_text_color));
        tvHeaderTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.settings_backgrounds_native_title_text_color));
        nativeAdView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.settings_backgrounds_native_background_color));

        //NATIVE AD HELPER
        NativeAdHelper.prepareNativeAdView(nativeAd, nativeAdView, null, mediaContainer, tvHeaderTitle, tvActionButton, rlAdLabel, (Activity) context);

        //add ad view to parent layout
        frNativeAdLayout.addView(nativeAdView);

    }

    /**
     * Clears every radio, then checks the first row whose value matches case-insensitively. If no
     * value matches, no radio is left checked.
     */
    void updateCheckedButton() {
        int index;
        for (index = 0; index < rbBg.length; index++)
            rbBg[index].setChecked(false);
        for (index = 0; index < rbBg.length; index++)
        if (selectedBg.equalsIgnoreCase(bgValues[index])) {
            rbBg[index].setChecked(true);
            break;
            }
    }

    /**
     * Built once and reused. The isShowing check stops repeated taps from stacking copies, and the
     * only button just closes the alert.
     */
    private void showLockAlert() {
        if (lockBackgroundDialog == null) {
            lockBackgroundDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.alert_background_locked_title))
                    .setMessage(context.getString(R.string.alert_background_locked_message))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .create();
        }
        if (!lockBackgroundDialog.isShowing())
            lockBackgroundDialog.show();
    }

    private void showWatchVideoAlert(int lastClickedBg) {
        // The index is saved with commit in the MainActivity preferences so that
        // unlockBackgroundOnWatchedVideo can read it after the video.
        context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("lastClickedBackgroundID", lastClickedBg).commit();
        if (watchVideoToUnlockDialog == null) {
            watchVideoToUnlockDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.alert_background_locked_title))
                    .setMessage(context.getString(R.string.alert_watch_video_to_unlock_message))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // False means no ad was ready; showVideoReward has already started a
                            // reload, so only a toast is shown here.
                            if(!VideoRewardManager.getInstance().showVideoReward((Activity)getContext())){
                                Toast.makeText(getContext(), getContext().getString(R.string.video_reward_unavailable), Toast.LENGTH_LONG).show();
                            }

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_launcher)
                    .create();
        }
        if (!watchVideoToUnlockDialog.isShowing())
            watchVideoToUnlockDialog.show();
    }

    /**
     * Reads back the stored index, defaulting to 0 (the first background), clears that lock flag,
     * saves the row as the selection, and switches it to the select listener. The index must fall
     * inside the row arrays.
     */
    public void unlockBackgroundOnWatchedVideo(){
        //get last bg clicked
        SharedPreferences LockBackgroundsPreferences = context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
         int index  = LockBackgroundsPreferences.getInt("lastClickedBackgroundID", 0);

        //unlockBackgroundPreference
        context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("backgrounds_bg" + (index+1), false).apply();

        //set selected bg!
        selectedBg = "bg" + (index+1);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("optionBackground", "bg" + (index+1));
        editor.commit();

        //set checked clicked bg
        rbBgRow[index].setTag("" + (index));
        rbBgRow[index].setOnClickListener(bgOnClickListener);
        lock[index].setVisibility(View.INVISIBLE);

        rbBg[index].setChecked(true);
        int i;
        // Clears every radio and then rechecks the unlocked row, so only that row ends up checked.
        for(i=0; i<rbBg.length; i++)
                rbBg[i].setChecked(false);
        rbBg[index].setChecked(true);

    }
    /**
     * bg_id is the zero-based row index, while the stored key uses bg_id + 1. The current
     * selection is left unchanged.
     */
    public void unlockBackgroundOnNotificationReceived(int bg_id){
        rbBgRow[bg_id].setOnClickListener(bgOnClickListener);
        lock[bg_id].setVisibility(View.INVISIBLE);
        //unlock background in sharedPrefs
        context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("backgrounds_bg" + (bg_id+1), false).apply();
    }

    @Override
    protected void showDialog(Bundle state) {
        // Marked as showing only after the base class has built and shown the dialog.
        super.showDialog(state);
        bgDialogIsShowing = true;
    }

    /**
     * Runs on every dismissal, including a back press, and passes the current selectedBg to any
     * change listener. Its return value is ignored because the click handler has already saved the
     * value.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // notify the preference change listener of the selected background
        callChangeListener(selectedBg);
        bgDialogIsShowing = false;
        // notify listener
        if (backgroundsDialogChangesListener != null)
            backgroundsDialogChangesListener.onDialogDismissed();
    }

    public boolean isShowing() {
        return bgDialogIsShowing;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // A null ad is ignored, so the frame stays hidden.
        if (nativeAd != null)
            refreshNativeAd(nativeAd);
    }

    /**
     * A load failure leaves the frame hidden.
     */
    @Override
    public void onNativeAdFailedToLoad(LoadAdError error) {

    }

    /**
     * onBackgroundChosen fires after the new value is committed and before the dialog closes;
     * onDialogDismissed fires from onDismiss.
     */
    public interface IBackgroundsDialogChanges {
        void onDialogDismissed();

        void onBackgroundChosen();
    }

}

/*
 * Reacts to phone-state broadcasts only when the default preference "theme_on" is 1. A ringing
 * state opens VIDEOCALLR_PlayVideoActivity with the broadcast's extras plus the incoming number
 * under "phoneno". An idle or off-hook state closes that activity, but only if its static
 * isActivityOpened flag is set. On idle the receiver also resets "third_call" to 0 and sets the
 * ringer mode from "mute_on". The receiver and the activity share state only through the
 * activity's static isActivityOpened and incommimg_activity fields.
 */
package hr.belraren.videoringtoneforcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import hr.belraren.videoringtoneforcall.activity.VIDEOCALLR_PlayVideoActivity;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
    AudioManager audioManager;
    Context mContext;
    SharedPreferences pref;
    int  switch_button;
    SharedPreferences.Editor editor;
    String phoneNumber;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = pref.edit();
        // Any value other than 1, including the default 0 when the key is missing, makes the
        // receiver ignore the broadcast.
        switch_button = pref.getInt("theme_on", 0);

        Log.e("CALL", "CALL " + switch_button);
        if (switch_button == 1) {

            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            String incomingNumber = intent.getExtras().getString("incoming_number");

            try {
                Log.e("phone", incomingNumber);

            } catch (Exception e) {

                Log.e("phone", "" + e);

            }

            if ((null == intent.getExtras())) return;
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (null == state) return;


            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {


                Intent ringIntent = new Intent(mContext, VIDEOCALLR_PlayVideoActivity.class);
                ringIntent.putExtras(intent);
                ringIntent.putExtra("phoneno", incomingNumber);
                // The start comes from a receiver context rather than an activity, so the new
                // activity needs its own task.
                ringIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(ringIntent);


            }

            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {


                if (VIDEOCALLR_PlayVideoActivity.isActivityOpened) {
                    editor.putInt("third_call", 0);
                    editor.commit();

                    // A "mute_on" of 1 puts the ringer back to normal; any other value, including
                    // a missing key, leaves it on vibrate.
                    if (pref.getInt("mute_on", 0) == 1) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }

                    // Clearing the flag before finishing means a later idle or off-hook broadcast
                    // skips this block instead of finishing the same activity again.
                    VIDEOCALLR_PlayVideoActivity.isActivityOpened = false;
                    VIDEOCALLR_PlayVideoActivity.incommimg_activity.finish();


                }

            }


            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {




                if (VIDEOCALLR_PlayVideoActivity.isActivityOpened) {
                    VIDEOCALLR_PlayVideoActivity.isActivityOpened = false;
                    VIDEOCALLR_PlayVideoActivity.incommimg_activity.finish();

                }

            }


        }

    }

}

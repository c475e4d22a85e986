/*
 * Offers four sound-effect buttons and returns the chosen effect as an integer code in the result.
 * Each of the four buttons sets the result and finishes at once, and cancel finishes with no
 * result. Callers read the code with getSoundEffect.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirero.app.ktv.R;

public class RemoteSoundEffectActivity extends Activity implements View.OnClickListener {

    /**
     * Extra key shared by the four result intents and by getSoundEffect.
     */
    private static final String INTENT_EXTRA_SOUND_EFFECT = "sound_effect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.assist_room_remote_sound_effect_dialog);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_popular).setOnClickListener(this);
        findViewById(R.id.btn_rock).setOnClickListener(this);
        findViewById(R.id.btn_professional).setOnClickListener(this);
        findViewById(R.id.btn_lyric).setOnClickListener(this);
    }

    /**
     * Returns 0 when the extra is missing, a value no button sends, since the buttons send only
     * 170 to 173.
     */
    public static int getSoundEffect(Intent data) {
        return data.getIntExtra(INTENT_EXTRA_SOUND_EFFECT, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                finish();
                break;
            }

            // Popular, rock, professional and lyric map to the consecutive codes 170, 171, 172 and
            // 173, which are passed on unchanged.
            case R.id.btn_popular: {
                setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_SOUND_EFFECT,
                        170));
                finish();
                break;
            }

            case R.id.btn_rock: {
                setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_SOUND_EFFECT,
                        171));
                finish();
                break;
            }

            case R.id.btn_professional: {
                setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_SOUND_EFFECT,
                        172));
                finish();
                break;
            }

            case R.id.btn_lyric: {
                setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_SOUND_EFFECT,
                        173));
                finish();
                break;
            }
        }
    }
}

/*
 * Shows an about screen with the app's version name and build string, and lets the user ask a
 * server whether a newer version exists. A tap on the check button disables that button and builds
 * a CheckUpdateAPI request. The request is paired with a callback and sent through
 * WandaRestClient. The callback re-enables the button and then either shows a toast or shows an
 * update dialog. Whether the newer version is compatible decides whether the dialog can be
 * dismissed and what GlobalModel stores.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.CheckUpdateAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.sdk.utils.PackageUtils;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "SETTINGS_ABOUT_ENTRY");

        setContentView(R.layout.assist_about);

        ((TextView) findViewById(R.id.title)).setText(R.string.assist_setting_about_title);

        TextView version = (TextView) findViewById(R.id.version_info);
        // Fills the version placeholder in the format string with the installed package's version
        // name.
        version.setText(getString(R.string.assist_about_version,
                PackageUtils.getVersion(getApplicationContext())));

        TextView buildVersion = (TextView) findViewById(R.id.build_revision);
        // Build string comes from a string resource, not from the package.
        buildVersion.setText(getString(R.string.assist_about_build_version,
                getString(R.string.build_version)));

        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });

        final Button checkUpdateButton = (Button) findViewById(R.id.check_update);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "SETTINGS_ABOUT_CHECKVERSION");

                // Blocks repeated taps while a request is in flight; the callback turns clicks
                // back on whatever the result.
                checkUpdateButton.setClickable(false);

                final CheckUpdateAPI api = new CheckUpdateAPI();
                // Pairs the api object with the callback that handles its response; the request
                // only starts at WandaRestClient.execute below.
                new WandaHttpResponseHandler(api,
                        new BasicResponse.APIFinishCallback() {
                            @Override
                            public void OnRemoteApiFinish(BasicResponse baseResponse) {
                                checkUpdateButton.setClickable(true);

                                // A nonzero status means the call failed, and the server's msg is
                                // shown as is.
                                if (baseResponse.status != 0) {
                                    Toast.makeText(AboutActivity.this, baseResponse.msg,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // With status 0 the response is treated as the CheckUpdateAPI
                                    // subtype carrying version fields.
                                    final CheckUpdateAPI.CheckUpdateAPIResponse response = (CheckUpdateAPI.CheckUpdateAPIResponse) baseResponse;
                                    // Compares the server's version code with the installed one:
                                    // latest 12 against installed 12 counts as up to date, so only
                                    // the toast appears.
                                    if (response.latestVersion <= PackageUtils
                                            .getVersionCode(getApplicationContext())) {
                                        Toast.makeText(AboutActivity.this, R.string.about_version_new,
                                                Toast.LENGTH_SHORT)
                                                .show();
                                        return;
                                    }

                                    // OK first starts the main activity's force-finish intent,
                                    // then opens response.url in a browser; startIntentSafe is
                                    // given the web intent and 0.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this)
                                    .setTitle(R.string.assist_update_title)
                                    .setMessage(response.changeLog)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            startActivity(KTVMainActivity
                                                    .buildForceFinishIntent(AboutActivity.this));
                                            IntentUtils.startIntentSafe(AboutActivity.this,
                                                    IntentUtils.getBrowseWebIntent(response.url), 0);
                                        }
                                    });

                                    // A compatible update gets a cancel button and clears the
                                    // saved latest version (0, null, null). An incompatible one
                                    // has no way out but OK, and its version, change log and URL
                                    // are saved to GlobalModel.
                                    if (response.isCompatible) {
                                        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        // Both branches make the dialog ignore the back key.
                                        builder.setCancelable(false);
                                        GlobalModel.getInst().saveLatestVersion(0, null, null);
                                    } else {
                                        builder.setCancelable(false);
                                        GlobalModel.getInst().saveLatestVersion(response.latestVersion,
                                                response.changeLog,
                                                response.url);
                                    }

                                    final AlertDialog dialog = builder.create();
                                    // 版本不兼容时，不能点击外部区域取消对话框
                                    if (!response.isCompatible) {
                                        dialog.setCanceledOnTouchOutside(false);
                                    }
                                    dialog.show();
                                }
                            }
                        });

                // Sends the request; the button stays unclickable until the callback runs.
                WandaRestClient.execute(api);
            }
        });
    }
}

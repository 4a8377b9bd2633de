/*
 * Runs the main recharge flow: it asks for phone-state and camera permissions, checks for a SIM,
 * shows a three-step button tour, and derives a default USSD starting code from the SIM's MCC+MNC
 * via RealmReader, saving it in Config. The start button opens OcrCaptureActivity for a result,
 * and onActivityResult passes the scanned text and detected code through handleResults and
 * actionDialActivity into a dialer intent. The static defaultStartingCode is shared state:
 * setDefaultStartingCode and checkSavedConfig set it, and handleResults reads and rewrites it.
 * Permissioner callbacks run from onRequestPermissionsResult only when every requested permission
 * was granted.
 */
package com.lorrenex.HashMobileRecharger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.lorrenex.HashMobileRecharger.AlertManager.Alert;
import com.lorrenex.HashMobileRecharger.Telephony.Telephony;
import com.lorrenex.HashMobileRecharger.realm.RealmReader;
import com.lorrenex.HashMobileRecharger.realm.data.MobileCountryCode;
import com.lorrenex.HashMobileRecharger.realm.data.MobileNetworkCode;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener
{
    private static final String LOG_TAG = "MainActivity_Log";
    /**
     * SharedPreferences file for the two camera toggles; onCreate reads AUTO_FOCUS_PREF and
     * USE_FLASH_PREF from it and onClick writes them back.
     */
    private static final String USER_CONTROLS_PREFS = "user_controls";
    private static final String AUTO_FOCUS_PREF = "auto_focus";
    private static final String USE_FLASH_PREF = "use_flash";

    /**
     * Request code for the OCR capture activity; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int RC_OCR_CAPTURE = 9003;
    /**
     * Request code given to Permissioner and matched in onRequestPermissionsResult before any
     * stored callback runs.
     */
    private static final int PERMISSION_ID = 0;

    /**
     * Static, so the value outlives this instance; it is filled from the saved Config or the SIM
     * lookup, and handleResults overwrites it with its '*'/'#'-stripped form.
     */
    private static String defaultStartingCode;

    private AppEventsLogger logger;

    private TextView statusMessage;
    private TextView textValue;
    private CompoundButton autoFocus;
    private CompoundButton useFlash;
    Button start, resync, feedback;
    private Telephony telephony;
    private Permissioner permissioner;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        setTheme(R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adView = findViewById(R.id.adView1);
       // The ads SDK is initialized before the banner request below is loaded.
       MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
       logger = AppEventsLogger.newLogger(this);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        statusMessage = findViewById(R.id.status_message);
        textValue = findViewById(R.id.text_value);

        autoFocus = findViewById(R.id.auto_focus);
        useFlash = findViewById(R.id.use_flash);

        autoFocus.setOnClickListener(this);
        useFlash.setOnClickListener(this);

        // set buttons
        SharedPreferences savedPrefs = getSharedPreferences(USER_CONTROLS_PREFS, MODE_PRIVATE);

        // With nothing saved yet, auto-focus starts on and flash starts off.
        autoFocus.setChecked(savedPrefs.getBoolean(AUTO_FOCUS_PREF, true));
        useFlash.setChecked(savedPrefs.getBoolean(USE_FLASH_PREF, false));

        start = findViewById(R.id.read_text);
        start.setOnClickListener(this);

        resync = findViewById(R.id.refresh);
        resync.setOnClickListener(this);

        feedback = findViewById(R.id.feedback);
        feedback.setOnClickListener(this);

        telephony = Telephony.getInstance(this,this);

        permissioner = new Permissioner(this, this, MainActivity.PERMISSION_ID);
        // Requested last so that the views, telephony and permissioner all exist before the
        // granted callback runs initTelephony and setDefaultStartingCode.
        checkAndRequestPermissions();
    }
    /**
     * Sends a named app event only once a logger exists; startDialActivity calls it for each dial.
     */
    public void fbEventLog(String myEvent){
        if(logger!=null){
            logger.logEvent(myEvent);
        }
    }

    /**
     * Shows one spotlight over target with the given heading and text; usageId identifies this
     * spotlight to the library, and the listener is called when the user clicks it.
     */
    private void showcase(View target,String title,String msg,final SpotlightListener spotlightListener,String usageId){
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(32)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(msg)
                .maskColor(Color.parseColor("#dc000000"))
                .target(target)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .usageId(usageId) //UNIQUE ID
                .setListener(spotlightListener)
                .show();
    }
    /**
     * Chains three spotlights through nested listeners, so the resync spotlight appears only after
     * the start one is clicked and the feedback spotlight only after resync.
     */
    private void showcaseProcess()
    {
        final String cardDetectorTitle=getResources().getString(R.string.showcase_title_card_detector);
        final String cardDetectorMsg=getResources().getString(R.string.showcase_msg_card_detector);
        final String defaultsResyncTitle=getResources().getString(R.string.showcase_title_defaults_resync);
        final String defaultsResyncMsg=getResources().getString(R.string.showcase_msg_defaults_resync);
        final String userFeedbackTitle=getResources().getString(R.string.showcase_title_user_feedback);
        final String userFeedbackMsg=getResources().getString(R.string.showcase_msg_user_feedback);

        showcase(start,cardDetectorTitle,cardDetectorMsg, new SpotlightListener() {
            @Override
            public void onUserClicked(String usageId) {
                showcase(resync,defaultsResyncTitle,defaultsResyncMsg, new SpotlightListener() {
                    @Override
                    public void onUserClicked(String usageId) {
                        showcase(feedback,userFeedbackTitle,userFeedbackMsg,null,"feedbackBtn");
                    }
                },"resyncBtn");
            }
        },"startBtn");
    }

    private void initTelephony()
    {
        // Without a SIM the only option is an exit that ends the process with status 0, and the
        // tour is shown only when a SIM is present.
        if (! telephony.isSimAvailable())
        {
            new Alert(this)
                    .setTitle(R.string.alert_title_nosim)
                    .setMessage(R.string.alert_msg_nosim)
                    .setPositiveButton(R.string.alert_btn_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            System.exit(0);
                        }
                    })
                    .show();
        }
        else
        {showcaseProcess();
        }

    }

    private void checkAndRequestPermissions()
    {
        // The simple name Manifest would resolve to this package's own Manifest class, so the
        // platform permissions are fully qualified. After the grant, the SIM check runs before
        // code detection.
        permissioner.requestPermission(new String[]{
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.CAMERA
                }, new Permissioner.OnPermissionGranted() {
                    @Override
                    public void execute()
                    {
                        initTelephony();
                        setDefaultStartingCode();
                    }
                });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // An empty grantResults does nothing, and a single denial calls permissioner.error and
        // skips the callback.
        if (requestCode == MainActivity.PERMISSION_ID && grantResults.length > 0) {
            for (int grantResult : grantResults)
            {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                {
                    permissioner.error();
                    return;
                }
            }

            if (permissioner.listener != null)
            {
                permissioner.listener.execute();
            }
        }
    }

    /**
     * Fills Config from the SIM's MCC+MNC strings unless a complete config is already saved. The
     * first 3 characters are the country code; getNetwork takes the rest as the network code.
     */
    private void setDefaultStartingCode()
    {
        // A complete saved config short-circuits detection, so the lookup runs only on first
        // launch or after resync has cleared the config.
        if (checkSavedConfig()) {
            return;
        }

        final Config config = new Config();
        ArrayList<String> mccmnc = telephony.getMncMcc();
        MobileCountryCode countryCode0, countryCode1;

        // One SIM code: its first three characters are the MCC, for example "310" from "310260".
        if (mccmnc.size() == 1)
        {
            countryCode0 = RealmReader.read(this, mccmnc.get(0).substring(0, 3));

            if (countryCode0 != null)
            {
                MobileNetworkCode networkCode0 = getNetwork(countryCode0, mccmnc.get(0));

                if (networkCode0 == null)
                {
                    showCountryNetworkError();
                    return;
                }
                config.country = countryCode0.getCountry();
                config.network_name = networkCode0.getNetwork();
                // The network's first USSD becomes the default code, and all of them are stored so
                // reformUssd can later expand short codes.
                config.defaultStartingCode = networkCode0.getUssds().first();
                config.ussds.addAll(networkCode0.getUssds());
                defaultStartingCode = config.defaultStartingCode;

                Log.d(LOG_TAG, "default starting code set to: " + defaultStartingCode);

                config.save(this);
                showDetectedInfo(config);

                return;
            }
            else
            {
                showCountryNetworkError();
            }
        }
        else if (mccmnc.size() > 1)
        {
            // With two or more codes only the first two are looked up, and a dialog lets the user
            // choose one.
            countryCode0 = RealmReader.read(this, mccmnc.get(0).substring(0, 3));
            countryCode1 = RealmReader.read(this, mccmnc.get(1).substring(0, 3));

            if (countryCode0 != null && countryCode1 != null)
            {
                // Both countries must carry a name, since it is shown in the dialog and saved to
                // config.
                if (countryCode0.getCountry() == null || countryCode1.getCountry() == null)
                {
                    showCountryNetworkError();
                    return;
                }
                MobileNetworkCode networkCode0 = getNetwork(countryCode0, mccmnc.get(0));
                MobileNetworkCode networkCode1 = getNetwork(countryCode1, mccmnc.get(1));

                if (networkCode0 == null || networkCode1 == null)
                {
                    showCountryNetworkError();
                    return;
                }

                final String[] multiCountryItems = new String[mccmnc.size()];

                multiCountryItems[0] = networkCode0.getNetwork() + ": " + countryCode0.getCountry();
                multiCountryItems[1] = networkCode1.getNetwork() + ": " + countryCode1.getCountry();

                // Indexed by the dialog choice, so position 0 or 1 matches multiCountryItems.
                final String[] defaultUssds = {
                        networkCode0.getUssds().first(),
                        networkCode1.getUssds().first()
                };

                new Alert(this)
                        .setTitle(R.string.alert_title_select_one_sim)
                        .setItems(multiCountryItems, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The static code is set from the chosen SIM before the switch,
                                // and even before the network is re-checked.
                                defaultStartingCode = defaultUssds[which];
                                Log.d(LOG_TAG, "default starting code set to: " + defaultStartingCode);

                                MobileCountryCode countryCode;

                                switch (which)
                                {
                                    case 0:
                                        countryCode = countryCode0;
                                        break;

                                    case 1:
                                        countryCode = countryCode1;
                                        break;

                                    default:
                                        return;
                                }
                                // The network is looked up again for the chosen entry, and the
                                // captured config is filled and saved only if it resolves.
                                MobileNetworkCode networkCode = getNetwork(countryCode, mccmnc.get(which));

                                if (networkCode != null)
                                {
                                    config.network_name = networkCode.getNetwork();
                                    config.defaultStartingCode = networkCode.getUssds().first();
                                    config.ussds.addAll(networkCode.getUssds());
                                    config.country = countryCode.getCountry();

                                    config.save(MainActivity.this);
                                    showDetectedInfo(config);
                                }
                                else
                                {
                                    showCountryNetworkError();
                                }
                            }
                        })
                        .show();
            }
            else
            {
                showCountryNetworkError();
            }

            // The method returns while the dialog is still open; saving happens later in its click
            // handler.
            return;
        }
        else
        {
            // An empty MCC+MNC list means no operator was read; the dialog only offers an exit
            // with status 2.
            new Alert(this)
                    .setTitle(R.string.alert_msg_err_reading_operator)
                    .setMessage("Couldn't detect your sim card!")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(2);
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns the network for the MNC part of a full code. A 5-character "xxxyy" code takes the
     * last two characters and a 6-character code the last three, so for "310260" the lookup is
     * "260". Any other length gives null.
     */
    private MobileNetworkCode getNetwork(MobileCountryCode country, String mccmnc)
    {
        if (mccmnc.length() == 5)
        {
            return country.getNetworkWithCode(mccmnc.substring(3, 5));
        }
        else if (mccmnc.length() == 6)
        {
            return country.getNetworkWithCode(mccmnc.substring(3, 6));
        }

        // A null result makes every caller show showCountryNetworkError.
        return null;
    }

    /**
     * Reports an unsupported country or network; confirming opens FeedbackActivity.
     */
    private void showCountryNetworkError()
    {
        new Alert(this)
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_msg_unsupported_country)
                .setPositiveButton("Ok :(", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getApplicationContext(),FeedbackActivity.class));
                    }
                })
                .show();
    }

    /**
     * Shows the detected country and operator names from the config that was just saved.
     */
    private void showDetectedInfo(Config config)
    {
        new Alert(this)
                .setTitle(R.string.alert_title_detected_info)
                .setMessage(getString(R.string.alert_msg_country) + config.country + "\n" + getString(R.string.alert_msg_operator) + config.network_name)
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * Returns true only when the saved code, country and network name are all non-null, and in
     * that case copies the saved code into the static field; the ussds list is not checked.
     */
    private boolean checkSavedConfig()
    {
        Config config = new Config().load(this);

        Log.d("LOG",  "cfg network: " + config.network_name);
        Log.d("LOG",  "cfg country: " + config.country);
        Log.d("LOG",  "cfg ussds: " + config.ussds);
        Log.d("LOG",  "cfg defaultstartingcode: " + config.defaultStartingCode);

        if (
                config.defaultStartingCode == null ||
                        config.country == null ||
                        config.network_name == null
                )
        {
            return false;
        }

        defaultStartingCode = config.defaultStartingCode;
        return true;
    }

    private void clearConfig()
    {
        // Clearing the config makes the next checkSavedConfig fail, which both resync and the
        // start button depend on.
        new Config().clear(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.read_text)
        {
            // Scanning needs a complete saved config; without one the user sees the
            // unsupported-country error instead of the camera.
            if (checkSavedConfig())
            {
                permissioner.requestPermission(new String[]{
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.READ_PHONE_STATE
                        }, new Permissioner.OnPermissionGranted() {
                            @Override
                            public void execute() {
                                launchOcrActivity();
                            }
                        });
            }
            else
            {
                showCountryNetworkError();
            }
        }
        else if (v.getId() == R.id.use_flash)
        {
            // Each toggle is saved as soon as it is clicked; apply writes asynchronously.
            SharedPreferences.Editor editor = getSharedPreferences(USER_CONTROLS_PREFS, MODE_PRIVATE).edit();
            editor.putBoolean(USE_FLASH_PREF, useFlash.isChecked());
            editor.apply();
        }
        else if (v.getId() == R.id.auto_focus)
        {
            SharedPreferences.Editor editor = getSharedPreferences(USER_CONTROLS_PREFS, MODE_PRIVATE).edit();
            editor.putBoolean(AUTO_FOCUS_PREF, autoFocus.isChecked());
            editor.apply();
        }
        else if (v.getId() == R.id.refresh)
        {
            // The config is cleared first, otherwise setDefaultStartingCode would return early on
            // the old saved config.
            clearConfig();
            permissioner.requestPermission(new String[]{android.Manifest.permission.READ_PHONE_STATE}, new Permissioner.OnPermissionGranted() {
                @Override
                public void execute() {
                    setDefaultStartingCode();
                }
            });
        }
        else if(v.getId() == R.id.feedback)
        {
            startActivity(new Intent(this, FeedbackActivity.class));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC_OCR_CAPTURE)
        {
            // Non-success results go to super, while a success with no data shows the status text.
            if (resultCode == CommonStatusCodes.SUCCESS)
            {
                if (data != null)
                {
                    // The raw OCR text comes under the "String" extra and the detected starting
                    // code under the OcrDetectorProcessor.StartingCodeObject key.
                    handleResults(
                            data.getStringExtra("String"),
                            data.getStringExtra(OcrDetectorProcessor.StartingCodeObject)
                    );
                }
                else
                {
                    statusMessage.setText(String.format("%s%s", getString(R.string.ocr_error), CommonStatusCodes.getStatusCodeString(resultCode)));
                }
            }
            else
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Passes the current toggle states to the capture activity as extras.
     */
    private void launchOcrActivity()
    {
        Intent intent = new Intent(this, OcrCaptureActivity.class);
        intent.putExtra("AutoFocus", autoFocus.isChecked());
        intent.putExtra("UseFlash", useFlash.isChecked());
        startActivityForResult(intent, RC_OCR_CAPTURE);
    }

    /**
     *
     * @param text ocr raw text block detected
     */
    private void handleResults(String text, String startingCode)
    {

        if (text != null)
        {
            Log.d(LOG_TAG, "starting code: " + startingCode);
            Log.d(LOG_TAG, "def starting code: " + defaultStartingCode);

            // Removes spaces and hyphens, so "1234 5678-90" becomes "1234567890".
            String cleanedText = text.replaceAll(" ", "").replaceAll("-", "");

            if (startingCode != null)
            {
                // Strips every '*' and '#', so "*123#" becomes "123".
                startingCode = startingCode.replaceAll("[*]", "").replaceAll("[#]", "");

                if (defaultStartingCode != null)
                {
                    // The static field itself is rewritten in stripped form, so later scans
                    // compare against that form.
                    defaultStartingCode = defaultStartingCode.replaceAll("[*]", "").replaceAll("[#]", "");

                    // A scanned code that does not contain the default only raises a warning
                    // toast, and dialing still goes ahead.
                    if (! startingCode.contains(defaultStartingCode))
                    {
                        Toast.makeText(getApplicationContext(), R.string.toast_warn_card_not_valid, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), R.string.toast_warn_no_starting_code, Toast.LENGTH_LONG).show();
            }

            // Called with the stripped codes; a null detected code falls back to the default
            // inside actionDialActivity.
            actionDialActivity(startingCode, defaultStartingCode, cleanedText);
            statusMessage.setText(R.string.ocr_success);
            Log.d(LOG_TAG, "Text read: " + cleanedText);
        }
        else
        {
            statusMessage.setText(R.string.ocr_failure);
            Log.d(LOG_TAG, "No Text captured, intent data is null");
        }
    }

    /**
     * Prefers the detected code, then the default, and otherwise shows an error. A detected code
     * may hold several alternatives separated by ':'.
     */
    public void actionDialActivity(String detectedCode, String defaultCode, String text)
    {
        if (detectedCode != null)
        {
            Log.d(LOG_TAG, "Starting Code Detected: " + detectedCode);

            // "123:456" gives two codes and opens a chooser, while "123" gives one and dials
            // straight away.
            String[] codes = detectedCode.split(":");

            if (codes.length > 1)
            {
                showMulticodeDialog(codes, text);
            }
            else
            {
                codes[0] = reformUssd(codes[0]);

                // The shown text keeps a plain '#', but the dial URI uses Uri.encode("#"), i.e.
                // "%23", because an unencoded '#' in a URI begins the fragment and would be cut
                // from the number.
                String ussdText = codes[0] + text + "#";
                textValue.setText(ussdText);

                startDialActivity(codes[0] + text + Uri.encode("#"));
            }
        }
        else if (defaultCode != null)
        {
            Log.d(LOG_TAG, "no start code, using default: " + defaultCode);

            String ussdText = reformUssd(defaultCode) + text + "#";
            textValue.setText(ussdText);

            // Every '#' is encoded here, including any in the saved USSD returned by reformUssd.
            startDialActivity(ussdText.replaceAll("#", Uri.encode("#")));
        }
        else
        {
            new Alert(this)
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_msg_no_code_detected)
                    .setPositiveButton("Ouch!", null)
                    .show();
        }
    }

    /**
     * Turns a stripped code back into a full saved USSD by taking any saved entry that contains
     * it; if several match, the last one wins, and with no match the input is returned unchanged.
     * The config is reloaded on each call.
     */
    private String reformUssd(String ussd)
    {
        Config config = new Config();
        config.load(this);

        for (String ussdPrefix : config.ussds)
        {
            if (ussdPrefix.contains(ussd))
            {
                ussd = ussdPrefix;
            }
        }

        return ussd;
    }

    /**
     * Lets the user pick one of several detected codes, then builds the display text and dial URI
     * as the single-code path does.
     */
    public void showMulticodeDialog(final CharSequence[] codes, final String text)
    {
        /*
        Pops up the Dialog showing the startingCode options
            to be selected by the user.
         */

        new Alert(this)
                .setTitle(R.string.alert_title_multicode)
                .setItems(codes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        String code = codes[item].toString();
                        code = reformUssd(code);

                        String ussdText = code + text + "#";
                        textValue.setText(ussdText);

                        String finalCode = code + text + Uri.encode("#");
                        startDialActivity(finalCode); //appending text message to parsed numbers
                    }
                })
                .show();
    }

    /**
     * ACTION_DIAL only fills in the dialer with the tel: URI, so the user must still press call
     * and no call permission is needed.
     */
    public void startDialActivity(String text)
    {
        fbEventLog("User Scanned a Card");
        String uri = "tel:" + text;
        Log.d(LOG_TAG, "Uri: " + uri);
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
    }
}

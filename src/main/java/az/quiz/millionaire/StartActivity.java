/*
 * Acts as the splash screen that decides where the app goes at launch and whether an app open ad
 * is shown first. When UtilHelper.settings is null it opens MainActivity directly. Otherwise
 * IsShowAppOpenAd advances a launch counter kept in local data. When the ad is due, createTimer
 * waits COUNTER_TIME seconds, asks the AppController application to show the ad, and continues
 * once the ad flow reports completion. StartMainOrSettings picks MainActivity or SettingsActivity
 * from the ask settings and the stored answers. Both targets finish this activity so it is not
 * left on the back stack.
 */
package az.quiz.millionaire;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;

public class StartActivity extends BaseActivity {
    /**
     * Splash delay in seconds before the app open ad is requested; createTimer multiplies it by
     * 1000 to get milliseconds.
     */
    private static final long COUNTER_TIME = 5;
    /**
     * Whole seconds left on the countdown, rounded up by onTick and set to 0 when the timer ends;
     * it is only written in this class.
     */
    private long secondsRemaining;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Without loaded settings neither the ad check nor the ask rules can be read, so the
        // splash goes straight to the main screen.
        if (UtilHelper.settings == null)
        {
            StartMain();
        }
        else
        {
            if(IsShowAppOpenAd())
                createTimer(COUNTER_TIME);
            else
                StartMainOrSettings();
        }
    }

    public void StartMainOrSettings()
    {
        // When neither language nor category is to be asked, the main screen opens at once without
        // looking at stored answers.
        if(UtilHelper.settings.IsAskLanguage() || UtilHelper.settings.IsAskCategory())
        {
            // Main is chosen only when both stored answers are non-empty and both start modes are
            // either unset or ask_once (compared case-insensitively); an empty stored answer or
            // any other mode sends the user to SettingsActivity.
            if( ! localDataHelper.GetData(LocalDataHelper.KeyIsAskLanguage).equals("") &&
                    (UtilHelper.settings.SelectLanguageAtStart == null ||
                        UtilHelper.settings.SelectLanguageAtStart.toLowerCase().equals("ask_once"))
                    &&
                    ! localDataHelper.GetData(LocalDataHelper.KeyIsAskCategory).equals("") &&
                    (UtilHelper.settings.SelectCategoryAtStart == null ||
                            UtilHelper.settings.SelectCategoryAtStart.toLowerCase().equals("ask_once")))
                StartMain();
            else
                StartSettings();
        }
        else
        {
            StartMain();
        }
    }

    public void StartMain()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash so that Back from the next screen does not return to it.
        finish();
    }

    public void StartSettings()
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The source extra, set to start, tells SettingsActivity it was opened from the splash.
        intent.putExtra("source", "start");
        startActivity(intent);
        finish();
    }


    private void createTimer(long seconds) {
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: with 4200 ms left, 4200 / 1000 is 4 and adding 1
                // gives 5.
                secondsRemaining = ((millisUntilFinished / 1000) + 1);
            }

            @Override
            public void onFinish() {
                secondsRemaining = 0;

                Application application = getApplication();

                // If the application is not an AppController, continue without showing the app open ad.
                if (!(application instanceof AppController)) {
                    StartMainOrSettings();
                    return;
                }

                // Show the app open ad.
                ((AppController) application)
                        .showAdIfAvailable(
                                StartActivity.this,
                                new AppController.OnShowAdCompleteListener() {
                                    @Override
                                    public void onShowAdComplete() {
                                        // Navigation waits for this listener, so the next screen
                                        // opens only after the ad flow ends.
                                        StartMainOrSettings();
                                    }
                                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // A splash that is gone, as on a rotation, no longer goes on to the next screen.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    private Boolean IsShowAppOpenAd()
    {
        // An ad is only considered when an app open ad id is set and the frequency is positive;
        // otherwise the stored counter is left untouched.
        if(UtilHelper.settings.AdmobAppOpenId != null && !UtilHelper.settings.AdmobAppOpenId.equals("")
            && ConfigHelper.FrequencyAppOpenAd > 0)
        {
            int needCount = ConfigHelper.FrequencyAppOpenAd;

            if(needCount == 0)
                return true;

            String FrequencyLocalDataKey = "_FrequencyAppOpenAd";
            String CountStr = localDataHelper.GetData(FrequencyLocalDataKey);
            // A missing counter starts at 0. With a frequency of 1 it is reset on every launch, so
            // each launch counts to 1 and shows the ad.
            if (CountStr.equals("") || needCount == 1) {
                localDataHelper.SetData(FrequencyLocalDataKey, "0");
            }
            // The launch count is read back from storage, incremented and stored again, so it
            // survives between app starts.
            int LocalData = Integer.parseInt(localDataHelper.GetData(FrequencyLocalDataKey));
            LocalData++;
            localDataHelper.SetData(FrequencyLocalDataKey, String.valueOf(LocalData));

            int Count = Integer.parseInt(localDataHelper.GetData(FrequencyLocalDataKey));

            // Example with frequency 3: launches store 1, 2, then 3. The third reaches needCount,
            // resets the counter to 0 and shows the ad, so every third launch gets one.
            if (Count >= needCount) {
                localDataHelper.SetData(FrequencyLocalDataKey, "0");
                return true;
            } else
            {
                return false;
            }
        }
        else
            return  false;
    }
}

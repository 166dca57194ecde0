/*
 * Runs the quiz app's main menu screen. It starts the ad, Facebook, Firebase and billing set-up,
 * shows a score summary fetched from the web service and cached on the device, and sends menu taps
 * to the game, duel, rating, store and settings screens, often after an ad popup. Scores move
 * through one cache key: addScore and subScore responses are stored there as JSON, and
 * RefreshScores reads them back into total and the labels. Actions that need a finished server
 * login or a known total store their name in CallScoresFunction and show a progress overlay; the
 * login callback and RefreshScores run them later. Remote config and login state redraw the layout
 * through BindUIConfig, SetProfileButton and UpdateGoogleButtons, and onPostResume repeats most of
 * the onCreate refresh on each return to the screen.
 */
package az.quiz.millionaire;

import admost.sdk.base.AdMost;
import admost.sdk.base.AdMostConfiguration;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import az.quiz.millionaire.Adapter.AppListAdapter;
import az.quiz.millionaire.Model.AppItem;
import az.quiz.millionaire.Service.AdHelper;
import az.quiz.millionaire.Service.AnimationHelper;
import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UIHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Service.WebServiceBusiness;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmReqAddScore;
import az.quiz.millionaire.webmodel.PwmReqSubScore;
import az.quiz.millionaire.webmodel.PwmRespAddScore;
import az.quiz.millionaire.webmodel.PwmRespSubScore;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;

/**
 * Holds the menu screen's state between asynchronous callbacks: Volley responses, Firebase task
 * listeners, ad callbacks and delayed Handler posts update the fields below, and the startup
 * thread in onCreate passes its dialog and login work to runOnUiThread.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult checks only RC_SIGN_GOOGLE, while
     * Facebook results go to mCallbackManager whatever the code.
     */
    private static final int RC_SIGN_GOOGLE = 0, RC_SIGN_FACEBOOK = 105;
    Boolean boolShowRatebox = false;
    /**
     * Flags passed to WebServiceBusiness.UserLogin; each login path sets both before it calls, and
     * BindUIConfig resends whatever values were set last.
     */
    Boolean IsSocialLogin = false, IsSetUsername = false;
    /**
     * Becomes true once RefreshScores has parsed a cached score; ScoreAndNetworkControl holds back
     * score-dependent actions until then. Nothing in this class sets it back to false.
     */
    Boolean IsSetTotalScore = false;
    /**
     * Total score from the last cached server response; SubScore compares it with SUB_SCORE, and
     * the info panels print it after each change.
     */
    BigInteger total = BigInteger.ZERO;
    TextView tvBest = null;
    TextView tvTotal = null;
    /**
     * Name of an action waiting for the login or the scores ("NewGameStart", "ShowCityScores",
     * "ShowFriendList" or "ShowRichList"); an empty string means nothing is waiting.
     */
    String CallScoresFunction = "";

    ImageView imgLogo;
    Button btnSound, btnGift, btnPrivacy, btnFriends, btnDuel, btnLocation, btnCityScores, btnStore, btnHelp, btnMyScores, btnExtraPoints, btnSettings;
    RelativeLayout layoutProgress;

    LoginButton loginButton;
    private SignInButton btnGoogleLogin;
    Button btnGoogleLogout;
    FirebaseAuth firebaseAuth;
    GoogleSignInOptions gso;
    ImageButton imgBtnProfile, imgBtnNextCategory, imgBtnPrevCategory;
    LinearLayout lnSelectCategory;
    TextView tvCategory;
    /**
     * Score amounts: SUB_SCORE is charged for each new game when sub-scoring is enabled,
     * BONUS_SCORE is the daily bonus and BONUS_AD the reward for a finished video ad; addBonus
     * tells the two bonuses apart by comparing with BONUS_SCORE.
     */
    Integer SUB_SCORE = 22, BONUS_SCORE = 200, BONUS_AD = 20;
    /**
     * Set to 1 while a subScore request or its info panel is in progress, so repeated taps send no
     * second charge; the error listener and each info panel's hide timer set it back to 0.
     */
    Integer SUB_SCORE_NOT_FINISHED = 0;
    LocalDataHelper localDataHelper;
    UIHelper uiHelper;
    WebServiceBusiness webServiceBusiness;
    AdHelper adHelper;

    /**
     * Together with prevTimer, this is the cache key for GetOnlineScores: the category and the
     * Date.toString() time of the last server fetch. addBonus and SubScore write -3 and -2 here,
     * and a single space in prevTimer means no fetch has been recorded.
     */
    Integer prevCategory = -1;
    String prevTimer = " ";
    private GoogleSignInClient mGoogleApiClient;
    /**
     * Passed to requestIdToken when InitializeGoogleLogin builds the Google sign-in options.
     */
    String google_token = "2131492978";
    /**
     * Created in InitializeFacebookLogin and given every activity result by onActivityResult.
     */
    private CallbackManager mCallbackManager;

    /**
     * Sets up SDKs, views and helpers in the order they depend on each other, then starts a
     * background pass that picks at most one startup prompt, and posts a delayed server login when
     * online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Failures while starting the ad and Facebook SDKs are logged and ignored, so the menu
            // still opens.
            MobileAds.initialize(this);
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception ex) {
            Log.e("Facebook init exception", ex.toString());
        }

        try {
            AppEventsLogger.activateApp(getApplication());
        } catch (Exception ex) {
            Log.e("Facebook init exception", ex.toString());
        }

        // Firebase must be initialised before FirebaseAuth.getInstance, and before the Google and
        // Facebook handlers use firebaseAuth.
        FirebaseApp.initializeApp(this);
        firebaseAuth = FirebaseAuth.getInstance();

        // The layout must be set before GetUI, because its findViewById calls would otherwise
        // return null.
        setContentView(R.layout.new_activity_main);
        uiHelper = new UIHelper(this);
        localDataHelper = new LocalDataHelper(this);
        // Marks the server session as not logged in; GetOnlineScores, addBonus and SubScore skip
        // their requests while this key is "0", and LoginAndNetworkControl waits for "1".
        localDataHelper.SetData(LocalDataHelper.KeyIsUserLogin, "0");

        // Settings must be loaded before GetUI, which reads UtilHelper.settings for GameMode, the
        // settings button and the category selector.
        UtilHelper.LoadSettings();

        GetUI();
        // Registers the config listener and starts the fetch; webServiceBusiness does not exist
        // yet at this point, and BindUIConfig checks it for null before it logs in again.
        GetRemoteConfig();
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_azercell)))
            Toast.makeText(this, "Only for Contoso Mobile Internal Use", Toast.LENGTH_LONG).show();

        // The BillingHelper instance is not kept; the code below and AddBanner read
        // BillingHelper.GetCurrentStatus statically.
        new BillingHelper(this);

        // Facebook and Google login set-up each fail on their own; an exception in one is logged,
        // and the other still runs.
        try {
            InitializeFacebookLogin();
        }
        catch (Exception ex) {
            Log.e("InitializeGoogleLogin", ex.toString());
        }

        try {
            InitializeGoogleLogin();
        }
        catch (Exception ex) {
            Log.e("InitializeGoogleLogin", ex.toString());
        }

        // Created after the login buttons are wired. SetServiceCallback follows at once, so the
        // callback is registered before the first UserLogin, which is posted half a second later.
        webServiceBusiness = new WebServiceBusiness();
        SetServiceCallback();

        try {
            // AdMost is initialised only when some ad placement is enabled, ad removal has not
            // been bought and the configured id is longer than four characters; the outer try also
            // swallows any failure in the billing status check.
            if (ConfigHelper.AdinPopup || ConfigHelper.AdinBanner || ConfigHelper.QRefreshAdinVideo || ConfigHelper.QRefreshAdinVideo2)
                if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
                    if (UtilHelper.settings.AdmostId != null && UtilHelper.settings.AdmostId.length() > 4)
                        try {
                            AdMostConfiguration.Builder builder = new AdMostConfiguration.Builder(this, UtilHelper.settings.AdmostId);
                            AdMost.getInstance().init(builder.build());
                        } catch (Exception ex) {
                            Log.e("admost init exception", ex.toString());
                        }
                }
        } catch (Exception e) {
        }

        // Created before the startup thread starts; NewGame, Duello, onMyScores and the rating
        // lists all call adHelper, so it must exist before any menu tap.
        adHelper = new AdHelper(this);

        // Startup prompts run off the main thread in priority order: first-run help, unseen news,
        // the rate box, a periodic UpdateUserAfterLogin, then the guest-name prompt. Each dialog
        // method posts itself to the UI thread.
        new Thread(new Runnable() {
            public void run() {
                // An empty "showHelp" key means help was never shown; it is set to "0" first, so
                // the dialog opens automatically only once while that stored key survives.
                if (localDataHelper.GetData("showHelp").equals("") && ConfigHelper.IsEnableShowHelp) {
                    localDataHelper.SetData("showHelp", "0");
                    trackScreen("dialogHelp show auto");
                    ShowHelp(null);
                } else {
                    // News shows when no news id was recorded, or the recorded id is lower than
                    // ConfigHelper.NewsId, and the text is not empty. For example, a stored 3 with
                    // config 4 shows it, and ShowNews then stores 4.
                    if (
                            (UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLastShowNewsId).equals("") ||
                                    UtilHelper.localDataHelper.GetDataInt(LocalDataHelper.KeyLastShowNewsId) < ConfigHelper.NewsId)
                                    && !ConfigHelper.NewsText.equals("")
                            ) {
                        try {
                            ShowNews();
                        } catch (Exception ex) {
                            ilog("ShowNews error", ex.toString());
                        }

                    } else {
                        // Each Counter call below is reached only when every earlier branch was
                        // skipped, each with its own key and a frequency taken from
                        // RateBoxFrequency; for example, a frequency of 10 gives 20 for the rate
                        // box, 12 for "fblogin" and 5 for "guestlogin".
                        if (UtilHelper.Counter("ratebox", ConfigHelper.RateBoxFrequency * 2)) {
                            ShowRateBox();
                            boolShowRatebox = true;

                        } else {
                            if (UtilHelper.Counter("fblogin", ConfigHelper.RateBoxFrequency + 2)) {
                                ilog("functionFacebookAutoLogin");
                                // UpdateUserAfterLogin changes views and starts a login, so it is
                                // posted to the UI thread here; the other prompts post themselves.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpdateUserAfterLogin();
                                    }
                                });
                            } else {
                                if (UtilHelper.Counter("guestlogin", ConfigHelper.RateBoxFrequency - 5)) {
                                    // The guest-name prompt appears only when there is no Facebook
                                    // token, no cached Google user id and no saved guest name.
                                    if (AccessToken.getCurrentAccessToken() == null && localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals("")) {
                                        if (localDataHelper.GetData(LocalDataHelper.KeyGuestName).equals("")) {
                                            ShowProfileDialog();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }).start();

        // A missing SOUND key defaults to "1" (on); "0" switches the button to the muted icon, and
        // any other value keeps the layout's icon.
        String sound = UtilHelper.localDataHelper.GetData("SOUND");
        if (sound.equals(""))
            UtilHelper.localDataHelper.SetData("SOUND", "1");
        else if (sound.equals("0"))
            btnSound.setBackgroundResource(R.drawable.new_soundoff);

        // The login is delayed by half a second, and both flags are reset, so this call sends
        // IsSocialLogin and IsSetUsername as false.
        if (UtilHelper.isConnected()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    IsSocialLogin = false;
                    IsSetUsername = false;

                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                }
            }, 500); // 0.5 sec delay
        }

        // These four calls refresh the layout from config, login state, category and flag.
        // onPostResume repeats them, because Android calls it after onCreate and after each later
        // resume.
        BindUIConfig();
        SetProfileButton();
        RefreshCategory();
        refreshFlag();
    }

    /**
     * Wires the Facebook login button to mCallbackManager. A successful login hides the Google
     * buttons and exchanges the Facebook token for a Firebase credential.
     */
    private void InitializeFacebookLogin() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.main_facebookLoginButton);
        // Asks for email and public_profile; UpdateUserAfterLogin later reads the display name,
        // email and photo from the resulting Firebase user.
        loginButton.setPermissions(Arrays.asList("email", "public_profile"));
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ilog(TAG, "facebook:onSuccess:" + loginResult);
                SetProfileButton();
                btnGoogleLogin.setVisibility(View.GONE);

                // The package_rus_new layout has an extra login_google view, which is hidden along
                // with the Google button.
                if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                    findViewById(R.id.login_google).setVisibility(View.GONE);

                btnGoogleLogout.setVisibility(View.GONE);
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
            }
        });
    }

    /**
     * Exchanges the Facebook token for a Firebase credential. Only on success does
     * UpdateUserAfterLogin copy the Firebase user into local storage and start the social server
     * login; on failure a toast is shown.
     */
    private void handleFacebookAccessToken(AccessToken accessToken) {
        Log.d(TAG, "handleFacebookAccessToken:" + accessToken);
        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            ilog(TAG, "signInWithCredential:success");
                            UpdateUserAfterLogin();
                        } else {
                            // If sign in fails, display a message to the user.
                            ilog(TAG, "signInWithCredential:failure", task.getException().toString());
                            Toast.makeText(MainActivity.this, "Facebook authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Runs on each return to the menu: it repeats the startup login and layout refresh, then
     * fetches scores and the city, and reloads the activity once if a language change was flagged.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        UtilHelper.LoadSettings();

        if (UtilHelper.isConnected()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    IsSocialLogin = false;
                    IsSetUsername = false;
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                }
            }, 500); // 0.5 sec delay
        }

        BindUIConfig();
        SetProfileButton();
        RefreshCategory();
        refreshFlag();

        // If the server login has not completed, GetOnlineScores leaves prevTimer blank, and
        // onLoginSuccess fetches the scores once the delayed login above answers.
        GetRemoteConfig();
        GetOnlineScores();
        RefreshCity();

        // The flag is cleared before recreate(), so the reloaded activity does not reload again.
        if(!UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyRefreshLanguage).equals("")) {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyRefreshLanguage, "");
            ilog("onPostResume reload");
            reload();
        }

        String sound = UtilHelper.localDataHelper.GetData("SOUND");
        if (sound.equals(""))
            UtilHelper.localDataHelper.SetData("SOUND", "1");
        else if (sound.equals("0"))
            btnSound.setBackgroundResource(R.drawable.new_soundoff);

    }


    /**
     * Reads the cached JSON score into total and the labels; when nothing usable is cached, both
     * labels are hidden. In GameMode "4" it may also grant the daily bonus and continue a waiting
     * NewGameStart.
     */
    public void RefreshScores() {
        String json = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
        // Gson returns null for an empty or missing cache string, and that case falls into the
        // else branch below.
        PwmRespAddScore res = UtilHelper.gson.fromJson(json, PwmRespAddScore.class);

        if (res != null && res.getTotalScore() != null && res.getTotalRecord() != null) {
            total = res.getTotalScore();
            IsSetTotalScore = true;
            BigInteger totalRecord = res.getTotalRecord();
            // getTotalRecordCounter is printed in brackets after the best score when the record is
            // not zero.
            int totalRecordCounter = res.getTotalRecordCounter();

            ilog("RefreshScores", "T=" + res.getTotalScore(), UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus), String.valueOf(!UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus).equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))));

            // Daily bonus rule: GameMode "4", a stored DailyBonus day that differs from today's
            // day of the month, and zero for both today's record and today's score. For example, a
            // stored "14" on the 15th with a fresh day calls addBonus(200), and its response
            // stores "15", so later refreshes that day skip it.
            if (UtilHelper.settings.GameMode.equals("4") && !UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus).equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))) && res.getDayRecord().equals(BigInteger.ZERO) && res.getDayScore().equals(BigInteger.ZERO)) {
                addBonus(BONUS_SCORE);
                ilog("RefreshScores after dailyBonus", "D=" + res.getDayScore(), "T=" + res.getTotalScore(), "", "");
            }
            if (tvTotal != null) {
                layoutProgress.setVisibility(View.GONE);
                if (UtilHelper.settings.GameMode.equals("4")) {

                    // Commas and dots from ToMoney become spaces before locale conversion, so a
                    // value formatted as "1,250" shows as "1 250".
                    tvTotal.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(total).replace(',', ' ').replace('.', ' ')));

                    // Continues a game start that ScoreAndNetworkControl held back because the
                    // total was unknown; SubScore clears CallScoresFunction, so this runs once.
                    if (CallScoresFunction.equals("NewGameStart") && ScoreAndNetworkControl("NewGameStart")) {
                        SubScore();
                    }

                } else {

                    tvTotal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(total).replace(',', ' ').replace('.', ' '))));

                }
            }

            // A zero best score leaves out the counter suffix; otherwise the number of times the
            // record was reached is appended, for example " (3)".
            if (tvBest != null)
                if (UtilHelper.ToMoney(totalRecord).equals("0"))
                    tvBest.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_highest_award), UtilHelper.ToMoney(totalRecord)).replace(',', ' ').replace('.', ' ')));
                else
                    tvBest.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_highest_award), UtilHelper.ToMoney(totalRecord)).replace(',', ' ').replace('.', ' ')) + " (" + String.valueOf(totalRecordCounter) + ")");

            // GameMode "4" never shows the best-score label; other modes show it once a score is
            // cached.
            if (UtilHelper.settings.GameMode.equals("4")) {
                tvBest.setVisibility(View.GONE);
            } else {
                tvBest.setVisibility(View.VISIBLE);
            }
            tvTotal.setVisibility(View.VISIBLE);
        } else {
            // With no cached score, INVISIBLE rather than GONE keeps the labels' space in the
            // layout outside GameMode "4".
            if (UtilHelper.settings.GameMode.equals("4"))
                tvBest.setVisibility(View.GONE);
            else
                tvBest.setVisibility(View.INVISIBLE);
            tvTotal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the saved country's flag on the store button in GameMode "4" or when flags are
     * enabled, using the drawable named "flag_" plus the lower-cased country code; an empty code
     * falls back to "en".
     */
    private void refreshFlag() {
        if (UtilHelper.settings.GameMode.equals("4") || UtilHelper.settings.IsShowFlags) {
            String shortname = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCountry).toLowerCase();
            if(shortname == null || shortname.equals(""))
                shortname = "en";
            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // clears the background.
            btnStore.setBackgroundResource(getResources().getIdentifier("flag_" + shortname, "drawable", getPackageName()));
            btnStore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server for the current score with a zero-point addScore call, or reuses the cache.
     * A fetch happens when the score category changed or the Date.toString() second differs from
     * prevTimer; in GameMode "4" a call within the same second always reuses the cache.
     */
    public void GetOnlineScores() {
        ilog("GetOnlineScores", prevTimer, String.valueOf(prevCategory), "", "yeni");
        if (UtilHelper.settings.GameMode.equals("4"))
            refreshFlag();

        if (UtilHelper.settings.GameMode.equals("4") && Calendar.getInstance().getTime().toString().equals(prevTimer)) {
            RefreshScores();
        } else {
            // For example, switching from category 2 to 3 within the same second still fetches,
            // because prevCategory no longer matches.
            if (prevCategory != UtilHelper.GetCategoryIdForScore() || !Calendar.getInstance().getTime().toString().equals(prevTimer)) {
                prevCategory = UtilHelper.GetCategoryIdForScore();
                ilog("GetOnlineScores from server", prevTimer, String.valueOf(prevCategory), "", "");
                // prevTimer is set before the request, so a second call in the same second with
                // the same category sends nothing more.
                prevTimer = Calendar.getInstance().getTime().toString();

                if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
                    try {

                        PwmReqAddScore req = new PwmReqAddScore();
                        req.setUserId(UtilHelper.GetUserId());
                        req.setAppId(UtilHelper.GetWebServiceAppId());
                        // Zero points adds nothing, so the response carries the current totals,
                        // which are cached and shown.
                        req.setPoints(0);
                        req.setAppVersion(UtilHelper.GetPackageVersionCode());
                        WebServiceClientVolley webService = new WebServiceClientVolley();
                        webService.addScore(req, new Response.Listener<PwmRespAddScore>() {
                            @Override
                            public void onResponse(PwmRespAddScore res) {
                                // The time is set again when the data arrives, so the same-second
                                // reuse window counts from the response.
                                prevTimer = Calendar.getInstance().getTime().toString();
                                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(res));
                                RefreshScores();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On error, the cache and labels keep their previous values.
                                error.getMessage();
                            }
                        });
                    } catch (Exception ex) {
                        Log.e("GetOnlineScores", ex.toString());
                    }
                else
                    // Not logged in yet: no time is kept, so the login's callback asks the server.
                    prevTimer = " ";
            } else {
                RefreshScores();
            }
        }
    }

    /**
     * Adds bonusMoney points on the server, caches the new score, then shows the matching info
     * panel; nothing happens offline or before the server login.
     */
    public void addBonus(int bonusMoney) {

        ilog("addBonus", "D=" + String.valueOf(bonusMoney), "", "", "");

        if (UtilHelper.isConnected() && !localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
            try {

                layoutProgress.setVisibility(View.VISIBLE);
                PwmReqAddScore req = new PwmReqAddScore();
                req.setUserId(UtilHelper.GetUserId());
                req.setAppId(UtilHelper.GetWebServiceAppId());
                req.setPoints(bonusMoney);
                req.setAppVersion(UtilHelper.GetPackageVersionCode());
                WebServiceClientVolley webService = new WebServiceClientVolley();
                webService.addScore(req, new Response.Listener<PwmRespAddScore>() {
                    @Override
                    public void onResponse(PwmRespAddScore res) {
                        layoutProgress.setVisibility(View.GONE);
                        // Today's day of the month is stored for both kinds of bonus, so an ad
                        // bonus also stops the automatic daily bonus for the rest of that day.
                        UtilHelper.localDataHelper.SetData(LocalDataHelper.DailyBonus, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));

                        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(res));
                        // Stored instead of the last fetched category, so the next GetOnlineScores
                        // compares the score category against -3.
                        prevCategory = -3;
                        RefreshScores();
                        // BONUS_SCORE selects panel 1 (daily bonus); any other amount, such as
                        // BONUS_AD from a video, selects panel 4.
                        if (bonusMoney == BONUS_SCORE) {
                            showInfoPanel(1);
                        } else {
                            showInfoPanel(4);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        layoutProgress.setVisibility(View.GONE);
                        error.getMessage();
                    }
                });
            } catch (Exception ex) {
                Log.e("GetOnlineScores", ex.toString());
            }
    }

    /**
     * Charges SUB_SCORE for a new game, and panel 3 then starts the game after 2 s. With
     * sub-scoring disabled the game starts at once; offline shows a toast; a total of SUB_SCORE or
     * less shows the ad offer instead. For example, a total of 22 is not greater than 22, so panel
     * 2 appears, while 23 sends the request.
     */
    public void SubScore() {
        // Hides the overlay that ScoreAndNetworkControl may have shown and clears the waiting
        // action, so RefreshScores and onLoginSuccess do not call SubScore again.
        layoutProgress.setVisibility(View.GONE);
        CallScoresFunction = "";
        if (!ConfigHelper.IsEnableSubScore) {
            startNewGame();
            return;
        }
        ilog("subScore", "total=" + total, "", "", "");
        // A charge that is already in progress ends the call without a message.
        if (SUB_SCORE_NOT_FINISHED == 1)
            return;
        else if (!UtilHelper.isConnected())
            Toast.makeText(this, getString(R.string.str_noconnection), Toast.LENGTH_LONG).show();
        else if (total.compareTo(BigInteger.valueOf(SUB_SCORE)) > 0) {
            // Before the server login there is no request and no panel, and the flag stays 0, so a
            // later tap can try again.
            if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0"))
                try {
                    // Set before sending, so a tap during the request returns at the check above.
                    SUB_SCORE_NOT_FINISHED = 1;
                    PwmReqSubScore req = new PwmReqSubScore();
                    req.setUserId(UtilHelper.GetUserId());
                    req.setAppId(UtilHelper.GetWebServiceAppId());
                    req.setPoints(SUB_SCORE);
                    req.setAppVersion(UtilHelper.GetPackageVersionCode());

                    WebServiceClientVolley webService = new WebServiceClientVolley();
                    webService.subScore(req, new Response.Listener<PwmRespSubScore>() {
                        @Override
                        public void onResponse(PwmRespSubScore res) {
                            // The subScore response is cached under the same key as addScore
                            // responses, and RefreshScores reads it back as PwmRespAddScore.
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(res));
                            Log.i("getdayscore add bonus", "bdecrease" + total);
                            prevCategory = -2;
                            RefreshScores();
                            Log.i("getdayscore add bonus", "adecrease" + total);
                            // total already holds the value after the charge here, so panel 3
                            // prints the new total.
                            showInfoPanel(3);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SUB_SCORE_NOT_FINISHED = 0;
                            error.getMessage();
                        }
                    });
                } catch (Exception ex) {
                    Log.e("GetOnlineScores", ex.toString());
                }
        } else {
            showInfoPanel(2);
        }
    }

    /**
     * Shows one of three info layouts and schedules it to hide; all three are hidden first, so
     * only the requested one is visible after the call. Each hide timer clears
     * SUB_SCORE_NOT_FINISHED, and only panel 3 goes on to startNewGame.
     */
    public void showInfoPanel(int what) {
        //1=daily bonus, 2=not enough points (ad offer), 3=points subtracted, 4=ad bonus
        findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.GONE);
        findViewById(R.id.main_infoPanel_layout_AD).setVisibility(View.GONE);
        findViewById(R.id.main_infoPanel_layout_sub).setVisibility(View.GONE);

        if (what == 1 | what == 4) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_infoPanel_layout_add);
            layout.setVisibility(View.VISIBLE);

            TextView tvFooter = (TextView) findViewById(R.id.main_infoPanel_text_footer_add);
            TextView tvHeader = (TextView) findViewById(R.id.main_infoPanel_text_header_add);

            // Panel 1 shows BONUS_SCORE with the clock icon and the daily-bonus line; panel 4
            // shows BONUS_AD with the plus icon. For example, with a total of 1220 after an ad,
            // the footer reads "+ 20 … = 1220".
            int scoreToShow = BONUS_SCORE;

            if (what == 4) {
                scoreToShow = BONUS_AD;
                ImageView imgLogo = (ImageView) findViewById(R.id.main_infoPanel_logo_add);
                imgLogo.setImageResource(R.drawable.note_plus);

                tvFooter.setText(Html.fromHtml(getString(R.string.str_info_total_ponts) + " <font color='#0bc429'><b>+ " + String.valueOf(scoreToShow) + " " + getString(R.string.settings_currency_shortname) + "</b></font> = " + total + " " + getString(R.string.settings_currency_shortname)));
                tvHeader.setText(Html.fromHtml(" <font color='#0bc429'>" + String.valueOf(scoreToShow) + "</font>  "));
            } else {
                ImageView imgLogo = (ImageView) findViewById(R.id.main_infoPanel_logo_add);
                imgLogo.setImageResource(R.drawable.note_clock);

                tvFooter.setText(Html.fromHtml(" " + getString(R.string.str_dailybonus) + " <br>" + getString(R.string.str_info_total_ponts) + " <font color='#00aeef'><b>+ " + String.valueOf(scoreToShow) + " " + getString(R.string.settings_currency_shortname) + "</b></font> = " + total + " " + getString(R.string.settings_currency_shortname)));
                tvHeader.setText(Html.fromHtml(" <font color='#00aeef'>+ " + String.valueOf(scoreToShow) + "</font>  "));
            }

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.GONE);
                }
            }, 4000); // 4 sec delay
        } else if (what == 2) { // show ad offer
            // Panel 2 offers a video ad worth BONUS_AD points when the total is too low to pay
            // SUB_SCORE; it starts no game.
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_infoPanel_layout_AD);
            layout.setVisibility(View.VISIBLE);

            TextView tvFooter = (TextView) findViewById(R.id.main_infoPanel_text_footer_AD);
            tvFooter.setText(Html.fromHtml(getString(R.string.str_adbonus) + " <font color='#0bc429'>+ " + BONUS_AD + "</font> "));

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    findViewById(R.id.main_infoPanel_layout_AD).setVisibility(View.GONE);
                }
            }, 5000); // 5 sec delay


        } else if (what == 3) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_infoPanel_layout_sub);
            layout.setVisibility(View.VISIBLE);

            TextView tvFooter = (TextView) findViewById(R.id.main_infoPanel_text_footer_sub);
            TextView tvHeader = (TextView) findViewById(R.id.main_infoPanel_text_header_sub);

            // Panel 3 confirms the SUB_SCORE charge; after 2 s it hides and starts the game, which
            // is how a paid new game opens.
            tvHeader.setText(Html.fromHtml(" <font color='#f14d55'>- " + SUB_SCORE + "</font>  "));
            tvFooter.setText(Html.fromHtml(getString(R.string.str_info_total_ponts) + " <font color='#f14d55'>- " + SUB_SCORE + " " + getString(R.string.settings_currency_shortname) + "</font> = " + total + " " + getString(R.string.settings_currency_shortname)));

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    findViewById(R.id.main_infoPanel_layout_sub).setVisibility(View.GONE);

                    startNewGame();
                }
            }, 2000); // 2 sec delay
        }
    }


    /**
     * Shows a rewarded video. Only onPopupClosed grants BONUS_AD through addBonus and clears
     * SUB_SCORE_NOT_FINISHED; onNotReward only logs the event.
     */
    public void ShowVideoAd(View view) {
        String adProvider = "video";
        ilog("showVideoAD", "", "", "", "");

        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                SUB_SCORE_NOT_FINISHED = 0;
                trackScreen("videoADBonus finished");
                addBonus(BONUS_AD);
            }

            @Override
            public void onNotReward() {
                trackScreen("videoADBonus not finished");
            }
        });
        adHelper.ShowAdPopup(adProvider, 0);

    }


    /**
     * Looks up the views once per onCreate and sets how they first appear; BindUIConfig and
     * RefreshScores change them later. In GameMode "4" it applies the custom font, or for Russian
     * a 19 sp text size, to the menu buttons.
     */
    public void GetUI() {
        SUB_SCORE_NOT_FINISHED = 0;

        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        tvBest = (TextView) findViewById(R.id.tvBest);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        // The score labels start empty and hidden until RefreshScores has a cached score.
        tvTotal.setText("");
        btnSound = (Button) findViewById(R.id.btnSound);
        btnGift = (Button) findViewById(R.id.btnGift);
        if (UtilHelper.settings.GameMode.equals("4"))
            tvBest.setVisibility(View.GONE);
        else
            tvBest.setVisibility(View.INVISIBLE);
        tvTotal.setVisibility(View.INVISIBLE);

        loginButton = (LoginButton) findViewById(R.id.main_facebookLoginButton);
        btnCityScores = (Button) findViewById(R.id.main_btnCityScores);
        btnStore = (Button) findViewById(R.id.main_btnStore);
        btnPrivacy = (Button) findViewById(R.id.btnPrivacy);
        btnHelp = (Button) findViewById(R.id.btnHelp);
        // The store, privacy, location and duel buttons start hidden; BindUIConfig and refreshFlag
        // show them according to remote config.
        btnStore.setVisibility(View.INVISIBLE);
        btnPrivacy.setVisibility(View.INVISIBLE);
        btnLocation = (Button) findViewById(R.id.main_btnLocation);
        btnLocation.setVisibility(View.INVISIBLE);
        btnDuel = (Button) findViewById(R.id.main_btnDuel);
        btnMyScores = (Button) findViewById(R.id.main_btnMyScores);
        btnExtraPoints = (Button) findViewById(R.id.main_btnExtraPoints);
        btnFriends = (Button) findViewById(R.id.main_btnTopFriends);
        btnDuel.setVisibility(View.INVISIBLE);

        layoutProgress = (RelativeLayout) findViewById(R.id.main_layoutProgress);
        layoutProgress.setVisibility(View.GONE);

        btnGoogleLogin = (SignInButton) findViewById(R.id.main_googleLogin);
        btnGoogleLogout = (Button) findViewById(R.id.main_googleLogout);
        imgBtnProfile = (ImageButton) findViewById(R.id.main_imgBtnProfile);

        btnSettings = (Button) findViewById(R.id.btnSettings);
        btnSettings.setVisibility(UtilHelper.settings.IsVisibleSettingsButton ? View.VISIBLE : View.GONE);
        lnSelectCategory = (LinearLayout) findViewById(R.id.main_lnSelectCategory);
        // The category selector appears only when it is enabled in settings and at least one
        // category exists.
        lnSelectCategory.setVisibility(UtilHelper.settings.SelectCategoryAtLogo && UtilHelper.GetCategories().length > 0 ? View.VISIBLE : View.GONE);

        tvCategory = (TextView) findViewById(R.id.main_tvCategory);
        imgBtnNextCategory = (ImageButton) findViewById(R.id.main_imgBtnNextCategory);
        imgBtnPrevCategory = (ImageButton) findViewById(R.id.main_imgBtnPrevCategory);

        // RefreshCity needs btnCityScores, so it runs after that lookup.
        RefreshCity();

        if (UtilHelper.settings.GameMode.equals("4")) {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Lato-Medium.ttf");
            Button tv = (Button) findViewById(R.id.main_btnNewGame);
            tv.setTypeface(tf);
            String language = localDataHelper.GetData(LocalDataHelper.KeyLanguage);
            if (language.equalsIgnoreCase("ru")) { // Russian labels use a smaller text size instead of the custom font
                Button tvDuel = (Button) findViewById(R.id.main_btnDuel);
                Button myScores = (Button) findViewById(R.id.main_btnMyScores);
                Button extraPoints = (Button) findViewById(R.id.main_btnExtraPoints);
                Button topList = (Button) findViewById(R.id.main_btnTopList);
                Button friends = (Button) findViewById(R.id.main_btnTopFriends);
                Button city = (Button) findViewById(R.id.main_btnLocation);
                Button city2 = (Button) findViewById(R.id.main_btnCityScores);

                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                tvDuel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                myScores.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                extraPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                topList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                friends.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                city.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                city2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

            } else {
                tv.setTypeface(tf);
                btnDuel.setTypeface(tf);
                btnMyScores.setTypeface(tf);
                btnExtraPoints.setTypeface(tf);
                Button rl = (Button) findViewById(R.id.main_btnTopList);
                rl.setTypeface(tf);
                btnFriends.setTypeface(tf);
                btnLocation.setTypeface(tf);
                btnCityScores.setTypeface(tf);
            }
        }

    }


    /**
     * Every result goes to the Facebook callback manager. Google results are recognised by
     * RC_SIGN_GOOGLE and passed on only when the sign-in task has already succeeded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes the package_rus_new username label, because the screen just left may have
        // changed the guest name.
        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
            TextView txtUsername = (TextView) findViewById(R.id.txtUsername);
            txtUsername.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
        }

        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful())
                handleSignInResult(task);
        }

    }

    /**
     * Only hands off to the base class; no menu items are handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers what happens after a successful server login: fetch scores and the city, maybe
     * prompt for a city, hide the overlay, and run any action stored in CallScoresFunction.
     */
    public void SetServiceCallback() {
        webServiceBusiness.SetOnWebServiceBusinessCallback(new WebServiceBusiness.OnWebServiceBusinessCallback() {
            @Override
            public void onLoginSuccess() {
                GetOnlineScores();
                RefreshCity();

                if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new))) {
                    TextView txtUsername = (TextView) findViewById(R.id.txtUsername);
                    txtUsername.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
                }

                //for city-list
                if (UtilHelper.Counter("city", (ConfigHelper.RateBoxFrequency * 2) + 5)) {
                    if (ConfigHelper.IsEnableLocationButton) {
                        showLocationSelection();
                    } else {
                        ShowSelectCity();
                    }
                }

                layoutProgress.setVisibility(View.GONE);
                // Runs a game start that was waiting for the total; ScoreAndNetworkControl returns
                // true only once RefreshScores has set IsSetTotalScore.
                if (CallScoresFunction.equals("NewGameStart") && ScoreAndNetworkControl("NewGameStart"))
                    SubScore();

                // These calls pass a null view, which also skips the profile-dialog check in
                // ShowCityScores and ShowRichList, so the list opens directly.
                if (CallScoresFunction.equals("ShowCityScores"))
                    ShowCityScores(null);
                else if (CallScoresFunction.equals("ShowFriendList"))
                    ShowFriendList(null);
                else if (CallScoresFunction.equals("ShowRichList"))
                    ShowRichList(null);
            }
        });
    }

    /**
     * Builds a smart banner with the configured AdMob unit and adds it to main_layoutAd on the UI
     * thread, unless ad removal was bought. Each call adds another AdView.
     */
    public void AddBanner() {
        if (!BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdView mAdView = new AdView(MainActivity.this);
                    mAdView.setAdSize(AdSize.SMART_BANNER);
                    mAdView.setAdUnitId(UtilHelper.settings.AdmobBannerId);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);

                    RelativeLayout layoutAd = (RelativeLayout) findViewById(R.id.main_layoutAd);
                    layoutAd.addView(mAdView);
                }
            });
        }
    }


    /**
     * Starts the game flow first, then asks AdHelper for the "main" popup at
     * ConfigHelper.AdFrequency; the ad callback here only logs, so the game does not wait for the
     * ad.
     */
    public void NewGame(View view) throws JSONException {
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);

        trackScreen("NewGameStart clicked");
        NewGameStart();
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                trackScreen("NewGameStart adClosed");
            }

            @Override
            public void onNotReward() {
            }
        });

        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);
    }


    /**
     * Decides how a new game begins: a blocked app shows the exit dialog, GameMode "4" charges
     * points through SubScore, and other modes may first offer a duel.
     */
    public void NewGameStart() {

        if (UtilHelper.settings.IsCheckGamePermission() && ConfigHelper.GamePermission.equals("exit")) {
            CheckGameExit();
        } else {

            trackScreen("NewGameStart button");

            // The duel offer needs the stored DayNumber to be more than four days before today.
            // For example, on day 10 with 3 stored, 10 is stored and the local 3 still triggers
            // the offer. After a month change, 28 stored on day 2 resets to 0, nothing is stored,
            // and no offer appears until day 5.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int dayNumberLoaded = localDataHelper.GetDataInt(LocalDataHelper.DayNumber);
            if (day < dayNumberLoaded) dayNumberLoaded = 0;
            if ((dayNumberLoaded < (day - 4))) localDataHelper.SetData(LocalDataHelper.DayNumber, String.valueOf(day));

            if (UtilHelper.settings.GameMode.equals("4")) {
                if (ScoreAndNetworkControl("NewGameStart"))
                    SubScore();
            } else {
                if (!UtilHelper.isConnected() || !ConfigHelper.IsEnableDuelButton || dayNumberLoaded >= (day - 4))
                    startNewGame();
                else {
                    // The dialog cannot be cancelled with back or an outside touch, so the player
                    // must choose duel or new game.
                    final Dialog dialogDuelOrNew = new Dialog(this);
                    dialogDuelOrNew.setCancelable(false);
                    dialogDuelOrNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogDuelOrNew.setContentView(R.layout.dialog_duel_or_new);
                    Button btnDuel = (Button) dialogDuelOrNew.findViewById(R.id.dialogconfirm_btnDuel);
                    Button btnNewGame = (Button) dialogDuelOrNew.findViewById(R.id.dialogconfirm_btnNewGame);

                    btnNewGame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogDuelOrNew.dismiss();
                            trackScreen("buttonNewGame_dialogDuel_No");
                            startNewGame();
                        }
                    });

                    btnDuel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Goes straight to DuelMainActivity; DayNumber was already set to
                            // today above, so the offer skips the next four days.
                            dialogDuelOrNew.dismiss();
                            trackScreen("buttonNewGame_dialogDuel_Yes");
                            Intent intent = new Intent(MainActivity.this, DuelMainActivity.class);
                            startActivity(intent);
                        }
                    });

                    dialogDuelOrNew.setCanceledOnTouchOutside(false);
                    dialogDuelOrNew.show();
                }
            }

        }

    }

    /**
     * GameMode "3" opens GameActivity3; every other mode opens GameActivity.
     */
    public void startNewGame() {
        Intent intent = new Intent(this, GameActivity.class);
        Intent intent2 = new Intent(this, GameActivity3.class);
        startActivity(UtilHelper.settings.GameMode.equals("3") ? intent2 : intent);
    }

    /**
     * Unlike NewGame, the duel starts only inside onPopupClosed, after the "main" ad popup reports
     * that it closed.
     */
    public void Duello(View view) {
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);

        trackScreen("DuelloStart clicked");
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                DuelloStart();
                trackScreen("DuelloStart adClosed");
            }

            @Override
            public void onNotReward() {
            }
        });

        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);
    }

    /**
     * Records today as DayNumber even when offline, which holds back the duel offer in
     * NewGameStart for the next four days.
     */
    public void DuelloStart() {
        trackScreen("DuelloStart function");
        localDataHelper.SetData(LocalDataHelper.DayNumber, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }


        Intent intent = new Intent(this, DuelMainActivity.class);
        startActivity(intent);

    }

    /**
     * Toggles the SOUND key between "1" and "0" along with the button icon; any value other than
     * "1", including an empty one, switches sound on.
     */
    public void Sound(View view) {
        trackScreen("iconSound");
        Button status = (Button) view;
        if (UtilHelper.localDataHelper.GetData("SOUND").equals("1")) {
            UtilHelper.localDataHelper.SetData("SOUND", "0");
            status.setBackgroundResource(R.drawable.new_soundoff);
        } else {
            UtilHelper.localDataHelper.SetData("SOUND", "1");
            status.setBackgroundResource(R.drawable.new_soundon);
        }
    }

    public void newRate(View view) {
        trackScreen("iconRate");
        ShowRateBox();
    }

    /**
     * Marks the rate-box counter as passive and opens the store page, first through the market
     * scheme and, if no app handles it, through the web store.
     */
    public void Rate(View view) {
        UtilHelper.SetPassiveCounterRateBox("ratebox");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        final String appPackageName = getApplicationContext().getPackageName();
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            MyStartActivity(intent);
        }
    }

    /**
     * Builds the rate dialog on the UI thread after 0.5 s; "yes" opens the store through Rate, and
     * "no" only marks the counter as passive. Both buttons hide the dialog rather than dismiss it.
     */
    public void ShowRateBox() {
        trackScreen("dialogRate_Rate show");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_ratebox2);
                        Button btnYes = (Button) dialog.findViewById(R.id.dialogRate_yes);
                        Button btnNo = (Button) dialog.findViewById(R.id.dialogRate_no);

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Rate(null);
                                dialog.hide();
                                trackScreen("dialogRate_Rate 5 stars clicked");
                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UtilHelper.SetPassiveCounterRateBox("ratebox");
                                dialog.hide();
                                trackScreen("dialogRate_Not liked clicked");
                            }
                        });

                        dialog.setCanceledOnTouchOutside(true);
                        // isFinishing is checked because the 0.5 s delay may outlast the activity,
                        // and showing a dialog on a finishing activity fails.
                        if (!isFinishing())
                            dialog.show();
                    }
                }, 500); // 0.5 sec delay

            }
        });


    }

    /**
     * Shows the help dialog after 0.5 s. It can be called from the startup thread with a null
     * view, and it removes the sub-score paragraph when ConfigHelper.IsEnableSubScore is off, as
     * SubScore does.
     */
    public void ShowHelp(View view) {
        trackScreen("dialogHelp show total");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_help);
                        dialog.setCancelable(true);
                        if (!ConfigHelper.IsEnableSubScore) {
                            TextView tv = (TextView) dialog.findViewById(R.id.dialoghelp_subscore);
                            tv.setVisibility(View.GONE);
                        }
                        Button btnYes = (Button) dialog.findViewById(R.id.dialoghelp_btnOk);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.hide();
                            }
                        });

                        dialog.setCanceledOnTouchOutside(true);
                        if (!isFinishing())
                            dialog.show();
                    }
                }, 500); // 0.5 sec delay
            }
        });
    }


    /**
     * Returns false instead of throwing when no installed app can handle the intent, so callers
     * can try another URI.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Click time shared by ShowCityScores and ShowRichList, so a tap on either within 1000 ms of
     * the other is ignored.
     */
    private long mLastClickTime1 = 0;
    private long mLastClickTime2 = 0;

    /**
     * Opens the city rating, or the city picker when no city is cached. Taps within a second of
     * the last list tap, or taps while offline, are dropped.
     */
    public void ShowCityScores(View view) {

        if (SystemClock.elapsedRealtime() - mLastClickTime1 < 1000) {
            return;
        }
        mLastClickTime1 = SystemClock.elapsedRealtime();

        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        // Calls UtilHelper.Counter for "ShowProfileDialog" with 20, then reads the value stored
        // under that key. For a guest name starting with "User" and a value of 1, 4 or 7, the
        // profile dialog is shown instead, and onLoginSuccess calls this method again with a null
        // view.
        UtilHelper.Counter("ShowProfileDialog", 20);
        if (view != null && localDataHelper.GetData(LocalDataHelper.KeyGuestName).startsWith("User") && (localDataHelper.GetDataInt("ShowProfileDialog") == 1 || localDataHelper.GetDataInt("ShowProfileDialog") == 4 || localDataHelper.GetDataInt("ShowProfileDialog") == 7)) {
            CallScoresFunction = "ShowCityScores";
            ShowProfileDialog();
            return;
        }

        CallScoresFunction = "";
        String location = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);
        trackScreen("buttonCityRating");

        // An empty cached city sends the player to UpdateCityActivity with the rich-list filter
        // extras instead of the rating screen.
        if (location.equals("")) {
            Intent intent = new Intent(this, UpdateCityActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "City");
            startActivity(intent);
        } else {
            ShowRatingActivity("Rich", "City", location);
        }
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
    }


    /**
     * Opens UpdateLocationActivity only when no latitude is cached; unlike showLocation, it never
     * opens the rating list.
     */
    public void showLocationSelection() {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }
        String lat = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);
        String lon = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon);
        // 999 is the placeholder district for the location-based list
        if (lat.equals("")) {
            Intent intent = new Intent(this, UpdateLocationActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "City");
            intent.putExtra("FilterValue", "999");
            startActivity(intent);
        }
    }

    /**
     * With a cached latitude it opens the rich list filtered by city value "999"; otherwise it
     * opens the location picker with the same extras.
     */
    public void showLocation() {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        String lat = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);
        String lon = localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon);
        // 999 is the placeholder district for the location-based list
        if (lat.equals("")) {
            Intent intent = new Intent(this, UpdateLocationActivity.class);
            intent.putExtra("ListType", "Rich");
            intent.putExtra("FilterType", "City");
            intent.putExtra("FilterValue", "999");
            startActivity(intent);
        } else
            ShowRatingActivity("Rich", "City", "999");
    }

    public void onLocation(View view) {
        trackScreen("buttonLocationRating");
        showLocation();
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
    }


    /**
     * Asks for a city only when none is cached, and passes the "ReturnMain" extra to
     * UpdateCityActivity.
     */
    public void ShowSelectCity() {
        String city = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);

        if (city.equals("")) {
            Intent intent = new Intent(this, UpdateCityActivity.class);
            intent.putExtra("ReturnMain", "1");
            startActivity(intent);
        }
    }

    /**
     * Builds the RatingActivity intent with list type, filter type and filter value, and starts it
     * only from the ad callback's onPopupClosed.
     */
    private void ShowRatingActivity(String listType, String filterType, String filterValue) {
        Intent intent = new Intent(this, RatingActivity.class);
        intent.putExtra("ListType", listType);
        intent.putExtra("FilterType", filterType);
        intent.putExtra("FilterValue", filterValue);

        trackScreen("ShowRatingActivity clicked");
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                startActivity(intent);
                trackScreen("ShowRatingActivity adClosed");
            }

            @Override
            public void onNotReward() {
            }
        });

        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);
    }

    /**
     * Uses the same click-time, connection and profile-prompt checks as ShowCityScores, then opens
     * the unfiltered rich list ("Rich", "All", "").
     */
    public void ShowRichList(View view) {

        if (SystemClock.elapsedRealtime() - mLastClickTime1 < 1000) {
            return;
        }
        mLastClickTime1 = SystemClock.elapsedRealtime();
        trackScreen("buttonTopListRating");
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        UtilHelper.Counter("ShowProfileDialog", 20);
        if (view != null && localDataHelper.GetData(LocalDataHelper.KeyGuestName).startsWith("User") && (localDataHelper.GetDataInt("ShowProfileDialog") == 1 || localDataHelper.GetDataInt("ShowProfileDialog") == 4 || localDataHelper.GetDataInt("ShowProfileDialog") == 7)) {
            CallScoresFunction = "ShowRichList";
            ShowProfileDialog();
            return;
        }

        CallScoresFunction = "";
        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
        ShowRatingActivity("Rich", "All", "");
    }

    /**
     * Opens MyScoresActivity from onPopupClosed after the "main" ad popup; offline taps only show
     * a toast.
     */
    public void onMyScores(View view) {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return;
        }

        AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
        trackScreen("buttonOnMyScores");

        Intent intent = new Intent(this, MyScoresActivity.class);
        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                startActivity(intent);
                trackScreen("OnMyScores adClosed");
            }

            @Override
            public void onNotReward() {
            }
        });

        adHelper.ShowAdPopup("main", ConfigHelper.AdFrequency);
    }

    /**
     * Needs a Facebook login (isNeedToFacebook is true) and a finished server login; while the
     * server login is still pending, LoginAndNetworkControl stores "ShowFriendList", and
     * onLoginSuccess calls back here.
     */
    public void ShowFriendList(View view) {
        trackScreen("buttonFriendsRating");
        if (LoginAndNetworkControl("ShowFriendList", true)) {
            AnimationHelper.StartBasicAlphaAnimation(view, 0.2f, 1.0f, 500, 100);
            ShowRatingActivity("Rich", "Friend", "");
        }
    }


    /**
     * Returns true only when online, signed in with Facebook (or with Google when isNeedToFacebook
     * is false) and KeyIsUserLogin is "1". When only the server login is missing, it records
     * CallFunction and shows the progress overlay for onLoginSuccess to finish; the other failures
     * show a toast.
     */
    public Boolean LoginAndNetworkControl(String CallFunction, boolean isNeedToFacebook) {

        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return false;
        } else if (AccessToken.getCurrentAccessToken() == null && (!UtilHelper.GetIsLoginGoogle() || isNeedToFacebook)) {
            Toast.makeText(this, getString(R.string.str_facebook_login_warning), Toast.LENGTH_LONG).show();
            return false;
        } else if (!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("1")) {
            CallScoresFunction = CallFunction;
            layoutProgress.setVisibility(View.VISIBLE);
        } else
            return true;

        return false;
    }

    /**
     * Returns true once the total score is known. Otherwise it records CallFunction, shows the
     * overlay and sets a 13 s check: if the overlay is still up then, it hides it, warns about the
     * connection and calls onPostResume to repeat the login and score fetch.
     */
    public Boolean ScoreAndNetworkControl(String CallFunction) {
        if (!UtilHelper.isConnected()) {
            Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
            return false;
        } else if (!IsSetTotalScore) {
            CallScoresFunction = CallFunction;
            layoutProgress.setVisibility(View.VISIBLE);

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    // The overlay's visibility is the only signal here; SubScore,
                                    // RefreshScores and onLoginSuccess hide it when they finish,
                                    // which stops the retry.
                                    if (layoutProgress.getVisibility() == View.VISIBLE) {
                                        layoutProgress.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
                                        if (webServiceBusiness == null)
                                            webServiceBusiness = new WebServiceBusiness();

                                        if (webServiceBusiness != null)
                                            onPostResume();
                                    }
                                } catch (Exception ex) {
                                    Log.e("ScoreAndNetwork error", ex.toString());
                                }
                            }
                        }, 13000);
                    }
                });
            } catch (Exception ex) {
                Log.e("ScoreAndNetworkControl", ex.toString());
            }
            return false;
        } else
            return true;
    }

    /**
     * Logs the view's tag as the event name when a tag is set, so the different store entry points
     * can be told apart, then opens StoreActivity.
     */
    public void onStore(View view) {
        if (view.getTag() != null)
            trackScreen(view.getTag().toString());
        else
            trackScreen("onStore");

        Intent intent = new Intent(this, StoreActivity.class);
        startActivity(intent);

    }


    /**
     * Puts "sMain_" in front of each event name and sends it under the "screenMain" category.
     */
    public void trackScreen(String screenName) {
        AppController.getInstance().trackEvent("screenMain", "sMain_" + screenName, "");
    }

    //********AUTO NEWS DIALOG
    public void ShowNews() {
        // Stores the news id before the dialog opens, so the startup check in onCreate does not
        // show the same news again, even if the dialog fails.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastShowNewsId, String.valueOf(ConfigHelper.NewsId));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            OpenHtmlDialog(ConfigHelper.NewsText);
                        } catch (Exception ex) {
                            Log.e("ShowNews error", ex.toString());
                        }
                    }
                }, 500); // 0.5 sec delay
            }
        });

    }

    //********BUTTON PRIVACY DIALOG
    public void ShowPrivacy(View view) {
        // Shows the privacy page in a WebView dialog. The opt-in and opt-out buttons start hidden,
        // and their handlers only swap each other's visibility and log events; no setting is
        // stored.
        try {
            trackScreen("functionShowPrivacy");
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_news);
            WebView wv = (WebView) dialog.findViewById(R.id.dialognews_webContent);
            Button btnOk = (Button) dialog.findViewById(R.id.dialognews_btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.hide();
                }
            });
            final Button btnIn = (Button) dialog.findViewById(R.id.dialognews_btnIn);
            final Button btnOut = (Button) dialog.findViewById(R.id.dialognews_btnOut);
            btnOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        trackScreen("functionPrivacyOptout");
                        btnIn.setVisibility(View.VISIBLE);
                        btnOut.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        Log.e("ShowPrivacy error", ex.toString());
                    }
                }
            });

            btnIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        trackScreen("functionPrivacyOptin");
                        btnOut.setVisibility(View.VISIBLE);
                        btnIn.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        Log.e("ShowPrivacy error", ex.toString());
                    }
                }
            });
            btnIn.setVisibility(View.GONE);
            btnOut.setVisibility(View.GONE);
            // The page is loaded from the network rather than from local HTML.
            wv.loadUrl("http://quizstudio.example/milyoncu/all/privacy4.html");
            wv.setBackgroundColor(Color.TRANSPARENT);
            dialog.setCanceledOnTouchOutside(true);
            if (!isFinishing())
                dialog.show();
        } catch (Exception ex) {
            Log.e("ShowPrivacy error", ex.toString());
        }
    }

    //*****GENERAL OPEN HTML DIALOG
    public void OpenHtmlDialog(String html) {
        // Renders the given HTML string in the news layout; the OK button hides the dialog, and a
        // touch outside cancels it.
        trackScreen("functionShowAutoNews");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_news);
        WebView wv = (WebView) dialog.findViewById(R.id.dialognews_webContent);

        Button btnOk = (Button) dialog.findViewById(R.id.dialognews_btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });

        wv.loadData(html, "text/html; charset=UTF-8", null);
        wv.setBackgroundColor(Color.TRANSPARENT);
        dialog.setCanceledOnTouchOutside(true);
        if (!isFinishing())
            dialog.show();
    }

    //GAME EXIT PERMISION
    public void GameExit(View view) {
        // Click handler that closes this activity.
        finish();
    }

    /**
     * Blocks play when the permission check is on and ConfigHelper.GamePermission is longer than
     * two characters. A dialog that an outside touch cannot close shows either a fixed notice (for
     * "exit") or the permission string itself as HTML, and OK closes the activity.
     */
    public void CheckGameExit() {
        if (UtilHelper.settings.IsCheckGamePermission() && ConfigHelper.GamePermission.length() > 2) {
            trackScreen("forceGameExit");
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_news);
            dialog.setCanceledOnTouchOutside(false);
            WebView wv = (WebView) dialog.findViewById(R.id.dialognews_webContent);

            Button btnOk = (Button) dialog.findViewById(R.id.dialognews_btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.hide();
                    finish();
                }
            });

            if (ConfigHelper.GamePermission.equals("exit")) {
                // %23 is the percent-encoded "#" that WebView.loadData expects inside colour
                // values.
                wv.loadData("<p>\n<p align=\"center\"><font color=\"%23FFFFFF\" size=\"4\">Game is unpublished. Please contact with www.gamepublisher.example\n</font></p>", "text/html; charset=UTF-8", null);
            } else {
                wv.loadData(ConfigHelper.GamePermission, "text/html; charset=UTF-8", null);
            }
            wv.setBackgroundColor(Color.TRANSPARENT);
            if (!isFinishing())
                dialog.show();
        }

    }

    /**
     * Registers a listener that applies config again on the UI thread, starts the fetch, and
     * checks the exit rule at once against the config values already held.
     */
    public void GetRemoteConfig() {
        ConfigHelper.setOnCompleteEventListener(new ConfigHelper.OnCompleteEventListener() {
            @Override
            public void onEvent() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BindUIConfig();
                        refreshFlag();
                    }
                });

            }
        });

        ConfigHelper.GetRemoteConfig();
        CheckGameExit();
    }


    /**
     * Applies remote config to the menu: a new login when the service URL changed, the gift button
     * state, which optional buttons are visible, and the weight split between the logo and button
     * areas.
     */
    public void BindUIConfig() {
        // A ServiceUrl that differs from the value stored under CacheServiceUrl triggers another
        // UserLogin with the last flags.
        if (ConfigHelper.ServiceUrl != null && !ConfigHelper.ServiceUrl.equals(localDataHelper.GetData(LocalDataHelper.CacheServiceUrl))) {
            try {
                if (webServiceBusiness != null)
                    webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
            } catch (Exception ex) {
                Log.e("2nd login", ex.toString());
            }
        }

        // The gift button is hidden only when there is neither a gift URL nor any gift app.
        // Otherwise it blinks red until the current GiftUrl matches the one Gift_Click saved at
        // the last tap.
        if (ConfigHelper.GiftUrl.equals("") && (ConfigHelper.GiftApps == null || ConfigHelper.GiftApps.isEmpty())) {
            btnGift.setAlpha(0.0f);
            btnGift.setVisibility(View.GONE);
        } else {
            btnGift.setVisibility(View.VISIBLE);
            btnGift.setAlpha(1.0f);
            if (UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLastClickGiftUrl).equals(ConfigHelper.GiftUrl)) {
                btnGift.setBackgroundResource(R.drawable.new_apps);
                btnGift.clearAnimation();
            } else {
                btnGift.setBackgroundResource(R.drawable.new_appsred);
                AnimationHelper.StartBasicAlphaAnimationInfinite(btnGift, 0.55f, 1.0f, 500, 0);
            }
        }

        if (!ConfigHelper.IsEnableShowPrivacy)
            btnPrivacy.setVisibility(View.GONE);
        else
            btnPrivacy.setVisibility(View.VISIBLE);

        if (!ConfigHelper.IsEnableShowHelp)
            btnHelp.setVisibility(View.GONE);
        else
            btnHelp.setVisibility(View.VISIBLE);

        if (!ConfigHelper.IsEnableInappBilling)
            btnStore.setVisibility(View.GONE);
        else
            btnStore.setVisibility(View.VISIBLE);

        if (!ConfigHelper.IsEnableLocationButton)
            btnLocation.setVisibility(View.GONE);
        else
            btnLocation.setVisibility(View.VISIBLE);

        if (!ConfigHelper.IsEnableDuelButton)
            btnDuel.setVisibility(View.GONE);
        else
            btnDuel.setVisibility(View.VISIBLE);

        if (!ConfigHelper.IsEnableMyScoreButton)
            btnMyScores.setVisibility(View.GONE);
        else
            btnMyScores.setVisibility(View.VISIBLE);

        if (!ConfigHelper.IsEnableExtraPointsButton)
            btnExtraPoints.setVisibility(View.GONE);
        else
            btnExtraPoints.setVisibility(View.VISIBLE);

        if (!ConfigHelper.IsEnableFriendsButton)
            btnFriends.setVisibility(View.GONE);
        else
            btnFriends.setVisibility(View.VISIBLE);

        // Counts the enabled optional buttons, with friends adding 0 when enabled and -1 when
        // disabled. For example, with location, duel and friends on and my-scores and extra-points
        // off: 1 + 1 + 0 = 2.
        int builtInVisibleButtoncount = 0; // around lnButtons
        builtInVisibleButtoncount = ConfigHelper.IsEnableLocationButton ? 1 : 0;
        builtInVisibleButtoncount = ConfigHelper.IsEnableDuelButton ? builtInVisibleButtoncount + 1 : builtInVisibleButtoncount + 0;
        builtInVisibleButtoncount = ConfigHelper.IsEnableMyScoreButton ? builtInVisibleButtoncount + 1 : builtInVisibleButtoncount + 0;
        builtInVisibleButtoncount = ConfigHelper.IsEnableExtraPointsButton ? builtInVisibleButtoncount + 1 : builtInVisibleButtoncount + 0;
        builtInVisibleButtoncount = ConfigHelper.IsEnableFriendsButton ? builtInVisibleButtoncount : builtInVisibleButtoncount - 1;

        LinearLayout lnButtons = (LinearLayout) findViewById(R.id.lnButtons);
        RelativeLayout lnLogo = (RelativeLayout) findViewById(R.id.lnLogo);
        if (UtilHelper.GetPackageName().equals(getString(R.string.package_australia)) || UtilHelper.GetPackageName().equals(getString(R.string.package_rus_new))) {
        } // these packages keep the layout weights from the XML
        else if (UtilHelper.GetPackageName().equals(getString(R.string.package_indian_logo))) {
            // For package_indian_logo: a count of 0 gives the buttons weight 6 and the logo 4; a
            // count of 2 gives weightSum 6, buttons 7 and logo 3, and a count of 1 ends the same
            // way after its sum of 5.
            if (builtInVisibleButtoncount == 0) {
                lnButtons.setWeightSum(4);
                lnLogo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
                lnButtons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6));
            } else if (builtInVisibleButtoncount >= 1) {
                lnButtons.setWeightSum(4 + builtInVisibleButtoncount);
                builtInVisibleButtoncount = builtInVisibleButtoncount == 1 ? builtInVisibleButtoncount + 1 : builtInVisibleButtoncount;
                lnButtons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5 + builtInVisibleButtoncount));
                lnLogo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5 - builtInVisibleButtoncount));
            }
        } else {
            // Default split: a count of 0 gives both areas weight 5. A count of 1 becomes 2 after
            // the weight sum (5) is set, giving buttons 6 and logo 4; a count of 3 gives sum 7,
            // buttons 7 and logo 3. A negative count matches neither branch and keeps the current
            // params.
            if (builtInVisibleButtoncount == 0) {
                lnButtons.setWeightSum(4);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5);
                lnLogo.setLayoutParams(layout);
                lnButtons.setLayoutParams(layout);
            } else if (builtInVisibleButtoncount >= 1) {
                lnButtons.setWeightSum(4 + builtInVisibleButtoncount);
                builtInVisibleButtoncount = builtInVisibleButtoncount == 1 ? builtInVisibleButtoncount + 1 : builtInVisibleButtoncount;
                lnButtons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4 + builtInVisibleButtoncount));
                lnLogo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6 - builtInVisibleButtoncount));
            }
        }
    }

    /**
     * Stops the blinking and saves the current GiftUrl, so BindUIConfig shows the plain icon next
     * time. A non-null GiftApps list opens the app list dialog; otherwise GiftUrl is opened
     * directly when it starts with "http", or used as a package id in a market URI.
     */
    public void Gift_Click(View v) {
        btnGift.setBackgroundResource(R.drawable.new_apps);
        btnGift.clearAnimation();
        trackScreen("iconOtherApps");

        String url = "";

        if (ConfigHelper.GiftApps != null) {
            url = "";
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastClickGiftUrl, ConfigHelper.GiftUrl);
            ShowAppsDialog();
        } else {
            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLastClickGiftUrl, ConfigHelper.GiftUrl);
            trackScreen("iconOtherApps " + ConfigHelper.GiftUrl);
            if (ConfigHelper.GiftUrl.startsWith("http"))
                url = ConfigHelper.GiftUrl;
            else
                url = "market://details?id=" + ConfigHelper.GiftUrl;

            Uri uri = Uri.parse(url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
            MyStartActivity(goToMarket);
        }
    }

    /**
     * Shows the cached city on the city button, using the part after the first comma when there is
     * one: "A,B" shows "B", while "A," splits into one element and shows the whole string. With no
     * city it shows the default name, with a separate default for package_mkenya.
     */
    public void RefreshCity() {
        String city = localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity);

        if (!city.equals("")) {
            btnCityScores.setText(city);

            if (city.contains(",")) {
                String[] cityArray = city.split(",");
                if (cityArray != null && cityArray.length >= 2)
                    btnCityScores.setText(cityArray[1]);
            }

        } else {
            btnCityScores.setText(getString(R.string.default_city));

            if (UtilHelper.GetPackageName().equals(getString(R.string.package_mkenya)))
                btnCityScores.setText(getString(R.string.default_city_kenya));
        }
    }


    //********************************** start login with google ********************************//

    public void InitializeGoogleLogin() {

        // Asks for an ID token and the email; handleSignInResult needs the ID token to build the
        // Firebase credential.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(google_token)
                .requestEmail()
                .build();


        mGoogleApiClient = GoogleSignIn.getClient(this, gso);

        btnGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = mGoogleApiClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_GOOGLE);
            }
        });

        firebaseAuth.getCurrentUser();

        btnGoogleLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out of Google first; only if that succeeds does it also sign out of
                // Firebase, clear the cached profile and close the activity.
                mGoogleApiClient.signOut()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    firebaseAuth.signOut();
                                    Toast.makeText(getApplicationContext(), "Logout successful", Toast.LENGTH_SHORT).show();
                                    ClearGoogleCache();
                                    finish();
                                }
                            }
                        });
            }
        });

        UpdateGoogleButtons();
    }


    /**
     * Copies the Firebase user's name, email, photo and uid into local storage, then starts a
     * social UserLogin and hides the profile button. Nothing happens when no Firebase user is
     * signed in.
     */
    private void UpdateUserAfterLogin() {
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser != null) {
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleName, currentUser.getDisplayName());
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleEmail, currentUser.getEmail());
            String photoUrl = "";
            try {
                // The photo URL's query is replaced by "?sz=120", so ".../p.jpg?a=1" becomes
                // ".../p.jpg?sz=120"; a null photo URL throws here, and the stored value stays
                // empty.
                photoUrl = currentUser.getPhotoUrl().toString();
                String[] temp = photoUrl.split("\\?");
                photoUrl = temp[0] + "?sz=120";
            } catch (Exception ex) {
                Log.e("photoUrl", ex.toString());
            }

            localDataHelper.SetData(LocalDataHelper.KeyCacheGooglePictureUrl, photoUrl);
            // This key also receives the Firebase uid for Facebook sign-ins; SetProfileButton and
            // the startup guest prompt test it.
            localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleUserId, currentUser.getUid());

            if (webServiceBusiness != null) {
                IsSocialLogin = true;
                IsSetUsername = false;

                webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                imgBtnProfile.setVisibility(View.GONE);

                if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                    findViewById(R.id.login_profile).setVisibility(View.GONE);
            }
        }

    }

    private void displayToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Turns the Google account's ID token into a Firebase credential. On success it stores the
     * user and refreshes the Google buttons; otherwise it shows the error in a toast. An
     * ApiException from getResult is only printed.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                firebaseAuth.signInWithCredential(credential)
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    UpdateUserAfterLogin();
                                    UpdateGoogleButtons();
                                }else
                                    displayToast("Authentication Failed :" + task.getException().getMessage());
                            }
                        });
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the Google sign-in button only when UtilHelper.GetIsLoginGoogle is false and no
     * Facebook token exists.
     */
    public void UpdateGoogleButtons() {
        btnGoogleLogin.setVisibility(UtilHelper.GetIsLoginGoogle() ? View.GONE : View.VISIBLE);

        if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
            findViewById(R.id.login_google).setVisibility(UtilHelper.GetIsLoginGoogle() ? View.GONE : View.VISIBLE);

        if (AccessToken.getCurrentAccessToken() != null) {
            btnGoogleLogin.setVisibility(View.GONE);
            if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                findViewById(R.id.login_google).setVisibility(View.GONE);

        }
    }

    /**
     * Empties the four cached profile keys; an empty user id makes SetProfileButton show the
     * profile button again.
     */
    public void ClearGoogleCache() {
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleUserId, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleName, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGooglePictureUrl, "");
        localDataHelper.SetData(LocalDataHelper.KeyCacheGoogleEmail, "");
    }

    //********************************** end login with google ********************************//


    //********************************work with the profile button**************************************//
    public void SetProfileButton() {
        // Shows the guest profile button only when there is no Facebook token and no cached user
        // id, and attaches its click listener again on each call.
        if (AccessToken.getCurrentAccessToken() == null && localDataHelper.GetData(LocalDataHelper.KeyCacheGoogleUserId).equals("")) {
            imgBtnProfile.setVisibility(View.VISIBLE);

            if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                findViewById(R.id.login_profile).setVisibility(View.VISIBLE);
        } else {
            imgBtnProfile.setVisibility(View.GONE);
            if (getApplicationContext().getPackageName().equals(getString(R.string.package_rus_new)))
                findViewById(R.id.login_profile).setVisibility(View.GONE);
        }


        imgBtnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackScreen("iconProfileEdit");
                ShowProfileDialog();
            }
        });
    }

    /**
     * Lets a guest set a name and email. An empty name is refused with a toast, while a non-empty
     * name is stored and sent with a UserLogin whose IsSetUsername is true. The dialog posts
     * itself to the UI thread, so the startup thread can call it.
     */
    public void ShowProfileDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_profile);

                dialog.setCanceledOnTouchOutside(true);
                Button btnSetUsername = (Button) dialog.findViewById(R.id.dialogprofile_btnOk);
                final EditText txtUsername = (EditText) dialog.findViewById(R.id.dialogprofile_txtUsername);
                final EditText txtEmail = (EditText) dialog.findViewById(R.id.dialogprofile_txtEmail);
                txtUsername.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestName));
                txtEmail.setText(localDataHelper.GetData(LocalDataHelper.KeyGuestEmail));

                btnSetUsername.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (txtUsername.getText().length() > 0) {
                            localDataHelper.SetData(LocalDataHelper.KeyGuestName, txtUsername.getText().toString());
                            localDataHelper.SetData(LocalDataHelper.KeyGuestEmail, txtEmail.getText().toString());
                            IsSocialLogin = false;
                            IsSetUsername = true;
                            webServiceBusiness.UserLogin(IsSocialLogin, IsSetUsername);
                            dialog.hide();
                            dialog.cancel();

                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.str_warning_insert_name), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                if (!isFinishing())
                    dialog.show();

            }
        });
    }

    //******************************end with the profile button*****************************//


    public void ShowLanguageDialog() {
        // Fills the language spinner through UIHelper; the OK button only closes the dialog, and
        // this method stores nothing itself.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_language);
                dialog.setCanceledOnTouchOutside(true);
                Button btnLanguageOk = (Button) dialog.findViewById(R.id.dialoglanguage_btnOk);
                Spinner spinnerLanguage = (Spinner) dialog.findViewById(R.id.dialoglanguage_spinnerLanguage);
                uiHelper.SetLanguageSpinner(spinnerLanguage);


                btnLanguageOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.hide();
                        dialog.cancel();
                    }
                });

                if (!isFinishing())
                    dialog.show();
            }
        });
    }

    public void onSettings(View view) {
        trackScreen("iconSettings");
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * recreate() rebuilds the activity and runs onCreate again; onPostResume uses it after a
     * language change.
     */
    public void reload() {
        recreate();
    }


    /**
     * Shows the current category name and dims an arrow to 30 % at either end, treating ids as 1
     * up to the category count; for example, with 5 categories, id 5 dims "next" and id 1 dims
     * "previous".
     */
    public void RefreshCategory() {
        tvCategory.setText(UtilHelper.GetCurrentCategoryName());
        if (UtilHelper.GetCurrentCategoryId() == UtilHelper.GetCategories().length)
            imgBtnNextCategory.setAlpha(0.3f);
        else
            imgBtnNextCategory.setAlpha(1.0f);

        if (UtilHelper.GetCurrentCategoryId() == 1)
            imgBtnPrevCategory.setAlpha(0.3f);
        else
            imgBtnPrevCategory.setAlpha(1.0f);
    }

    /**
     * Moves the stored category, refreshes the arrows and fetches scores again, since prevCategory
     * no longer matches the new category.
     */
    public void OnNextCategory(View view) {
        trackScreen("buttonChangeCategory");
        UtilHelper.SetNextCategory();
        RefreshCategory();
        GetOnlineScores();
    }

    public void OnPrevCategory(View view) {
        trackScreen("buttonChangeCategory");
        UtilHelper.SetPrevCategory();
        RefreshCategory();
        GetOnlineScores();
    }

    /**
     * Lists ConfigHelper.GiftApps. Tapping an item opens its Url when it starts with "http", or
     * else a market URI built from its PackageName, and the dialog stays open after a tap.
     */
    public void ShowAppsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apps);
        dialog.setCanceledOnTouchOutside(true);

        final ListView lv = (ListView) dialog.findViewById(R.id.dialogapps_lvApps);
        ImageButton btn = (ImageButton) dialog.findViewById(R.id.dialogapps_imgBtnCancel);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });

        AppListAdapter adapter = new AppListAdapter(this, ConfigHelper.GiftApps);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppItem item = (AppItem) lv.getItemAtPosition(position);
                trackScreen("iconOtherApps " + item.Name);
                String url = "";
                if (item.Url != null && item.Url.startsWith("http"))
                    url = item.Url;
                else
                    url = "market://details?id=" + item.PackageName;
                Uri uri = Uri.parse(url);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
                MyStartActivity(goToMarket);
            }
        });

        if (!isFinishing())
            dialog.show();
    }

    /**
     * Shares a store link built from the package name and the saved language code, with the app
     * label as the subject, through the system chooser.
     */
    public void ShareApp(View view) {
        try {
            trackScreen("functionShareApp");
            String link = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=" + localDataHelper.GetData(LocalDataHelper.KeyLanguage);
            CharSequence sub = getApplicationInfo().loadLabel(getPackageManager());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, sub);
            intent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception ex) {
            Log.e("ShareApp error", ex.toString());
        }
    }

    /**
     * Back never finishes this activity; only GameExit, the exit-permission dialog and the Google
     * sign-out call finish().
     */
    @Override
    public void onBackPressed() {
        // Calling the moveTaskToBack() method make the
        // activity task sent to the back of the activity history
        // just like when the home button is pressed.
        moveTaskToBack(true);
    }

}

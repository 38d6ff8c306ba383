/*
 * Hosts the game's Cocos2d-x activity and connects its native code to Android services: locale and
 * country detection, ad consent, AdMob interstitial and rewarded video ads, Google Play Billing
 * with server-side receipt checks, Firebase Analytics, and Facebook sign-in linked to Firebase
 * Auth with one Firestore document per user. Most state lives in static fields, so the static
 * methods reach the running activity through mes and mAct, which onCreate sets before anything
 * else. Results go back to the native side through the private native methods, usually as an int
 * status code, after asynchronous SDK callbacks finish. Startup order matters: onCreate starts
 * Firebase and billing and asks for consent status, the consent callback fills isEEAUser, and
 * ThirdPratyInitializingAndSetConsentStatus then starts AdMob with requests shaped by isEEAUser
 * and CHK_AGE. Cloud save values are staged in M_Save by the FBSave_ methods and written to the
 * user's document only when the "Send" key arrives.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.functions.FirebaseFunctions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.cpp.iabutil.Base64;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PurchasesUpdatedListener so the BillingClient built in initGoogleIABillingV3 delivers
 * every purchase result to onPurchasesUpdated; the View.OnClickListener method is left empty.
 */
public class AppActivity extends Cocos2dxActivity implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Ordered list of mediation names walked by showMediatedVideoAdConfig and its _Sub twin, where
     * only the entry "admob" is acted on. onCreate seeds it with a single "admob" entry, and
     * setConfigJSONOnJAVA can replace it later.
     */
    static JSONArray mVideoMediationArray;

    /**
     * Language code handed to LanguageMy; onCreate turns plain "pt" and "zh" into region-specific
     * codes before sending it.
     */
    static String LANGUAGE;
    /**
     * Network country ISO code from TelephonyManager; GDPRAge and GetContry compare it with the
     * exact lowercase string "kr".
     */
    static String CONTRY;

    /**
     * Game id placed as the gid value in every receipt verification and billing log request.
     */
    static String gameboostGameID_str = "GAME_ID_PLACEHOLDER";

    /**
     * Same activity as mAct, held as a Context; MessageShow, ShareView, getActivity and the
     * consent calls read it, so they depend on onCreate having run.
     */
    public static Context mes = null;
    /**
     * Created in onCreate on the main thread, so anything posted to it runs there; MessageShow
     * depends on this to show toasts from any thread.
     */
    public static Handler handler = null;
    /**
     * Written only by checkingEEAUser, which runs from the consent success callback; if the
     * consent update fails it keeps its default false. The ad request builders read it to decide
     * whether to add the EEA child-content extras.
     */
    static boolean isEEAUser;
    /**
     * 1 after the consent SDK reports PERSONALIZED, otherwise 0; ResetGDPR sets it back to 0 after
     * a successful reset.
     */
    static int CHK_GDPR = 0;
    /**
     * Age that decides whether ad requests are child-directed; the default 99 keeps every request
     * in the adult branch until GDPRAge supplies an age.
     */
    static int CHK_AGE = 99;
    /**
     * Gate checked before billing setup, the Firebase auth listener add and remove, and the
     * rewarded video pause, resume and destroy calls; those run only while it is 0, and nothing in
     * this class changes it.
     */
    static int JM_Switch = 0;
    static String HeartAlarmPush_Text = "";
    static int HeartAlarmPush_Scond = 0;   // 초
    static int HeartAlarmPush_Type = -1;   // -1:대기, 0:켜졌다, 1:세팅함.
    static int HeartAlarmPush_ID = 92837;
    /**
     * Text and delay for two reminder slots filled by AlarmPush: DAY_1 when its b argument is 0,
     * DAY_3 otherwise. The lifecycle methods only log the two second values.
     */
    static String AlarmPush_DAY_1_Text = "";
    static int AlarmPush_ID_DAY_1 = 123134;
    static int AlarmPush_ID_DAY_1_SECOND = 0;
    static String AlarmPush_DAY_3_Text = "";
    static int AlarmPush_ID_DAY_3 = 243134;
    static int AlarmPush_ID_DAY_3_SECOND = 0;
    /**
     * Static so the static purchaseIAB can reach it; created in initGoogleIABillingV3, which runs
     * only while JM_Switch is 0, and purchaseIAB needs it to exist.
     */
    public static BillingClient mBillingClient;

    @Override
    public void onClick(View v) {

    }

    /**
     * Prepares everything the static helpers use. mes and mAct are set first because billing setup
     * and later static calls read them, Firebase is initialized before any of its getInstance
     * calls, and the consent request comes last and answers asynchronously through ReadyGDPR: 2
     * for PERSONALIZED, 1 for any other status, -1 when the update fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        mes = this;
        mAct = this;

        // Example of the mapping below: a default locale of pt_BR gives "pt_BR" while pt_PT stays
        // "pt"; zh_CN, which equals SIMPLIFIED_CHINESE, gives "zh-rCN", and zh_TW or zh_HK give
        // "zh-rTW".
        LANGUAGE = Locale.getDefault().getLanguage();
        if( LANGUAGE != null ) {
            if ("pt".equals(LANGUAGE)) {
                final Locale l = Locale.getDefault();
                if (l.toString().equals("pt_BR"))
                    LANGUAGE = "pt_BR";
            }
            else if ("zh".equals(LANGUAGE)) {
                if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
                    LANGUAGE = "zh-rCN";
                else
                    LANGUAGE = "zh-rTW";
            }
            LanguageMy(LANGUAGE);
        }

        // getNetworkCountryIso reflects the mobile network the device is registered on, so it can
        // be empty without one, and then every "kr" comparison is false.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        CONTRY = tm.getNetworkCountryIso();
        Log.d(TAG,"===>> "+"CONTRY :"+CONTRY+", LANGUAGE : "+LANGUAGE);
        ContryMy(CONTRY);

        // ad mediation
        try{
            // Default mediation order with AdMob alone; the literal is valid JSON, so the catch
            // exists only for the constructor's checked exception.
            mVideoMediationArray = new JSONArray("[\"admob\"]");
        }
        catch(JSONException e) {
            Log.d(TAG,"==== "+"JSON ARRAY ERROR:"+e.getMessage());
        }

        // Firebase initialize
        FirebaseApp.initializeApp(this);
        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Firestore
        mFireStore = FirebaseFirestore.getInstance();
        // FireAuth
        mFirebaseAuth = FirebaseAuth.getInstance();
        // Cloud Functions for Firestore
        mFirebaseFunc = FirebaseFunctions.getInstance();

        // With JM_Switch nonzero, billing setup is skipped entirely and mBillingClient stays null.
        if (JM_Switch==0)
            initGoogleIABillingV3();            // INAPP

        // Created here, on the main thread, so that posts from MessageShow run on the main thread.
        handler = new Handler();

        ConsentInformation consentInformation = ConsentInformation.getInstance(mes);
        String[] publisherIds = {"pub-0000000000000000"};
        Log.d(TAG,"===>> "+"GDPR TEST START!!");
        // The update is asynchronous; until one of these callbacks fires, CHK_GDPR and isEEAUser
        // keep their defaults, so ad setup that depends on them has to come after this result.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(TAG,"===>> "+"GDPR Update consent sdk is..." + consentStatus);
                // Only PERSONALIZED counts as earlier consent; NON_PERSONALIZED and UNKNOWN both
                // take the prompt path and send ReadyGDPR(1).
                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    ReadyGDPR(2);
                    Log.d(TAG,"===>> "+"여기에서는 지난번에 이미 GDPR을 동의한 유저 입니다");
                    Log.d(TAG, "is user EEA? : " + ConsentInformation.getInstance(AppActivity.mes).isRequestLocationInEeaOrUnknown());
                    CHK_GDPR = 1;
                }
                else {
                    ReadyGDPR(1);
                    Log.d(TAG,"===>> "+"동의를 안한 상태 이므로 GDPR 동의 팝업을 보여줘야하는 상태 입니다");
                    Log.d(TAG, "is user EEA? : " + ConsentInformation.getInstance(AppActivity.mes).isRequestLocationInEeaOrUnknown());
                    CHK_GDPR = 0;
                }
                // Only the success path refreshes isEEAUser, so the ad requests built later use
                // the SDK's EEA answer.
                checkingEEAUser();
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // On failure the native side gets -1 and the user is treated as not having
                // consented; isEEAUser is not refreshed on this path.
                ReadyGDPR(-1);
                Log.d(TAG,"===>> "+"Failed Updating consent sdk is..." + errorDescription);
                Log.d(TAG,"===>> "+"유저 GDPR동의 업데이트를 실패한 상태 이므로 GDPR동의 팝업을 보여줘야하는 상태 입니다");
                CHK_GDPR = 0;
                Log.d(TAG, "is user EEA? : " + ConsentInformation.getInstance(AppActivity.mes).isRequestLocationInEeaOrUnknown());
            }
        });

    }


    /**
     * Asks the consent SDK whether the request comes from the EEA or from an unknown location; an
     * unknown location also counts as EEA. The answer is stored in isEEAUser for the ad request
     * builders and returned as well.
     */
    public boolean checkingEEAUser() {

        isEEAUser = ConsentInformation.getInstance(mes).isRequestLocationInEeaOrUnknown();

        if (isEEAUser) {
            Log.d(TAG, "===>> GDPR is user EEA? : 유럽 플레이어가 맞다");
        } else {
            Log.d(TAG, "===>> GDPR is user EEA? : 유럽 플레이어가 아니다");
        }

        return isEEAUser;
    }

    //GDPR 관련 값 세팅
    public static void GDPRAge(int a) {
        // Stores the caller's age, minus one when CONTRY is "kr". Example: a = 13 in "kr" gives
        // CHK_AGE 12, which is below 13, so later ad requests are child-directed; the same age in
        // another country stays 13 and counts as adult. initAdmob reads the value when it builds
        // the first requests, so this must come before it to affect them.
        CHK_AGE = a;
        if ("kr".equals(CONTRY)) {
            CHK_AGE = CHK_AGE - 1;
        }
        Log.d(TAG,"===>> "+"GDPR AGE : "+CHK_AGE);
        if (CHK_AGE < 13 ) {
            Log.d(TAG,"===>> "+"GDPR AGE 13세 미만 유저다 ");
        }
    }

    /**
     * Returns true when data holds only digits and at most one dot. Examples: "120" and "12.5"
     * give true, "1.2.3" fails at the second dot, and "-5" fails at the sign, so negative numbers
     * are rejected. The rank and friend readers call it before Integer.parseInt on the I0 to I5
     * fields; data must not be null, and the callers check that first.
     */
    static boolean CHK_Number( String data )
    {
        boolean ret = true;
        boolean dotFound = false;

        // 변수에 담겨져있는 값을 하나씩 조사한다.
        for( int nLoop=0; nLoop < data.length(); nLoop++ )
        {
            // 문자열중 하나씩 따온다. 10진수 값으로 변경하여 아스키코드표에 있는 해당 문자 정수값을 추출하여 비교
            char ch = data.charAt(nLoop);
            if( ('0'  <= ch ) && ( ch <= '9') ) {
            } else {
                // The first dot is allowed and remembered; any later dot, or any other non-digit,
                // ends the scan with false.
                if( ('.'  == ch) && ( dotFound == false) ) {
                    dotFound = true;
                } else {
                    ret = false;
                    break;
                }
            }
        }
        return( ret );
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView(){
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer, in the argument order red, green, blue, alpha, depth, stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    /**
     * Records the local save count. The auth-state listener compares it with the cloud document's
     * Stage value to decide whether to load the cloud copy; the default -1 is below any
     * nonnegative cloud value.
     */
    public static void ClientSaveCount( int a) {
        Log.d(TAG,"Client Save Count : " + a);
        SAVE_COUNT = a;
    }

    //for GDPR ****************************************
    public void ResetGDPR() {
        // Forces the stored consent to NON_PERSONALIZED and asks for consent info again. On
        // success the native side gets ResetGDPR(1) and ReadyGDPR(1) so it can show the consent
        // prompt again; on failure it gets only ResetGDPR(0). This no-argument Java method and the
        // native int method share a name, and the calls inside the callback resolve to the native
        // one.
        ConsentInformation consentInformation = ConsentInformation.getInstance(mes);
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(TAG,"Update consent sdk is…" + consentStatus);
                ResetGDPR(1);
                ReadyGDPR(1);   // Alert를 띄우기 위해 동의 상태를 셋팅 한다.
                CHK_GDPR = 0;
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(TAG,"===>> "+"Failed Updating consent sdk is..." + errorDescription);
                ResetGDPR(0);
            }
        });
    }


    /**
     * Meant to run once consent is known: for EEA users it marks consent PERSONALIZED, then it
     * starts AdMob. initAdmob reads isEEAUser and CHK_AGE when it builds its first requests, so
     * both should be settled before this call.
     */
    public void ThirdPratyInitializingAndSetConsentStatus() {

        if( isEEAUser== true) { //현재 유저가 유럽쪽이면
            Log.d(TAG,"GDPR is user EEA? : [ConsentStatus.PERSONALIZED]");
            ConsentInformation consentInformation = ConsentInformation.getInstance(mes);
            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
        }

        Log.d(TAG,"===>> "+"AD admob ThirdPratyInitializingAndSetConsentStatus");
        initAdmob();
    }


    // IAP SETTING ***************************************
    ConsumeResponseListener consumePurchasesListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull final BillingResult billingResult, String purchaseToken) {
            // Used only for purchases that passed handlePurchase's checks; a successful consume is
            // what sends success (1) to the native side and lets the item be bought again. A
            // failed consume sends nothing.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG,"===>> "+"INAPP deleted item token through : "+purchaseToken);
                InAppBillingResult(1);
            }
        }
    };

    static final int RC_BILLING = 20000;
    /**
     * Must equal the length of productIDs, productPrices and fproductPrices, because every id and
     * price loop runs from 0 to MAXSKUCOUNT-1 over all three arrays.
     */
    static final int MAXSKUCOUNT = 11;
    /**
     * Written by the verification worker thread and read by verifyPurchaseViaServer once its wait
     * ends.
     */
    public boolean g_isIABVerified = false;
    /**
     * A new lock object is made for each verification and cleared when the wait ends.
     */
    public Object g_forLoopExit = null;

    /**
     * The position in this array is the product index used by purchaseIAB, ItemPrice and both
     * price arrays.
     */
    public static final String[] productIDs = {     // Google Play  IAP와 일치해야 한다
            "jtf_gold_1"
            , "jtf_gold_2"
            , "jtf_gold_3"
            , "jtf_gold_4"
            , "jtf_gold_5"
            , "jtf_gold_6"
            , "jtf_booster_package"
            , "jtf_ctickets_package"
            , "jtf_special_package"
            , "jtf_sdeluxe_package"
            , "jtf_random_boosterbox_set"

    };

    /**
     * Looked up by product index in onPurchasesUpdated; for example a purchase of jtf_gold_3
     * matches index 2 and sends 10000 as the KRW price in the verification and log requests.
     */
    static final int[] productPrices = {    // 일치하지 않아도 됨, 결제 영수증 확인시 사용
            1000
            , 5000
            , 10000
            , 30000
            , 50000
            , 90000
            , 3000
            , 19000
            , 27000
            , 67000
            , 33000
    };

    /**
     * Overwritten at startup with the store price in currency units: getPriceAmountMicros divided
     * by 1e6, so 1,990,000 micros becomes 1.99. Until that query succeeds the listed defaults
     * stay.
     */
    static final float[] fproductPrices = {    // 일걀 번동값도 여기에다가 받아와
            1000.0f
            , 5000.0f
            , 10000.0f
            , 30000.0f
            , 50000.0f
            , 90000.0f
            , 3000.0f
            , 19000.0f
            , 27000.0f
            , 67000.0f
            , 33000.0f
    };

    /**
     * Currency code of the last SKU handled in the startup price query; each SKU in the result
     * overwrites it.
     */
    static String PriceCurrency="";

    private static final String ADMOB_APPID = "ca-app-pub-0000000000000000~0000000000";
    private static final String AD_REWARD_ID = "ca-app-pub-0000000000000000/1111111111";
    static final String ADMOB_INTERS_ID = "ca-app-pub-0000000000000000/2222222222";

    /**
     * Replaced by a fresh instance after every show in showMediatedInters, always with
     * admobListener attached.
     */
    private static InterstitialAd admobInters;
    /**
     * Reports interstitial events to the native side through InterstitialAdClose: 0 when an ad has
     * loaded, -1 when loading failed, 1 when a shown ad was closed. showMediatedInters also sends
     * -1 when asked to show before an ad is loaded.
     */
    static AdListener admobListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d(TAG,"===>> "+"interstial request complete");
            InterstitialAdClose(0);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(TAG,"===>> "+"interstial onAdFailedToLoad : " + errorCode);
            InterstitialAdClose(-1);
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG,"===>> "+"interstial onAdClosed");
            InterstitialAdClose(1);

        }

    };

    //for SUB mediation
    private static final String AD_REWARD_ID_SUB = "ca-app-pub-3940256099942544/1712485313";
    /**
     * Second rewarded video slot with its own ad unit, listener and flags, run in parallel with
     * mAdmobReward; its requests are always built without the child or EEA settings.
     */
    private static RewardedVideoAd mAdmobReward_Sub = null;
    /**
     * The ready flag is set by the load callback and cleared when the ad is shown, closed or fails
     * to load; the success flag is set by onRewarded and read, then reset, on close.
     */
    static boolean mAdmobRewardIsReady_Sub = false;
    static boolean mAdmobRewardIsSuccess_Sub = false;

    // FaceBook Setting
    static int Sign_In_Action = 0;
    /**
     * Set in onCreate; static methods use it for runOnUiThread, the billing client builder,
     * connectivity checks, the ad instances and Firebase task callbacks, so they must not run
     * before onCreate.
     */
    private static Activity mAct = null;
    // firebase
    // Key variables for Firebase Analytics
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseFirestore mFireStore;
    private static FirebaseAuth mFirebaseAuth;
    private static FirebaseFunctions mFirebaseFunc;
    /**
     * Set by the auth-state listener from the Firebase user and cleared on sign-out;
     * fbaseSaveAllToCloud does nothing while it is null.
     */
    private static String mFireBaseAuthUID = null;  // 유니크Id용, 로그인 유무 여부로도 사용
    /**
     * Set when the userdata query finds this user's document or when a new one is added; the
     * FBSave_ methods, the message reads and fbaseMsgRemove all need it.
     */
    private static String mFireBaseUserKey = null;  // 서버내 해당 유저 document의 key값
    private static String mUserFBID = null;         // 서버 사용자id/ document내 핵심 item
    private static String mUserFBdName = null;      // 사용자 정보
    // FB
    static CallbackManager mFBCallbackManager = null;
    /**
     * Kept so onDestroy can stop tracking.
     */
    static AccessTokenTracker mFBAccessTokenTracker;
    static AccessToken mFBAccessToken = null;
    // cloud save
    static int SAVE_COUNT = -1;
    /**
     * Staging map for the cloud document: filled key by key through FBSave_String, FBSave_Int and
     * FBSave_Float, written as one update on the "Send" key, emptied on "Clear", and also used as
     * the starting content of a newly created user document.
     */
    public static Map<String, Object> M_Save = new HashMap<String, Object>();

    // 커스텀 설정 시작
    static final String TAG = "===>> JTFantasy";                                                                // 전용 태그 설정
    private static final String REVIEW_URL = "market://details?id=com.example.puzzle";       // 레이팅페이지 주소 설정
    private static final String FANPAGE_URL = "market://details?id=com.example.puzzle";      // 레이팅페이지 주소 설정
    private static final String MOREGAME_URL = "https://play.google.com/store/apps/dev?id=0000000000000000000";
    static String SPCOMES_GAMEID = "GAME_ID_PLACEHOLDER";
    /**
     * Each request puts the Base64 of its JSON parameter string directly after this prefix.
     */
    public static final String SPCOMES_RECEIPT_VERIFY_URL = "http://receipts.example/billing/billing_android.php?q=";     //verify
    private static final String TERM_URL = "http://receipts.example/mobile/privacypolicy_gdpr_en.html";
 // 커스텀 설정 종료

    private static native void ResetGDPR(int s);
    private static native void ReadyGDPR(int s);    // GDPR Alert 를 셋팅하기 위해 동의상태를 넘겨준다.

    private static native void ContryKr(int s);
    private static native void LanguageMy(String s);
    private static native void ContryMy(String s);
    /**
     * Called once for each SKU matched at startup, with the product index and the store's
     * formatted price string.
     */
    private static native void ItemPrice(int s,String b);
    private static native void InterstitialAdClose(int s);
    private static native void StorageDirectory(String s);
    /**
     * Called with 1 after a verified purchase is consumed, 2 for cancelled, rejected, unverified
     * or already-owned purchases, and 3 when the store cannot be reached or returns no product.
     */
    private static native void InAppBillingResult(int s);
    /**
     * Exactly one of these two is called each time a rewarded video closes, depending on whether
     * onRewarded fired before the close.
     */
    private static native void cppRewardAdCanceled();
    private static native void cppOKtoGiveV4VCReward();


    /**
     * Called with 1 once the user document lookup completes or a new document is started, 0 when
     * login, credential sign-in or the lookup fails, and 10 on sign-out.
     */
    private static native void FaceBookAuth( int s);
    private static native void MyfbID(String s, String n);
    /**
     * Receives one cloud field at a time, as its key and its string form, during a cloud load.
     */
    private static native void FaceBookLoad(String key, String s);
    private static native void FaceBookSaveAll();

    /**
     * Rank rows are sent one per call with a zero-based index, and RankResultCountry or
     * RankResultWorld then carries the row count.
     */
    private static native void SetRankInfoCountry(int index, int rankPoint, String country, String fbid, String displayName, int v0, int v1, int v2, int v3, int v4, int v5);
    private static native void RankResultCountry( int resultCode, int numberRanker);
    private static native void SetRankInfoWorld(int index, int rankPoint, String country, String fbid, String displayName, int v0, int v1, int v2, int v3, int v4, int v5);
    private static native void RankResultWorld( int resultCode, int numberRanker);

    private static native void SetFriendInfo(int index, int rankPoint, String displayName, String fbid, int v0, int v1, int v2, int v3, int v4, int v5);
    private static native void FriendList( int resultCode, int numberRanker);

    private static native void SetMessgeList(int index, int rankPoint, int msgType, String fbid, String displayName, int v0, int v1, int v2, int v3, int v4, int v5);
    private static native void MessageListResult( int resultCode, int numberMessage);
    private static native void MessageTotalResult( int resultCode, int numberMessage);

    /**
     * Read in onPause, onStop and onDestroy as the heart reminder delay in seconds; a value of 0
     * or less prepares no reminder.
     */
    private static native int  HeartTime();
    private static native void CloudSaveCount(int s);

    /**
     * Opens MOREGAME_URL with a VIEW intent through getContext(); CallShopView opens the same
     * address.
     */
    public static void CallGoogleHome() {  // 구글스토어 홈화면 호출
        Uri uri = Uri.parse(MOREGAME_URL);
        Intent i = new Intent(Intent.ACTION_VIEW,uri);
        getContext().startActivity(i);
    }

    public static void CallShopView () {        // 구글스토어 상점페이지 호출
        Uri uri = Uri.parse(MOREGAME_URL);
        Intent i = new Intent(Intent.ACTION_VIEW,uri);
        getContext().startActivity(i);
    }

    public static void FanPageView () {
        Uri uri = Uri.parse(FANPAGE_URL);
        Intent i = new Intent(Intent.ACTION_VIEW,uri);
        getContext().startActivity(i);
    }

    /**
     * Builds a plain-text share with the app name as subject and a store link made from this
     * package's name, then shows the system chooser. Any exception is printed and swallowed, so a
     * failure here does not end the game.
     */
    public static void ShareView () {		// Share view
        try
        {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, mes.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "\n\nhttps://play.google.com/store/apps/details?id=" + mes.getPackageName() + "\n");
            mes.startActivity(Intent.createChooser(intent, "Share via"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void ReviewView () {
        Uri uri = Uri.parse(REVIEW_URL);
        Intent i = new Intent(Intent.ACTION_VIEW,uri);
        getContext().startActivity(i);
    }

    /**
     * Callable from any thread: a short-lived thread posts the toast onto handler, which belongs
     * to the main thread, because toasts have to be shown from a thread with a Looper. Needs
     * onCreate to have set handler and mes.
     */
    public static void MessageShow(String Text) {
        Runnable myTask = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(mes, Text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        new Thread(myTask).start();
    }


    /**
     * Fills one of two reminder slots: b == 0 sets the DAY_1 text and seconds, any other b sets
     * DAY_3. Example: AlarmPush(text, 86400, 0) sets AlarmPush_ID_DAY_1_SECOND to 86400, which the
     * lifecycle logs then report.
     */
    public static void AlarmPush(String Text, int a, int b) {


        Log.d(TAG,"===>> "+"Match3 : AlarmPush ["+Text+"], "+a+" ["+b+"]");

        if( b == 0 ) {
            AlarmPush_DAY_1_Text = Text;
            AlarmPush_ID_DAY_1_SECOND = a;
        }
        else {
            AlarmPush_DAY_3_Text = Text;
            AlarmPush_ID_DAY_3_SECOND = a;
        }
    }

    /**
     * Stores only the text; the seconds in the log are whatever HeartAlarmPush_Scond already
     * holds.
     */
    public static void HeartAlarmPush (String Text) {
        HeartAlarmPush_Text = Text;
        Log.d(TAG,"===>> "+"Match3 : 하트 텍스트 : "+HeartAlarmPush_Scond+", "+HeartAlarmPush_Text);
    }

    /**
     * An instance method, unlike its neighbours. Stores the delay and marks the reminder as set
     * (type 1) when the delay is positive and it was not already set; a second positive call
     * updates the seconds but leaves the type at 1.
     */
    public void HeartAlarmPush_Second (int a) {
        Log.d(TAG,"===>> "+"Match3 : HeartAlarmPush_Second()");
        HeartAlarmPush_Scond = a;   // 초

        if( HeartAlarmPush_Scond > 0 )
            if( HeartAlarmPush_Type != 1 ) {
                Log.d(TAG,"===>> "+"게임 종료 하트 알림 준비 : "+HeartAlarmPush_Scond);
                HeartAlarmPush_Type = 1;

                if( AlarmPush_ID_DAY_1_SECOND > 0 ) {
                    Log.d(TAG,"===>> "+"Match3 : onDestroy() : 알림 시간 : "+AlarmPush_ID_DAY_1_SECOND+", "+AlarmPush_ID_DAY_3_SECOND);
                }
            }

    }


    /// Billing Operations
    public void initGoogleIABillingV3() {

        // Uses mAct, so onCreate must set it first; setListener(this) sends every purchase result
        // to onPurchasesUpdated, and enablePendingPurchases is required by the Billing library
        // before it will build a client.
        mBillingClient = BillingClient.newBuilder(mAct).enablePendingPurchases().setListener(this).build();
        // startConnection is asynchronous; prices are fetched only after setup reports OK, and a
        // disconnect here is not retried, so purchaseIAB reconnects on each purchase.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                        List<String> skuList = new ArrayList<String>();
                        skuList.add(productIDs[0]);
                        skuList.add(productIDs[1]);
                        skuList.add(productIDs[2]);
                        skuList.add(productIDs[3]);
                        skuList.add(productIDs[3]);
                        skuList.add(productIDs[4]);
                        skuList.add(productIDs[5]);
                        skuList.add(productIDs[6]);
                        skuList.add(productIDs[7]);
                        skuList.add(productIDs[8]);
                        skuList.add(productIDs[9]);
                        skuList.add(productIDs[10]);

                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        mBillingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                        // Only a non-empty OK result updates the prices and
                                        // triggers consumeAll; otherwise fproductPrices keeps its
                                        // defaults and no earlier purchases are consumed.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null
                                                && skuDetailsList.size()>0) {
                                            for (SkuDetails skuDetails : skuDetailsList) {
                                                String sku = skuDetails.getSku();
                                                String price = skuDetails.getPrice();
                                                PriceCurrency = skuDetails.getPriceCurrencyCode();
                                                // Each returned SKU is matched back to its index by
                                                // string, so the order of the store's result list
                                                // does not matter; for example a result for
                                                // jtf_booster_package lands at index 6.
                                                for( int i = 0 ; i< MAXSKUCOUNT; i++)
                                                {
                                                    if (productIDs[i].equals(sku)) {
                                                        fproductPrices[i] = (float)(skuDetails.getPriceAmountMicros() / 1e6);
                                                        ItemPrice(i,price);
                                                        Log.d(TAG,"===>> "+"index : "+i+"===>> a STRproductPrices: "+i+" : "+price);
                                                    }
                                                }
                                            }
                                            // Runs after the prices are known and consumes past
                                            // purchases so those consumables can be bought again.
                                            consumeAll();
                                        }
                                    }
                                });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }
        });

    }

    /**
     * Starts a purchase of the product at pIndex, which must be 0 to 10 to index productIDs. It
     * checks connectivity, then on the UI thread reconnects the billing client, queries that
     * single SKU and launches the purchase flow. The purchase outcome arrives later in
     * onPurchasesUpdated; problems before the flow report 3, and ITEM_ALREADY_OWNED reports 2.
     */
    public static void purchaseIAB( final int pIndex ) {

        Log.d(TAG,"===>> "+"INAPP purchaseIAB : "+pIndex+" : "+0);
        // check online
        if(IsOnline())
        {
           // launchBillingFlow is started from the UI thread; mBillingClient must already exist,
           // so initGoogleIABillingV3 has to have run.
           mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Log.d(TAG,"===>> "+"INAPP purchaseIAB : "+pIndex+" : "+"A");
                  // Reconnecting for each purchase lets a client that lost its connection after
                  // startup still sell; a non-OK setup result returns without calling
                  // InAppBillingResult.
                  mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                      if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        Log.d(TAG,"===>> "+"INAPP purchaseIAB : "+pIndex+" : "+"B");
                        List<String> skuList = new ArrayList<String>();
                        skuList.add(productIDs[pIndex]);

                        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                .setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();

                        mBillingClient.querySkuDetailsAsync(params,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        // 에러 처리
                                        try {
                                            if (skuDetailsList != null) {
                                                if (skuDetailsList.size() > 0) {
                                                    // 구매 처리
                                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                            .setSkuDetails(skuDetailsList.get(0))
                                                            .build();
                                                    // Only the immediate launch result is checked here;
                                                    // a launch that succeeds reports nothing until
                                                    // onPurchasesUpdated.
                                                    BillingResult flowResult = mBillingClient.launchBillingFlow(mAct, flowParams);

                                                    Log.d(TAG, "===>> INAPP billingResponseCode : " + flowResult);

                                                    if (flowResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                                        // 사용자가 이미 해당 아이템을 구매가 이루어진 상태라서 비스테이트로 리턴되거나, 클라이언트 쪽과 서버쪽간에 결제 상태가 달라져서 오류가 일어난것.
                                                        InAppBillingResult(2);
                                                    }
                                                }
                                                else {
                                                    // An OK response with no SKU details, like a null
                                                    // list below, is reported as 3.
                                                    InAppBillingResult(3);
                                                    Log.d(TAG,"===>> "+"INAPP 받아온 스쿠 리스트가 없으므로 구매 실패");
                                                }
                                            }
                                            else {
                                                InAppBillingResult(3);
                                                Log.d(TAG,"===>> "+"INAPP 받아온 스쿠 리스트가 없으므로 구매 실패");
                                            }
                                        }
                                        catch (Exception e){
                                            // Any exception while building or launching the flow
                                            // is reported as 2.
                                            InAppBillingResult(2);
                                            Log.d(TAG,"===>> INAPP 에러 구매 실페");
                                        }
                                    }

                                });


                      }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                      Log.d(TAG, "===>> onBillingServiceDisconnected");
                      InAppBillingResult(3);
                    }
                  });
                }
            });
        }
        else {
            InAppBillingResult(3);
        }
    }

    /**
     * Consumes every purchase in the INAPP purchase history and logs each result. The history
     * query is asynchronous and every exception is swallowed, so the caller learns nothing; it
     * runs once after the startup price query.
     */
    public void consumeAll() {
        try {
            if (null != mBillingClient){
                mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                        new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                                  List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                        && purchaseHistoryRecordList != null) {
                                    for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                                        // 소모품에 대한 처리
                                        ConsumeParams consumeParams =
                                                ConsumeParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                        .build();
                                        mBillingClient.consumeAsync(consumeParams,
                                                new ConsumeResponseListener() {
                                                    @Override
                                                    public void onConsumeResponse(BillingResult billingResult,
                                                                                  String purchaseToken) {
                                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                            // Handle the success of the consume operation.
                                                            Log.d(TAG,"===>> "+"INAPP deleted item token : "+purchaseToken);
                                                        }
                                                        else {
                                                            // Handle error responses.
                                                            Log.d(TAG,"===>> "+"INAPP error code : "+billingResult.getResponseCode());
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) { }
    }

    /**
     * Receives the result of every billing flow. For each purchase it finds the product index from
     * productId in the purchase JSON to pick the KRW price, then hands the purchase to
     * handlePurchase; a product not in productIDs keeps price 0. A cancelled flow and any other
     * non-OK code report 2.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {

                int price = 0;
                float fprice = 0;

                // Billing Server response data
                for( int s = 0; s < MAXSKUCOUNT; s++) {
                    try {
                        // The JSON is parsed again on each pass; example: productId "jtf_gold_2"
                        // breaks out at s = 1 with price 5000, while a parse failure on every pass
                        // leaves price at 0.
                        JSONObject jo = new JSONObject(purchase.getOriginalJson());
                        String productName = jo.getString("productId");
                        Log.d(TAG, "===>> " + "INAPP productName : " + productName);

                        if (productName.equals(productIDs[s])) {
                            price = productPrices[s];
                            fprice = fproductPrices[s];
                            break;
                        }
                    }
                    catch (JSONException e){

                    }
                }
                handlePurchase(purchase, price, fprice);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            InAppBillingResult(2);
            Log.d(TAG,"===>> "+"INAPP Handle an error caused by a user cancelling the purchase flow");
        } else {
            // Handle any other error codes.
            InAppBillingResult(2);
            Log.d(TAG,"===>> "+"INAPP Unexpected InAppPurchasing Error Code" + billingResult.getResponseCode());
        }

    }

    /**
     * Checks the receipt on the server first, blocking the calling thread for up to 10 seconds; an
     * unverified purchase reports 2 and is not consumed. A verified purchase must also name a
     * product in productIDs; then a billing log is sent and the purchase is consumed, with success
     * reported by consumePurchasesListener.
     */
    private void handlePurchase(Purchase purchase, int price, float fprice) {
            // Server-side verification of the purchase
            boolean isVerified = verifyPurchaseViaServer(purchase.getOriginalJson(), purchase.getSignature(), price);
            if(!isVerified) {
                // invalid purchase
                Log.i(TAG, "===>> Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                InAppBillingResult(2);
                return;
            }
            else
            {
                // Grant entitlement to the user.
                boolean isItemMajor = false;
                // Confirms productId is one of productIDs; example: a purchase of a product that
                // is no longer in the array leaves isItemMajor false and reports 2 without
                // consuming it.
                for( int s = 0; s < MAXSKUCOUNT; s++) {
                    try {
                        JSONObject jo = new JSONObject(purchase.getOriginalJson());
                        if (jo.getString("productId").equals(productIDs[s])) {
                            isItemMajor = true;
                            break;
                        }
                    } catch (JSONException e) {
                        Log.d(TAG,"===>> "+"INAPP onPurchasesUpdated error : "+e);
                        InAppBillingResult(2);
                        return;
                    }
                }
                if( !isItemMajor ) {
                    InAppBillingResult(2);
                    return;
                }

                // Server Logging
                sendBillingLog(purchase.getOriginalJson(), price);

                // Consuming is what makes the consumable purchasable again, and the native success
                // result waits for this asynchronous consume.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.consumeAsync(consumeParams,consumePurchasesListener);
                return;
            }
    }

    /**
     * Sends the purchase JSON and signature to the receipt server on a worker thread and waits on
     * exitLock for up to 10 seconds. The request is a JSON string with request 300, the game id,
     * the Base64 purchase data and the signature as token, itself Base64-encoded into the URL. The
     * first response line is Base64-decoded and parsed as JSON, and only result "ok" sets
     * g_isIABVerified. If the wait ends first, the method returns whatever g_isIABVerified holds
     * at that moment.
     */
    public boolean verifyPurchaseViaServer(final String purchaseData, String signature, final int productPriceKRW) {

        // Encoding the purchase JSON keeps its quotes out of the hand-built request string.
        final String finB64purchaseData = Base64.encode(purchaseData.getBytes());

        g_isIABVerified = false;
        g_forLoopExit = new Object();
        // Local copy so the worker thread still has the lock after a timeout clears the field
        final Object exitLock = g_forLoopExit;

        new Thread(new Runnable()
        {
            public void run()
            {
                // Server-side receipt validation/verification
                HttpURLConnection conn = null;

                try {
                    String param = "{\"request\":300, \"gid\":\"" + gameboostGameID_str +
                                   "\", \"purchasedata\":\"" + finB64purchaseData +
                                   "\", \"token\":\"" + signature + "\"}";

                     URL url = new URL(SPCOMES_RECEIPT_VERIFY_URL + Base64.encode(param.getBytes()));
                     conn = (HttpURLConnection)url.openConnection();

                    // The 15-second connect and read timeouts are longer than the 10-second wait
                    // below, so with a slow server the caller can return before this thread
                    // finishes.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setDefaultUseCaches(false);

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = br.readLine();
                        br.close();
                        conn.disconnect();
                        String line_dec= new String(Base64.decode(line));

                        JSONObject jo= new JSONObject(line_dec);
                        // Any result other than "ok" reports 2 from the worker thread and leaves
                        // the purchase unverified.
                        if("ok".equals(jo.get("result").toString()))
                        {
                            g_isIABVerified = true;
                            // A verified receipt also sends a billing log from here.
                            sendBillingLog(purchaseData, productPriceKRW);
                        }
                        else   // invalid request
                            InAppBillingResult(2);
                    }
                    else
                        g_isIABVerified = false;    // server answered with an error status, purchase stays unverified
                }
                catch (JSONException e) {
                    g_isIABVerified = false;    // unreadable server response, purchase stays unverified
                }
                catch(Exception ex){
                    // connection failure, purchase stays unverified
                }
                finally {
                    try { if (conn != null) conn.disconnect(); } catch (Exception ex) { }
                }

                // Reached after every path, exceptions included, so a finished request ends the
                // caller's wait early instead of after the full 10 seconds.
                synchronized(exitLock)
                {
                    exitLock.notify();
                }
            }
        }).start();

        synchronized(exitLock)
        {
            try {
                exitLock.wait(10000);  // 타임아웃 대기시간을 10초로 한다
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        g_forLoopExit = null;
        // The returned value reflects only what the worker wrote before the wait ended.
        return g_isIABVerified;
    }

    /**
     * Sends a purchase log without waiting: request 310 with the game id, the Base64 purchase data
     * and the KRW price as a bare number, on its own thread with 5-second timeouts. The response
     * line is read and discarded and every error is ignored, so the caller never learns the
     * outcome.
     */
    public void sendBillingLog(String purchaseData, final int finproductPriceKRW) {
        final String finB64purchaseData = Base64.encode(purchaseData.getBytes());
        new Thread(new Runnable()
        {
            public void run() {
                // Server-side receipt Logging
                HttpURLConnection conn = null;
                try {
                    String param = "{\"request\":310, \"gid\":\"" + gameboostGameID_str +
                            "\", \"purchasedata\":\"" + finB64purchaseData +
                            "\", \"productkrw\":" + finproductPriceKRW +
                            "}";
                    Log.d(TAG, " param :"+param);

                    URL url = new URL(SPCOMES_RECEIPT_VERIFY_URL + Base64.encode(param.getBytes()));
                    conn = (HttpURLConnection)url.openConnection();

                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setDefaultUseCaches(false);

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        br.readLine();
                        br.close();
                        conn.disconnect();
                    }
                }
                catch(Exception ex) {
                }
                finally {
                    try { if (conn  != null) conn.disconnect(); } catch (Exception ex) { }
                }
            }
        }).start();
    }


    /**
     * Logs a Firebase Analytics event named iName with one integer parameter "Stage";
     * mFirebaseAnalytics is set in onCreate, so this must not run before it.
     */
    public static void sendEventToFirebaseAnalytics(String iName, int iStage) {
        Bundle bundle = new Bundle();
        bundle.putInt("Stage",iStage);
        mFirebaseAnalytics.logEvent(iName, bundle);
    }

    /**
     * Logs the event iItem_name with two string parameters: Action from iContent_type and Label
     * from iItem_category.
     */
    public void sendEvent(String iItem_name,String iContent_type, String iItem_category) {
        Bundle bundle = new Bundle();
        bundle.putString("Action", iContent_type);
        bundle.putString("Label", iItem_category);
        mFirebaseAnalytics.logEvent(iItem_name, bundle);
    }

    public void Send_Multi(String iStage) {
    }

    public void Send_Stage_Clear(String iStage) {
    }

    public void Send_Stage_Over(String iStage) {
    }

    /**
     * Puts a set heart reminder back to state 0 when the game comes back to the foreground and,
     * when JM_Switch is 0, attaches the Firebase auth listener, which Firebase calls right away
     * with the current sign-in state.
     */
    @Override
    protected void onStart() {
        Log.d(TAG,"onStart()");
        super.onStart();

        // 게임 시작 하트 알림 취소
        if( HeartAlarmPush_Scond > 0 && HeartAlarmPush_Type == 1 )
        {
            Log.d("===>> ","onStart() 하트 알림 취소");
            HeartAlarmPush_Type = 0;
        }

        if (JM_Switch==0)
            mFirebaseAuth.addAuthStateListener(mFirebaseAuthListener);
    }

    /**
     * Reads the heart delay from the native side and marks the reminder set if it is positive; the
     * auth listener is removed here to pair with its add in onStart.
     */
    @Override
    protected void onStop() {
        Log.d(TAG,"===>> "+"Match3 : onStop()");
        super.onStop();

        HeartAlarmPush_Scond = HeartTime();

        // 게임 종료 하트 알림 예약
        if( HeartAlarmPush_Scond > 0 )
            if( HeartAlarmPush_Type != 1 ) {
                Log.d("===>> ","onStop() 하트 알림 준비 : "+HeartAlarmPush_Scond+"초");
                HeartAlarmPush_Type = 1;
            }

        if (JM_Switch==0)
            if( mFirebaseAuth!=null )
                mFirebaseAuth.removeAuthStateListener(mFirebaseAuthListener);
    }


    /**
     * Runs on every auth state change, including right after it is added in onStart. For a
     * signed-in user it stores the Firebase uid and, from the Facebook provider entry, the
     * Facebook id and display name, then looks that uid up in userdata to load or create the cloud
     * save. For a signed-out user it clears the uid and document key and reports 10.
     */
    private FirebaseAuth.AuthStateListener mFirebaseAuthListener = new FirebaseAuth.AuthStateListener()
    {
        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth)
        {
            FirebaseUser aUser = mFirebaseAuth.getCurrentUser();
            if(aUser != null)
            {
                Log.d(TAG,"===>> "+"FaceBook onAuthStateChanged: sign in : " + aUser.getUid());
                mFireBaseAuthUID = aUser.getUid();
                // Only the Facebook provider entry sets mUserFBID and mUserFBdName and calls
                // MyfbID; other providers are just logged, so those fields keep their earlier
                // values.
                for (UserInfo profile : aUser.getProviderData())
                {
                    // Id of the provider (ex: google.com)
                    String providerId = profile.getProviderId();
                    if(FacebookAuthProvider.PROVIDER_ID.equals(providerId))
                    {
                        // UID specific to the provider
                        mUserFBID = profile.getUid();
                        mUserFBdName = profile.getDisplayName();

                        MyfbID(mUserFBID,mUserFBdName);
                        Log.d(TAG,"===>> "+"FaceBook , fbid " + mUserFBID + " logged in, name " + mUserFBdName);
                    }
                    else {
                        Log.d(TAG,"===>> "+"FaceBook providerid: " + providerId);
                    }
                }


                // Copied into a final local so the asynchronous Firestore callback sees the name
                // as it is now.
                final String finDispName = mUserFBdName;
                final CollectionReference aUserRef = mFireStore.collection("userdata");
                // limit(1) reads at most one document even if several share the uid, so nUserFound
                // is 1 for any match.
                Query aQuery = aUserRef.whereEqualTo("uid",mFireBaseAuthUID).limit(1);
                aQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        int nUserFound = 0;
                        Log.d(TAG,"===>> "+"FaceBook public void onComplete");
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Map<String, Object> docuData = document.getData();

                                mFireBaseUserKey = document.getId();
                                Log.d(TAG,"===>> "+"FaceBook user found : docu ID(=key):" + mFireBaseUserKey);

                                // cloud OR local 유리한 쪽 불러오기
                                int CountFromCloud = 0;
                                // The cloud save count is taken from the Stage field. Example:
                                // SAVE_COUNT 12 and cloud Stage 30 gives 12 < 30, so the cloud
                                // copy is loaded; with cloud Stage 10 nothing is loaded and the
                                // local save stays.
                                Object T_O = docuData.get("Stage");
                                if( T_O != null ) CountFromCloud = Integer.parseInt(T_O.toString());

                                Log.d(TAG,"===>> "+"FaceBook Cloud Save_Count : " + CountFromCloud + ", Local_Save_Count : " + SAVE_COUNT );
                                if( SAVE_COUNT < CountFromCloud )
                                {
                                    Log.d(TAG,"===>> "+"FaceBook Cloud Load Start!!");

                                    //load
                                    T_O = docuData.get("Version");
                                    if(T_O != null)FaceBookLoad("Version", T_O.toString());
                                    T_O = docuData.get("Stage");
                                    if(T_O != null)FaceBookLoad("Stage", T_O.toString());
                                    T_O = docuData.get("Gold");
                                    if(T_O != null)FaceBookLoad("Gold", T_O.toString());
                                    T_O = docuData.get("Heart");
                                    if(T_O != null)FaceBookLoad("Heart", T_O.toString());
                                    T_O = docuData.get("Key");
                                    if(T_O != null)FaceBookLoad("Key", T_O.toString());
                                    T_O = docuData.get("Stage_Star");
                                    if(T_O != null)FaceBookLoad("Stage_Star", T_O.toString());
                                    T_O = docuData.get("Stage_Select");
                                    if(T_O != null)FaceBookLoad("Stage_Select", T_O.toString());
                                    T_O = docuData.get("Level");
                                    if(T_O != null)FaceBookLoad("Level", T_O.toString());
                                    T_O = docuData.get("TMS");
                                    if(T_O != null)FaceBookLoad("TMS", T_O.toString());
                                    T_O = docuData.get("ITEM_HAMMER_NORMA");
                                    if(T_O != null)FaceBookLoad("ITEM_HAMMER_NORMA", T_O.toString());
                                    T_O = docuData.get("ITEM_HAMMER_CROSS");
                                    if(T_O != null)FaceBookLoad("ITEM_HAMMER_CROSS", T_O.toString());
                                    T_O = docuData.get("ITEM_HAMMER_COLOR");
                                    if(T_O != null)FaceBookLoad("ITEM_HAMMER_COLOR", T_O.toString());
                                    T_O = docuData.get("ITEM_JEWEL_ROKET");
                                    if(T_O != null)FaceBookLoad("ITEM_JEWEL_ROKET", T_O.toString());
                                    T_O = docuData.get("ITEM_JEWEL_COLOR");
                                    if(T_O != null)FaceBookLoad("ITEM_JEWEL_COLOR", T_O.toString());
                                    T_O = docuData.get("ITEM_JEWEL_BOMB");
                                    if(T_O != null)FaceBookLoad("ITEM_JEWEL_BOMB", T_O.toString());
                                    T_O = docuData.get("ITEM_5_MOVES");
                                    if(T_O != null)FaceBookLoad("ITEM_5_MOVES", T_O.toString());
                                    T_O = docuData.get("Stage_Rank");
                                    if(T_O != null)FaceBookLoad("Stage_Rank", T_O.toString());
                                    T_O = docuData.get("Review");
                                    if(T_O != null)FaceBookLoad("Review", T_O.toString());
                                    T_O = docuData.get("Package_Buy");
                                    if(T_O != null)FaceBookLoad("Package_Buy", T_O.toString());
                                    T_O = docuData.get("Tutorial_DR");
                                    if(T_O != null)FaceBookLoad("Tutorial_DR", T_O.toString());
                                    T_O = docuData.get("Gift_Code");
                                    if(T_O != null)FaceBookLoad("Gift_Code", T_O.toString());
                                    T_O = docuData.get("P_Version");
                                    if(T_O != null)FaceBookLoad("P_Version", T_O.toString());
                                    T_O = docuData.get("Part_Total");
                                    // Part_Total sets how many P fields are read, P0 up to
                                    // P(Part_Total-1), and the I0 to I5 fields are read only when
                                    // Part_Total exists. Example: Part_Total 3 loads P0, P1 and
                                    // P2.
                                    if(T_O != null)
                                    {
                                        FaceBookLoad("Part_Total", T_O.toString());
                                        int PTotal = Integer.parseInt(T_O.toString());
                                        for (int i = 0; i < PTotal; ++i) {
                                            T_O = docuData.get("P" + i);
                                            if(T_O != null)FaceBookLoad("P" + i, T_O.toString());
                                        }
                                        for (int i = 0; i < 6; ++i) {
                                            T_O = docuData.get("I" + i);
                                            if(T_O != null)FaceBookLoad("I" + i, T_O.toString());
                                        }

                                    }
                                    // K0 to K5 are read whether or not Part_Total exists.
                                    for( int i = 0; i < 6; ++i )
                                    {
                                        T_O = docuData.get("K"+i);
                                        if(T_O != null)FaceBookLoad("K"+i, T_O.toString());
                                    }

                                    Log.d(TAG,"===>> "+"HA 숨겨진 지역 정보 ");
                                    // The H_Version value is passed on under the key M_Version.
                                    T_O = docuData.get("H_Version");
                                    if(T_O != null)FaceBookLoad("M_Version", T_O.toString());

                                    // Same pattern as Part_Total: HA_Total 2 loads H0 and H1, and
                                    // a missing H entry is logged and skipped.
                                    T_O = docuData.get("HA_Total");
                                    if(T_O != null)
                                    {
                                        FaceBookLoad("HA_Total", T_O.toString());
                                        int nHA_Total = Integer.parseInt(T_O.toString());
                                        Log.d(TAG,"===>> "+"HA Total : " + nHA_Total);
                                        for (int i = 0; i < nHA_Total; ++i)
                                        {
                                            T_O = docuData.get("H" + i);
                                            if(T_O == null) {
                                                Log.d(TAG,"===>> "+"T_O == null ");
                                            }
                                            else {
                                                Log.d(TAG,"===>> "+"HA Data : " + i + " : H" + i + " = " + T_O.toString());
                                                FaceBookLoad("H" + i, T_O.toString());
                                            }
                                        }
                                    }
                                    Log.d(TAG,"===>> "+"HA 숨겨진 지역 정보 끝 ");

                                    T_O = docuData.get("Free_Gold_FB");
                                    if(T_O != null)FaceBookLoad("Free_Gold_FB", T_O.toString());
                                    T_O = docuData.get("Free_Gold_Photo");
                                    if(T_O != null)FaceBookLoad("Free_Gold_Photo", T_O.toString());
                                    T_O = docuData.get("Free_Gold_Share");
                                    if(T_O != null)FaceBookLoad("Free_Gold_Share", T_O.toString());
                                    T_O = docuData.get("Daily_Year");
                                    if(T_O != null)FaceBookLoad("Daily_Year", T_O.toString());
                                    T_O = docuData.get("Daily_Month");
                                    if(T_O != null)FaceBookLoad("Daily_Month", T_O.toString());
                                    T_O = docuData.get("Daily_Day");
                                    if(T_O != null)FaceBookLoad("Daily_Day", T_O.toString());
                                    T_O = docuData.get("Attendance_year");
                                    if(T_O != null)FaceBookLoad("Attendance_year", T_O.toString());
                                    T_O = docuData.get("Attendance_yday");
                                    if(T_O != null)FaceBookLoad("Attendance_yday", T_O.toString());
                                    T_O = docuData.get("AttendanceCount");
                                    if(T_O != null)FaceBookLoad("AttendanceCount", T_O.toString());
                                    T_O = docuData.get("Special_Bonus");
                                    if(T_O != null)FaceBookLoad("Special_Bonus", T_O.toString());
                                    T_O = docuData.get("Random_Booster");
                                    if(T_O != null)FaceBookLoad("Random_Booster", T_O.toString());

                                    // local save_count 최신화
                                    SAVE_COUNT = 1;
                                    // After a load the local counter becomes 1, CloudSaveCount(0)
                                    // tells the native side a load happened, and the new count is
                                    // staged in M_Save before a full save is requested.
                                    CloudSaveCount(0);  // load
                                    M_Save.put("Save_Count", "" + SAVE_COUNT);
                                    // save
                                    fbaseSaveAllToCloud();
                                }
                                // Set for any matched document, whether or not the cloud copy was
                                // loaded, so the branch that creates a new document is skipped.
                                nUserFound = 1;

                            }
                            Log.d(TAG,"===>> "+"FaceBook public void onComplete : A FaceBookAuth = 1");
                            // Sent after any successful query, even one that found nothing; in
                            // that case the create branch below sends 1 again.
                            FaceBookAuth(1);
                        }
                        else {
                            Log.d(TAG,"===>> "+"FaceBook user task error :" + task.getException().getLocalizedMessage());
                            FaceBookAuth(0);
                            // -1 keeps a failed query out of the create branch below.
                            nUserFound = -1;
                            Log.d(TAG,"===>> "+"FaceBook public void onComplete : FaceBookAuth = 0");
                        }

                        // No document has this uid, so a new one is added from M_Save plus uid,
                        // displayName and fbid. mFireBaseUserKey is set only when the add
                        // succeeds, while fbaseSaveAllToCloud and FaceBookAuth(1) run at once
                        // without waiting for it.
                        if( nUserFound == 0 ) {
                            Log.d(TAG,"===>> "+"FaceBook user not found!");
                            M_Save.put("uid",mFireBaseAuthUID);
                            M_Save.put("displayName",finDispName);
                            M_Save.put("fbid",mUserFBID);

                            aUserRef.add(M_Save)
                                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                        @Override
                                        public void onSuccess(DocumentReference documentReference) {
                                            Log.d(TAG,"===>> "+"FaceBook user added with docu ID:" + documentReference.getId());
                                            mFireBaseUserKey = documentReference.getId();
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.d(TAG,"===>> "+"FaceBook user add fail!! : " + e.getLocalizedMessage());
                                        }
                                    });

                            fbaseSaveAllToCloud();      // cloud save
                            FaceBookAuth(1);
                            Log.d(TAG,"===>> "+"FaceBook public void onComplete : B FaceBookAuth = 1");
                        }
                        Log.d(TAG,"===>> "+"FaceBook public void onComplete!!!!!!!");
                    }
                });


                Log.d(TAG,"===>> "+"FaceBook 로그인 한 유저라는 신호 전달 : " +  1);

            }
            else
            {		// user is signed out!!!
                Log.d(TAG,"===>> "+"FaceBook onAuthStateChanged: sign out");

                mFireBaseAuthUID = null;
                mFireBaseUserKey = null;
                FaceBookAuth(10);
                Log.d(TAG,"===>> "+"FaceBook 로그인 안한 유저라는 신호 전달 : " + 1);

            }

        }
    };


    /**
     * Forwards every activity result to the Facebook callback manager when one exists; the login
     * flow started in initFacebook reaches its FacebookCallback only through this call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != mFBCallbackManager) {
            mFBCallbackManager.onActivityResult(requestCode, resultCode, data);

        }
        Log.i(TAG, "onActivityResult()");

    }


    /**
     * Returns mes, the running activity, typed as Object; it is null before onCreate.
     */
    public static Object getActivity() {
        return mes;
    }

    /**
     * Opens TERM_URL with a VIEW intent.
     */
    public static void TermPageView () {        // Term page view
		Uri uri = Uri.parse(TERM_URL);
		Intent i = new Intent(Intent.ACTION_VIEW,uri);
        getContext().startActivity(i);
    }

    
	/**
	 * Matches onStop: reads the heart delay and marks the reminder set, logs the day reminder
	 * seconds, and pauses both rewarded video instances when JM_Switch is 0, calling super.onPause
	 * last.
	 */
	@Override
	public void onPause() 
	{
        Log.d(TAG,"===>> "+"Match3 : onPause()");
        HeartAlarmPush_Scond = HeartTime();

        // 게임 종료 하트 알림 예약
        if( HeartAlarmPush_Scond > 0 )
            if( HeartAlarmPush_Type != 1 ) {
                Log.d("===>> ","onPause() 하트 알림 준비 : "+HeartAlarmPush_Scond+"초");
                HeartAlarmPush_Type = 1;
            }

        if( AlarmPush_ID_DAY_1_SECOND > 0 ) {
            Log.d(TAG,"===>> "+"Match3 : onPause() : 알림 시간 : "+AlarmPush_ID_DAY_1_SECOND+", "+AlarmPush_ID_DAY_3_SECOND);
        }

        if( JM_Switch == 0 ) {
            if (null != mAdmobReward) {
                mAdmobReward.pause(this);
            }
        }
		if( JM_Switch == 0 ) {
            if (null != mAdmobReward_Sub) {
                mAdmobReward_Sub.pause(this);
            }
        }

		super.onPause();
	}


	/**
	 * Calls super first, then puts a set heart reminder back to 0 and resumes both rewarded video
	 * instances when JM_Switch is 0.
	 */
	@Override
	public void onResume() 
	{
        Log.d(TAG,"===>> "+"Match3 : onResume()");
		super.onResume();

        // 게임 시작 하트 알림 취소
        if( HeartAlarmPush_Scond > 0 && HeartAlarmPush_Type == 1 )
        {
            Log.d("===>> ","onPause() 하트 알림 취소");
            HeartAlarmPush_Type = 0;
        }

        if( JM_Switch == 0 ) {
            if (null != mAdmobReward)
                mAdmobReward.resume(this);
        }

		if( JM_Switch == 0 ) {
            if (null != mAdmobReward_Sub)
                mAdmobReward_Sub.resume(this);
        }
	}

	
	/**
	 * Reads the heart delay one last time; unlike onPause and onStop it sets type 1 whenever the
	 * type is not -1, so a reminder never touched since startup stays -1. It then stops Facebook
	 * token tracking and destroys both rewarded video instances before super.onDestroy.
	 */
	@Override
	public void onDestroy() 
	{
        Log.d(TAG,"===>> "+"Match3 : onDestroy()");
        HeartAlarmPush_Scond = HeartTime();

        // 게임 종료 하트 알림 예약
        if( HeartAlarmPush_Scond > 0 )
            if( HeartAlarmPush_Type != -1 ) {
                Log.d(TAG,"===>> "+"Match3 : onDestroy() : 하트 시간 : "+HeartAlarmPush_Scond);
                HeartAlarmPush_Type = 1;
            }

        if( AlarmPush_ID_DAY_1_SECOND > 0 )
        {
            Log.d(TAG,"===>> "+"Match3 : onDestroy() : 알림 시간 : "+AlarmPush_ID_DAY_1_SECOND+", "+AlarmPush_ID_DAY_3_SECOND);
        }


        if( mFBAccessTokenTracker != null )
            mFBAccessTokenTracker.stopTracking();

        if( JM_Switch == 0 ) {
            if (null != mAdmobReward)
                mAdmobReward.destroy(this);
        }

		if( JM_Switch == 0 ) {
            if (null != mAdmobReward_Sub)
                mAdmobReward_Sub.destroy(this);
        }
		super.onDestroy();
    }


    // ad
    public static void RF_AD_ad(String ad) {
        // Opens the given address with a VIEW intent; the caller must pass something an installed
        // app can open, since startActivity throws ActivityNotFoundException otherwise.
        Uri uri = Uri.parse(ad);
        Log.i(TAG,"RF_AD_ad " + " + game_url : " + ad + ", ad : " + ad);
        Intent myintent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(myintent);
    }

    /**
     * Same as RF_AD_ad without the log line.
     */
    public static void Open_Page(String url)
    {
        Uri uri = Uri.parse(url);
        Intent myintent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(myintent);
    }

    // 한국 nat
    public static String GetContry() {
        // Answers with the strings "YES" or "NO" rather than a boolean; only the exact lowercase
        // code "kr" gives "YES".
        if("kr".equals(CONTRY)) {
            Log.i(TAG, CONTRY + " : YES");
            return "YES";
        }
        else {
            Log.i(TAG, CONTRY + " : NO");
            return "NO";
        }
    }
    
    public static void MoveToGooglePlayStore(String packagename) {
        // Builds a market details URI for the given package id and opens it.
        Uri uri = Uri.parse("market://details?id=" + packagename);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    /**
     * Reports the primary rewarded ad's readiness as 1 or 0; the flag behind it is set only by the
     * load callback and cleared on show, close or load failure.
     */
    public static int isRewardADReady() {
        if (isMediatedVideoAdReady() == true) {
            Log.d(TAG,"===>> "+"AD admob isRewardADReady TRUE");
            return 1;
        } else {
            Log.d(TAG,"===>> "+"AD admob isRewardADReady FALSE");
            return 0;
        }
    }

    /**
     * Shows the primary rewarded ad through the order in mVideoMediationArray.
     */
    public void showRewardAD() {
        showMediatedVideoAdConfig();
    }

    /**
     * Same as isRewardADReady, for the second reward slot.
     */
    public static int isRewardADReady_Sub() {
        if (isMediatedVideoAdReady_Sub() == true) {
            Log.d(TAG,"===>> "+"AD SUB admob isRewardADReady TRUE");
            return 1;
        } else {
            Log.d(TAG,"===>> "+"AD SUB admob isRewardADReady FALSE");
            return 0;
        }
    }

    public void showRewardAD_Sub() {
        showMediatedVideoAdConfig_Sub();
    }

    /**
     * Initializes the Mobile Ads SDK with the app id, then on the UI thread creates both rewarded
     * video instances and the interstitial and starts loading all three. Requests follow CHK_AGE
     * and isEEAUser as they are at this moment: under 13 gets child-directed treatment, under 13
     * in the EEA also gets a G content rating and the under-age-of-consent tag, and everyone else
     * gets a plain request. Any exception is logged, and the ads it did not reach stay unset.
     */
    void initAdmob() {

        MobileAds.initialize(this,ADMOB_APPID);
        Log.d(TAG,"===>> "+"AD initAdmob()");

        mAct.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
                mAdmobReward = MobileAds.getRewardedVideoAdInstance(mAct);
                mAdmobReward.setRewardedVideoAdListener(mAdmobRewardListener);
                loadAdmobRewardAd();

                // The second instance gets its own listener so its ready and success flags stay
                // apart from the primary slot's.
                mAdmobReward_Sub = MobileAds.getRewardedVideoAdInstance(mAct);
                mAdmobReward_Sub.setRewardedVideoAdListener(mAdmobRewardListener_Sub);
                loadAdmobRewardAd_Sub();

                    // Create an InterstitialAd
                admobInters = new InterstitialAd(mAct);
                admobInters.setAdUnitId(ADMOB_INTERS_ID);

                // Set an AdListener
                AdRequest interstitialAdRequest;
                admobInters.setAdListener(admobListener);
                // Create an ad request.
                if(CHK_AGE < 13) {
                    if (isEEAUser == true) {
                        Log.d(TAG, "===>> Inter GDPR 유럽 : 어린이");
                        Bundle extras = new Bundle();
                        extras.putString("max_ad_content_rating", "G");
                        extras.putBoolean("tag_for_under_age_of_consent", true);

                        interstitialAdRequest = new AdRequest.Builder()
                                .tagForChildDirectedTreatment(true)
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }
                    //비 유럽유저 일때
                    else {
                        Log.d(TAG, "===>> Inter  비유럽 : 어린이");
                        interstitialAdRequest = new AdRequest.Builder()
                                .tagForChildDirectedTreatment(true)
                                .build();
                    }
                }
                // 성인
                else {
                    Log.d(TAG, "===>> Inter  : 성인");
                    interstitialAdRequest = new AdRequest.Builder()
                            .build();
                }

                admobInters.loadAd(interstitialAdRequest);

                Log.d(TAG,"===>> "+"AD initAdmob() Ok!!");
                }
            catch (Exception ex) {
              Log.d(TAG,"===>> "+"AD admob error " + ex.getLocalizedMessage());
          }
    }});
  }

    /**
     * Primary rewarded video; null until initAdmob runs, so the show methods need initAdmob to
     * have completed first.
     */
    private static RewardedVideoAd mAdmobReward = null;
    static boolean mAdmobRewardIsReady = false;
    static boolean mAdmobRewardIsSuccess = false;

    /**
     * Builds a request with the same age and EEA rules as the interstitial and loads AD_REWARD_ID;
     * the close callback calls it again so a new ad is ready for the next show.
     */
    private static void loadAdmobRewardAd() {
        Log.d(TAG,"===>> "+"AD admob loadAdmobRewardAd");
        AdRequest adRequest;
        // 13세 미만
        if(CHK_AGE < 13) {
            // 유럽 유저일때
            if (isEEAUser == true) {
                Log.d(TAG, "===>> Video GDPR 유럽 : 어린이");
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", "G");
                extras.putBoolean("tag_for_under_age_of_consent", true);

                adRequest = new AdRequest.Builder()
                        .tagForChildDirectedTreatment(true)
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            //비 유럽유저 일때
            else {
                Log.d(TAG, "===>> Video 비유럽 : 어린이");
                adRequest = new AdRequest.Builder()
                        .tagForChildDirectedTreatment(true)
                        .build();
            }
        }
        // 성인
        else {
            Log.d(TAG, "===>> Video  : 성인");
            adRequest = new AdRequest.Builder()
                    .build();
        }
        mAdmobReward.loadAd(AD_REWARD_ID, adRequest);

    }

    /**
     * Passes rewarded video events on: onRewarded sets the success flag, and
     * onRewardedVideoAdClosed starts a reload, then reports the reward or a cancel to the native
     * side and resets the flag. Closing without onRewarded reports a cancel.
     */
    static RewardedVideoAdListener mAdmobRewardListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d(TAG,"===>> "+"AD admob onRewardedVideoAdLoaded");
            mAdmobRewardIsReady = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG,"===>> "+"AD admob reward Ad Closed");
            mAdmobRewardIsReady = false;
            // The reload starts before the result is reported; the ready flag returns only when
            // the new load finishes.
            loadAdmobRewardAd();

            if (mAdmobRewardIsSuccess) {
                cppOKtoGiveV4VCReward();
            }
            else {
                cppRewardAdCanceled();
            }
            mAdmobRewardIsSuccess = false;
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.d(TAG,"===>> "+"AD admob onRewarded");
            mAdmobRewardIsSuccess = true;
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Log.d(TAG,"===>> "+"AD admob onRewardedVideoAdFailedToLoad");
            mAdmobRewardIsReady = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG,"===>> "+"AD admob onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.d(TAG,"===>> "+"AD admob onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG,"===>> "+"AD admob onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoCompleted() {
        Log.d(TAG,"===>> "+"AD admob onRewardedVideoCompleted");
        }
    };

    //for SUB mediation
    private static void loadAdmobRewardAd_Sub() {
        // The sub slot always loads a plain request, without the child-directed or EEA settings
        // that loadAdmobRewardAd applies.
        Log.d(TAG,"===>> "+"AD admob loadAdmobRewardAd_Sub");
        mAdmobReward_Sub.loadAd(AD_REWARD_ID_SUB, new AdRequest.Builder()
                .build());
    }

    /**
     * Same event handling as mAdmobRewardListener but on the _Sub flags; both slots report through
     * the same native reward and cancel methods.
     */
    static RewardedVideoAdListener mAdmobRewardListener_Sub = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d(TAG,"===>> "+"AD admob SUB onRewardedVideoAdLoaded");
            mAdmobRewardIsReady_Sub = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG,"===>> "+"AD admob_Sub reward Ad Closed");
            mAdmobRewardIsReady_Sub = false;
            loadAdmobRewardAd_Sub();

            if (mAdmobRewardIsSuccess_Sub) {
                cppOKtoGiveV4VCReward();
            }
            else {
                cppRewardAdCanceled();
            }
            mAdmobRewardIsSuccess_Sub = false;
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.d(TAG,"===>> "+"admob_Sub onRewarded");
            mAdmobRewardIsSuccess_Sub = true;
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Log.d(TAG,"===>> "+"admob_Sub onRewardedVideoAdFailedToLoad");
            mAdmobRewardIsReady_Sub = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG,"===>> "+"admob_Sub onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.d(TAG,"===>> "+"admob_Sub onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.d(TAG,"===>> "+"admob_Sub onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.d(TAG,"===>> "+"admob_Sub onRewardedVideoCompleted");
        }
    };


    public void initVungleAd_admobMediation() {


    }

    /**
     * Replaces the mediation order with the videomediArray array from a JSON object string such as
     * {"videomediArray":["admob"]}; on any parse error the previous order is kept. An empty array
     * sends the show methods to their default path.
     */
    public static void setConfigJSONOnJAVA(String s) {
        try{
            JSONObject parseList = new JSONObject(s);
            mVideoMediationArray = parseList.getJSONArray("videomediArray");
        }
        catch(JSONException e) {
            Log.d(TAG,"==== "+"JSON ERROR"+e.getMessage());
        }
    }

    /**
     * True when an active network exists and is connected or connecting; a network that is still
     * connecting already counts as online.
     */
    public static boolean IsOnline() {
        boolean state = false;
        ConnectivityManager cm = (ConnectivityManager)mAct.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) { // connected to the internet
                state = true;
            }
        }
        return state;
    }

    /**
     * On the UI thread, shows the loaded interstitial and at once starts loading a new instance
     * built with the same age and EEA rules, attaching admobListener again so load and close
     * events keep reaching the native side; if nothing is loaded it reports -1 right away.
     */
    public static void showMediatedInters() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (admobInters.isLoaded()) {
                    admobInters.show();

                    // Create an new InterstitialAd for later display
                    admobInters = new InterstitialAd(mAct);
                    admobInters.setAdUnitId(ADMOB_INTERS_ID);
                    AdRequest interstitialAdRequest;

                    // Create an ad request.
                    if(CHK_AGE < 13) {
                        if (isEEAUser == true) {
                            Log.d(TAG, "===>> Inter GDPR 유럽 : 어린이");
                            Bundle extras = new Bundle();
                            extras.putString("max_ad_content_rating", "G");
                            extras.putBoolean("tag_for_under_age_of_consent", true);

                            interstitialAdRequest = new AdRequest.Builder()
                                    .tagForChildDirectedTreatment(true)
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        }
                        //비 유럽유저 일때
                        else {
                            Log.d(TAG, "===>> Inter  비유럽 : 어린이");
                            interstitialAdRequest = new AdRequest.Builder()
                                    .tagForChildDirectedTreatment(true)
                                    .build();
                        }
                    }
                    // 성인
                    else {
                        Log.d(TAG, "===>> Inter  : 성인");
                        interstitialAdRequest = new AdRequest.Builder()
                                .build();
                    }
                    admobInters.setAdListener(admobListener);
                    admobInters.loadAd(interstitialAdRequest);

                } else {
                    Log.d(TAG,"===>>  애드몹              no inters!!");
                    InterstitialAdClose(-1);
                }
            }
        });
    }

    /**
     * Shows the primary rewarded ad if it is loaded; otherwise it only logs, and the native side
     * gets no callback for that request.
     */
    public static void showMediatedVideoAdDefault() {

        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mAdmobReward.isLoaded()) {
                    mAdmobReward.show();
                    mAdmobRewardIsReady = false;
                } else {
                    Log.d(TAG,"===>>   애드몹             no video ad!!");
                }
            }
        });

    }

    /**
     * Walks mVideoMediationArray in order and shows the first network with an ad ready; only
     * "admob" is recognized and other names are passed over. Example: with the default one-entry
     * array, i goes from 0 to 1, reaches the length and ends the loop whether or not an ad was
     * shown, and when nothing is shown no native callback fires. An empty array and a JSON read
     * error both fall back to showMediatedVideoAdDefault.
     */
    public static void showMediatedVideoAdConfig() {

        if (mVideoMediationArray.length()==0) {
            showMediatedVideoAdDefault();
            return;
        }

        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean videoAdLoadFinish = false;
                int i = 0;
                while (!videoAdLoadFinish) {
                    try{
                        String nowMediation = mVideoMediationArray.getString(i);
                        Log.d(TAG,"==== "+"GAMECO mediation : checking " + nowMediation);
                        if("admob".equals(nowMediation)) {
                            if(mAdmobReward.isLoaded()) {
                                Log.d(TAG,"*********** show admob!!");
                                mAdmobReward.show();
                                mAdmobRewardIsReady = false;
                                videoAdLoadFinish = true;
                            }
                        }

                        i++;
                        if(i>=mVideoMediationArray.length()) {
                            videoAdLoadFinish = true;
                        }
                    }
                    catch(JSONException e) {
                        Log.d(TAG,"=== "+"mVideoMediationArray JSON Error!! display default!!");
                        showMediatedVideoAdDefault();
                        videoAdLoadFinish = true;
                    }
                }
            }
        });

    }

    /**
     * Returns the cached flag rather than asking the ad object whether it is loaded.
     */
    public static boolean isMediatedVideoAdReady() {
        return mAdmobRewardIsReady;
    }
    /**
     * Sub-slot twin of showMediatedVideoAdDefault, using mAdmobReward_Sub and its ready flag.
     */
    public static void showMediatedVideoAdDefault_Sub() {

        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mAdmobReward_Sub.isLoaded()) {
                    mAdmobReward_Sub.show();
                    mAdmobRewardIsReady_Sub = false;
                } else {
                    Log.d(TAG,"===>>   애드몹             no video ad_Sub!!");
                }
            }
        });

    }

    /**
     * Sub-slot twin of showMediatedVideoAdConfig, walking the same mediation order but showing
     * mAdmobReward_Sub.
     */
    public static void showMediatedVideoAdConfig_Sub() {

        if (mVideoMediationArray.length()==0) {
            showMediatedVideoAdDefault_Sub();
            return;
        }

        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean videoAdLoadFinish = false;
                int i = 0;
                while (!videoAdLoadFinish) {
                    try{
                        String nowMediation = mVideoMediationArray.getString(i);
                        Log.d(TAG,"==== "+"GAMECO mediation : checking " + nowMediation);
                        if("admob".equals(nowMediation)) {
                            if(mAdmobReward_Sub.isLoaded()) {
                                Log.d(TAG,"*********** show admob!!");
                                mAdmobReward_Sub.show();
                                mAdmobRewardIsReady_Sub = false;
                                videoAdLoadFinish = true;
                            }
                        }

                        i++;
                        if(i>=mVideoMediationArray.length()) {
                            videoAdLoadFinish = true;
                        }
                    }
                    catch(JSONException e) {
                        Log.d(TAG,"=== "+"mVideoMediationArray JSON Error!! display default!!");
                        showMediatedVideoAdDefault_Sub();
                        videoAdLoadFinish = true;
                    }
                }
            }
        });

    }

    public static boolean isMediatedVideoAdReady_Sub() {
        return mAdmobRewardIsReady_Sub;
    }


    //FaceBook
    public static void initFacebook()
    {
        // create init callbackmanager
        FacebookSdk.sdkInitialize(mAct.getApplicationContext());
        // Initializes the Facebook SDK and the callback manager that onActivityResult feeds. With
        // no current access token it starts a login asking for public_profile and registers the
        // callback; the login result comes back later through onActivityResult, so registering
        // after starting the login still catches it. With a token already present it goes straight
        // to authWithFBToken. A cancelled or failed login reports 0.
        mFBCallbackManager = CallbackManager.Factory.create();
        // Keeps mFBAccessToken current whenever the token changes; onDestroy stops it.
        mFBAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
            {
                mFBAccessToken = currentAccessToken;
                if(mFBAccessToken != null)
                {
                    Log.d(TAG,"===>> "+"FaceBook FB access token changed : " + mFBAccessToken.getToken());
                }
            }
        };
        Log.d(TAG,"===>> "+"FaceBook initFacebook : 3");
        mFBAccessToken = AccessToken.getCurrentAccessToken();
        if(mFBAccessToken == null) {

            // start the login
            LoginManager.getInstance().logInWithReadPermissions(mAct, Arrays.asList("public_profile"));
            LoginManager.getInstance().registerCallback(mFBCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            mFBAccessToken = loginResult.getAccessToken();
                            Log.d(TAG,"===>> "+"FaceBook login success, FB access token: " + mFBAccessToken.getToken());
                            authWithFBToken(mFBAccessToken.getToken());
                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG,"===>> "+"FaceBook login cancel");
                            FaceBookAuth(0);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.d(TAG,"===>> "+"FaceBook login error, " + exception.getLocalizedMessage());
                            FaceBookAuth(0);
                        }
                    }
            );
        }
        else {
            authWithFBToken(mFBAccessToken.getToken());
        }
        Log.d(TAG,"===>> "+"FaceBook initFacebook : 4");

    }

    /**
     * Signing out of Firebase fires the auth-state listener when it is attached, which clears the
     * uid and document key and reports 10; this method also logs out of Facebook and clears the
     * Facebook id and name.
     */
    public static void FacebookLogOut()
    {
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        mUserFBID = null;
        mUserFBdName = null;

        Log.d(TAG,"===>> "+"FaceBook FacebookLogOut : 0");
    }

    /**
     * Exchanges a Facebook access token for a Firebase credential and signs in. Success is only
     * logged here because the auth-state listener handles the signed-in user, and failure reports
     * 0. The completion listener is tied to mAct, so the Tasks API drops it if the activity stops
     * first.
     */
    public static void authWithFBToken(String aFBAccessToken)
    {
        AuthCredential authCred = FacebookAuthProvider.getCredential(aFBAccessToken);
        mFirebaseAuth.signInWithCredential(authCred).addOnCompleteListener(mAct,
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if(task.isSuccessful()) {
                            Log.d(TAG,"===>> "+"FaceBook 유저 생성 성공! firebase user id: " + mFirebaseAuth.getCurrentUser().getUid());
                        }
                        else {
                            Log.d(TAG,"===>> "+"FaceBook 페북으로 파베 유저 생성 실패!: " + task.getException().getLocalizedMessage());
                            FaceBookAuth(0);
                        }
                    }
                });
    }

    /**
     * Drives M_Save by key: "Clear" empties it, "Send" writes it to the user document, and any
     * other name stores data as a string. Storing "country" also stamps timestamp with the current
     * epoch milliseconds. Every call is ignored until mFireBaseUserKey is known.
     */
    public static void FBSave_String(String name, String data)
    {
        if(mFireBaseUserKey == null)
            return;

       if(name.equals("Clear"))
        {
            Log.d(TAG,"===>> "+"FaceBook FBSave_String : " + name);
            M_Save.clear();
        }
        else if(name.equals("Send"))
        {
            Log.d(TAG,"===>> "+"FaceBook FBSave_String : " + name);
            // update merges only the staged keys into the existing document; fields absent from
            // M_Save keep their cloud values.
            mFireStore.collection("userdata").document(mFireBaseUserKey).update(M_Save);
        }
        else
        {
            M_Save.put(name,data);
            Log.d(TAG,"===>> "+"FaceBook FBSave_String " + name + ", " + data+", Total :"+M_Save.size());
            if(name.equals("country")) {
                Date date = new Date();
                Log.d(TAG,"===>> "+"FaceBook [timestamp] : "+date.getTime());
                M_Save.put("timestamp",date.getTime());
            }
        }
    }

    /**
     * Stores an int under name for the next "Send"; ignored while no document key is known.
     */
    public static void FBSave_Int(String name, int data)
    {
        Log.d(TAG,"===>> "+"FaceBook FBSave_Int " + name + ", " + data);
        if(mFireBaseUserKey == null)
            return;

        M_Save.put(name,data);
        Log.d(TAG,"===>> "+"FaceBook FBSave_Int " + name + ", " + data+", Total :"+M_Save.size());
    }

    /**
     * Stores a float under name for the next "Send"; ignored while no document key is known.
     */
    public static void FBSave_Float(String name, float data)
    {
        Log.d(TAG,"===>> "+"FaceBook FBSave_Float " + name + ", " + data);
        if(mFireBaseUserKey == null)
            return;

        M_Save.put(name,data);
        Log.d(TAG,"===>> "+"FaceBook FBSave_Float " + name + ", " + data+", Total :"+M_Save.size());


    }

    /**
     * Asks the native side to push all save values, but only when a Firebase uid exists.
     */
    public static void fbaseSaveAllToCloud()
    {
        if(mFireBaseAuthUID == null )
            return;
        Log.d(TAG,"===>> "+"FaceBook fbaseSaveAllToCloud !! ");

        FaceBookSaveAll();

    }

    /**
     * Looks up each friend id in userdata and only logs the name and id found; nothing goes to the
     * native side. k is copied into finalI because each callback runs later and needs the position
     * it had when its query was made; the logs can appear in any order.
     */
    public static void fbaseReadFriendGameData(List<String> friendlist) {
        int k = 0;
        for(String aFriendFBID : friendlist)
        {
            final int finalI = k;
            Query aFQuery = mFireStore.collection("userdata")
                    .whereEqualTo("fbid",aFriendFBID)
                    .limit(1);
            aFQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            Map<String, Object> aFriGameData = document.getData();
                            Log.d(TAG, " 친구 " + (finalI + 1) + " 이름:" + aFriGameData.get("displayName") + " 페북id:" + aFriGameData.get("fbid"));
                        }
                    }
                }
            });
            k++;
        }
    }

    /**
     * Suggests up to 20 players whose rankPoint lies strictly within 2,000,000 of the caller's.
     * Example: myRankPoint 5,000,000 queries rankPoint above 3,000,000 and below 7,000,000. The
     * caller's own document is skipped without using an index, so at most 20 rows, or 19 when the
     * caller is among them, go to SetFriendInfo before FriendList(10, count); a failed query sends
     * FriendList(-1, 0).
     */
    public static void getFriendSuggestFromDB(String myFbid, final int myRankPoint)
    {
        Log.d(TAG,"===>>  getFriendSuggestFromDB : Call!!");
        final int aPointRange = 2 * 1000 * 1000;
        final int aNumLimit = 20;
        Query aQuery = mFireStore.collection("userdata")
                              .whereGreaterThan("rankPoint",(myRankPoint-aPointRange))
                              .whereLessThan("rankPoint",(myRankPoint+aPointRange))
                              .limit(aNumLimit);
        aQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                Log.d(TAG,"===>>  getFriendSuggestFromDB : onComplete!!");
                if (task.isSuccessful()) {
                    int index = 0;
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        // Rows are matched on uid, so the caller's own document is recognized by
                        // its Firebase account.
                        if(document.getData().get("uid").toString().equals(mFireBaseAuthUID)) {
                            continue;
                        }
                        Log.d(TAG, "===>> friend suggest " + document.getData().get("rankPoint") + " " + document.getData().get("displayName"));
                        int v0 = 0;
                        int v1 = 0;
                        int v2 = 0;
                        int v3 = 0;
                        int v4 = 0;
                        int v5 = 0;

                        // I0 to I5 stay 0 when missing or when CHK_Number rejects them, for
                        // example a negative value.
                        Object T_O = document.getData().get("I0");
                        if( T_O != null )
                            if(CHK_Number(T_O.toString()))
                                v0 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I1");
                        if( T_O != null )
                            if(CHK_Number(T_O.toString()))
                                v1 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I2");
                        if( T_O != null )
                            if(CHK_Number(T_O.toString()))
                                v2 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I3");
                        if( T_O != null )
                            if(CHK_Number(T_O.toString()))
                                v3 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I4");
                        if( T_O != null )
                            if(CHK_Number(T_O.toString()))
                                v4 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I5");
                        if( T_O != null )
                            if(CHK_Number(T_O.toString()))
                                v5 = Integer.parseInt(T_O.toString());

                        Log.d(TAG,"===>> friend List : "+(index+1)+" "+document.getData().get("fbid")+" "+document.getData().get("rankPoint")+" "+document.getData().get("displayName")+" "+document.getData().get("country"));
                        // displayName falls back to an empty string when missing, while rankPoint
                        // and fbid must be present for this call.
                        SetFriendInfo(index,Integer.parseInt(document.getData().get("rankPoint").toString()),
                                Objects.toString(document.getData().get("displayName"), ""),
                                document.getData().get("fbid").toString(),
                                v0,
                                v1,
                                v2,
                                v3,
                                v4,
                                v5
                        );

                        index++;

                    }

                    Log.d(TAG, "===>> friend List Finish!!");
                    FriendList(10, index);
                } else {
                    Log.d(TAG, "===>> Rank error :" + task.getException().getLocalizedMessage());
                    FriendList(-1, 0);
                }
            }
        });
    }


    /**
     * Counts every document in the caller's messages subcollection by iterating the snapshot; a
     * signed-out user gets MessageTotalResult(10, 0) at once, and a failed read sends no result.
     */
    public static void fbaseMsgGetTotal() {
        if(mFireBaseUserKey == null) {
            Log.d(TAG,"==== "+"메세지 갯수 : 페북 로그인 안함!!");
            MessageTotalResult(10,0);
            return;
        }
        CollectionReference aUserMsgsRef =
                mFireStore.collection("userdata").document(mFireBaseUserKey).collection("messages");
        aUserMsgsRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()) {
                    int countMsg = 0;
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        countMsg++;
                    }
                    MessageTotalResult(10,countMsg);
                }
            }
        });
    }

    /**
     * Reads all of the caller's messages and sends each usable one to SetMessgeList with a running
     * zero-based index, then MessageListResult(10, count). A message is usable only when
     * rankPoint, fbid and displayName are present, and skipped ones do not use up an index.
     */
    public static void fbaseMsgGetList() {
        if(mFireBaseUserKey == null) {
            MessageListResult(10,0);
            return;
        }
        CollectionReference aUserMsgsRef =
                mFireStore.collection("userdata").document(mFireBaseUserKey).collection("messages");
        aUserMsgsRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()) {
                    int countMsg = 0;
                    for (QueryDocumentSnapshot document : task.getResult()) {
                         // Firestore returns stored whole numbers as Long, so msgType is read
                         // through a Long cast; every message must carry it.
                         Long msgT = (Long) document.get("msgType");
                        long l_msgT = msgT.longValue();
                        int i0, i1, i2;
                        if (l_msgT < 1)
                            i0 = -1;
                        else if (l_msgT == 1)
                            i0 = 0;
                        else
                            i0 = 1 ;
                        if (l_msgT < 2)
                            i1 = -1;
                        else if (l_msgT == 2)
                            i1 = 0;
                        else
                            i1 = 1;
                        if (l_msgT < 3)
                            i2 = -1;
                        else if (l_msgT == 3)
                            i2 = 0;
                        else
                            i2 = 1 ;


                        int v0 = 0;
                        int v1 = 0;
                        int v2 = 0;
                        int v3 = 0;
                        int v4 = 0;
                        int v5 = 0;

                        // Here I0 to I5 are parsed without CHK_Number, so they must hold plain
                        // integers.
                        Object T_O = document.getData().get("I0");
                        if( T_O != null )
                            v0 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I1");
                        if( T_O != null )
                            v1 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I2");
                        if( T_O != null )
                            v2 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I3");
                        if( T_O != null )
                            v3 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I4");
                        if( T_O != null )
                            v4 = Integer.parseInt(T_O.toString());
                        T_O = document.getData().get("I5");
                        if( T_O != null )
                            v5 = Integer.parseInt(T_O.toString());

                        if(document.getData().get("rankPoint") != null ) {
                            int l_RankPoint = Integer.parseInt(document.getData().get("rankPoint").toString());
                            if(document.getData().get("fbid") != null && document.getData().get("displayName") != null) {
                                SetMessgeList(countMsg,l_RankPoint
                                        , msgT.intValue()
                                        , document.get("fbid").toString()
                                        , document.get("displayName").toString()
                                        , v0
                                        , v1
                                        , v2
                                        , v3
                                        , v4
                                        , v5
                                );
                                countMsg++;
                            }
                        }
                    }
                    if (countMsg == 0) {
                        Log.d(TAG, "==== 메시지 없음! ");
                    }
                    MessageListResult(10,countMsg);
                }
            }
        });
    }

    // 타입 1번: 목숨
    public static void fbaseMsgSendHeart( String iFbid
            , int I0
            , int I1
            , int I2
            , int I3
            , int I4
            , int I5
            , int rankPoint) {

        Log.d(TAG,"===>> "+"fbaseMsgSendHeart 페북 id "+iFbid);

        fbaseMsgSend_sub(iFbid
                , 1
                , I0
                , I1
                , I2
                , I3
                , I4
                , I5
                , rankPoint);
    }

    // 타입 2번: form: 친구 아이콘을 보낸다.
    public static void fbaseMsgSendRequest(String iFbid
            , int I0
            , int I1
            , int I2
            , int I3
            , int I4
            , int I5
            , int rankPoint) {

        // Message type 2, with the same copied values.
        Log.d(TAG,"===>> "+"fbaseMsgSendRequest 페북 id "+iFbid);
        fbaseMsgSend_sub(iFbid
                , 2
                , I0
                , I1
                , I2
                , I3
                , I4
                , I5
                , rankPoint);
    }

    // 타입 3: to: 친구 아이콘을 돌려준다
    public static void fbaseMsgReplyRequest(String iFbid
            , int I0
            , int I1
            , int I2
            , int I3
            , int I4
            , int I5
            , int rankPoint) {

        // Message type 3, after which the caller's own type 2 message from that friend is removed.
        Log.d(TAG,"===>> "+"fbaseMsgReplyRequest 페북 id "+iFbid);
        // match3도 친구 요청 메시지를 없애버린다.
        fbaseMsgSend_sub(iFbid
                , 3
                , I0
                , I1
                , I2
                , I3
                , I4
                , I5
                , rankPoint);

        // Runs independently of the send above; both are asynchronous, so the order in which they
        // finish is not fixed.
        fbaseMsgRemove(iFbid, 2);
    }

    /**
     * Deletes one message of type iMsgType from iFroFbid in the caller's messages;
     * mFireBaseUserKey must be set. When several match, only the last one iterated is deleted, so
     * two type 2 messages from the same id leave one behind.
     */
    public static void fbaseMsgRemove(String iFroFbid, int iMsgType) {

        Log.d(TAG,"===>> "+"fbaseMsgRemove 페북 id "+iFroFbid+", Type : "+iMsgType);
        final CollectionReference aUserMsgsRef =
                mFireStore.collection("userdata").document(mFireBaseUserKey).collection("messages");
        aUserMsgsRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {

                    String clearKey = null;
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        String r_fbid = (String) document.get("fbid");
                        Long msgT = (Long) document.get("msgType");
                        if(iFroFbid.equals(r_fbid) && iMsgType == msgT.longValue()) {
                            clearKey = document.getId();
                        }
                    }
                    if(clearKey != null) {
                        aUserMsgsRef.document(clearKey).delete();
                    }
                }
            }
        });


    }

    /**
     * Finds the recipient by fbid, first match only, then reads the recipient's messages already
     * sent by mUserFBID. A new message is added only when fewer than 10 exist from this sender and
     * none has the same type; otherwise it is logged as a duplicate. Example: with types 1 and 3
     * already there, a type 2 request is added but a second type 1 heart is not. An unknown fbid
     * matches nothing and nothing is sent.
     */
    public static void fbaseMsgSend_sub(final String iFbid
            , final int pMsgType
            , final int I0
            , final int I1
            , final int I2
            , final int I3
            , final int I4
            , final int I5
            , final int rankPoint) {

        mFireStore.collection("userdata").whereEqualTo("fbid", iFbid).limit(1).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                String aFriFStoreKey = document.getId();
                                DocumentReference aFriendRef =
                                        mFireStore.collection("userdata").document(aFriFStoreKey);
                                aFriendRef.collection("messages").whereEqualTo("fbid", mUserFBID)
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            // limit는 중복되었을 때의 메시지는 10개를 넘지 않도록 하기 위함
                                            boolean isSameMsg = false;
                                            // At 10 or more existing messages the type check is
                                            // skipped and the send is refused.
                                            if (task.getResult().size() < 10) {
                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                    Long msgT = (Long) document.get("msgType");
                                                    if (pMsgType == msgT.longValue()) {
                                                        isSameMsg = true;
                                                        break;
                                                    }
                                                }
                                            } else {
                                                isSameMsg = true;
                                            }
                                            if (!isSameMsg) {
                                                Log.d(TAG, "==== 메시지 추가! ");
                                                Map<String, Object> msgdata = new HashMap<String, Object>();
                                                msgdata.put("fbid", mUserFBID);
                                                msgdata.put("displayName", mUserFBdName);
                                                msgdata.put("msgType", pMsgType);
                                                msgdata.put("I0", I0);
                                                msgdata.put("I1", I1);
                                                msgdata.put("I2", I2);
                                                msgdata.put("I3", I3);
                                                msgdata.put("I4", I4);
                                                msgdata.put("I5", I5);
                                                msgdata.put("rankPoint", rankPoint);

                                                aFriendRef.collection("messages").add(msgdata)
                                                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                                            @Override
                                                            public void onSuccess(DocumentReference documentReference) {
                                                                Log.d(TAG, "==== 메시지 추가 success!!");
                                                            }
                                                        })
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                Log.d(TAG, "message add fail!! : " + e.getLocalizedMessage());
                                                            }
                                                        });
                                            } else {
                                                Log.d(TAG, "==== 메시지 중복! ");
                                            }

                                        }

                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Reads the top 100 userdata documents by rankPoint, highest first, and sends each to
     * SetRankInfoWorld with a zero-based index, then RankResultWorld(10, count), or (-10, -1) on
     * failure.
     */
    public static void getGlobalRankFromDB()
    {
        // orderBy leaves out every document that has no rankPoint field.
        Query aRankQuery = mFireStore.collection("userdata")
                              .orderBy("rankPoint", Query.Direction.DESCENDING).limit(100);
        aRankQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()) {
                    int index = 0;
                    for(QueryDocumentSnapshot document : task.getResult())
                    {
                        try {
                            Log.d(TAG, "===>> Global Rank : " + (index + 1) + " " + document.getData().get("fbid") + " " + document.getData().get("rankPoint") + " " + document.getData().get("displayName") + " " + document.getData().get("country"));

                            int v0 = 0;
                            int v1 = 0;
                            int v2 = 0;
                            int v3 = 0;
                            int v4 = 0;
                            int v5 = 0;

                            Object T_O = document.getData().get("I0");
                            if (T_O != null)
                                v0 = Integer.parseInt(T_O.toString());
                            T_O = document.getData().get("I1");
                            if (T_O != null)
                                v1 = Integer.parseInt(T_O.toString());
                            T_O = document.getData().get("I2");
                            if (T_O != null)
                                v2 = Integer.parseInt(T_O.toString());
                            T_O = document.getData().get("I3");
                            if (T_O != null)
                                v3 = Integer.parseInt(T_O.toString());
                            T_O = document.getData().get("I4");
                            if (T_O != null)
                                v4 = Integer.parseInt(T_O.toString());
                            T_O = document.getData().get("I5");
                            if (T_O != null)
                                v5 = Integer.parseInt(T_O.toString());

                            SetRankInfoWorld(index, Integer.parseInt(document.getData().get("rankPoint").toString())
                                    , document.getData().get("country").toString()
                                    , document.getData().get("fbid").toString()
                                    , document.getData().get("displayName").toString()
                                    , v0, v1, v2, v3, v4, v5
                            );
                            ++index;
                        }
                        catch (Exception e)
                        {
                            SetRankInfoWorld(index, Integer.parseInt(document.getData().get("rankPoint").toString())
                                    , Objects.toString(document.getData().get("country"), "")
                                    , Objects.toString(document.getData().get("fbid"), "")
                                    , Objects.toString(document.getData().get("displayName"), "")
                                    , 0, 0, 0, 0, 0, 0
                            );
                            ++index;

                        }
                    }
                    RankResultWorld(10,index);
                }
                else {
                    Log.d(TAG, "===>> Rank error :" + task.getException().getLocalizedMessage());
                    RankResultWorld(-10,-1);
                }
            }
        });
    }

    /**
     * Same flow as getGlobalRankFromDB, filtered by country and with CHK_Number guarding I0 to I5;
     * completion sends RankResultCountry(1, count) or (-1, -1). Firestore needs a composite index
     * for an equality filter on country combined with ordering by rankPoint, and without it the
     * query ends in the error branch.
     */
    public static void getCountryRankFromDB(String pCountry)
    {
        Log.d(TAG,"===>>  getCountryRankFromDB : Start!!");
        Query aRankQuery = mFireStore.collection("userdata")
                              .whereEqualTo("country",pCountry)
                              .orderBy("rankPoint", Query.Direction.DESCENDING).limit(100);
        aRankQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                Log.d(TAG,"===>>  getCountryRankFromDB : onComplete!!");
                if(task.isSuccessful()) {
                    int index = 0;
                    for(QueryDocumentSnapshot document : task.getResult())
                    {
                        try {
                            Log.d(TAG, "=== " + pCountry + " Rank : " + (index + 1) + " " + document.getData().get("fbid") + " " + document.getData().get("rankPoint") + " " + document.getData().get("displayName") + " " + document.getData().get("country"));
                            int v0 = 0;
                            int v1 = 0;
                            int v2 = 0;
                            int v3 = 0;
                            int v4 = 0;
                            int v5 = 0;
                            Object T_O = document.getData().get("I0");
                            if( T_O != null )
                                if(CHK_Number(T_O.toString())) {
                                    v0 = Integer.parseInt(T_O.toString());
                                }
                            T_O = document.getData().get("I1");
                            if( T_O != null )
                                if(CHK_Number(T_O.toString())) {
                                    v1 = Integer.parseInt(T_O.toString());
                                }
                            T_O = document.getData().get("I2");
                            if( T_O != null )
                                if(CHK_Number(T_O.toString())) {
                                    v2 = Integer.parseInt(T_O.toString());
                                }
                            T_O = document.getData().get("I3");
                            if( T_O != null )
                                if(CHK_Number(T_O.toString())) {
                                    v3 = Integer.parseInt(T_O.toString());
                                }
                            T_O = document.getData().get("I4");
                            if( T_O != null )
                                if(CHK_Number(T_O.toString())) {
                                    v4 = Integer.parseInt(T_O.toString());
                                }
                            T_O = document.getData().get("I5");
                            if( T_O != null )
                                if(CHK_Number(T_O.toString())) {
                                    v5 = Integer.parseInt(T_O.toString());
                                }

                            SetRankInfoCountry(index,Integer.parseInt(document.getData().get("rankPoint").toString())
                                    ,document.getData().get("country").toString()
                                    ,document.getData().get("fbid").toString()
                                    ,document.getData().get("displayName").toString()
                                    ,v0,v1,v2,v3,v4,v5
                            );
                            ++index;
                        }
                        catch (Exception e)
                        {
                            // country is read with toString here because the query's equality
                            // filter means every returned document has it.
                            SetRankInfoCountry(index, Integer.parseInt(document.getData().get("rankPoint").toString())
                                    , document.getData().get("country").toString()
                                    , Objects.toString(document.getData().get("fbid"), "")
                                    , Objects.toString(document.getData().get("displayName"), "")
                                    , 0, 0, 0, 0, 0, 0
                            );
                            ++index;
                        }
                    }
                    RankResultCountry(1,index);
                }
                else {
                    Log.d(TAG,"===>> "+"Rank error :"+task.getException().getLocalizedMessage());
                    RankResultCountry(-1,-1);
                }
            }
        });
    }

    /**
     * Counts UTF-16 code units, so a character outside the Basic Multilingual Plane, such as many
     * emoji, counts as 2.
     */
    public static int getUCLength(String stringFormUTF8) {
        return stringFormUTF8.length();
    }
    /**
     * Returns the first cutLen code units, or the marker "!OVER POSITION!" when the string is
     * shorter. Example: ("abcd", 2) gives "ab" and ("ab", 3) gives the marker, while ("ab", 2)
     * returns "ab" because only a strictly shorter string is refused.
     */
    public static String getUCSubString(String stringFormUTF8, int cutLen) {
        if (stringFormUTF8.length() < cutLen) {
            return "!OVER POSITION!";
        } else {
            return stringFormUTF8.substring(0, cutLen);
        }
    }

    /**
     * Joins versionName and versionCode with an underscore, for example "1.4_27"; if the package
     * lookup fails, "?.?" is returned.
     */
    public static String getVersionStr() {
        String v = "?.?";
        PackageInfo pi = null;
        try {
            pi = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), 0);
            v = pi.versionName + "_" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return v;
    }

}

/*
 * Runs a speaking quiz over one part's phrasal verbs. onCreate picks the list by the part number
 * saved in shared preferences, strips bracketed notes, drops adjacent repeats and shows the first
 * item. The learner can hear the phrase through TextToSpeech, then say it into the platform speech
 * recognizer, whose top result onActivityResult shows and colours. click_btn_ok works in two
 * presses: the first scores the shown text through dogruKontrol and advances soruSayac, and the
 * second resets the view and calls soruYukle2. soruYukle2 loads the next item until soruSayac
 * reaches soruSayisi, then opens ResultActivity, after the interstitial ad when one is loaded.
 */
package com.pv.phrasalverbs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pv.phrasalverbs.dao.VeriTabaniYardimcisi;
import com.pv.phrasalverbs.dao.pvDao;
import com.pv.phrasalverbs.objects.pv;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class QuizSpeaking extends AppCompatActivity {

    /**
     * Full list for the chosen part, read from the database; onCreate builds tekrarsizPvArrayList
     * from it.
     */
    private ArrayList<pv> sorular;
    private TextView tv_soru, tv_soruDurumu, tv_sonucAciklama;
    Button btn_ok;
    ImageButton ib_speak;
    String dogruCevap;
    /**
     * buttonDurum holds the last score from dogruKontrol: 1 for a match, -1 otherwise, and 0
     * before any press. soruSayisi is the count of quiz items after repeats are dropped.
     */
    int buttonDurum, soruSayisi, dogruSik;
    LinearLayout LinLay_altTakimlar;
    CardView cv_soru;
    private VeriTabaniYardimcisi vt;
    private pv soru, neticeCevap_pv;
    View view_cizgi;
    SeekBar custom_seekbar;
    TextToSpeech textToSpeech;
    /**
     * Items actually asked, in order; soruSayac indexes into this list.
     */
    private ArrayList<pv> tekrarsizPvArrayList =  new ArrayList<>();
    ImageView iv_mic;
    /**
     * Request code that lets onActivityResult tell the speech recognizer's reply from other
     * results.
     */
    private static final int REQUEST_CODE_SPEECH_INPUT = 1000;
    TextView tv_soylenenKelime;
    LottieAnimationView lottie_cevapSonuc;


    /**
     * Index of the shown item, which is also the count of scored items; soruYukle2 ends the quiz
     * when it equals soruSayisi.
     */
    private int soruSayac = 0;
    /**
     * dogruSayac is sent to ResultActivity as the score.
     */
    private int dogruSayac = 0;
    private int yanlisSayac = 0;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.quiz_speaking);
        setTitle("Speaking Quiz");
        cv_soru = findViewById(R.id.cv_soru);
        tv_soru = findViewById(R.id.tv_soru);
        tv_soruDurumu = findViewById(R.id.tv_soruDurumu);
        tv_sonucAciklama = findViewById(R.id.tv_sonucAciklama);
        custom_seekbar = findViewById(R.id.custom_seekbar);
        view_cizgi = findViewById(R.id.view_cizgi);
        iv_mic = findViewById(R.id.iv_mic);
        LinLay_altTakimlar = findViewById(R.id.LinLay_altTakimlar);
        btn_ok = findViewById(R.id.btn_ok);
        ib_speak = findViewById(R.id.ib_speak);
        tv_soylenenKelime = findViewById(R.id.tv_soylenenKelime);
        lottie_cevapSonuc = findViewById(R.id.lottie_cevapSonuc);
        vt = new VeriTabaniYardimcisi(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        //Interstitial Reklam
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // show() is only called from soruYukle2 after the last item, so closing the ad ends the
        // quiz. The listener loads a fresh ad and opens ResultActivity with the same extras as the
        // path taken when no ad is loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(QuizSpeaking.this, ResultActivity.class);
                intent.putExtra("dogruSayac", dogruSayac);
                intent.putExtra("soruSayisi", soruSayisi);
                intent.putExtra("gelinenActivity", "QuizSpeaking");
                startActivity(intent);
                finish();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The part number is read as a string, and a missing key gives an empty string.
        SharedPreferences get_Part_sp = this.getSharedPreferences("partName", MODE_PRIVATE);
        String part = get_Part_sp.getString("part", "");
        System.out.println("part: " + part);

        // String.matches tests the whole string as a pattern, so "1" does not match "10" or "11",
        // and each part from 1 to 12 has its own loader. The part must be one of "1" to "12" for
        // sorular to be set before the loop below reads it.
        if (part.matches("1")) {
            sorular = new pvDao().ilkKisimPv(vt);
        } else if (part.matches("2")) {
            sorular = new pvDao().kisim2Pv(vt);
        } else if (part.matches("3")) {
            sorular = new pvDao().kisim3Pv(vt);
        } else if (part.matches("4")) {
            sorular = new pvDao().kisim4Pv(vt);
        } else if (part.matches("5")) {
            sorular = new pvDao().kisim5Pv(vt);
        } else if (part.matches("6")) {
            sorular = new pvDao().kisim6Pv(vt);
        } else if (part.matches("7")) {
            sorular = new pvDao().kisim7Pv(vt);
        } else if (part.matches("8")) {
            sorular = new pvDao().kisim8Pv(vt);
        } else if (part.matches("9")) {
            sorular = new pvDao().kisim9Pv(vt);
        } else if (part.matches("10")) {
            sorular = new pvDao().kisim10Pv(vt);
        } else if (part.matches("11")) {
            sorular = new pvDao().kisim11Pv(vt);
        } else if (part.matches("12")) {
            sorular = new pvDao().kisim12Pv(vt);
        }


        // Strips bracketed notes and drops repeats in one pass. The check compares with the
        // previous entry after that entry was already stripped, so "take off (plane)" followed by
        // "take off" keeps only the first. Repeats that are not next to each other both stay.
        for (int i = 0; i < sorular.size(); i++) { //PV_kısmi geçen kelimeleri kaldırma
            String pvKelime = sorular.get(i).getPv_kelime();
            int indexNo = pvKelime.indexOf("(");
            if (indexNo > 0) {
                // Example: "take off (plane)" becomes "take off", trimmed so that it matches a plain
                // "take off" beside it.
                pvKelime = pvKelime.substring(0, indexNo).trim();
            }
            sorular.get(i).setPv_kelime(pvKelime);

            // Keep the first entry, and skip a later one that repeats the phrasal verb before it
            if (i == 0 || !sorular.get(i).getPv_kelime().equalsIgnoreCase(sorular.get(i - 1).getPv_kelime())) {
                tekrarsizPvArrayList.add(sorular.get(i));
            }

        }

        // Progress shows a 1-based position, so with 20 items the first screen reads 1/20 and the
        // seek bar sits at 1 of 20.
        soruSayisi = tekrarsizPvArrayList.size();
        tv_soruDurumu.setText("Phrasal Verbs: " + (soruSayac + 1) + "/" + soruSayisi);
        custom_seekbar.setMax(soruSayisi);
        custom_seekbar.setProgress(soruSayac + 1);
        System.out.println("buttonDurum: " + buttonDurum);

        soruYukle();

        // English is set only once the engine reports success; until then the engine keeps its
        // default language.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {

                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine, which is bound to the application context rather than the
        // activity.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    public void click_iv_mic(View view) {
        speak();
    }

    /**
     * Launches the platform recognizer for free-form US English, with the current phrase as the
     * prompt. If no activity can handle the intent, the exception message is shown as a toast.
     */
    private void speak() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say: " + soru.getPv_kelime().trim());
        try {
            startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT);
        } catch (Exception e) {
            Toast.makeText(this, ""+ e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the recognizer's reply is handled, and a cancelled or empty reply changes nothing. The
     * first result is the recognizer's best guess: it is shown, compared with the phrase ignoring
     * case, and marked green or red. Scoring is left to click_btn_ok, which reads the shown text
     * back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SPEECH_INPUT){
            if (resultCode == RESULT_OK && data != null){
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String sonuc = Objects.requireNonNull(result).get(0).trim();
                tv_soylenenKelime.setText(sonuc);
                if (sonuc.equalsIgnoreCase(soru.getPv_kelime().trim())){
                    tv_soylenenKelime.setTextColor(Color.parseColor("#4CAF50"));
                    lottie_cevapSonuc.setVisibility(View.VISIBLE);
                    lottie_cevapSonuc.setAnimation(R.raw.correct_donen);
                    lottie_cevapSonuc.playAnimation();
                    view_cizgi.setVisibility(View.VISIBLE);
                } else{
                    tv_soylenenKelime.setTextColor(Color.parseColor("#DD2121"));
                    lottie_cevapSonuc.setVisibility(View.VISIBLE);
                    lottie_cevapSonuc.setAnimation(R.raw.checked_false);
                    lottie_cevapSonuc.playAnimation();
                    view_cizgi.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void click_ib_speak(View view) {
        String text = soru.getPv_kelime().trim();
        textToSpeech.setPitch((float) 0.8);
        textToSpeech.setSpeechRate((float) 0.8);
        // A press while speaking stops the speech instead of restarting it, so the button toggles;
        // QUEUE_FLUSH drops any queued utterance.
        if (!textToSpeech.isSpeaking()) { //konuşmuyorsa, konuşturma
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else{
            if (textToSpeech.isSpeaking()) { //Konuşuyorsa, konuşmayı durdur
                textToSpeech.stop();
            }
        }
    }

    /**
     * Same toggle as click_ib_speak, but with pitch and rate at 0.55 for a slower voice. Pitch and
     * rate stay set on the shared engine until the other button changes them.
     */
    public void click_ib_speak_slowly(View view) {
        String text = soru.getPv_kelime().trim();
        textToSpeech.setPitch((float) 0.55);
        textToSpeech.setSpeechRate((float) 0.55);
        if (!textToSpeech.isSpeaking()) { //konuşmuyorsa, konuşturma
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else{
            if (textToSpeech.isSpeaking()) { //Konuşuyorsa, konuşmayı durdur
                textToSpeech.stop();
            }
        }
    }

    /**
     * Shows the item at soruSayac and updates the counter and seek bar; soruSayac must be below
     * the list size.
     */
    public void soruYukle() {
        tv_soruDurumu.setText("Phrasal Verbs: " + (soruSayac + 1) + "/" + soruSayisi);

        custom_seekbar.setProgress(soruSayac + 1);
        this.soru = tekrarsizPvArrayList.get(soruSayac);

        String pvKelime = soru.getPv_kelime().trim();
        // Any bracketed note is cut again here so that the prompt shows only the phrase; for
        // example, "look up (info)" shows "look up".
        int indexNo = pvKelime.indexOf("(");
        if (indexNo > 0) {
            pvKelime = pvKelime.substring(0, indexNo);
        }

        tv_soru.setText(pvKelime.trim());
    }

    /**
     * Scores the text the recognizer left in tv_soylenenKelime against the phrase, ignoring case
     * and outer spaces, so saying nothing counts as wrong for any non-empty phrase. Each call
     * raises one of the two counters.
     */
    public void dogruKontrol() {
        String buttonYazi = tv_soylenenKelime.getText().toString().trim();
        dogruCevap = soru.getPv_kelime().trim();
        Log.e("Doğru", dogruCevap);
        Log.e("ButtonYazi", buttonYazi);

        if (buttonYazi.equalsIgnoreCase(dogruCevap)) {
            dogruSayac++;
            System.out.println("Cevap: doğru");
            buttonDurum = 1;
        } else {
            yanlisSayac++;
            System.out.println("Cevap: yanlış");
            buttonDurum = -1;
        }
    }

    public void soruSayacKontrol(){
        soruSayac++;
    }

    /**
     * Called on the Continue press, after soruSayac has been advanced. When it equals soruSayisi
     * the list is done; for example, with 20 items the press after index 19 finishes.
     */
    private void soruYukle2() {
        if (soruSayac != soruSayisi){
            soruYukle();
        } else{
            // Without a loaded ad the result screen opens at once, with the same extras that the
            // ad listener sends.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(QuizSpeaking.this, ResultActivity.class);
                intent.putExtra("dogruSayac", dogruSayac);
                intent.putExtra("soruSayisi", soruSayisi);
                intent.putExtra("gelinenActivity", "QuizSpeaking");
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Two-step button keyed on its own label. On "Enter" the text is scored, the mic is locked and
     * soruSayac moves on; on "Continue" the view is cleared, the mic is unlocked and the next item
     * is loaded. dogruKontrol runs before the label check, on both presses.
     */
    public void click_btn_ok(View view) {
        dogruKontrol();

        if (btn_ok.getText().toString().equals("Continue")) {
            LinLay_altTakimlar.setBackgroundResource(R.color.beyaz);
            tv_sonucAciklama.setText("");
            tv_soylenenKelime.setText("");
            btn_ok.setText("Enter");
            lottie_cevapSonuc.setVisibility(View.GONE);
            view_cizgi.setVisibility(View.GONE);
            iv_mic.setBackgroundResource(R.drawable.mic_buton_1);
            iv_mic.setEnabled(true);

            soruYukle2();
            System.out.println("koşul Continue çalıştı: ");
        } else {
            // Either outcome advances the quiz, and a wrong answer is not retried.
            if (buttonDurum == 1) { //Doğru
                LinLay_altTakimlar.setBackgroundResource(R.color.yesil);
                btn_ok.setText("Continue");
                tv_sonucAciklama.setText("Well done :)");
                tv_soylenenKelime.setText("");
                view_cizgi.setVisibility(View.GONE);
                // mic_buton_2 and setEnabled(false) block a new recording until Continue restores
                // mic_buton_1.
                iv_mic.setBackgroundResource(R.drawable.mic_buton_2);
                iv_mic.setEnabled(false);
                soruSayacKontrol();
                System.out.println("buttonDurum: " + buttonDurum);
                System.out.println("koşul 1 çalıştı: ");
            } else if (buttonDurum == -1) { //Yanlış
                tv_sonucAciklama.setText("Try again later :(");
                LinLay_altTakimlar.setBackgroundResource(R.color.kirmizi_acik);
                btn_ok.setText("Continue");
                iv_mic.setBackgroundResource(R.drawable.mic_buton_2);
                iv_mic.setEnabled(false);
                soruSayacKontrol();
                System.out.println("buttonDurum: " + buttonDurum);
                System.out.println("koşul -1 çalıştı: ");
            }
        }
    }
}

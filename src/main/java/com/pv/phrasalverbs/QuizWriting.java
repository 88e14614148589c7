/*
 * Runs a typed-answer quiz in which the learner sees a meaning and types the matching phrasal
 * verb. onCreate reads the chosen part from shared preferences, loads that part's shuffled
 * questions through the database helper and shows the first one with soruYukle. The OK button
 * works in two presses. The first press checks the typed text with dogruKontrol, colours the panel
 * and advances soruSayac. The second press, once the label reads Continue, resets the panel and
 * calls soruYukle2, which loads the next question or, after the last one, opens ResultActivity,
 * after an interstitial ad if one is loaded.
 */
package com.pv.phrasalverbs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import java.util.HashSet;
import java.util.Locale;

public class QuizWriting extends AppCompatActivity {
    private TextView tv_soru;
    private TextView tv_soruDurumu;
    private TextView tv_sonucAciklama;
    private TextView tv_dogruYanlis;
    private TextView tv_ipucu;
    private ArrayList<pv> sorular;
    private ArrayList<pv> yanlisSecenekler;
    /**
     * Index into sorular of the question on screen; it is advanced as soon as an answer is judged,
     * so by the time Continue is pressed it already names the next question.
     */
    private int soruSayac = 0;
    private int dogruSayac = 0;
    private int yanlisSayac = 0;
    private VeriTabaniYardimcisi vt;
    private pv soru;
    /**
     * Copy of the current question whose word has any parenthesised tail cut off; both the answer
     * check and the hint read the expected answer from here rather than from soru.
     */
    private pv neticeCevap_pv;
    private ArrayList<pv> secenekler = new ArrayList<>();
    private ArrayList<pv> secenekler_ilk = new ArrayList<>();

    int soruSayisi;
    /**
     * Outcome of the last check: 1 for right, -1 for wrong, and 0 before any answer has been
     * checked.
     */
    int buttonDurum;
    CardView cv_soru;
    EditText et_typeHere;
    SeekBar custom_seekbar;
    String dogruCevap;
    View view_cizgi;
    Button btn_ok;
    LinearLayout LinLay_altTakimlar;
    LottieAnimationView lottie_cevapSonuc, lottie_ampul;

    private AdView mAdView;
    TextToSpeech textToSpeech;

    private InterstitialAd mInterstitialAd;

    int dogruSik;
    private HashSet<pv> secenekleriKaristirmaListe = new HashSet<pv>();
    private HashSet<pv> secenekleriKaristirmaListe2 = new HashSet<pv>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.quiz_writing);
        setTitle("Writing Quiz");


        cv_soru = findViewById(R.id.cv_soru);
        tv_soru = findViewById(R.id.tv_soru);
        tv_soruDurumu = findViewById(R.id.tv_soruDurumu);
        tv_sonucAciklama = findViewById(R.id.tv_sonucAciklama);
        tv_dogruYanlis = findViewById(R.id.tv_dogruYanlis);
        tv_ipucu = findViewById(R.id.tv_ipucu);
        custom_seekbar = findViewById(R.id.custom_seekbar);
        view_cizgi = findViewById(R.id.view_cizgi);
        et_typeHere = findViewById(R.id.et_typeHere);
        LinLay_altTakimlar = findViewById(R.id.LinLay_altTakimlar);
        btn_ok = findViewById(R.id.btn_ok);
        lottie_cevapSonuc = findViewById(R.id.lottie_cevapSonuc);
        lottie_ampul = findViewById(R.id.lottie_ampul);


        vt = new VeriTabaniYardimcisi(this);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        //reklam
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // When the interstitial is closed, a fresh ad is requested for later and the result screen
        // opens with the same extras as the no-ad path in soruYukle2, so both routes end at
        // ResultActivity.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                intent.putExtra("dogruSayac", dogruSayac);
                intent.putExtra("soruSayisi", soruSayisi);
                // ResultActivity compares this string to choose which quiz to restart, so it must
                // stay equal to the name it checks for.
                intent.putExtra("gelinenActivity", "QuizWriting");
                startActivity(intent);
                finish();
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The part chosen elsewhere is stored under the key part; the empty default matches none
        // of the branches below.
        SharedPreferences ayarlar = getSharedPreferences("partName", MODE_PRIVATE);
        String part = ayarlar.getString("part", "");

        System.out.println("part: " + part);

        //secilen part'a göre quiz modunda çalışıyor
        if (part.matches("1")) {
            sorular = new pvDao().ilkKisimPvKarisikSorular(vt);
        } else if (part.matches("2")) {
            sorular = new pvDao().kisim2PvKarisikSorular(vt);
        } else if (part.matches("3")) {
            sorular = new pvDao().kisim3PvKarisikSorular(vt);
        } else if (part.matches("4")) {
            sorular = new pvDao().kisim4PvKarisikSorular(vt);
        } else if (part.matches("5")) {
            sorular = new pvDao().kisim5PvKarisikSorular(vt);
        } else if (part.matches("6")) {
            sorular = new pvDao().kisim6PvKarisikSorular(vt);
        } else if (part.matches("7")) {
            sorular = new pvDao().kisim7PvKarisikSorular(vt);
        } else if (part.matches("8")) {
            sorular = new pvDao().kisim8PvKarisikSorular(vt);
        } else if (part.matches("9")) {
            sorular = new pvDao().kisim9PvKarisikSorular(vt);
        } else if (part.matches("10")) {
            sorular = new pvDao().kisim10PvKarisikSorular(vt);
        } else if (part.matches("11")) {
            sorular = new pvDao().kisim11PvKarisikSorular(vt);
        } else if (part.matches("12")) {
            sorular = new pvDao().kisim12PvKarisikSorular(vt);
        }
        soruYukle();

        // soruYukle ran while soruSayisi was still 0, so the counter label and the seekbar maximum
        // are set again now that the question count is known.
        soruSayisi = sorular.size();
        tv_soruDurumu.setText("Questions: " + (soruSayac + 1) + "/" + soruSayisi);
        custom_seekbar.setMax(soruSayisi);
        custom_seekbar.setProgress(soruSayac + 1);

        System.out.println("buttonDurum: " + buttonDurum);


        // The engine starts asynchronously; English is set only once onInit reports success.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {

                if (i == TextToSpeech.SUCCESS) {
                    //if there is no error then set language
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine held by this screen.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Builds a masked hint from the expected answer, draws it under a divider and keeps the bulb
     * animation looping until the next question clears it.
     */
    public void click_lottie_ampul(View view) {

        String dogCevap = neticeCevap_pv.getPv_kelime().trim();
        System.out.println("dogCevap: " + dogCevap);
        String ipucuDogCevap = "";

        // Hint: keep the 1st, 3rd and last characters and spaces, mask the rest
        for (int i = 0; i <= dogCevap.length() - 1; i++) {
            char c = dogCevap.charAt(i);
            String s = c + "";
            // For "give up" (length 7) the loop gives g, *, v, *, space, *, p, so the hint reads
            // "g*v* *p"; a one-letter answer comes out unmasked.
            if (i == 0 || i == 2 || i == dogCevap.length() - 1) {
                ipucuDogCevap += c;
            } else if (s.equalsIgnoreCase(" ")) {
                ipucuDogCevap += " ";
            } else {
                ipucuDogCevap += "*";
            }
        }

        System.out.println("ipucuDogCevap: " + ipucuDogCevap);

        tv_ipucu.setText(ipucuDogCevap.trim());
        view_cizgi.setVisibility(View.VISIBLE);

        lottie_ampul.playAnimation();
        lottie_ampul.loop(true);

    }

    /**
     * Reads the current meaning aloud at 0.8 pitch and 0.8 rate; a tap while speech is playing
     * stops it instead, so one button both starts and stops.
     */
    public void click_ib_speak(View view) {
        String anlamiAna = soru.getPv_anlami().trim();

        textToSpeech.setPitch((float) 0.8);
        textToSpeech.setSpeechRate((float) 0.8);
        if (!textToSpeech.isSpeaking()) {
            // QUEUE_FLUSH drops anything still queued, so only this meaning is spoken.
            textToSpeech.speak(anlamiAna, TextToSpeech.QUEUE_FLUSH, null);
        } else if (textToSpeech.isSpeaking())
            textToSpeech.stop();

    }


    /**
     * Shows question soruSayac, moves the counter and seekbar to its 1-based position, and builds
     * neticeCevap_pv as the expected answer.
     */
    public void soruYukle() {
        tv_soruDurumu.setText("Questions: "+ (soruSayac + 1) + "/" + soruSayisi);
        custom_seekbar.setProgress(soruSayac + 1);
        soru = sorular.get(soruSayac);
        String anlamiAna = soru.getPv_anlami();

        tv_soru.setText(anlamiAna.trim());

        // The expected answer is the word without any parenthesised part
        String orjinalKelime = soru.getPv_kelime();
        int indexofKelime = orjinalKelime.indexOf("(");
        String indexSonuBulunanKelime;
        // Only a bracket after the first character cuts the word. "look after (sb)" gives "look
        // after ", and its trailing space is trimmed later in dogruKontrol. A word that starts
        // with "(" is kept whole.
        if (indexofKelime > 0) {
            indexSonuBulunanKelime = orjinalKelime.substring(0, indexofKelime);
        } else {
            indexSonuBulunanKelime = orjinalKelime;
        }

        // Keeps the id, meaning and example of the question and replaces only the word with the
        // trimmed form.
        neticeCevap_pv = new pv(soru.getPv_id(), indexSonuBulunanKelime, soru.getPv_anlami(), soru.getPv_ornek());
    }

    /**
     * Compares the typed text with the expected answer, ignoring case and surrounding spaces, so
     * "Give Up " matches "give up". It then bumps the right or wrong counter and sets buttonDurum
     * for click_btn_ok.
     */
    public void dogruKontrol() {
        String butonYazi = et_typeHere.getText().toString().trim();

        dogruCevap = neticeCevap_pv.getPv_kelime().trim();
        Log.e("Doğru", dogruCevap);
        Log.e("ButtonYazi", butonYazi);


        if (butonYazi.equalsIgnoreCase(dogruCevap)) {
            //Doğru cevap
            dogruSayac++;
            System.out.println("Cevap: doğru");
            buttonDurum = 1;
        } else {
            //Yanlış cevap
            yanlisSayac++;
            System.out.println("Cevap: yanlış");
            buttonDurum = -1;
        }

    }

    public void soruSayacKontrol() {
        soruSayac++;
    }

    /**
     * Called on Continue. Because soruSayac was already advanced when the answer was judged,
     * soruSayac equal to soruSayisi means the last question has been answered.
     */
    private void soruYukle2() {

        //Sınavın bitip bitmediğini kontrol et
        if (soruSayac != soruSayisi) {
            soruYukle();
        } else {

            // If no interstitial has loaded yet, the result screen opens at once instead of
            // waiting for onAdClosed.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                intent.putExtra("dogruSayac", dogruSayac);
                intent.putExtra("soruSayisi", soruSayisi);
                intent.putExtra("gelinenActivity", "QuizWriting");
                startActivity(intent);
                finish();
            }

        }

    }

    /**
     * Its label, not buttonDurum, decides whether a press judges an answer or moves on: the
     * Continue label is checked first, and otherwise the buttonDurum set by dogruKontrol just
     * before chooses the right or wrong display.
     */
    public void click_btn_ok(View view) {

        dogruKontrol();

        // Restores the panel for a new question, re-enables typing and the hint, stops the bulb
        // loop, and only then loads the next question or finishes.
        if (btn_ok.getText().toString().equals("Continue")) {
            LinLay_altTakimlar.setBackgroundResource(R.color.beyaz);
            tv_sonucAciklama.setText("");
            et_typeHere.setText("");
            btn_ok.setText("Enter");
            tv_ipucu.setText("");
            view_cizgi.setVisibility(View.GONE);
            lottie_ampul.loop(false);
            et_typeHere.setEnabled(true);
            lottie_ampul.setEnabled(true);
            soruYukle2();
            System.out.println("koşul Continue çalıştı: ");

        } else if (buttonDurum == 1) {
            LinLay_altTakimlar.setBackgroundResource(R.color.yesil);
            btn_ok.setText("Continue");
            tv_dogruYanlis.setText("Right :)");
            tv_sonucAciklama.setText(dogruCevap);
            et_typeHere.setText("");
            et_typeHere.setEnabled(false);
            lottie_ampul.setEnabled(false);
            // The question index advances here, when the result is shown, not when the next
            // question is loaded.
            soruSayacKontrol();
            System.out.println("buttonDurum: " + buttonDurum);
            System.out.println("koşul 1 çalıştı: ");


        } else if (buttonDurum == -1) {
            // Keeps the learner's typed text in place next to the correct answer, with a light red
            // panel.
            tv_dogruYanlis.setText("Right Answer:");
            tv_sonucAciklama.setText(dogruCevap);
            LinLay_altTakimlar.setBackgroundResource(R.color.kirmizi_acik);
            btn_ok.setText("Continue");
            et_typeHere.setEnabled(false);
            lottie_ampul.setEnabled(false);
            soruSayacKontrol();
            System.out.println("buttonDurum: " + buttonDurum);
            System.out.println("koşul -1 çalıştı: ");
        }


    }
}

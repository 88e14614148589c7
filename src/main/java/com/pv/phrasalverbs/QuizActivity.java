/*
 * Runs a four-choice quiz over one part's phrasal verbs: each question shows a meaning and the
 * user picks the matching verb. onCreate loads that part's question list through pvDao, using the
 * part number from the "partName" preferences, and calls soruYukle for the first question. A
 * button tap calls dogruKontrol to score and colour the answer, then soruSayacKontrol, which after
 * 700 ms advances soruSayac and either loads the next question or leaves for ResultActivity with
 * the score, through an interstitial when one is loaded. A text-to-speech engine reads the meaning
 * aloud on request.
 */
package com.pv.phrasalverbs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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

public class QuizActivity extends AppCompatActivity
{
    private TextView tv_soru, tv_soruDurumu;
    private Button buttonA, buttonB, buttonC, buttonD;
    private VeriTabaniYardimcisi vt;

    /**
     * Question list for the part; soruSayac indexes into it and soruSayisi holds its size.
     */
    private ArrayList<pv> sorular;
    private pv soru;
    /**
     * Copy of the current question whose word has its "(...)" tail cut off; the button texts are
     * compared against this word.
     */
    private pv neticeCevap_pv;

    private ArrayList<pv> yanlisSecenekler;

    int soruSayisi;
    /**
     * dogruSayac is only incremented and goes to ResultActivity as the score; yanlisSayac counts
     * wrong answers.
     */
    private int dogruSayac, soruSayac = 0,yanlisSayac = 0;

    /**
     * Index 0 to 3 of the button holding the correct answer for the current question, set at the
     * end of soruYukle.
     */
    int dogruSik;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private ArrayList<pv> secenekler = new ArrayList<pv>();
    private ArrayList<pv> secenekler_ilk = new ArrayList<pv>();

    /**
     * Option order comes from HashSet iteration rather than insertion order; the first set keeps
     * the filtered wrong options, the second the three chosen wrong options plus the correct one.
     */
    private HashSet<pv> secenekleriKaristirmaListe = new HashSet<pv>();
    private HashSet<pv> secenekleriKaristirmaListe2 = new HashSet<pv>();
    CardView cv_soru;
    SeekBar custom_seekbar;
    TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.quiz);
        setTitle("Meaning Quiz");


        cv_soru = findViewById(R.id.cv_soru);
        tv_soru = findViewById(R.id.tv_soru);
        tv_soruDurumu = findViewById(R.id.tv_soruDurumu);
        buttonA = findViewById(R.id.buttonA);
        buttonB = findViewById(R.id.buttonB);
        buttonC = findViewById(R.id.buttonC);
        buttonD = findViewById(R.id.buttonD);
        custom_seekbar = findViewById(R.id.custom_seekbar);
        vt = new VeriTabaniYardimcisi(this);

        mAdView= findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                return;
            }
        });

        //INTERSTITIAL
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                // When an ad was shown at the end of the quiz, closing it is the path to the
                // results; finish() closes the quiz so back does not return to it.
                Intent goResultActivity = new Intent(getApplicationContext(), ResultActivity.class);
                goResultActivity.putExtra("dogruSayac", dogruSayac);
                goResultActivity.putExtra("soruSayisi", soruSayisi);
                goResultActivity.putExtra("gelinenActivity","QuizActivity");

                startActivity(goResultActivity);
                finish();
            }
        });

        //Yukarı geri ok butonu
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences part_kayit = getSharedPreferences("partName", Activity.MODE_PRIVATE);
        String part = part_kayit.getString("part", "");

        System.out.println("part: " +part);

        // matches() requires the whole string to match, so "1" never selects part 10, 11 or 12.
        if(part.matches("1"))
        {
            sorular = new pvDao().ilkKisimPvKarisikSorular(vt);
        }
        else if(part.matches("2"))
        {
            sorular = new pvDao().kisim2PvKarisikSorular(vt);
        }
        else if(part.matches("3"))
        {
            sorular = new pvDao().kisim3PvKarisikSorular(vt);
        }
        else if(part.matches("4"))
        {
            sorular = new pvDao().kisim4PvKarisikSorular(vt);
        }
        else if(part.matches("5"))
        {
            sorular = new pvDao().kisim5PvKarisikSorular(vt);
        }
        else if(part.matches("6"))
        {
            sorular = new pvDao().kisim6PvKarisikSorular(vt);
        }
        else if(part.matches("7"))
        {
            sorular = new pvDao().kisim7PvKarisikSorular(vt);
        }
        else if(part.matches("8"))
        {
            sorular = new pvDao().kisim8PvKarisikSorular(vt);
        }
        else if(part.matches("9"))
        {
            sorular = new pvDao().kisim9PvKarisikSorular(vt);
        }
        else if(part.matches("10"))
        {
            sorular = new pvDao().kisim10PvKarisikSorular(vt);
        }
        else if(part.matches("11"))
        {
            sorular = new pvDao().kisim11PvKarisikSorular(vt);
        }
        else if(part.matches("12"))
        {
            sorular = new pvDao().kisim12PvKarisikSorular(vt);
        }

        soruYukle();

        // soruYukle ran while soruSayisi was still 0, so its status text and progress are
        // rewritten here once the list size is known.
        soruSayisi = sorular.size();

        tv_soruDurumu.setText("Questions: "+(soruSayac + 1)+"/"+soruSayisi);

        //seekbar max a sorularin sayisini atiyoruz. Bu seekbarın uzunlugu olacak. Progress ise soru+1 olacak. Bu da seekbarın
        //ilerlemesini sağlayacak
        custom_seekbar.setMax(soruSayisi);
        custom_seekbar.setProgress( soruSayac + 1);


        // Initialisation is asynchronous; the language is set to English only after onInit reports
        // SUCCESS.
        textToSpeech = new TextToSpeech(getApplicationContext(),new TextToSpeech.OnInitListener()
        {
            @Override
            public void onInit(int i)
            {
                //i>> Status
                if(i == TextToSpeech.SUCCESS)
                {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Releases the text-to-speech engine created in onCreate.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    public void click_ib_speak(View view)
    {
        // Reads the meaning shown on the question card, not the answer word.
        String text = soru.getPv_anlami().trim();

        textToSpeech.setPitch(0.8f);
        textToSpeech.setSpeechRate(0.8f);

        // Acts as a toggle: a tap while speaking stops playback instead of restarting it;
        // QUEUE_FLUSH drops anything queued before.
        if(!textToSpeech.isSpeaking())
        {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH,null);
        }
        else if(textToSpeech.isSpeaking())
        {
            textToSpeech.stop();
        }
    }

    /**
     * Fills the card and four buttons for sorular[soruSayac]: fetches random wrong options for the
     * question's id, prefers those not ending in a closing parenthesis, adds the correct word
     * without its parenthesised part, and records which button holds it.
     */
    public void soruYukle()
    {
        tv_soruDurumu.setText("Questions: "+(soruSayac + 1)+"/"+soruSayisi);

        custom_seekbar.setProgress( soruSayac + 1);

        soru = sorular.get(soruSayac);

        // Three options are read from secenekler_ilk below, so this call must return at least
        // three distinct rows.
        yanlisSecenekler = new pvDao().rasgele3YanlisSecenekGetir(vt, soru.getPv_id());

        tv_soru.setText(soru.getPv_anlami().trim());

        secenekleriKaristirmaListe.clear();

        // Drops a wrong option when its first ")" is its last character: "look after (sb)" gives
        // the substring ")" and is dropped, while "take (sth) off" gives ") off" and is kept, as
        // is any word with no ")".
        for(int i = 0; i < yanlisSecenekler.size(); i++)
        {
            String yanlis_kelime = yanlisSecenekler.get(i).getPv_kelime();
            int lenght = yanlis_kelime.length();
            int parantezKonum = yanlis_kelime.indexOf(")");
            String parantez = "";

            if(parantezKonum>0)
            {
                parantez = yanlis_kelime.substring(parantezKonum, lenght);
            }
            if(!parantez.equalsIgnoreCase(")"))
            {
                secenekleriKaristirmaListe.add(yanlisSecenekler.get(i));
            }
        }

        secenekler_ilk.clear();

        for (pv p:secenekleriKaristirmaListe)
        {
            secenekler_ilk.add(p);
        }
        // When the filter leaves fewer than three, dropped options fill the places left.
        for(int i = 0; secenekler_ilk.size() < 3 && i < yanlisSecenekler.size(); i++)
        {
            if(!secenekler_ilk.contains(yanlisSecenekler.get(i)))
            {
                secenekler_ilk.add(yanlisSecenekler.get(i));
            }
        }

        secenekleriKaristirmaListe2.clear();
        // Takes exactly three wrong options, so secenekler_ilk must hold at least three entries at
        // this point.
        for(int i = 0; i < 3; i++)
        {
            /*
             * secenekler_ilk.get(i) işleminin yapıldigi yer sadece yanlıs şıkların
             * olusturulmasını sağlar
             * */
            secenekleriKaristirmaListe2.add(secenekler_ilk.get(i));
        }

        String dogru_kelime = soru.getPv_kelime();
        // For example, "look after (sb)" becomes "look after ", whose trailing space the buttons
        // later trim; a "(" at index 0 is left alone because the check is > 0.
        int parantezKonum = dogru_kelime.indexOf("(");

        //Parantezi olan phrasal verb varsa önündeki alan secenek olarak alınıyor
        if(parantezKonum > 0)
        {
            dogru_kelime = dogru_kelime.substring(0, parantezKonum);
        }

        // A new pv is built instead of changing soru, so the entry in sorular keeps its full text.
        neticeCevap_pv = new pv(soru.getPv_id(), dogru_kelime ,soru.getPv_anlami(), soru.getPv_ornek());

        secenekleriKaristirmaListe2.add(neticeCevap_pv);

        secenekler.clear();

        for (pv p:secenekleriKaristirmaListe2)
        {
            secenekler.add(p);
        }

        // Button order follows HashSet iteration order rather than insertion order, so the correct
        // answer, added last, need not land on D; secenekler must hold four entries here.
        buttonA.setText(secenekler.get(0).getPv_kelime().trim());
        buttonB.setText(secenekler.get(1).getPv_kelime().trim());
        buttonC.setText(secenekler.get(2).getPv_kelime().trim());
        buttonD.setText(secenekler.get(3).getPv_kelime().trim());

        String dogru = neticeCevap_pv.getPv_kelime();

        //secenekler.get(i): birinci seçenek, ikinci seçenek şeklinde çıkıyor bu sayede dogruSik ifadesi
        //her seferinde dogru cevabın kacinci butonda oldugunu gösterecek.
        for (int i = 0; i < 4; i++)
        {
            if(secenekler.get(i).getPv_kelime().equals(dogru))
            {
                dogruSik = i;
            }
        }
    }

    /**
     * Scores one tap: compares the tapped button's trimmed text with the trimmed correct word,
     * colours textView green or red, always colours the correct button green, then disables all
     * four buttons so no second tap is scored before soruSayacKontrol re-enables them.
     */
    public void dogruKontrol(Button button, TextView textView)
    {
        String buttonYazisi = button.getText().toString().trim();

        String dogruKelime = neticeCevap_pv.getPv_kelime().trim();

        Log.e("Doğru", dogruKelime);
        Log.e("ButtonYazi", buttonYazisi);

        if(buttonYazisi.equals(dogruKelime))
        {
            dogruSayac = dogruSayac+1;
            textView.setBackgroundResource(R.drawable.dogru_yesil_buton);
        }
        else
        {
            yanlisSayac = yanlisSayac + 1;
            textView.setBackgroundResource(R.drawable.yanlis_kirmizi_buton);
        }
        //Click olunca dogru butonu yesil yapma
        if(dogruSik == 0)
        {
            buttonA.setBackgroundResource(R.drawable.dogru_yesil_buton);
        }else if(dogruSik == 1)
        {
            buttonB.setBackgroundResource(R.drawable.dogru_yesil_buton);
        }else if(dogruSik == 2)
        {
            buttonC.setBackgroundResource(R.drawable.dogru_yesil_buton);
        }else if(dogruSik == 3)
        {
            buttonD.setBackgroundResource(R.drawable.dogru_yesil_buton);
        }
        buttonA.setEnabled(false);
        buttonB.setEnabled(false);
        buttonC.setEnabled(false);
        buttonD.setEnabled(false);
    }

    /**
     * Waits 700 ms so the answer colours stay visible, then resets the buttons and advances.
     */
    public void soruSayacKontrol()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                soruSayac = soruSayac + 1;

                buttonA.setBackgroundResource(R.drawable.buton_efektli);
                buttonB.setBackgroundResource(R.drawable.buton_efektli);
                buttonC.setBackgroundResource(R.drawable.buton_efektli);
                buttonD.setBackgroundResource(R.drawable.buton_efektli);

                // soruSayac equal to soruSayisi means every question has been answered; with 10
                // questions, the tenth answer moves soruSayac from 9 to 10 and ends the quiz.
                if(soruSayac != soruSayisi)
                {
                    soruYukle();
                }
                else
                {
                    // With an ad loaded, ResultActivity is started from onAdClosed instead of
                    // here.
                    if(mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    }
                    else
                    {
                        Intent goResultActivity = new Intent(QuizActivity.this, ResultActivity.class);
                        goResultActivity.putExtra("dogruSayac", dogruSayac);
                        goResultActivity.putExtra("soruSayisi", soruSayisi);
                        goResultActivity.putExtra("gelinenActivity","QuizActivity");

                        startActivity(goResultActivity);
                        finish();
                    }
                 }
                    // Re-enabled in every case, including after the final question.
                    buttonA.setEnabled(true);
                    buttonB.setEnabled(true);
                    buttonC.setEnabled(true);
                    buttonD.setEnabled(true);

            }
        },700);
    }

    /**
     * Each click handler scores at once and schedules the advance, passing the same button as both
     * arguments; the buttons stay disabled during the 700 ms wait.
     */
    public void click_A(View view)
    {
        dogruKontrol(buttonA, buttonA);

        soruSayacKontrol();

        Log.e("SAYAC", String.valueOf(soruSayac));
    }

    public void click_B(View view)
    {
        dogruKontrol(buttonB, buttonB);
        soruSayacKontrol();
    }

    public void click_C(View view)
    {
        dogruKontrol(buttonC, buttonC);
        soruSayacKontrol();
    }

    public void click_D(View view)
    {
        dogruKontrol(buttonD, buttonD);
        soruSayacKontrol();
    }
}

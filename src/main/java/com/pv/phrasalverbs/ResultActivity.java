/*
 * Shows the score of a finished quiz from the extras dogruSayac, soruSayisi and gelinenActivity
 * sent by the quiz screen. onCreate turns the counts into an integer percentage, shows counts and
 * percentage, and suratlar plays one of five face animations chosen by percentage band. The retry
 * button uses gelinenActivity to reopen the same kind of quiz and closes this screen, while the
 * menu button opens Learning.
 */
package com.pv.phrasalverbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ResultActivity extends AppCompatActivity {

    private TextView textViewSonuc;
    private TextView textViewYuzdeSonuc;
    private Button buttonTekrar;
    private int dogruSayac;
    private int soruSayisi;
    String gelinenActivity;
    LottieAnimationView lottie_surat;
    int basariYuzdesi;
    /**
     * Tap count for click_kontrol, kept between 0 and 5.
     */
    int sayac = 0;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.result);
        setTitle("Result");

        textViewSonuc = findViewById(R.id.textViewSonuc);
        textViewYuzdeSonuc = findViewById(R.id.textViewYuzdeSonuc);
        buttonTekrar = findViewById(R.id.buttonTekrar);

        lottie_surat = findViewById(R.id.lottie_surat);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        dogruSayac = getIntent().getIntExtra("dogruSayac", 0);
        soruSayisi = getIntent().getIntExtra("soruSayisi",0);
        gelinenActivity = getIntent().getStringExtra("gelinenActivity");


        // Integer division truncates: 7 right of 12 gives 700 / 12 = 58, shown as "58 %".
        basariYuzdesi = (dogruSayac*100) / (soruSayisi);


        // Mistakes are derived as total minus right, so every question not counted right is shown
        // as a mistake.
        textViewSonuc.setText("Corrects: " + dogruSayac + "    Mistakes: " + (soruSayisi - dogruSayac));
        textViewYuzdeSonuc.setText(basariYuzdesi + " %");
        suratlar();

    }

    /**
     * Only the three listed names restart a quiz; for any other value this screen just closes.
     */
    public void click_buttonTekrar(View view) {
        if (gelinenActivity.equals("QuizWriting")) {
            Intent gecis = new Intent(this, QuizWriting.class);
            startActivity(gecis);
        } else if(gelinenActivity.equals("QuizActivity")) {
            Intent gecis = new Intent(this, QuizActivity.class);
            startActivity(gecis);
        } else if (gelinenActivity.equals("QuizSpeaking")) {
            Intent gecis = new Intent(this, QuizSpeaking.class);
            startActivity(gecis);
        }
        // finish removes the result screen, so going back from the restarted quiz doesn't return
        // here.
        finish();

    }
    /**
     * Opens the Learning screen without finishing, so the result stays on the back stack.
     */
    public void click_btn_menu(View view) {
        Intent gecis = new Intent(this, Learning.class);
        startActivity(gecis);

    }

    // Picks the face animation matching the success percentage
    public void suratlar(){
        if(basariYuzdesi <= 20 ) {
            lottie_surat.setAnimation(R.raw.surat_cok_uzgun);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }else if(basariYuzdesi > 20 && basariYuzdesi <= 40){
            lottie_surat.setAnimation(R.raw.surat_uzgun);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }else if(basariYuzdesi > 40 && basariYuzdesi <= 50){
            lottie_surat.setAnimation(R.raw.surat_orta);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }else if(basariYuzdesi > 50 && basariYuzdesi <= 79){
            lottie_surat.setAnimation(R.raw.surat_mutlu);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }else if(basariYuzdesi > 79 ){
            lottie_surat.setAnimation(R.raw.surat_cok_mutlu);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }

    }

    /**
     * Each tap shows the next of the same five faces, in the order suratlar uses for rising
     * percentages. After the fifth tap, sayac goes back to 0, so the sixth tap shows the first
     * face again.
     */
    public void click_kontrol(View view) {
        sayac = sayac + 1;
        if(sayac == 1) {
            lottie_surat.setAnimation(R.raw.surat_cok_uzgun);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }else if(sayac == 2){
            lottie_surat.setAnimation(R.raw.surat_uzgun);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }else if(sayac == 3){
            lottie_surat.setAnimation(R.raw.surat_orta);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }else if(sayac == 4){
            lottie_surat.setAnimation(R.raw.surat_mutlu);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
        }else if(sayac == 5 ){
            lottie_surat.setAnimation(R.raw.surat_cok_mutlu);
            lottie_surat.playAnimation();
            lottie_surat.loop(true);
            sayac = 0 ;
        }

    }
}

/*
 * Shows the phrasal verbs of one saved part as swipeable cards and lets the user start one of
 * three quizzes. onCreate opens the database, reads the part number from the "partName"
 * preferences, loads that part's rows through pvDao into pvList, and hands the list to the
 * ViewPager adapter. Each page scroll stores the current card's id in the "idName" preferences,
 * and the next onCreate looks that id up in the list to reopen on the same card. Quiz buttons
 * either go straight to the chosen activity or first show an interstitial, with gidilecekActivity
 * carrying the choice until the ad closes.
 */
package com.pv.phrasalverbs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pv.phrasalverbs.dao.DatabaseCopyHelper;
import com.pv.phrasalverbs.dao.VeriTabaniYardimcisi;
import com.pv.phrasalverbs.dao.pvDao;
import com.pv.phrasalverbs.objects.pv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
    private SeekBar custom_seekbar;
    private TextView tv_cardDurumu;
    /**
     * Built from the activity during field initialisation; the queries made through it in onCreate
     * run only after kopyala() has been called.
     */
    private VeriTabaniYardimcisi vt = new VeriTabaniYardimcisi(this);
    private List<pv> pvList;
    ImageView iv_test;
    private Button btn_test;
    private InterstitialAd mInterstitialAd;
    String kisim;
    /**
     * Target of the pending quiz: set by a dialog button just before the interstitial is shown and
     * read in onAdClosed; it stays "" until a button sets it, and with "" closing an ad starts
     * nothing.
     */
    String gidilecekActivity = "";
    ViewPager viewPager;
    Adapter adapter;
    private static final String TAG = "MainActivity";
    int numara;
    private AdView mAdView;

    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);


        custom_seekbar = findViewById(R.id.custom_seekbar);
        tv_cardDurumu = findViewById(R.id.tv_cardDurumu);
        iv_test = findViewById(R.id.iv_test);


        //ADS
        mAdView= findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                return;
            }
        });

        //INTERSTITIAL
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Loads the first interstitial now so that isLoaded() can already be true by the time a
        // quiz button is pressed.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed() {

                // Requests the next interstitial as soon as one closes; without this, later quiz
                // buttons would find isLoaded() false and skip the ad.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                // Matches the name stored by showDialog; the three checks are independent, but
                // only one value is stored at a time, so at most one activity starts.
                if(gidilecekActivity.equalsIgnoreCase("QuizActivity"))
                {
                    Intent gitQuizActivity = new Intent(getApplicationContext(), QuizActivity.class);
                    startActivity(gitQuizActivity);
                }
                if(gidilecekActivity.equalsIgnoreCase("QuizWriting"))
                {
                    Intent gitQuizWriting = new Intent(getApplicationContext(), QuizWriting.class);
                    startActivity(gitQuizWriting);
                }
                if(gidilecekActivity.equalsIgnoreCase("QuizSpeaking"))
                {
                    Intent gitQuizSpeaking = new Intent(getApplicationContext(), QuizSpeaking.class);
                    startActivity(gitQuizSpeaking);
                }
            }
        });


        //Yukarı geri ok butonu
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before any pvDao query below, so the database those queries read through vt is
        // created and opened first.
        kopyala();

        SharedPreferences part_kayit = getSharedPreferences("partName", Activity.MODE_PRIVATE);
        String part = part_kayit.getString("part", "");

        System.out.println("part: " +part);

        pvList = new ArrayList<>();

        // matches() requires the whole string to match, so "1" never selects parts 10 to 12; any
        // value other than "1" to "12", including the "" default, leaves pvList empty.
        if(part.matches("1"))
        {
            for (pv k : new pvDao().ilkKisimPv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("2"))
        {
            for (pv k : new pvDao().kisim2Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("3"))
        {
            for (pv k : new pvDao().kisim3Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("4"))
        {
            for (pv k : new pvDao().kisim4Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("5"))
        {
            for (pv k : new pvDao().kisim5Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("6"))
        {
            for (pv k : new pvDao().kisim6Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("7")){
            for (pv k : new pvDao().kisim7Pv(vt)) {
                pvList.add(k);
            }
        }
        else if(part.matches("8"))
        {
            for (pv k : new pvDao().kisim8Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("9"))
        {
            for (pv k : new pvDao().kisim9Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("10"))
        {
            for (pv k : new pvDao().kisim10Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("11"))
        {
            for (pv k : new pvDao().kisim11Pv(vt))
            {
                pvList.add(k);
            }
        }
        else if(part.matches("12"))
        {
            for (pv k : new pvDao().kisim12Pv(vt))
            {
                pvList.add(k);
            }
        }
        for(pv k : pvList){
            Log.e("pvList",""+k.getPv_id()+" "+ k.getPv_kelime()+ " "+ k.getPv_anlami()+ " "+ k.getPv_ornek());
        }


        System.out.println("pvList: " +pvList.size());

        adapter = new Adapter(pvList, this);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        //ViewPager Sayfa yenilendiginde postion degeri degisiyor
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled fires repeatedly during a drag with i as the leftmost visible
                // page, so the counter, seekbar and saved id follow that page and not only the
                // settled one.
                numara = i;

                // The seekbar range is the card count and progress is one-based; with 20 cards,
                // page i = 0 gives progress 1 and "Phrasal Verbs: 1/20".
                custom_seekbar.setMax(pvList.size());
                custom_seekbar.setProgress(i+1);     //SeekBar birinci karttan basliyor
                tv_cardDurumu.setText("Phrasal Verbs: "+(i+1)+"/"+pvList.size());

                sp = getSharedPreferences("idName", Activity.MODE_PRIVATE);
                editor = sp.edit();
                // Saves the card id rather than the page index, so the position can be restored by
                // lookup; commit() writes synchronously on every scroll callback.
                editor.putString("id", String.valueOf(pvList.get(i).getPv_id()));
                editor.commit();
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Stays at the first card when nothing is saved or the saved id is not in this part's
        // list.
        int sayfaSayisi = 0;

        String en_son_pv_id = getSharedPreferences("idName", Activity.MODE_PRIVATE).getString("id","");
        int enSon_id = 0;

        // "" is the default when no id has been saved; the value written above comes from
        // String.valueOf of an int, so parseInt accepts it.
        if (!en_son_pv_id.matches("")){
            enSon_id = Integer.parseInt(en_son_pv_id);
        }

        System.out.println("enSon_id: " +en_son_pv_id);

        // Linear search for the saved id; if ids repeat, the last match wins. For example, saved
        // id 57 found at index 3 gives sayfaSayisi 3.
        for (int i=0; i<pvList.size(); i++){

            if(enSon_id==pvList.get(i).getPv_id()){

                sayfaSayisi=i;
            }
        }
        System.out.println("sayfaSayisi: "+ sayfaSayisi);

        viewPager.setCurrentItem(sayfaSayisi);




    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's text-to-speech engine; the null check covers an engine that was
        // never assigned.
        if (adapter.textToSpeech != null) {
            adapter.textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    public void kopyala(){

        // An IOException from createDataBase is only printed, and openDataBase still runs
        // afterwards.
        DatabaseCopyHelper databaseCopyHelper = new DatabaseCopyHelper(this);

        try {
            databaseCopyHelper.createDataBase();
        }

        catch (IOException e) {

            e.printStackTrace();
        }

        databaseCopyHelper.openDataBase();
    }

    public void click_iv_forward(View view){

        // ViewPager clamps the index to the page range, so forward on the last card or back on the
        // first leaves the page unchanged.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void click_iv_back(View view){

        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    public void click_iv_test(View view){

        showDialog();
    }

    private void showDialog()
    {
        // Inflated with a null parent because the AlertDialog provides the container through
        // setView.
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);

        Button btnMeaning = view.findViewById(R.id.btn_meaning);
        Button btnWriting = view.findViewById(R.id.btn_writing);
        Button btnSpeaking = view.findViewById(R.id.btn_speaking);

        ImageView iv_exit = view.findViewById(R.id.iv_exit);

        btnMeaning.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {


                // With an ad ready, the target is recorded and the ad shown, and onAdClosed then
                // starts the quiz; otherwise the quiz starts at once. The dialog is not dismissed
                // here in either case.
                if(mInterstitialAd.isLoaded())
                {
                    gidilecekActivity = "QuizActivity";
                    mInterstitialAd.show();
                }
                else
                {
                    Intent gitQuizActivity = new Intent(getApplicationContext(), QuizActivity.class);
                    startActivity(gitQuizActivity);
                }
            }
        });

        btnWriting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {


                if(mInterstitialAd.isLoaded())
                {
                    gidilecekActivity = "QuizWriting";

                    mInterstitialAd.show();
                }
                else
                {
                    Intent gitQuizWriting = new Intent(getApplicationContext(), QuizWriting.class);
                    startActivity(gitQuizWriting);
                }

            }
        });

        btnSpeaking.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {


                if(mInterstitialAd.isLoaded())
                {
                    gidilecekActivity = "QuizSpeaking";

                    mInterstitialAd.show();
                }
                else
                {
                    Intent gitQuizSpeaking = new Intent(getApplicationContext(), QuizSpeaking.class);
                    startActivity(gitQuizSpeaking);
                }

            }
        });

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        alertDialog.show();

        // iv_exit is the only control in this dialog that dismisses it.
        iv_exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
    }

}

/*
 * Shows the lesson menu of a phrasal verb course: three lesson cards each expand or collapse four
 * unit cards with an animation. Tapping a unit stores its part number, 1 to 12, in preferences and
 * opens MainActivity with the same number as the "kisim" extra, and a continue button reopens the
 * last stored part. On each creation the activity also loads a banner ad and runs a rating prompt
 * check. That check counts launches and days since the first launch in a second preferences file,
 * may show a star rating dialog, and the dialog's buttons write back flags that decide later
 * launches. The toolbar menu opens mail, the store page and a share chooser.
 */
package com.pv.phrasalverbs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Holds the view references and in-memory copies of the prompt flags. The flags are read into
 * fields only in benimOtomatikRateMe, while the dialog buttons write straight to preferences, so a
 * choice made in the dialog takes effect at the next creation.
 */
public class Learning extends AppCompatActivity {


    /**
     * Unit cards grouped by lesson: cv_unit_1 to 4 belong to lesson 1, cv_unit_21 to 24 to lesson
     * 2 and cv_unit_31 to 34 to lesson 3. Each group is shown and hidden together by its lesson's
     * click handler.
     */
    CardView cv_unit_1, cv_unit_2, cv_unit_3, cv_unit_4, cv_unit_21, cv_unit_22, cv_unit_23, cv_unit_24, cv_unit_31,
            cv_unit_32, cv_unit_33, cv_unit_34;
    /**
     * Open or closed state of each lesson's unit group, one string per lesson. "acik" means shown
     * and "kapalı" hidden; the empty start value counts as hidden, so the first tap opens the
     * group.
     */
    String durum="", durum2="", durum3="";
    private AdView mAdView;
    /**
     * "partName" preferences and their editor, assigned in onCreate and then used by every unit
     * click handler and by click_continue, so those handlers rely on onCreate having run.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    String part;

    /**
     * Preferences file "GirisSayac" that holds the launch counter, the first launch time, the
     * reminder time and the prompt flags. Both fields are assigned in otomatikRatingbarKontrolu,
     * and the dialog's buttons use editorRateMe, so that method must run before the dialog can be
     * shown.
     */
    SharedPreferences spRateMe;
    SharedPreferences.Editor editorRateMe;

    /**
     * Copies of the prompt flags read from spRateMe. The values compared are "Evet", "Hayır" and
     * "Asla", and an empty string stands for a flag that was never written.
     */
    String alertDialogGosterilsinMi = "";
    String alertDialogAcilabilmeDurumu = "";
    String dahaSonraHatirlat = "";
    String dahaSonraHatirlatSartlariOlustu = "";
    /**
     * Star count chosen in the rating dialog, cut to an int; it stays 0 until the user moves the
     * rating bar.
     */
    int kacYildiz;

    /**
     * Sets the full-screen flag and the content view before looking up the cards, because
     * findViewById needs the inflated layout. The rating check runs last, after the views and the
     * ad are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.learning);
        setTitle("Learning Phrasal Verbs");

        cv_unit_1 = findViewById(R.id.cv_unit_1);
        cv_unit_2 = findViewById(R.id.cv_unit_2);
        cv_unit_3 = findViewById(R.id.cv_unit_3);
        cv_unit_4 = findViewById(R.id.cv_unit_4);

        cv_unit_21 = findViewById(R.id.cv_unit_21);
        cv_unit_22 = findViewById(R.id.cv_unit_22);
        cv_unit_23 = findViewById(R.id.cv_unit_23);
        cv_unit_24 = findViewById(R.id.cv_unit_24);

        cv_unit_31 = findViewById(R.id.cv_unit_31);
        cv_unit_32 = findViewById(R.id.cv_unit_32);
        cv_unit_33 = findViewById(R.id.cv_unit_33);
        cv_unit_34 = findViewById(R.id.cv_unit_34);

        //-------------------------------------------- ADMOB BAŞLANGIÇ -------------------------------------------------------------------------------/
        mAdView = findViewById(R.id.adView);
        // Ad request with default settings; the banner is requested again on every creation of the
        // activity.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //-------------------------------------------- ADMOB BİTİŞ ---------------------------------------------------------------------------------/


        sp = getSharedPreferences("partName", MODE_PRIVATE);
        // A single editor is kept and reused, so each unit tap only puts one value and commits it.
        editor = sp.edit();

        part = sp.getString("part", "");

        //Methods
        benimOtomatikRateMe();
    }

    /**
     * Toggles lesson 1's four unit cards. Closing plays a 700 ms slide-out and only then sets the
     * cards to GONE through the delayed runnable, so they keep their place while the animation
     * runs. Opening sets them VISIBLE first so the bounce-in has something to draw. A durum value
     * other than "acik", "kapalı" or empty matches neither branch and changes nothing.
     */
    public void click_cv_lesson_1(View v){

        if (durum.equalsIgnoreCase("acik")) {

            // The 700 ms delay equals the animation duration, so the cards leave the layout just
            // as they finish sliding out.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // A tap that opened the lesson again meanwhile keeps its cards.
                    if (durum.equalsIgnoreCase("acik")) {
                        return;
                    }
                    //Görünürlük
                    cv_unit_1.setVisibility(View.GONE);
                    cv_unit_2.setVisibility(View.GONE);
                    cv_unit_3.setVisibility(View.GONE);
                    cv_unit_4.setVisibility(View.GONE);
                }
            }, 700);

            // The state switches at once, not after the delay, so a second tap within 700 ms takes
            // the opening branch, and the runnable then finds "acik" and returns.
            durum = "kapalı";
            System.out.println("durum: "+durum);

            //Animasyon
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_1);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_2);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_3);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_4);

        }
        else if (durum.equalsIgnoreCase("kapalı") || durum.equalsIgnoreCase("")) {

            //Görünürlük
            cv_unit_1.setVisibility(View.VISIBLE);
            cv_unit_2.setVisibility(View.VISIBLE);
            cv_unit_3.setVisibility(View.VISIBLE);
            cv_unit_4.setVisibility(View.VISIBLE);

            // Example: from the empty start value the first tap lands here and sets "acik", the
            // second tap closes the group and the third opens it again.
            durum = "acik";
            System.out.println("durum: "+durum);

            //Animasyon
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_1);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_2);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_3);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_4);
        }
    }


    /**
     * Same toggle as click_cv_lesson_1 for the lesson 2 cards, with its own state in durum2, so
     * the lessons open and close independently of each other.
     */
    public void click_cv_lesson_2(View v){

        if (durum2.equalsIgnoreCase("acik")) {

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // A tap that opened the lesson again meanwhile keeps its cards.
                    if (durum2.equalsIgnoreCase("acik")) {
                        return;
                    }
                    cv_unit_21.setVisibility(View.GONE);
                    cv_unit_22.setVisibility(View.GONE);
                    cv_unit_23.setVisibility(View.GONE);
                    cv_unit_24.setVisibility(View.GONE);
                }
            }, 700);

            durum2 = "kapalı";
            System.out.println("durum2: "+durum2);

            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_21);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_22);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_23);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_24);
        }
        else if (durum2.equalsIgnoreCase("kapalı") || durum2.equalsIgnoreCase("")) {

            cv_unit_21.setVisibility(View.VISIBLE);
            cv_unit_22.setVisibility(View.VISIBLE);
            cv_unit_23.setVisibility(View.VISIBLE);
            cv_unit_24.setVisibility(View.VISIBLE);

            durum2 = "acik";
            System.out.println("durum2: "+durum2);

            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_21);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_22);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_23);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_24);
        }
    }

    /**
     * Same toggle for the lesson 3 cards, with its state kept in durum3.
     */
    public void click_cv_lesson_3(View v){

        if (durum3.equalsIgnoreCase("acik")) {

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // A tap that opened the lesson again meanwhile keeps its cards.
                    if (durum3.equalsIgnoreCase("acik")) {
                        return;
                    }
                    cv_unit_31.setVisibility(View.GONE);
                    cv_unit_32.setVisibility(View.GONE);
                    cv_unit_33.setVisibility(View.GONE);
                    cv_unit_34.setVisibility(View.GONE);
                }
            }, 700);

            durum3 = "kapalı";
            System.out.println("durum3: "+durum3);

            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_31);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_32);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_33);
            YoYo.with(Techniques.SlideOutUp).duration(700).repeat(0).playOn(cv_unit_34);
        }
        else if (durum3.equalsIgnoreCase("kapalı") || durum3.equalsIgnoreCase("")) {

            cv_unit_31.setVisibility(View.VISIBLE);
            cv_unit_32.setVisibility(View.VISIBLE);
            cv_unit_33.setVisibility(View.VISIBLE);
            cv_unit_34.setVisibility(View.VISIBLE);

            durum3 = "acik";
            System.out.println("durum3: "+durum3);

            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_31);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_32);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_33);
            YoYo.with(Techniques.BounceInDown).duration(700).repeat(0).playOn(cv_unit_34);
        }
    }

    /**
     * Each unit tap stores the unit's part number in "partName" and passes the same number as the
     * "kisim" extra. Numbering runs on across lessons: units 1 to 4 are parts 1 to 4, units 21 to
     * 24 parts 5 to 8, and units 31 to 34 parts 9 to 12.
     */
    public void click_cv_unit_1(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "1");
        // commit writes synchronously before MainActivity starts, so click_continue finds this
        // part even if the process ends soon after.
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "1");
        startActivity(intent);
    }

    public void click_cv_unit_2(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "2");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "2");
        startActivity(intent);
    }

    public void click_cv_unit_3(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "3");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "3");
        startActivity(intent);
    }

    public void click_cv_unit_4(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "4");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "4");
        startActivity(intent);
    }
    /**
     * First unit of lesson 2, so its part number continues at 5 after lesson 1's four units.
     */
    public void click_cv_unit_21(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "5");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "5");
        startActivity(intent);
    }

    public void click_cv_unit_22(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "6");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "6");
        startActivity(intent);
    }

    public void click_cv_unit_23(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "7");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "7");
        startActivity(intent);
    }

    public void click_cv_unit_24(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "8");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "8");
        startActivity(intent);
    }

    /**
     * First unit of lesson 3, numbered 9 after the eight parts of lessons 1 and 2.
     */
    public void click_cv_unit_31(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "9");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "9");
        startActivity(intent);
    }

    public void click_cv_unit_32(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "10");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "10");
        startActivity(intent);
    }

    public void click_cv_unit_33(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "11");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "11");
        startActivity(intent);
    }

    public void click_cv_unit_34(View v){

        //---------------------------------------- GENEL KULLANIM BAŞLANGIÇ -------------------------------------------------------------------------------/
        editor.putString("part", "12");
        editor.commit();
        //---------------------------------------- GENEL KULLANIM BİTİŞ -----------------------------------------------------------------------------------/

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("kisim", "12");
        startActivity(intent);
    }


    /**
     * Returning true makes the inflated toolbar menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }


    /**
     * Each handled item starts an outside activity and returns true to mark the event as consumed;
     * any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_mail:
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("mailto:" + "contact@mail.example"));
                startActivity(intent2);
                return true;

            case R.id.action_rigel:
                Intent intent3 = new Intent(Intent.ACTION_VIEW);
                intent3.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                startActivity(intent3);
                return true;

            case R.id.action_rate:
                // The market scheme is tried first; when no installed app handles it,
                // startActivity throws ActivityNotFoundException and the web store page is opened
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pv.phrasalverbs")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pv.phrasalverbs")));
                }
                return true;

            case R.id.action_share:

                // Shares the store link as plain text with a subject line; the chooser asks the
                // user for the target app each time.
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.pv.phrasalverbs";
                String shareSub = "Learning Phrasal Verbs";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent,"Share app:"));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resumes at the last part stored by a unit tap. It needs both the part from "partName" and
     * the id under "idName" to be non-empty; if either is empty, as on a fresh install, it shows a
     * toast and starts nothing.
     */
    public void click_continue(View v){

        SharedPreferences sp = getSharedPreferences("partName", MODE_PRIVATE);
        String enSon_part = sp.getString("part", "");
        System.out.println("enSon_part: "+enSon_part);

        SharedPreferences spID = getSharedPreferences("idName", MODE_PRIVATE);
        String enSon_id = spID.getString("id", "");
        System.out.println("enSon_id: "+enSon_id);

        editor.putString("part", enSon_part);
        editor.commit();

        // matches("") is true only for an empty string, and the else-if test is the exact opposite
        // of this one, so one of the two branches always runs.
        if (enSon_id.matches("") || enSon_part.matches("")) {
            Toast.makeText(Learning.this, "You have not started yet!", Toast.LENGTH_SHORT).show();
        }

        else if (!enSon_id.matches("") && !enSon_part.matches("")) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // The stored part string is passed on unchanged, so it opens the same part number the
            // unit tap sent before.
            intent.putExtra("kisim", enSon_part);
            startActivity(intent);
        }
    }

    /**
     * Builds and shows the rating dialog. It first offers rate, no and remind buttons; rate hides
     * those three and reveals the rating bar and the send button. No, remind and a send with a
     * star count all write flags into spRateMe. The exit icon only dismisses, so if the dialog
     * came from the first condition in benimOtomatikRateMe it shows again on the next creation.
     */
    private void showAlertDialog() {

        //---------------------------------------- POPUP OLUŞTURMA BAŞLANGIÇ -------------------------------------------------------------------------------/
        AlertDialog alertDialog;

        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View mView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_ratingbar, null);

        //çağırma
        final RatingBar ratingBar = mView.findViewById(R.id.ratingBar);
        final Button btn_rateApp = mView.findViewById(R.id.btn_rateApp);
        final Button btn_no = mView.findViewById(R.id.btn_no);
        final Button btn_remind = mView.findViewById(R.id.btn_remind);
        final Button btn_send = mView.findViewById(R.id.btn_send);
        final TextView tv_ilkYazi = mView.findViewById(R.id.tv_ilkYazi);
        ImageView ivExit = mView.findViewById(R.id.iv_exit);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar _ratingBar, float rating, boolean fromUser) {
                    // getRating is cut to an int, so if the bar allows half steps, 3.5 counts as
                    // 3. Values 1 to 3 and 4 to 5 pick different texts, and 0 leaves the text as
                    // it was.
                    kacYildiz = (int) _ratingBar.getRating();

                    if (kacYildiz == 1 || kacYildiz == 2 || kacYildiz == 3) {
                        tv_ilkYazi.setText("Thanks anyway...");
                    }
                    else if (kacYildiz == 4 || kacYildiz == 5) {
                        tv_ilkYazi.setText("If you enjoy the app, please leave us a review. It means a lot!");
                    }
                }

            });

        btn_rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating bar and send button become visible only here, so a star count can be
                // sent only after the user taps rate.
                ratingBar.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.VISIBLE);
                btn_rateApp.setVisibility(View.GONE);
                btn_no.setVisibility(View.GONE);
                btn_remind.setVisibility(View.GONE);
            }
        });
        // alertDialog is assigned once here, so the listeners below can capture it. They are
        // attached after show, which works because they run only on later taps.
        alertDialog = new AlertDialog.Builder(this)
                .setView(mView)
                .create();
        alertDialog.show();

        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without writing any flag, so nothing stored about the prompt changes.
                alertDialog.dismiss();
            }
        });

        // Sends the chosen rating. With 1 to 3 stars it only thanks the user; with 4 or 5 it also
        // opens the store page with the same market-then-web fallback as the menu. Both branches
        // set "Asla" and "Hayır", so no later check shows the dialog again. With 0 stars neither
        // branch runs and the dialog stays open.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (kacYildiz == 1 || kacYildiz == 2 || kacYildiz == 3) {

                    Toast.makeText(getApplicationContext(), "Thanks for your feedback!", Toast.LENGTH_SHORT).show();
                    editorRateMe.putString("alertDialogAcilabilmeDurumu", "Asla");
                    editorRateMe.commit();

                    editorRateMe.putString("dahaSonraHatirlat", "Hayır");
                    editorRateMe.commit();
                    alertDialog.dismiss();
                }
                else if (kacYildiz == 4 || kacYildiz == 5) {
                    Toast.makeText(getApplicationContext(), "Thanks for your support!", Toast.LENGTH_SHORT).show();
                    editorRateMe.putString("alertDialogAcilabilmeDurumu", "Asla");
                    editorRateMe.commit();

                    editorRateMe.putString("dahaSonraHatirlat", "Hayır");
                    editorRateMe.commit();
                    alertDialog.dismiss();

                    //----------------------------------- UYGULAMAYA PUAN VER BAŞLANGIÇ --------------------------------------------------------------------------/
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pv.phrasalverbs")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pv.phrasalverbs")));
                    }
                    //----------------------------------- UYGULAMAYA PUAN VER BİTİŞ ----------------------------------------------------------------------------/
                }
            }
        });


        // Declining writes the same two flags as sending, so the prompt does not return on later
        // launches.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editorRateMe.putString("alertDialogAcilabilmeDurumu","Asla");
                editorRateMe.commit();

                editorRateMe.putString("dahaSonraHatirlat","Hayır");
                editorRateMe.commit();
                alertDialog.dismiss();
            }
        });

        // Stores the current time and sets "dahaSonraHatirlat" to "Evet", while "Asla" blocks the
        // first show condition. The dialog can then come back only through the reminder branch of
        // benimOtomatikRateMe, once a full day has passed.
        btn_remind.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editorRateMe.putString("dahaSonraHatirlat","Evet");
                editorRateMe.commit();

                // The date format is used only for the log line; the stored value is epoch
                // milliseconds.
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
                Date date = new Date(System.currentTimeMillis());

                editorRateMe.putLong("dahaSonraHatirlatTarihi", date.getTime());
                editorRateMe.commit();

                editorRateMe.putString("alertDialogAcilabilmeDurumu","Asla");
                editorRateMe.commit();

                Log.i("Info", "dahaSonraHatirlatTarihi (kayıt aşaması):  " + formatter.format(date));

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Updates the prompt state on each creation: it counts launches, records the first launch
     * time, and sets the show flag or the reminder-due flag when their day limits are met. It only
     * writes flags; benimOtomatikRateMe reads them afterwards and decides whether to open the
     * dialog.
     */
    private void otomatikRatingbarKontrolu() {

        spRateMe = getSharedPreferences("GirisSayac", MODE_PRIVATE);
        editorRateMe = spRateMe.edit();
        // The counter reads as 0 when absent, so the first creation stores 1; the local value is
        // raised too, so it matches what was written.
        int sayac = spRateMe.getInt("sayac", 0);
        editorRateMe.putInt("sayac", sayac + 1);
        editorRateMe.commit();
        sayac = sayac + 1;
        Log.i("Info", "Sayaç: " + sayac);

        long ilkTarih;
        long sonTarih;
        Date ilkTarihDate;
        Date sonTarihDate;
        DateTime endDay;
        DateTime startDay;

        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        // The first launch time is written only on launch 1, so every later launch measures from
        // that moment.
        if (sayac == 1) {
            Date date = new Date(System.currentTimeMillis());
            editorRateMe.putLong("ilkTarih", date.getTime());
            editorRateMe.commit();
            Log.i("Info", "İlk kullanım tarihi (kayıt aşaması):  " + formatter.format(date));
        }

        ilkTarih = spRateMe.getLong("ilkTarih", 0);
        ilkTarihDate = new Date(ilkTarih);
        Log.i("Info", "İlk kullanım tarihi (geri çağırma): " + formatter.format(ilkTarihDate));

        // Current time, used both for the days since the first launch and for the days since the
        // reminder.
        sonTarih = System.currentTimeMillis();
        sonTarihDate = new Date(sonTarih);
        Log.i("Info", "Son kullanım tarihi: " + formatter.format(sonTarihDate));

        endDay = new DateTime(sonTarihDate);
        startDay = new DateTime(ilkTarihDate);
        // Days.daysBetween counts whole days between the two instants, so a first launch Monday at
        // 20:00 and a launch Thursday at 09:00 give 2, not 3.
        Days sonucDays = Days.daysBetween(startDay, endDay);

        long fark = sonucDays.getDays();
        Log.i("Info", "İlk - son kullanım tarihi farkı: " + fark);

        // Both limits must be passed. For example, launches on day 0, day 1 and day 3 give sayac 3
        // and fark 3 and set the flag, while three launches on the same day give fark 0 and do
        // not. Once set, the flag is never cleared in this class.
        if (sayac > 2 && fark > 2) {
            editorRateMe.putString("alertDialogGosterilsinMi", "Evet");
            editorRateMe.commit();
        }

        dahaSonraHatirlat = spRateMe.getString("dahaSonraHatirlat", "");
        // Reminder branch: counts whole days from the moment the remind button was pressed.
        if (dahaSonraHatirlat.equalsIgnoreCase("Evet")) {

            long dahaSonraHatirlatTarihi = spRateMe.getLong("dahaSonraHatirlatTarihi", 0);
            Date dahaSonraHatirlatTarihiDate = new Date(dahaSonraHatirlatTarihi);
            Log.i("Info", "dahaSonraHatirlatTarihiDate (geri çağırma): " + formatter.format(dahaSonraHatirlatTarihiDate));

            Log.i("Info", "Son kullanım tarihi: " + formatter.format(sonTarihDate));

            endDay = new DateTime(sonTarihDate);
            startDay = new DateTime(dahaSonraHatirlatTarihiDate);
            sonucDays = Days.daysBetween(startDay, endDay);

            long fark2 = sonucDays.getDays();
            Log.i("Info", "dahaSonraHatirlatTarihiDate - son kullanım tarihi farkı: " + fark2);

            // fark2 > 0 needs at least one full day: remind pressed at 18:00 and a launch the next
            // day at 17:00 still gives 0, while a launch at 18:00 gives 1.
            if (fark2 > 0) {
                editorRateMe.putString("dahaSonraHatirlatSartlariOlustu", "Evet");
                editorRateMe.commit();

                Log.i("Info", "dahaSonraHatirlatSartlariOlustu (kayıt sırasında): " + dahaSonraHatirlatSartlariOlustu);
            }
        }
    }

    /**
     * Runs the state update first, then reads the four flags and shows the dialog at most once per
     * creation. The first condition shows it while the show flag is set and the user has not
     * pressed send with a star count, no or remind; the second handles a reminder that is due.
     */
    private void benimOtomatikRateMe() {

        // Must come first: it assigns spRateMe and editorRateMe, which the reads below and the
        // dialog's buttons use.
        otomatikRatingbarKontrolu();

        alertDialogAcilabilmeDurumu = spRateMe.getString("alertDialogAcilabilmeDurumu", "");
        Log.i("Info", "alertDialogAcilabilmeDurumu (geri çağırırken): " + alertDialogAcilabilmeDurumu);

        alertDialogGosterilsinMi = spRateMe.getString("alertDialogGosterilsinMi", "");
        Log.i("Info", "alertDialogGosterilsinMi (geri çağırırken): " + alertDialogGosterilsinMi);

        dahaSonraHatirlat = spRateMe.getString("dahaSonraHatirlat", "");
        Log.i("Info", "dahaSonraHatirlat (geri çağırırken): " + dahaSonraHatirlat);

        dahaSonraHatirlatSartlariOlustu = spRateMe.getString("dahaSonraHatirlatSartlariOlustu", "");
        Log.i("Info", "dahaSonraHatirlatSartlariOlustu (geri çağırırken): " + dahaSonraHatirlatSartlariOlustu);

        // The reminder branch is only checked when the first condition fails, which after remind
        // is always the case, since remind stores "Asla".
        if (alertDialogGosterilsinMi.equalsIgnoreCase("Evet") && !alertDialogAcilabilmeDurumu.equalsIgnoreCase("Asla")) {
            //Alert Dialog Aç
            showAlertDialog();
        }
        else if (dahaSonraHatirlat.equalsIgnoreCase("Evet") && dahaSonraHatirlatSartlariOlustu.equalsIgnoreCase("Evet")) {
            // Both reminder flags are reset to "Hayır" before the dialog opens, so a reminder
            // fires once; pressing remind again in the dialog starts a new one-day wait.
            editorRateMe.putString("dahaSonraHatirlat", "Hayır");
            editorRateMe.commit();

            editorRateMe.putString("dahaSonraHatirlatSartlariOlustu", "Hayır");
            editorRateMe.commit();

            //Alert Dialog Aç
            showAlertDialog();
        }
    }
}

/*
 * Pages of phrasal verbs for a ViewPager: each page shows one entry's word, meaning and example,
 * taken from the list by page position. instantiateItem inflates the page, fills its three text
 * views and wires two speaker icons to one shared text-to-speech engine. The engine is created the
 * first time a page is built. Each page's view doubles as the pager's key object, which
 * isViewFromObject and destroyItem rely on.
 */
package com.pv.phrasalverbs;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pv.phrasalverbs.objects.pv;

import java.util.List;
import java.util.Locale;

public class Adapter extends PagerAdapter {

    private List<pv> pvList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Package-private and null until the first page is built.
     */
    TextToSpeech textToSpeech;

    public Adapter(List<pv> pvList, Context context) {
        this.pvList = pvList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pvList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain equality check
        // matches page to key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item, container, false);

        TextView tvKelime = view.findViewById(R.id.tv_kelime);
        TextView tvAnlami = view.findViewById(R.id.tv_anlami);
        TextView tvOrnek = view.findViewById(R.id.tv_ornek);

        ImageView ivSpeak = view.findViewById(R.id.iv_speak);
        ImageView ivSpeak2 = view.findViewById(R.id.iv_speak2);

        tvKelime.setText(pvList.get(position).getPv_kelime());
        tvAnlami.setText(pvList.get(position).getPv_anlami());
        tvOrnek.setText(pvList.get(position).getPv_ornek());

        // One engine serves every page; MainActivity shuts it down when it closes.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    if (i == TextToSpeech.SUCCESS) {
                        // The language is set only when the engine reports successful
                        // initialisation.
                        textToSpeech.setLanguage(Locale.ENGLISH);
                    }
                }
            });
        }

        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pv_kelime = pvList.get(position).getPv_kelime();
                // Bracketed parts are not spoken: for "take off (clothes)" the bracket is at index
                // 9, so "take off " is spoken. A bracket at index 0, or none, leaves the text
                // whole.
                int indexOfBracket = pv_kelime.indexOf("(");
                if (indexOfBracket > 0) {
                    pv_kelime = pv_kelime.substring(0, indexOfBracket);
                }
                textToSpeech.setPitch((float) 0.8);
                textToSpeech.setSpeechRate((float) 0.8);
                // A tap while speech is playing stops it rather than starting again; QUEUE_FLUSH
                // drops anything still queued.
                if (!textToSpeech.isSpeaking()) {
                    textToSpeech.speak(pv_kelime, TextToSpeech.QUEUE_FLUSH, null);
                } else if (textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }
            }
        });

        ivSpeak2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Meaning and example are joined with "?" and spoken as a single utterance.
                String word = pvList.get(position).getPv_anlami() + "?" + pvList.get(position).getPv_ornek();
                textToSpeech.setPitch((float) 0.8);
                textToSpeech.setSpeechRate((float) 0.8);
                if (!textToSpeech.isSpeaking()) {
                    textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
                } else if (textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }
            }
        });

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}

/*
 * Screen for choosing one of three GIF quality levels (1, 2 or 3). The choice is stored under
 * "ZhiLiang" in the private "Setting" preferences and mirrored into the static
 * Publicdata.ZhiLiang. onCreate loads the saved level, writing 2 as the default when none exists,
 * and checks the matching radio button. The listener then writes every new selection back to both
 * places, through the preferences editor and button fields it shares with onCreate.
 */
package com.lanmeto.dttpzz.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanmeto.dttpzz.Publicdata;
import com.lanmeto.dttpzz.R;
import com.lanmeto.dttpzz.guanggao.GGaoActivity;

/**
 * Gif画质
 */
public class GifSettingActivity extends GGaoActivity {

        private SharedPreferences fs = null;
        /**
         * Editor created in onCreate and reused by the listener for every selection it commits.
         */
        private SharedPreferences.Editor editorfs = null;

        private RadioButton radioButton1;
        private RadioButton radioButton2;
        private RadioButton radioButton3;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // Layout and both flags are set before super.onCreate runs, so they are already in
                // place while the base class's onCreate executes.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                setContentView(R.layout.activity_gifsetting);

                isChangeBannerAd = true;
                isChangeChaPingAd = true;

                super.onCreate(savedInstanceState);

                RadioGroup radioGroup = this.findViewById(R.id.radioGroupID);

                radioButton1 = this.findViewById(R.id.radioButton1);
                radioButton2 = this.findViewById(R.id.radioButton2);
                radioButton3 = this.findViewById(R.id.radioButton3);

                // The listener is registered before the initial setChecked calls below, so
                // checking the loaded button also fires onCheckedChanged and recommits that same
                // value.
                radioGroup.setOnCheckedChangeListener(new RadioGroupListener());

                fs = getSharedPreferences("Setting",
                                Context.MODE_PRIVATE);
                if (fs != null) {
                        editorfs = fs.edit();
                        if (editorfs != null) {
                                // -1 marks a missing key: on a first launch the read returns -1,
                                // so 2 is stored and used.
                                int number = fs.getInt("ZhiLiang", -1);

                                if (number == -1) {
                                        // no saved quality yet: store the default
                                        editorfs.putInt("ZhiLiang", 2);
                                        editorfs.commit();

                                        Publicdata.ZhiLiang = 2;
                                } else {
                                        // The key is known to exist here, so the fallback of 2 is
                                        // not reached.
                                        Publicdata.ZhiLiang = fs.getInt(
                                                        "ZhiLiang", 2);
                                }
                        } else {
                                // Default of 2 is used in memory only and is not persisted on
                                // these paths.
                                Publicdata.ZhiLiang = 2;
                        }
                } else {
                        Publicdata.ZhiLiang = 2;
                }

                // A stored value outside 1 to 3 leaves all three buttons unchecked.
                if (Publicdata.ZhiLiang == 1) {
                        radioButton1.setChecked(true);
                        radioButton2.setChecked(false);
                        radioButton3.setChecked(false);

                } else if (Publicdata.ZhiLiang == 2) {
                        radioButton1.setChecked(false);
                        radioButton2.setChecked(true);
                        radioButton3.setChecked(false);
                } else if (Publicdata.ZhiLiang == 3) {
                        radioButton1.setChecked(false);
                        radioButton2.setChecked(false);
                        radioButton3.setChecked(true);
                }
        }

        class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each branch commits synchronously before updating the static field; for
                        // example, checking the third button stores 3 and sets Publicdata.ZhiLiang
                        // to 3. An id matching no button changes nothing.
                        if (checkedId == radioButton1.getId()) {
                                editorfs.putInt("ZhiLiang",
                                                1);

                                editorfs.commit();

                                Publicdata.ZhiLiang = 1;

                        } else if (checkedId == radioButton2.getId()) {
                                editorfs.putInt("ZhiLiang",
                                                2);
                                editorfs.commit();

                                Publicdata.ZhiLiang = 2;
                        } else if (checkedId == radioButton3.getId()) {

                                editorfs.putInt("ZhiLiang",
                                                3);

                                editorfs.commit();

                                Publicdata.ZhiLiang = 3;
                        }
                }

        }
}

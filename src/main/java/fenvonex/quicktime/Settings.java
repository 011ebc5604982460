/*
 * Lets the user switch between light and dark theme and offers links to About, the store listing
 * and a web page. The saved night-mode flag from ThemeSharedPref picks the theme and bar colors
 * before the layout is inflated. Flipping the IconSwitch saves the new flag and relaunches Home,
 * so the theme is read again.
 */
package fenvonex.quicktime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.polyak.iconswitch.IconSwitch;

public class Settings extends AppCompatActivity {
    private IconSwitch themeToggle;
    ThemeSharedPref sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView, so the inflated views use
        // it.
        sp = new ThemeSharedPref(this);
        if(sp.loadNightModeState()) {
            setTheme(R.style.DarkTheme);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.totalBlack));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.totalBlack));
        }
        else{
            setTheme(R.style.AppTheme);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.lightBG));
            // Dark status and navigation bar icons for the light theme are set only on API 23 and
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.themeToggle = findViewById(R.id.themeToggle);

        // The switch is put in the dark position before its listener is attached, so restoring the
        // saved state does not trigger a restart.
        if(sp.loadNightModeState()==true){
            themeToggle.setChecked(IconSwitch.Checked.RIGHT);
        }

        this.themeToggle.setCheckedChangeListener(new IconSwitch.CheckedChangeListener(){
            @Override
            public void onCheckChanged(IconSwitch.Checked checked) {
                // RIGHT means dark and LEFT means light; each saves the flag and then relaunches
                // Home.
                if (checked == IconSwitch.Checked.RIGHT){
                    sp.setNightModeState(true);
                    restartApp ();
                }
                if (checked == IconSwitch.Checked.LEFT){
                    sp.setNightModeState(false);
                    restartApp();
                }
            }
        });
        TextView txt = findViewById(R.id.nokillapp);
        txt.setPaintFlags(txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dontkillmyapp.com/"));
                startActivity(browserIntent);
            }
        });

    }
    /**
     * Starts Home and finishes this screen, so the new theme is applied from a fresh launch.
     */
    public void restartApp () {
        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }

    public void GoToAbout(View view) {
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
    }

    /**
     * Opens the store app page for this package, kept out of the back stack in its own task;
     * without a store app the web listing opens instead.
     */
    public void GoRate(View view) {
        Uri uri = Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No store app installed, open the store page in a browser instead
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName())));
        }
    }

}

/*
 * Reads and writes one boolean night-mode flag in a private preferences file used by Settings and
 * the other screens.
 */
package fenvonex.quicktime;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemeSharedPref {
    SharedPreferences sp;

    //constructor and get the preferences by name(filename)
    public ThemeSharedPref(Context context){
        sp = context.getSharedPreferences("filename",Context.MODE_PRIVATE);
    }

    //set
    public void setNightModeState(Boolean state){
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("NightMode",state);
        // commit writes synchronously, so the flag is stored before Settings relaunches Home.
        editor.commit();

    }

    /**
     * Defaults to false, meaning the light theme until the user changes it.
     */
    public Boolean loadNightModeState (){
        return sp.getBoolean("NightMode",false);
    }

}

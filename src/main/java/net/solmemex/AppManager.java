/*
 * Process-wide state holder: at start-up it stores the application context in a static field,
 * applies the saved locale to the base context, and builds a list of Sound entries from the
 * resources in R.raw. It also keeps the two Brix readings and a start-from-config flag in memory.
 * The activity and fragments, which are recreated, read and update these shared values through it.
 */
package net.solmemex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.solmemex.timer.Sound;
import net.solmemex.utils.LocaleManager;

public class AppManager extends Application {
    private static Context context;

    private boolean startFromConfig = false;
    private float ogBrix = 17.0f;
    private float fgBrix = 9.0f;

    public ArrayList<Sound> sounds;

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        AppManager.context = getApplicationContext();

        // Each public R.raw field is a static int resource id, so its value is read by reflection
        // and paired with the field name; a field that fails to read is logged and skipped.
        sounds = new ArrayList<>();
        Field[] fields=R.raw.class.getFields();
        for(Field f: fields){
            try {
                Field field = R.raw.class.getDeclaredField(f.getName());
                int id = field.getInt(field);
                Sound s = new Sound(f.getName(), id);
                sounds.add(s);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static Context getAppContext() {
        return AppManager.context;
    }

    /**
     * Linear search that returns the readable name of the first sound with this id, or an empty
     * string when no sound matches.
     */
    public String getLabelForSoundId(int resourceId){
        String label = "";
        for (Sound sound : sounds) {
            if (resourceId == sound.getId()){
                label = sound.getReadableName();
                break;
            }
        }
        return label;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.setLocale(this);
    }

    public boolean startFromConfig() { return startFromConfig; }
    public void setStartFromConfig(boolean show) {
        startFromConfig = show;
    }

    public ArrayList<Sound> sounds() {
        return sounds;
    }

    public float ogBrix() { return ogBrix; }
    public void setOgBrix(float ogBrix) {this.ogBrix = ogBrix; }

    public float fgBrix() { return fgBrix; }
    public void setFgBrix(float fgBrix) {this.fgBrix = fgBrix; }

}

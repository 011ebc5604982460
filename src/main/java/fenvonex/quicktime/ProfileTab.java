/*
 * Shows the user's saved custom timers in a list and runs a countdown for the tapped row. The list
 * is stored in default shared preferences as Gson JSON, loaded when the view is created and
 * rewritten after every add or remove. Tapping a row turns its "mm:ss" time into milliseconds,
 * expands that row's card with controls, disables the list and starts a CountDownTimer. Each tick
 * updates the card text, the progress bar and a notification with id 2. The card views, the
 * notification builder and the notification manager are shared fields set on tap and in
 * startTimer, so updateCDT, pauseTimer and resetTimer depend on startTimer having run first.
 */
package fenvonex.quicktime;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.transition.AutoTransition;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ProfileTab extends Fragment {
    ListView cstLst;
    @SuppressLint("StaticFieldLeak")
    CustomListView customListView;
    @SuppressLint("StaticFieldLeak")
    TextView Name,timeOri,timeLeft;
    @SuppressLint("StaticFieldLeak")
    ProgressBar progress;
    @SuppressLint("StaticFieldLeak")
    RelativeLayout timerView;
    /**
     * Remaining milliseconds, written by setTime, onTick and resetTimer; startTimer builds each
     * new CountDownTimer from it, so starting again after a pause resumes where the countdown
     * stopped.
     */
    public long timeLeftInMillis;
    /**
     * Full length of the tapped timer in milliseconds, the denominator for progress and the value
     * a reset restores.
     */
    long timeAtStart;

    private CountDownTimer CDT;
    /**
     * True from startTimer until pause, reset, close or finish; decides whether the start button
     * pauses or resumes.
     */
    private boolean running;
    /**
     * These two are reset to "" and "00:00" before each NewTimer launch, so a cancelled editor
     * leaves values that onActivityResult rejects.
     */
    String newName = "";
    String newTime = "00:00";
    /**
     * Mirrors the "saveState" preference; once true, onCreateView parses "custom_list" instead of
     * starting from an empty list.
     */
    boolean saved;
    ThemeSharedPref sp;
    LottieAnimationView nothingAnim;
    TextView nothingHere;
    LinearLayout emptyView,getPremium;
    /**
     * Backing list of the adapter, holding ArrayTimer items; each change is followed by
     * notifyDataSetChanged and a full JSON rewrite.
     */
    ArrayList<Object> customlist;


    /**
     * Controls of the currently expanded card, reassigned from the tapped row on every click.
     */
    @SuppressLint("StaticFieldLeak")
    ImageButton startButton,resetButton,closeButton;
    //Notifications
    AlarmManager alarmManager;
    /**
     * Built in startTimer and reused by updateCDT to repost notification 2 on every tick.
     */
    NotificationCompat.Builder builder;
    NotificationManager notifManager;
    Intent notificationIntent;
    PendingIntent pendingIntent;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;

    public ProfileTab() {

    }

    /**
     * Packs both strings into the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static ProfileTab newInstance(String param1, String param2) {
        ProfileTab fragment = new ProfileTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile_tab, container, false);
        nothingAnim = v.findViewById(R.id.nothing_Anim);
        nothingHere = v.findViewById(R.id.nothing);
        emptyView = v.findViewById(R.id.emptyView);
        cstLst = v.findViewById(R.id.cstlst);

        //remove boucing
        cstLst.setFriction(ViewConfiguration.getScrollFriction() * 6);

        // The empty view replaces the list whenever the adapter has no rows.
        cstLst.setEmptyView(emptyView);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // False until a timer has been added or removed, so a first run skips the JSON parse.
        saved = sharedPreferences.getBoolean("saveState",false);

        getPremium = v.findViewById(R.id.getPremium);
        getPremium.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Home.bp.purchase(getActivity(),"premium_license");
            }
        });

        if (saved) {
            Gson gson = new Gson();
            String output = sharedPreferences.getString("custom_list", "");
            // Gson parses the JSON as a List of ArrayTimer, which is then copied into the
            // ArrayList of Object that the adapter uses.
            ArrayList<Object> arrayTimers = gson.fromJson(output,
                    new TypeToken<List<ArrayTimer>>() {}.getType());
            customlist = new ArrayList<>(arrayTimers);
        }
        else {
            customlist = new ArrayList<>();

        }

        // With no saved timers, the empty-state animation plays back and forth at half speed.
        if(customlist.isEmpty()){
            nothingAnim.setRepeatCount(2);
            nothingAnim.setRepeatMode(LottieDrawable.REVERSE);
            nothingAnim.setSpeed(0.5f);
            nothingAnim.playAnimation();
        }



        customListView = new CustomListView(getContext(), customlist);
        cstLst.setAdapter(customListView);
        //scroll fix
        cstLst.setFocusableInTouchMode(false);
        cstLst.setFocusable(false);

        cstLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, final long id) {
                ArrayTimer clickedTimer = (ArrayTimer) cstLst.getItemAtPosition(position);
                // Hides the premium banner while a card is open; closing or finishing the card
                // shows it again.
                if (!Home.purchased){
                    getPremium.setVisibility(View.GONE);

                }
                String timeNeeded = clickedTimer.getTime();
                long seconds = 0;
                long minutes = 0;
                // Worked examples: "100:05" (length 6) gives 100 min 5 s, "03:30" (length 5) gives
                // 3 min 30 s, "5:07" (length 4) gives 5 min 7 s.
                if (timeNeeded.length() == 6){
                    minutes = Integer.parseInt(timeNeeded.substring(0,3));
                    seconds = Integer.parseInt(timeNeeded.substring(4));
                }
                if (timeNeeded.length() == 5){
                    minutes = Integer.parseInt(timeNeeded.substring(0,2));
                    seconds = Integer.parseInt(timeNeeded.substring(timeNeeded.length() - 2));
                }
                if (timeNeeded.length() == 4){
                    minutes = Integer.parseInt(timeNeeded.substring(0,1));
                    seconds = Integer.parseInt(timeNeeded.substring(timeNeeded.length() - 2));
                }
                // For "03:30": 3*60+30 = 210 s, which becomes 210000 ms.
                long totalSeconds = minutes*60+seconds;

                long timeNeededLong = TimeUnit.SECONDS.toMillis(totalSeconds);



                timeAtStart = timeNeededLong;


                // Looks the card controls up inside the tapped row, so the shared fields now point
                // at that row.
                timerView = view.findViewById(R.id.card);
                Name = timerView.findViewById(R.id.timerName);
                timeOri = timerView.findViewById(R.id.time);
                timeLeft = timerView.findViewById(R.id.timeLeft);
                startButton = timerView.findViewById(R.id.start);
                resetButton = timerView.findViewById(R.id.reset);
                closeButton = timerView.findViewById(R.id.close);
                progress = timerView.findViewById(R.id.progress);

                // Starts the countdown from the full length, discarding any remainder left by an
                // earlier pause.
                setTime(timeNeededLong);


                // A 150 ms transition animates the card growing as its controls become visible.
                AutoTransition transition = new AutoTransition();
                transition.setDuration(150);
                TransitionManager.beginDelayedTransition(timerView, transition);

                timeOri.setVisibility(View.GONE);
                timeLeft.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                Name.setTextColor(Color.WHITE);
                timeLeft.setTextColor(Color.WHITE);
                startButton.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);


                // Expanding the last row can push it below the screen; posting the selection runs
                // after layout and scrolls it back into view.
                if(position == cstLst.getCount() - 1){
                    cstLst.post(new Runnable() {
                        @Override
                        public void run() {
                            // Select the last row so it will scroll into view...
                            cstLst.setSelection(cstLst.getCount()-1);
                        }});
                }

                // Disabling the list blocks taps on other rows while this card is active; it is
                // enabled again when the close transition ends or the countdown finishes.
                cstLst.setEnabled(false);

                startTimer();

                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The start button toggles between resuming and pausing, based on running.
                        if (!running){
                            startTimer();
                        }
                        else {
                            pauseTimer();
                        }

                    }
                });

                resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the reset when no countdown has been created.
                        if (CDT != null){
                            resetTimer();
                        }


                    }
                });


                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a running countdown needs cancelling, because pauseTimer has
                        // already cancelled a paused one.
                        if (running){
                            CDT.cancel();
                            running = false;
                        }
                        if (!Home.purchased){
                            getPremium.setVisibility(View.VISIBLE);
                        }

                        // Removes the countdown notification posted by startTimer and updateCDT,
                        // which shares id 2.
                        NotificationManager mNotificationManager =
                                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(2);

                        ChangeBounds changeBounds = new ChangeBounds();
                        // The list is enabled only when the collapse animation ends, so a tap
                        // cannot start another card mid-animation.
                        changeBounds.addListener(new Transition.TransitionListener() {
                            @Override public void onTransitionStart(Transition transition) {}
                            @Override public void onTransitionEnd(Transition transition) {
                                cstLst.setEnabled(true);
                            }
                            @Override public void onTransitionCancel(Transition transition) {}
                            @Override public void onTransitionPause(Transition transition) {}
                            @Override public void onTransitionResume(Transition transition) {}
                        });
                        TransitionManager.go(new Scene(timerView), changeBounds);

                        startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_pause));

                        sp = new ThemeSharedPref(getContext());

                        // Restores the theme's name color in place of the white used on the
                        // expanded card.
                        if(sp.loadNightModeState()==true) {
                            Name.setTextColor(ContextCompat.getColor(getContext(), R.color.cardTextDark));
                        }
                        else{
                            Name.setTextColor(ContextCompat.getColor(getContext(), R.color.cardTextLight));
                        }

                        timeOri.setVisibility(View.VISIBLE);
                        timeLeft.setVisibility(View.GONE);
                        startButton.setVisibility(View.GONE);
                        resetButton.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);

                        WakeLocker.release();
                    }
                });



                // Shows the full starting time and posts the first notification text before the
                // first tick arrives.
                updateCDT();
        }
        });

        cstLst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the long-pressed item, refreshes the list and writes the whole list
                // back; saveState becomes true, so an emptied list reloads as empty.
                customlist.remove(cstLst.getItemAtPosition(position));
                customListView.notifyDataSetChanged();
                saved = true;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Gson gson = new Gson();
                String json = gson.toJson(customlist);
                editor.putString("custom_list", json);       //save the List to preference
                editor.putBoolean("saveState", saved);
                editor.commit();
                return true;
            }
        });

        FloatingActionButton fab = v.findViewById(R.id.AddTimer);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below two timers, or with the purchase made, the editor opens; at exactly two
                // without it, a toast appears; with more than two without it, the final branch
                // also opens the editor.
                if (customlist.size()<2 || Home.purchased) {
                    newName = "";
                    newTime = "00:00";
                    Intent intent = new Intent(getContext(), NewTimer.class);
                    startActivityForResult(intent, 7);
                }else if(customlist.size()==2 && !Home.purchased) {
                    Toast.makeText(getContext(),"Uh Oh, looks like you need Premium to add more!",Toast.LENGTH_LONG).show();
                }else {
                    newName = "";
                    newTime = "00:00";
                    Intent intent = new Intent(getContext(), NewTimer.class);
                    startActivityForResult(intent, 7);
                }
            }
        });
        if(Home.purchased) {
            getPremium.setVisibility(View.GONE);
        }


        return v;
    }


    /**
     * Request code 7 matches the floating button's launch; any other result leaves newName and
     * newTime as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    newName = data.getStringExtra("newTimerName");
                    newTime = data.getStringExtra("timeNeeded");
                }
            }
        }

        // Either field still at its reset value, including after a cancelled editor, produces the
        // toast and no new row.
        if(newName.equals("")|| newTime.equals("00:00")){
            Toast.makeText(getContext(),"Please enter both a name and a time.",Toast.LENGTH_LONG).show();
        }

        if(!newName.equals("")&& !newTime.equals("00:00")) {

            // Appends the new timer, refreshes the list and rewrites the full list as JSON
            // together with saveState.
            ArrayTimer ar =new ArrayTimer(newName,newTime,null,0);
            customlist.add(ar);
            customListView.notifyDataSetChanged();
            saved = true;
            //save list
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(customlist);
            editor.putString("custom_list", json);
            editor.putBoolean("saveState", saved);
            editor.commit();

        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement the listener, otherwise attaching throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The countdown belongs to this screen, so it ends with it.
        if (CDT != null) CDT.cancel();
    }


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Marks the countdown as running, makes sure the channel exists, posts a high-priority
     * notification and builds a CountDownTimer from timeLeftInMillis. Notification 2 is set to
     * alert only once, so later reposts from updateCDT update it quietly.
     */
    public void startTimer(){
        running = true;
        createNotificationChannel();
        builder = new NotificationCompat.Builder(getContext(), "TimerProfile")
                .setSmallIcon(R.drawable.ic_logo_small).setContentTitle("Hey! Listen! ✦ ")
                .setContentText("Timer started!")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("Your timer has started"))
                .setPriority(NotificationCompat.PRIORITY_HIGH).setOnlyAlertOnce(true);

        // Tapping the notification brings Home back to the front instead of stacking another copy.
        notificationIntent = new Intent(getContext(), Home.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent activityIntent = PendingIntent.getActivity(getContext(), 0,
                notificationIntent, 0);
        builder.setContentIntent(activityIntent);

        notifManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);


        int notificationId = 2;
        notifManager.notify(notificationId, builder.build());

        startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_pause));
        // The broadcast for AlarmReceiver carries timerDone=2; FLAG_UPDATE_CURRENT makes repeated
        // starts reuse one PendingIntent with the current extras.
        alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getContext(), AlarmReceiver.class);
        intent.putExtra("timerDone",2);
        pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A maximum of 10000 lets the 0 to 100 percent value be scaled by 100, so the animated bar
        // moves in fine steps.
        progress.setMax(10000);

        // Ticks every 100 ms, starting from the remaining time rather than the full length.
        CDT = new CountDownTimer(timeLeftInMillis,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                // Percent of time remaining: with timeAtStart 60000 and 30000 ms left,
                // 100.0/60000*30000 = 50, drawn as 5000 of 10000.
                int current = (int) Math.round(100.0 / timeAtStart * millisUntilFinished);
                setProgressAnimate(progress, current);

                updateCDT();
            }

            @Override
            public void onFinish() {
                // On finish, the premium banner returns, the alarm broadcast is sent, the list is
                // enabled again and the card collapses.
                if (!Home.purchased){
                    getPremium.setVisibility(View.VISIBLE);
                }
                // Triggering at the current time delivers the AlarmReceiver broadcast right away,
                // even in idle mode.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);

                running = false;
                cstLst.setEnabled(true);

                progress.setVisibility(View.GONE);
                progress.setProgress(100);

                sp = new ThemeSharedPref(getContext());
                if(sp.loadNightModeState()==true) {
                    Name.setTextColor(ContextCompat.getColor(getContext(), R.color.cardTextDark));
                }
                else{
                    Name.setTextColor(ContextCompat.getColor(getContext(), R.color.cardTextLight));
                }

                startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play));
                timeOri.setVisibility(View.VISIBLE);
                timeLeft.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);


            }
        }.start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setProgressAnimate(ProgressBar pb, int progressTo)
    {
        // Animates from the bar's current value to percent*100 over 500 ms; ticks come every 100
        // ms, so each animation starts before the previous one ends.
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo*100);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Cancelling keeps timeLeftInMillis at its last tick value, which startTimer later resumes
     * from.
     */
    private void pauseTimer(){
        startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play));
        CDT.cancel();
        running = false;

        WakeLocker.release();
    }

    /**
     * Restores the full length and a full bar but does not restart; the next start tap counts down
     * again from timeAtStart.
     */
    private void resetTimer(){
        running = false;
        startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play));
        progress.setProgress(10000);
        timeLeftInMillis = timeAtStart;
        CDT.cancel();
        updateCDT();
        WakeLocker.release();
    }

    /**
     * Formats the remaining time as mm:ss: 125000 ms is 125 s, which shows "02:05". Minutes are
     * not capped at 59, so 6000000 ms shows "100:00". It also reposts notification 2, so builder
     * and notifManager must already be set by startTimer.
     */
    private void updateCDT(){
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        timeLeft.setText(timeLeftFormatted);

        customListView.notifyDataSetChanged();

        builder.setContentTitle("Time left:");
        builder.setContentText(timeLeftFormatted);
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(timeLeftFormatted));
        notifManager.notify(2, builder.build());

    }

    /**
     * Used on each row tap to load the full duration before startTimer runs.
     */
    public void setTime(long milliseconds){
        this.timeLeftInMillis = milliseconds;
    }

    /**
     * Runs on every startTimer; creating a channel whose id already exists does not add a second
     * channel.
     */
    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("TimerProfile", "channel name", importance);
            channel.setDescription("description");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager =getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}

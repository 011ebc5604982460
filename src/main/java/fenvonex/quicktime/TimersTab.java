/*
 * Shows a scrollable list of preset countdown timers grouped under category headers. The user can
 * hide categories through a checkbox dialog, and one timer runs at a time with an on-screen
 * countdown, a progress bar and an updating notification. onCreateView builds the full list with
 * defaultListState and filters it with hideShowListElements, using category flags kept in the
 * default SharedPreferences. It also restores per-timer usage counters that are stored as JSON
 * with Gson. Tapping a timer row bumps its counter, turns its mm:ss text into timeAtStart and
 * timeLeftInMillis, and calls startTimer, whose CountDownTimer drives updateCDT until onFinish
 * fires an AlarmManager broadcast. The shared running flag makes the row, dialog and grid handlers
 * refuse to act during a countdown, and the grid lists up to six of the most used timers.
 */
package fenvonex.quicktime;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.transition.AutoTransition;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimersTab extends Fragment{

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores its two strings in the argument Bundle; onCreate reads
     * them back with the same keys.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * True once counter_list has been written. It is read from saveStateCounter and set again on
     * every timer row click. Together with timerUsedEnough it decides whether the grid gets an
     * adapter and a click listener.
     */
    boolean saved;

    /**
     * Usage counters holding one ArrayTimer per timer in the full default list, including the
     * repeated Pasta names, persisted as JSON under counter_list. Entries are matched to list rows
     * by name, not by identity, because defaultListState rebuilds list with new objects and
     * restored entries are new objects made by Gson.
     */
    ArrayList<ArrayTimer> counterList;

    Dialog mDialog;
    ImageView removeCategories;

    /**
     * Stays false until the category dialog's remove button has been pressed once. While it is
     * false, onCreateView opens the dialog by itself.
     */
    private boolean addedCustomItems;
    /**
     * Per-category visibility flags mirrored from the EggsCB to SSCB preference keys, and
     * hideShowListElements drops a category when its flag is false. The default used on reading
     * differs: false in onCreateView and after the remove button, true while the dialog fills its
     * checkboxes.
     */
    boolean isEggsCB;
    boolean isRiceCB;
    boolean isPastaCB;
    boolean isTeaCB;
    boolean isMiscCB;
    boolean isPNCB;
    boolean isSSCB;

    /**
     * Set once any counter reaches 1, and persisted under timerUsedEnough. Nothing in this class
     * sets it back to false.
     */
    boolean timerUsedEnough;

    /**
     * Reset before each grid tap and set when a list row with the tapped timer's name is found, so
     * that a toast can report a timer whose category is hidden.
     */
    boolean scrolledToItem;

    /**
     * Views inside the row whose timer was last tapped; they are reassigned on every row click and
     * used by the close button and onFinish.
     */
    TextView Name, timeOri;

    CustomListView customListView;

    /**
     * Created in startTimer and reused by updateCDT on every tick, so updateCDT can only run after
     * startTimer has set it.
     */
    NotificationManager notifManager;

    Intent notificationIntent;

    PendingIntent pendingIntent;
    /**
     * Built in startTimer with the WrittenNotif channel; updateCDT changes its title and text and
     * reposts it under id 1.
     */
    NotificationCompat.Builder builder;

    /**
     * True between startTimer and a pause, reset, close or finish. It is checked by the row, grid
     * and category dialog handlers to block them during a countdown.
     */
    private boolean running = false;


    /**
     * Buttons inside the active row; they are wired up anew on each row click.
     */
    ImageButton startButton, resetButton, closeButton;

    public TimersTab() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TimersTab.
     */
    public static TimersTab newInstance(String param1, String param2) {
        TimersTab fragment = new TimersTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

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

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timers_tab, container, false);

        // Storing the list elements to an ArrayList
        lst = view.findViewById(R.id.ListView);
        // Blocking descendant focus keeps the buttons inside each row from swallowing the
        // ListView's item clicks.
        lst.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Six times the default scroll friction makes flings stop sooner.
        lst.setFriction(ViewConfiguration.getScrollFriction() * 6);

        list = new ArrayList<>();
        // The full list is built first. counterList below may be seeded from it, and
        // hideShowListElements then removes hidden categories from it.
        defaultListState(list);

        SharedPreferences ssp = PreferenceManager.getDefaultSharedPreferences(getContext());

        // saved is true only after a row click has written counter_list in the same commit, so the
        // Gson branch reads a list that was stored by this class.
        saved = ssp.getBoolean("saveStateCounter", false);
        timerUsedEnough = ssp.getBoolean("timerUsedEnough", false);

        // Restoring the usage counters, or building them from the default list
        if (saved) {
            // The TypeToken keeps the generic element type so that Gson creates ArrayTimer objects
            // rather than maps.
            List<ArrayTimer> savedCounters = new Gson().fromJson(ssp.getString("counter_list", ""),
                    new TypeToken<List<ArrayTimer>>() {}.getType());
            counterList = new ArrayList<>(savedCounters);
        } else {
            // On first use the counters are the ArrayTimer rows of the unfiltered list, all
            // starting at 0. This covers timers in categories that are hidden later.
            counterList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof ArrayTimer) {
                    counterList.add((ArrayTimer) list.get(i));
                }
            }

            // Logs every counter name for debugging; it has no effect on state.
            int n = counterList.size();
            for (int i = 0; i < n; i++) {
                Log.i("Counter name: ", counterList.get(i).getName());
            }
        }

        // The adapter is given list, and every later change to list is followed by a
        // notifyDataSetChanged call on it.
        customListView = new CustomListView(getContext(), list);
        lst.setAdapter(customListView);


        // Getting the booleans from the shared preferences to hide categories when you start the app for the first time
        addedCustomItems = ssp.getBoolean("addedCustomItems", false);

        // With no stored value every flag is false, so on a first run hideShowListElements empties
        // the list and the dialog opened at the end of setup lets the user pick categories.
        isEggsCB = ssp.getBoolean("EggsCB", false);
        isRiceCB = ssp.getBoolean("RiceCB", false);
        isPastaCB = ssp.getBoolean("PastaCB", false);
        isTeaCB = ssp.getBoolean("TeaCB", false);
        isMiscCB = ssp.getBoolean("MiscCB", false);
        isPNCB = ssp.getBoolean("PNCB", false);
        isSSCB = ssp.getBoolean("SSCB", false);

        hideShowListElements();

        // Tells the list view that hideShowListElements has removed rows.
        customListView.notifyDataSetChanged();


        // REMOVING THE CHECKBOXES CODE--------------------------------------------------------------

        // Setting up the pop up view for the addCategories button
        mDialog = new Dialog(getContext());
        // The button with id addCat opens the dialog that chooses which categories stay in the
        // list.
        removeCategories = view.findViewById(R.id.addCat);
        removeCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing categories rebuilds list, which would drop the row that holds the
                // running timer, so the dialog is refused during a countdown.
                if (!running) {
                    // Forcing the dialog content to change every time you open it from scratch
                    // so the checkboxes are checked or not
                    mDialog.setContentView(R.layout.remove_categories);
                    // A transparent window background lets the layout's own shape show instead of
                    // the default dialog frame.
                    final Window window = mDialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // The dialog is shown right after its content is set, and the views below are
                    // looked up inside that content.
                    mDialog.show();

                    // Adding checkboxes for later use
                    final CheckBox EggsCB = mDialog.findViewById(R.id.EggsCheckbox);
                    final CheckBox RiceCB = mDialog.findViewById(R.id.RiceCheckbox);
                    final CheckBox PastaCB = mDialog.findViewById(R.id.PastaCheckbox);
                    final CheckBox TeaCB = mDialog.findViewById(R.id.TeaCheckbox);
                    final CheckBox MiscCB = mDialog.findViewById(R.id.MiscCheckbox);
                    final CheckBox PNCB = mDialog.findViewById(R.id.PNCheckbox);
                    final CheckBox SSCB = mDialog.findViewById(R.id.SSCheckbox);

                    // Declaring the buttons for popup menu
                    final LinearLayout remove = mDialog.findViewById(R.id.removeButton);

                    // Slide animations for showing and hiding the remove button as the checkbox
                    // list scrolls.
                    final Animation animSlideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                    final Animation animSlideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

                    final ScrollView scrollView = mDialog.findViewById(R.id.scrollPop);
                    // Shows the remove button only once the checkbox list is scrolled to its end.
                    scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            Log.d("ScrollView", "scrollX_" + scrollX
                                    + "_scrollY_" + scrollY + "_oldScrollX_"
                                    + oldScrollX + "_oldScrollY_" + oldScrollY);
                            // The view is at the bottom when the child's bottom edge equals the
                            // visible height plus the scroll offset. For example, a 3000 px child
                            // in a 1000 px ScrollView is at the bottom at scrollY 2000. The button
                            // hides again when scrollY falls below 2500 while it is visible.
                            if (scrollView.getChildAt(0).getBottom()
                                    == (scrollView.getHeight() + scrollView.getScrollY())
                                    && remove.getVisibility() != View.VISIBLE) {
                                //scroll view is at bottom and the button is hidden
                                remove.setVisibility(View.VISIBLE);
                                remove.setAnimation(animSlideUp);
                                animSlideUp.start();
                            } else if (scrollY < 2500 && remove.getVisibility() == View.VISIBLE) {
                                remove.setVisibility(View.GONE);
                                remove.setAnimation(animSlideDown);
                                animSlideDown.start();
                            }
                        }
                    });


                    // Here the flags default to true, so on a first open every checkbox keeps the
                    // state the freshly set layout gives it, and only categories stored as false
                    // are unchecked.
                    SharedPreferences ssp = PreferenceManager.getDefaultSharedPreferences(getContext());

                    // Making the default value of the checkboxes = true
                    isEggsCB = ssp.getBoolean("EggsCB", true);
                    isRiceCB = ssp.getBoolean("RiceCB", true);
                    isPastaCB = ssp.getBoolean("PastaCB", true);
                    isTeaCB = ssp.getBoolean("TeaCB", true);
                    isMiscCB = ssp.getBoolean("MiscCB", true);
                    isPNCB = ssp.getBoolean("PNCB", true);
                    isSSCB = ssp.getBoolean("SSCB", true);

                    // if the checkbox state for any category is false, uncheck the checkbox
                    if (!isEggsCB)
                        EggsCB.setChecked(false);
                    // Only unchecking is done. A true flag leaves its checkbox as the layout
                    // declares it.
                    if (!isRiceCB)
                        RiceCB.setChecked(false);
                    if (!isPastaCB)
                        PastaCB.setChecked(false);
                    if (!isTeaCB)
                        TeaCB.setChecked(false);
                    if (!isMiscCB)
                        MiscCB.setChecked(false);
                    if (!isPNCB)
                        PNCB.setChecked(false);
                    if (!isSSCB)
                        SSCB.setChecked(false);

                    // Saves the choices, rebuilds the list and filters it, then marks the setup as
                    // done.
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order matters. hideShowListElements only removes rows, so list
                            // must be refilled by defaultListState after the new states are saved,
                            // or categories that were checked again could not come back.
                            saveCheckedstates();
                            defaultListState(list);

                            // I am getting the checkbox states again to have the up to date info of the states
                            SharedPreferences ssp = PreferenceManager.getDefaultSharedPreferences(getContext());
                            // The values just written by saveCheckedstates are read back into the
                            // flags. Both commit and apply update the in-memory preferences at
                            // once, so these reads see the new values.
                            isEggsCB = ssp.getBoolean("EggsCB", false);
                            isRiceCB = ssp.getBoolean("RiceCB", false);
                            isPastaCB = ssp.getBoolean("PastaCB", false);
                            isTeaCB = ssp.getBoolean("TeaCB", false);
                            isMiscCB = ssp.getBoolean("MiscCB", false);
                            isPNCB = ssp.getBoolean("PNCB", false);
                            isSSCB = ssp.getBoolean("SSCB", false);

                            hideShowListElements();

                            customListView.notifyDataSetChanged();
                            // notifyDataSetInvalidated also makes the ListView drop views it built
                            // for rows that no longer exist.
                            customListView.notifyDataSetInvalidated();
                            mDialog.dismiss();

                            // After this, onCreateView stops opening the dialog by itself.
                            addedCustomItems = true;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("addedCustomItems", addedCustomItems);
                            editor.commit();

                        }
                    });


                }
                else
                    Toast.makeText(getContext(), "Unavailable while a timer is running", Toast.LENGTH_SHORT).show();
            }
        });

        // On a first run the dialog opens at once, so the user chooses categories before seeing an
        // empty list.
        if (!addedCustomItems)
            removeCategories.performClick();

        // Removing the listview focus
        lst.setFocusableInTouchMode(false);
        // Keeps the ListView from taking focus, so taps go to item clicks.
        lst.setFocusable(false);

        // LISTVIEW CODE----------------------------------------------------------------------------
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Starts the tapped timer inside its own row. Category headers and subCategorie rows
            // are ignored, and a tap is ignored while another timer is running.
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The item comes from the adapter by position, so it is a row that is currently in
                // the filtered list.
                final Object item = lst.getItemAtPosition(position);
                if (item instanceof ArrayTimer)
                    if (!running) {
                        // Several timers share a name, such as Firm in every Pasta subcategory.
                        // The flag makes only the first counter with that name go up. Tapping
                        // Macaroni Firm therefore counts on the Spaghetti Firm entry.
                        boolean isSubCatCounter = false;

                        for (int i = 0; i < counterList.size(); i++) {

                            final ArrayTimer arrayItem = counterList.get(i);
                            if (((ArrayTimer) item).getName().equals(arrayItem.getName())) {
                                if (!isSubCatCounter) {
                                    arrayItem.AddCounter();
                                    isSubCatCounter = true;
                                }
                            }
                        }

                        // saved becomes true and is stored together with the counters in one
                        // commit, so later launches take the Gson branch.
                        saved = true;

                        SharedPreferences ssp = PreferenceManager.getDefaultSharedPreferences(getContext());

                        SharedPreferences.Editor editor = ssp.edit();
                        Gson gson = new Gson();
                        // The whole counter list is written again on each tap; this is what the
                        // grid later reads to rank timers.
                        editor.putString("counter_list", gson.toJson(counterList));
                        editor.putBoolean("saveStateCounter",saved);
                        editor.commit();

                        ArrayTimer counterItem = (ArrayTimer) item;
                        // Getting the time string which is formatted as mm:ss (a string)
                        final String timeStr = counterItem.getTime();

                        long minutes = 0L;
                        long secondsMiddle = 0L, secondsEnd = 0L, totalMillis;

                        // The time text is split by its length. "120:00" has length 6, giving
                        // minutes from characters 0 to 2 (120) and seconds from index 4 ("00").
                        // Any length other than 4, 5 or 6 leaves both parts at 0 and gives a
                        // zero-length countdown.
                        if (timeStr.length() == 6) {
                            minutes = Integer.parseInt(timeStr.substring(0, 3));
                            secondsMiddle = Integer.parseInt(timeStr.substring(4));
                        }

                        // Two-digit minutes, for example "15:00" gives 15 minutes and 0 seconds.
                        if (timeStr.length() == 5) {
                            minutes = Integer.parseInt(timeStr.substring(0, 2));
                            secondsEnd = Integer.parseInt(timeStr.substring(3));
                        }

                        // One-digit minutes, for example "4:00" gives 4 minutes and 0 seconds,
                        // which is 240 seconds.
                        if (timeStr.length() == 4) {
                            minutes = Integer.parseInt(timeStr.substring(0, 1));
                            secondsEnd = Integer.parseInt(timeStr.substring(2));
                        }

                        // totalMillis first holds whole seconds and becomes milliseconds only
                        // after the conversion below. For example, "12:00" gives 720 seconds, then
                        // 720000 ms.
                        totalMillis = minutes * 60; // minutes to seconds
                        totalMillis += secondsMiddle; // in seconds
                        totalMillis += secondsEnd; // in seconds

                        // Transforming totalMillis to a long number representing the time in milliseconds
                        // In order to use it for the CountDownTimer
                        totalMillis = TimeUnit.SECONDS.toMillis(totalMillis);
                        // timeAtStart keeps the full length for the progress ratio and for reset.
                        // setTime then stores the same value as timeLeftInMillis, which startTimer
                        // reads, so setTime has to come before startTimer.
                        timeAtStart = totalMillis;

                        // These views are looked up inside the tapped row, not in the whole
                        // fragment, so each tap binds the controls of that row only.
                        Name = view.findViewById(R.id.timerName);
                        timeOri = view.findViewById(R.id.time);

                        timeLeft = view.findViewById(R.id.timeLeft);

                        startButton = view.findViewById(R.id.start);
                        resetButton = view.findViewById(R.id.reset);
                        closeButton = view.findViewById(R.id.close);

                        progress = view.findViewById(R.id.progress);
                        // The start button is made non-focusable so it doesn't take focus from the
                        // row, yet it stays clickable.
                        startButton.setFocusable(false);
                        startButton.setFocusableInTouchMode(false);
                        startButton.setClickable(true);

                        // Setting the time on the clock
                        setTime(totalMillis);

                        AutoTransition transition = new AutoTransition();
                        transition.setDuration(150);

                        // Animates the following visibility changes inside the row over 150 ms.
                        TransitionManager.beginDelayedTransition((ViewGroup) view, transition);
                        timeOri.setVisibility(View.GONE);
                        timeLeft.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.VISIBLE);

                        Name.setTextColor(Color.WHITE);
                        timeLeft.setTextColor(Color.WHITE);

                        startButton.setVisibility(View.VISIBLE);
                        resetButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);

                        // Scrolling is posted so that it runs after the row has re-laid out. It
                        // aims one row past the tapped one so the expanded row comes fully into
                        // view.
                        lst.post(new Runnable() {
                            @Override
                            public void run() {

                                // Clear focus here from top
                                lst.clearFocus();
                                lst.smoothScrollToPosition(position + 1);
                            }
                        });

                        // Disabling the list blocks taps on other rows during a countdown.
                        // onFinish or the end of the close transition enables it again.
                        lst.setEnabled(false);

                        startTimer();

                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Start works as a toggle. It resumes from timeLeftInMillis when
                                // stopped and pauses when running.
                                running = getRunningstate();

                                // starts countdowntimer
                                if (!running) {
                                    startTimer();
                                    // pauses countdownTimer
                                } else if (running) {
                                    pauseTimer();
                                }
                            }
                        });

                        // Reset is only possible once a CountDownTimer exists, because resetTimer
                        // cancels it.
                        resetButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // If there is a timer going on
                                if (CDT != null) {
                                    resetTimer();
                                }
                            }
                        });

                        // Close stops any countdown, removes the notification and collapses the
                        // row back to its idle look.
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The countdown is cancelled only when running; a paused timer has
                                // already been cancelled.
                                if (running) {
                                    CDT.cancel();
                                    running = false;
                                }

                                //End the notification when the close button is clicked
                                NotificationManager nMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                // Id 1 is the id that startTimer and updateCDT post under.
                                nMgr.cancel(1);

                                // The list is enabled again only when the collapse animation has
                                // ended, not right away.
                                ChangeBounds changeBounds = new ChangeBounds();
                                changeBounds.addListener(new Transition.TransitionListener() {

                                    @Override
                                    public void onTransitionStart(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionEnd(Transition transition) {
                                        lst.setEnabled(true);
                                    }

                                    @Override
                                    public void onTransitionCancel(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionPause(Transition transition) {

                                    }

                                    @Override
                                    public void onTransitionResume(Transition transition) {

                                    }
                                });

                                // Going to a Scene built on the same row animates the bounds
                                // changes made below.
                                Scene newScene = new Scene((ViewGroup) view);
                                TransitionManager.go(newScene, changeBounds);

                                // The pause icon is set again so that the next start shows it from
                                // the first frame.
                                startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause));

                                // Checking if we are in dark mode to change this color
                                sp = new ThemeSharedPref(getContext());
                                // The timer name goes back to the card text color of the current
                                // theme. It was white while the row was active.
                                if(sp.loadNightModeState()==true)
                                    Name.setTextColor(ContextCompat.getColor(getContext(), R.color.cardTextDark));
                                else
                                    Name.setTextColor(ContextCompat.getColor(getContext(), R.color.cardTextLight));

                                timeOri.setVisibility(View.VISIBLE);
                                timeLeft.setVisibility(View.GONE);
                                startButton.setVisibility(View.GONE);

                                closeButton.setVisibility(View.GONE);
                                resetButton.setVisibility(View.GONE);
                                // Hides the close button again; it was hidden two lines above
                                // already.
                                closeButton.setVisibility(View.GONE);

                                progress.setVisibility(View.GONE);

                                WakeLocker.release();

                            }
                        });

                        // Shows the starting time right away, before the first tick. This works
                        // only because startTimer has already created builder and notifManager.
                        updateCDT();
                    }
            }
        });


        // GRIDVIEW CODE-----------------------------------------------------------------------------

        // Initialising the gridview
        GridView gridview = view.findViewById(R.id.gridView);

        // Any counter of 1 or more turns timerUsedEnough on and stores it, so the grid keeps
        // showing on later launches.
        for (int i = 0; i < counterList.size(); i++) {
            if (counterList.get(i).getCounter() >= 1) {
                timerUsedEnough = true;

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

                editor.putBoolean("timerUsedEnough", true);
                editor.apply();
            }
        }


        // The grid replaces the "no frequent timers" text once a timer has been used.
        if (timerUsedEnough) {
            TextView noFrequent = view.findViewById(R.id.noFrequent);
            GridView grid = view.findViewById(R.id.gridView);
            noFrequent.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);

            // Sorts in descending order of counter. Collections.sort is stable, so timers with
            // equal counts keep their list order.
            Collections.sort(counterList, new Comparator<ArrayTimer>() {
                public int compare(ArrayTimer o1, ArrayTimer o2) {
                    return o2.getCounter() - o1.getCounter();
                }
            });

            int n = counterList.size();
            for (int i = 0; i < n; i++) {
                Log.i("Sorted  name: ", counterList.get(i).getName());
            }
        }

        // Both flags are needed: saved ensures counters came from storage or from taps, and
        // timerUsedEnough ensures at least one count is above zero.
        if (saved && timerUsedEnough) {
            // Making a list to store only the 6 most used items
            final ArrayList<ArrayTimer> frequentlyUsed = getFrequentlyUsed(counterList);
            gridview.setAdapter(new CustomGridView(getContext(), frequentlyUsed));

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        final int position, long id) {

                    // Shrinks the tapped cell to 90 percent and back as touch feedback.
                    scaleView(v, 1f, 0.9f, 1f, 0.9f);

                    // Jumps the list to the row of the tapped grid timer when no timer is running.
                    if (!running) {
                        scrolledToItem = false;
                        for (int i = 0; i < list.size(); i++) {

                            // Only timers can match a frequently used item
                            if (list.get(i) instanceof ArrayTimer) {
                                // Matching is by name, so a shared name such as Firm matches a row
                                // in every visible Pasta subcategory, and each match posts its own
                                // scroll.
                                if (frequentlyUsed.get(position).getName().equals(((ArrayTimer) list.get(i)).getName())) {
                                    scrolledToItem = true;

                                    // The loop index is copied into a final local so the Runnable
                                    // can capture it.
                                    final int finalI = i;
                                    lst.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            lst.smoothScrollToPositionFromTop(finalI, 0);
                                        }
                                    });
                                }
                            }
                        }

                        // No row was found, which happens when the timer's category is hidden.
                        if (!scrolledToItem) {
                            Toast.makeText(getContext(), "It seems that you removed this timer from your list 🤔",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else
                        Toast.makeText(getContext(), "Unavailable while a timer is running", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return view;
    }

    /**
     * The active countdown. A new one is created on each start or resume, and pause, reset and
     * close cancel it.
     */
    private CountDownTimer CDT;

    ProgressBar progress;

    TextView timeLeft;
    /**
     * Remaining time in ms. It is updated on every tick and kept across a pause, so startTimer
     * resumes from it.
     */
    public long timeLeftInMillis;
    /**
     * Full length of the current timer in ms. It is the base of the progress ratio and the value
     * that reset restores.
     */
    long timeAtStart;

    AlarmManager alarmManager;
    /**
     * Marks the timer as running, posts the notification and runs a CountDownTimer from
     * timeLeftInMillis. It is used both for the first start and for a resume.
     */
    public void startTimer() {

        running = true;


        // Code for the notification ------------------------------------------------------

        // I create and add the builder to create a custom notification
        createNotificationChannel();

        // The channel id matches the one created by createNotificationChannel. setOnlyAlertOnce
        // keeps the updates on every tick from sounding again.
        builder = new NotificationCompat.Builder(getContext(), "WrittenNotif")
                .setSmallIcon(R.drawable.ic_logo_small)
                .setContentTitle("Hey! Listen! ✦ ")
                .setContentText("Timer started!")
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Your timer has started"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOnlyAlertOnce(true);


        // The notification intent makes it so that when you click the notification
        //  the application opens
        notificationIntent = new Intent(getContext(), Home.class);
        // The intent opens Home, and the flags let a tap on the notification reuse an existing
        // instance rather than stack a new one.
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with no flags; this is the activity that opens when the notification is
        // tapped.
        PendingIntent activityIntent = PendingIntent.getActivity(getContext(), 0, notificationIntent, 0);

        // Setting the intent to the notification
        builder.setContentIntent(activityIntent);

        notifManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is shared with updateCDT, which replaces this notification, and with the close
        // button, which removes it.
        notifManager.notify(1, builder.build());


        // Shows a pause button while the timer is running
        startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause));

        // Creating a broadcast
        alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        // The broadcast for AlarmReceiver is prepared here, and onFinish hands it to AlarmManager.
        final Intent intent = new Intent(getContext(), AlarmReceiver.class);
        // The extra tells AlarmReceiver which notification to replace. It must be in the intent
        // before the PendingIntent is made from it, and FLAG_UPDATE_CURRENT puts it into the
        // PendingIntent that ProfileTab may have made with 2.
        intent.putExtra("timerDone",1);
        pendingIntent = PendingIntent.getBroadcast(getContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // A maximum of 10000 lets setProgressAnimate map a 0 to 100 percentage to 100 steps per
        // percent for smooth motion.
        progress.setMax(10000);
        // Ticks every 100 ms from the current remaining time, so a resumed timer counts only what
        // was left.
        CDT = new CountDownTimer(timeLeftInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Saving each tick's remaining time is what lets pause and resume continue from
                // the same point.
                timeLeftInMillis = millisUntilFinished;
                // Calculating the progress for the progress bar's displayed progress

                int progressStatus = (int) Math.round(100./timeAtStart * millisUntilFinished);
                // The remaining share is a percentage. For example, 120000 ms left of 240000 gives
                // 100 / 240000 * 120000 = 50, which setProgressAnimate turns into 5000 out of
                // 10000.
                setProgressAnimate(progress,progressStatus);

                // Refreshes the on-screen text and the notification on every tick.
                updateCDT();
            }


            // At the end, an exact alarm set for the current time wakes the device and delivers
            // the prepared broadcast to AlarmReceiver. The row then returns to its idle look.
            @Override
            public void onFinish() {

                // setting the alarm receiver to handle tasks while idle
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);

                // Clearing running and enabling the list makes other rows, the dialog and the grid
                // usable again.
                running = false;
                lst.setEnabled(true);

                progress.setVisibility(View.GONE);

                // Restores the theme-dependent name color, in the same way as the close button
                // does.
                sp = new ThemeSharedPref(getContext());
                if(sp.loadNightModeState()==true)
                    Name.setTextColor(ContextCompat.getColor(getContext(), R.color.cardTextDark));
                else
                    Name.setTextColor(ContextCompat.getColor(getContext(), R.color.cardTextLight));

                timeOri.setVisibility(View.VISIBLE);
                timeLeft.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Animates the bar from its current value to progressTo * 100 over 500 ms. progressTo is a
     * percentage, so 50 becomes 5000.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo)
    {
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo*100);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Stops the countdown but keeps timeLeftInMillis, so the next start resumes from there. The
     * icon switches to play.
     */
    private void pauseTimer() {
        running = false;

        startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_play));
        // Cancelling stops the ticks; a later startTimer builds a new CountDownTimer.
        CDT.cancel();

        WakeLocker.release();
    }

    /**
     * Stops the countdown and winds it back to the full length without closing the row, so start
     * runs it again from the beginning.
     */
    private void resetTimer() {
        running = false;
        startButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_play));
        // 10000 is the maximum set in startTimer, so the bar shows full.
        progress.setProgress(10000);
        timeLeftInMillis = timeAtStart;
        CDT.cancel();

        // Shows the restored full time at once, since no ticks arrive after the cancel.
        updateCDT();

        WakeLocker.release();
    }

    /**
     * Formats timeLeftInMillis as minutes and seconds for the row and the notification. For
     * example, 125400 ms is 125 whole seconds, which gives 2 minutes and 5 seconds, shown as
     * 02:05. Minutes are not capped at 59, so a 120 minute timer shows 120:00. It needs the
     * builder and notifManager that startTimer sets.
     */
    private void updateCDT() {

        // Sets 'mm' to display the minutes left
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        // Sets 'ss' to display the seconds left
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        // Creating a string to format the time left by adding
        //  2 preceding zeros so we get the format mm:ss
        String timeLeftFormated = String.format(Locale.getDefault(), "%02d:%02d",
                minutes, seconds);

        // Displays timer in Minute and seconds
        timeLeft.setText(timeLeftFormated);

        // Lets the list refresh its rows on each update.
        customListView.notifyDataSetChanged();

        // Drawing the text we want on the screen
        builder.setContentTitle("Time left:");
        // The same text goes into the short text and into the expanded big-text style below.
        builder.setContentText(timeLeftFormated);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(timeLeftFormated));

        // Reposting under id 1 replaces the existing notification instead of adding another.
        notifManager.notify(1, builder.build());
    }

    private OnFragmentInteractionListener mListener;

    /**
     * Passes a Uri to the hosting activity if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Any other context makes attaching fail
        // with a RuntimeException.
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
        // The countdown and the dialog belong to this screen, so they end with it.
        if (CDT != null) CDT.cancel();
        if (mDialog != null) mDialog.dismiss();
    }

    /**
     * Only sets the remaining time. The countdown reads it on the next startTimer.
     */
    public void setTime(long ms) {
        timeLeftInMillis = ms;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

    }

    /**
     * Notification channels exist only from API 26 (O). On older versions the builder's channel id
     * is not used, so nothing is created.
     */
    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "channel name";
            String description = "description";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The id WrittenNotif must match the id given to the builder in startTimer.
            NotificationChannel channel = new NotificationChannel("WrittenNotif", name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Writes each category checkbox of the open dialog to its preference key, as true when checked
     * and false otherwise. It reads the checkboxes from mDialog, so it must run while the category
     * dialog content is set.
     */
    public void saveCheckedstates () {

        final CheckBox EggsCB =  mDialog.findViewById(R.id.EggsCheckbox);
        final CheckBox RiceCB =  mDialog.findViewById(R.id.RiceCheckbox);
        final CheckBox PastaCB =  mDialog.findViewById(R.id.PastaCheckbox);
        final CheckBox TeaCB =  mDialog.findViewById(R.id.TeaCheckbox);
        final CheckBox MiscCB =  mDialog.findViewById(R.id.MiscCheckbox);
        final CheckBox PNCB =  mDialog.findViewById(R.id.PNCheckbox);
        final CheckBox SSCB =  mDialog.findViewById(R.id.SSCheckbox);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A single editor collects all seven values. Each key ends up equal to its checkbox state.
        SharedPreferences.Editor editor = prefs.edit();
        // The states of the checkboxes are saved
        if (!EggsCB.isChecked()) {
            editor.putBoolean("EggsCB",false);
            editor.commit();
        }
        else if (EggsCB.isChecked()) {
            editor.putBoolean("EggsCB",true);
            editor.commit();
        }

        if (!RiceCB.isChecked()) {
            editor.putBoolean("RiceCB",false);
            editor.apply();
        }
        else if (RiceCB.isChecked()) {
            editor.putBoolean("RiceCB",true);
            editor.commit();
        }

        if (!PastaCB.isChecked()) {
            editor.putBoolean("PastaCB",false);
            editor.apply();
        }
        else if (PastaCB.isChecked()) {
            editor.putBoolean("PastaCB",true);
            editor.commit();
        }

        if (!TeaCB.isChecked()) {
            editor.putBoolean("TeaCB",false);
            editor.apply();
        }
        else if (TeaCB.isChecked()) {
            editor.putBoolean("TeaCB",true);
            editor.commit();
        }

        if (!MiscCB.isChecked()) {
            editor.putBoolean("MiscCB",false);
            editor.apply();
        }
        else if (MiscCB.isChecked()) {
            editor.putBoolean("MiscCB",true);
            editor.commit();
        }

        if (!PNCB.isChecked()) {
            editor.putBoolean("PNCB",false);
            editor.apply();
        }
        else if (PNCB.isChecked()) {
            editor.putBoolean("PNCB",true);
            editor.commit();
        }

        if (!SSCB.isChecked()) {
            editor.putBoolean("SSCB",false);
            editor.apply();
        }
        else if (SSCB.isChecked()) {
            editor.putBoolean("SSCB",true);
            editor.commit();
        }
    }

    // Removes the header and the timers of every unchecked category from the list
    public void hideShowListElements() {
        // list.remove with a String drops the first element equal to it, which is the category
        // header. The iterator then removes that category's timers by name. This works because
        // each timer name used here belongs to only one category.
        if (!isEggsCB) {
            list.remove("Eggs");
            Iterator<Object> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof ArrayTimer) {
                    String name = ((ArrayTimer) item).getName();
                    if (name.equals("Poached") || name.equals("Boiled (soft)")
                            || name.equals("Boiled (medium)") || name.equals("Boiled (firm)"))
                        iterator.remove();
                }
            }
        }

        if (!isRiceCB) {
            list.remove("Rice");
            Iterator<Object> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof ArrayTimer) {
                    String name = ((ArrayTimer) item).getName();
                    if (name.equals("White") || name.equals("Aromatic") || name.equals("Brown"))
                        iterator.remove();
                }
            }
        }

        if (!isPastaCB) {
            list.remove("Pasta");
            Iterator<Object> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof ArrayTimer) {
                    String name = ((ArrayTimer) item).getName();
                    if (name.equals("Firm") || name.equals("Al dente") || name.equals("Soft"))
                        iterator.remove();
                } else if (item instanceof subCategorie) {
                    // Pasta also has subCategorie rows, which are removed by their own names; the
                    // Firm, Al dente and Soft timers beneath them are removed above.
                    String name = ((subCategorie) item).getName();
                    if (name.equals("Spaghetti") || name.equals("Macaroni")
                            || name.equals("Fettuccine") || name.equals("Fusilli")
                            || name.equals("Tagliatelle") || name.equals("Farfalle")
                            || name.equals("Rigatoni") || name.equals("Linguine"))
                        iterator.remove();
                }
            }
        }

        if (!isTeaCB) {
            list.remove("Tea");
            Iterator<Object> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof ArrayTimer) {
                    String name = ((ArrayTimer) item).getName();
                    if (name.equals("Green") || name.equals("Black")
                            || name.equals("Oolong") || name.equals("Herbal"))
                        iterator.remove();
                }
            }
        }

        if (!isMiscCB) {
            list.remove("Miscellaneous food");
            Iterator<Object> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof ArrayTimer) {
                    String name = ((ArrayTimer) item).getName();
                    if (name.equals("Popcorn") || name.equals("Pancake (1 side)")
                            || name.equals("Frozen Pizza") || name.equals("Boiled potatoes")
                            || name.equals("Instant Noodles"))
                        iterator.remove();
                }
            }
        }

        if (!isPNCB) {
            list.remove("Power Naps");
            Iterator<Object> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof ArrayTimer) {
                    String name = ((ArrayTimer) item).getName();
                    if (name.equals("Short") || name.equals("Normal") || name.equals("Long"))
                        iterator.remove();
                }
            }
        }

        if (!isSSCB) {
            list.remove("Study Session");
            Iterator<Object> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof ArrayTimer) {
                    String name = ((ArrayTimer) item).getName();
                    if (name.equals("Light") || name.equals("Moderate") || name.equals("Intensive"))
                        iterator.remove();
                }
            }
        }
    }

    // Fills the list with every category header, sub category and timer
    public ArrayList defaultListState(ArrayList list) {
        // Clearing first makes the method rebuild list in place, so the adapter holding list sees
        // the full content again.
        list.clear();

        // Plain Strings are the category headers that hideShowListElements removes by text.
        // ArrayTimer holds name, time text, an emoji and a starting count of 0.
        list.add("Eggs");
        list.add(new ArrayTimer("Poached", "4:00", "\ud83e\udd5a", 0));
        list.add(new ArrayTimer("Boiled (soft)", "6:00", "\ud83e\udd5a", 0));
        list.add(new ArrayTimer("Boiled (medium)", "9:00", "\ud83e\udd5a", 0));
        list.add(new ArrayTimer("Boiled (firm)", "12:00", "\ud83e\udd5a", 0));

        list.add("Rice");
        list.add(new ArrayTimer("White", "15:00", "\ud83c\udf5a", 0));
        list.add(new ArrayTimer("Aromatic", "20:00", "\ud83c\udf5a", 0));
        list.add(new ArrayTimer("Brown", "45:00", "\ud83c\udf5a", 0));

        list.add("Pasta");
        // Pasta has a subCategorie row per shape, each followed by its own Firm, Al dente and Soft
        // timers with different times.
        list.add(new subCategorie("Spaghetti"));
        list.add(new ArrayTimer("Firm", "8:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Al dente", "10:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Soft", "12:00", "\ud83c\udf5d", 0));
        list.add(new subCategorie("Macaroni"));
        list.add(new ArrayTimer("Firm", "9:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Al dente", "10:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Soft", "12:00", "\ud83c\udf5d", 0));
        list.add(new subCategorie("Fettuccine"));
        list.add(new ArrayTimer("Firm", "8:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Al dente", "10:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Soft", "13:00", "\ud83c\udf5d", 0));
        list.add(new subCategorie("Fusilli"));
        list.add(new ArrayTimer("Firm", "10:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Al dente", "11:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Soft", "14:00", "\ud83c\udf5d", 0));
        list.add(new subCategorie("Tagliatelle"));
        list.add(new ArrayTimer("Firm", "7:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Al dente", "9:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Soft", "11:00", "\ud83c\udf5d", 0));
        list.add(new subCategorie("Farfalle"));
        list.add(new ArrayTimer("Firm", "9:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Al dente", "13:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Soft", "15:00", "\ud83c\udf5d", 0));
        list.add(new subCategorie("Rigatoni"));
        list.add(new ArrayTimer("Firm", "10:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Al dente", "12:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Soft", "15:00", "\ud83c\udf5d", 0));
        list.add(new subCategorie("Linguine"));
        list.add(new ArrayTimer("Firm", "9:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Al dente", "11:00", "\ud83c\udf5d", 0));
        list.add(new ArrayTimer("Soft", "13:00", "\ud83c\udf5d", 0));

        list.add("Tea");
        list.add(new ArrayTimer("Green", "1:00", "\ud83c\udf75", 0));
        list.add(new ArrayTimer("Black", "3:00", "\ud83c\udf75", 0));
        list.add(new ArrayTimer("Oolong", "6:00", "\ud83c\udf75", 0));
        list.add(new ArrayTimer("Herbal", "10:00", "\ud83c\udf75", 0));

        list.add("Miscellaneous food");
        list.add(new ArrayTimer("Popcorn", "3:00", "\ud83c\udf7f", 0));
        list.add(new ArrayTimer("Pancake (1 side)", "3:00", "\ud83e\udd5e", 0));
        list.add(new ArrayTimer("Frozen Pizza", "20:00", "\ud83c\udf55", 0));
        list.add(new ArrayTimer("Boiled potatoes", "15:00", "\ud83e\udd54", 0));
        list.add(new ArrayTimer("Instant Noodles", "3:00", "\ud83c\udf5c", 0));

        list.add("Power Naps");
        list.add(new ArrayTimer("Short", "15:00", "\ud83d\ude2a", 0));
        list.add(new ArrayTimer("Normal", "20:00", "\ud83d\udca4", 0));
        list.add(new ArrayTimer("Long", "30:00", "\ud83d\ude34", 0));

        list.add("Study Session");
        // Study Session times have two or three digit minutes, which are the length 5 and length 6
        // cases of the parser in the row click handler.
        list.add(new ArrayTimer("Light", "60:00", "\ud83d\udcd8", 0));
        list.add(new ArrayTimer("Moderate", "120:00", "\ud83d\udcd8", 0));
        list.add(new ArrayTimer("Intensive", "180:00", "\ud83d\udcd8", 0));

        return list;
    }

    // Takes at most the first 6 timers that were used at least once
    public ArrayList<ArrayTimer> getFrequentlyUsed(ArrayList<ArrayTimer> list) {
        // The result keeps the order of the input, so a sorted input gives the most used first.
        ArrayList<ArrayTimer> frequentlyUsed = new ArrayList<>();
        int added = 0;
        for (int i = 0; i < list.size(); i++) {
            // Timers never used are skipped, and the count stops at six. With only two used
            // timers, the grid gets two cells.
            if (list.get(i).getCounter() >= 1 && added < 6) {
                frequentlyUsed.add(list.get(i));
                added++;
            }
        }
        return frequentlyUsed;
    }

    // Shrinks the view around its center and back again
    public void scaleView(View v, float startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        // The pivot at half the view's own width and height makes it shrink around its center.
        Animation anim = new ScaleAnimation(startScaleX, endScaleX, startScaleY, endScaleY,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        // A single repeat in REVERSE mode plays the shrink back, so the view ends at full size
        // after 600 ms.
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }


    /**
     * The category and timer list view, set up in onCreateView.
     */
    ListView lst;
    /**
     * Mixed rows: String headers, subCategorie rows and ArrayTimer timers. defaultListState fills
     * it and hideShowListElements filters it.
     */
    ArrayList<Object> list;

    /**
     * Returns the running flag; the start button reads it to choose between start and pause.
     */
    public boolean getRunningstate()
    {
        return running;
    }

    /**
     * Theme preference helper, created anew whenever the name color has to be restored.
     */
    ThemeSharedPref sp;
}

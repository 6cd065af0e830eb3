/*
 * Receives media from up to four remote clients through the engine object and lays each one out in
 * a grid of reusable view slots inside a single DraggableLayout. onCreate builds the four slots
 * and starts the engine. A client joining goes through addClient, which binds a free slot, gives
 * audio control to the first client and recomputes the grid; removeClient undoes this, and onPause
 * closes the engine and removes every client. Engine callbacks find a session by clientId in the
 * shared static clientSessions list: audio goes to the session's audio queue, and stream 12 media
 * samples start a decoder that later stream 11 samples feed. The activity also runs the navigation
 * drawer, a floating button that hides itself on a timer, a launch-count rating prompt and two
 * information dialogs.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.nsd.NsdManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/**
 * Hosts up to four mirrored clients in one DraggableLayout. clientSessions is static so the static
 * callbacks below can reach it, and entry 0 is the session added in onCreate with no hardware
 * address, so real clients start at index 1 and size()-1 is the number of connected clients.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements NavDrawerListener
{
    DrawerLayout drawerLayout;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    NavDrawerAdapter navAdapter;
    private NsdManager nsdManager;
    GalmeroAirMirrorSDK sdk;
    int offset;
    public static ArrayList<ClientSession> clientSessions;


    /**
     * Read only by refreshFab; showFab, showFabAndStartTimer and hideFab set it and then call
     * refreshFab.
     */
    boolean showFab = false;
    DraggableLayout draggableLayout = null;
    /**
     * Mode passed to sdk.Init both in onCreate and when onResume starts the engine again.
     */
    private int initMode = 1;

    /**
     * Layout rectangles that updateLayout fills; with n clients, only entries 0 to n-1 are
     * written. The array is filled with instances near the end of onCreate, so updateLayout must
     * not run before then.
     */
    DisplayRect[] displayRects = new DisplayRect[4];

    private final int maxClients = 10;


    /**
     * Four reusable view slots. A slot is taken while its hwAddress is non-null and freed by
     * removeClient setting it back to null.
     */
    private ClientViewHolder[] clientViews = new ClientViewHolder[4];


    @Override
    public void onCreate(Bundle savedInstanceState) {

        {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, otherwise Android rejects
            // the request, so the order of these lines matters.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_main);


	        /*
	         * RecyclerView for Navigation Drawer
	         */
            recyclerView = (RecyclerView)findViewById(R.id.nav_drawer_recyclerView);
            recyclerView.setHasFixedSize(true);


            // A new list is made on every onCreate and replaces the static reference, so the
            // static callbacks always see the list of the latest activity instance.
            clientSessions = new ArrayList();
            ClientSession session = new ClientSession(this);

            clientSessions.add(session);



	        /*
	         * Navigation drawer adapter
             */

            navAdapter = new NavDrawerAdapter(clientSessions,this, getApplicationContext());
            recyclerView.setAdapter(navAdapter);

            layoutManager = new LinearLayoutManager(this);


            recyclerView.setLayoutManager(layoutManager);



            drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

            final ActionBarDrawerToggle actionBarDrawerToggle = new DrawerToggleListener(
                    MainActivity.this,
                    MainActivity.this,
                    drawerLayout,
                    null,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );

            // Replace the drawer's current listener with the toggle
            // Only the toggle built above stays attached afterwards, whatever was there before.
            drawerLayout.setDrawerListener(actionBarDrawerToggle);

            drawerLayout.addDrawerListener(actionBarDrawerToggle);
            // Matches the toggle's indicator to whether the drawer is open now.
            actionBarDrawerToggle.syncState();


            //Start SDK
            nsdManager = (NsdManager)getSystemService(NSD_SERVICE);
            sdk = new GalmeroAirMirrorSDK(this);

            // The engine starts with the device model as its name; a negative result shows an
            // error and finishes the activity.
            int res = sdk.Init(Build.MODEL, initMode);
            if (res < 0) {
                Toast.makeText(this, "Internal Error", Toast.LENGTH_SHORT).show();
                finish();
            }


            draggableLayout = new DraggableLayout(this,this);


            FrameLayout.LayoutParams lPg = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            draggableLayout.setLayoutParams(lPg);

            // Each pass builds one slot with a texture view, name label, status label, play icon,
            // preview overlay and outline view.
            for (int i=0;i<4;i++)
            {
                clientViews[i] = new ClientViewHolder(this);
                clientViews[i].textureView = new TextureView(this);
                SampleHolder holder1 = new SampleHolder();
                // Tag indices mark each view's kind and slot: texture views are 0 to 3, names 10
                // to 13, status labels 20 to 23, images 30 to 33, previews 40 to 43 and outlines
                // 50 to 53, so no two views share an index.
                holder1.index = i;
                holder1.z = 0.0f;

                clientViews[i].textureView.setTag(holder1);
                clientViews[i].nameView = new TextView(this);

                SampleHolder holder4 = new SampleHolder();
                holder4.index = i+10;
                holder4.z = 0.0f;
                clientViews[i].nameView.setTag(holder4);
                clientViews[i].statusView = new TextView(this);

                SampleHolder holder5 = new SampleHolder();
                holder5.index = i+20;
                holder5.z = 0.0f;
                clientViews[i].statusView.setTag(holder5);

                clientViews[i].imageView = new ImageView(this);

                SampleHolder holder6 = new SampleHolder();
                holder6.index = i+30;
                holder6.z = 0.0f;
                clientViews[i].imageView.setTag(holder6);
                clientViews[i].previewView = new MediaPreviewView(this);

                SampleHolder holder7 = new SampleHolder();
                holder7.index = i+40;
                holder7.z = 0.0f;
                clientViews[i].previewView.setTag(holder7);

                clientViews[i].outlineView = new StrokeOutlineView(this);

                SampleHolder holder8 = new SampleHolder();
                holder8.index = i+50;
                holder8.z = 0.0f;
                clientViews[i].outlineView.setTag(holder8);


                ClientViewHolder holder = clientViews[i];

                DraggableLayout layout = draggableLayout;


                // Texture views start at 10 by 10 pixels and have no set position until a layout
                // pass sizes them.
                FrameLayout.LayoutParams lP = new FrameLayout.LayoutParams(
                        10,
                        10
                );
                holder.textureView.setLayoutParams(lP);
                holder.textureView.setSurfaceTextureListener(new TextureSurfaceListener(this));
                TextureView texture = holder.textureView;
                layout.listener = new ClientEventListener(this,texture);
                // Every view is both added as a child and registered with addItem. Because
                // children added later are drawn on top in a FrameLayout, each slot stacks
                // texture, name, image, preview and outline in that order, and each slot sits
                // above the slots before it.
                layout.addView(holder.textureView);
                layout.addItem(holder.textureView);


                TextView view = holder.nameView;
                view.setText("Title View " + ((SampleHolder)view.getTag()).index);
                view.setTextColor(Color.WHITE);
                view.setPadding(8, 4, 8, 4);
                view.setSingleLine();
                view.setTextSize(12);
                view.setVisibility(View.INVISIBLE);
                // A translucent dark background keeps the white title text readable over video.
                view.setBackground(new ColorDrawable(Color.parseColor("#96303030")));
                FrameLayout.LayoutParams lPt = new FrameLayout.LayoutParams(
                        200,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                view.setLayoutParams(lPt);

                layout.addView(holder.nameView);
                layout.addItem(holder.nameView);


                ImageView image = holder.imageView;
                image.setImageResource(android.R.drawable.ic_media_play);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setVisibility(View.INVISIBLE);
                // Fully transparent background, so only the play icon shows.
                image.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
                FrameLayout.LayoutParams lPi = new FrameLayout.LayoutParams(48,48);

                offset = 44;
                image.setLayoutParams(lPi);

                layout.addView(holder.imageView);
                layout.addItem(holder.imageView);

                MediaPreviewView previewView = holder.previewView;

                previewView.setVisibility(View.INVISIBLE);

                // Create some draw configs
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                FrameLayout.LayoutParams lPM = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                // The preview draws on a software layer, and the anti-aliased Paint applies when
                // that layer is composited.
                previewView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
                previewView.setLayoutParams(lPM);

                layout.addView(holder.previewView);
                layout.addItem(holder.previewView);


                layout.addView(holder.outlineView);

                holder.outlineView.setVisibility(View.INVISIBLE);
                layout.addItem(holder.outlineView);
            }
            // The draggable layout is attached only after all four slots have been filled.
            FrameLayout layout = (FrameLayout)findViewById(
                    R.id.relative_layout_main);

            layout.addView(draggableLayout);
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            android.support.design.widget.CoordinatorLayout.LayoutParams lP = (android.support.design.widget.CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            // Places the button at the left edge, centred vertically.
            lP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            fab.setLayoutParams(lP);
            fab.setOnClickListener(new DrawerOpenClickListener(this));
            // With no clients yet, the button stays visible and no hide timer is started.
            showFab();


            for(int i=0;i<4;i++)
                displayRects[i] = new DisplayRect(this);

            {


                // Rating prompt state lives in its own preferences file and is skipped for good
                // once dontshowagain is true.
                SharedPreferences prefs = getSharedPreferences("apprater", 0);
                if (!prefs.getBoolean("dontshowagain", false)) {
                    SharedPreferences.Editor editor = prefs.edit();

                    // Increment launch counter
                    long launch_count = prefs.getLong("launch_count", 0) + 1;
                    editor.putLong("launch_count", launch_count);

                    // Get date of first launch
                    Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                    // 0 means the first launch time has not been stored yet, so the current time
                    // is saved once and used from then on.
                    if (date_firstLaunch == 0) {
                        date_firstLaunch = System.currentTimeMillis();
                        editor.putLong("date_firstlaunch", date_firstLaunch);
                    }
                    final long DAYS_UNTIL_PROMPT = 3;       //Min number of days
                    final long LAUNCHES_UNTIL_PROMPT = 7;   //Min number of launches
                    // Wait at least n days before opening
                    if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                        // The prompt needs at least 7 launches and 3 days, which is 3 × 24 × 60 ×
                        // 60 × 1000 = 259,200,000 ms since the first launch; the sum is done in
                        // long because DAYS_UNTIL_PROMPT is long. The prompt shows again on each
                        // launch that meets both conditions.
                        if (System.currentTimeMillis() >= date_firstLaunch +
                                (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                                    this, R.style.AlertDialogStyle);

                            View view = getLayoutInflater().inflate(
                                    R.layout.user_rating_alert_dialog, null);

                            builder.setView(view);

                            Button btnRate = (Button) view.findViewById(R.id.dialog_rate_btn);
                            Button btnLater = (Button) view.findViewById(R.id.dialog_later_btn);
                            Button btnNoThanks = (Button) view.findViewById(R.id.dialog_never_btn);

                            final android.support.v7.app.AlertDialog dialog = builder.create();
                            dialog.setOnShowListener(new DialogBackgroundListener(dialog));
                            btnRate.setOnClickListener(new MarketLinkClickListener(this, dialog));
                            btnLater.setOnClickListener(new DismissClickListener(dialog));
                            // The never button gets the same editor so it can record its choice;
                            // the commit below still saves the counter and first launch time
                            // whichever branch ran.
                            btnNoThanks.setOnClickListener(new DontShowAgainClickListener(editor, dialog));
                            dialog.show();
                        }
                    }
                    editor.commit();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Only the first finger down is handled, so moves and lifts do not reset the hide timer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A size of 1 means only the placeholder entry is present, so the button stays shown;
            // once clients are connected, a touch shows it and starts the timer again.
            if(clientSessions.size() == 1)
                showFab();
            else {
                showFabAndStartTimer();
            }
            View v = getCurrentFocus();
            // A touch outside the focused text field's on-screen rectangle takes focus away from
            // it, and the title field's click listener is set again.
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();

                    if(navAdapter.titleEdit != null)
                        navAdapter.titleEdit.setOnClickListener(new ServerNameClickListener(this));

                }
            }
        }
        // The event is always passed on, so touches still reach the views below.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPause() {

        try {
            // The engine is closed before clients are removed; any exception ends the clean-up
            // early, is only logged, and super.onPause still runs.
            sdk.Close();
            // Iterate backwards because removeClient removes the entry from the list
            for(int i=clientSessions.size()-1;i>=0;i--)
            {
                // Only sessions with a hardware address are connected clients; entry 0 is left in
                // place.
                ClientSession session = (ClientSession)clientSessions.get(i);
                if(session.hwAddress != null)
                    removeClient(session.clientId);
            }
        } catch(Exception e)
        {
            Log.d("tag", "exception");
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // When the title field exists, its current text becomes the engine name on resume instead
        // of the device model used in onCreate.
        EditText text = (EditText) findViewById(R.id.textview_title);
        if(text != null)
        {
            String hint = text.getText().toString();
            sdk.Init(hint, initMode);
        }
    }


    @Override
    public void onStop() {

        super.onStop();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            findViewById(R.id.drawer_layout);
        }
        else
        {
            // Closes the drawer if it is open when the window loses focus.
            DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
            if(drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.closeDrawer(Gravity.START);
        }
    }



    public final void updateLayout()
    {
            // Grid sizes come from the whole display size, read on every call so that a rotation
            // is picked up.
            int cx = getWindowManager().getDefaultDisplay().getWidth();
            int cy = getWindowManager().getDefaultDisplay().getHeight();

        // The switch uses the number of connected clients, not counting the placeholder. For 0 or
        // for more than 4 clients the default branch leaves every rectangle unchanged.
        switch(clientSessions.size()-1)
        {
            // One client fills the screen; in landscape both sides lose 6 pixels, in portrait only
            // the width does.
            case 1:
                if (cx > cy) {
                    displayRects[0].x = 0;
                    displayRects[0].y = 0;
                    displayRects[0].w = cx-6;
                    displayRects[0].height = cy-6;
                }
                else
                {
                    displayRects[0].x = 0;
                    displayRects[0].y = 0;
                    displayRects[0].w = cx-6;
                    displayRects[0].height = cy;
                }
                break;
            // Two clients sit side by side in landscape and one above the other in portrait. For a
            // 1920×1080 landscape screen, 1920>>1 = 960, so both widths are 960-48 = 912, the
            // second x is 960+44 = 1004 and both heights are 1080-48 = 1032.
            case 2:
                if(cx > cy)
                {
                    displayRects[0].x = 2;
                    displayRects[0].y = 2;
                    displayRects[0].w = (cx>>1)-48;
                    displayRects[0].height = cy-48;

                    displayRects[1].x = (cx>>1)+44;
                    displayRects[1].y = 2;
                    displayRects[1].w = (cx>>1)-48;
                    displayRects[1].height = cy-48;
                }
                else
                {
                    displayRects[0].x = 2;
                    displayRects[0].y = 2;
                    displayRects[0].w = cx-6;
                    displayRects[0].height = (cy>>1)-48;

                    displayRects[1].x = 2;
                    displayRects[1].y = (cy>>1)+2;
                    displayRects[1].w = cx-6;
                    displayRects[1].height = (cy>>1)-48;
                }
                break;
            // Three clients put two half-width tiles in the top half and a third tile across the
            // whole width (cx-8) in the bottom half; both orientation branches give the same
            // rectangles.
            case 3:
                if (cx > cy)
                {

                    displayRects[0].x = 2;
                    displayRects[0].y = 2;
                    displayRects[0].w = (cx>>1)-48;
                    displayRects[0].height = (cy>>1)-48;

                    displayRects[1].x = (cx>>1)+44;
                    displayRects[1].y = 2;
                    displayRects[1].w = (cx>>1)-48;
                    displayRects[1].height = (cy>>1)-48;


                    displayRects[2].x = 2;
                    displayRects[2].y = (cy>>1)+2;
                    displayRects[2].w = cx-8;
                    displayRects[2].height = (cy>>1)-48;

                }
                else
                {

                    displayRects[0].x = 2;
                    displayRects[0].y = 2;
                    displayRects[0].w = (cx>>1)-48;
                    displayRects[0].height = (cy>>1)-48;


                    displayRects[1].x = (cx>>1)+44;
                    displayRects[1].y = 2;
                    displayRects[1].w = (cx>>1)-48;
                    displayRects[1].height = (cy>>1)-48;

                    displayRects[2].x = 2;
                    displayRects[2].y = (cy>>1)+2;
                    displayRects[2].w = cx-8;
                    displayRects[2].height = (cy>>1)-48;
                }
                break;
            // Four clients make a 2×2 grid in any orientation. The bottom row starts 16 pixels
            // below the middle and is 64 pixels shorter; on 1920×1080 that means y = 540+16 = 556
            // and height = 540-64 = 476.
            case 4:
                displayRects[0].x = 2;
                displayRects[0].y = 2;
                displayRects[0].w = (cx>>1)-48;
                displayRects[0].height = (cy>>1)-48;

                displayRects[1].x = (cx>>1)+44;
                displayRects[1].y = 2;
                displayRects[1].w = (cx>>1)-48;
                displayRects[1].height = (cy>>1)-48;


                displayRects[2].x = 2;
                displayRects[2].y = (cy>>1)+16;
                displayRects[2].w = (cx>>1)-48;
                displayRects[2].height = (cy>>1)-64;

                displayRects[3].x = (cx>>1)+44;
                displayRects[3].y = (cy>>1)+16;
                displayRects[3].w = (cx>>1)-48;
                displayRects[3].height = (cy>>1)-64;

                break;
            default:
                break;
        }
        // Each connected session gets its own task posted to the UI thread. The index passed is
        // the session's place in the list, placeholder included, not its view slot.
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.hwAddress == null)
                continue;

            runOnUiThread(new JpegLayoutTask(this,session,i));
        }
    }

    /**
     * A rotation shows the button, restarts the hide timer and fits the grid to the new display
     * size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showFabAndStartTimer();
        updateLayout();
    }

    private CountDownTimer hideTimer = null;
    private boolean broadcastPaused = false;
    private boolean passwordToggle = true;

    /**
     * Cancels any timer still pending first, so only one hide countdown can be running at any
     * time.
     */
    private void startHideTimer() {
        if(hideTimer != null)
            hideTimer.cancel();

        //set a new Timer
        hideTimer = new TimeoutTimer(this,10000, 1000).start();

    }


    public final void showFabAndStartTimer() {
        showFab = true;
        refreshFab();
        startHideTimer();
    }

    /**
     * Unlike showFabAndStartTimer, this cancels the timer and keeps the button shown until
     * something hides it.
     */
    final void showFab() {

        showFab = true;
        if(hideTimer != null)
            hideTimer.cancel();
        refreshFab();
    }

    final void refreshFab() {
        FloatingActionButton button = (FloatingActionButton)findViewById(R.id.fab);
        // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
        if(showFab)
            button.setVisibility(View.VISIBLE);
        else
            button.setVisibility(View.GONE);
    }

    /**
     * Registers a client keyed by its hardware address, binds it to the first free view slot, and
     * adds it to the list. If all four slots are taken, no slot views are assigned to the session
     * here. It runs inside CBClientJoin, under the engine object's lock that removeClient takes.
     */
    public final void addClient(long clientId, String hwAddress, String name)
    {

        // A client that joins again with the same hardware address first has its old session
        // removed, so each address has at most one session. compareTo returning 0 means the
        // strings are equal.
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.hwAddress == null)
                continue;
            if(session.hwAddress.compareTo(hwAddress) == 0)
            {
                removeClient(session.clientId);
                break;
            }
        }

        ClientSession session = new ClientSession(this);
        session.hwAddress =  hwAddress; //this client's unique id
        session.clientName = name;
        session.clientId = clientId;    /* session handle between native and java*/
        session.sdk = sdk;

        // The session takes the first slot whose hwAddress is null. The slot is marked with the
        // address and clientId so removeClient can find it and free it later.
        for (int i=0;i<4;i++)
        {
            if (clientViews[i].hwAddress != null)
                continue;
            clientViews[i].hwAddress = hwAddress;
            clientViews[i].clientId = clientId;

            session.textureView = clientViews[i].textureView;
            session.titleView = clientViews[i].nameView;
            session.outlineView = clientViews[i].outlineView;
            session.previewView = clientViews[i].previewView;
            session.imageView = clientViews[i].imageView;

            MediaPreviewView view = session.previewView;
            TextureView texture = session.textureView;
            // The preview view is the lock that onAudioData also takes when it writes captions, so
            // the preview never reads a half-set texture reference.
            synchronized(view)
            {
                view.textureView = texture;
            }

            break;
        }

        // Audio control goes to the new client only if no connected client has it yet, so the
        // first client to join is the one that gets it.
        boolean hasControl = false;

        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession s = (ClientSession)clientSessions.get(i);
            if(s.hwAddress == null)
                continue;
            if(s.volumeControlled)
            {
                hasControl = true;
                break;
            }
        }

        if(hasControl == false)
            session.volumeControlled = true;
        else
            session.volumeControlled = false;
        // New sessions go at the end, so the list after the placeholder is in join order.
        clientSessions.add(session);


        //update UI
        runOnUiThread(new ShowListRunnable(this, session));

        // Runs on the calling thread, and each session's layout work is then posted to the UI
        // thread inside updateLayout.
        updateLayout();

        // Each session has its own timer that runs a task once a second, starting one second after
        // join, with the join time captured in c; removeClient cancels it.
        session.timer = new Timer();
        Calendar c = Calendar.getInstance();

        session.timer.scheduleAtFixedRate(new ElapsedTimerTask( this,c,session), 1000, 1000);
    }

    /**
     * Stops and waits for the session's video worker, then clears the sync offset and base time so
     * timing starts fresh from the next sample. Entries with clientId 0 are never matched.
     */
    public static void resetBaseTime(long clientId)
    {
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.clientId == 0)
                continue;
            if(session.clientId == clientId)
            {
                if(session.videoWorker != null)
                {
                    session.videoWorker.stopAndJoin();
                    session.videoWorker = null;
                }
                session.syncOffset = 0.0;
                session.baseTime = null;
                return;
            }
        }
    }
    /**
     * Does the same stop and offset reset as resetBaseTime, but marks the session not ready
     * instead of clearing the base time.
     */
    public static void resetReady(long clientId)
    {
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.clientId == 0)
                continue;
            if(session.clientId == clientId)
            {
                if(session.videoWorker != null)
                {
                    session.videoWorker.stopAndJoin();
                    session.videoWorker = null;
                }
                session.syncOffset = 0.0;
                session.ready = false;
                return;
            }
        }
    }

    /**
     * Returns -1 when no session has this clientId, which is different from the 0.0 a reset
     * session reports.
     */
    public static double getSyncOffset(long clientId)
    {
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.clientId == 0)
                continue;
            if(session.clientId == clientId) {
                return session.syncOffset;
            }
        }
        return -1;
    }

    /**
     * Looks up the session; stream ids other than 9 and 10 match the session but change nothing.
     */
    public static void onAudioInit(long clientId, int eos, int streamId)
    {
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.clientId == 0)
                continue;
            if(session.clientId == clientId)
            {
                // Only stream ids 9 and 10 stop the AAC decoder and audio; eos 1 also clears the
                // base time.
                if(streamId == 9 || streamId == 10)
                {
                    if (session.aacDecoder != null) {
                        session.aacDecoder.requestStop();
                        session.aacDecoder = null;
                    }
                    session.stopAudio();
                    if(eos == 1)
                        session.baseTime = null;
                }
                break;
            }
        }

    }

    /**
     * Finds the session by clientId and, depending on status, shuts down either its decoder or its
     * audio.
     */
    public static void onAudioDeinit(long clientId, int status)
    {

        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.clientId == 0)
                continue;
            if(session.clientId == clientId)
            {
                // Status 11 or 12 stops the AAC decoder; any other status stops audio. In both
                // cases the session is no longer ready.
                if((status == 11) || (status == 12))
                {
                    if (session.aacDecoder != null) {
                        session.aacDecoder.requestStop();
                        session.aacDecoder = null;
                    }
                }
                else
                    session.stopAudio();
                session.ready = false;
                break;
            }
        }
    }

    /**
     * Stops audio for the matching session only; its decoder and timer keep running.
     */
    public static void stopClientAudio(long clientId )
    {
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.clientId == 0)
                continue;
            if(session.clientId == clientId)
            {
                session.stopAudio();
                break;
            }
        }
    }

    /**
     * Stores the track captions on the session's preview under the view's lock, then queues the
     * audio with its presentation time. The loop does not stop at a match, so every session with
     * this clientId gets the data.
     */
    public static void onAudioData(boolean lastFrame,long clientId, byte[] data, int sampleRate, int channels, double timeStamps, String title, String album, String artist)
    {
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.clientId == 0)
                continue;
            if(session.clientId == clientId)
            {
                MediaPreviewView view = session.previewView;
                synchronized(view)
                {
                    view.caption1 = title;
                    view.caption2 = album;
                    view.caption3 = artist;
                }
                // The cast drops the fractional part before scaling, so 12.7 becomes 12 and then
                // 12000.
                long presentationTime = (long)timeStamps;
                presentationTime *= 1000;
                session.queueAudio(lastFrame,sampleRate,channels,data, data.length,presentationTime);
            }
        }
    }

    /**
     * Sends media samples by stream id: ids other than 11 and 12 are only acknowledged, 12 starts
     * a new decoder with the sample, and 11 is queued as a frame into the current decoder.
     */
    public final void onMediaSample(long clientId, int lastFrame, int streamId, ByteBuffer data, int length, double duration, double pts, long rawTimeStamp)
    {
        for(int i=0;i<clientSessions.size();i++)
        {
            ClientSession session = (ClientSession)clientSessions.get(i);
            if(session.clientId == 0)
                continue;
            if(session.clientId == clientId)
            {
                // Samples from other streams are acknowledged to the engine straight away and
                // nothing is decoded.
                if((streamId != 11) && (streamId != 12))
                {
                    sdk.AudioFrameComplete(clientId,rawTimeStamp);
                    break;
                }

                // A stream 12 sample first stops any old decoder and its audio, then starts a new
                // decoder from a copy of this sample's bytes.
                if(streamId == 12)
                {
                    if(session.aacDecoder != null)
                    {
                        session.aacDecoder.requestStop();
                        session.aacDecoder = null;
                    }

                    session.stopAudio();    // Stop existing audio


                    // Copies length bytes from the buffer's current position, so the worker keeps
                    // its own array and does not depend on the buffer afterwards.
                    byte[] dData = new byte[length];
                    data.get(dData);
                    session.aacDecoder = new AudioDecoder(dData,session, lastFrame == 1);

                    session.aacDecoder.start();

                    // Acknowledged here and the method returns, so the frame code below never runs
                    // for stream 12.
                    sdk.AudioFrameComplete(clientId,rawTimeStamp);
                    return;
                }

                // A stream 11 sample that comes before any stream 12 sample has no decoder, so it
                // is dropped without being acknowledged.
                if(session.aacDecoder == null)
                {
                    break;
                }
                // The frame keeps the buffer itself, not a copy, plus the engine's raw timestamp,
                // the pts and the duration; the lastFrame flag goes into keyFrame.
                VideoFrame vFrame = new VideoFrame();
                vFrame.buffer = data;
                vFrame.presentationTime = rawTimeStamp;
                vFrame.timestamp = pts;
                vFrame.isKeyFrame = (streamId == 12);

                vFrame.playbackTime = duration;
                vFrame.size = length;
                vFrame.keyFrame = (lastFrame == 1);
                AudioDecoder decoder = session.aacDecoder;
                // The frame goes into the decoder's queue while the decoder's lock is held; if put
                // throws, the frame is dropped without notice.
                synchronized(decoder)
                {
                    try {
                        decoder.frameQueue.put(vFrame);
                    } catch(Exception e)
                    {

                    }
                }
                break;
            }
        }
    }

    /**
     * Synchronized on the engine object, as its callbacks are, so a removal does not interleave on
     * the list with another removal, an addition or a callback walking it.
     */
    public final void removeClient(long clientId)
    {
        synchronized(sdk)
        {
            for (int i = 0; i < clientSessions.size(); i++) {
                ClientSession session = (ClientSession) clientSessions.get(i);
                if (session.clientId == 0)
                    continue;
                if (session.clientId == clientId) {
                    // After removal, index 1 is the first remaining client, since index 0 is the
                    // placeholder. So if clients A, B and C are connected and A had audio control,
                    // B gets it; when no client remains, control is dropped.
                    clientSessions.remove(i);
                    if(session.volumeControlled && clientSessions.size() > 1)
                        ((ClientSession) clientSessions.get(1)).volumeControlled = true;
                    // Tells the drawer list to refresh using the index the session had before it
                    // was removed.
                    runOnUiThread(new RefreshListRunnable(this, i));

                    if(session.timer != null)
                        session.timer.cancel();

                    // Frees the slot bound to this clientId so the next client that joins can use
                    // its views.
                    for (int j = 0; j < 4; j++) {
                        if (clientViews[j].hwAddress == null)
                            continue;
                        if (clientViews[j].clientId != clientId)
                            continue;
                        clientViews[j].hwAddress = null; // unmap this view
                        break;
                    }
                    // Clearing the preview is posted to the UI thread, while stopAll runs at once
                    // on the calling thread.
                    runOnUiThread(new ClearPreviewTask(this,session));
                    session.stopAll();

                    break;
                }
            }
        }

    }
    /**
     * Index 0 is the placeholder and can never be ejected. For any other entry the engine is asked
     * to drop the client; exceptions, including an index past the end, are ignored.
     */
    @Override
    public final void onEject(int idx)
    {
        try
        {
            if(idx <= 0 || clientSessions.size() < 2)
                return;

            ClientSession session = (ClientSession)clientSessions.get(idx);
            sdk.RemoveClient(session.clientId);

        } catch (Exception e)
        {}



    }

    /**
     * Returns the live shared list, not a copy.
     */
    public static ArrayList<ClientSession> getClientSessions()
    {
        return clientSessions;
    }

    /**
     * Flips audio control for the chosen entry, but only when at least one client is connected.
     */
    @Override
    public final void onAudioToggle(int idx)
    {
        if(idx < clientSessions.size())
        {
            ClientSession session = (ClientSession) clientSessions.get(idx);
            if(clientSessions.size() > 1)
            {
                if (session.volumeControlled)
                    session.volumeControlled = false;
                else
                    session.volumeControlled = true;

                // If the chosen session now has control, it is taken from every other session that
                // has a tagged texture view, so at most one of those has it; turning control off
                // leaves no session in control.
                for (int i = 0; i < clientSessions.size(); i++) {
                    ClientSession s = (ClientSession) clientSessions.get(i);
                    if (s.textureView != null) {
                        if (s.textureView.getTag() == null)
                            continue;
                        if (s != session && session.volumeControlled)
                            s.volumeControlled = false;
                    }
                }
                runOnUiThread(new RefreshAdapterTask(this));
            }
        }
    }

    /**
     * Shows the keyboard 100 ms later through a Handler on the calling thread's looper, and always
     * returns 0.
     */
    @Override
    public final int onTitleCommitted(EditText text) {

        Handler handle = new Handler();



        handle.postDelayed(new ShowKeyboardTask(this,text), 100);

        return 0;
    }

    /**
     * Switches between stopping and resuming the broadcast; the flag starts false, so the first
     * call stops it.
     */
    @Override
    public final void onBroadcastToggled()
    {
        if(broadcastPaused) {
            sdk.ResumeBroadcast();
            broadcastPaused = false;
        }
        else
        {
            sdk.StopBroadcast();
            broadcastPaused = true;
        }
    }
    /**
     * Switches the password type between 2 and 0; the flag starts true, so the first call picks 2.
     */
    @Override
    public final void onSecurityToggled()
    {
        if(passwordToggle)
        {
            sdk.SetPasswordType(2);
            passwordToggle = false;
        }
        else
        {
            sdk.SetPasswordType(0);
            passwordToggle = true;
        }
    }

    @Override
    public final void onQualityChanged(int quality)
    {
        sdk.SetMirroringQuality(quality);
    }

    @Override
    public final void onBandwidthChanged(int bandwidth)
    {
        sdk.SetYouTubeBandwidth(bandwidth);
    }

    /**
     * Uses the password dialog layout with the install button hidden, showing the title with the
     * detail in brackets and the message under a Notification label.
     */
    final void showNotificationDialog(String title, String detail, String message)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.password_alert_dialog, null);
        builder.setView(view);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_password);
        Button btnOk = (Button) view.findViewById(R.id.dialog_ok_btn);
        ((Button) view.findViewById(R.id.install_pro_btn)).setVisibility(View.GONE);
        titleView.setText(title + " (" + detail + ")");
        messageView.setText("Notification: " + message);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ActivityDialogBackgroundListener(this, dialog));
        btnOk.setOnClickListener(new DismissDialogClickListener(this, dialog));
        // Touches outside the dialog do not close it, so the OK button is the way to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Clears the visibility flag and applies it; refreshFab then sets the button to GONE.
     */
    final void hideFab()
    {
        showFab = false;
        refreshFab();
    }

    /**
     * Same layout and setup as showNotificationDialog, but the text reads Password and different
     * show and dismiss listeners are used.
     */
    final void showPasswordDialog(String title, String detail, String password)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.password_alert_dialog, null);
        builder.setView(view);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView passwordView = (TextView) view.findViewById(R.id.dialog_password);
        Button btnOk = (Button) view.findViewById(R.id.dialog_ok_btn);
        ((Button) view.findViewById(R.id.install_pro_btn)).setVisibility(View.GONE);
        titleView.setText(title + " (" + detail + ")");
        passwordView.setText("Password: " + password);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new TransparentBackgroundListener(this, dialog));
        btnOk.setOnClickListener(new DismissDialogClickListener2(this, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}

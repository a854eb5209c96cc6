// Stand-in for the phone (Robolectric is the Android host): runs the app's activities and services as the system
// would, acts for the user (typing, taps, list picks, dialog buttons, Back, permission answers) and plays the outside
// apps the app calls: the fingerprint scanner's RD service, the contacts picker and the gallery. Dialer, mail,
// settings and market intents are only recorded.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

/**
 * Keeps its own back stack of Screens, each an activity controller with the intent that started it
 * and its caller, and settle drives everything: it idles the main looper in short rounds and calls
 * navigate until six rounds in a row see no progress dialog, no Retrofit request and no change,
 * giving up after 600 rounds. navigate runs started services, opens in-app activities on the
 * stack, records outside intents and answers them when autoAnswer is set, and pops finishing
 * screens, handing their results back to the caller. Each user action ends with settle, so a test
 * sees the app only once it waits again.
 */
public class Phone {

    public static final String SCANNER_PACKAGE = "com.mantra.rdservice";
    public static final String CONTACT_NUMBER = "+91 98765 43210";

    /** Intents to apps outside this one, in the order the app sent them. */
    public final List<Intent> outside = new ArrayList<>();
    /** When set, the phone answers the outside apps and permission requests itself, as a user would. */
    public boolean autoAnswer;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final List<ShadowActivity.IntentForResult> waiting = new ArrayList<>();
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest permissionsAnswered;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
    }

    /** Points the app's fixed URLs and every domain at the backend stand-in on this machine. */
    public static void useBackend(int port) {
        String base = "http://127.0.0.1:" + port;
        System.setProperty("v2s.appStartUrl", base + "/Service/App_Start.asmx");
        System.setProperty("v2s.electricityUrl", base + "/apps-api/Electricity.asmx");
        System.setProperty("v2s.apkUrl", base + "/Other/App/Android.apk");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public Phone() {
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = SCANNER_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(scanner);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.0760);
        here.setLongitude(72.8777);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    public Activity launch(Class<? extends Activity> activity) {
        open(new Intent(app, activity), null);
        return settle().top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /**
     * Lets the app run until it waits for the user: the main looper's work, answers from the network (while a
     * progress dialog shows), activities and services it starts, and screens that finish.
     */
    public Phone settle() {
        for (int quiet = 0, round = 0; quiet < 6 && round < 600; round++) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            looper.idleFor(Duration.ofMillis(10));
            boolean busy = progressShowing() || requestRunning() || navigate();
            quiet = busy ? 0 : quiet + 1;
            sleep(15);
        }
        return this;
    }

    /** Retrofit names its worker thread after the request while one runs. */
    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Retrofit-") && !thread.getName().equals("Retrofit-Idle")) return true;
        }
        return false;
    }

    private boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    private boolean navigate() {
        boolean changed = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            changed = true;
        }
        Activity caller = top();
        ShadowActivity.IntentForResult started;
        while (caller != null && (started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            changed = true;
            if (started.intent.getComponent() != null && started.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty()) stack.pop().controller.pause().stop().destroy();
                }
                open(started.intent, caller);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                outside.add(started.intent);
                System.out.println("phone: outside app asked: " + started.intent);
                if (started.requestCode >= 0) waiting.add(started);
                if (autoAnswer) answerOutsideApp(started.intent);
            }
        }
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Screen done = stack.pop();
            done.controller.pause().stop().destroy();
            if (done.caller != null && done.caller == top()) {
                try {
                    shadowOf(done.caller).receiveResult(done.intent, shadowOf(done.controller.get()).getResultCode(),
                            shadowOf(done.controller.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity: nothing to hand back
                }
            }
            changed = true;
        }
        if (autoAnswer && top() != null && pendingPermissions() != null) {
            givePermissions(true);
            changed = true;
        }
        return changed;
    }

    /** Answers the app's last permission request, as the user tapping Allow or Deny. */
    public Phone answerPermissions(boolean allow) {
        givePermissions(allow);
        return settle();
    }

    private void givePermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = pendingPermissions();
        if (request == null) return;
        permissionsAnswered = request;
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        else shadowOf(app).denyPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private ShadowActivity.PermissionsRequest pendingPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        return request == permissionsAnswered ? null : request;
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(type, intent).create().handleIntent();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(Intent intent, Activity caller) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Screen screen = new Screen();
            screen.intent = intent;
            screen.caller = caller;
            screen.controller = Robolectric.buildActivity(type, intent);
            stack.push(screen);
            screen.controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a result to the app from the outside app it last asked for one. */
    public Phone answer(int resultCode, Intent data) {
        deliver(resultCode, data);
        return settle();
    }

    private void deliver(int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = waiting.remove(waiting.size() - 1);
        shadowOf(top()).receiveResult(asked.intent, resultCode, data);
    }

    private void answerOutsideApp(Intent intent) {
        // The answers here always succeed: INFO reports a READY scanner and CAPTURE gives errCode
        // 0, while a real RD service reports its device's actual state; other actions such as
        // dialer or mail get no answer.
        String action = String.valueOf(intent.getAction());
        if (action.equals("in.gov.uidai.rdservice.fp.INFO")) {
            deliver(Activity.RESULT_OK, scannerInfo("READY"));
        } else if (action.equals("in.gov.uidai.rdservice.fp.CAPTURE")) {
            deliver(Activity.RESULT_OK, new Intent().putExtra("PID_DATA", capture("0", "Capture Success")));
        } else if (action.equals(Intent.ACTION_PICK)) {
            deliver(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/contacts/1")));
        } else if (action.equals(Intent.ACTION_GET_CONTENT)) {
            deliver(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        }
    }

    /** What the RD service answers to INFO, with its status (READY or NOTREADY). */
    public static Intent scannerInfo(String status) {
        return new Intent()
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.3\" mi=\"MFS100\"/>")
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"" + status + "\" info=\"Mantra Authentication Vendor Device Manager\"/>");
    }

    /** The PID data XML the RD service captures, with the given error code. */
    public static String capture(String errCode, String errInfo) {
        Random random = new Random();
        return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo + "\" fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\""
                + " pCount=\"0\" pType=\"0\" nmPoints=\"" + (20 + random.nextInt(30)) + "\" qScore=\"" + (50 + random.nextInt(50)) + "\"/>"
                + "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.3\" dc=\"" + Long.toHexString(random.nextLong())
                + "\" mi=\"MFS100\" mc=\"" + Long.toHexString(random.nextLong()) + "\"><additional_info>"
                + "<Param name=\"srno\" value=\"" + (1000000 + random.nextInt(9000000)) + "\"/></additional_info></DeviceInfo>"
                + "<Skey ci=\"20291231\">" + Long.toHexString(random.nextLong()) + "</Skey><Hmac>" + Long.toHexString(random.nextLong())
                + "</Hmac><Data type=\"X\">" + Long.toHexString(random.nextLong()) + "</Data></PidData>";
    }

    /** A photo in the gallery: a small image file. */
    public File photo() {
        File file = new File(app.getExternalFilesDir(null), "photo-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The view with this id, in the dialog showing or else on the screen; "id#n" is the n-th view inside it. */
    public View view(String id) {
        if (id.contains("#")) {
            return ((ViewGroup) view(id.substring(0, id.indexOf('#')))).getChildAt(Integer.parseInt(id.substring(id.indexOf('#') + 1)));
        }
        Dialog dialog = dialog();
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        if (res == 0) throw new IllegalArgumentException("no id " + id);
        View view = dialog != null ? dialog.findViewById(res) : null;
        return view != null ? view : top().findViewById(res);
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    public Phone type(String id, String text) {
        ((EditText) view(id)).setText(text);
        return settle();
    }

    public Phone click(String id) {
        view(id).performClick();
        return settle();
    }

    /** Picks the item at the position in a drop-down, spinner, list or row list. */
    public Phone pick(String id, int position) {
        View view = view(id);
        if (view instanceof AutoCompleteTextView) {
            AutoCompleteTextView field = (AutoCompleteTextView) view;
            field.showDropDown();
            settle();
            field.setListSelection(position);
            settle();
            field.performCompletion();
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).findViewHolderForAdapterPosition(position).itemView.performClick();
        } else if (view instanceof android.widget.Spinner) {
            ((android.widget.Spinner) view).setSelection(position);
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        }
        return settle();
    }

    /** Taps a view inside the row at the position of a row list. */
    public Phone clickInRow(String listId, int position, String id) {
        RecyclerView list = (RecyclerView) view(listId);
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(res).performClick();
        return settle();
    }

    /** Taps a button of the dialog showing (AlertDialog.BUTTON_POSITIVE, ...). */
    public Phone button(int which) {
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else ((android.app.AlertDialog) dialog).getButton(which).performClick();
        return settle();
    }

    public Phone back() {
        top().onBackPressed();
        return settle();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog showing on a screen still open, or null (a finished screen takes its dialogs with it). */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            boolean ownerGone = owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed());
            if (shown.get(i).isShowing() && !ownerGone) return shown.get(i);
        }
        return null;
    }

    /** The text a person sees: the screen's views, then the dialog and a new toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("== ").append(activity.getClass().getSimpleName()).append(" \"").append(activity.getTitle()).append("\"\n");
        describe(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("-- toast: ").append(toast()).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : "(" + text.getHint() + ")";
            if (shown.length() > 0 || !id.isEmpty()) {
                out.append("  [").append(id).append("] ").append(shown.toString().replace('\n', ' '));
                if (text.getError() != null) out.append("   !! ").append(text.getError());
                out.append('\n');
            }
        } else if (view instanceof ImageView && !id.isEmpty()) {
            out.append("  [").append(id).append("] (image)\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The contacts app's data: one contact with a mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection, its arguments and the sort order are ignored, and every query gives one
            // row with one value, "1" for paths under /contacts and the fixed number otherwise,
            // where the platform's contacts provider filters and returns the requested columns.
            cursor.addRow(new Object[]{uri.getPath().startsWith("/contacts") ? "1" : CONTACT_NUMBER});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

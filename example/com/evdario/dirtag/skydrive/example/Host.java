/*
 * Plays the host file manager against the plug-in under Robolectric and prints each answer, so a
 * reader can follow one session from launch to sign-in, file work and renaming. It is one long
 * test method that runs top to bottom. Later steps depend on earlier ones: the Add result supplies
 * the entry's extras for Auth and Edit, and the bound server must exist before any call. The
 * shared server field is what lets the call helper print getError after a failed answer.
 */
package com.evdario.dirtag.skydrive.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.dirtag.common.aidl.IServerSkyDrive;
import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.common.popup.PopupMenu;
import com.evdario.dirtag.common.popup.PopupMsg;
import com.evdario.dirtag.skydrive.Add;
import com.evdario.dirtag.skydrive.Auth;
import com.evdario.dirtag.skydrive.Edit;
import com.evdario.dirtag.skydrive.Guide;
import com.evdario.dirtag.skydrive.Info;
import com.evdario.dirtag.skydrive.R;
import com.evdario.dirtag.skydrive.Server;
import com.microsoft.live.LiveConnectClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An example, not a test: it plays the host file manager under Robolectric and prints what the
 * host receives from the plug-in, step by step, and uses the common library where the host would. Run it with: mvn -q -Pexample test
 * (add -Dskydrive.store=/some/folder to use a folder of your own as the store).
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    /**
     * A callable whose run may throw, so that AIDL calls, which declare RemoteException, fit in a
     * lambda passed to call.
     */
    private interface Call {
        Object run() throws Exception;
    }

    /**
     * Set only once the service is bound; call reads it for getError, so call must not be used
     * before that point.
     */
    private IServerSkyDrive server;

    private static void step(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    private static void show(String label, Object value) {
        System.out.println("  " + label + ": " + value);
    }

    /**
     * Assumes the view with that id is a TextView; otherwise the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Prints the call with its answer, and getError where the answer is null or false. */
    private Object call(String label, Call call) throws Exception {
        Object answer = call.run();
        System.out.println("  " + label + " = " + answer);
        // Boolean.FALSE.equals also accepts non-Boolean answers such as strings or state codes
        // without throwing, and treats them as success unless they are null.
        if (answer == null || Boolean.FALSE.equals(answer)) {
            System.out.println("    getError() = " + server.getError());
        }
        return answer;
    }

    /**
     * setup drives the activity through create, start and resume, so its views and any result set
     * in onCreate are ready when this returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads what the activity passed to setResult; the extras are printed whole, or nothing when
     * no intent was set.
     */
    private static String result(Activity activity) {
        int code = shadowOf(activity).getResultCode();
        Intent data = shadowOf(activity).getResultIntent();
        return (code == Activity.RESULT_OK ? "RESULT_OK " : "RESULT_CANCELED ") + (data == null ? "" : data.getExtras());
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        step("App, created from the manifest");
        show("application", app.getClass().getName());
        // Reports whether the Guide launcher entry is enabled, which App decides by checking for
        // the host app; in this run no host package is installed.
        int guide = pm.getComponentEnabledSetting(new ComponentName(app, Guide.class));
        show("Guide enabled (host app missing)", guide == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        step("The launcher opens Guide");
        Guide launcher = start(Guide.class, new Intent());
        show("message", text(launcher, R.id.msg));
        show("link", text(launcher, R.id.link));

        step("Add, started with the extra name");
        Add add = start(Add.class, new Intent().putExtra("name", "SkyDrive"));
        EditText name = (EditText) add.findViewById(R.id.name);
        show("name field", name.getText());
        name.setText("My SkyDrive");
        // common_button_1 is the dialog's first (OK) button in the library layout.
        add.findViewById(com.evdario.dirtag.common.R.id.common_button_1).performClick();
        show("typed 'My SkyDrive', pressed OK -> result", result(add));
        // Kept for later: its param extra feeds Auth and its name, param and path extras feed
        // Edit.
        Intent entry = shadowOf(add).getResultIntent();

        step("Server, bound as the manifest declares it");
        ComponentName component = new ComponentName(app, Server.class);
        ServiceInfo info = pm.getServiceInfo(component, 0);
        show("declared", info.name + " exported=" + info.exported);
        // onBind is called directly, and the binder is then registered with the shadow so that
        // bindService below delivers that same binder.
        IBinder binder = Robolectric.setupService(Server.class).onBind(new Intent().setComponent(component));
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder);
        // A one-slot array, because the anonymous connection can only write to an effectively
        // final variable.
        IBinder[] bound = new IBinder[1];
        app.bindService(new Intent().setComponent(component), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the queued onServiceConnected; without this idle, bound[0] would still be null and
        // asInterface would return null.
        shadowOf(Looper.getMainLooper()).idle();
        server = IServerSkyDrive.Stub.asInterface(bound[0]);
        long id = 1;
        // This connect comes before Auth has run, so it shows the answer before sign-in; the one
        // after Auth shows the change.
        call("connect(1, \"user\")", () -> server.connect(id, "user"));

        // Auth hands the id, param and event extras back in its result, so any byte array serves
        // as the event here.
        Intent request = new Intent().putExtra("id", id).putExtra("param", entry.getStringExtra("param"))
                .putExtra("event", new byte[] {1});
        Auth auth = start(Auth.class, request);
        show("Auth started with id, param, event -> result", result(auth));
        call("connect(1, \"user\")", () -> server.connect(id, "user"));

        // The printed folder is the store system property if set, otherwise tmpdir/skydrive.
        step("The store (" + System.getProperty(LiveConnectClient.STORE, System.getProperty("java.io.tmpdir") + "/skydrive") + ")");
        // A local temp folder plays the host's side: writeItem uploads hello.txt from it, and
        // readItem later downloads into it as read.txt.
        File local = Files.createTempDirectory("host").toFile();
        Files.write(new File(local, "hello.txt").toPath(), "Hello from the host\n".getBytes(StandardCharsets.UTF_8));
        String dir = local.getPath();
        call("getHome(1)", () -> server.getHome(id));
        call("getItemList(1, \"/\")", () -> server.getItemList(id, "/"));
        call("createItem(1, \"/\", \"Example\", true)", () -> server.createItem(id, "/", "Example", true));
        call("writeItem(1, \"/Example\", \"hello.txt\", local, \"hello.txt\")", () -> server.writeItem(id, "/Example", "hello.txt", dir, "hello.txt"));
        // getItemList answers a string, which PacketItemList parses into items; a null answer here
        // would make the constructor the first thing to fail.
        PacketItemList items = new PacketItemList((String) call("getItemList(1, \"/Example\")", () -> server.getItemList(id, "/Example")));
        // Theme extra 0 is not 1, so DialogActivity picks its dark theme, as DialogTest checks.
        DialogActivity window = start(DialogActivity.class, new Intent().putExtra("theme", 0));
        ArrayAdapter<String> names = new ArrayAdapter<>(window, com.evdario.dirtag.common.R.layout.common_popup_menu_item);
        // One row per item name; /Example holds only hello.txt at this point, so row 0 is that
        // file.
        for (int i = 0; i < items.length(); i = i + 1) {
            names.add(items.getItem(i).getName());
        }
        PopupMenu menu = new PopupMenu(window, null);
        menu.setTitle(R.string.server_name);
        menu.setAdapter(names);
        int[] chosen = new int[1];
        // The listener only records the tapped position; the name is read back from the adapter by
        // that position.
        menu.setOnItemClickListener((position, row) -> chosen[0] = position);
        // The popup must be showing before its list can deliver an item click.
        menu.showPopup(window.getWindow().getDecorView(), Gravity.CENTER, 0, 0, 0);
        ListView list = (ListView) menu.getContentView().findViewById(com.evdario.dirtag.common.R.id.list);
        list.performItemClick(names.getView(0, null, list), 0, 0);
        show("the folder listed in a PopupMenu, row tapped", names.getItem(chosen[0]));
        call("getItem(1, \"/Example\", \"hello.txt\")", () -> server.getItem(id, "/Example", names.getItem(chosen[0])));
        call("readItem(1, \"/Example\", \"hello.txt\", local, \"read.txt\")", () -> server.readItem(id, "/Example", "hello.txt", dir, "read.txt"));
        show("read.txt holds", new String(Files.readAllBytes(new File(local, "read.txt").toPath()), StandardCharsets.UTF_8).trim());
        call("setItemName(1, \"/Example\", \"hello.txt\", \"greeting.txt\")", () -> server.setItemName(id, "/Example", "hello.txt", "greeting.txt"));
        call("createItem(1, \"/Example\", \"Copies\", true)", () -> server.createItem(id, "/Example", "Copies", true));
        // The arguments are the target first (id, folder, name), then the source (id, folder,
        // name), so greeting.txt is copied into /Example/Copies.
        call("copyItem(1, \"/Example/Copies\", \"greeting.txt\", 1, \"/Example\", \"greeting.txt\")",
                () -> server.copyItem(id, "/Example/Copies", "greeting.txt", id, "/Example", "greeting.txt"));
        PopupMsg.notify(window, "Copied greeting.txt into Copies", PopupMsg.ICON.INFO);
        show("PopupMsg tells", ((TextView) ShadowToast.getLatestToast().getView()).getText());
        call("getItemList(1, \"/Example/Copies\")", () -> server.getItemList(id, "/Example/Copies"));

        // DialogInterface listeners cannot throw checked exceptions, so the failure is rethrown
        // unchecked; null means the No button has no listener.
        DialogMsg.confirm(window, android.R.string.dialog_alert_title, DialogMsg.ICON.ALERT, (dialog, which) -> {
            try {
                call("  Yes -> deleteItem(1, \"/\", \"Example\", true)", () -> server.deleteItem(id, "/", "Example", true));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, null);
        show("DialogMsg.confirm before the delete", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.evdario.dirtag.common.R.id.text)).getText());
        // Pressing the first button, Yes, runs the delete listener synchronously within this
        // click.
        ShadowDialog.getLatestDialog().findViewById(com.evdario.dirtag.common.R.id.common_button_1).performClick();
        // Example was just deleted, so this listing is expected to come back null, and call then
        // prints the error.
        call("getItemList(1, \"/Example\")", () -> server.getItemList(id, "/Example"));
        call("getItemList(1, \"/\")", () -> server.getItemList(id, "/"));
        // Index 0 names the plug-in; ServerTest shows that index 1 answers null for both getText
        // and getImage.
        call("getText(0)", () -> server.getText(0));
        call("getImage(0)", () -> server.getImage(0));
        call("getState(1)", () -> server.getState(id));
        call("disconnect(1)", () -> server.disconnect(id));
        // Called again after disconnect to print the state the server reports for a closed
        // connection.
        call("getState(1)", () -> server.getState(id));

        step("Edit, started on the entry");
        // Edit takes the id plus the entry's name, param and path, and returns them with only the
        // name changed.
        Edit edit = start(Edit.class, new Intent().putExtra("id", id).putExtra("name", entry.getStringExtra("name"))
                .putExtra("param", entry.getStringExtra("param")).putExtra("path", entry.getStringExtra("path")));
        ((EditText) edit.findViewById(R.id.name)).setText("Work SkyDrive");
        edit.findViewById(com.evdario.dirtag.common.R.id.common_button_1).performClick();
        show("typed 'Work SkyDrive', pressed OK -> result", result(edit));

        step("Info");
        Info about = start(Info.class, new Intent());
        show("version", text(about, R.id.version));
        // Indents the lines after the first so the multi-line info text lines up under its label.
        show("text", text(about, R.id.text).trim().replace("\n", "\n        "));
    }
}

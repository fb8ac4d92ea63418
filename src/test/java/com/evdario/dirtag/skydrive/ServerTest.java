/*
 * Checks sign-in through Auth and the bound AIDL server, with the Live SDK store redirected to a
 * temporary folder. bind points the store property at a fresh folder and binds the service by
 * calling onBind directly. Every store test must first call signIn and then connect with the same
 * id, because connect answers AUTH until Auth has run for that id. Failures answer null or false,
 * and getError then holds the reason. copyItem takes the target's id, folder and name first and
 * the source's after.
 */
package com.evdario.dirtag.skydrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evdario.dirtag.common.aidl.IServerSkyDrive;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketImage;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.microsoft.live.LiveConnectClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Auth and the bound Server, with the store that api/Operate keeps through the Live SDK. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private IServerSkyDrive server;
    private File local;

    @Before
    public void bind() throws Exception {
        // Set before the service is created, so each test gets an empty store of its own.
        System.setProperty(LiveConnectClient.STORE, temp.newFolder("store").getPath());
        local = temp.newFolder("local");
        app = RuntimeEnvironment.getApplication();
        server = IServerSkyDrive.Stub.asInterface(Robolectric.setupService(Server.class).onBind(new Intent()));
    }

    /**
     * Runs Auth for the given id and returns its result; Auth finishes at once with RESULT_OK, so
     * no UI needs driving.
     */
    private Intent signIn(long id) {
        Intent request = new Intent(app, Auth.class).putExtra("id", id)
                .putExtra("param", new PacketConnect().toString()).putExtra("event", new byte[] {3, 4});
        Auth auth = Robolectric.buildActivity(Auth.class, request).setup().get();
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        return shadowOf(auth).getResultIntent();
    }

    @Test
    public void connectAsksForSignInUntilAuthHasRun() throws Exception {
        assertEquals(PacketConnect.STATE.AUTH, server.connect(11, "user"));
        // Asking for sign-in does not change the connection state, which stays OFF.
        assertEquals(PacketConnect.STATE.OFF, server.getState(11));

        Intent result = signIn(11);
        assertEquals(11, result.getLongExtra("id", 0));
        assertEquals("{}", result.getStringExtra("param"));
        // The id, param and event extras come back unchanged.
        assertArrayEquals(new byte[] {3, 4}, result.getByteArrayExtra("event"));

        assertEquals(PacketConnect.STATE.ON, server.connect(11, "user"));
        assertEquals(PacketConnect.STATE.ON, server.getState(11));
        // disconnect answers 0, and the next connect answers AUTH again, so sign-in has to be
        // repeated after disconnect.
        assertEquals(0, server.disconnect(11));
        assertEquals(PacketConnect.STATE.AUTH, server.connect(11, "user"));
    }

    @Test
    public void connectWithoutANetworkFails() throws Exception {
        signIn(12);
        // A null active network makes connect fail with ERR even after sign-in.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(PacketConnect.STATE.ERR, server.connect(12, "user"));
        assertEquals(app.getString(R.string.server_err_1), server.getError());
    }

    @Test
    public void storeKeepsFoldersAndFiles() throws Exception {
        signIn(13);
        assertEquals(PacketConnect.STATE.ON, server.connect(13, "user"));
        assertEquals("/", server.getHome(13));
        byte[] bytes = "hello store".getBytes("UTF-8");
        Files.write(new File(local, "up.txt").toPath(), bytes);

        assertTrue(server.createItem(13, "/", "Docs", true));
        assertTrue(server.writeItem(13, "/Docs", "a.txt", local.getPath(), "up.txt"));
        // A false flag creates an empty file rather than a folder.
        assertTrue(server.createItem(13, "/Docs", "empty.txt", false));

        PacketItemList list = new PacketItemList(server.getItemList(13, "/"));
        // Listing is one level deep: only Docs shows at the root, not the files inside it.
        assertEquals(1, list.length());
        assertEquals("Docs", list.getItem(0).getName());
        assertTrue(list.getItem(0).isFlag(PacketItem.FLAG.DIR));

        PacketItem item = new PacketItem(server.getItem(13, "/Docs", "a.txt"));
        assertEquals("a.txt", item.getName());
        assertEquals(bytes.length, item.getSize());
        // The mask combines three flags, all of which must be set on a plain uploaded file.
        assertTrue(item.isFlag(PacketItem.FLAG.FILE | PacketItem.FLAG.OWNER_R | PacketItem.FLAG.OWNER_W));
        // The modification time must be within a minute of now.
        assertTrue(Math.abs(item.getTime() - System.currentTimeMillis()) < 60000);

        // Names match regardless of case, so A.TXT finds a.txt.
        assertTrue(server.readItem(13, "/Docs", "A.TXT", local.getPath(), "down.txt"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(local, "down.txt").toPath()));

        assertTrue(server.setItemName(13, "/Docs", "a.txt", "b.txt"));
        assertTrue(server.createItem(13, "/", "Copies", true));
        // The target comes first: b.txt from /Docs is copied into /Copies under the same name.
        assertTrue(server.copyItem(13, "/Copies", "b.txt", 13, "/Docs", "b.txt"));
        assertEquals(bytes.length, new PacketItem(server.getItem(13, "/Copies", "b.txt")).getSize());

        // Deleting Docs removes it together with its contents, leaving only Copies at the root.
        assertTrue(server.deleteItem(13, "/", "Docs", false));
        list = new PacketItemList(server.getItemList(13, "/"));
        assertEquals(1, list.length());
        assertEquals("Copies", list.getItem(0).getName());
    }

    @Test
    public void storeFailuresAnswerNullOrFalseWithTheirError() throws Exception {
        signIn(14);
        server.connect(14, "user");

        // A folder that does not exist gives null, with server_err_2 as the error.
        assertNull(server.getItemList(14, "/missing"));
        assertEquals(app.getString(R.string.server_err_2), server.getError());

        assertTrue(server.createItem(14, "/", "Docs", true));
        // "docs" clashes with "Docs" because names compare regardless of case.
        assertFalse(server.createItem(14, "/", "docs", true));
        assertTrue(server.getError().contains("already exists"));
        assertTrue(server.createItem(14, "/Docs", "a.txt", false));
        assertFalse(server.createItem(14, "/Docs", "a.txt", false));
        // A relative local folder makes readItem fail.
        assertFalse(server.readItem(14, "/Docs", "a.txt", "relative", "x"));
    }

    @Test
    public void copyTakesTheTargetNameAndKeepsTheOldTargetWhenItFails() throws Exception {
        signIn(15);
        server.connect(15, "user");
        Files.write(new File(local, "a.txt").toPath(), "new".getBytes("UTF-8"));
        assertTrue(server.createItem(15, "/", "Docs", true));
        assertTrue(server.writeItem(15, "/Docs", "a.txt", local.getPath(), "a.txt"));
        assertTrue(server.createItem(15, "/", "Copies", true));
        assertTrue(server.createItem(15, "/Copies", "a.txt", false));
        assertTrue(server.createItem(15, "/Copies", "b.txt", false));

        assertTrue(server.copyItem(15, "/Copies", "a.txt", 15, "/Docs", "a.txt"));
        // The 3-byte source ("new") replaces the empty a.txt already in /Copies.
        assertEquals(3, new PacketItem(server.getItem(15, "/Copies", "a.txt")).getSize());
        // The copy lands as a.txt beside a.txt, so it fails, and b.txt stays as it was.
        assertFalse(server.copyItem(15, "/Copies", "b.txt", 15, "/Docs", "a.txt"));
        assertEquals(0, new PacketItem(server.getItem(15, "/Copies", "b.txt")).getSize());
        assertTrue(server.copyItem(15, "/", "c.txt", 15, "/Docs", "a.txt"));
        PacketItemList list = new PacketItemList(server.getItemList(15, "/"));
        // The root now holds Docs, Copies and c.txt, with c.txt listed third at 3 bytes.
        assertEquals(3, list.length());
        assertEquals("c.txt", list.getItem(2).getName());
        assertEquals(3, list.getItem(2).getSize());
    }

    @Test
    public void textAndImageNameThePlugIn() throws Exception {
        assertEquals(app.getString(R.string.server_name), server.getText(0));
        // Only index 0 is answered; index 1 gives null for both the text and the image.
        assertNull(server.getText(1));
        PacketImage image = new PacketImage(server.getImage(0));
        assertEquals("com.evdario.dirtag.skydrive", image.getPackage());
        assertEquals(R.drawable.icon_server, image.getId());
        assertNull(server.getImage(1));
    }
}

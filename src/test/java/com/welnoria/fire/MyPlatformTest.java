/*
 * Robolectric tests that drive MyPlatform's static entry points, mostly against a started Fire
 * activity, and check the effects through Android shadows and ShadowMyPlatform. ShadowMyPlatform
 * records each engine callback as a "name(args)" string that can be queried by name. Work that
 * finishes later is awaited in one of two ways: waitFor polls a condition, and idle runs posted
 * main-thread work. The voice tests read the private static rootName by reflection so they can
 * plant files where pfPlaysound reads them. Static shadow registries, such as ShadowMediaPlayer
 * media info and ShadowAlertDialog, are primed or reset inside the test that needs them.
 */
package com.welnoria.fire;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;

import com.welnoria.GameTest;
import com.welnoria.dragon.test.Fire;

import enginestub.ShadowMyPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MyPlatformTest extends GameTest {

    @Test
    public void convertDropsSpaceSeparators() {
        // Plain spaces at either end and inside, the ideographic space U+3000 and the no-break
        // space U+00A0 are all removed, while CJK characters are kept; a null input yields the
        // empty string.
        assertEquals("ab中文c", MyPlatform.pfConvert(" a b\u3000中文\u00a0c "));
        assertEquals("", MyPlatform.pfConvert(null));
    }

    @Test
    public void wifiConnectionIsReported() {
        startFire();
        // The result is false until a CONNECTED TYPE_WIFI NetworkInfo is registered and then true
        // without restarting anything, so the check reads connectivity state on every call.
        assertFalse(MyPlatform.isWifiConnected());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MyPlatform.isWifiConnected());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        Fire fire = startFire();
        MyPlatform.pfOpenUrl("https://example.com/news");
        // The intent is read from the Fire activity's shadow because the URL is opened through
        // that activity; the URL passes through unchanged as the intent data.
        Intent view = shadowOf(fire).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    @Test
    public void skippedVideoIsRemovedAndTheEngineTold() {
        Fire fire = startFire();
        ViewGroup decor = (ViewGroup) fire.getWindow().getDecorView();
        int before = decor.getChildCount();
        MyPlatform.playVideo("intro.mp4");
        idle();
        // The check is relative to the earlier child count, so it holds whatever the window
        // already contains; playing adds exactly two views.
        assertEquals(before + 2, decor.getChildCount());
        // One skip click must remove both added views, mark playvideo finished and send exactly
        // one pfVideoFinish to the engine.
        decor.findViewById(com.zjymzm.mi.R.id.skipbutton).performClick();
        idle();
        assertEquals(before, decor.getChildCount());
        assertTrue(playvideo.isVideoFinished());
        assertEquals(Arrays.asList("pfVideoFinish()"), ShadowMyPlatform.calls("pfVideoFinish"));
    }

    @Test
    public void videoEndTellsTheListenerOnce() throws Exception {
        File video = File.createTempFile("intro", ".mp4");
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(video, ParcelFileDescriptor.MODE_READ_ONLY);
        AssetFileDescriptor afd = new AssetFileDescriptor(pfd, 0, 10);
        // ShadowMediaPlayer looks up media by data source. This descriptor is therefore registered
        // with offset 0 and length 10, matching the AssetFileDescriptor, and a 500 ms duration so
        // playback can complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), 0, 10),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // A one-element array lets the lambda count calls, because a captured local must be
        // effectively final.
        int[] finished = {0};
        VideoView view = new VideoView(startFire());
        view.setOnFinishListener(() -> finished[0]++);
        view.setVideo(afd);
        waitFor(() -> finished[0] > 0);
        // stop comes after completion and the count is checked afterwards, so stopping a finished
        // view must not fire the listener a second time.
        view.stop();
        assertEquals(1, finished[0]);
    }

    /**
     * get(null) works only because rootName is static. The value serves both as the expected path
     * prefix in pfPostSound and as the folder pfPlaysound reads voices from.
     */
    private static String voiceFolder() throws Exception {
        Field rootName = MyPlatform.class.getDeclaredField("rootName");
        rootName.setAccessible(true);
        return (String) rootName.get(null);
    }

    @Test
    public void recordedVoiceIsPostedAndADownloadedOnePlayed() throws Exception {
        startFire();
        MyPlatform.pfRecordsound();
        MyPlatform.pfsendVoice();
        String post = ShadowMyPlatform.calls("pfPostSound").get(0);
        // The regex captures a name made of 10001, a dash, ten digits and .amr. Through the
        // backreference, it then requires the second argument to be rootName followed by that same
        // name.
        assertTrue(post, post.matches("pfPostSound\\((10001-\\d{10}\\.amr), " + voiceFolder() + "\\1\\)"));

        // The folder may not exist yet. The one-byte file registered with a 300 ms duration lets
        // playback finish, which sends pfNoticeVoicePlayOver with the bare file name.
        new File(voiceFolder()).mkdirs();
        File voice = new File(voiceFolder(), "v1.amr");
        Files.write(voice.toPath(), new byte[]{1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));
        MyPlatform.pfPlaysound("v1.amr");
        waitFor(() -> !ShadowMyPlatform.calls("pfNoticeVoicePlayOver").isEmpty());
        assertEquals("pfNoticeVoicePlayOver(v1.amr)", ShadowMyPlatform.calls("pfNoticeVoicePlayOver").get(0));
        // No toast appears, because the file was found; the missing-file test shows the opposite
        // case.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aNewVoiceStopsTheOldOneAndEveryPlayerIsReleased() throws Exception {
        startFire();
        // Players are kept in creation order so the first and second can be indexed. The list is
        // synchronized because the create listener fills it while waitFor's polls read it.
        List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        new File(voiceFolder()).mkdirs();
        for (String name : new String[]{"long.amr", "short.amr"}) {
            File voice = new File(voiceFolder(), name);
            Files.write(voice.toPath(), new byte[]{1});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()),
                    new ShadowMediaPlayer.MediaInfo(name.equals("long.amr") ? 600_000 : 300, 0));
        }
        MyPlatform.pfPlaysound("long.amr");
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        MyPlatform.pfPlaysound("short.amr");
        waitFor(() -> players.size() == 2 && shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.END);
        // Once the second player reaches END, the first must also be in END, so starting a new
        // voice stops and releases the old player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // The short voice's play-over notice must appear exactly once.
        assertEquals(1, Collections.frequency(ShadowMyPlatform.calls("pfNoticeVoicePlayOver"),
                "pfNoticeVoicePlayOver(short.amr)"));
    }

    @Test
    public void missingVoiceFileShowsAToastAndEndsAtOnce() throws Exception {
        startFire();
        MyPlatform.pfPlaysound("absent.amr");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("尚未下载到语音文件", ShadowToast.getTextOfLatestToast());
        // Even with no file, pfPlaysound shows the toast and still sends pfNoticeVoicePlayOver
        // with the name, so the engine is not left waiting.
        assertEquals("pfNoticeVoicePlayOver(absent.amr)", ShadowMyPlatform.calls("pfNoticeVoicePlayOver").get(0));
    }

    @Test
    public void recordPermissionIsAskedForOnlyOnce() {
        Fire fire = startFire();
        assertFalse(MyPlatform.isPermissionRecord());
        idle();
        Object asked = shadowOf(fire).getLastRequestedPermission();
        // The first false check, after idle, has issued a RECORD_AUDIO request.
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(fire).getLastRequestedPermission().requestedPermissions);
        assertFalse(MyPlatform.isPermissionRecord());
        idle();
        // assertSame against the request kept from the first call proves the second false check
        // issued no new request.
        assertSame(asked, shadowOf(fire).getLastRequestedPermission());

        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // After the grant the check reports true.
        assertTrue(MyPlatform.isPermissionRecord());
    }

    @Test
    public void updatedLibraryIsCopiedAndTheGameRestarted() throws Exception {
        Fire fire = startFire();
        // ShadowAlertDialog keeps the latest dialog statically, so it is cleared here; otherwise
        // an earlier dialog could satisfy the wait.
        ShadowAlertDialog.reset();
        File update = Files.createTempDirectory("update").toFile();
        File so = new File(update, "libceapon.so");
        Files.write(so.toPath(), new byte[]{9});
        MyPlatform.pfOnUpdateSoSuccess(update.getPath() + File.separator);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // By the time the dialog shows, libceapon.so has been copied byte for byte into the app's
        // private libs directory and the source file deleted.
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(new File(fire.getDir("libs", 0), "libceapon.so").toPath()));
        assertFalse(so.exists());
        assertEquals("版本内容更新,请重新启动游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Confirming the dialog schedules an alarm whose PendingIntent relaunches Fire, and then
        // kills the current process.
        click(AlertDialog.BUTTON_POSITIVE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(Fire.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void noLibraryUpdateDoesNothing() throws Exception {
        startFire();
        ShadowAlertDialog.reset();
        MyPlatform.pfOnUpdateSoSuccess(Files.createTempDirectory("none") + File.separator);
        // The update directory is empty, so there is nothing to copy. The sleep and idle give
        // background and posted work time to run before the test confirms that no dialog appeared.
        Thread.sleep(200);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Each entry stores its own name as content, so an extracted file can be checked against its
     * path. The extra dir level gives ../evil.txt a parent inside the temp tree to escape into.
     */
    private static File zip(String... entries) throws Exception {
        File zip = new File(Files.createTempDirectory("unzip").toFile(), "dir/pack.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
        return zip;
    }

    @Test
    public void unzipExtractsBesideTheZipAndNamesTheMaps() throws Exception {
        startFire();
        File zip = zip("data-a/map/m1/a.bin", "data-a/map/m1/b.bin", "data-a/map/m2/c.bin", "../evil.txt");
        MyPlatform.pfUnZipFile(zip.getPath());
        waitFor(() -> !ShadowMyPlatform.calls("pfHandleMessageUnZipFinish").isEmpty());
        assertEquals("data-a/map/m2/c.bin", new String(Files.readAllBytes(new File(zip.getParent(), "data-a/map/m2/c.bin").toPath())));
        // An entry that climbs out with .. must not be written into the zip's grandparent
        // directory.
        assertFalse(new File(zip.getParentFile().getParent(), "evil.txt").exists());
        // Each directory directly under data-a/map is named once, in order, so m1 is reported once
        // although it holds two files.
        assertEquals(Arrays.asList("pfHandleMessageUnzipMapPathName(m1)", "pfHandleMessageUnzipMapPathName(m2)"),
                ShadowMyPlatform.calls("pfHandleMessageUnzipMapPathName"));
        // Four entries give exactly three progress calls, 25, 50 and 75, which are quarters of the
        // entry count. Finish then reports 0 on success.
        assertEquals(Arrays.asList("pfHandleMessageUnZipProgress(25)", "pfHandleMessageUnZipProgress(50)",
                "pfHandleMessageUnZipProgress(75)"), ShadowMyPlatform.calls("pfHandleMessageUnZipProgress"));
        assertEquals(Arrays.asList("pfHandleMessageUnZipFinish(0)"), ShadowMyPlatform.calls("pfHandleMessageUnZipFinish"));
    }

    @Test
    public void missingZipReportsFailure() throws Exception {
        startFire();
        MyPlatform.pfUnZipFile("/nonexistent/dir/pack.zip");
        waitFor(() -> !ShadowMyPlatform.calls("pfHandleMessageUnZipFinish").isEmpty());
        // The extra sleep and idle let any second finish call arrive. The list check therefore
        // proves failure code 1 is sent only once.
        Thread.sleep(100);
        idle();
        assertEquals(Arrays.asList("pfHandleMessageUnZipFinish(1)"), ShadowMyPlatform.calls("pfHandleMessageUnZipFinish"));
    }
}
